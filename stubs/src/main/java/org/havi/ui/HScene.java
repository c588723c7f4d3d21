// Stand-in for the Blu-ray player's platform (BD-J): the top-level window of an application on the graphics plane.
package org.havi.ui;

import java.awt.Container;

public class HScene extends Container {
    public void dispose() {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
