// Stand-in for the Blu-ray player's platform (BD-J): the manager that hands remote-control key events to applications.
package org.dvb.event;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventManager {
    private static final EventManager instance = new EventManager();
    private final Map<UserEventListener, UserEventRepository> listeners = new LinkedHashMap<UserEventListener, UserEventRepository>();

    private EventManager() {
    }

    public static EventManager getInstance() {
        return instance;
    }

    public synchronized void addUserEventListener(UserEventListener listener, UserEventRepository repository) {
        listeners.put(listener, repository);
    }

    public synchronized void removeUserEventListener(UserEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The DVB EventManager has no public method like this one: here the caller pushes each event,
     * and every listener whose repository holds its key code receives it.
     */
    public void dispatchUserEvent(UserEvent e) {
        Map<UserEventListener, UserEventRepository> copy;
        synchronized (this) {
            copy = new LinkedHashMap<UserEventListener, UserEventRepository>(listeners);
        }
        for (Map.Entry<UserEventListener, UserEventRepository> entry : copy.entrySet()) {
            if (entry.getValue().hasKey(e.getCode())) {
                entry.getKey().userEventReceived(e);
            }
        }
    }
}
