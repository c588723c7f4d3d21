/*
 * Fades all buttons, and the icons only on unpaused runs, linearly by frameIndex over the frame
 * count read from SimulatorDrawingEngine.getThreshold(), then refreshes the listener and stops at
 * the last frame.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class SimpleFadeAnimation extends FadeAnimation2 {

    protected void stepFrame() {
        totalFrames = SimulatorDrawingEngine.getThreshold();

        if (totalFrames < 1) {
            // Change total frames so we don't divide by zero.
            totalFrames = 1;
        }

        frameIndex++;

        int frame = (isPaused() ? frameIndex : totalFrames - frameIndex);
        // Example: totalFrames 5 and frameIndex 2 give opacity 60 when not paused and 40 when
        // paused.
        int opacity = frame * 100 / totalFrames;

        DebugLog.log("opacity: " + opacity);

        // A paused run changes only the buttons and leaves the icons as they are.
        if (!isPaused()) {
            for (int i = 0; i < listener.getIcons2().size(); i++) {
                StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);

                try {
                    icon.setOpacity(opacity);
                } catch (Exception e) {
                }
            }
        }

        for (int i = 0; i < listener.getButtons().size(); i++) {
            GraphicButton button = (GraphicButton) listener.getButtons().get(i);

            try {
                button.setOpacity(opacity);
            } catch (Exception e) {
            }
        }

        if (frameIndex >= totalFrames) {
            listener.refresh();
            stop();
        }
    }
}
