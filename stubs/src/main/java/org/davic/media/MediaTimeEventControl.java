// Stand-in for the Blu-ray player's platform (BD-J): the player control for media time events.
package org.davic.media;

import javax.media.Control;

/**
 * No methods here; DAVIC's MediaTimeEventControl declares notifyWhen.
 */
public interface MediaTimeEventControl extends Control {
}
