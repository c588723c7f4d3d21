// Stand-in for the Blu-ray player's platform (BD-J): a listener for picture-in-picture status.
package org.bluray.media;

public interface PiPStatusListener {
    void piPStatusChange(PiPStatusEvent event);
}
