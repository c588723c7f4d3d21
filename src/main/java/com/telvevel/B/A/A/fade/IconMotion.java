/*
 * Moves and resizes menu thumbnail icons frame by frame toward target positions read from
 * SceneMenu.thumbRects when the class loads. The multi-icon animators measure per-frame offsets
 * once from the icons' current visible bounds. On each frame they call growStaticIcon first,
 * because it advances the shared frameCount that growIconRect and slideToStart test, then apply
 * the other helpers and refresh the menu. The counter and scale factors are static and shared by
 * every helper, so reset runs after each multi-icon animation, and two animations running at once
 * would share them.
 */
package com.telvevel.B.A.A.fade;

import java.awt.Rectangle;
import java.util.ArrayList;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.menu2.SceneMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;

public class IconMotion {
	
	static int frameCount = 0;
	/**
	 * Size factor that growStaticIcon applies to the start size; it begins at half and gains
	 * 0.5/threshold per call, reaching 1.0 after threshold calls.
	 */
	static double widthScale = 0.5;
	static double heightScale = 0.5;
	/**
	 * Size factor that growIconRect applies; it begins at full size and loses 0.5/threshold per
	 * call, e.g. 1.0, 0.9 … 0.5 with a threshold of 5.
	 */
	static double widthShrink = 1.0;
	static double heightShrink = 1.0;
	
	
	/**
	 * These are read once at class load, so thumbRects must already hold at least five entries
	 * then, and later changes to it are not seen.
	 */
	private static final int topY = SceneMenu.thumbRects[0].y;

	private static final int centerX = SceneMenu.thumbRects[1].x;

	private static final int centerY = SceneMenu.thumbRects[1].y;

	private static final int bottomY = SceneMenu.thumbRects[2].y;

	private static final int lowerY = SceneMenu.thumbRects[3].y;

	private static final int restY = SceneMenu.thumbRects[4].y;

	/**
	 * Integer division drops the remainder, so a distance of 100 over 8 frames moves each icon 12
	 * pixels per frame, 96 in total; a threshold of zero runs no frames.
	 */
	public static void animateIcons (Menu menu, ArrayList icons, int distance) {

		int threshold = SimulatorDrawingEngine.getThreshold();
		
		for (int loop=0; loop < threshold; loop++) {
			
			for (int i = 0; i < icons.size(); i++) {
				
				  StaticIcon p = (StaticIcon)icons.get(i);
				  
				    menu.applyBounds(p, shiftIconY(p, distance, threshold));
				  
			  }
			 menu.refresh();
		}
	}
	
	public static Rectangle shiftIconY (StaticIcon p, int distance, int threshold) {
		Rectangle rect = p.getVisibleBounds();
		rect.y += distance/threshold;
		return rect;
	}

