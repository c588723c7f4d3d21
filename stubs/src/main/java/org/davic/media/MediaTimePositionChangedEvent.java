// Stand-in for the Blu-ray player's platform (BD-J): the event that the media time position changed.
package org.davic.media;

import javax.media.Controller;
import javax.media.ControllerEvent;

public class MediaTimePositionChangedEvent extends ControllerEvent {
    public MediaTimePositionChangedEvent(Controller source) {
        super(source);
    }
}
