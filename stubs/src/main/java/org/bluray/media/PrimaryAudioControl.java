// Stand-in for the Blu-ray player's platform (BD-J): the player control for the primary audio stream.
package org.bluray.media;

import javax.media.Control;

public interface PrimaryAudioControl extends Control {
    String[] listAvailableLanguages();

    void selectLanguage(String language);

    int getCurrentStreamNumber();

    int[] listAvailableStreamNumbers();

    void selectStreamNumber(int num) throws StreamNotAvailableException;
}