	/**
	 * The step is truncated before the multiply: distance 95, threshold 9 and div 2 give 10 * 2 =
	 * 20 pixels left.
	 */
	public static Rectangle shiftButtonX (GraphicButton p, int distance, int div, int threshold) {
		Rectangle rect = p.getVisibleBounds();
		rect.x -= (distance/threshold)*div;
		return rect;
	}
	/**
	 * iconTwo grows back to its starting rectangle, iconOne shrinks to half size toward centerX
	 * and bottomY, iconThree slides from the bottomY row toward lowerY, and iconFour slides from
	 * restY toward centerY.
	 */
	public static void animateFourIcons (Menu menu, StaticIcon iconOne, StaticIcon iconTwo, StaticIcon iconThree, StaticIcon iconFour) {
		
		int threshold = SimulatorDrawingEngine.getThreshold();
		
		if(threshold <= 1){
			return;
		}
		
		// Offsets are taken before the loop, so every frame moves by the same fixed step instead
		// of a share of the remaining gap.
		int iconOneYNewPos = 
			iconThree.getVisibleBounds().y - iconOne.getVisibleBounds().y;
		int iconOneXNewPos =
			iconTwo.getVisibleBounds().x - iconOne.getVisibleBounds().x;
		
		// save the starting pics height and width
		int iconOneHeight = iconOne.getVisibleBounds().height;
		int iconOneWidth = iconOne.getVisibleBounds().width;
		
		// vertical movement for icon two 
		int iconTwoYNewPos = 
				iconOne.getVisibleBounds().y - iconTwo.getVisibleBounds().y;
		int iconTwoXNewPos = 
			iconTwo.getVisibleBounds().x - iconOne.getVisibleBounds().x;
		
		int iconTwoHeight = iconOne.getVisibleBounds().height;
		int iconTwoWidth = iconOne.getVisibleBounds().width;
		
		// vertical movement for rect
		int rectOneYNewPos = lowerY - bottomY;
		
		int rectTwoYNewPos = centerY - restY;
		
		StaticIcon p = iconOne;
		StaticIcon ic = iconTwo;
		StaticIcon rect = iconThree;
		StaticIcon rec = iconFour;
		
		// Runs threshold + 1 frames; frameCount equals threshold on the next-to-last one, where
		// the frame-count snaps fire.
		for (int loop=0; loop <= threshold; loop++) {
			try 
			{

				// Must stay first in the frame, since the later helpers compare the frameCount it
				// advances against threshold; each helper has its own catch so one failing icon
				// does not stop the others or the refresh.
				menu.applyBounds(ic, growStaticIcon(ic, iconTwoYNewPos , threshold, iconTwoXNewPos, iconTwoWidth, iconTwoHeight, true));
				
			}
			catch (Exception e)
			{
			}
			
			try 
			{
		   
				menu.applyBounds(p, growIconRect(p, iconOneYNewPos , threshold, iconOneXNewPos, iconOneWidth, iconOneHeight));
			}
			catch (Exception e)
			{
			}
			
			try
			{
				menu.applyBounds(rect, slideToStart(rect, rectOneYNewPos, threshold));
			}
			catch (Exception e)
			{
			}
				
			try
			{
				menu.applyBounds(rec, slideToBottom(rec, rectTwoYNewPos, threshold));
			}
			catch (Exception e)
			{
			}
			
		
			menu.refresh();
	}
		reset();
	}
	
/**
 * Same sequence without a fourth icon, except that iconOne heads for iconThree's x instead of
 * iconTwo's.
 */
public static void animateThreeIcons (Menu menu, StaticIcon iconOne, StaticIcon iconTwo, StaticIcon iconThree) {
		
		int threshold = SimulatorDrawingEngine.getThreshold();
		
		if(threshold <= 1){
			return;
		}
		
		int iconOneYNewPos = 
			iconThree.getVisibleBounds().y - iconOne.getVisibleBounds().y;
		int iconOneXNewPos =
			iconThree.getVisibleBounds().x - iconOne.getVisibleBounds().x;
		
		// save the starting pics height and width
		int iconOneHeight = iconOne.getVisibleBounds().height;
		int iconOneWidth = iconOne.getVisibleBounds().width;
		
		// vertical movement for icon two 
		int iconTwoYNewPos = 
				iconOne.getVisibleBounds().y - iconTwo.getVisibleBounds().y;
		int iconTwoXNewPos = 
			iconTwo.getVisibleBounds().x - iconOne.getVisibleBounds().x;
		
		int iconTwoHeight = iconOne.getVisibleBounds().height;
		int iconTwoWidth = iconOne.getVisibleBounds().width;
		
		// vertical movement for rect
		int rectOneYNewPos = lowerY - bottomY;
		
		StaticIcon p = iconOne;
		StaticIcon ic = iconTwo;
		StaticIcon rec = iconThree;
		
		
		for (int loop=0; loop <= threshold; loop++) {
			try 
			{

				menu.applyBounds(ic, growStaticIcon(ic, iconTwoYNewPos , threshold, iconTwoXNewPos, iconTwoWidth, iconTwoHeight, true));
				
			}
			catch (Exception e)
			{
			}
			
			try 
			{
		   
				menu.applyBounds(p, growIconRect(p, iconOneYNewPos , threshold, iconOneXNewPos, iconOneWidth, iconOneHeight));
			}
			catch (Exception e)
			{
			}
			
			try
			{
				menu.applyBounds(rec, slideToStart(rec, rectOneYNewPos, threshold));
			}
			catch (Exception e)
			{
			}
				
				
		
			menu.refresh();
	}
		reset();
	}

/**
 * Here iconOne travels the fixed span from topY to bottomY, and iconThree slides from restY toward
 * centerY.
 */
public static void animateSideIcons (Menu menu, StaticIcon iconOne, StaticIcon iconTwo, StaticIcon iconThree) {
	
	int threshold = SimulatorDrawingEngine.getThreshold();
	
	if(threshold <= 1){
		return;
	}
	
	int iconOneYNewPos = 
		bottomY - topY;
	int iconOneXNewPos =
		iconTwo.getVisibleBounds().x - iconOne.getVisibleBounds().x;
	
	// save the starting pics height and width
	int iconOneHeight = iconOne.getVisibleBounds().height;
	int iconOneWidth = iconOne.getVisibleBounds().width;
	
	// vertical movement for icon two 
	int iconTwoYNewPos = 
			iconOne.getVisibleBounds().y - iconTwo.getVisibleBounds().y;
	int iconTwoXNewPos = 
		iconTwo.getVisibleBounds().x - iconOne.getVisibleBounds().x;
	
	int iconTwoHeight = iconOne.getVisibleBounds().height;
	int iconTwoWidth = iconOne.getVisibleBounds().width;
	
	int rectTwoYNewPos = centerY - restY;
	
	
	StaticIcon p = iconOne;
	StaticIcon ic = iconTwo;
	StaticIcon rec = iconThree;
	
	for (int loop=0; loop <= threshold; loop++) {

		try 
		{

			menu.applyBounds(ic, growStaticIcon(ic, iconTwoYNewPos , threshold, iconTwoXNewPos, iconTwoWidth, iconTwoHeight, true));
			
		}
		catch (Exception e)
		{
		}
		
		try 
		{
	   
			menu.applyBounds(p, growIconRect(p, iconOneYNewPos , threshold, iconOneXNewPos, iconOneWidth, iconOneHeight));
		}
		catch (Exception e)
		{
		}
		
		
		
		try
		{
			menu.applyBounds(rec, slideToBottom(rec, rectTwoYNewPos, threshold));
		}
		catch (Exception e)
		{
		}
			
		
	
		menu.refresh();
}
	reset();
}
	
	
	
