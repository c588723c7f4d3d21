// Stand-in for the Blu-ray player's platform (BD-J): the background plane device of the screen.
package org.havi.ui;

import org.davic.resources.ResourceClient;

/** Has one still-image configuration; changing it, or what it shows, needs the device reserved. */
public class HBackgroundDevice {
    private final HStillImageBackgroundConfiguration configuration = new HStillImageBackgroundConfiguration();
    private ResourceClient owner;

    public HBackgroundDevice() {
        configuration.device = this;
    }

    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template) {
        return configuration;
    }

    /** False while another client holds the device. */
    public synchronized boolean reserveDevice(ResourceClient client) {
        if (owner != null && owner != client) {
            return false;
        }
        owner = client;
        return true;
    }

    public void setBackgroundConfiguration(HBackgroundConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        checkReserved();
        if (configuration != this.configuration) {
            throw new HConfigurationException();
        }
    }

    public synchronized void releaseDevice() {
        owner = null;
    }

    synchronized void checkReserved() throws HPermissionDeniedException {
        if (owner == null) {
            throw new HPermissionDeniedException();
        }
    }
}
