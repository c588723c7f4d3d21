package com.telvevel.B.A.A.fade;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

/**
 * moveStep and adjustAmount are static and persist across buttons and calls. Only one slide should
 * run at a time.
 */
public class HorizontalSlideAnimator 
{
	static GraphicButton tempHandle = null;
	
	private static int moveStep = 0;
	private static int adjustAmount = 0;
	private static int targetX = 0;
	private static int limitX  = 0;
	private static boolean useForce = false;
	
	public static void animateSlideRight(Menu sceneMenu, ArrayList buttons, ArrayList listStart, ArrayList listEnd, int midX, int maxTheoreticalX)
	{
		targetX = midX;//the point at which we stop moving right and turn back to the left
		limitX  = maxTheoreticalX;//the x boundary at the very end of the image - width
		
		// e.g. threshold 6 gives 12 frames, or 13 with more than 4 buttons, which also forces the
		// exact end x on the last frame.
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold() * 2;
		
		if(buttons.size() > 4)
		{
			totalFrames++;
			useForce = true; //force the end position on the last frame
		}
		else 
		{
			useForce = false;
		}
		

		// listStart and listEnd are indexed alongside buttons and must be at least as long.
		// Nothing here catches exceptions, so a failure ends the slide part way.
		for(int i = 0; i < totalFrames; i++)
		{
			for(int j = 0; j < buttons.size(); j++)
			{
				GraphicButton h = (GraphicButton)buttons.get(j);
				Rectangle startRect = (Rectangle)listStart.get(j);
				Rectangle endRect = (Rectangle)listEnd.get(j);
				
				Rectangle slideRectangle = computeRightSlide(h, startRect, endRect, i, totalFrames);

				sceneMenu.applyBounds(h, slideRectangle);
			}//end for(j)
			sceneMenu.refresh();
		}//end for
	}//end animateSlideRight()
	
	
	public static Rectangle computeRightSlide(GraphicButton h, Rectangle startRect, Rectangle endRect, int currentFrame, int totalFrames)
	{
		Rectangle buttonRect = h.getBounds(true);
		int startX = startRect.x;
		
		
			if(endRect.x > startX)
			{
				moveStep = (endRect.x - startRect.x) / totalFrames;
				buttonRect.x += moveStep;
				
				if(currentFrame == totalFrames - 1)
				{
					if(useForce)
					{
						DebugLog.log("Force set X");
						buttonRect.x = endRect.x;
					}
				}

			}
			else
			{
				//at some point during slide right we have to turn around and slide back left
				
				//we havent gotten to the point where we need to turn back left
				if(currentFrame <= totalFrames / 2)
				{
					// Adds (frame + 1) steps to the current bounds, so the movement speeds up: 1,
					// 2, 3 steps on frames 0, 1, 2. The step is this button's way to limitX, so it
					// gets there by the turn.
					moveStep = (limitX - startX) / totalFrames;
					buttonRect.x += moveStep * (currentFrame + 1);
				}
				else//we need to go back left
				{
					// Once x reaches limitX the button jumps to targetX minus its width. The step is
					// worked out for this button from that jump point.
					if(buttonRect.x >= limitX)
					{
						buttonRect.x = targetX - buttonRect.width;
					}
					// Only reached when totalFrames is at least 3, so the divisor is never 0.
					// e.g. end 400, x 300, 12 frames: 100 / 6 = 16.
					adjustAmount = (endRect.x - (targetX - buttonRect.width)) / (totalFrames / 2);
					
					DebugLog.log("currentFrame = " + currentFrame);
					DebugLog.log("adjustedAmountOfPixelsToMove = " + adjustAmount);

					buttonRect.x += adjustAmount;

					DebugLog.log("rect.x = " + buttonRect.x);
				
				}//end else
				if(currentFrame == totalFrames - 1)
				{
					if(useForce)
					{
						buttonRect.x = endRect.x;
					}
				}
				
				
			}//end else
		
		
		return buttonRect;
		
	}//end computeRightSlide()
	
	
	
	
	
	/**
	 * Mirror of animateSlideRight with the same frame count and force rule.
	 */
	public static void animateSlideLeft(Menu sceneMenu, ArrayList buttons, ArrayList listStart, ArrayList listEnd, int midX, int maxTheoreticalX)
	{
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold() * 2;
		
		limitX  = maxTheoreticalX;//the x boundary at the very end of the image - width
		targetX = midX;//the point at which we stop moving left and turn back to the right

		if(buttons.size() > 4)
		{
			totalFrames++;
			useForce = true; //force the end position on the last frame
		}
		else 
		{
			useForce = false;
		}
		
		
		
		for(int i = 0; i < totalFrames; i++)
		{
			for(int j = 0; j < buttons.size(); j++)
			{
				GraphicButton h = (GraphicButton)buttons.get(j);
				Rectangle startRect = (Rectangle)listStart.get(j);
				Rectangle endRect = (Rectangle)listEnd.get(j);
				
				Rectangle slideRectangle = computeLeftSlide(h, startRect, endRect, i, totalFrames);
				
				sceneMenu.applyBounds(h, slideRectangle);
			}//end for(j)
			sceneMenu.refresh();
		}//end for
	}
	
	public static Rectangle computeLeftSlide(GraphicButton h, Rectangle startRect, Rectangle endRect, int currentFrame, int totalFrames)
	{
		Rectangle buttonRect = h.getBounds(true);
		int startX = startRect.x;
		
		
			if(endRect.x < startX)
			{
				moveStep = (startRect.x - endRect.x) / totalFrames;
				buttonRect.x -= moveStep;

				if(currentFrame == totalFrames - 1)
				{
					if(useForce)
					{
						buttonRect.x = endRect.x;
					}
				}

			}
			else
			{
				//at some point during slide left we have to turn around and slide back right
				
				//we havent gotten to the point where we need to turn back right
				if(currentFrame <= totalFrames / 2)
				{
					moveStep = (startX + buttonRect.width - targetX) / totalFrames;
					buttonRect.x -= moveStep * (currentFrame + 1);
				}
				else//we need to go back right
				{
					// Mirror of the right slide: once the right edge drops to targetX, the button
					// jumps to limitX.
					if(buttonRect.x + buttonRect.width <= targetX)
					{
						buttonRect.x = limitX;
					}
					adjustAmount = (limitX - endRect.x) / (totalFrames / 2);
					
					buttonRect.x -= adjustAmount;
					
				
				}//end else
				if(currentFrame == totalFrames - 1)
				{
					if(useForce)
					{
						DebugLog.log("Force set X");
						buttonRect.x = endRect.x;
					}
				}
				
			}//end else
		
		
		return buttonRect;
		
	}//end computeLeftSlide()

	
	
}//end HorizontalSlideAnimator class
