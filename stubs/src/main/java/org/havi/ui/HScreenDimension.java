// Stand-in for the Blu-ray player's platform (BD-J): a size in screen fractions.
package org.havi.ui;

public class HScreenDimension {
    public float width;
    public float height;

    public HScreenDimension(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
