/*
 * Lays out a vertical strip of sixteen "_HDR" chapter thumbnails in three slots and moves it one
 * chapter per up or down key. Slot 0 holds the current chapter at full size, and slots 1 and 2
 * hold the previous and next chapters at half size. onLoaded collects the thumbnails and positions
 * two staging slots beside the arrows. show applies element values, lays out the starting chapter
 * and starts the navigator. In onMove, down stages the chapter two ahead and redraws through
 * advanceChapter, and up stages two back and then calls the inherited scroll.
 */
package com.telvevel.B.A.A.scenes;

import com.telvevel.app.menus.menu2.fade.Navigator;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.BDProperties;
import com.telvevel.menu2.SceneMenu;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.Rectangle;

public class ScenesMenu extends SceneMenu {

    // This menu's own slots, copied from the standard menu's, so that onLoaded and the layout
    // below move these and leave the standard scenes menu's slots where they are.
    protected static final Rectangle[] thumbRects = {
            new Rectangle(SceneMenu.thumbRects[0]), new Rectangle(SceneMenu.thumbRects[1]),
            new Rectangle(SceneMenu.thumbRects[2]), new Rectangle(SceneMenu.thumbRects[3]),
            new Rectangle(SceneMenu.thumbRects[4]), new Rectangle(SceneMenu.thumbRects[5]) };

    protected void onLoaded() {
        // A new Navigator is built on each load from the current layoutManager; show() later
        // pauses and starts it.
        navigator = new Navigator(layoutManager);

        setClipRectBounds(
                findIconByName("NavBar_HDR").getPosX(),
                findIconByName("NavBar_HDR").getPosY(),
                findIconByName("NavBar_HDR").getWidth(),
                findIconByName("NavBar_HDR").getHeight());

        // Appends the sixteen chapter thumbnails in order; with the list starting empty, index i
        // holds chapter i+1, which the layout code relies on, since thumbnails.get(currentChapter)
        // is the next chapter.
        for (int i = 1; i <= 16; i++) {
            thumbnails.add(findIconByName("Chapter_" + i + "_HDR"));
        }

        // Example: Arrow_Up_HDR at y 100 with height 20 gives topY 122, and Arrow_Down_HDR at y
        // 400 then gives bottomY 400 - 125 = 275, a span rather than a coordinate.
        topY = findIconByName("Arrow_Up_HDR").getPosY() + findIconByName("Arrow_Up_HDR").getHeight() + 2;
        bottomY = findIconByName("Arrow_Down_HDR").getPosY() - (topY + 3);

        // Slot 4 sits just above the up arrow, using slot 1's height, and slot 3 sits just below
        // the down arrow; loadBackwardThumbs and loadForwardThumbs stage incoming thumbnails
        // there.
        thumbRects[4].y = findIconByName("Arrow_Up_HDR").getPosY() - thumbRects[1].height;
        thumbRects[3].y = findIconByName("Arrow_Down_HDR").getPosY() + findIconByName("Arrow_Down_HDR").getHeight();

        currentPage = 0;

        selectSuffix = "_HDR";
    }

