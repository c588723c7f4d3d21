// Stand-in for the Blu-ray player's platform (BD-J): the player control for the secondary audio stream.
package org.bluray.media;

import javax.media.Control;

public interface SecondaryAudioControl extends Control {
    String[] listAvailableLanguages();

    void selectLanguage(String language);

    void selectStreamNumber(int num) throws StreamNotAvailableException;
}
