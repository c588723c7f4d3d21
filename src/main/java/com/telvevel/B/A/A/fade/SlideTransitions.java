/*
 * Slides and resizes menu thumbnail icons over the drawing engine's threshold frames, toward
 * targets read from SceneMenu.thumbRects when the class loads. The multi-icon animators measure
 * per-frame offsets once. On each frame they call slideRectGrow first, since it advances the
 * shared static frameCount that slideRectCenter and slideRectToTop check, and they refresh the
 * menu afterward. reset restores the counter and scale factors after each multi-icon slide.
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

public class SlideTransitions {
	
	static int frameCount = 0;
	/**
	 * Growth factors for slideRectGrow, starting at half size.
	 */
	static double widthScale = 0.5;
	static double heightScale = 0.5;
	/**
	 * Shrink factors for slideRectCenter, starting at full size.
	 */
	static double widthShrink = 1.0;
	static double heightShrink = 1.0;
	
	/**
	 * Read once at class load; thumbRects needs at least five entries by then.
	 */
	private static final int centerX = SceneMenu.thumbRects[1].x;

	private static final int centerY = SceneMenu.thumbRects[1].y;

	private static final int topY = SceneMenu.thumbRects[2].y;

	private static final int edgeX = SceneMenu.thumbRects[3].x;

	private static final int restY = SceneMenu.thumbRects[4].y;

	/**
	 * slideRectDown subtracts the step, so a positive distance moves every icon up the screen; a
	 * failure on one icon is ignored so the rest still move.
	 */
	public static void animateIconList (Menu menu, ArrayList icons, int distance) {

		int threshold = SimulatorDrawingEngine.getThreshold();
		if(threshold <= 1){
			return;
		}
		for (int loop=0; loop < threshold; loop++) {
			
			for (int i = 0; i < icons.size(); i++) {
				
				StaticIcon p = (StaticIcon)icons.get(i);
				try {
					menu.applyBounds(p, slideRectDown(p, distance, threshold));
				}
				catch (Exception e) {
				}
			}
			
			menu.refresh();
		}
	}
	
	public static Rectangle shiftButtonRect (GraphicButton p, int distance, int div, int threshold) {
		Rectangle rect = p.getBounds(true);

		// The step is truncated: distance 50 over threshold 8 moves the button 6 pixels up.
		rect.y -= (distance/threshold);
		
		return rect;
		
	}
	
	public static void animateIconOne (Menu menu, StaticIcon p, int distance) {
		
		int threshold = SimulatorDrawingEngine.getThreshold();
		
		if(threshold <= 1){
			return;
		}
		for (int loop=0; loop < threshold; loop++) {
			
				try {
					
					  menu.applyBounds(p, slideRectDown(p, distance, threshold));
				}
				catch (Exception e) {
				}
			
			menu.refresh();
		}
	}
	
	/**
	 * p shrinks toward centerX, centerY, ic grows back to its recorded start, and rect rises by
	 * its gap to ic until it reaches topY.
	 */
	public static void animateThreeSlide (Menu menu,StaticIcon p, StaticIcon ic, StaticIcon rect, int distance, boolean heading) 
	{
		int threshold = SimulatorDrawingEngine.getThreshold();
		if(threshold <= 1){
			return;
		}
		// With p at y 300, centerY 100 and threshold 10, p rises 20 pixels per frame.
		int yDistance = p.getVisibleBounds().y - centerY;
		
		// The 2nd icon needs to be move the minimum
		// to line up with the left edge
		int xDistance = ic.getVisibleBounds().x - p.getVisibleBounds().x;
		
	    // The 3rd icon needs to be move the minimum
		// to line up with the edges y
		int yDistance2 = ic.getVisibleBounds().y - p.getVisibleBounds().y;
		
		// The 3rd icon needs to be move the minimum
		// to line up with the edges x
		int xDistance2 = ic.getVisibleBounds().x - p.getVisibleBounds().x;		

	    // The 4th rectangle needs to be move the minimum
		// to line up with the edges y
		int yDistance3 = rect.getVisibleBounds().y - ic.getVisibleBounds().y;

		// Runs threshold + 1 frames; frameCount equals threshold on the next-to-last one.
		for (int loop=0; loop <= threshold; loop++) {
			
			try 
			{

				// Kept first so frameCount is current when slideRectCenter and slideRectToTop test
				// it.
				menu.applyBounds(ic, slideRectGrow(ic, yDistance2 , threshold, xDistance2, true));
				
			}
			catch (Exception e)
			{
			}
			try
			{
				menu.applyBounds(p, slideRectCenter(p, yDistance , threshold, xDistance));
			}
			catch (Exception e)
			{
			}

			try
			{
				menu.applyBounds(rect, slideRectToTop(rect, yDistance3, threshold));
			}
			catch (Exception e)
			{
			}
				
				
		
			menu.refresh();
	}
		
		reset();
	}
	
