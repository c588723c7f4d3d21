// Stand-in for the Blu-ray player's platform (BD-J): a rectangle in screen fractions.
package org.havi.ui;

public class HScreenRectangle {
    public float x;
    public float y;
    public float width;
    public float height;

    public HScreenRectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
