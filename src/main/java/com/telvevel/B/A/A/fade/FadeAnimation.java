/*
 * Runs an opacity ramp over the listener's icons and buttons, one frame per stepFrame call. Each
 * call reads the frame count from SimulatorDrawingEngine.getThreshold(), advances frameIndex and
 * derives an opacity from 0 to 100 that rises while isPaused() is true and falls otherwise. Each
 * element then gets the lower of that opacity and a cap: its own alpha, or one of the
 * DiscMenuConfig alpha levels. A frame count below 1 is forced to 1, and the elements are set once
 * at opacity 100 before stop(). The listener is refreshed and the animation stopped when
 * frameIndex reaches the frame count.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class FadeAnimation extends FadeAnimation2 {

    protected void stepFrame() {
        // The threshold is read again on every frame, so a change to it in the middle of a run
        // changes the divisor for the frames that follow.
        totalFrames = SimulatorDrawingEngine.getThreshold();
        if(totalFrames < 1){
        	DebugLog.log("FadeAnimationAlt: totalFrames: " + totalFrames);
        	totalFrames = 1;
        	
        	frameIndex++;
    		int c = 0, opacity;
            if (isPaused())
                c = frameIndex;
            else
                c = totalFrames - frameIndex;
            
            
            // With opacity fixed at 100, each element ends at the lower of 100 and its cap, for
            // example an icon with alpha 80 keeps 80.
            opacity = 100;
            DebugLog.log("opacity: " + opacity);
            // Index 0 of getIcons2() is skipped. Unlike the ramp branch, this branch does not
            // exclude NavBar icons.
            for (int i = 1; i < listener.getIcons2().size(); i++) {
                StaticIcon temp = (StaticIcon) listener.getIcons2().get(i);
                    try {
                        if (temp.getElementId().equalsIgnoreCase("CommentaryCredits")){
                            if (opacity < DiscMenuConfig.alphaNormal)
                                temp.setOpacity(opacity);
                            else
                                temp.setOpacity(DiscMenuConfig.alphaNormal);
                        } else{
                            if (temp.getAlpha() > opacity)
                                temp.setOpacity(opacity);
                            else
                                temp.setOpacity(temp.getAlpha());
                        }
                    } catch (Exception e) {}
                }
            
            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                // Hidden buttons are left as they are in this branch. Each button has its own
                // catch, so a failure on one button does not stop the loop from updating the rest.
                if (temp.isVisible() == true)
                    try {
                        if (temp.isHighlighted()) {
                            DebugLog.log("button: " + temp.getElementId() + " is disabled");
                            // The last two arms both assign alphaDisabled, so highlighted buttons
                            // get the lower of opacity and alphaDisabled.
                            if (opacity < DiscMenuConfig.alphaDisabled)
                                temp.setOpacity(opacity);
                            else if (opacity > DiscMenuConfig.alphaDisabled)
                                temp.setOpacity(DiscMenuConfig.alphaDisabled);
                            else
                                temp.setOpacity(DiscMenuConfig.alphaDisabled);
                        } else {
                            // Selected or activated buttons follow the raw opacity even above
                            // alphaNormal. Other buttons are capped at alphaNormal.
                            if (opacity < DiscMenuConfig.alphaNormal)
                                temp.setOpacity(opacity);
                            else if (temp.isSelected() || temp.isActivated())
                                temp.setOpacity(opacity);
                            else
                                temp.setOpacity(DiscMenuConfig.alphaNormal);
                        }
                    } catch (Exception e) {}
            }
    		stop();
        }else{
        	frameIndex++;
    		int c = 0, opacity; // c: count
            if (isPaused())
                c = frameIndex;
            else
                c = totalFrames - frameIndex;
            
            
            // Integer arithmetic: with totalFrames 6, frameIndex 2 and isPaused() false, c is 4
            // and opacity is 400 / 6 = 66.
            opacity = (100 * c) / totalFrames;
            DebugLog.log("opacity: " + opacity);
            for (int i = 1; i < listener.getIcons2().size(); i++) {
                StaticIcon temp = (StaticIcon) listener.getIcons2().get(i);
                // Icons whose id starts with NavBar keep their opacity for the whole ramp.
                if(! temp.getElementId().startsWith("NavBar")){
                    try {
                        if (temp.getElementId().equalsIgnoreCase("CommentaryCredits")){
                            if (opacity < DiscMenuConfig.alphaNormal)
                                temp.setOpacity(opacity);
                            else
                                temp.setOpacity(DiscMenuConfig.alphaNormal);
                        } else{
                            // An icon never rises above its own alpha. Alpha 80 at opacity 66
                            // gives 66, and at opacity 90 it stays at 80.
                            if (temp.getAlpha() > opacity)
                                temp.setOpacity(opacity);
                            else
                                temp.setOpacity(temp.getAlpha());
                        }
                    } catch (Exception e) {}
                }
            }
            
            // Every button is changed here, whether it is hidden or highlighted.
            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    try {
                        if (opacity < DiscMenuConfig.alphaNormal)
                            temp.setOpacity(opacity);
                        else if (temp.isSelected() || temp.isActivated())
                            temp.setOpacity(opacity);
                        else
                            temp.setOpacity(DiscMenuConfig.alphaNormal);
                    } catch (Exception e) {}
            }
        }
        // The test uses >=, so a threshold lowered below frameIndex in the middle of a run still
        // ends the animation on the next frame.
        if (frameIndex >= totalFrames) {
            listener.refresh();
            stop();
        }
    }

    protected void finish() {
    }
}
