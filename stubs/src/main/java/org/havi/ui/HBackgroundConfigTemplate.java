// Stand-in for the Blu-ray player's platform (BD-J): the preferences for a background device configuration.
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

public class HBackgroundConfigTemplate {
    public static final int REQUIRED = 1;
    public static final int STILL_IMAGE = 0x0B;
    private final Map<Integer, Integer> priorities = new HashMap<Integer, Integer>();

    public void setPreference(int preference, int priority) {
        priorities.put(preference, priority);
    }
}
