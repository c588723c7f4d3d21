// Stand-in for the Blu-ray player's platform (BD-J): the event that subtitles were turned on.
package org.dvb.media;

import java.util.EventObject;

public class SubtitleSelectedEvent extends EventObject {
    public SubtitleSelectedEvent(Object source) {
        super(source);
    }
}
