// Stand-in for the Blu-ray player's platform: the JMF data source of bd:// locators, found through JMF's PackageManager.
package standin.media.protocol.bd;

import java.io.IOException;

import javax.media.Time;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

import standin.DiscDescription;

/** Connects to a playlist of the disc description; {@code bd://SOUND:nn} connects to no media. */
public class DataSource extends javax.media.protocol.DataSource {
    private BDLocator locator;
    private DiscDescription.PlaylistEntry playlist;

    public String getContentType() {
        return "bd";
    }

    public void connect() throws IOException {
        String url = getLocator().toExternalForm();
        if (url.startsWith("bd://SOUND:")) {
            return;
        }
        try {
            locator = new BDLocator(url);
        } catch (InvalidLocatorException e) {
            throw new IOException(e.getMessage());
        }
        DiscDescription disc = DiscDescription.current();
        playlist = disc == null ? null : disc.playlist(locator.getPlayListId());
        if (playlist == null) {
            throw new IOException("no such playlist on the disc: " + url);
        }
    }

    /** The locator, or null for a sound. */
    public BDLocator getBDLocator() {
        return locator;
    }

    /** The playlist, or null for a sound. */
    public DiscDescription.PlaylistEntry getPlaylist() {
        return playlist;
    }

    public void disconnect() {
    }

    public void start() {
    }

    public void stop() {
    }

    public Object getControl(String name) {
        return null;
    }

    public Object[] getControls() {
        return new Object[0];
    }

    public Time getDuration() {
        return playlist == null ? new Time(0L) : new Time(playlist.length);
    }
}
