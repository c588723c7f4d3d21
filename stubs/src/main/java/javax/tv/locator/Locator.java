// Stand-in for the Blu-ray player's platform (BD-J): a locator of content or services.
package javax.tv.locator;

/**
 * Declares nothing here; JavaTV's Locator declares toExternalForm.
 */
public interface Locator {
}
