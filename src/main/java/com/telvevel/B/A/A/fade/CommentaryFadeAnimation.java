/*
 * Fades menu icons and buttons frame by frame, reading the frame count from
 * SimulatorDrawingEngine.getThreshold() on every step. Each step derives an opacity from
 * frameIndex, rising while paused and falling otherwise. It applies that opacity to icons, where
 * three commentary credit icons are held at DiscMenuConfig.alphaNormal depending on the shared
 * commentaryOpacity fields. Buttons are capped at alphaNormal unless selected or activated. A
 * count below one runs a single step at opacity 100 with its own rules and stops; otherwise the
 * fade refreshes the listener and stops when frameIndex reaches the frame count.
 */
package com.telvevel.B.A.A.fade;

import com.telvevel.debug.DebugLog;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;

public class CommentaryFadeAnimation extends FadeAnimation2 {
    /**
     * Public mutable statics read on every step: the fading branch holds a credit icon at
     * alphaNormal only when its value is exactly 50, and the single-step branch whenever it is
     * below 100.
     */
    public static int commentaryOpacity1 = 50;
    public static int commentaryOpacity2 = 50;
    public static int commentaryOpacity3 = 50;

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

            // The loop starts at index 1, so the first icon in getIcons2 keeps its opacity in this
            // branch.
            for (int i = 1; i < listener.getIcons2().size(); i++) {
                StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);

                // A failure on one icon is swallowed so that it does not halt the rest of the
                // pass.
                try {
                    if (icon == listener.findIconByName("CommentaryCredits") && commentaryOpacity1 < 100 && opacity > DiscMenuConfig.alphaNormal)
                        icon.setOpacity(DiscMenuConfig.alphaNormal);
                    else if (icon == listener.findIconByName("CommentaryCredits2") && commentaryOpacity2 < 100 && opacity > DiscMenuConfig.alphaNormal)
                        icon.setOpacity(DiscMenuConfig.alphaNormal);
                    else if (icon == listener.findIconByName("CommentaryCredits3") && commentaryOpacity3 < 100 && opacity > DiscMenuConfig.alphaNormal)
                        icon.setOpacity(DiscMenuConfig.alphaNormal);
                    else {
                        // Sets the smaller of the fade opacity and getAlpha(), so the fade never
                        // pushes an icon above that value.
                        if (icon.getAlpha() > opacity) {
                            icon.setOpacity(opacity);
                        } else {
                            icon.setOpacity(icon.getAlpha());
                        }
                    }
                } catch (Exception e) {
                }
            }

            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton button = (GraphicButton) listener.getButtons().get(i);

                // Disabled buttons are skipped in the single-step branch only, and keep their
                // current opacity.
                if (!button.isEnabled()) {
                    continue;
                }

                try {
                    // Highlighted buttons get min(opacity, alphaDisabled); with opacity 100 that
                    // is alphaDisabled whenever alphaDisabled is at most 100.
                    if (button.isHighlighted()) {
                        DebugLog.log("button: " + button.getElementId() + " is disabled");
                        if (opacity < DiscMenuConfig.alphaDisabled) {
                            button.setOpacity(opacity);
                        } else if (opacity > DiscMenuConfig.alphaDisabled) {
                            button.setOpacity(DiscMenuConfig.alphaDisabled);
                        } else {
                            button.setOpacity(DiscMenuConfig.alphaDisabled);
                        }
                    } else {
                        // Other buttons stay at alphaNormal unless selected or activated; selected
                        // or activated buttons receive the full step opacity.
                        if (opacity < DiscMenuConfig.alphaNormal) {
                            button.setOpacity(opacity);
                        } else if (!button.isSelected() && !button.isActivated()) {
                            button.setOpacity(DiscMenuConfig.alphaNormal);
                        } else {
                            button.setOpacity(opacity);
                        }
                    }
                } catch (Exception e) {
                }
            }

            stop();
        } else {
            frameIndex++;

            int frame = (isPaused() ? frameIndex : totalFrames - frameIndex);
            // Example: totalFrames 10 and frameIndex 3 give frame 7 and opacity 70 when not
            // paused, or frame 3 and opacity 30 when paused; integer division rounds down.
            int opacity = frame * 100 / totalFrames;

            DebugLog.log("opacity: " + opacity);

            for (int i = 1; i < listener.getIcons2().size(); i++) {
                StaticIcon icon = (StaticIcon) listener.getIcons2().get(i);

                // Icons whose element id starts with NavBar are left untouched while fading, but
                // they are set in the single-step branch.
                if (!icon.getElementId().startsWith("NavBar"))
                    try {
                        if (icon == listener.findIconByName("CommentaryCredits") && commentaryOpacity1 == 50 && opacity > DiscMenuConfig.alphaNormal)
                            icon.setOpacity(DiscMenuConfig.alphaNormal);
                        else if (icon == listener.findIconByName("CommentaryCredits2") && commentaryOpacity2 == 50 && opacity > DiscMenuConfig.alphaNormal)
                            icon.setOpacity(DiscMenuConfig.alphaNormal);
                        else if (icon == listener.findIconByName("CommentaryCredits3") && commentaryOpacity3 == 50 && opacity > DiscMenuConfig.alphaNormal)
                            icon.setOpacity(DiscMenuConfig.alphaNormal);
                        else {
                            if (icon.getAlpha() > opacity) {
                                icon.setOpacity(opacity);
                            } else {
                                icon.setOpacity(icon.getAlpha());
                            }
                        }
                    } catch (Exception e) {
                    }
            }

            for (int i = 0; i < listener.getButtons().size(); i++) {
                GraphicButton button = (GraphicButton) listener.getButtons().get(i);

                try {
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

        // End of the fade: refresh the listener, then stop.
        if (frameIndex >= totalFrames) {
            listener.refresh();
            stop();
        }
    }
}
