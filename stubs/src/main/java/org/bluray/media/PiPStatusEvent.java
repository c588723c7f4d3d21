// Stand-in for the Blu-ray player's platform (BD-J): the event that picture-in-picture status changed.
package org.bluray.media;

import java.util.EventObject;

public class PiPStatusEvent extends EventObject {
    public PiPStatusEvent(Object source) {
        super(source);
    }
}
