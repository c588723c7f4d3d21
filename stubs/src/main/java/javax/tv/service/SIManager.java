// Stand-in for the Blu-ray player's platform (BD-J): the service information manager.
package javax.tv.service;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;

import standin.Apps;

public class SIManager {
    private SIManager() {
    }

    public static SIManager createInstance() {
        return new SIManager();
    }

    /** The disc's title that a bd:// locator names; a title that the disc lacks throws, as on a player. */
    public Service getService(Locator locator) throws InvalidLocatorException {
        if (!(locator instanceof BDLocator)) {
            // Other locators give null here; JavaTV throws InvalidLocatorException for one naming
            // no service.
            return null;
        }
        Service title = Apps.get().title(((BDLocator) locator).getTitleNumber());
        if (title == null) {
            throw new InvalidLocatorException(locator);
        }
        return title;
    }
}
