// Stand-in for the Blu-ray player's platform (BD-J): the player control that switches playlists.
package org.bluray.media;

import javax.media.Control;
import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public interface PlayListChangeControl extends Control {
    void selectPlayList(BDLocator locator) throws InvalidLocatorException;
}
