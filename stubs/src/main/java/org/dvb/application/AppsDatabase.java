// Stand-in for the Blu-ray player's platform (BD-J): the database of the applications signalled on the disc.
package org.dvb.application;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import standin.Apps;

public class AppsDatabase {
    private static final AppsDatabase instance = new AppsDatabase();

    private AppsDatabase() {
    }

    public static AppsDatabase getAppsDatabase() {
        return instance;
    }

    public AppProxy getAppProxy(AppID id) {
        return id == null ? null : Apps.get().app(id);
    }

    /** The attributes of the applications that the current title signals. */
    public Enumeration getAppAttributes(AppsDatabaseFilter filter) {
        return Collections.enumeration(Apps.get().signalled());
    }

    public Enumeration getAppIDs(AppsDatabaseFilter filter) {
        Vector ids = new Vector();
        for (Apps.App a : Apps.get().signalled()) {
            ids.add(a.getIdentifier());
        }
        return ids.elements();
    }
}
