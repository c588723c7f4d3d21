// Stand-in for the Blu-ray player's platform (BD-J): a locator that names no content or service.
package javax.tv.locator;

public class InvalidLocatorException extends Exception {
    public InvalidLocatorException(Locator locator) {
        // Keeps only the locator's text, whereas JavaTV's exception also returns the locator from
        // getInvalidLocator.
        super(String.valueOf(locator));
    }
}
