/*
 * Moves and resizes menu icons and buttons frame by frame, running every frame in a loop before it
 * returns. Each animate method reads the frame count from SimulatorDrawingEngine.getThreshold().
 * It then computes a new rectangle per element from that element's current bounds, applies it
 * through Menu.applyBounds, and refreshes the menu once per frame. The compute methods share
 * static progress state. computeExpandFromCenter advances frameCount and the grow scales,
 * computeCenterToTop shrinks the factors, and the drop methods read frameCount to snap on the last
 * frame. The multi-sprite animations call resetState() at the end so the next run starts from the
 * initial values.
 */
package com.telvevel.B.A.A.fade;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.menu2.SceneMenu;

public class SlideAnimator 
{
	/**
	 * Progress shared across calls: frameCount counts computeExpandFromCenter calls, the scales
	 * grow from half size, and the factors shrink from full size. resetState() restores these
	 * starting values.
	 */
	static int frameCount = 0;
	static double widthScale = 0.5;
	static double heightScale = 0.5;
	static double widthFactor = 1.0;
	static double heightFactor = 1.0;

	/**
	 * Fixed end positions taken from SceneMenu.thumbRects entries 1 to 4 when this class is first
	 * loaded.
	 */
	private final static int centerX = SceneMenu.thumbRects[1].x;
	private final static int centerY = SceneMenu.thumbRects[1].y;
	private final static int topY    = SceneMenu.thumbRects[2].y;
	private final static int leftX   = SceneMenu.thumbRects[3].x;
	private final static int bottomY = SceneMenu.thumbRects[4].y;
	
	public static void animateHandles(Menu sceneMenu, ArrayList handles, int distance)
	{	//moves all handles up
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold();
		//nothing to animate with a single frame or less
		if(totalFrames <= 1)
		{
			return;
		}	
		
		Rectangle moveRect = null;
		// Each frame moves every handle once and then repaints the menu once, so all handles move
		// together.
		for(int i = 0; i < totalFrames; i++)
		{
			for(int j = 0; j < handles.size(); j++)
			{
				GraphicButton h = (GraphicButton)handles.get(j);
				// A handle that fails is skipped for this frame, and the others still move.
				try
				{
					moveRect = handleRectangle(h, distance, i, totalFrames);
					sceneMenu.applyBounds(h, moveRect);
				}
				catch(Exception e){}
			}//end for(j)
			sceneMenu.refresh();
			
		}//end for
		
	}//end animateHandles
	
	
	public static Rectangle handleRectangle(GraphicButton h, int distance, int index, int totalFrames)
	{
		
		Rectangle moveRect = h.getBounds(true);
		
		// Moves up from the current bounds, so the steps add up. Integer division drops the
		// remainder: distance 100 over 6 frames moves 16 per frame, 96 in all.
		moveRect.y -= (distance / totalFrames);
		
		return moveRect;
	}//end handleRectangle()
	
	

