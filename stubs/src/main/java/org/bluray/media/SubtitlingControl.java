// Stand-in for the Blu-ray player's platform (BD-J): the player control for subtitle streams.
package org.bluray.media;

import javax.media.Control;
import org.dvb.media.SubtitleListener;

public interface SubtitlingControl extends Control {
    boolean setSubtitling(boolean on);

    boolean isSubtitlingOn();

    void selectStreamNumber(int num) throws StreamNotAvailableException;

    void selectSubtitle(int subtitle) throws StreamNotAvailableException;

    String selectDefaultLanguage();

    boolean setPipSubtitleMode(boolean mode);

    boolean isPipSubtitleMode();

    int getCurrentStreamNumber();

    void addSubtitleListener(SubtitleListener listener);

    void removeSubtitleListener(SubtitleListener listener);
}
