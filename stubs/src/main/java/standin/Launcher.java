// Stand-in for the Blu-ray player's platform: the launcher that puts a disc folder in the player and starts it.
package standin;

import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.media.PackageManager;

import org.bluray.system.RegisterAccess;

/**
 * {@code java standin.Launcher <disc folder> [description file, default disc.properties]}: reads
 * the disc description, sets the player's system properties (each only where not set already),
 * registers the bd:// player with JMF, sets the PSRs, opens the screen and selects the first-play
 * title. Local storage goes under target/standin/ beside the disc folder. When the JVM ends (the
 * window closes, or the process is stopped) the disc is ejected: every running Xlet is destroyed.
 */
public class Launcher {
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: standin.Launcher <disc folder> [description file]");
            System.exit(2);
        }
        File disc = new File(args[0]).getAbsoluteFile();
        DiscDescription.current = new DiscDescription(new File(disc, args.length > 1 ? args[1] : "disc.properties"));

        File storage = new File(disc.getParentFile(), "target" + File.separator + "standin");
        setDefault("bluray.vfs.root", disc.getPath());
        setDefault("bluray.bindingunit.root", new File(storage, "bindingunit").getPath());
        setDefault("dvb.persistent.root", new File(storage, "persistent").getPath());
        new File(System.getProperty("bluray.bindingunit.root")).mkdirs();
        new File(System.getProperty("dvb.persistent.root")).mkdirs();
        // The player's profile and capability properties are fixed values here, applied only where
        // not already set; a real player reports its own profile and remote-control capabilities.
        setDefault("bluray.profile.1", "YES");
        setDefault("bluray.profile.2", "YES");
        setDefault("bluray.profile.6", "NO");
        setDefault("bluray.localstorage.level", "2");
        setDefault("bluray.rccapability.release", "YES");
        setDefault("bluray.rccapability.holdandrelease", "YES");
        setDefault("bluray.rccapability.repeatonhold", "YES");

        PackageManager.setProtocolPrefixList(addPrefix(PackageManager.getProtocolPrefixList()));
        PackageManager.setContentPrefixList(addPrefix(PackageManager.getContentPrefixList()));

        for (Map.Entry<Integer, Integer> psr : DiscDescription.current.psrs.entrySet()) {
            RegisterAccess.getInstance().setPSR(psr.getKey(), psr.getValue());
        }

        final Thread eject = new Thread("eject") {
            public void run() {
                Apps.get().stopAll();
            }
        };
        eject.setDaemon(true);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                eject.start();
                try {
                    eject.join(5000);
                } catch (InterruptedException e) {
                }
            }
        });
        Screen.get();
        Apps.get().select(Apps.get().title(DiscDescription.current.firstPlay), false);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** The prefix list with "standin" first: standin.media.protocol.bd.DataSource, standin.media.content.bd.Handler. */
    private static Vector addPrefix(Vector list) {
        Vector prefixes = new Vector(list);
        prefixes.remove("standin");
        prefixes.add(0, "standin");
        return prefixes;
    }
}
