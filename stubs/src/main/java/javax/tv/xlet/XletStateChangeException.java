// Stand-in for the Blu-ray player's platform (BD-J): an Xlet refusing a state change.
package javax.tv.xlet;

/**
 * Lacks the String constructor that JavaTV's XletStateChangeException has.
 */
public class XletStateChangeException extends Exception {
}
