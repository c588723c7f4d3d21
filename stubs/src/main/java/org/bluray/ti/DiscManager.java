// Stand-in for the Blu-ray player's platform (BD-J): the manager of the disc in the player.
package org.bluray.ti;

import standin.DiscDescription;

public class DiscManager {
    private static final DiscManager instance = new DiscManager();

    private DiscManager() {
    }

    public static DiscManager getDiscManager() {
        return instance;
    }

    /** The disc of the disc description (32 zeros before one is read). */
    public Disc getCurrentDisc() {
        final DiscDescription d = DiscDescription.current();
        return new Disc() {
            public String getId() {
                return d == null ? "00000000000000000000000000000000" : d.discId;
            }
        };
    }
}
