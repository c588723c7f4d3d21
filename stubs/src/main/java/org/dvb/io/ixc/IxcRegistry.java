// Stand-in for the Blu-ray player's platform (BD-J): the registry through which applications share remote objects (IXC).
package org.dvb.io.ixc;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.util.HashMap;
import java.util.Map;
import javax.tv.xlet.XletContext;

public class IxcRegistry {
    private static final Map<String, Remote> bindings = new HashMap<String, Remote>();

    private IxcRegistry() {
    }

    private static String path(XletContext xc, String name) {
        return "/" + xc.getXletProperty("dvb.org.id") + "/" + xc.getXletProperty("dvb.app.id") + "/" + name;
    }

    public static void bind(XletContext xc, String name, Remote obj) throws AlreadyBoundException {
        String key = path(xc, name);
        synchronized (bindings) {
            if (bindings.containsKey(key)) {
                throw new AlreadyBoundException(key);
            }
            bindings.put(key, obj);
        }
    }

    public static void unbind(XletContext xc, String name) throws NotBoundException {
        String key = path(xc, name);
        synchronized (bindings) {
            if (bindings.remove(key) == null) {
                throw new NotBoundException(key);
            }
        }
    }

    /**
     * Gives back the bound object itself, with the context argument unused, where a player hands
     * out an IXC stub whose calls copy their arguments.
     */
    public static Remote lookup(XletContext xc, String path) throws NotBoundException {
        synchronized (bindings) {
            Remote obj = bindings.get(path);
            if (obj == null) {
                throw new NotBoundException(path);
            }
            return obj;
        }
    }
}
