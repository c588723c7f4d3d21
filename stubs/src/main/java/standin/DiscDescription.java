// Stand-in for the Blu-ray player's platform: the disc description, in place of the disc's index and application tables.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads a properties file: {@code org.id} (hex), {@code disc.id} (32 hex digits), {@code titles}
 * and {@code first.play}; {@code app.<n>.id|class|args|bound|control}; {@code playlist.<id>=name;
 * length; marks; audio; audio2; subtitles} (seconds; lists with commas); {@code psr.<n>} (decimal
 * or 0x hex).
 */
public class DiscDescription {
    /** The disc in the player; set by the launcher. */
    static DiscDescription current;

    public final String orgId;
    public final String discId;
    public final int firstPlay;
    public final List<Integer> titles = new ArrayList<Integer>();
    public final List<AppEntry> apps = new ArrayList<AppEntry>();
    public final Map<Integer, PlaylistEntry> playlists = new TreeMap<Integer, PlaylistEntry>();
    public final Map<Integer, Integer> psrs = new LinkedHashMap<Integer, Integer>();

    /** One application of the disc. */
    public static class AppEntry {
        public int aid;
        public String className;
        public String[] args = new String[0];
        /** Null when the application is bound to the disc (signalled in every title). */
        public List<Integer> titles;
        public boolean autostart;

        public boolean isSignalledIn(int title) {
            return titles == null || titles.contains(title);
        }
    }

    /** One playlist: its length and chapter marks in seconds, and its stream languages. */
    public static class PlaylistEntry {
        public int id;
        public String name;
        public double length;
        public double[] marks = new double[0];
        /**
         * Where the description lists no audio languages, the playlist still gets one English
         * audio stream; on a real disc, the playlist's own stream table says which audio streams
         * exist.
         */
        public String[] audio = { "eng" };
        public String[] audio2 = new String[0];
        public String[] subtitles = new String[0];
    }

    public static DiscDescription current() {
        return current;
    }

    public DiscDescription(File file) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        orgId = p.getProperty("org.id").trim().toLowerCase();
        discId = p.getProperty("disc.id").trim().toLowerCase();
        firstPlay = Integer.parseInt(p.getProperty("first.play", "65535").trim());
        for (String t : list(p.getProperty("titles", ""))) {
            titles.add(Integer.valueOf(t));
        }
        for (int n = 1; p.getProperty("app." + n + ".id") != null; n++) {
            AppEntry a = new AppEntry();
            a.aid = Integer.parseInt(p.getProperty("app." + n + ".id").trim(), 16);
            a.className = p.getProperty("app." + n + ".class").trim();
            a.args = list(p.getProperty("app." + n + ".args", ""));
            String bound = p.getProperty("app." + n + ".bound", "disc").trim();
            if (!bound.equals("disc")) {
                a.titles = new ArrayList<Integer>();
                for (String t : list(bound)) {
                    a.titles.add(Integer.valueOf(t));
                }
            }
            a.autostart = "autostart".equals(p.getProperty("app." + n + ".control", "autostart").trim());
            apps.add(a);
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("playlist.")) {
                String[] f = (p.getProperty(key) + ";;;;;").split(";", -1);
                PlaylistEntry pl = new PlaylistEntry();
                pl.id = Integer.parseInt(key.substring(9));
                pl.name = f[0].trim();
                pl.length = Double.parseDouble(f[1].trim());
                String[] marks = list(f[2]);
                pl.marks = new double[marks.length];
                for (int i = 0; i < marks.length; i++) {
                    pl.marks[i] = Double.parseDouble(marks[i]);
                }
                if (list(f[3]).length > 0) {
                    pl.audio = list(f[3]);
                }
                pl.audio2 = list(f[4]);
                pl.subtitles = list(f[5]);
                playlists.put(pl.id, pl);
            } else if (key.startsWith("psr.")) {
                psrs.put(Integer.valueOf(key.substring(4)), Long.decode(p.getProperty(key).trim()).intValue());
            }
        }
    }

    public PlaylistEntry playlist(int id) {
        return playlists.get(id);
    }

    private static String[] list(String s) {
        s = s.trim();
        return s.length() == 0 ? new String[0] : s.split("[,\\s]+");
    }
}
