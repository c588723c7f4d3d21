package com.telvevel.B.A.A.fade;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

/**
 * Fade step that caps icons and buttons at the DiscMenuConfig alpha levels. A threshold below 1
 * skips the fade: everything is set in one pass and the animation stops.
 */
public class FadeAnimationAlt extends FadeAnimation2
{
	public static int maxOpacityA = 50;
	public static int maxOpacityB = 50;
	public static int maxOpacityC = 50;
	public static int maxOpacityD = 50;
	public static int maxOpacityE = 50;
	/**
	 * Icon name looked up on every frame. The icon with this name gets its own alpha rule in both
	 * branches.
	 */
	public static String commentaryCreditsName = "CommentaryCredits1";
	
	protected void stepFrame() 
	{
		// totalFrames is the static field shared with FadeAnimation2 and its subclasses. It is
		// reread each frame, so a threshold change during a fade changes the step.
		totalFrames = SimulatorDrawingEngine.getThreshold();
		// One-pass path: opacity is fixed at 100 and stop() is called after the loops.
		if(totalFrames < 1)
		{
			DebugLog.log("FadeAnimationAlt: totalFrames: " + totalFrames);
			totalFrames = 1;
			this.frameIndex++;
		    int currentFrame = isPaused() ? frameIndex : totalFrames - frameIndex;
		    int opacity = 100;
		    DebugLog.log("opacity: " + opacity);
		    for (int i = 1; i < listener.getIcons2().size(); i++)
		    {	//starting at one, the first icon is skipped
		    	StaticIcon icon = (StaticIcon)listener.getIcons2().get(i);
			     try 
			     {
			    	 if(icon == listener.findIconByName(commentaryCreditsName) && opacity > DiscMenuConfig.alphaNormal)
			    	 {	//the commentary credits icon never goes beyond normal alpha
			    		 icon.setOpacity(DiscMenuConfig.alphaNormal);
			    	 }
			    	 else if(icon.getAlpha() > opacity)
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
		    	if(b.isVisible())
		    	{
				     try 
				     {
				    		if(b.isHighlighted())
				    		{	//when the highlight is a disabled state use
				    			//AlphaDisabled instead of AlphaNormal
				    			DebugLog.log("button: " + b.getElementId() +" is disabled");
				    			if(opacity < DiscMenuConfig.alphaDisabled)
				    			{	//step normally up to alphaDisabled
				    				b.setOpacity(opacity);
				    			}
				    			else if(opacity > DiscMenuConfig.alphaDisabled)
				    			{	//set it exactly equal
				    				b.setOpacity(DiscMenuConfig.alphaDisabled);
				    			}
				    			else
				    			{	//set exactly equal as well
				    				b.setOpacity(DiscMenuConfig.alphaDisabled);
				    			}
				    			
				    		}
				    		else if(opacity < DiscMenuConfig.alphaNormal)
				    		{	//keep going up to normal
				    			b.setOpacity(opacity); 
				    		}
				    		else if(b.isSelected() || b.isActivated())
				    		{	//this button is selected, so it is not capped at normal
				    			b.setOpacity(opacity); 
				    		}
				    		else
				    		{	//exceed normal and this button isn't selected
				    			//so set exactly to normal
				    			b.setOpacity(DiscMenuConfig.alphaNormal); 
				    		}
				    		
				     } //try
				     catch (Exception e) 
				     {
				     } //catch(Exception)
		    	}
		    }//end for(i)

		    stop();
			
		}
		else
		{
		    this.frameIndex++;
		    int currentFrame = isPaused() ? frameIndex : totalFrames - frameIndex;
		    // e.g. totalFrames 6, frameIndex 2: unpaused gives 100*4/6 = 66, paused gives 100*2/6
		    // = 33. Integer division truncates.
		    int opacity = 100 * currentFrame / totalFrames;
		    DebugLog.log("opacity: " + opacity);
		    for (int i = 1; i < listener.getIcons2().size(); i++)
		    {	//starting at one, the first icon is skipped
		    	StaticIcon icon = (StaticIcon)listener.getIcons2().get(i);
		    	// NavBar icons keep whatever alpha they already have.
		    	if(icon.getElementId().startsWith("NavBar"))
		    	{	//leave this one alone
		    		continue;
		    	}
			     try 
			     {
			    	 // The four named icons, and any icon while opacity is at or below
			    	 // alphaNormal, only ever go down. They are never raised above their current
			    	 // alpha.
			    	 if(icon != listener.findIconByName(commentaryCreditsName)
			    			 && icon != listener.findIconByName("Title")
			    			 && icon != listener.findIconByName("SelectBottom")
			    			 && icon != listener.findIconByName("SelectTop")
			    			 && opacity > DiscMenuConfig.alphaNormal)
			    	 {	//all icons but the special ones are capped at normal alpha
			    		 icon.setOpacity(DiscMenuConfig.alphaNormal);
			    	 }
			    	 else if(icon.getAlpha() > opacity)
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

		    // Unlike the one-pass path, buttons here are updated even when not visible.
		    for (int i = 0; i < listener.getButtons().size(); i++)
		    {
		    	GraphicButton b = (GraphicButton)listener.getButtons().get(i);
			     try 
			     {
			    	 if(opacity < DiscMenuConfig.alphaNormal)
			    	 {
			    		 b.setOpacity(opacity); 
			    	 }
			    	 else if(b.isSelected() || b.isActivated() )
			    	 {	//selected buttons are not capped at normal
			    		 b.setOpacity(opacity); 
			    	 }
			    	 else
			    	 {
			    		 b.setOpacity(DiscMenuConfig.alphaNormal); 
			    	 }
			     } //try
			     catch (Exception e) 
			     {
			     } //catch(Exception)
		    }//end for(i)
		
		
		}//end else
	    // Both branches reach this. After the one-pass path frameIndex is at least 1, so refresh()
	    // runs there too.
	    if (frameIndex >= totalFrames)
	    {
	      listener.refresh();
	      stop();
	    }

	}//end stepFrame()

		
}//end FadeAnimationAlt class
