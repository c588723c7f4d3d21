/*
 * Unpaused, the single frame hides the background and every icon in the listener's second list;
 * paused, it shows only the background.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.Animator;
import com.telvevel.ui.StaticIcon;

/*
 * Shows or hides the slider background icon.
 */

public class SliderBgFade extends Animator {

	protected static final int frameLimit = 1;

	protected void stepFrame() {

		StaticIcon p = this.listener.getIcon(0);
		

		
		// Falls back to the named icon when index 0 holds none.
		if(p == null){
			p = listener.findIconByName("slider_bg_HDR");
		}
		this.frameIndex++;
		// With frameLimit 1, the first call yields 0 unpaused or 1 paused, and then the animation
		// stops.
		int frameFlag = this.isPaused() ? this.frameIndex : this.frameLimit
				- this.frameIndex;

		switch (frameFlag) {
		case 0:
			p.setVisible(false);
			for (int i = 0; i < listener.getIcons2().size(); i++) {
				StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);
				
				icon.setVisible(false);
				
			}	
			
			
			break;

		case 1:

			p.setVisible(true);

		}

		if (this.frameIndex >= this.frameLimit) {
			this.stop();
		}

	}
}
