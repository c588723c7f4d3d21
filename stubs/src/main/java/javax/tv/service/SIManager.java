// Stand-in for the Blu-ray player's platform (BD-J): the service information manager.
package javax.tv.service;

import javax.tv.locator.Locator;

public class SIManager {
    private SIManager() {
    }

    public static SIManager createInstance() {
        return new SIManager();
    }

    public Service getService(Locator locator) {
        throw new UnsupportedOperationException("needs the running disc: issue 10");
    }
}
