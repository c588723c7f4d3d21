// Stand-in for the Blu-ray player's platform (BD-J): the receiver of screen device configuration changes.
package org.havi.ui.event;

public interface HScreenConfigurationListener {
    void report(HScreenConfigurationEvent e);
}
