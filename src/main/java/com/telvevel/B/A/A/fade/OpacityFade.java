/*
 * Steps a fade of the listener's icons and enabled buttons, one frame per stepFrame call, with the
 * frame count taken from the drawing engine's threshold. When paused, the opacity rises from 0
 * toward 100; otherwise it falls from 100 toward 0. The animation stops itself once frameIndex
 * reaches that count.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

/*
 * Fades the menu icons and buttons. The commentary credit icons are held
 * at the normal alpha while their opacity setting is 50.
 */

public class OpacityFade extends FadeAnimation2
{
	/**
	 * A value of 50 caps the matching CommentaryCredits icon at alphaNormal; any other value lets
	 * that icon follow the fade.
	 */
	public static int commentaryOpacity1 = 50;
	public static int commentaryOpacity2 = 50;
	public static int commentaryOpacity3 = 50;
	
	
	protected void stepFrame()
	{
		totalFrames = SimulatorDrawingEngine.getThreshold();
		// need some default value or it will crash
		if ( totalFrames < 1 )
			totalFrames = 1;
	
		frameIndex++;
		// With 4 frames, unpaused calls give opacity 75, 50, 25, 0 and paused calls give 25, 50,
		// 75, 100.
		int frameFlag = isPaused() ? frameIndex : totalFrames - frameIndex;
		int opacity = (100 * frameFlag) / totalFrames;
		
		DebugLog.log("opacity: " + opacity);
		
		if(!isPaused()){
			
			for (int i = 0; i < listener.getIcons2().size(); i++)
			{
				StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);
				
				try
				{
					// Limit the fading for the commentary icons
					if (icon == listener.findIconByName( "CommentaryCredits" ) && (commentaryOpacity1 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon == listener.findIconByName( "CommentaryCredits2" ) && (commentaryOpacity2 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon == listener.findIconByName( "CommentaryCredits3" ) && (commentaryOpacity3 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon.getAlpha() > opacity)
					{
						icon.setOpacity(opacity);
					}
					else
					{
						icon.setOpacity(icon.getAlpha());
					}
				}
				catch (Exception e)
				{
				}
			}
			
			// check for programatical push
			if( ScreenFlowMenu.deferredFlag || ScreenFlowMenu.reopenPending || ScreenFlowMenu.backFromSubmenu){
				
				listener.getIcon(0);
				
				if (ScreenFlowMenu.backFromSubmenu == false)
				{
				}
			}
			
		}else{
			
			// The same per-icon rules, applied while the opacity rises.
			for (int i = 0; i < listener.getIcons2().size(); i++)
			{
				StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);
				
				try
				{
					// Limit the fading for the commentary icons
					if (icon == listener.findIconByName( "CommentaryCredits" ) && (commentaryOpacity1 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon == listener.findIconByName( "CommentaryCredits2" ) && (commentaryOpacity2 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon == listener.findIconByName( "CommentaryCredits3" ) && (commentaryOpacity3 == 50) && (opacity > DiscMenuConfig.alphaNormal))
					{
						icon.setOpacity(DiscMenuConfig.alphaNormal);
					}
					else if (icon.getAlpha() > opacity)
					{
						icon.setOpacity(opacity);
					}
					else
					{
						icon.setOpacity(icon.getAlpha());
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		// set for all animate buttons

		for (int i = 0; i < listener.getButtons().size(); i++) {

			GraphicButton b = (GraphicButton) listener.getButtons().get(i);

			// Disabled buttons are skipped and keep their current opacity.
			if (b.isEnabled() ) {
				try {
					if (b.isHighlighted()) {

						DebugLog.log("button: " + b.getElementId()
								+ " is disabled");

						// Highlighted buttons follow the fade only below alphaDisabled and are
						// held at alphaDisabled otherwise.
						if (opacity < DiscMenuConfig.alphaDisabled)
						{
							b.setOpacity(opacity);
						}
						else if (opacity > DiscMenuConfig.alphaDisabled)
						{
							b.setOpacity(DiscMenuConfig.alphaDisabled);
						}
						else
						{
							b.setOpacity(DiscMenuConfig.alphaDisabled);
						}
						
					} else {

						if (opacity < DiscMenuConfig.alphaNormal)
						{
							b.setOpacity(opacity);
						}
						else if (b.isSelected() || b.isActivated())
						{
							b.setOpacity(opacity);
						}
						else
						{
							b.setOpacity(DiscMenuConfig.alphaNormal);
						}

					}
				} catch (Exception e) {
				}
			}

		}

		// A threshold of 0 or 1 makes this true on the first call, giving a one-frame fade.
		if (frameIndex >= totalFrames) {
			listener.refresh();
			stop();
		}
	}

}
