// Stand-in for the Blu-ray player's platform (BD-J): the receiver of subtitle status changes.
package org.dvb.media;

import java.util.EventObject;

public interface SubtitleListener {
    void subtitleStatusChanged(EventObject event);
}
