// Stand-in for the Blu-ray player's platform (BD-J): a device of the screen, reserved by one client at a time.
package org.havi.ui;

import org.davic.resources.ResourceClient;

public class HScreenDevice {
    private ResourceClient owner;

    /** False while another client holds the device. */
    public synchronized boolean reserveDevice(ResourceClient client) {
        if (owner != null && owner != client) {
            return false;
        }
        owner = client;
        return true;
    }

    public synchronized void releaseDevice() {
        owner = null;
    }

    /**
     * Passes when any client holds the device, not only the caller, where HAVi rejects an
     * application that has not reserved the device itself.
     */
    synchronized void checkReserved() throws HPermissionDeniedException {
        if (owner == null) {
            throw new HPermissionDeniedException();
        }
    }
}
