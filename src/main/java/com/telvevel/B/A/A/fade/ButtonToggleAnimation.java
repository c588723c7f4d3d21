/*
 * Toggles every listener button and text field in one step: stepFrame advances frameIndex, takes
 * frame as frameIndex when paused and 1 - frameIndex otherwise, hides the controls at frame 0 and
 * shows them at frame 1, then stops once frameIndex reaches END_FRAME.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.drawing.Animator;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.TextField;

public class ButtonToggleAnimation extends Animator {
    protected static final int END_FRAME = 1;

    protected void stepFrame() {
        frameIndex++;

        // If frameIndex has just become 1, a paused run gives frame 1 and shows the controls,
        // while an unpaused run gives frame 0 and hides them.
        int frame = (isPaused() ? frameIndex : 1 - frameIndex);

        switch (frame) {
            case 0:
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    ((GraphicButton) listener.getButtons().get(i)).setVisible(false);
                }
                for (int i = 0; i < listener.getTextFields().size(); i++) {
                    ((TextField) listener.getTextFields().get(i)).setVisible(false);
                }
                break;
            case 1:
                for (int i = 0; i < listener.getButtons().size(); i++) {
                    ((GraphicButton) listener.getButtons().get(i)).setVisible(true);
                }
                for (int i = 0; i < listener.getTextFields().size(); i++) {
                    ((TextField) listener.getTextFields().get(i)).setVisible(true);
                }
                break;
        }

        if (frameIndex >= END_FRAME) {
            stop();
        }
    }
}
