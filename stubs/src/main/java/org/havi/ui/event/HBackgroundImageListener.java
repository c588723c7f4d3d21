// Stand-in for the Blu-ray player's platform (BD-J): the receiver of background image loading results.
package org.havi.ui.event;

public interface HBackgroundImageListener {
    void imageLoaded(HBackgroundImageEvent e);

    void imageLoadFailed(HBackgroundImageEvent e);
}
