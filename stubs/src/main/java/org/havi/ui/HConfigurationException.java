// Stand-in for the Blu-ray player's platform (BD-J): the exception that a screen device configuration cannot be applied.
package org.havi.ui;

public class HConfigurationException extends Exception {
}
