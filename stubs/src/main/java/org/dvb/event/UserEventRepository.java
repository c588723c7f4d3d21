// Stand-in for the Blu-ray player's platform (BD-J): the set of remote-control keys an application asks for.
package org.dvb.event;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps bare key codes, unlike the DVB class, which stores UserEvents and can remove keys.
 */
public class UserEventRepository {
    private final String name;
    private final Set<Integer> keys = new HashSet<Integer>();

    public UserEventRepository(String name) {
        this.name = name;
    }

    public synchronized void addKey(int code) {
        keys.add(code);
    }

    public synchronized void addAllArrowKeys() {
        for (int code = 37; code <= 40; code++) {
            keys.add(code);
        }
    }

    public synchronized void addAllColourKeys() {
        for (int code = 403; code <= 406; code++) {
            keys.add(code);
        }
    }

    public synchronized void addAllNumericKeys() {
        for (int code = 48; code <= 57; code++) {
            keys.add(code);
        }
    }

    synchronized boolean hasKey(int code) {
        return keys.contains(code);
    }
}
