// Stand-in for the Blu-ray player's platform (BD-J): the screen with its graphics, video and background devices.
package org.havi.ui;

public class HScreen {
    private static final HScreen instance = new HScreen();

    private final HGraphicsDevice graphicsDevice = new HGraphicsDevice();
    private final HVideoDevice videoDevice = new HVideoDevice();
    private final HBackgroundDevice backgroundDevice = new HBackgroundDevice();

    private HScreen() {
    }

    public static HScreen getDefaultHScreen() {
        return instance;
    }

    public HGraphicsDevice getDefaultHGraphicsDevice() {
        return graphicsDevice;
    }

    public HVideoDevice getDefaultHVideoDevice() {
        return videoDevice;
    }

    public HBackgroundDevice getDefaultHBackgroundDevice() {
        return backgroundDevice;
    }
}
