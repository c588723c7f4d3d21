// Stand-in for the Blu-ray player's platform (BD-J): the player control that skips to marks and play items.
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {
    void skipToMark(int mark);

    void skipToPlayItem(int item);

    boolean skipToPreviousMark(int type);

    boolean skipToNextMark(int type);

    void addPlaybackControlListener(PlaybackListener listener);

    void removePlaybackControlListener(PlaybackListener listener);
}
