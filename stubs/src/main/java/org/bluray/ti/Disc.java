// Stand-in for the Blu-ray player's platform (BD-J): a disc in the player.
package org.bluray.ti;

public interface Disc {
    String getId();
}
