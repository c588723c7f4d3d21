// Stand-in for the Blu-ray player's platform (BD-J): a listener for user-operation mask events.
package org.bluray.media;

public interface UOMaskTableListener {
    void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event);

    void receiveUOMaskedEvent(UOMaskedEvent event);
}