    /**
     * Arranges the strip for the starting chapter, hiding the up arrow at chapter 1 and the down
     * arrow at chapter 16. Any exception resets the page to 0 and clears the canvas.
     */
    public void layoutThumbnails() {
        for (int i = 0; i < icons.size(); i++) {
            ((StaticIcon) icons.get(i)).setVisible(true);
        }

        findIconByName("Arrow_Down_HDR").setVisible(false);
        findIconByName("Arrow_Up_HDR").setVisible(false);

        try {
            DebugLog.log("getDescription(): " + Navigator.getDescriptor().getName());

            // Only a Feature title starts from BDProperties.getPsr5(), or from chapter 3 when the
            // log level is 1; every other title starts at chapter 1.
            if (Navigator.getDescriptor().getName().startsWith("Feature")) {
                currentChapter = DebugLog.getLogLevel() == 1 ? 3 : BDProperties.getPsr5();
                DebugLog.log("ch: " + currentChapter);

                // A value of 0 or less, or above 16, becomes chapter 1.
                if (currentChapter <= 0) {
                    currentChapter = 1;
                    DebugLog.log("ch was <= 0 and has been changed to: " + currentChapter);
                } else if (currentChapter > 16) {
                    currentChapter = 1;
                    DebugLog.log("ch was > totalPages and has been changed to: " + currentChapter);
                }
            } else {
                currentChapter = 1;
            }

            // currentChapter / 3 is already integer division, and with the decrement below the
            // page equals (chapter - 1) / 3: chapter 3 gives 1 - 1 = 0, and chapter 4 gives 1.
            currentPage = (int) Math.floor(currentChapter / 3);
            if (currentChapter % 3 == 0) {
                currentPage--;
            }

            DebugLog.log("ScenesMenu: ch:" + currentChapter);
            DebugLog.log("ScenesMenu: currPage:" + currentPage);

            for (int i = 0; i < thumbnails.size(); i++) {
                ((StaticIcon) thumbnails.get(i)).setVisible(false);
            }

            int minIndex = 0;
            int maxIndex = minIndex + 3 - 1;

            // show up to three thumbnails ending with the one before the current chapter
            switch (currentChapter) {
                case 1:
                    minIndex = 0;
                    maxIndex = minIndex;
                    break;
                case 2:
                    minIndex = 0;
                    maxIndex = minIndex + 1;
                    break;
                case 3:
                    minIndex = 0;
                    maxIndex = minIndex + 2;
                    break;
                default:
                    minIndex = currentChapter - 3;
                    maxIndex = minIndex + 3 - 1;
            }

            // The slot is maxIndex - i, so the last index lands in slot 0 at full start size and
            // earlier ones in slots 1 and 2 at half size. Example: chapter 5 gives indices 2 to 4,
            // placing index 4 in slot 0, index 3 in slot 1 and index 2 in slot 2.
            for (int i = minIndex; i <= maxIndex; i++) {
                StaticIcon thumb = (StaticIcon) thumbnails.get((i));
                Rectangle iconRect = thumbRects[(maxIndex - i)];

                if (i == maxIndex) {
                    thumb.setWidth(thumb.getAttribute("startW"));
                    thumb.setHeight(thumb.getAttribute("startH"));
                } else {
                    thumb.setWidth((int) (thumb.getAttribute("startW") * 0.5));
                    thumb.setHeight((int) (thumb.getAttribute("startH") * 0.5));
                }

                // The static slot rectangle is resized from the thumbnail's width and height
                // attributes before applyBounds, so it keeps the last size placed in it.
                iconRect.width = (thumb.getAttribute("width"));
                iconRect.height = (thumb.getAttribute("height"));

                applyBounds(thumb, iconRect);

                thumb.setVisible(true);
                DebugLog.log("ScenesMenu.ready: thumb: " + thumb.getElementId());
            }

            findIconByName("Arrow_Up_HDR").setVisible(true);
            findIconByName("Arrow_Down_HDR").setVisible(true);

            // Also puts the next chapter's thumbnail into slot 2; for chapters above 3, the index
            // the loop placed there is hidden below, leaving slot 2 to the next chapter.
            if (currentChapter < 16) {
                StaticIcon thumb = (StaticIcon) thumbnails.get(currentChapter);
                Rectangle iconRect = thumbRects[2];

                thumb.setWidth((int) (thumb.getAttribute("startW") * 0.5));
                thumb.setHeight((int) (thumb.getAttribute("startH") * 0.5));

                iconRect.width = (thumb.getAttribute("width"));
                iconRect.height = (thumb.getAttribute("height"));

                applyBounds(thumb, iconRect);

                thumb.setVisible(true);
            }

            if (currentChapter == 1) {
                findIconByName("Arrow_Up_HDR").setVisible(false);
            } else if (currentChapter == 16) {
                findIconByName("Arrow_Down_HDR").setVisible(false);
            }

            // Chapters 2 and 3 repeat the slot 2 placement for the next chapter; at chapter 3 the
            // loop had put Chapter_1_HDR in slot 2, and it is hidden afterwards.
            if (currentChapter == 2 || currentChapter == 3) {
                StaticIcon thumb = (StaticIcon) thumbnails.get(currentChapter);
                Rectangle iconRect = thumbRects[2];

                thumb.setWidth((int) (thumb.getAttribute("startW") * 0.5));
                thumb.setHeight((int) (thumb.getAttribute("startH") * 0.5));

                iconRect.width = (thumb.getAttribute("width"));
                iconRect.height = (thumb.getAttribute("height"));

                applyBounds(thumb, iconRect);

                thumb.setVisible(true);
                DebugLog.log("ScenesMenu.ready: ch: " + currentChapter);
                DebugLog.log("ScenesMenu.ready: thumb: " + thumb.getElementId());
            } else if (currentChapter > 3) {
                ((StaticIcon) thumbnails.get(currentChapter - 3)).setVisible(false);
            }

            if (currentChapter == 3 && findIconByName("Chapter_1_HDR").isVisible()) {
                findIconByName("Chapter_1_HDR").setVisible(false);
            }

            findTextFieldByName("ChapterName_HDR").setValue(currentChapter + "");
            findTextFieldByName("ChapterName_HDR").setVisible(true);
        } catch (Exception e) {
            System.out.println("SceneMenu.ready(): " + e);
            e.printStackTrace();

            currentPage = 0;
            int maxIndex = (currentPage * 3);

            canvas.clearAll();
        }

    }

