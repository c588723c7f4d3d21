// Stand-in for the Blu-ray player's platform (BD-J): a configuration of the video device.
package org.havi.ui;

public class HVideoConfiguration {
    public HVideoConfigTemplate getConfigTemplate() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
