// Stand-in for the Blu-ray player's platform: the screen (one 1920x1080 window) and the remote control (the keyboard).
package standin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.LinkedBlockingQueue;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.havi.ui.HScene;

/**
 * Shows the planes from back to front: the background plane (a colour or HBackgroundImage), the
 * video plane (no picture: a line naming the playlist and its media time, drawn over the graphics
 * plane) and the graphics plane (the HScenes). Keys become UserEvents with the remote's codes,
 * handed to the EventManager on a thread of their own; the Top Menu key selects title 0.
 */
public class Screen extends Frame {
    private static Screen instance;

    private volatile Color backgroundColor = Color.black;
    private volatile BufferedImage backgroundImage;
    private final BufferedImage composed = new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB);
    private final LinkedBlockingQueue<UserEvent> keys = new LinkedBlockingQueue<UserEvent>();

    public static synchronized Screen get() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    private Screen() {
        super("Blu-ray player stand-in");
        setUndecorated(true);
        setLayout(null);
        setBounds(0, 0, 1920, 1080);
        setBackground(Color.black);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                int code = remoteCode(e.getKeyCode());
                if (code == 465) {
                    // the Top Menu key is the player's own operation: it selects the top-menu title
                    if (e.getID() == KeyEvent.KEY_PRESSED) {
                        Apps.get().select(Apps.get().title(0), false);
                    }
                } else if (code != 0 && (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED)) {
                    keys.offer(new UserEvent(EventManager.getInstance(), 1, e.getID(), code, 0, e.getWhen()));
                }
                return code != 0;
            }
        });
        Thread dispatcher = new Thread("UserEvent dispatcher") {
            public void run() {
                while (true) {
                    try {
                        EventManager.getInstance().dispatchUserEvent(keys.take());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        dispatcher.setDaemon(true);
        dispatcher.start();
        new javax.swing.Timer(40, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                repaint();
            }
        }).start();
        setVisible(true);
        toFront();
        requestFocus();
    }

    /**
     * The remote's code for a key: arrows 37-40, Enter 10, digits 48-57, R/G/Y/B the colour keys
     * 403-406, P pop-up menu 461, T top menu 465 (the player's own: title 0), N 425, V 442; 0 for
     * other keys.
     */
    static int remoteCode(int key) {
        if (key >= KeyEvent.VK_LEFT && key <= KeyEvent.VK_DOWN) {
            return key;
        } else if (key >= KeyEvent.VK_0 && key <= KeyEvent.VK_9) {
            return key;
        } else if (key >= KeyEvent.VK_NUMPAD0 && key <= KeyEvent.VK_NUMPAD9) {
            return KeyEvent.VK_0 + key - KeyEvent.VK_NUMPAD0;
        }
        switch (key) {
        case KeyEvent.VK_ENTER:
            return 10;
        case KeyEvent.VK_R:
            return 403;
        case KeyEvent.VK_G:
            return 404;
        case KeyEvent.VK_Y:
            return 405;
        case KeyEvent.VK_B:
            return 406;
        case KeyEvent.VK_P:
            return 461;
        case KeyEvent.VK_T:
            return 465;
        case KeyEvent.VK_N:
            return 425;
        case KeyEvent.VK_V:
            return 442;
        default:
            return 0;
        }
    }

    /** Puts an HScene on the graphics plane. */
    public void addScene(HScene scene) {
        add(scene);
        scene.setBounds(0, 0, 1920, 1080);
    }

    public void setBackgroundColor(Color color) {
        backgroundImage = null;
        backgroundColor = color;
    }

    public void setBackgroundImage(BufferedImage image) {
        backgroundImage = image;
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Graphics2D c = composed.createGraphics();
        c.setColor(backgroundColor);
        c.fillRect(0, 0, 1920, 1080);
        BufferedImage image = backgroundImage;
        if (image != null) {
            c.drawImage(image, 0, 0, 1920, 1080, null);
        }
        Component[] scenes = getComponents();
        for (int i = scenes.length - 1; i >= 0; i--) {
            if (scenes[i].isVisible()) {
                Graphics s = c.create(scenes[i].getX(), scenes[i].getY(), scenes[i].getWidth(), scenes[i].getHeight());
                scenes[i].paint(s);
                s.dispose();
            }
        }
        // the video plane's line over the graphics plane, so that it shows through an opaque menu buffer
        BDPlayer video = BDPlayer.presenting;
        if (video != null) {
            c.setColor(Color.gray);
            c.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
            c.drawString(video.caption(), 40, 1060);
        }
        c.dispose();
        g.drawImage(composed, 0, 0, null);
    }
}
