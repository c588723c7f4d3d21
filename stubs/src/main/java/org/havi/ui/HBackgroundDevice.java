// Stand-in for the Blu-ray player's platform (BD-J): the background plane device of the screen.
package org.havi.ui;

import org.davic.resources.ResourceClient;

public class HBackgroundDevice {
    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean reserveDevice(ResourceClient client) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void setBackgroundConfiguration(HBackgroundConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void releaseDevice() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
