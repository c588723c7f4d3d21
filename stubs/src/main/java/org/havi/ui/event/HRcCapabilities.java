// Stand-in for the Blu-ray player's platform (BD-J): the keys of the remote control and how they are shown.
package org.havi.ui.event;

import java.awt.Color;

public class HRcCapabilities {
    private HRcCapabilities() {
    }

    public static HEventRepresentation getRepresentation(int keyCode) {
        switch (keyCode) {
        case 403:
            return new HEventRepresentation(Color.red);
        case 404:
            return new HEventRepresentation(Color.green);
        case 405:
            return new HEventRepresentation(Color.yellow);
        case 406:
            return new HEventRepresentation(Color.blue);
        // Every other code gets a representation without a colour, even one no remote has, where
        // HAVi gives null for a key that is not available.
        default:
            return new HEventRepresentation(null);
        }
    }
}
