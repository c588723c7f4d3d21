// Stand-in for the Blu-ray player's platform (BD-J): a locator that is not valid.
package org.davic.net;

public class InvalidLocatorException extends Exception {
    public InvalidLocatorException(String reason) {
        super(reason);
    }
}
