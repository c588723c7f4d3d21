// Stand-in for the Blu-ray player's platform (BD-J): the player control for the size of the background video.
package org.dvb.media;

import java.awt.Dimension;
import javax.media.Control;

public interface BackgroundVideoPresentationControl extends Control {
    Dimension getVideoSize();
}
