/*
 * Reveals the menu over at most two steps. Depending on the computed frame, the first listener
 * icon and the NavBarLeft icon are hidden or shown. On the showing frame, listener.onRefresh() is
 * called and every button and text field is also made visible. Any exception, such as an empty
 * icon list, is logged and ends that step.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.Animator;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

public class MainMenuAnimation extends Animator 
{
	protected final static int initialFrame = 1;
	
	protected final void stepFrame() 
	{
		try
		{
			StaticIcon bg = (StaticIcon)listener.getIcons2().get(0);
			StaticIcon left = listener.findIconByName("NavBarLeft");
			
			this.frameIndex++;
		
		    // If frameIndex counts from 0 and the animation is not paused, the first step gives 1
		    // - 1 = 0 (hide) and the second gives -1 (no change). When paused, the first step
		    // gives 1 (show) and the second gives 2 (no change).
		    int currentFrame = isPaused() ? frameIndex : initialFrame - frameIndex;
		
		    DebugLog.log("MainMenuAnimation.update()");
		    switch (currentFrame) 
		    {
		      case 0: 
		      {
		        bg.setVisible(false);
		        if(left != null)
		        {
		        	left.setVisible(false);
		        }
		        
		        break;
		      }
		      case 1: 
		      {
		        DebugLog.log("currentFrame: " + frameIndex);
		        
		        //turn visibility on
		        bg.setVisible(true);
		        if(left != null)
		        {
		        	left.setVisible(true);
		        }
		        listener.onRefresh();
		        
		        for (int i = 0; i < listener.getButtons().size(); i++)
		        {
		        	GraphicButton b = (GraphicButton)listener.getButtons().get(i);
		        	b.setVisible(true);
		        }
		        
		        for (int i = 0; i < listener.getTextFields().size(); i++)
		        {
		        	TextField b = (TextField)listener.getTextFields().get(i);
		        	b.setVisible(true);
		        }
		        
		        break;
		      }
		      default: 
		        break;
		    }

		    DebugLog.log("currentFrame: " + frameIndex);
		    // Stops after the second step, because frameIndex must exceed 1.
		    if (frameIndex > initialFrame) 
		    {
		    	DebugLog.log("MainMenuAnimation.end()");
		    	stop();
		    }
		}
		catch(Exception e)
		{
			DebugLog.log("MainMenuAnimation.update(): " + e);
		}
	}//end stepFrame()

}//end MainMenuAnimation