	public static void animateSprite(Menu sceneMenu, StaticIcon spriteIcon, int distance)
	{
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold();
		//nothing to animate with a single frame or less
		if(totalFrames <= 1)
		{
			return;
		}
		
		for(int i = 0; i < totalFrames; i++)
		{
			StaticIcon s = spriteIcon;
			try
			{
				// Only computeExpandFromCenter advances frameCount. Here the drop therefore ends
				// by crossing bottomY, unless frameCount already equals totalFrames.
				sceneMenu.applyBounds(s, computeDropPosition(s, distance, totalFrames));
			}
			catch(Exception e)
			{
			}
			sceneMenu.refresh();
			
		}//end for
		
	}//end animateSprite()
	
	
	public static void animateThreeSprites(Menu sceneMenu, StaticIcon spriteIcon3, StaticIcon spriteIcon2, StaticIcon spriteIcon1, int distance, boolean bLoadState)
	{
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold();
		//nothing to animate with a single frame or less
		if(totalFrames <= 1)
		{
			return;
		}
		
		
		int moveYUp = 0;
		int moveXLeft = 0;
		
		int moveYUp2 = 0;
		int moveXLeft2 = 0;
		
		int moveYDown = 0;
		
		StaticIcon currentIcon3 = spriteIcon3;
		StaticIcon currentIcon2 = spriteIcon2;
		StaticIcon currentIcon1 = spriteIcon1;
		

		// Distances are measured once from the starting bounds, before any frame moves the icons.
		// The compute methods divide them by totalFrames to get the per-frame step.
		moveYUp = spriteIcon3.getBounds(true).y - centerY;
		
		moveXLeft = spriteIcon2.getBounds(true).x - spriteIcon3.getBounds(true).x;
		
		moveYUp2 = spriteIcon2.getBounds(true).y - spriteIcon3.getBounds(true).y;
		
		moveXLeft2 = spriteIcon2.getBounds(true).x - spriteIcon3.getBounds(true).x;
		
		moveYDown = spriteIcon1.getBounds(true).y - spriteIcon2.getBounds(true).y;

		//center to top, top to bottom and expand to startX
		for(int i = 0; i <= totalFrames; i++)
		{
			// The loop runs totalFrames + 1 times. The expand step comes first in each frame
			// because it advances frameCount, which the other compute methods compare with
			// totalFrames. With 4 frames, frameCount reaches 4 on i = 3, and the shrink and drop
			// snap to their end positions on that frame.
			try
			{
				sceneMenu.applyBounds(currentIcon2, computeExpandFromCenter(currentIcon2, moveYUp2, totalFrames, moveXLeft2, true));
			}
			catch(Exception e){}
			
			try
			{
				sceneMenu.applyBounds(currentIcon3, computeCenterToTop(currentIcon3, moveYUp, totalFrames, moveXLeft));
			}
			catch(Exception e){}
			
			try
			{
				sceneMenu.applyBounds(currentIcon1, computeDropPositionAlt(currentIcon1, moveYDown, totalFrames));
			}
			catch(Exception e){}
			
			sceneMenu.refresh();
		}//end for
		
		// Restores the shared scales and frameCount so the next animation starts at half size and
		// frame zero. Because each call has its own catch, this still runs when a frame fails.
		resetState();
		
	}//end animateThreeSprites()
	
	
	public static void animateFourSprites(Menu sceneMenu, StaticIcon spriteIcon4, StaticIcon spriteIcon3, StaticIcon spriteIcon2, StaticIcon spriteIcon1, Rectangle h1, Rectangle h2, Rectangle h3, Rectangle h4, Rectangle center)
	{
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold();
		//nothing to animate with a single frame or less
		if(totalFrames <= 1)
		{
			return;
		}
		
		
		int moveYUp = 0;
		int moveXLeft = 0;
		
		int moveYUp2 = 0;
		int moveXLeft2 = 0;
		
		int moveYDown = 0;
		int moveYDown2 = 0;

		StaticIcon currentIcon4 = spriteIcon4;
		StaticIcon currentIcon3 = spriteIcon3;
		StaticIcon currentIcon2 = spriteIcon2;
		StaticIcon currentIcon1 = spriteIcon1;

		moveYUp = spriteIcon4.getBounds(true).y - spriteIcon2.getBounds(true).y;
		
		moveXLeft = spriteIcon3.getBounds(true).x - spriteIcon4.getBounds(true).x;
		
		moveYUp2 = spriteIcon3.getBounds(true).y - spriteIcon4.getBounds(true).y;
		
		moveXLeft2 = spriteIcon3.getBounds(true).x - spriteIcon4.getBounds(true).x;
		
		// The two dropping sprites take their vertical distances from the given rectangles, not
		// from the icons' bounds: sprite 2 travels h2.y - center.y and sprite 1 travels h4.y -
		// h3.y.
		moveYDown = h2.y - center.y;

		moveYDown2 = h4.y - h3.y;
		
		//center to top, top to bottom and expand to startX
		for(int i = 0; i <= totalFrames; i++)
		{
			
				// Same order as the three-sprite version: the expanding icon comes first so that
				// frameCount is current for the others.
				try
				{
					sceneMenu.applyBounds(currentIcon3, computeExpandFromCenter(currentIcon3, moveYUp2, totalFrames, moveXLeft2, true));
				}
				catch(Exception e){}

				try
				{
					sceneMenu.applyBounds(currentIcon4, computeCenterToTop(currentIcon4, moveYUp, totalFrames, moveXLeft));
				}
				catch(Exception e){}
				
				try
				{
					sceneMenu.applyBounds(currentIcon2, computeDropPosition(currentIcon2, moveYDown, totalFrames));
				}
				catch(Exception e){}
				
				try
				{
					sceneMenu.applyBounds(currentIcon1, computeDropPositionAlt(currentIcon1, moveYDown2, totalFrames));
				}
				catch(Exception e){}
			
			sceneMenu.refresh();
			
		}//end for
		
		
		resetState();
		
	}//end animateFourSprites()

	
	public static void animateSpritesCh15(Menu sceneMenu, StaticIcon spriteIcon3, StaticIcon spriteIcon2, StaticIcon spriteIcon1, int distance)
	{
		int totalFrames = com.telvevel.drawing.SimulatorDrawingEngine.getThreshold();
		//nothing to animate with a single frame or less
		if(totalFrames <= 1)
		{
			return;
		}
		
		
		int moveYUp = 0;
		int moveXLeft = 0;
		
		int moveYUp2 = 0;
		int moveXLeft2 = 0;

		StaticIcon currentIcon3 = spriteIcon3;
		StaticIcon currentIcon2 = spriteIcon2;
		StaticIcon currentIcon1 = spriteIcon1;

		moveYUp = spriteIcon3.getBounds(true).y - centerY;
		
		moveXLeft = spriteIcon1.getBounds(true).x - spriteIcon3.getBounds(true).x;
		
		moveYUp2 = spriteIcon2.getBounds(true).y - spriteIcon3.getBounds(true).y;
		
		moveXLeft2 = spriteIcon2.getBounds(true).x - spriteIcon3.getBounds(true).x;
		
		//center to top, top to bottom and expand to startX
		for(int i = 0; i <= totalFrames; i++)
		{

			// Unlike the other sequences, failures here are logged. Sprite 1 drops by the caller's
			// distance rather than a measured one.
			try
			{
				sceneMenu.applyBounds(currentIcon2, computeExpandFromCenter(currentIcon2, moveYUp2, totalFrames, moveXLeft2, true));
			}
			catch(Exception e)
			{
				DebugLog.log("animateCH15 Exception: " + e);
			}
			
			try
			{
				sceneMenu.applyBounds(currentIcon3, computeCenterToTop(currentIcon3, moveYUp, totalFrames, moveXLeft));
			}
			catch(Exception e)
			{
				DebugLog.log("animateCH15 Exception: " + e);
			}
			
			try
			{
				sceneMenu.applyBounds(currentIcon1, computeDropPosition(currentIcon1, distance, totalFrames));
			}
			catch(Exception e)
			{
				DebugLog.log("animateCH15 Exception: " + e);
			}
			

			sceneMenu.refresh();
		}//end for
		
		resetState();
		
	}//end animateSpritesCh15()

	
	//all of the rectangle computing, position and size changes go here
	
