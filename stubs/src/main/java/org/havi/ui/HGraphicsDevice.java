// Stand-in for the Blu-ray player's platform (BD-J): the graphics plane device of the screen.
package org.havi.ui;

public class HGraphicsDevice {
}
