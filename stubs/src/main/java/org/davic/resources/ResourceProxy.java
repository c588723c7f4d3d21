// Stand-in for the Blu-ray player's platform (BD-J): a proxy for a scarce resource.
package org.davic.resources;

/**
 * No methods here; DAVIC's ResourceProxy declares getClient.
 */
public interface ResourceProxy {
}
