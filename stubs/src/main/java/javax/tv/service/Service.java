// Stand-in for the Blu-ray player's platform (BD-J): a service (on a disc, a title).
package javax.tv.service;

/**
 * Declares nothing here; JavaTV's Service declares getName and getLocator, among others.
 */
public interface Service {
}
