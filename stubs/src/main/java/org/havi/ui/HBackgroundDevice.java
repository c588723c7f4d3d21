// Stand-in for the Blu-ray player's platform (BD-J): the background plane device of the screen.
package org.havi.ui;

/** Has one still-image configuration; changing it, or what it shows, needs the device reserved. */
public class HBackgroundDevice extends HScreenDevice {
    private final HStillImageBackgroundConfiguration configuration = new HStillImageBackgroundConfiguration();

    public HBackgroundDevice() {
        configuration.device = this;
    }

    /**
     * Ignores the template and always returns the one still-image configuration, where HAVi gives
     * null when no configuration meets the required preferences.
     */
    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate template) {
        return configuration;
    }

    public void setBackgroundConfiguration(HBackgroundConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        checkReserved();
        if (configuration != this.configuration) {
            throw new HConfigurationException();
        }
    }
}
