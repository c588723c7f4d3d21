// Stand-in for the Blu-ray player's platform (BD-J): the top-level window of an application on the graphics plane.
package org.havi.ui;

import java.awt.AlphaComposite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Its part of the graphics plane is an ARGB image: the graphics of the scene and of its
 * lightweight children draw into it, and the stand-in's screen shows it over the video and
 * background planes.
 */
public class HScene extends Container {
    private final BufferedImage plane = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_ARGB);
    private volatile boolean disposed;

    public HScene() {
        setLayout(null);
        setVisible(false);
    }

    public Graphics getGraphics() {
        if (disposed) {
            return null;
        }
        Graphics g = plane.createGraphics();
        g.setClip(0, 0, getWidth(), getHeight());
        return g;
    }

    public void paint(Graphics g) {
        g.drawImage(plane, 0, 0, null);
        super.paint(g);
    }

    /** Takes the scene off the screen; HSceneFactory then makes a new default scene. */
    public void dispose() {
        disposed = true;
        removeAll();
        if (getParent() != null) {
            getParent().remove(this);
        }
        Graphics2D g = plane.createGraphics();
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, plane.getWidth(), plane.getHeight());
        g.dispose();
    }

    boolean isDisposed() {
        return disposed;
    }
}
