/*
 * Applies one opacity per frame to every icon and button the listener holds, and makes each of
 * them visible. The frame count is re-read from SimulatorDrawingEngine.getThreshold() on every
 * step into a static field that subclasses share, and stop() runs once frameIndex reaches it.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.Animator;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class FadeAnimation2 extends Animator
{
	protected static int totalFrames = 6;

	protected void stepFrame() 
	{
		totalFrames = SimulatorDrawingEngine.getThreshold();
		if(totalFrames < 1)
		{
			totalFrames = 1;
		}
		this.frameIndex++;
	    // When not paused the count runs down: with 6 frames, frameIndex 1..6 gives 5..0 and
	    // opacity 83, 66, 50, 33, 16, 0 after integer truncation. When paused it runs up from 16
	    // to 100.
	    int currentFrame = isPaused() ? frameIndex : totalFrames - frameIndex;
	    int opacity = 100 * currentFrame / totalFrames;
	    DebugLog.log("opacity: " + opacity);
	    for (int i = 0; i < listener.getIcons2().size(); i++)
	    {
	    	StaticIcon icon = (StaticIcon)listener.getIcons2().get(i);
		     try 
		     {
		    	 icon.setVisible(true);
		    	 icon.setOpacity(opacity); 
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
		    	 b.setVisible(true);
		    	 b.setOpacity(opacity); 
		     } //try
		     catch (Exception e) 
		     {
		     } //catch(Exception)
	    }//end for(i)
		
	    if (frameIndex >= totalFrames)
	    {
	      stop();
	    }
	
	}//end stepFrame()

	
}//end FadeAnimation2 class