	/**
	 * Nothing here advances frameCount, so the snap in slideToStart fires only if the shared
	 * counter already stands at threshold or above.
	 */
	public static void animateIcon (Menu menu, StaticIcon p, int distance, int threshold) {
		menu.applyBounds(p, slideToStart(p, distance, threshold));
		menu.refresh();
	}
	
	/**
	 * From the frame where frameCount reaches threshold, the icon snaps to centerX, lowerY at half
	 * its starting size.
	 */
	public static Rectangle slideToStart (StaticIcon p, int distance, int threshold) {
		Rectangle rect = p.getBounds(true);
		rect.y += distance/threshold;
		if(frameCount >= threshold)
		{
			rect.x = centerX;
			rect.y = lowerY;
			rect.width = (int)(p.getAttribute("startW")*.5);
			rect.height = (int)(p.getAttribute("startH")*.5);
		}
		return rect;
	}
	
	/**
	 * A step landing exactly on centerY keeps its x and size; only passing below it snaps the icon
	 * to centerX, centerY at half its start size.
	 */
	public static Rectangle slideToBottom (StaticIcon p, int distance, int threshold) {
		Rectangle rect = p.getBounds(true);
		rect.y += distance/threshold;
		
		if (rect.y > centerY)
		{
    		rect.y = centerY;
    		rect.x = centerX;
    		rect.width  = (int)(p.getAttribute("startW")*.5);
			rect.height = (int)(p.getAttribute("startH")*.5);
    	}
		
		return rect;
	}
	
