// Stand-in for the Blu-ray player's platform (BD-J): the screen with its graphics, video and background devices.
package org.havi.ui;

public class HScreen {
    private static final HScreen instance = new HScreen();

    private HScreen() {
    }

    public static HScreen getDefaultHScreen() {
        return instance;
    }

    public HGraphicsDevice getDefaultHGraphicsDevice() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public HVideoDevice getDefaultHVideoDevice() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public HBackgroundDevice getDefaultHBackgroundDevice() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