    /**
     * Steps one chapter down, wrapping 16 to 1, and rebuilds the three slots as layoutThumbnails
     * does, except that slot 2 is filled inside the loop. onMove calls it only below chapter 16,
     * after loadForwardThumbs; it also clears the animating flag that loadForwardThumbs set.
     */
    private void advanceChapter() {
        animating = false;

        for (int i = 0; i < thumbnails.size(); i++) {
            ((StaticIcon) thumbnails.get(i)).setVisible(false);
        }

        if (currentChapter < 16) {
            currentChapter++;
        } else {
            currentChapter = 1;
        }

        currentPage = (int) Math.floor(currentChapter / 3);

        int minIndex = 0;
        int maxIndex = minIndex + 3 - 1;

        switch (currentChapter) {
            case 1:
                minIndex = 0;
                maxIndex = minIndex;
                break;
            case 2:
                minIndex = 0;
                maxIndex = minIndex + 1;
                break;
            case 3:
                minIndex = 0;
                maxIndex = minIndex + 2;
                break;
            default:
                minIndex = currentChapter - 3;
                maxIndex = minIndex + 3 - 1;
        }

        // Example: moving to chapter 5 gives indices 2 to 4; index 2 maps to slot 2 and is swapped
        // for index 5, the next chapter, while index 4 goes full size into slot 0.
        for (int i = minIndex; i <= maxIndex; i++) {
            StaticIcon thumb = (StaticIcon) thumbnails.get(i);
            Rectangle iconRect = thumbRects[(maxIndex - i)];

            if ((maxIndex - i) == 2 && (i + 3) < thumbnails.size()) {
                // the third slot shows the thumbnail three entries further on
                thumb = (StaticIcon) thumbnails.get(i + 3);
            }

            if (i == maxIndex) {
                thumb.setWidth(thumb.getAttribute("startW"));
                thumb.setHeight(thumb.getAttribute("startH"));
            } else {
                thumb.setWidth((int) (thumb.getAttribute("startW") * 0.5));
                thumb.setHeight((int) (thumb.getAttribute("startH") * 0.5));
            }

            iconRect.width = (thumb.getAttribute("width"));
            iconRect.height = (thumb.getAttribute("height"));

            applyBounds(thumb, iconRect);

            thumb.setVisible(true);
        }

        findIconByName("Arrow_Up_HDR").setVisible(true);
        findIconByName("Arrow_Down_HDR").setVisible(true);

        // At chapter 2 the loop fills only slots 0 and 1, so index 2 is placed in slot 2
        // separately.
        if (currentChapter == 2) {
            StaticIcon thumb = (StaticIcon) thumbnails.get(2);
            Rectangle iconRect = thumbRects[2];

            thumb.setWidth((int) (thumb.getAttribute("startW") * 0.5));
            thumb.setHeight((int) (thumb.getAttribute("startH") * 0.5));

            iconRect.width = (thumb.getAttribute("width"));
            iconRect.height = (thumb.getAttribute("height"));

            applyBounds(thumb, iconRect);

            thumb.setVisible(true);
        } else if (currentChapter == 16) {
            ((StaticIcon) thumbnails.get(13)).setVisible(false);

            // At chapter 16 the loop kept index 13 in slot 2 because index 16 does not exist, so
            // that thumbnail was hidden on the line above, and the down arrow is hidden too.
            findIconByName("Arrow_Down_HDR").setVisible(false);
        }
    }

