/*
 * Moves the SubBar icon up in fixed vertical steps and switches button visibility, one step per
 * stepFrame call. SimulatorDrawingEngine.getThreshold() chooses the step table and the frame
 * count: 3 gives six steps, 2 gives three and 1 gives one. Any other value moves nothing but still
 * counts frames against the last stored totalFrames. c counts up with frameIndex while isPaused()
 * is true and down from totalFrames otherwise, so one table plays in either direction.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.Animator;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class MenuStepAnimation extends Animator {
    /**
     * Static, so a value written by one instance's stepFrame is seen by every instance. It starts
     * at 6 and is overwritten only when the threshold is 1, 2 or 3.
     */
    protected static int totalFrames = 6;

    protected void stepFrame() {
        StaticIcon s = listener.findIconByName("SubBar");

        int c = 0;
        // c is computed before the threshold branch sets totalFrames, so on the first frame after
        // a threshold change c still uses the previous count. With count 6 and isPaused() false,
        // the first frame gives c 5.
        frameIndex++;
        if (isPaused())
            c = frameIndex;
        else
            c = totalFrames - frameIndex;

        if (SimulatorDrawingEngine.getThreshold() == 3) {
            totalFrames = 6;
            // The y values run 1017, 954, 891, 828, 764, in steps of 63 or 64. c 0 hides SubBar
            // instead.
            switch (c) {
            case 0:
                s.setVisible(false);
                break;
            case 1:
                s.setPosY(1017);
                s.setVisible(true);
                break;
            case 2:
                s.setPosY(954);
                break;
            case 3:
                s.setPosY(891);

                break;
            case 4:
                s.setPosY(828);
                break;
            case 5:
                s.setPosY(764);
                // Buttons are hidden at step 5 and shown again at step 6, so a run counting down
                // hides them and leaves them hidden.
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(false);
                }
                break;
            case 6:
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(true);
                }
                break;
            default:
                break;
            }
        } else if (SimulatorDrawingEngine.getThreshold() == 2) {
            totalFrames = 3;
            // Keeps the end points of the six-step table with every other y dropped: 1017, 891,
            // 764.
            switch (c) {
            case 0:
                s.setVisible(false);
                break;
            case 1:
                s.setPosY(1017);
                s.setVisible(true);
                break;
            case 2:
                s.setPosY(891);
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(false);
                }
                break;
            case 3:
                s.setPosY(764);
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(true);
                }
                break;
            default:
                break;
            }
        } else if (SimulatorDrawingEngine.getThreshold() == 1) {
            totalFrames = 1;
            // A single step either hides SubBar and every button at c 0, or jumps straight to the
            // final y 764 with everything shown at c 1.
            switch (c) {
            case 0:
                s.setVisible(false);
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(false);
                }
                break;
            case 1:
                s.setPosY(764);
                s.setVisible(true);
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    GraphicButton temp = (GraphicButton) listener.getButtons().get(i);
                    temp.setVisible(true);
                }
                break;
            default:
                break;
            }
        }
        // Uses >= so a smaller totalFrames set this frame still ends the run.
        if (frameIndex >= totalFrames) {
            stop();
        }
    }
}
