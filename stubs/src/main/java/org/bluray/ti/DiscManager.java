// Stand-in for the Blu-ray player's platform (BD-J): the manager of the disc in the player.
package org.bluray.ti;

public class DiscManager {
    private static final DiscManager instance = new DiscManager();

    private DiscManager() {
    }

    public static DiscManager getDiscManager() {
        return instance;
    }

    public Disc getCurrentDisc() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