/**
 * p moves to the center and rect grows back, while yRect moves by the gap between r2Crect and
 * s5Crect and zRect rises by the gap between s4Crect and r3Crect toward topY.
 */
public static void animateFourSlide (Menu menu, StaticIcon p, StaticIcon rect, StaticIcon yRect, StaticIcon zRect, Rectangle sCrect, Rectangle r2Crect, Rectangle r3Crect, Rectangle s4Crect, Rectangle s5Crect) 
{
		int threshold = SimulatorDrawingEngine.getThreshold();
		
		if(threshold <= 1){
			return;
		}

		int yDistance = p.getVisibleBounds().y - (yRect.getVisibleBounds().y);
	    
	    // The 2nd icon needs to be move the minimum
		// to line up with the left edge
		
		int xDistance = rect.getVisibleBounds().x - p.getVisibleBounds().x;
				
		int yDistance2 = rect.getVisibleBounds().y - p.getVisibleBounds().y;
		
		// The 3rd icon needs to be move the minimum
		// to line up with the edges x
		
		int xDistance2 = rect.getVisibleBounds().x - p.getVisibleBounds().x;		
		
	    // The 4th rectangle needs to be move the minimum
		// to line up with the edges y
		
		int yDistance3 = r2Crect.y - s5Crect.y;
		
		int yDistance4 = s4Crect.y - r3Crect.y;

		// Runs exactly threshold frames, so the last slideRectGrow call leaves frameCount equal to
		// threshold and triggers the snaps in the helpers that test it.
		for (int loop=0; loop < threshold; loop++){
				
			try 
			{

				menu.applyBounds(rect, slideRectGrow(rect, yDistance2 , threshold, xDistance2, true));
				
			}
			catch (Exception e)
			{
			}
			try
			{
				menu.applyBounds(p, slideRectCenter(p, yDistance , threshold, xDistance));
			}
			catch (Exception e)
			{
			}

			try
			{
				menu.applyBounds(yRect, slideRectDown(yRect, yDistance3, threshold));
			}
			catch (Exception e)
			{
			}
				
			try
			{
				menu.applyBounds(zRect, slideRectToTop(zRect, yDistance4, threshold));
			}
			catch (Exception e)
			{
			}
				
				
			menu.refresh();

		}
		
		reset();
}
/**
 * rect moves by the caller's distance rather than a measured gap, and failures are logged instead
 * of dropped.
 */
