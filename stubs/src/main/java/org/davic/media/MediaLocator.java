// Stand-in for the Blu-ray player's platform (BD-J): a JMF media locator made from a platform locator.
package org.davic.media;

import javax.tv.locator.Locator;

public class MediaLocator extends javax.media.MediaLocator {
    public MediaLocator(Locator locator) {
        super(locator.toString());
    }
}
