// Stand-in for the Blu-ray player's platform (BD-J): the player control that reads and sets the media time position.
package org.davic.media;

import javax.media.Control;
import javax.media.Time;

public interface MediaTimePositionControl extends Control {
    Time setMediaTimePosition(Time time);

    Time getMediaTimePosition();
}
