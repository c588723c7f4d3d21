// Stand-in for the Blu-ray player's platform (BD-J): the event that subtitles were turned off.
package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent extends EventObject {
    public SubtitleNotSelectedEvent(Object source) {
        super(source);
    }
}
