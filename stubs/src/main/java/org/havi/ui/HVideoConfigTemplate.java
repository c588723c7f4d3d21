// Stand-in for the Blu-ray player's platform (BD-J): the preferences for a video device configuration.
package org.havi.ui;

import java.util.HashMap;
import java.util.Map;

public class HVideoConfigTemplate {
    private final Map<Integer, Object> values = new HashMap<Integer, Object>();
    private final Map<Integer, Integer> priorities = new HashMap<Integer, Integer>();

    public void setPreference(int preference, Object value, int priority) {
        values.put(preference, value);
        priorities.put(preference, priority);
    }
}
