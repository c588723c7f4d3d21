// Stand-in for the Blu-ray player's platform (BD-J): the player control for picture-in-picture video.
package org.bluray.media;

import javax.media.Control;
import org.havi.ui.HScreenRectangle;

public interface PiPControl extends Control {
    boolean getDisplay();

    void setDisplay(boolean display);

    HScreenRectangle getActiveVideoAreaOnScreen();

    void addPiPStatusListener(PiPStatusListener listener);

    void removePiPStatusListener(PiPStatusListener listener);
}
