// Stand-in for the Blu-ray player's platform (BD-J): the database of the applications signalled on the disc.
package org.dvb.application;

import java.util.Enumeration;

public class AppsDatabase {
    private static final AppsDatabase instance = new AppsDatabase();

    private AppsDatabase() {
    }

    public static AppsDatabase getAppsDatabase() {
        return instance;
    }

    public AppProxy getAppProxy(AppID id) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public Enumeration getAppAttributes(AppsDatabaseFilter filter) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }

    public Enumeration getAppIDs(AppsDatabaseFilter filter) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
