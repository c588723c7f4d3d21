/*
 * Each stepFrame call advances frameIndex and passes listener.setSelectedIndex an offset between
 * -(394 + SubBar width) and 0. It hides SubBar when the count c reaches 0 and stops after
 * totalFrames calls.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.Animator;
import com.telvevel.ui.StaticIcon;

public class SubBarAnimation extends Animator {
    protected static int totalFrames = 6;

    protected void stepFrame() {
        StaticIcon s = listener.findIconByName("SubBar");
 
        int max = 394;
        int min = 0;
        max += s.getWidth();
        int c = 0;
        frameIndex++;
        if (isPaused())
            c = frameIndex;
        else
            c = totalFrames - frameIndex;
        // Divides before multiplying: width 200 gives max 594 and a step of 99, so c 3 yields an
        // offset of 297 - 594 = -297.
        float slide = (max / totalFrames) * c;
        float opacity = min - max + slide;
         
        listener.setSelectedIndex((int) opacity);
        
        switch (c) {
        case 0:
            s.setVisible(false);
            break;
        default:
            break;
        }

        if (frameIndex >= totalFrames) {
            stop();
        }
    }
}
