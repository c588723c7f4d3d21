// Stand-in for the Blu-ray player's platform (BD-J): the gain control of the primary audio.
package org.bluray.media;

import javax.media.GainControl;

public interface PrimaryGainControl extends GainControl {
}
