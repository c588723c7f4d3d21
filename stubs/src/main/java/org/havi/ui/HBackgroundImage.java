// Stand-in for the Blu-ray player's platform (BD-J): an image for the background plane.
package org.havi.ui;

import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage {
    private final String filename;

    public HBackgroundImage(String filename) {
        this.filename = filename;
    }

    public void load(HBackgroundImageListener listener) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void flush() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
