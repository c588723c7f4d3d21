// Stand-in for the Blu-ray player's platform (BD-J): a configuration of the video device.
package org.havi.ui;

public class HVideoConfiguration {
    /** A template describing this (the one, 1920x1080) configuration. */
    public HVideoConfigTemplate getConfigTemplate() {
        // The template returned has no preferences set, unlike HAVi, where it describes this
        // configuration.
        return new HVideoConfigTemplate();
    }
}
