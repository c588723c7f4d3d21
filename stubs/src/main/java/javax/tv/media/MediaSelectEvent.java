// Stand-in for the Blu-ray player's platform (BD-J): the event that a media selection has completed.
package javax.tv.media;

import java.util.EventObject;

public class MediaSelectEvent extends EventObject {
    public MediaSelectEvent(Object source) {
        super(source);
    }
}
