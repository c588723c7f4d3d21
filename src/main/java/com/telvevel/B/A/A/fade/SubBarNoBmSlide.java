/*
 * Slides the SubBarNoBM icon horizontally over six stepFrame calls toward its endX attribute,
 * hiding and reshowing the listener's buttons on the way, and stops after the sixth call. Paused
 * runs count i up from 1 to 6; unpaused runs count it down from 5 to 0.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.Animator;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class SubBarNoBmSlide extends Animator {
	protected static int frameLimit = 6;

	protected void stepFrame() {
		
				StaticIcon p = listener.findIconByName("SubBarNoBM");
				int finalPosX = p.getAttribute("endX");
				int initialPosX = 394 + p.getWidth();
				
				this.frameIndex += 1;
				int i = this.isPaused() ? this.frameIndex : this.frameLimit - this.frameIndex;
				// x is endX minus initialPosX plus i sixths of it: with width 206, initialPosX is
				// 600 and a step is 100, so i = 3 puts the bar 300 left of endX.
				p.setPosX(finalPosX - initialPosX + initialPosX/this.frameLimit*(i));
				
				switch(i){
					case 0:
				
						p.setVisible(false);
					
					break;
					case 1:		
						p.setVisible(true);
						break;
						
					// Paused, the buttons are hidden here and shown again on the next frame;
					// unpaused, i is 5 on the very first frame.
					case 5:
						for (int j = 0; j < listener.getButtons().size(); j++) {
							
							GraphicButton b = (GraphicButton) listener.getButtons().get(j);
							b.setVisible(false);
			
						}		
						
					break;
					case 6:
						// Integer division can leave the sixth step short of endX, so the last
						// frame pins x exactly.
						p.setPosX(finalPosX);
						for (int j = 0; j < listener.getButtons().size(); j++) {
							
							GraphicButton b = (GraphicButton) listener.getButtons().get(j);
							b.setVisible(true);
			
						}
			
					break;
					
				}
				
				
				if(this.frameIndex >= this.frameLimit){
					this.stop();
				}
		
	}
}