    /**
     * Applies stored values to every icon and button and defaults to every text field before
     * laying out, then makes the menu visible and starts the navigator paused on this menu; any
     * exception calls Navigator.instance.reset() instead.
     */
    public void show() {
        DebugLog.log("ScenesMenuHDR" + ".show()");

        try {
            for (int i = 0; i < getIcons2().size(); i++) {
                ((StaticIcon) getIcons2().get(i)).applyValues();
            }

            for (int i = 0; i < getButtons().size(); i++) {
                ((GraphicButton) getButtons().get(i)).applyValues();
            }

            for (int i = 0; i < getTextFields().size(); i++) {
                ((TextField) getTextFields().get(i)).applyDefaults();
            }

            layoutThumbnails();

            setSuspended(true);
            setVisible(true);
            navigator.setPaused(true);
            navigator.start(this);
        } catch (Exception e) {
            e.printStackTrace();
            Navigator.instance.reset();
        }
    }

    /**
     * Records the current, previous, next and next-but-one chapter thumbnails for the slide down,
     * and shows the next-but-one at half size in slot 3 below the down arrow. Fields whose
     * condition fails keep their earlier values; at chapter 16 only previousThumb is reassigned.
     */
    public void loadForwardThumbs() {
        StaticIcon icon = null;
        int iconRectIndex;
        Rectangle iconRect;

        animating = true;

        String thumbName = "Chapter_";

        if (currentChapter != 16) {
            currentThumb = findIconByName(thumbName + currentChapter + "_HDR");
        }

        if (currentChapter > 1) {
            previousThumb = findIconByName(thumbName + (currentChapter - 1) + "_HDR");
        }

        // Two chapters ahead exist only below 15; at 15 just the next thumbnail is recorded and
        // nothing is staged.
        if (currentChapter < 15) {
            nextThumb = findIconByName(thumbName + (currentChapter + 1) + "_HDR");
            nextNextThumb = findIconByName(thumbName + (currentChapter + 2) + "_HDR");

            iconRectIndex = 3;

            icon = nextNextThumb;
            iconRect = thumbRects[iconRectIndex];

            icon.setWidth((int) (icon.getAttribute("startW") * 0.5));
            icon.setHeight((int) (icon.getAttribute("startH") * 0.5));
            iconRect.width = (icon.getAttribute("width"));
            iconRect.height = (icon.getAttribute("height"));

            applyBounds(icon, iconRect);

            icon.setVisible(true);
        } else if (currentChapter == 15) {
            nextThumb = findIconByName(thumbName + (currentChapter + 1) + "_HDR");
        }
    }

