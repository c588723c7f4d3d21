// Stand-in for the Blu-ray player's platform (BD-J): the video plane device of the screen.
package org.havi.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.davic.resources.ResourceClient;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/** Has one configuration (1920x1080, full screen); setting it needs the device reserved. */
public class HVideoDevice {
    private final HVideoConfiguration configuration = new HVideoConfiguration();
    private HVideoConfiguration current = configuration;
    private ResourceClient owner;
    private final List<HScreenConfigurationListener> listeners = new CopyOnWriteArrayList<HScreenConfigurationListener>();

    public synchronized HVideoConfiguration getCurrentConfiguration() {
        return current;
    }

    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate template) {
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

    public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
        listeners.add(listener);
    }

    public boolean setVideoConfiguration(HVideoConfiguration configuration) throws HPermissionDeniedException, HConfigurationException {
        synchronized (this) {
            if (owner == null) {
                throw new HPermissionDeniedException();
            }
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

    public synchronized void releaseDevice() {
        owner = null;
    }
}
