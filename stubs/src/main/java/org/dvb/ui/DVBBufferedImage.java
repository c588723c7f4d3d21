// Stand-in for the Blu-ray player's platform (BD-J): an off-screen image of the graphics plane.
package org.dvb.ui;

/**
 * Keeps only its size and type, with no pixels or graphics to draw with, unlike the DVB class.
 */
public class DVBBufferedImage {
    private final int width;
    private final int height;
    private final int type;

    public DVBBufferedImage(int width, int height, int type) {
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
