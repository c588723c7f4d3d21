// Stand-in for the Blu-ray player's platform (BD-J): an image for the background plane.
package org.havi.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;

public class HBackgroundImage {
    private final String filename;
    private BufferedImage image;

    public HBackgroundImage(String filename) {
        this.filename = filename;
    }

    /** Loads the file on a thread of its own and reports to the listener: 1 loaded, 2 no file, 3 read error, 4 not an image. */
    public void load(final HBackgroundImageListener listener) {
        new Thread("HBackgroundImage " + filename) {
            public void run() {
                int id = read();
                HBackgroundImageEvent e = new HBackgroundImageEvent(HBackgroundImage.this, id);
                if (id == 1) {
                    listener.imageLoaded(e);
                } else {
                    listener.imageLoadFailed(e);
                }
            }
        }.start();
    }

    private synchronized int read() {
        if (image != null) {
            return 1;
        }
        File file = new File(filename);
        if (!file.isFile()) {
            return 2;
        }
        try {
            image = ImageIO.read(file);
            return image == null ? 4 : 1;
        } catch (IOException e) {
            return 3;
        }
    }

    synchronized BufferedImage loaded() throws IOException {
        if (read() != 1) {
            throw new IOException("cannot load " + filename);
        }
        return image;
    }

    public synchronized void flush() {
        image = null;
    }
}
