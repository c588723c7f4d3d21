// Stand-in for the Blu-ray player's platform (BD-J): a background configuration that shows a still image or a colour.
package org.havi.ui;

import java.awt.Color;
import java.io.IOException;

public class HStillImageBackgroundConfiguration extends HBackgroundConfiguration {
    public void setColor(Color color) throws HPermissionDeniedException, HConfigurationException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public void displayImage(HBackgroundImage image) throws IOException, HPermissionDeniedException, HConfigurationException {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
