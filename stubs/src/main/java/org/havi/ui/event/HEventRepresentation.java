// Stand-in for the Blu-ray player's platform (BD-J): how a remote-control key is shown to the user.
package org.havi.ui.event;

import java.awt.Color;

public class HEventRepresentation {
    private final Color color;

    HEventRepresentation(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
