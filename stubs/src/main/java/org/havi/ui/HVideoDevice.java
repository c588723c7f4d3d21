// Stand-in for the Blu-ray player's platform (BD-J): the video plane device of the screen.
package org.havi.ui;

import org.davic.resources.ResourceClient;
import org.havi.ui.event.HScreenConfigurationListener;

public class HVideoDevice {
    public HVideoConfiguration getCurrentConfiguration() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean reserveDevice(ResourceClient client) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public boolean setVideoConfiguration(HVideoConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void releaseDevice() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
