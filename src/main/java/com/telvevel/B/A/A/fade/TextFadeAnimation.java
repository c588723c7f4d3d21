/*
 * Fades the listener's icons, buttons and text fields by one step per call, using the static frame
 * count shared with FadeAnimation2. Icons are only ever lowered to the frame's opacity, never
 * raised. Buttons that are neither selected nor activated are held at DiscMenuConfig.alphaNormal,
 * and text fields take the opacity directly. A threshold below 1 applies full opacity at once and
 * stops.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

public class TextFadeAnimation extends FadeAnimation2
{

	protected void stepFrame() 
	{
		totalFrames = SimulatorDrawingEngine.getThreshold();
		// With a threshold of 0 or less, everything is set as for opacity 100 in a single step.
		// stop() is called here, and the final check below also runs, refreshing the listener once
		// frameIndex has reached 1.
		if(totalFrames < 1)
		{
			DebugLog.log("FadeAnimationAlt: totalFrames: " + totalFrames);
			totalFrames = 1;
			this.frameIndex++;
		    int currentFrame = isPaused() ? frameIndex : totalFrames - frameIndex;
		    int opacity = 100;
		    DebugLog.log("opacity: " + opacity);
		    for (int i = 0; i < listener.getIcons2().size(); i++)
		    {
		    	StaticIcon icon = (StaticIcon)listener.getIcons2().get(i);
			     try 
			     {
			    	 if(icon.getAlpha() > opacity)
			    	 {
			    		 icon.setOpacity(opacity);
			    	 }
			    	 else
			    	 {	//keep the same
			    		 icon.setOpacity(icon.getAlpha());
			    	 }
			    	 
			     } //try
			     catch (Exception e) 
			     {
			     } //catch(Exception)
		    }//end for(i)

		    for (int i = 0; i < listener.getButtons().size(); i++)
		    {
		    	GraphicButton b = (GraphicButton)listener.getButtons().get(i);
			     try 
			     {
			    	 if(opacity < DiscMenuConfig.alphaNormal)
			    	 {
			    		 b.setOpacity(opacity); 
			    	 }
			    	 else
			    	 {	//capped at normal
			    		 b.setOpacity(DiscMenuConfig.alphaNormal);
			    	 }
			     } //try
			     catch (Exception e) 
			     {
			     } //catch(Exception)
		    }//end for(i)
		    
		    for (int i = 0; i < listener.getTextFields().size(); i++)
		    {
		    	TextField t = (TextField)listener.getTextFields().get(i);
			     try 
			     {
			    	 t.setAlpha(opacity);
			     } //try
			     catch (Exception e) 
			     {
			     } //catch(Exception)
		    }//end for(i)    
		    stop();
		}
		else
		{
		    this.frameIndex++;
		    int currentFrame = isPaused() ? frameIndex : totalFrames - frameIndex;
		    // Same ramp as FadeAnimation2: with 6 frames and not paused, opacity goes 83, 66, 50,
		    // 33, 16, 0.
		    int opacity = 100 * currentFrame / totalFrames;
		    DebugLog.log("opacity: " + opacity);
		    for (int i = 0; i < listener.getIcons2().size(); i++)
		    {
		    	StaticIcon icon = (StaticIcon)listener.getIcons2().get(i);
		    	// In this branch hidden icons, buttons and text fields keep their alpha; only
		    	// visible ones are faded.
		    	if(icon.isVisible())
		    	{
				     try 
				     {
				    	 // Keeps the lower of the icon's current alpha and this frame's opacity.
				    	 // At opacity 83, alpha 40 stays 40 while alpha 90 drops to 83, so the
				    	 // fade never brightens an icon.
				    	 if(icon.getAlpha() > opacity)
				    	 {
				    		 icon.setOpacity(opacity);
				    	 }
				    	 else
				    	 {	//keep the same
				    		 icon.setOpacity(icon.getAlpha());
				    	 }
				     }
				     catch (Exception e) 
				     {
				     }
		    	}//end if(isVisible)
		    }
	    
		    for (int i = 0; i < listener.getButtons().size(); i++)
		    {
		    	GraphicButton b = (GraphicButton)listener.getButtons().get(i);
		    	if(b.isVisible())
		    	{
				     try 
				     {
					     // Selected or activated buttons follow the opacity fully, while the
					     // others never exceed alphaNormal.
					     if(b.isSelected() || b.isActivated())
					     {
					    	 b.setOpacity(opacity); 
					     }
					     else
					     {
					    	 if(opacity < DiscMenuConfig.alphaNormal)
					    	 {
					    		 b.setOpacity(opacity); 
					    	 }
					    	 else
					    	 {	//capped at normal
					    		 b.setOpacity(DiscMenuConfig.alphaNormal);
					    	 }
					     }
				     } 
				     catch (Exception e) 
				     {
				     }
		    	}//end if(isVisible)
		    }
		    
		    for (int i = 0; i < listener.getTextFields().size(); i++)
		    {
		    	TextField t = (TextField)listener.getTextFields().get(i);
		    	if(t.isVisible())
		    	{
				     try 
				     {
				    	 t.setAlpha(opacity);
				     }
				     catch (Exception e) 
				     {
				     }
		    	}		    	
		    }
		
	
		}//end else
	    // In the normal branch this is reached after totalFrames calls, since frameIndex rises by
	    // one per call.
	    if (frameIndex >= totalFrames)
	    {
	      listener.refresh();
	      stop();
	    }// if(frameIndex)
	}//end stepFrame()
}//end TextFadeAnimation class