public static void animateSlideUp (Menu menu, StaticIcon p, StaticIcon ic, StaticIcon rect, int distance) {
		
	int threshold = SimulatorDrawingEngine.getThreshold();
	
	if(threshold <= 1){
		return;
	}
	int yDistance = p.getVisibleBounds().y - (centerY);
	
	int xDistance = rect.getVisibleBounds().x - p.getVisibleBounds().x;
	
	int yDistance2 = ic.getVisibleBounds().y - p.getVisibleBounds().y;
	
	// The 3rd icon needs to be move the minimum
	// to line up with the edges x
	
	int xDistance2 = ic.getVisibleBounds().x - p.getVisibleBounds().x;		

	for (int loop=0; loop < threshold; loop++) {
		try {
			menu.applyBounds(ic, slideRectGrow(ic, yDistance2*1 , threshold, xDistance2, true));

		}
		catch (Exception e) {
			DebugLog.log("animateCH15 Exception: " + e);

		}
		
		try {
			
			menu.applyBounds(p, slideRectCenter(p, yDistance, threshold, xDistance));

		}
		catch (Exception e) {
			DebugLog.log("animateCH15 Exception: " + e);

		}
		
		try {
			menu.applyBounds(rect, slideRectDown(rect, distance, threshold));
			
		}
		catch (Exception e) {
			DebugLog.log("animateCH15 Exception: " + e);

		}
		menu.refresh();
	}
	
	reset();
}

	public static Rectangle slideRectDown (StaticIcon p, int distance, int threshold) {
		Rectangle rect = p.getBounds(true);
		rect.y -= (distance/threshold);
		
		return rect;
	}
	
	public static Rectangle  slideRectToTop (StaticIcon p, int distance, int threshold) {
		Rectangle rect = p.getBounds(true);
		rect.y -= distance/threshold;
		

		// Snaps to topY and centerX once the icon passes above topY or the shared counter equals
		// threshold.
		if(rect.y < topY || frameCount == threshold)
		{
			rect.y = topY;
			rect.x = centerX;
		}
		return rect;
	}
	
	public static Rectangle  slideRectCenter (StaticIcon sIcon, int yDistance, int threshold, int xDistance)
    {
    	Rectangle rect = sIcon.getBounds(true);
		// y is floored at centerY and x capped at centerX, so the icon moves up and right and
		// never overshoots the center slot.
		rect.y -= yDistance/threshold;
		
    	if (rect.y < centerY)
    	{
			rect.y = centerY;
    	}
    	
    	// Pull left and up as it goes to center
    	rect.x += xDistance/threshold;
		
    	if(rect.x > centerX){
    		rect.x = centerX;
    	}
    	
		// shrink towards half of the starting size
		widthShrink -= (((sIcon.getAttribute("startW")*.5)/sIcon.getAttribute("startW"))/threshold);
		heightShrink -= (((sIcon.getAttribute("startH")*.5)/sIcon.getAttribute("startH"))/threshold);
		
		rect.width  = (int)(sIcon.getAttribute("startW")*widthShrink);
		rect.height = (int)(sIcon.getAttribute("startH")*heightShrink);
    	
    	// Meeting any one target pins the icon to the center at half its start size; startW 300
    	// gives width 150.
    	if ( frameCount == threshold || rect.y == centerY || rect.x  == centerX || rect.width == (int)(sIcon.getAttribute("startW")*.5) ||  rect.height == (int)(sIcon.getAttribute("startH")*.5))
    	{
    		DebugLog.log("HSlideUp.incrementPositionCenterToTop() - Complete");
    		
    		rect.x = centerX;
    		rect.y = centerY;
    		
    		rect.width  = (int)(sIcon.getAttribute("startW")*.5);
    		rect.height = (int)(sIcon.getAttribute("startH")*.5);
    		
    	}
		
    	return rect;
    	
    }
	
	public static Rectangle  slideRectGrow(StaticIcon sIcon, int yDistance, int threshold, int xDistance, boolean bgPics)
    {
		frameCount++;
		
		// startW/startW*.5 is evaluated left to right, so for a nonzero startW each call adds
		// 0.5/threshold; with threshold 5 the factor steps 0.6, 0.7 … 1.0.
		widthScale += (((sIcon.getAttribute("startW"))/sIcon.getAttribute("startW")*.5)/threshold);
		heightScale += (((sIcon.getAttribute("startH"))/sIcon.getAttribute("startH")*.5)/threshold);
		
    	Rectangle rect = sIcon.getBounds(true);
		
		rect.x -= xDistance/threshold;
		
		// startX and startY are floors, so the icon moves left and up but never past its start
		// corner.
		if (rect.x < sIcon.getAttribute("startX"))
    	{
			rect.x = sIcon.getAttribute("startX");
    	}
    	
		rect.y -= yDistance/threshold;
    	
		if (rect.y < sIcon.getAttribute("startY"))
    	{
			rect.y = sIcon.getAttribute("startY");
    	}
		
		rect.width  = (int)(sIcon.getAttribute("startW")*widthScale);
		rect.height = (int)(sIcon.getAttribute("startH")*heightScale);
    	
    	// Reaching startY, the counted last frame or the full height sets the exact start
    	// rectangle, clearing rounding from the truncated steps.
    	if ( rect.y == sIcon.getAttribute("startY") || frameCount == threshold || rect.height == sIcon.getAttribute("startH") )
    	{
    		rect.x = sIcon.getAttribute("startX");

    		rect.y = sIcon.getAttribute("startY");
    		
    		rect.width  = sIcon.getAttribute("startW");
    		rect.height = sIcon.getAttribute("startH");
    		
    	}
    	
    	return rect;
    	
    }
    
    
	private static void reset(){
		
		frameCount = 0;
		widthScale = 0.5;
		heightScale = 0.5;
		widthShrink = 1.0;
		heightShrink = 1.0;
	}
}