    /**
     * Mirrors loadForwardThumbs for the slide up: records the current, next, previous and
     * previous-but-one thumbnails, and stages the previous-but-one at half size in slot 4 above
     * the up arrow, which needs chapter 3 or more.
     */
    public void loadBackwardThumbs() {
        StaticIcon icon = null;
        int iconRectIndex;
        Rectangle iconRect;

        animating = true;

        String thumbName = "Chapter_";

        if (currentChapter <= 16) {
            currentThumb = findIconByName(thumbName + currentChapter + "_HDR");
        }

        // nextThumb keeps its earlier value at chapters 1 and 16.
        if (currentChapter > 1 && currentChapter < 16) {
            nextThumb = findIconByName(thumbName + (currentChapter + 1) + "_HDR");
        }

        if (currentChapter > 2) {
            DebugLog.log("ScenesMenu: ch > 2");
            previousThumb = findIconByName(thumbName + (currentChapter - 1) + "_HDR");
            previousPreviousThumb = findIconByName(thumbName + (currentChapter - 2) + "_HDR");

            iconRectIndex = 4;

            icon = previousPreviousThumb;
            iconRect = thumbRects[iconRectIndex];

            icon.setWidth((int) (icon.getAttribute("startW") * 0.5));
            icon.setHeight((int) (icon.getAttribute("startH") * 0.5));
            iconRect.width = (icon.getAttribute("width"));
            iconRect.height = (icon.getAttribute("height"));

            applyBounds(icon, iconRect);

            icon.setVisible(true);
        } else if (currentChapter == 2) {
            DebugLog.log("ScenesMenu: ch == 2");
            previousThumb = findIconByName(thumbName + (currentChapter - 1) + "_HDR");
        }
    }

    /**
     * Handles arrow keys and returns -1 on every path. Down at chapter 16 and up at chapter 1
     * clear pendingKey and return without moving; left and right deactivate the Navigator and hide
     * the menu. Other key codes, and exceptions, which are only logged, fall through to refresh().
     */
    public int onMove(int dir) {
        String moveDir = "";

        try {
            // 40, 38, 39 and 37 are the down, up, right and left arrow key codes
            if (dir == 40) {
                moveDir = "DOWN";

                if (currentChapter == 16) {
                    pendingKey = false;
                    return -1;
                }

                refresh();

                // loadForwardThumbs records the thumbnails around the chapter before
                // advanceChapter changes currentChapter.
                loadForwardThumbs();
                findTextFieldByName("ChapterName_HDR").setVisible(false);

                if (currentChapter < 16) {
                    advanceChapter();
                } else {
                    pendingKey = false;
                }

                findTextFieldByName("ChapterName_HDR").setValue(currentChapter + "");
                findTextFieldByName("ChapterName_HDR").setVisible(true);
            } else if (dir == 38) {
                moveDir = "UP";

                if (currentChapter == 1) {
                    pendingKey = false;
                    return -1;
                }

                refresh();

                // loadBackwardThumbs runs before scroll(false), so the thumbnails are recorded for
                // the chapter before the step.
                loadBackwardThumbs();
                findTextFieldByName("ChapterName_HDR").setVisible(false);
                // steps back one chapter with the standard menu's slide
                scroll(false);

                pendingKey = false;
                findTextFieldByName("ChapterName_HDR").setValue(currentChapter + "");
                findTextFieldByName("ChapterName_HDR").setVisible(true);
            } else if (dir == 39) {
                moveDir = "RIGHT";
                Navigator.setActive(false);
                hide();
                return -1;
            } else if (dir == 37) {
                moveDir = "LEFT";
                Navigator.setActive(false);
                hide();
                return -1;
            }
        } catch (Exception e) {
            DebugLog.log("Exception caught in ScenesMenuHDR");
            DebugLog.log("key pressed = " + moveDir);
            e.printStackTrace();
        }

        refresh();

        return -1;
    }
}
