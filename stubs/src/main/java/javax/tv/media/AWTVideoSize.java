// Stand-in for the Blu-ray player's platform (BD-J): a source and destination rectangle for scaling video.
package javax.tv.media;

import java.awt.Rectangle;

public class AWTVideoSize {
    private final Rectangle destination;

    public AWTVideoSize(Rectangle source, Rectangle destination) {
        // The source rectangle is dropped; JavaTV's AWTVideoSize keeps it for getSource.
        this.destination = new Rectangle(destination);
    }

    public Rectangle getDestination() {
        return new Rectangle(destination);
    }
}
