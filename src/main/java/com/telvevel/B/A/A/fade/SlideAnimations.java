/*
 * Computes per-frame bounds that move buttons and StaticIcons by a fixed share of a distance each
 * frame, toward slots taken once at class load from SceneMenu.thumbRects indexes 1 to 4. Each
 * animate method reads the frame count from SimulatorDrawingEngine.getThreshold(), returns at once
 * when it is 1 or less, and otherwise runs every frame inside one call, applying bounds through
 * Menu.applyBounds and repainting with Menu.refresh. The multi-sprite loops call expandSpriteSlide
 * first in each frame, because it alone advances the static frameCount that the other helpers
 * compare with max to snap to their end rectangles, and they finish with resetState.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.menu2.SceneMenu;
import java.awt.Rectangle;
import java.util.ArrayList;

public class SlideAnimations {
    /**
     * Advanced only by expandSpriteSlide and cleared by resetState. slideSpriteRight,
     * slideSpriteLeft and clampSpriteSlide snap when it equals max. Because it is static, every
     * caller shares it.
     */
    static int frameCount = 0;

    /**
     * These start at 0.75, and resetState sets them to 0.5. Each expandSpriteSlide call adds
     * 0.5/(max*3).
     */
    static double scaleW = 0.75;
    static double scaleH = 0.75;
    /**
     * These start at 1, and each clampSpriteSlide call subtracts 0.5/(max*3).
     */
    static double shrinkW = 1;
    static double shrinkH = 1;

    /**
     * These values are read once at class initialization, so thumbRects must hold at least five
     * rectangles by then. startX and startY both come from index 1.
     */
    private static final int startX = SceneMenu.thumbRects[1].x;
    private static final int startY = SceneMenu.thumbRects[1].y;
    private static final int endX = SceneMenu.thumbRects[2].x;
    private static final int maxX   = SceneMenu.thumbRects[3].x;
    private static final int minX   = SceneMenu.thumbRects[4].x;
    
    // =========================================================================
    // ============ GraphicButton Animations ===================================
    // =========================================================================

    public static void animateItemsSlide(Menu caller, ArrayList graphicButtons, int slide){
    	
    	// Each button moves left by slide/frames per frame for frames frames. Slide 100 over 4
    	// frames moves 25 each time, totalling 100, while over 6 frames it totals 96.
    	int frames = SimulatorDrawingEngine.getThreshold();
    	
        if(frames <= 1){
        	return;
        }
         
        for (int i = 0; i < frames; i++) {
            for (int k = 0; k < graphicButtons.size(); k++) {
                GraphicButton btn = (GraphicButton) graphicButtons.get(k);
                // Each button has its own catch, so one failure does not stop the remaining
                // buttons moving in that frame.
                try {
                    caller.applyBounds(btn, SlideAnimations.shiftItemSlide(btn, slide, i, frames));
                } catch (Exception e) {}
            }
            caller.refresh();
        }
    }

    /**
     * The parameter endX hides the field of that name and carries the total slide. Each call
     * subtracts endX/max from the button's current x, so 90 and 4 give 22.
     */
    public static Rectangle shiftItemSlide(GraphicButton btn, int endX, int frameCounter, int max) {
        Rectangle newRect = btn.getBounds(true);
        newRect.x = newRect.x - (endX / max);
        return newRect;
    }
    
    
    // =========================================================================
    // ============ Static Icon Animations ======================================
    // =========================================================================

    public static void animateSpriteSlide(Menu caller, StaticIcon  si, int slide) {
    	// Nothing here advances frameCount, so slideSpriteRight snaps the icon to (minX, startY)
    	// when x drops below minX, or when frameCount already equals frames.
    	int frames = SimulatorDrawingEngine.getThreshold();
         
        if(frames <= 1){
        	return;
        }
         
        for (int i = 0; i < frames; i++) {
        	StaticIcon s = si;
            try {
                caller.applyBounds(s, SlideAnimations.slideSpriteRight(s, slide, frames));
            } catch (Exception e) {}
            caller.refresh();
        }
    }
    
     /**
      * s1 grows back toward its start attributes using the s1-to-s0 gaps. s0 shrinks toward
      * (startX, startY) by its distance from startX, and s2 moves left by the s2-to-s1 gap until
      * it reaches endX.
      */
     public static void animateSpritePairSlide(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3, int slide, boolean isNext) {
    	
        
        int frames = SimulatorDrawingEngine.getThreshold();
        
        if(frames <= 1){
        	return;
        }
        
        StaticIcon s0 = sprite1;
        StaticIcon s1 = sprite2;
        StaticIcon s2 = sprite3;
         
        // Sprite0
    	int xDiff0 = s0.getBounds(true).x - startX;
    	// yDiff0 and yDiff1 hold the same s0-to-s1 vertical gap, used by s0 to move down and by s1
    	// to move up.
    	int yDiff0 = s1.getBounds(true).y - s0.getBounds(true).y;  	
    	
    	// Sprite1
    	int xDiff1 = s1.getBounds(true).x - s0.getBounds(true).x;
    	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	

    	// Sprite2
    	int xDiff2 = s2.getBounds(true).x - s1.getBounds(true).x;

    	
    	// Runs frames + 1 iterations. frameCount reaches max on the iteration i = frames - 1,
    	// where every snap test on frameCount fires.
    	for(int i = 0; i <= frames; i++){
    		
    		try {
                caller.applyBounds(s1, SlideAnimations.expandSpriteSlide(s1, xDiff1, frames, yDiff1, true));
            } catch (Exception e) {}
    		 
    		try {
                caller.applyBounds(s0, SlideAnimations.clampSpriteSlide(s0, xDiff0, frames, yDiff0));
            } catch (Exception e) {}
    		
            try {
                caller.applyBounds(s2, SlideAnimations.slideSpriteLeft(s2, xDiff2, frames));
            } catch (Exception e) {}
           
            caller.refresh();
        }
    	 
    	// reset
    	resetState();
    }

     /**
      * xDiff0 here measures s0 against s2 rather than against startX. s2 and s3 travel distances
      * taken from the passed rectangles, rect1.x - rect4.x toward minX and rect3.x - rect2.x
      * toward endX.
      */
     public static void animateRectangles(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3, StaticIcon  sprite4, Rectangle rect0, Rectangle rect1, Rectangle rect2, Rectangle rect3, Rectangle rect4) {
     	
         
         int frames = SimulatorDrawingEngine.getThreshold();
         
         if(frames <= 1){
         	return;
         }
         
         StaticIcon s0 = sprite1;
         StaticIcon s1 = sprite2;
         StaticIcon s2 = sprite3;
         StaticIcon s3 = sprite4;
          
         // Sprite0
     	int xDiff0 = s0.getBounds(true).x - s2.getBounds(true).x;
     	int yDiff0 = s1.getBounds(true).y - s0.getBounds(true).y;  	
     	
     	// Sprite1
     	int xDiff1 = s1.getBounds(true).x - s0.getBounds(true).x;
     	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	

     	// Sprite2
     	int xDiff2 = rect1.x - rect4.x;
     	
     	// Sprite3
     	int xDiff3 = rect3.x - rect2.x;
     	
     	for(int i = 0; i <= frames; i++){
     		
     		try {
                 caller.applyBounds(s1, SlideAnimations.expandSpriteSlide(s1, xDiff1, frames, yDiff1, true));
             } catch (Exception e) {}
      		 
     		try {
                 caller.applyBounds(s0, SlideAnimations.clampSpriteSlide(s0, xDiff0, frames, yDiff0));
             } catch (Exception e) {}
     		
     		try {
                 caller.applyBounds(s2, SlideAnimations.slideSpriteRight(s2, xDiff2, frames));
             } catch (Exception e) {}
     		
     		try {
                 caller.applyBounds(s3, SlideAnimations.slideSpriteLeft(s3, xDiff3, frames));
             } catch (Exception e) {}
            
             caller.refresh();
         }
     	 
     	// reset
     	resetState();
     }
    
     
      // =========================================================================
     // ============= Three Sprite Slide ===================================
    // =========================================================================
 public static void animateTriSlide(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3, int slide) {
     
        
        // Here s0's vertical shift is the gap from s0 to s2, held in yDiff2, while s2 moves toward
        // minX by the caller's slide value.
        int frames = SimulatorDrawingEngine.getThreshold();
        if(frames <= 1){
        	return;
        }
        
        StaticIcon s0 = sprite1;
        StaticIcon s1 = sprite2;
        StaticIcon s2 = sprite3;
         
        // Sprite0
    	int xDiff0 = s0.getBounds(true).x - startX;
    	int yDiff2 = s2.getBounds(true).y - s0.getBounds(true).y;  	
    	
    	// Sprite1
    	int xDiff1 = s1.getBounds(true).x - s0.getBounds(true).x;
    	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	
      	
    	for(int i = 0; i <= frames; i++){
    		 
    		// In this method failures are logged through DebugLog rather than dropped, and the
    		// loop carries on with the next sprite.
    		try {
                caller.applyBounds(s1, SlideAnimations.expandSpriteSlide(s1, xDiff1, frames, yDiff1, true));
            } catch (Exception e) {DebugLog.log("animateCH15 Exception: " + e);}
    		 
    		try {
                caller.applyBounds(s0, SlideAnimations.clampSpriteSlide(s0, xDiff0, frames, yDiff2));
            } catch (Exception e) {DebugLog.log("animateCH15 Exception: " + e);}
    		
            try {
                caller.applyBounds(s2, SlideAnimations.slideSpriteRight(s2, slide, frames));
            } catch (Exception e) {DebugLog.log("animateCH15 Exception: " + e);}
           
            caller.refresh();
        }
    	 
    	// reset
    	resetState();
    }
     
    // =========================================================================
    // ============= Icon Movement =============================================   
    // =========================================================================
 	
     public static Rectangle slideSpriteRight(StaticIcon sprite, int slide, int max) {
        // Subtracts slide/max from x, so a positive slide moves the sprite left. It snaps to
        // (minX, startY) once x drops below minX or frameCount equals max, and keeps its size
        // either way.
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x - (slide / max);
        if(newRect.x < minX || frameCount == max){
            newRect.x =  minX;
            newRect.y = startY;
        }
        return newRect;
    }
    
    public static Rectangle slideSpriteLeft(StaticIcon sprite, int slide, int max) {
        // Uses the same step as slideSpriteRight but clamps at endX. Slide 120 over max 6 lowers x
        // by 20 per call until it drops below endX or frameCount reaches max.
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x - ((slide / max));
        if(newRect.x < endX || frameCount == max){
            newRect.x = endX;
            newRect.y = startY;
        }
        return newRect;
    }
     
    /**
     * Moves the sprite left by shiftX/max toward startX and down by shiftY/max toward startY,
     * clamped at both, while its size follows shrinkW and shrinkH. With max 4 each call removes
     * about 0.042 from those factors, so four calls leave about 0.83. The sprite snaps to startX,
     * startY and half its start size if any of these holds: frameCount equals max, either clamp is
     * reached, or either dimension is at half size.
     */
    public static Rectangle clampSpriteSlide(StaticIcon sprite, int shiftX, int max, int shiftY) {
        
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x - ((shiftX / max));
        if(newRect.x < startX){
        	newRect.x = startX;
        }
        
        newRect.y = newRect.y + ((shiftY / max));
        if(newRect.y > startY){ 
        	newRect.y = startY;
        }
        
        shrinkW -= ((sprite.getAttribute("startW")  * (0.5) / (double)(sprite.getAttribute("startW")))  / (max * 3)); 
        shrinkH -= ((sprite.getAttribute("startH")  * 0.5  / (double)(sprite.getAttribute("startH"))) / (max * 3));
       
        newRect.width  = (int) (sprite.getAttribute("startW") * shrinkW);
        newRect.height = (int) (sprite.getAttribute("startH") * shrinkH);

        if(frameCount == max || newRect.y == startY || newRect.x == startX || newRect.width == (int) (sprite.getAttribute("startW") * 0.5) || newRect.height == (int) (sprite.getAttribute("startH") * 0.5) ){
            newRect.x = startX;
            newRect.y = startY;
            newRect.width =  (int) (sprite.getAttribute("startW") * 0.5);
            newRect.height = (int) (sprite.getAttribute("startH") * 0.5);
        }

        return newRect;
    }
    
    /**
     * This is the only method that advances frameCount, so it must run before the other helpers in
     * each frame. It moves x left and y up by shiftX/max and shiftY/max, stopping at the sprite's
     * startX and startY attributes.
     */
    public static Rectangle expandSpriteSlide(StaticIcon sprite, int shiftX, int max, int shiftY, boolean isTarget) {
        
        frameCount++;
        
        // integer division: the ratio is 1 for any non-zero size
        scaleW += ((sprite.getAttribute("startW") / sprite.getAttribute("startW")) * 0.5) / (max * 3);
        // A zero startW or startH throws ArithmeticException from the integer division above.
        // frameCount has already advanced by then, and the calling loops catch the exception, so
        // the sprite keeps its bounds for that frame.
        scaleH += ((sprite.getAttribute("startH") / sprite.getAttribute("startH")) * 0.5) / (max * 3);
        
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x - (shiftX / max);
        if(newRect.x < sprite.getAttribute("startX")){
            newRect.x = sprite.getAttribute("startX") ;
        }

        newRect.y = newRect.y - (shiftY / max);
        if(newRect.y < sprite.getAttribute("startY")){ 
            newRect.y =  sprite.getAttribute("startY");
        }
        
        newRect.width  = (int) (sprite.getAttribute("startW") * scaleW);
        newRect.height = (int) (sprite.getAttribute("startH") * scaleH);

        // Snaps to the full start rectangle when x reaches its startX clamp, when frameCount
        // equals max, or when the grown height equals startH exactly.
        if(newRect.x == sprite.getAttribute("startX") || frameCount == max || newRect.height == sprite.getAttribute("startH")){
        	newRect.x = sprite.getAttribute("startX");
            newRect.y = sprite.getAttribute("startY");
            newRect.width = sprite.getAttribute("startW");
            newRect.height = sprite.getAttribute("startH");
        }

        return newRect;
    }

    /**
     * Sets the scale factors to 0.5, not the 0.75 the fields start with, so only the first run
     * after class load grows from 0.75.
     */
    private static void resetState(){
    	frameCount = 0;
        scaleW = 0.5;
        scaleH = 0.5;
        shrinkW = 1;
        shrinkH = 1;
    }
}