	public static Rectangle computeDropPosition(StaticIcon s, int distance, int totalFrames)
	{
		
		Rectangle moveRect = s.getBounds(true);
		
		moveRect.y -= (distance / totalFrames);
		
		// Snaps to the fixed bottom slot, with x at centerX, once y falls below bottomY or on the
		// frame where frameCount equals totalFrames. This way, rounding loss in the step cannot
		// leave the icon short.
		if(moveRect.y < bottomY
				|| frameCount == totalFrames)
		{
			moveRect.y = bottomY;
			moveRect.x = centerX;
		}
		
		return moveRect;
		
	}//end computeDropPosition()
	
	public static Rectangle computeDropPositionAlt(StaticIcon s, int distance, int totalFrames)
	{
		
		Rectangle moveRect = s.getBounds(true);
		
		moveRect.y -= (distance / totalFrames);
		
		// Works like computeDropPosition, but the end slot is topY.
		if(moveRect.y < topY
				|| frameCount == totalFrames)
		{
			moveRect.y = topY;
			moveRect.x = centerX;
		}
		
		return moveRect;
		
	}//end computeDropPositionAlt()
	
	
	
	public static Rectangle computeCenterToTop(StaticIcon s, int yDistance, int totalFrames, int xDistance)
	{
		
		Rectangle moveRect = s.getBounds(true);
		
		//move up until centerY is reached
		moveRect.y -= (yDistance / totalFrames);
		// Clamps at centerY, and below at centerX, so a step cannot overshoot. Integer division
		// can still leave the icon short, which the snap further down covers.
		if(moveRect.y < centerY)
		{
			moveRect.y = centerY;
		}
		
		
		
		//move right until centerX is reached
		moveRect.x += (xDistance / totalFrames);;
		if(moveRect.x > centerX)
		{
			moveRect.x = centerX;
		}
		
		
		
		//shrink towards half of the start size
		widthFactor -= s.getAttribute("startW") * 0.5 / s.getAttribute("startW") / totalFrames;
		
		// Each call takes 0.5 / totalFrames off both factors, since startW * 0.5 / startW is 0.5.
		// With 4 frames they go 0.875, 0.75, 0.625, 0.5, so calling this once per frame reaches
		// half size on the last frame.
		heightFactor -= s.getAttribute("startH") * 0.5 / s.getAttribute("startH") / totalFrames;

		moveRect.width = (int)(s.getAttribute("startW") * widthFactor); 
		
		moveRect.height = (int)(s.getAttribute("startH") * heightFactor); 
		
		// Any one end condition snaps all four values, so reaching centerY or half width first
		// ends the move on every axis at once.
		if(
				frameCount == totalFrames
				|| moveRect.y == centerY
				|| moveRect.x == centerX
				|| moveRect.width == (int)(s.getAttribute("startW") * 0.5)
				|| moveRect.height == (int)(s.getAttribute("startH") * 0.5)
				)
		{
			DebugLog.log("HSlideUp.incrementPositionCenterToTop() - Complete");
			
			//set straight to the end position
			moveRect.x = centerX;
			moveRect.y = centerY;
			moveRect.width = (int)(s.getAttribute("startW") * 0.5); 
			moveRect.height = (int)(s.getAttribute("startH") * 0.5);
		}
		
		return moveRect;
		
	}//end computeCenterToTop()

	
	public static Rectangle computeExpandFromCenter(StaticIcon s, int yDistance, int totalFrames, int xDistance, boolean bY)
	{
		// Counting here, before the other compute methods run in the same frame, is what lets them
		// detect the last frame. Call this once per frame per animation, or the count runs ahead.
		frameCount++;
		
		//grow towards the start size
		widthScale += s.getAttribute("startW") 
		/
		s.getAttribute("startW") 
		*
		.50 / totalFrames;
		
		// Each call adds 0.5 / totalFrames to both scales, since a nonzero size divided by itself
		// is 1. Starting from 0.5 with 4 frames they go 0.625, 0.75, 0.875, 1.0, reaching the
		// start size on the last frame.
		heightScale += s.getAttribute("startH")
		/
		s.getAttribute("startH") 
		*
		.50 / totalFrames;
		
		
		Rectangle moveRect = s.getBounds(true);
		//move left and up until the start position is reached
		moveRect.x -= xDistance / totalFrames;
		// Clamped so the icon never passes its stored start position, read from the startX and
		// startY attributes.
		if(moveRect.x < s.getAttribute("startX"))
		{
			moveRect.x = s.getAttribute("startX");
		}
		moveRect.y -= yDistance / totalFrames;
		if(moveRect.y < s.getAttribute("startY"))
		{
			moveRect.y = s.getAttribute("startY");
		}
		
		moveRect.width = (int)(s.getAttribute("startW") * widthScale);
		
		moveRect.height = (int)(s.getAttribute("startH") * heightScale);
		
		// Snaps to the full start bounds once y reaches startY, the height reaches startH, or the
		// last frame arrives.
		if( moveRect.y == s.getAttribute("startY") 
				|| frameCount == totalFrames 
				|| (moveRect.height == s.getAttribute("startH")) 
				)
		{
			//set straight to the start bounds
			moveRect.x = s.getAttribute("startX");
			moveRect.y = s.getAttribute("startY");
			moveRect.width = s.getAttribute("startW");
			moveRect.height = s.getAttribute("startH");
		}
		
		return moveRect;
		
	}//end computeExpandFromCenter()
	
	
	/**
	 * Only the multi-sprite animations call this. animateHandles and animateSprite never change
	 * the shared state.
	 */
	private static void resetState()
	{
		frameCount = 0;
		widthScale = 0.5;
		heightScale = 0.5;
		widthFactor = 1.0;
		heightFactor = 1.0;
	}//end resetState()
	

}// end SlideAnimator