	public static Rectangle  growIconRect(StaticIcon sIcon, int yDistance, int threshold, int xDistance, int widthDistance, int heightDistance)
    {
    	Rectangle rect = sIcon.getBounds(true);
		rect.y += yDistance/threshold;
		
		if (rect.y > bottomY)
    	{
    		rect.y = bottomY;
    	}
		
		rect.x += xDistance/threshold;
		
    	if (rect.x > centerX)
    	{
    		rect.x = centerX;
    	}
    	
		// shrink towards half of the starting size
		widthShrink -= (((sIcon.getAttribute("startW")*.5)/sIcon.getAttribute("startW"))/threshold);
		heightShrink -= (((sIcon.getAttribute("startH")*.5)/sIcon.getAttribute("startH"))/threshold);
		
		rect.width  = (int)(sIcon.getAttribute("startW")*widthShrink);
		rect.height = (int)(sIcon.getAttribute("startH")*heightShrink);
    	
		
    	// Meeting any one target pins x, y and size together, so an icon that reaches centerX
    	// early also jumps to bottomY and half size.
    	if (rect.x == centerX || rect.y == bottomY ||  frameCount == threshold || rect.width == (int)(sIcon.getAttribute("startW")*.5) ||  rect.height == (int)(sIcon.getAttribute("startH")*.5))
    	{
    		rect.y = bottomY;
    		rect.x = centerX;
    		
    		rect.width  = (int)(sIcon.getAttribute("startW")*.5);
    		rect.height = (int)(sIcon.getAttribute("startH")*.5);
    		
    	}
		
    	return rect;
    	
    }
	
	public static Rectangle  growStaticIcon(StaticIcon sIcon, int yDistance, int threshold, int xDistance, int widthDistance, int heightDistance, boolean pips)
    {
		frameCount ++;
		
		Rectangle rect = sIcon.getBounds(true);
		rect.y += yDistance/threshold;
		
		// startY caps y from above and startX floors x, so the icon never moves past its recorded
		// start corner.
		if (rect.y > sIcon.getAttribute("startY"))
    	{
    		rect.y = sIcon.getAttribute("startY");
    	}
		
		rect.x -= xDistance/threshold;
		
    	if (rect.x < sIcon.getAttribute("startX"))
    	{
    		rect.x = sIcon.getAttribute("startX");
    	}
    	
		// grow back towards the starting size
		widthScale += (((sIcon.getAttribute("startW")*.5)/sIcon.getAttribute("startW"))/threshold);
		heightScale += (((sIcon.getAttribute("startW")*.5)/sIcon.getAttribute("startW"))/threshold);
		
		rect.width  = (int)(sIcon.getAttribute("startW")*widthScale);
		rect.height = (int)(sIcon.getAttribute("startH")*heightScale);
    	
		
    	// Reaching either start coordinate, the full size or the counted last frame sets the exact
    	// start rectangle, removing any rounding left by the truncated steps.
    	if (rect.y == sIcon.getAttribute("startY") || rect.x == sIcon.getAttribute("startX") || rect.width >= sIcon.getAttribute("startW") || rect.height >= sIcon.getAttribute("startH") || frameCount == threshold)
    	{
    		rect.x = sIcon.getAttribute("startX");
    		rect.y = sIcon.getAttribute("startY");
    		
    		rect.width  = sIcon.getAttribute("startW");
    		rect.height = sIcon.getAttribute("startH");
    		
    	}
		
		DebugLog.log("StaticIcon: " + sIcon.getElementId() +
		" StaticIcon.w: " + rect.width +
		" StaticIcon.h: " + rect.height);
    	return rect;
    	
    }
	/**
	 * Each multi-icon animator calls this after its loop; those that return early on a small
	 * threshold have changed nothing.
	 */
	private static void reset(){
		
		frameCount = 0;
		widthScale = 0.5;
		heightScale = 0.5;
		widthShrink = 1.0;
		heightShrink = 1.0;
	}
}
