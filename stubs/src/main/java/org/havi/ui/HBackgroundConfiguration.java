// Stand-in for the Blu-ray player's platform (BD-J): a configuration of the background device.
package org.havi.ui;

public class HBackgroundConfiguration {
}
