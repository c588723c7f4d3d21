/*
 * Computes per-frame bounds for GraphicButtons and StaticIcons and runs short loops that apply
 * them through Menu.applyBounds and repaint with Menu.refresh, with every frame run inside one
 * call. The frame count comes from SimulatorDrawingEngine.getThreshold(). Each step helper reads a
 * sprite's current bounds, moves it by its share of a distance and snaps it to a fixed end
 * rectangle once a clamp or a counter test holds. End positions come from SceneMenu.thumbRects.
 * The scale, shrink and frame counters are static and shared by all helpers, so the sprite loops
 * call expandSprite first in each frame and call resetState when they finish.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.menu2.SceneMenu;
import java.awt.Rectangle;
import java.util.ArrayList;

public class ScaleAnimations {
    /**
     * Advanced only by expandSprite and cleared by resetState. shrinkSprite snaps to its final
     * bounds when it equals the frame count, slideSpriteLeft once it reaches it. Because the field is static, two
     * animations running at once would advance the same counter.
     */
    static int frameCount = 0;

    /**
     * Growth factors for expandSprite. They start at 0.75 and are set to 0.5 by resetState, and
     * each expandSprite call adds 0.5/(max*3).
     */
    static double scaleW = 0.75;
    static double scaleH = 0.75;
    /**
     * Shrink factors for shrinkSprite. They start at 1 and lose 0.5/(max*3) per call, so with max
     * 6, six calls leave about 0.83, and the half-size snap then comes from position or frameCount
     * rather than from size.
     */
    static double shrinkW = 1;
    static double shrinkH = 1;

    /**
     * These values are read from SceneMenu.thumbRects once, at class initialization, so that array
     * must hold at least five rectangles before this class is first used, and later changes to it
     * are not seen.
     */
    private static final int startX = SceneMenu.thumbRects[0].x;
    private static final int endX = SceneMenu.thumbRects[1].x;
    private static final int startY = SceneMenu.thumbRects[1].y;
    private static final int midX = SceneMenu.thumbRects[2].x;
    private static final int maxX   = SceneMenu.thumbRects[3].x;
    private static final int minX   = SceneMenu.thumbRects[4].x;
 
    
    // =========================================================================
    // ============ GraphicButton Animations ===================================
    // =========================================================================

    public static void animateItems(Menu caller, ArrayList graphicButtons, int slide){
        // Moves every button left by slide/frames in each of frames frames, refreshing after each
        // frame. There is no frames <= 1 guard, so threshold 1 moves the whole slide in one step
        // and 0 or less moves nothing. The integer step makes the total slide 100 over 6 frames
        // come to 96.
        Rectangle rect;
        int frames = SimulatorDrawingEngine.getThreshold();
        GraphicButton btn;
         
        for (int i = 0; i < frames; i++) {
            for (int k = 0; k < graphicButtons.size(); k++) {
                btn = (GraphicButton) graphicButtons.get(k);
                rect = ScaleAnimations.shiftItem(btn, slide, i, frames);
                caller.applyBounds(btn, rect);
            }
            caller.refresh();
        }
    }

    /**
     * The parameter endX hides the field of the same name and holds the slide distance here. The
     * step is integer-divided: endX 100 and max 6 give a step of 16, subtracted from the current x
     * on every frame.
     */
    public static Rectangle shiftItem(GraphicButton btn, int endX, int frameCounter, int max) {
        Rectangle newRect = btn.getBounds(true);
        newRect.x = newRect.x - (endX / max);
        return newRect;
    }

    
    // =========================================================================
    // ============ StaticIcon Animations =======================================
    // =========================================================================
    public static void animateFourSprites(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3, StaticIcon  sprite4){
        
        // Returns at once for a threshold of 1 or less, leaving all four sprites where they are.
        int frames = SimulatorDrawingEngine.getThreshold();
        if(frames <= 1){
        	return;
        }
        
        StaticIcon s0 = sprite1;
        StaticIcon s1 = sprite2;
        StaticIcon s2 = sprite3;
        StaticIcon s3 = sprite4;
    	
        // Sprite0
    	int xDiff0 = s2.getBounds(true).x - s0.getBounds(true).x;
    	// yDiff0 and yDiff1 hold the same s0-to-s1 gap: shrinkSprite moves s0 down by it while
    	// expandSprite moves s1 up by it.
    	int yDiff0 = s1.getBounds(true).y - s0.getBounds(true).y;  	
    	int targetH0 = s0.getBounds(true).height;
    	int targetW0 = s0.getBounds(true).width;
    	
    	// Sprite1
    	int xDiff1 = s0.getBounds(true).x - s1.getBounds(true).x;
    	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	
    	int targetH1 = s0.getBounds(true).height;
    	int targetW1 = s0.getBounds(true).width;
    	
    	// Sprite2
    	int targetX2 = maxX - midX;
    	
    	// Sprite3
    	int targetX3 = endX - minX;

    	// Runs frames + 1 iterations. expandSprite runs first, so frameCount equals max on the
    	// iteration i = frames - 1, when the later helpers test it. Each call has its own catch,
    	// so a failure on one sprite still lets the others and refresh() run for that frame.
    	for(int i = 0; i <= frames; i++){
    		
    		try {
                caller.applyBounds(s1, ScaleAnimations.expandSprite(s1, xDiff1, frames, yDiff1, targetW1, targetH1, true));
            } catch (Exception e) {}
    		
    		try {
                caller.applyBounds(s0, ScaleAnimations.shrinkSprite(s0, xDiff0, frames, yDiff0, targetW0, targetH0));
            } catch (Exception e) {}
    		
            try {
                caller.applyBounds(s2, ScaleAnimations.slideSpriteLeft(s2, targetX2, frames));
            } catch (Exception e) {}
            
            try {
                caller.applyBounds(s3, ScaleAnimations.slideSpriteRight(s3, targetX3, frames));
            } catch (Exception e) {}
           
            caller.refresh();
        }
    	
    	// Clears the shared counters so the next run starts from frameCount 0.
    	ScaleAnimations.resetState();
    }

    public static void animateThreeSprites(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3){
    	
    	int frames = SimulatorDrawingEngine.getThreshold();
        if(frames <= 1){
        	return;
        }
        
        StaticIcon s0 = sprite1;
        StaticIcon s1 = sprite2;
        StaticIcon s2 = sprite3;
        
    	// Sprite0 
    	int xDiff0 = s2.getBounds(true).x - s0.getBounds(true).x;
    	// Unlike the four-sprite version, s0's vertical shift is measured to s2, while s1 still
    	// moves by the s1-to-s0 gap.
    	int yDiff0 = s2.getBounds(true).y - s0.getBounds(true).y;  	
    	int targetH0 = s0.getBounds(true).height;
    	int targetW0 = s0.getBounds(true).width;
    	
    	// Sprite1
    	int xDiff1 = s0.getBounds(true).x - s1.getBounds(true).x;
    	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	
    	int targetH1 = s0.getBounds(true).height;
    	int targetW1 = s0.getBounds(true).width;
    	
    	// Sprite2
    	int targetX2 = maxX - midX;

    	for(int i = 0; i <= frames; i++){
    		
    		try {
                caller.applyBounds(s1, ScaleAnimations.expandSprite(s1, xDiff1, frames, yDiff1, targetW1, targetH1, true));
            } catch (Exception e) {}
    		
    		try {
                caller.applyBounds(s0, ScaleAnimations.shrinkSprite(s0, xDiff0, frames, yDiff0, targetW0, targetH0));
            } catch (Exception e) {}
    		
            try {
                caller.applyBounds(s2, ScaleAnimations.slideSpriteLeft(s2, targetX2, frames));
            } catch (Exception e) {}
           
            caller.refresh();
        }
    	
    	ScaleAnimations.resetState();
    }
    
    public static void animateThreeSpritesAlt(Menu caller, StaticIcon  sprite1, StaticIcon  sprite2, StaticIcon  sprite3){
    	
        int frames = SimulatorDrawingEngine.getThreshold();
        if(frames <= 1){
        	return;
        }
        
        StaticIcon s0 = sprite1;
        StaticIcon s1 = sprite2;
        StaticIcon s2 = sprite3;
        
    	// Sprite0
    	int xDiff0 = midX - startX;
    	// Here s0's horizontal shift is the fixed distance midX - startX, not a gap between
    	// sprites, and s2 slides right toward endX instead of left toward maxX.
    	int yDiff0 = s1.getBounds(true).y - s0.getBounds(true).y;  	
    	int targetH0 = s0.getBounds(true).height;
    	int targetW0 = s0.getBounds(true).width;
    	
    	// Sprite1
    	int xDiff1 = s0.getBounds(true).x - s1.getBounds(true).x;
    	int yDiff1 = s1.getBounds(true).y - s0.getBounds(true).y; 	
    	int targetH1 = s0.getBounds(true).height;
    	int targetW1 = s0.getBounds(true).width;
    	
    	// Sprite2
    	int targetX2 = endX - minX;

    	for(int i = 0; i <= frames; i++){
    		
    		try {
                caller.applyBounds(s1, ScaleAnimations.expandSprite(s1, xDiff1, frames, yDiff1, targetW1, targetH1, true));
            } catch (Exception e) {}
    		
    		try {
                caller.applyBounds(s0, ScaleAnimations.shrinkSprite(s0, xDiff0, frames, yDiff0, targetW0, targetH0));
            } catch (Exception e) {}
    		
            try {
                caller.applyBounds(s2, ScaleAnimations.slideSpriteRight(s2, targetX2, frames));
            } catch (Exception e) {}
           
            caller.refresh();
        }
    	
    	ScaleAnimations.resetState();
    }

    /**
     * Applies one step only, so the caller repeats it once per frame, and duration must not be 0
     * because it divides the slide. Nothing here advances frameCount, so the snap in
     * slideSpriteLeft fires only if frameCount already stands at duration or more.
     */
    public static void animateSprite(Menu caller, StaticIcon  si, int slide, int duration) {
        caller.applyBounds(si, ScaleAnimations.slideSpriteLeft(si, slide, duration));
        caller.refresh();
    }
    
    public static Rectangle slideSpriteLeft(StaticIcon sprite, int slide, int max) {
        Rectangle newRect = sprite.getBounds(true);
        // Adds slide/max to x, so slide 120 over 6 frames moves 20 px per call. The sprite lands
        // on (maxX, startY) at half its start size from the frame where frameCount reaches max.
        newRect.x = newRect.x + (slide / max);
         if(frameCount >= max){
            newRect.y = startY;
            newRect.x = maxX;
            newRect.width = (int) (sprite.getAttribute("startW") * (0.5));
            newRect.height = (int) (sprite.getAttribute("startH") * (0.5));
        }
        
        return newRect;
    }
    
    /**
     * Only x passing endX triggers the snap, not frameCount. An x exactly equal to endX keeps its
     * current y and size.
     */
    public static Rectangle slideSpriteRight(StaticIcon sprite, int slide, int max) {
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x + ((slide / max));
        if(newRect.x > endX){
            newRect.y = startY;
            newRect.x = endX;
            newRect.width = (int) (sprite.getAttribute("startW") * (0.5));
            newRect.height = (int) (sprite.getAttribute("startH") * (0.5));
        }
        
        return newRect;
    }
    
    /**
     * Moves the sprite toward (midX, startY) by shiftX/max and shiftY/max per call, clamped at
     * both, and scales the start-size attributes by shrinkW and shrinkH. The whole rectangle snaps
     * to midX, startY and half the start size if any one of these holds: x at midX, y at startY,
     * frameCount equal to max, or either dimension at half size.
     */
    public static Rectangle shrinkSprite(StaticIcon sprite, int shiftX, int max, int shiftY, int targetW, int targetH) {
        
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x + ((shiftX / max));
        if(newRect.x > midX){
        	newRect.x = midX;
        }
        
        newRect.y = newRect.y + ((shiftY / max));
        if(newRect.y > startY){ 
        	newRect.y = startY;
        }
        
        // startW*0.5/startW is 0.5 for any non-zero startW, so with max 6 each call takes 0.5/18,
        // about 0.028, off the factor. A startW of 0 makes the factor NaN and the width 0.
        shrinkW -= ((sprite.getAttribute("startW")  * (0.5) / (double)(sprite.getAttribute("startW")))  / (max * 3)); 
        shrinkH -= ((sprite.getAttribute("startH")  * 0.5  / (double)(sprite.getAttribute("startH"))) / (max * 3));
       
        newRect.width  = (int) (sprite.getAttribute("startW") * (shrinkW));
        newRect.height = (int) (sprite.getAttribute("startH") * (shrinkH));

        // Tested after the clamps, so a sprite that reached midX or startY on an earlier call
        // stays snapped on every later call.
        if(newRect.x == midX || newRect.y == startY || frameCount == max || newRect.width == (int) (sprite.getAttribute("startW") * (0.5)) || newRect.height == (int) (sprite.getAttribute("startH") * (0.5)) ){
            newRect.x = midX;
            newRect.y = startY;
            newRect.width =  (int) (sprite.getAttribute("startW") * (0.5));
            newRect.height = (int) (sprite.getAttribute("startH") * (0.5));
        }

        return newRect;
    }
    
    /**
     * Advances the shared frameCount, then moves x right by shiftX/max up to the sprite's startX
     * attribute and y up by shiftY/max down to its startY attribute, and grows the size by scaleW
     * and scaleH. Because this is the only method that advances frameCount, the loops call it
     * before the other helpers in each frame.
     */
    public static Rectangle expandSprite(StaticIcon sprite, int shiftX, int max, int shiftY, int targetW, int targetH, boolean isTarget) {
        
        frameCount++;
                   
        Rectangle newRect = sprite.getBounds(true);
        newRect.x = newRect.x + (shiftX / max);
        if(newRect.x > sprite.getAttribute("startX")){
            newRect.x = sprite.getAttribute("startX") ;
        }

        newRect.y = newRect.y - (shiftY / max);
        if(newRect.y < sprite.getAttribute("startY")){ 
            newRect.y =  sprite.getAttribute("startY");
        }

        scaleW += ((sprite.getAttribute("startW")  * (0.5) / (double)(sprite.getAttribute("startW")))  / (max * 3)); 
        // Both factors gain the same 0.5/(max*3) per call. From 0.5 with max 6 they reach about
        // 0.667 after six calls, so the full size comes from the snap below.
        scaleH += ((sprite.getAttribute("startW")  * 0.5  / (double)(sprite.getAttribute("startW"))) / (max * 3));

        newRect.width  = (int) ((double)(sprite.getAttribute("startW")) * (scaleW));
        newRect.height = (int) ((double)(sprite.getAttribute("startH")) * (scaleH));

        // Tested after the clamp, so any step that would pass startX snaps the sprite to its full
        // start rectangle at once.
        if(newRect.x == sprite.getAttribute("startX") || frameCount == max){
        	newRect.x = sprite.getAttribute("startX");
            newRect.y = sprite.getAttribute("startY");
            newRect.width = sprite.getAttribute("startW");
            newRect.height = sprite.getAttribute("startH");
        }

        return newRect;
    }
    
    
    /**
     * Sets the scale factors to 0.5, not the 0.75 the fields start with, so only the first run
     * after class load expands from 0.75.
     */
    private static void resetState(){
    	frameCount = 0;
        scaleW = 0.5;
        scaleH = 0.5;
        shrinkW = 1;
        shrinkH = 1;
    }
    
}
