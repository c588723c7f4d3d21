// Stand-in for the Blu-ray player's platform (BD-J): the gain control of the secondary audio.
package org.bluray.media;

import javax.media.GainControl;

public interface SecondaryGainControl extends GainControl {
}
