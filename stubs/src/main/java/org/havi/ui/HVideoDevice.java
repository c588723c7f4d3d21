// Stand-in for the Blu-ray player's platform (BD-J): the video plane device of the screen.
package org.havi.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/** Has one configuration (1920x1080, full screen); setting it needs the device reserved. */
public class HVideoDevice extends HScreenDevice {
    private final HVideoConfiguration configuration = new HVideoConfiguration();
    private HVideoConfiguration current = configuration;
    private final List<HScreenConfigurationListener> listeners = new CopyOnWriteArrayList<HScreenConfigurationListener>();

    public synchronized HVideoConfiguration getCurrentConfiguration() {
        return current;
    }

    /**
     * Ignores the template and always returns the one configuration, where HAVi gives null when no
     * configuration meets the required preferences.
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
        return configuration;
    }

    public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
        listeners.add(listener);
    }

    public boolean setVideoConfiguration(HVideoConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        synchronized (this) {
            checkReserved();
            if (configuration == null) {
                throw new HConfigurationException();
            }
            if (configuration == current) {
                return true;
            }
            current = configuration;
        }
        for (HScreenConfigurationListener l : listeners) {
            l.report(new HScreenConfigurationEvent(this));
        }
        return true;
    }
}
