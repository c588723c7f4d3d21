// Stand-in for the Blu-ray player's platform (BD-J): a position in screen fractions.
package org.havi.ui;

public class HScreenPoint {
    public float x;
    public float y;

    public HScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
