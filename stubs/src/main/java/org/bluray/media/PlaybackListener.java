// Stand-in for the Blu-ray player's platform (BD-J): a listener for marks and play items reached.
package org.bluray.media;

public interface PlaybackListener {
    void markReached(PlaybackMarkEvent event);

    void playItemReached(PlaybackPlayItemEvent event);
}
