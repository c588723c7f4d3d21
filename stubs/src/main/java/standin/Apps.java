// Stand-in for the Blu-ray player's platform: the disc's applications, their life cycle, and the title selection.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.tv.service.Service;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.application.AppAttributes;
import org.bluray.system.RegisterAccess;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;

/**
 * Selecting a title destroys the running applications bound to the old title (and the disc-bound
 * ones that the new title does not signal), sets PSR 4, starts the new title's autostart
 * applications and then sends NormalContentEvent. Selections run one at a time on their own thread.
 */
public class Apps {
    private static Apps instance;

    private final DiscDescription disc;
    private final List<App> apps = new ArrayList<App>();
    private final Map<Integer, TitleImpl> titles = new LinkedHashMap<Integer, TitleImpl>();
    private final Context playerContext = new Context(null);
    private volatile TitleImpl current;
    private volatile boolean presenting;
    private final ExecutorService selector = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "title selection");
            t.setDaemon(true);
            return t;
        }
    });

    public static synchronized Apps get() {
        if (instance == null) {
            instance = new Apps(DiscDescription.current());
        }
        return instance;
    }

    private Apps(DiscDescription disc) {
        this.disc = disc;
        if (disc == null) {
            return;
        }
        for (Integer n : disc.titles) {
            titles.put(n, new TitleImpl(n));
        }
        for (DiscDescription.AppEntry e : disc.apps) {
            apps.add(new App(e));
        }
    }

    /** A title of the disc, or null. */
    public Title title(int number) {
        return titles.get(number);
    }

    /** The application with this id that the current title signals, or null. */
    public App app(AppID id) {
        for (App a : signalled()) {
            if (a.entry.aid == id.getAID() && id.getOID() == orgId()) {
                return a;
            }
        }
        return null;
    }

    /** The applications that the current title signals. */
    public List<App> signalled() {
        List<App> list = new ArrayList<App>();
        TitleImpl t = current;
        for (App a : apps) {
            if (t != null && a.entry.isSignalledIn(t.number)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The service context of the application whose XletContext this is. */
    public TitleContext serviceContext(XletContext xc) {
        return xc instanceof App ? ((App) xc).context : playerContext;
    }

    public void select(final Title title, final boolean restart) {
        selector.execute(new Runnable() {
            public void run() {
                doSelect((TitleImpl) title, restart);
            }
        });
    }

    private void doSelect(TitleImpl title, boolean restart) {
        if (title == current && !restart) {
            return;
        }
        System.out.println("standin: title " + title.number);
        presenting = false;
        for (App a : apps) {
            if (a.state == AppProxy.STARTED && (a.entry.titles != null || !a.entry.isSignalledIn(title.number))) {
                a.stop(true);
            }
        }
        RegisterAccess.getInstance().setPSR(4, title.number);
        current = title;
        for (App a : apps) {
            if (a.entry.autostart && a.entry.isSignalledIn(title.number) && a.state != AppProxy.STARTED) {
                a.start();
            }
        }
        presenting = true;
        playerContext.sendNormalContent();
        for (App a : apps) {
            if (a.state == AppProxy.STARTED) {
                a.context.sendNormalContent();
            }
        }
    }

    /** Ejecting the disc: every running application is destroyed. */
    public void stopAll() {
        for (App a : apps) {
            a.stop(true);
        }
    }

    private int orgId() {
        return (int) Long.parseLong(disc.orgId, 16);
    }

    /** A title of the disc as a service. */
    public static class TitleImpl implements Title {
        final int number;

        TitleImpl(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        public String toString() {
            return number == 65535 ? "First Play" : "Title " + number;
        }
    }

    /** The title context as one application sees it: its listeners go when it is destroyed. */
    class Context implements TitleContext {
        private final List<ServiceContextListener> listeners = new CopyOnWriteArrayList<ServiceContextListener>();
        private final App app;

        Context(App app) {
            this.app = app;
        }

        public void addListener(ServiceContextListener listener) {
            listeners.add(listener);
        }

        public Service getService() {
            return presenting ? current : null;
        }

        /** Ignored once the application is destroyed. */
        public void start(Title title, boolean restart) {
            if (app == null || app.state == AppProxy.STARTED) {
                select(title, restart);
            }
        }

        void sendNormalContent() {
            for (ServiceContextListener l : listeners) {
                l.receiveServiceContextEvent(new NormalContentEvent(this));
            }
        }

        void clear() {
            listeners.clear();
        }
    }

    /** One application: its proxy, its XletContext and its attributes. */
    public class App implements AppProxy, XletContext, AppAttributes {
        final DiscDescription.AppEntry entry;
        final Context context = new Context(this);
        volatile int state = AppProxy.NOT_LOADED;
        private Xlet xlet;

        App(DiscDescription.AppEntry entry) {
            this.entry = entry;
        }

        public int getState() {
            return state;
        }

        /**
         * Runs initXlet and startXlet at once on the calling thread, with the state already
         * STARTED before initXlet, where AppProxy.start on a player is asynchronous and reports
         * completion with a state change event.
         */
        public synchronized void start() {
            if (state == AppProxy.STARTED) {
                return;
            }
            storage("dvb.persistent.root", Integer.toHexString(entry.aid));
            storage("bluray.bindingunit.root", disc.discId);
            try {
                xlet = (Xlet) Class.forName(entry.className).getDeclaredConstructor().newInstance();
                state = AppProxy.STARTED;
                xlet.initXlet(this);
                xlet.startXlet();
            } catch (Throwable e) {
                System.err.println("standin: app " + Integer.toHexString(entry.aid) + " did not start:");
                e.printStackTrace();
                state = AppProxy.DESTROYED;
            }
        }

        /**
         * Runs destroyXlet on the calling thread and marks the application destroyed even when
         * destroyXlet throws, where AppProxy.stop on a player is asynchronous.
         */
        public synchronized void stop(boolean forced) {
            if (state != AppProxy.STARTED) {
                return;
            }
            try {
                xlet.destroyXlet(forced);
            } catch (Throwable e) {
                System.err.println("standin: app " + Integer.toHexString(entry.aid) + " destroyXlet:");
                e.printStackTrace();
            }
            notifyDestroyed();
        }

        /** The application's folder of a storage root: {@code <root>/<org id>/<name>}. */
        private void storage(String root, String name) {
            if (System.getProperty(root) != null) {
                new File(System.getProperty(root), disc.orgId + File.separator + name).mkdirs();
            }
        }

        public Object getXletProperty(String key) {
            if ("dvb.org.id".equals(key)) {
                return disc.orgId;
            } else if ("dvb.app.id".equals(key)) {
                return Integer.toHexString(entry.aid);
            } else if ("javax.tv.xlet.args".equals(key)) {
                return entry.args.clone();
            }
            return null;
        }

        public void notifyDestroyed() {
            state = AppProxy.DESTROYED;
            context.clear();
        }

        public AppID getIdentifier() {
            return new AppID(orgId(), entry.aid);
        }

        /** The running Xlet, for a test that drives the disc. */
        public Xlet getXlet() {
            return xlet;
        }
    }
}
