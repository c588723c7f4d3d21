// Stand-in for the Blu-ray player's platform (BD-J): the player control that scales and places video.
package javax.tv.media;

import java.awt.Dimension;

import javax.media.Control;

public interface AWTVideoSizeControl extends Control {
    Dimension getSourceVideoSize();

    boolean setSize(AWTVideoSize size);

    AWTVideoSize getSize();
}
