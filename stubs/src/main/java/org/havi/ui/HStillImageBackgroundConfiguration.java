// Stand-in for the Blu-ray player's platform (BD-J): a background configuration that shows a still image or a colour.
package org.havi.ui;

import java.awt.Color;
import java.io.IOException;

import standin.Screen;

/** Shows a colour or an image on the background plane of the stand-in's screen. */
public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration {
    HBackgroundDevice device;

    public void setColor(Color color) throws HPermissionDeniedException, HConfigurationException {
        device.checkReserved();
        Screen.get().setBackgroundColor(color);
    }

    /** Loads the image first when it is not loaded yet. */
    public void displayImage(HBackgroundImage image) throws IOException, HPermissionDeniedException, HConfigurationException {
        device.checkReserved();
        Screen.get().setBackgroundImage(image.loaded());
    }
}
