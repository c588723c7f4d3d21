/*
 * Scrolls a vertical strip of sixteen chapter thumbnails around the current chapter and hands the
 * chosen chapter back to the caller. onLoaded collects the icons Chapter_1 to Chapter_16 into
 * thumbnails. show lays them out through layoutThumbnails, which reads the chapter from the
 * playing playlist and puts the previous, current and next thumbnails into fixed slots of
 * thumbRects. Up and down keys in onMove call scroll, which animates the strip one step and
 * updates currentChapter; onSelect returns that chapter offset by 1000. Drawing goes through
 * refresh, which clears both buffers, runs renderAll inside clipRect and blits that region.
 */
package com.telvevel.menu2;

import com.telvevel.B.A.A.fade.IconMotion;
import com.telvevel.app.menus.menu2.fade.Navigator;
import com.telvevel.B.A.A.fade.SlideTransitions;
import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;
import com.telvevel.ui.TextField;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class SceneMenu extends Menu {

    /**
     * Chapters run 1 to 16; onMove, layoutThumbnails and selectPage compare against the literal
     * 16, so changing this constant alone does not move their bounds.
     */
    protected static final int TOTAL_CHAPTERS = 16;
    /**
     * Used only for the page arithmetic and the thumbnail range in layoutThumbnails; the strip
     * itself shows up to three thumbnails.
     */
    protected static final int THUMBS_PER_ROW = 3;

    /**
     * Filled in onLoaded so that index i holds the icon Chapter_(i+1); layoutThumbnails reads the
     * current chapter at currentChapter - 1 and the next one at currentChapter.
     */
    protected ArrayList thumbnails = new ArrayList<>();
    /**
     * Rebuilt on every scroll call with the icons that move together in that step, the current one
     * first.
     */
    protected ArrayList visibleThumbs = new ArrayList<>();

    protected int currentPage;
    protected int currentChapter;

    /**
     * Appended to the SelectTop and SelectBottom icon names; with the default empty suffix those
     * plain names are used.
     */
    protected String selectSuffix = "";


    /**
     * Neighbouring thumbnails are drawn at this fraction of their startW and startH attributes, so
     * a startW of 400 gives a width of 200; the current thumbnail keeps its full size.
     */
    public static final double SCALE = 0.5;

    /**
     * Slots of the strip: 0 holds the current chapter at the larger size, 1 the one above and 2
     * the one below. Slots 3 and 4 lie past the bottom and top of the 270,128,206,665 scroll clip
     * (906 > 793, and -89 + 113 = 24 < 128) and serve as entry points. Slot 5 is where scroll
     * starts the current thumbnail. layoutThumbnails overwrites the width and height of slots 0 to
     * 2 in place.
     */
    public static final Rectangle[] thumbRects = {
            new Rectangle(176, 301, 401, 226),
            new Rectangle(272, 159, 201, 113),
            new Rectangle(272, 657, 201, 113),
            new Rectangle(272, 906, 201, 113),
            new Rectangle(272, -89, 201, 113),
            new Rectangle(272, 409, 201, 113)
    }; // end thumbRects
    protected StaticIcon arrowUpButton = null;

    protected StaticIcon arrowDownButton = null;

    protected StaticIcon thumbActivate = null;

    protected StaticIcon chapterLabel = null;

    protected StaticIcon navBar = null;

    protected static int lastPageIndex;
    protected static int lastChapterIndex;

    protected boolean animating = false;

    // The band between the up and down arrows: its top y and its height.
    protected int topY;
    protected int bottomY;

    // The thumbnails around the current chapter while the strip moves.
    protected StaticIcon currentThumb = null;
    protected StaticIcon previousThumb = null;
    protected StaticIcon nextThumb = null;
    protected StaticIcon nextNextThumb = null;
    protected StaticIcon previousPreviousThumb = null;

    // Cleared once a key has been handled.
    protected boolean pendingKey = false;

    // thumbs are populated onLoad



    // Initialize scroll variables and populate thumbnail StaticIcon objects
    @Override
    protected void onLoaded() {
        // A new Navigator bound to the layout manager is made on each load; show and hide both
        // start it on this menu.
        navigator = new Navigator(layoutManager);

        // The clip starts as the NavBar icon's bounds; scroll narrows it for the animation and
        // then sets it back to these same bounds.
        setClipRectBounds(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());

        // The loop starts at 1 to match the icon names, so each list index is one less than its
        // chapter.
        for (int i = 1; i <= TOTAL_CHAPTERS; i++) {
            thumbnails.add(findIconByName("Chapter_" + i + ""));
        } //end for

        centerVertically(findIconByName("SelectTop" + selectSuffix));
        centerVertically(findIconByName("SelectBottom" + selectSuffix));

        currentPage = 0;

    } //end onLoaded

    // Hides the Scenes menu
    public void hide() {

        // hide leaves the navigator unpaused before starting it, whereas show pauses it first.
        setSuspended(true);
        setVisible(false);
        refresh();
        navigator.setPaused(false);
        navigator.start(this);


    } // end hide

    /**
     * Changes only the vertical extent of clipRect while x and width stay as they are; clipRect
     * must already exist because it is dereferenced directly.
     */
    protected void setRegionY(int y, int height) {
        clipRect.y = y;
        clipRect.height = height;


    }

    @Override
    public void show() {
        DebugLog.log("ScenesMenu.show()");
        try {
            // Every element is reset to its stored values before the thumbnails are positioned, so
            // layoutThumbnails then overrides whatever this set for the chapter icons.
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
            // On failure the stack trace is printed and the shared Navigator.instance is reset;
            // the visibility flags stay as they were when the exception hit.
            e.printStackTrace();
            Navigator.instance.reset();
        }
    }


    /**
     * Shows every icon, hides the arrows and the activation overlay, then works out the current
     * chapter and positions its previous, current and next thumbnails, showing the arrows again
     * except at the ends. Any exception is printed and resets currentPage to 0.
     */
    public void layoutThumbnails() {

        StaticIcon s;

        // Show all icons
        for (int i = 0; i < icons.size(); i++) {
            ((StaticIcon) icons.get(i)).setVisible(true);

        }
        findIconByName("Arrow_Down").setVisible(false);
        findIconByName("Arrow_Up").setVisible(false);

        findIconByName("thumb_activate").setVisible(false);

        try {
            // determine current Chapter/Scene
            DebugLog.log("getDescription(): " + layoutManager.getSession().getCurrentPlaylist().getName());
            // Outside a playlist whose name starts with "Feature" the menu opens on chapter 1.
            // Otherwise the chapter comes from BDProperties.getPsr5(), or is fixed at 3 when the
            // log level is 1.
            if (!layoutManager.getSession().getCurrentPlaylist().getName().startsWith("Feature")) {
                currentChapter = 1; // scene 1
            } else {
                if (DebugLog.getLogLevel() == 1) {
                    currentChapter = 3;
                } else {
                    currentChapter = BDProperties.getPsr5();

                }
                DebugLog.log("ch: " + currentChapter);
                // Chapters of 0 or less, or above TOTAL_CHAPTERS, fall back to 1.
                if (currentChapter <= 0) {
                    currentChapter = 1; // assume scene/chapter 1
                    DebugLog.log("ch was <= 0 and has been changed to: " + currentChapter);
                } else if (currentChapter > TOTAL_CHAPTERS) {
                    // set to scene/chapter 1
                    currentChapter = 1;
                    DebugLog.log("ch was > totalPages and has been changed to: " + currentChapter);
                }

            }


            // currentPage is zero-based with three chapters per page. Integer division gives 7 / 3
            // = 2, and multiples of three are moved back one, so 6 gives 2 - 1 = 1 and 3 gives 0.
            currentPage = (int) Math.floor(currentChapter / THUMBS_PER_ROW);

            if ((currentChapter % THUMBS_PER_ROW) == 0) { // subtract 1 page if currentChapter is 3, 6, 9, etc
                int rowSize = THUMBS_PER_ROW;
                currentPage--;
            }


            DebugLog.log("ScenesMenu: ch:" + currentChapter);
            DebugLog.log("ScenesMenu: currPage:" + currentPage);


            // All sixteen are hidden first so that thumbnails placed by an earlier layout do not
            // stay on screen.
            for (int i = 0; i < thumbnails.size(); i++) {
                ((StaticIcon) thumbnails.get(i)).setVisible(false);
            }

            int startThumb = 0;
            int endThumb = startThumb + THUMBS_PER_ROW - 1;
            // Picks the list indices that end at the current chapter: for chapter 7, start 4 and
            // end 6, which is Chapter_5 to Chapter_7. Chapters 1 to 3 start at index 0 because
            // fewer than three chapters lie before them.
            switch (currentChapter) {
                case 1:
                    startThumb = 0;
                    endThumb = 0;
                    break;
                case 2:
                    startThumb = 0;
                    endThumb = 1;
                    break;
                case 3:
                    startThumb = 0;
                    endThumb = 2;
                    break;
                default:
                    startThumb = currentChapter - THUMBS_PER_ROW;
                    endThumb = startThumb + THUMBS_PER_ROW - 1;
                    break;
            }

            for (int i = startThumb; i <= endThumb; i++) {
                s = (StaticIcon) thumbnails.get(i);
                // The slot is the distance from the current chapter. The current one (i ==
                // endThumb) gets slot 0, the one before it slot 1, and the one two before it slot
                // 2; for chapters above 3 that last one is hidden again further down.
                Rectangle thumbRect = thumbRects[endThumb - i];
                if (i == endThumb) {
                    // Only the current thumbnail keeps its full start size; the others are scaled
                    // by SCALE.
                    s.setWidth(s.getAttribute("startW"));
                    s.setHeight(s.getAttribute("startH"));
                } else {
                    s.setWidth((int) (s.getAttribute("startW") * SCALE));
                    s.setHeight((int) (s.getAttribute("startH") * SCALE));
                }

                // The slot rectangle itself is rewritten with the icon's width and height
                // attributes before applyBounds, so the shared thumbRects entry keeps this icon's
                // size afterwards.
                thumbRect.width = s.getAttribute("width");
                thumbRect.height = s.getAttribute("height");


                applyBounds(s, thumbRect);
                s.setVisible(true);
                DebugLog.log("ScenesMenu.ready: thumb: " + s.getElementId());

            }

            findIconByName("Arrow_Up").setVisible(true);
            findIconByName("Arrow_Down").setVisible(true);

            // The next chapter, at list index currentChapter, goes into slot 2 below the current
            // one; chapter 16 has no next chapter.
            if (currentChapter < 16) {
                s = (StaticIcon) thumbnails.get(currentChapter);
                Rectangle thumbRect = thumbRects[2];
                s.setWidth((int) (s.getAttribute("startW") * SCALE));
                s.setHeight((int) (s.getAttribute("startH") * SCALE));
                thumbRect.width = s.getAttribute("width");
                thumbRect.height = s.getAttribute("height");


                applyBounds(s, thumbRect);
                s.setVisible(true);
            }


            // The up arrow is dropped on chapter 1 and the down arrow on chapter 16; both stay for
            // every chapter in between.
            if (currentChapter == 1) {
                findIconByName("Arrow_Up").setVisible(false);
            } else if (currentChapter == 16) {
                findIconByName("Arrow_Down").setVisible(false);
            }
            // For chapters 2 and 3 the next thumbnail is placed in slot 2 again, exactly as the
            // block above did. For higher chapters the thumbnail two before, which the loop put in
            // slot 2, is hidden so that only the next one remains there.
            if (currentChapter == 2 || currentChapter == 3) {
                s = (StaticIcon) thumbnails.get(currentChapter);
                Rectangle thumbRect = thumbRects[2];
                s.setWidth((int) (s.getAttribute("startW") * SCALE));
                s.setHeight((int) (s.getAttribute("startH") * SCALE));
                thumbRect.width = s.getAttribute("width");
                thumbRect.height = s.getAttribute("height");


                applyBounds(s, thumbRect);
                s.setVisible(true);
                DebugLog.log("ScenesMenu.ready: ch: " + currentChapter);
                DebugLog.log("ScenesMenu.ready: thumb: " + s.getElementId());
            } else if (currentChapter > 3) {
                ((StaticIcon) thumbnails.get(currentChapter - 3)).setVisible(false);
            }
            // For chapter 3 the loop put Chapter_1 into slot 2, where Chapter_4 now also sits, so
            // Chapter_1 is hidden.
            if (currentChapter == 3 && findIconByName("Chapter_1").isVisible()) {
                findIconByName("Chapter_1").setVisible(false);
            }

            // ChapterName shows only the number, for example "7".
            findTextFieldByName("ChapterName").setValue("" + currentChapter);
            findTextFieldByName("ChapterName").setVisible(true);


        } catch (Exception e) {
            System.out.println("SceneMenu.ready(): " + e);
            e.printStackTrace();
            // set page to 0
            currentPage = 0;
            int startIndex = currentPage * THUMBS_PER_ROW;

        }

    }// end ready()

    @Override
    public void buildLayout() {
        // Once the menu is no longer visible it stops running and repaints the area under clipRect
        // without it: bounds handed over, engine cleared, menu refreshed, then the whole screen
        // painted.
        setSuspended(false);
        if (isVisible2()) {
            setRunning(true);

            onStart();

        } else {

            setRunning(false);
            
            
            layoutManager.handleBounds(clipRect);
            layoutManager.drawingEngine.clearAll();
            refresh();
            layoutManager.drawingEngine.paintScreen();
            // The root menu takes the keys back; after a scene pick its onStop acts on the flags.
            layoutManager.createLayout().onStop();
            
        }

    }// end ready()


    /**
     * Hides all chapter number buttons and shows the ones for the
     * given page.
     *
     * @param newPage The page to select
     * @param innerIndex Unused
     */
    protected void selectPage(int newPage, int innerIndex) {
        // set the Page
        int start, end;

        // Every chapter button is hidden first so that only the chosen page's four remain.
        for (int i = 1; i <= 16; i++) {
            findIconByName("CH" + i + "_button").setVisible(false);
        }

        // Pages here are 1-based with four buttons each, so page 3 shows CH9 to CH12. Any other
        // value, including 0 and 1, falls back to page 1.
        switch (newPage) {
            case 2:
                currentPage = 2;
                start = 5;
                end = 8;
                break;
            case 3:
                currentPage = 3;
                start = 9;
                end = 12;
                break;
            case 4:
                currentPage = 4;
                start = 13;
                end = 16;

                break;
            default:
                currentPage = 1;
                start = 1;
                end = 4;
                break;
        }
        for (int i = start; i <= end; i++) {
            findIconByName("CH" + i + "_button").setVisible(true);
        }
    }


    @Override
    public int onSelect() {
        keySoundEnabled = false;
        // The activation overlay is painted and held for 200 ms before returning; an interrupt
        // only ends that pause early.
        findIconByName("thumb_activate").setVisible(true);
        refresh();
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ie) { }

        // The result encodes the chapter as 1000 plus its number, so chapter 7 returns 1007.
        return currentChapter + 1000;

    }//end onSelect


    /**
     * Enables key sounds and redraws the menu.
     */
    @Override
    public void onStart() {
        keySoundEnabled = true;
        refresh();

    }//end initFocus

    @Override
    public void renderAll() {
        try {
            Rectangle dirty = null; // cumulative bounds of dirty region
            // Draws into the canvas buffer and only records the changed area with markDirty at the
            // end; the copy to screen is done by refresh.
            Graphics2D g = (Graphics2D) (canvas.getBuffer().getGraphics());

            // The Src composite replaces destination pixels, alpha included, instead of blending
            // over what the buffer already held.
            g.setComposite(AlphaComposite.Src);
            Rectangle oldClip = g.getClipBounds();

            if (clipRect != null) {
                g.setClip(clipRect);
            }

            // render all the buttons in the menu and add their dirty regions to "dirty".
            for (int i = 0; i < buttons.size(); i++) {
                Rectangle bounds = ((GraphicButton) (buttons.get(i))).paint(g, false);
                // The first non-null bounds becomes the running union, and later ones are merged
                // into it with Rectangle.add.
                if (bounds != null) {
                    if (dirty == null) {
                        dirty = bounds;
                    } else {
                        dirty.add(bounds);
                    }
                }// end if
            }// end for

            // render all the graphics in the menu, except the first, and add their dirty regions to "dirty".
            for (int i = 1; i < icons.size(); i++) {
                Rectangle bounds = null;

                // Only icons receive isSuspended() as their second paint argument; buttons and
                // text fields always get false.
                if (isSuspended()) {
                    bounds = ((StaticIcon) (icons.get(i))).paint(g, true);
                } else {
                    bounds = ((StaticIcon) (icons.get(i))).paint(g, false);
                }

                if (bounds != null) {
                    if (dirty == null) {
                        dirty = bounds;
                    } else {
                        dirty.add(bounds);
                    }
                }// end if
            }// end for

            // render all the Text in the menu and add their dirty regions to "dirty".
            for (int i = 0; i < textFields.size(); i++) {
                Rectangle bounds = ((TextField) (textFields.get(i))).render(g, false);
                if (bounds != null) {
                    if (dirty == null) {
                        dirty = bounds;
                    } else {
                        dirty.add(bounds);
                    }
                }// end if
            }// end for

            // draw the image
            if (dirty != null) {
                canvas.markDirty(dirty);
            }

            g.setClip(oldClip);
            g.dispose();
        } catch (Exception e) {
            logError("Menu.render(): " + e);
        }
    }// end render

    @Override
    public void refresh() {

        // Both the canvas and the drawing engine are cleared before rendering, so nothing from the
        // previous frame survives; only clipRect is then copied to the screen.
        canvas.clearAll();

        layoutManager.drawingEngine.clearAll();
        renderAll();
        canvas.blitRect(clipRect);

    }


    /**
     * Moves the strip one chapter. visibleThumbs is built from getIcons2 at positions relative to
     * currentChapter, the current one first, and that first icon is placed in slot 5. The icon two
     * away on the side of travel enters from slot 3 (down) or slot 4 (up), outside the clip. After
     * the animation the new current icon is set to slot 0.
     */
    protected void scroll(boolean down) {
        visibleThumbs.clear();
        // place thumbnails into menu
        if (down) {
            visibleThumbs.add(getIcons2().get(currentChapter));

            // Moving down from chapter 5 the list holds positions 5, 4, 6 and 7. Chapter 1 leaves
            // out position 0, and chapter 15 leaves out position 17.
            switch (currentChapter) {
                case 1:
                    visibleThumbs.add(getIcons2().get(currentChapter + 1));
                    visibleThumbs.add(getIcons2().get(currentChapter + 2));
                    break;
                case 15:
                    visibleThumbs.add(getIcons2().get(currentChapter - 1));
                    visibleThumbs.add(getIcons2().get(currentChapter + 1));
                    break;
                default:
                    visibleThumbs.add(getIcons2().get(currentChapter - 1));
                    visibleThumbs.add(getIcons2().get(currentChapter + 1));
                    visibleThumbs.add(getIcons2().get(currentChapter + 2));
                    break;
            }
            ((StaticIcon) visibleThumbs.get(0)).setBounds(thumbRects[5]);

            refresh();
            // From chapter 15 the last entry is position 16, already in view, so no thumbnail
            // enters from below.
            if (currentChapter < 15) {
                ((StaticIcon) visibleThumbs.get(visibleThumbs.size() - 1)).setVisible(true);
                ((StaticIcon) visibleThumbs.get(visibleThumbs.size() - 1)).setBounds(thumbRects[3]);
            }

            // During the animation the clip covers only the strip column, x 270 to 476 and y 128
            // to 793, so slots 3 and 4 start outside it; afterwards the clip returns to the NavBar
            // bounds.
            setClipRectBounds(270, 128, 206, 665);

            SlideTransitions.animateIconList(this, visibleThumbs, 246);

            setClipRectBounds(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());
            // currentChapter changes only after the animation call, so every lookup above uses the
            // chapter before the move.
            currentChapter++;

        } else { // scroll up
            visibleThumbs.add(getIcons2().get(currentChapter));
            // place thumbnails into menu
            switch (currentChapter) {
                case 2:
                    visibleThumbs.add(getIcons2().get(currentChapter + 1));
                    visibleThumbs.add(getIcons2().get(currentChapter - 1));
                    break;
                case 16:
                    visibleThumbs.add(getIcons2().get(currentChapter - 1));
                    visibleThumbs.add(getIcons2().get(currentChapter - 2));
                    break;
                default:
                    visibleThumbs.add(getIcons2().get(currentChapter + 1));
                    visibleThumbs.add(getIcons2().get(currentChapter - 1));
                    visibleThumbs.add(getIcons2().get(currentChapter - 2));
                    break;
            }

            ((StaticIcon) visibleThumbs.get(0)).setBounds(thumbRects[5]);
            refresh();
            // At chapter 2 the last entry is position 1, already in view, so nothing enters from
            // above.
            if (currentChapter > 2) {
                ((StaticIcon) visibleThumbs.get(visibleThumbs.size() - 1)).setVisible(true);
                ((StaticIcon) visibleThumbs.get(visibleThumbs.size() - 1)).setBounds(thumbRects[4]);
            }
            setClipRectBounds(270, 128, 206, 665);

            IconMotion.animateIcons(this, visibleThumbs, 246);

            setClipRectBounds(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());

            currentChapter--;

        }
        ((StaticIcon) getIcons2().get(currentChapter)).setBounds(thumbRects[0]);

    }


    @Override
    public int onMove(int keyCode) {
        // Down on chapter 16 leaves the menu through hide, while up on chapter 1 changes nothing;
        // every path returns -1.
        if (keyCode == KeyEvent.VK_DOWN) {
            if (currentChapter == 16) {
                keySoundEnabled = false;
                layoutManager.setHighlighted(false);
                hide(); // Exit Scene Select Menu if scrolling past last chapter
                return -1;

            }
            // The selection frames and the chapter number stay hidden while scroll runs and are
            // shown again afterwards with the new number and arrow states.
            findIconByName("SelectTop" + selectSuffix).setVisible(false);

            findIconByName("SelectBottom" + selectSuffix).setVisible(false);


            findTextFieldByName("ChapterName").setVisible(false);

            scroll(true);
            findTextFieldByName("ChapterName").setValue("" + currentChapter);

            findTextFieldByName("ChapterName").setVisible(true);
            // After a move to chapter 16, for example, the up arrow shows and the down arrow
            // hides.
            findIconByName("Arrow_Up").setVisible(currentChapter > 1);
            findIconByName("Arrow_Down").setVisible(currentChapter < 16);


            findIconByName("SelectTop" + selectSuffix).setVisible(true);

            findIconByName("SelectBottom" + selectSuffix).setVisible(true);

        } else if (keyCode == KeyEvent.VK_UP) {
            if (currentChapter == 1) {
                keySoundEnabled = false;
                return -1;
            }
            findIconByName("SelectTop" + selectSuffix).setVisible(false);

            findIconByName("SelectBottom" + selectSuffix).setVisible(false);
            findTextFieldByName("ChapterName").setVisible(false);

            scroll(false);
            findTextFieldByName("ChapterName").setValue("" + currentChapter);
            findTextFieldByName("ChapterName").setVisible(true);
            findIconByName("Arrow_Up").setVisible(currentChapter > 1);
            findIconByName("Arrow_Down").setVisible(currentChapter < 16);

            findIconByName("SelectTop" + selectSuffix).setVisible(true);

            findIconByName("SelectBottom" + selectSuffix).setVisible(true);

        } else if (keyCode == KeyEvent.VK_RIGHT) {
            // Right is ignored, and left leaves the menu the same way down does past chapter 16;
            // both return before the refresh below.
            keySoundEnabled = false;
            return -1;
        } else if (keyCode == KeyEvent.VK_LEFT) {
            keySoundEnabled = false;
            layoutManager.setHighlighted(false);
            hide();
            return -1;
        }
        // Reached only after an up or down scroll, or for keys this method does not handle, which
        // just repaint.
        refresh();
        return -1;
    }


    @Override
    public void onStop() {

    }

    public static int getTotalChapters() {
        return TOTAL_CHAPTERS;
    }


}// end ScenesMenu
