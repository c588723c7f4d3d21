/*
 * Fades every icon and button of the listener in step with frameIndex, reading the frame count
 * from SimulatorDrawingEngine.getThreshold() on each step. Icons take the step opacity directly,
 * while buttons are capped at DiscMenuConfig.alphaNormal unless selected or activated. A count
 * below one is handled as a single step at opacity 100. Either way, the animation refreshes the
 * listener and stops when frameIndex reaches the count.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class FadeAnimation3 extends FadeAnimation2 {

    protected void stepFrame() {
        totalFrames = SimulatorDrawingEngine.getThreshold();

        if (totalFrames < 1) {
            DebugLog.log("FadeAnimationAlt: totalFrames: " + totalFrames);

            // A fade time below one frame completes in a single step at full opacity.
            totalFrames = 1;

            frameIndex++;

            int frame = (isPaused() ? frameIndex : totalFrames - frameIndex);
            int opacity = 100;

            DebugLog.log("opacity: " + opacity);

            // Unlike the commentary variant, every icon from index 0 is set, with no NavBar or
            // credit exceptions.
            for (int i = 0; i < listener.getIcons2().size(); i++) {
                StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);

                try {
                    icon.setOpacity(opacity);
                } catch (Exception e) {
                }
            }

            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton button = (GraphicButton) listener.getButtons().get(i);

                try {
                    // In the single-step branch selection is ignored, so every button ends at
                    // min(100, alphaNormal).
                    if (opacity < DiscMenuConfig.alphaNormal) {
                        // current opacity is less than threshold
                        button.setOpacity(opacity);
                    } else {
                        // set to threshold value
                        button.setOpacity(DiscMenuConfig.alphaNormal);
                    }
                } catch (Exception e) {
                }
            }

            stop();
        } else {
            frameIndex++;

            int frame = (isPaused() ? frameIndex : totalFrames - frameIndex);
            // Example: totalFrames 4 and frameIndex 1 give frame 3 and opacity 75 when not paused,
            // or opacity 25 when paused.
            int opacity = frame * 100 / totalFrames;

            DebugLog.log("opacity: " + opacity);

            for (int i = 0; i < listener.getIcons2().size(); i++) {
                StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);

                try {
                    icon.setOpacity(opacity);
                } catch (Exception e) {
                }
            }

            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton button = (GraphicButton) listener.getButtons().get(i);

                try {
                    // Below alphaNormal every button follows the fade; above it, only selected or
                    // activated buttons keep following, and the others hold at alphaNormal.
                    if (opacity < DiscMenuConfig.alphaNormal) {
                        // current opacity is less than threshold
                        button.setOpacity(opacity);
                    } else if (button.isSelected() || button.isActivated()) {
                        // currently activated
                        button.setOpacity(opacity);
                    } else {
                        // set to threshold value
                        button.setOpacity(DiscMenuConfig.alphaNormal);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Ends the fade once frameIndex reaches totalFrames, refreshing the listener first.
        if (frameIndex >= totalFrames) {
            listener.refresh();
            stop();
        }
    }
}
