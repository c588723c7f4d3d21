/*
 * Drives a paged list of 13 downloadable clip slots, shown up to five at a time across three
 * pages, each with a label, a progress percentage and play and delete buttons. initFromId gathers
 * the slot elements into four index-aligned lists. updatePage and setupClips rebuild what is
 * visible from the clip records that ClipStore loads. onMove moves focus between the selector, the
 * help button and the play and delete buttons, turning pages as the selector crosses a page edge.
 * onSelect queues a download through a lazily created BDClipDownloader, starts playback of a
 * finished clip, or deletes one. Progress callers set the clip with setCurrentClip before calling
 * updateDownloadProgress or markClipDownloaded, and drawing goes through refresh, which uses a
 * cached snapshot while suspended and a full render otherwise.
 */
package com.telvevel.bdlive.menu;

import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.BDProperties;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.TitleChanger;
import com.telvevel.media.XmlElement;
import com.telvevel.clips.BDClipDownloader;
import com.telvevel.clips.ClipInfo;
import com.telvevel.clips.ClipStore;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.B.A.A.fade.SubBarSlide;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;
import com.telvevel.ui.TextField;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The focused element is the inherited subBar field. Slot position is held twice: currentPosition
 * is the slot number across all pages (1 to 13) and buttonPosition is the row on the current page
 * (0 to 4). The two must change together so that selectorRects[buttonPosition] lines up with slot
 * currentPosition.
 */
public class BDLiveDownloader extends Menu {

    /**
     * Static, so setting it suspends drawing for every instance at once; refresh returns before
     * touching the canvas while it is true.
     */
    public static boolean renderSuspended = false;

    /**
     * The four slot lists get 13 entries each in initFromId, so index i always belongs to slot i+1
     * (btn_Play1 is at index 0). ClipInfo.getOrder() values are used directly as indexes into
     * them, and ArrayList.get throws for an order outside 0 to 12.
     */
    private ArrayList playButtons = new ArrayList();
    private ArrayList deleteButtons = new ArrayList();
    private ArrayList downloadPercentageTexts = new ArrayList();
    private ArrayList downloadTexts = new ArrayList();
    /**
     * Replaced whole by every ClipStore.loadDefaultClips() call in isClipReady, setupClips and
     * deleteClip; onSelect reads whatever the latest of those calls left here without reloading.
     */
    private java.util.Vector clips = new java.util.Vector();

    /**
     * Target of the progress callbacks; it must be set through setCurrentClip before
     * updateDownloadProgress or markClipDownloaded, which dereference it without a null check.
     */
    private ClipInfo currentClip;
    /**
     * One rectangle per visible row, indexed by buttonPosition; the y values step by 31 or 32
     * pixels (688, 719, 751, 782, 813), and applyBounds places the selector on the chosen row.
     */
    private java.awt.Rectangle[] selectorRects = {
            new java.awt.Rectangle(474, 688, 533, 46),
            new java.awt.Rectangle(474, 719, 533, 46),
            new java.awt.Rectangle(474, 751, 533, 46),
            new java.awt.Rectangle(474, 782, 533, 46),
            new java.awt.Rectangle(474, 813, 533, 46)
    };

    /**
     * Row on the current page, 0 to 4; on page 3 only rows 0 to 2 are reachable because slot 13 is
     * the last slot.
     */
    private int buttonPosition = 0;
    /**
     * Slot number counted across pages, 1 to 13; currentPosition - 1 indexes the slot lists, and
     * updateDescription picks its text from this value.
     */
    private int currentPosition = 1;
    private boolean needsRefresh = true;
    private ArrayList pendingList = new ArrayList();

    private java.awt.Rectangle[] clipRects = {
            new java.awt.Rectangle(506, 698, 533, 46),
            new java.awt.Rectangle(506, 729, 533, 46),
            new java.awt.Rectangle(506, 761, 533, 46),
            new java.awt.Rectangle(506, 792, 533, 46),
            new java.awt.Rectangle(506, 823, 533, 46)
    };

    public int[] selectorBounds = {0, 0, 480, 480};
    public int[] buttonLimits = {995, 995, 995, 995};

    /**
     * Current page, 1 to 3: page 1 holds slots 1 to 5, page 2 slots 6 to 10, page 3 slots 11 to
     * 13.
     */
    private int page = 1;
    /**
     * Set by hide so that the next renderSnapshot leaves hidden buttons hidden instead of making
     * every button visible; renderSnapshot clears it after one call.
     */
    private boolean skipNextRender = false;

    /**
     * Created on first need by getBDLive and then reused for queuing, deleting and stopping.
     */
    BDClipDownloader bdLive;

    /**
     * Passed unchanged as the last constructor argument when getBDLive creates the downloader.
     */
    public String liveId = "7fff6a77";
    public String liveTitle = "";

    // ----------------------------------------------------------------------------------------
    /**
     * BDLiveDownloader()
     */
    // ----------------------------------------------------------------------------------------
    public BDLiveDownloader() {
        if (BDProperties.isBDLiveCapable() && 1 == 0) {
            navigator = new SubBarAnimation();
        } else {
            // With enabled false, hide also hides every button and text field, and refresh takes
            // its full-render branches rather than the cached-snapshot branch.
            enabled = false;
            navigator = new SubBarSlide();
        }

        // Region copied to the screen by every refresh path, given as x, y, width and height.
        clipRect = new java.awt.Rectangle(339, 537, 1181, 1057);
    }

    // ----------------------------------------------------------------------------------------
    /**
     * init()
     */
    // ----------------------------------------------------------------------------------------
    public void initFromId(String x, ImageBufferManager imageManager, SimulatorDrawingEngine engine, LayoutManager layout) {
        super.initFromId(x, imageManager, engine, layout);

        // Collects slots 1 to 13 in order so that index i holds the elements named with suffix
        // i+1; for example, i = 7 stores btn_Play7, btn_Delete7, DownloadPercentage7 and Download7
        // at index 6.
        for (int i = 1; i <= 13; i++) {
            playButtons.add(findButtonByName("btn_Play" + i));
            deleteButtons.add(findButtonByName("btn_Delete" + i));
            downloadPercentageTexts.add(findTextFieldByName("DownloadPercentage" + i));
            downloadTexts.add(findTextFieldByName("Download" + i));
        }

        // Focus starts on the first row.
        buttonPosition = 0;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * buildLayout()
     */
    // ----------------------------------------------------------------------------------------
    public void buildLayout() {
        // Suspension is cleared first so that refresh, reached through onStart, skips its
        // cached-snapshot branch.
        setSuspended(false);

        // When visible, the menu starts running and rebuilds focus and page. Otherwise it stops,
        // drops the highlight on the focused element, discards the cached snapshot so the next
        // suspended refresh captures a new one, returns to page 1 and clears the layout.
        if (isVisible2()) {
            setRunning(true);
            onStart();
        } else {
            setRunning(false);

            if (subBar != null) {
                subBar.setSelected(false);
            }

            layoutManager.onActivate();
            cachedImage = null;
            page = 1;
            layoutManager.createLayout().clear();
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * show()
     */
    // ----------------------------------------------------------------------------------------
    public void show() {

        DebugLog.log("BDLiveDownloader.show()");
        // Clears any focus left from an earlier visit; with subBar null, onStart and
        // renderSnapshot fall back to btn_Selector1.
        if (subBar != null) {
            subBar.setActivated(false);
            subBar.setSelected(false);
            subBar = null;
        }
        // Ensures the downloader exists and ClipStore.loadClips has run before the superclass
        // shows the menu.
        getBDLive();
        super.show();
        setNeedsRedraw(true);
    }

    // ----------------------------------------------------------------------------------------
    /**
     * hideElements()
     */
    // ----------------------------------------------------------------------------------------
    public void hideElements() {
        // Paging and focus go back to slot 1 on page 1 before the superclass hides the elements.
        page = 1;
        currentPosition = 1;
        buttonPosition = 0;
        super.hideElements();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * isClipReady()
     */
    // ----------------------------------------------------------------------------------------
    public boolean isClipReady(String text) {
        // Reloads the list on every call, which also replaces the shared clips field that onSelect
        // reads next.
        clips = ClipStore.loadDefaultClips();

        if (clips != null && clips.size() > 0) {
            // Looks up the field named by the argument, then compares each clip's name, ignoring
            // case, with that field's id rather than with the argument itself.
            TextField text1 = this.findTextFieldByName(text);
            for (int i = 0; i < clips.size(); i++) {
                ClipInfo c = (ClipInfo) clips.get(i);
                // A matching clip counts as ready when it is enabled (downloaded) or still
                // downloading. A match in neither state is passed over while the loop keeps
                // looking, so the result is false only when no matching clip is in either state,
                // or when the list is null or empty.
                if (c.getName().equalsIgnoreCase(text1.getId()) && c.isEnabled() == true) {
                    return true;    // Is already downloaded
                } else if (c.getName().equalsIgnoreCase(text1.getId()) && c.isDownloading() == true) {
                    return true;    // Is in the queue
                }
            }
            return false;
        }
        return false;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * setupClips()
     */
    // ----------------------------------------------------------------------------------------
    public void setupClips() {
        // Inclusive range of slot-list indexes for the page: page 1 gives 0 to 4, page 2 gives 5
        // to 9, page 3 gives 10 to 12, and any other value keeps 0 to 4.
        int start = 0;
        int end = 4;

        if (page == 2) {
            start = 5;
            end = 9;
        } else if (page == 3) {
            start = 10;
            end = 12;
        }

        try {
            clips = ClipStore.loadDefaultClips();
            // If loadDefaultClips returns null, this size() call throws before the null check
            // below, and the catch block then logs that the list is null.
            DebugLog.log("BDLiveDownloader.setupClips() - clipsList() = " + clips.size());

            if (clips != null && clips.size() > 0) {
                // CHECK WHAT'S DOWNLOADED
                for (int i = 0; i < clips.size(); i++) {
                    // Every clip is compared with every slot on the page; with three stored clips
                    // on page 2 that is 3 x 5 = 15 comparisons, and a clip that matches no slot id
                    // on the page changes nothing.
                    for (int j = start; j <= end; j++) {

                        ClipInfo c = (ClipInfo) clips.get(i);
                        TextField text = (TextField) downloadTexts.get(j);

                        DebugLog.log("BDLiveDownloader.setupClips() - clip.getClipName() = " + c.getName());
                        DebugLog.log("BDLiveDownloader.setupClips() - text.getID() = " + text.getId());

                        // A clip belongs to a slot when its name equals the slot's Download text
                        // field id, ignoring case.
                        if (c.getName().equalsIgnoreCase(text.getId())) {
                            DebugLog.log("BDLiveDownloader.setupClips() - We have a matching ID!");

                            // Enabled clips show play and delete in place of the percentage, while
                            // others show their progress, so a progress of 42 becomes the text
                            // 42%. Apart from the percentage of a finished clip, this only turns
                            // elements on, so updatePage hides every slot element before calling
                            // it.
                            if (c.isEnabled()) {
                                // Show play and delete buttons
                                ((TextField) downloadPercentageTexts.get(j)).setVisible(false);
                                ((GraphicButton) playButtons.get(j)).setVisible(true);
                                ((GraphicButton) deleteButtons.get(j)).setVisible(true);
                            } else {
                                // Show the progress
                                ((TextField) downloadPercentageTexts.get(j)).setValue("" + c.getProgress() + "%");
                                ((TextField) downloadPercentageTexts.get(j)).setVisible(true);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.log("BDLiveDownloader.setupClips() - Exception: " + e);
            if (clips == null) {
                DebugLog.log("BDLiveDownloader.setupClips() - clipsList is NULL");
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * hide()
     */
    // ----------------------------------------------------------------------------------------
    public void hide() {
        // Suspends before the refresh below so that, when enabled is true, it draws from the
        // cached snapshot; skipNextRender stops the next renderSnapshot from showing every button
        // again.
        setSuspended(true);
        setVisible(false);
        setRunning(false);
        skipNextRender = true;

        // A disabled menu has every button and text field hidden explicitly before the final
        // redraw.
        if (!enabled) {
            for (int i = 0; i < getButtons().size(); i++) {
                ((GraphicButton) getButtons().get(i)).setVisible(false);
            }

            for (int i = 0; i < getTextFields().size(); i++) {
                ((TextField) getTextFields().get(i)).setVisible(false);
            }
        }

        refresh();

        // Paging and focus are reset after the redraw, so the next showing starts at slot 1 of
        // page 1.
        page = 1;
        currentPosition = 1;
        buttonPosition = 0;

        // Unpauses the navigator and restarts it with this menu as its target.
        navigator.setPaused(false);
        navigator.start(this);

    }

    // ----------------------------------------------------------------------------------------
    /**
     * onSelect()
     */
    // ----------------------------------------------------------------------------------------
    public int onSelect() {
        DebugLog.log("BDLiveDownloader.Activate() - " + (subBar != null ? subBar.getElementId() : null));

        // With nothing focused there is nothing to activate, so keySoundEnabled is cleared and the
        // call ends.
        if (subBar == null) {
            keySoundEnabled = false;
            return -1;
        }

        // The activated state is drawn by refresh and stays on screen for the 200 ms sleep, then
        // cleared; an interrupt only shortens the pause.
        subBar.setActivated(true);
        subBar.setSelected(false);

        refresh();

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }

        subBar.setActivated(false);

        if (subBar == findButtonByName("btn_Selector1")) {
            // The selector maps to slot index currentPosition - 1, so slot 2 gives index 1 and its
            // text field Download2.
            int i = currentPosition - 1;
            // Only a slot with no enabled or downloading clip is queued; pressing a slot that is
            // already queued or downloaded just logs the fact.
            if (!isClipReady(((TextField) downloadTexts.get(i)).getId())) {
                // Mark the selection as downloading
                ClipStore.createClipFull(((TextField) downloadTexts.get(i)).getId(), 0, 0, 0, false, "file", i);

                // Create a new BDLive object
                if (bdLive == null) {
                    getBDLive();
                }

                // Queue entries exist for slots 1 and 2 only, and the clip handed to the
                // downloader is the last element of the list that isClipReady loaded.
                switch (currentPosition) {
                    case 1: // Take This Waltz
                        bdLive.addToDownloadQueue("download_takethiswaltz", "TakeThisWaltz", "takethiswaltz", (ClipInfo) clips.lastElement());
                        break;
                    case 2: // Deadfall
                        bdLive.addToDownloadQueue("download_deadfall", "Deadfall", "deadfall", (ClipInfo) clips.lastElement());
                        break;
                }

                // The downloader is started only when idle, so clips queued while it runs are
                // handled by the same run.
                if (!bdLive.isRunning()) {
                    // Start downloading
                    bdLive.start();
                }

                // Show progress bar
                ((TextField) downloadPercentageTexts.get(i)).setVisible(true);
            } else {
                DebugLog.log("BDLiveDownloader.Activate() - " + ((TextField) downloadTexts.get(i)).getId() + " is already in the Download Queue");
            }
        } else if (subBar == findButtonByName("btn_Help")) {
            // Nothing to do for the help button
        } else if (playButtons.contains(subBar)) {
            // As in BdLiveClipDetails, the trailer's playlist number is its file name's first five digits.
            for (int k = 0; k < clips.size(); k++) {
                ClipInfo c = (ClipInfo) clips.get(k);
                // The clip whose order equals the focused play button's list index is played, and
                // only when enabled; btn_Play2 at index 1 matches order 1. Its playlist id is the
                // first five characters of the label parsed as an integer, so a label starting
                // 00123 queues playlist 123. A label shorter than five characters, or a
                // non-numeric prefix, makes substring or parseInt throw.
                if (c.getOrder() == playButtons.indexOf(subBar) && c.isEnabled()) {
                    layoutManager.setHighlighted(false);
                    // The menu is hidden and the title changed before returning, so this path
                    // skips the refresh at the end of the method.
                    hide();
                    layoutManager.getSession().queuePlaylistById(Integer.parseInt(c.getLabel().substring(0, 5)));
                    TitleChanger.changeTitle(layoutManager.getXletContext(), DiscMenuConfig.vamTitle);
                    return -1;
                }
            }
        } else if (subBar == findButtonByName("btn_Delete1")) {
            // Deletes the clip named Download1 and puts the selector back on row 0, slot 1; the
            // Delete2 branch does the same with Download2, row 1 and slot 2.
            deleteClip("Download1");
            this.buttonPosition = 0;
            this.currentPosition = 1;
            this.subBar = findButtonByName("btn_Selector1");
            this.subBar.setVisible(true);
            this.subBar.setSelected(true);
            applyBounds(subBar, selectorRects[this.buttonPosition]);
        } else if (subBar == findButtonByName("btn_Delete2")) {
            deleteClip("Download2");
            this.buttonPosition = 1;
            this.currentPosition = 2;
            this.subBar = findButtonByName("btn_Selector1");
            this.subBar.setVisible(true);
            this.subBar.setSelected(true);
            applyBounds(subBar, selectorRects[this.buttonPosition]);
        }

        // Redraws the focus and visibility that the branches above changed.
        refresh();

        return -1;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * deleteClip()
     */
    // ----------------------------------------------------------------------------------------
    private void deleteClip(String text) {

        try {
            // Reloads the list so the search below sees the store's current records; as in
            // setupClips, a null result throws at the size() call and is logged by the catch
            // block.
            clips = ClipStore.loadDefaultClips();
            DebugLog.log("BDLiveDownloader.deleteClip() - clipsList() = " + clips.size());

            if (clips != null && clips.size() > 0) {
                // CHECK WHAT'S DOWNLOADED
                for (int i = 0; i < clips.size(); i++) {
                    ClipInfo c = (ClipInfo) clips.get(i);

                    // Only the first clip whose name matches is handled, since the method returns
                    // right after it. Its slot, found through getOrder(), is reset to a hidden 0%
                    // with no play or delete button.
                    if (c.getName().equalsIgnoreCase(text)) {
                        DebugLog.log("BDLiveDownloader.deleteClip() - We have a matching ID!");

                        // Reset percentage and hide all
                        ((TextField) downloadPercentageTexts.get(c.getOrder())).setValue("0%");
                        ((TextField) downloadPercentageTexts.get(c.getOrder())).setVisible(false);
                        ((GraphicButton) playButtons.get(c.getOrder())).setVisible(false);
                        ((GraphicButton) deleteButtons.get(c.getOrder())).setVisible(false);

                        // Create a new BDLive object
                        if (bdLive == null) {
                            // Guarantees bdLive is set before deleteVFSClip is called on it.
                            getBDLive();
                        }

                        // Delete clip
                        bdLive.deleteVFSClip(c.getLabel());
                        // The record is removed and the store saved only after deleteVFSClip has
                        // run for the clip's label; an exception from it skips both steps and is
                        // only logged.
                        ClipStore.removeClip(c);
                        ClipStore.saveClips(layoutManager.getXletContext());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log("BDLiveDownloader.deleteClip() - Exception: " + e);
            if (clips == null) {
                DebugLog.log("BDLiveDownloader.deleteClip() - clipsList is NULL");
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * onStart()
     */
    // ----------------------------------------------------------------------------------------
    public void onStart() {
        DebugLog.log("BDLiveDownloader.initFocus()");

        // Every slot element is hidden first; updatePage then shows what belongs to the current
        // page.
        for (int i = 0; i < this.playButtons.size(); i++) {
            ((GraphicButton) playButtons.get(i)).setVisible(false);
        }

        for (int i = 0; i < this.deleteButtons.size(); i++) {
            ((GraphicButton) deleteButtons.get(i)).setVisible(false);
        }

        for (int i = 0; i < this.downloadPercentageTexts.size(); i++) {
            ((TextField) downloadPercentageTexts.get(i)).setVisible(false);
        }

        for (int i = 0; i < this.downloadTexts.size(); i++) {
            ((TextField) downloadTexts.get(i)).setVisible(false);
        }

        // The SubBar icon and the selector are shown whatever the page.
        findIconByName("SubBar").setVisible(true);
        findButtonByName("btn_Selector1").setVisible(true);

        // updateDescription has to come after updatePage, because updatePage hides every text
        // field, the DescriptionLine fields included.
        updatePage();
        updateDescription();

        try {
            // Keeps any focus set earlier; only a missing focus falls back to the selector.
            if (this.subBar == null) {
                this.subBar = findButtonByName("btn_Selector1");
            }
            this.subBar.setSelected(true);
            refresh();
        } catch (Exception e) {
            DebugLog.log("BDLiveDownloader.initFocus(): Exception - " + e);
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * getBDLive()
     */
    // ----------------------------------------------------------------------------------------
    synchronized public BDClipDownloader getBDLive() {
        // Synchronized so that callers on different threads cannot create two downloaders; the
        // clip store is loaded once, together with the creation.
        if (bdLive == null) {
            // The second argument is the four-character string null, not a null reference.
            bdLive = new BDClipDownloader(this.layoutManager, "null", this.liveId);
            ClipStore.loadClips(layoutManager.getXletContext());
        }
        return bdLive;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * nextPage()
     */
    // ----------------------------------------------------------------------------------------
    private void nextPage() {
        // Wraps forward: page 1 goes to 2, 2 goes to 3, and 3 goes back to 1.
        if (page < 3) {
            page++;
        } else {
            page = 1;
        }

        updatePage();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * previousPage()
     */
    // ----------------------------------------------------------------------------------------
    private void previousPage() {
        // Wraps backward: page 3 goes to 2, 2 goes to 1, and 1 goes back to 3.
        if (page > 1) {
            page--;
        } else {
            page = 3;
        }

        updatePage();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * updatePage()
     */
    // ----------------------------------------------------------------------------------------
    private void updatePage() {
        // Rebuilds the page from scratch. It hides all text fields, slot buttons and arrows, lets
        // setupClips show play, delete or progress for matching slots, then shows the page's
        // labels and arrows. Any exception, such as a missing named element, is logged and leaves
        // the page partly built.
        try {
            // Start by hiding all the text fields
            for (int i = 0; i < getTextFields().size(); i++) {
                ((TextField) getTextFields().get(i)).setVisible(false);
            }

            // Start by hiding all the delete buttons
            for (int i = 0; i < deleteButtons.size(); i++) {
                ((GraphicButton) deleteButtons.get(i)).setVisible(false);
            }

            // Start by hiding all the play buttons
            for (int i = 0; i < playButtons.size(); i++) {
                ((GraphicButton) playButtons.get(i)).setVisible(false);
            }

            // Start by hiding all the arrow buttons
            findIconByName("ArrowUp").setVisible(false);
            findIconByName("ArrowDown").setVisible(false);

            needsRefresh = true;
            setupClips();

            // Page 1 shows only the down arrow, page 3 only the up arrow and page 2 both. The
            // labels shown line up with setupClips' index ranges, so Download1 to Download5 are
            // indexes 0 to 4.
            if (page == 1) {
                findIconByName("ArrowDown").setVisible(true);
                findTextFieldByName("Download1").setVisible(true);
                findTextFieldByName("Download2").setVisible(true);
                findTextFieldByName("Download3").setVisible(true);
                findTextFieldByName("Download4").setVisible(true);
                findTextFieldByName("Download5").setVisible(true);
            } else if (page == 2) {
                findIconByName("ArrowUp").setVisible(true);
                findIconByName("ArrowDown").setVisible(true);
                findTextFieldByName("Download6").setVisible(true);
                findTextFieldByName("Download7").setVisible(true);
                findTextFieldByName("Download8").setVisible(true);
                findTextFieldByName("Download9").setVisible(true);
                findTextFieldByName("Download10").setVisible(true);
            } else if (page == 3) {
                findIconByName("ArrowUp").setVisible(true);
                findTextFieldByName("Download11").setVisible(true);
                findTextFieldByName("Download12").setVisible(true);
                findTextFieldByName("Download13").setVisible(true);
            }

        } catch (Exception e) {
            DebugLog.log("BDLiveDownloader.updatePage() - Exception: " + e);
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * onStop()
     */
    // ----------------------------------------------------------------------------------------
    public void onStop() {
        // Falls back to the selector so the calls below always have a focus to act on.
        if (this.subBar == null) {
            this.subBar = findButtonByName("btn_Selector1");
        }

        subBar.setActivated(false);

        // When layoutManager.canShowLayout(this) is true the menu hides; otherwise it keeps
        // running with the focus selected and redraws.
        if (layoutManager.canShowLayout(this)) {
            hide();
        } else {
            setRunning(true);
            subBar.setSelected(true);
            refresh();
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * refresh()
     */
    // ----------------------------------------------------------------------------------------
    public void refresh() {
        DebugLog.log("BDLiveDownloader.renderToScreen()");

        try {
            // Checked first so that a global suspension skips all drawing, snapshot capture
            // included.
            if (renderSuspended) {
                return;
            }

            // There are three paths. Suspended and enabled draws the cached snapshot. Suspended
            // but disabled renders fully and keeps the cache. Running renders fully and discards
            // the cache, so a later suspension captures a fresh snapshot.
            if (isSuspended() && enabled) {
                Graphics2D graphics = (Graphics2D) canvas.getBuffer().getGraphics();
                // Src replaces destination pixels, alpha included, so the snapshot overwrites the
                // buffer instead of blending with it.
                graphics.setComposite(AlphaComposite.Src);

                // A snapshot is captured on the first suspended redraw after the cache was
                // discarded.
                if (cachedImage == null) {
                    DebugLog.log("BDLiveDownloader.renderToScreen(): this.intermediateImage = null");
                    getSnapshot();
                }

                // The snapshot is drawn at x = selectedIndex, y = 0, and the layout renders on top
                // before the clipRect area is copied to the screen.
                graphics.drawImage(cachedImage, this.selectedIndex, 0, null);
                layoutManager.createLayout().renderAll();
                canvas.blitRect(clipRect);
                graphics.dispose();
            } else {
                if (isSuspended()) {
                    layoutManager.onActivate();
                    renderAll();
                    layoutManager.createLayout().renderAll();
                    canvas.blitRect(clipRect);
                } else {
                    layoutManager.onActivate();
                    cachedImage = null;
                    renderAll();
                    layoutManager.createLayout().renderAll();
                    canvas.blitRect(clipRect);
                }
            }
        } catch (Exception e) {
            DebugLog.log("BDLiveDownloader.renderToScreen(): Exception - " + e);
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * updateDownloadProgress()
     */
    // ----------------------------------------------------------------------------------------
    public void updateDownloadProgress() {
        ((TextField) downloadPercentageTexts.get(currentClip.getOrder())).setValue("" + currentClip.getProgress() + "%");
        // The line above writes currentClip's progress into its slot, so order 1 with progress 60
        // sets DownloadPercentage2 to 60%; the redraw puts it on screen.
        refresh();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * markClipDownloaded()
     */
    // ----------------------------------------------------------------------------------------
    public void markClipDownloaded() {
        ((TextField) downloadPercentageTexts.get(currentClip.getOrder())).setVisible(false);
        ((GraphicButton) playButtons.get(currentClip.getOrder())).setVisible(true);
        ((GraphicButton) deleteButtons.get(currentClip.getOrder())).setVisible(true);
        // setEnabled(true) marks the finished download that setupClips and isClipReady test for;
        // the slot's percentage has already been swapped for play and delete.
        currentClip.setEnabled(true);
        refresh();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * setCurrentClip()
     */
    // ----------------------------------------------------------------------------------------
    public void setCurrentClip(ClipInfo clip) {
        currentClip = clip;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * hideSubBar()
     */
    // ----------------------------------------------------------------------------------------
    public void hideSubBar() {
        // Stops an existing downloader before the superclass hides the bar; no downloader is
        // created just to stop it.
        if (bdLive != null) {
            bdLive.stop();
        }
        super.hideSubBar();
    }

    // ----------------------------------------------------------------------------------------
    /**
     * updateDescription()
     */
    // ----------------------------------------------------------------------------------------
    public void updateDescription() {

        // Defaults to one visible line; only slot 2 uses all three.
        this.findTextFieldByName("DescriptionLine1").setVisible(true);
        this.findTextFieldByName("DescriptionLine2").setVisible(false);
        this.findTextFieldByName("DescriptionLine3").setVisible(false);

        // The text depends only on currentPosition, and slots 3 to 13 get the fallback text.
        switch (currentPosition) {
            case 1:
                // The value holds a carriage return between its two halves within the single
                // visible line.
                this.findTextFieldByName("DescriptionLine1").setValue("A happily married woman falls for an\rartist who lives across the street.");
                this.findTextFieldByName("DescriptionLine3").setVisible(false);
                break;
            case 2:
                this.findTextFieldByName("DescriptionLine1").setValue("A thriller that follows two siblings who");
                this.findTextFieldByName("DescriptionLine2").setValue("decide to fend for themselves in the wake");
                this.findTextFieldByName("DescriptionLine3").setValue("of a botched casino heist.");
                this.findTextFieldByName("DescriptionLine2").setVisible(true);
                this.findTextFieldByName("DescriptionLine3").setVisible(true);
                break;
            default:
                this.findTextFieldByName("DescriptionLine1").setValue("Description Not Available");
                this.findTextFieldByName("DescriptionLine2").setVisible(false);
                this.findTextFieldByName("DescriptionLine3").setVisible(false);
                break;
        }
    }

    // ----------------------------------------------------------------------------------------
    /**
     * onMove()
     */
    // ----------------------------------------------------------------------------------------
    public int onMove(int code) {
        if (subBar == null) {
            // With no focus, codes 37 to 40 hide the menu and return, while any other code
            // continues.
            switch (code) {
                case 37:
                case 38:
                case 39:
                case 40:
                    this.keySoundEnabled = false;
                    layoutManager.setHighlighted(false);
                    this.hide();
                    return -1;
                default:
                    break;
            }
        }

        if (subBar != null) {
            subBar.setSelected(false);
        }

        // Updating the left selector
        if (subBar == findButtonByName("btn_Selector1")) {
            // For the selector, 37 hides the menu, 38 and 40 step one slot back or forward, and 39
            // moves to the slot's play button when it is visible.
            switch (code) {
                case 37:
                    layoutManager.setHighlighted(false);
                    this.hide();
                    return -1;
                case 38:
                    // Stepping back from slot 1 leaves the list for btn_Help, with slot 1 kept for
                    // the return. Arriving at slot 5 or 10 means a page edge was crossed, so the
                    // previous page is shown with its last row selected: from slot 6 (page 2, row
                    // 0) the step gives slot 5 on page 1, row 4.
                    buttonPosition--;
                    currentPosition--;
                    if (currentPosition < 1) {
                        this.keySoundEnabled = false;
                        buttonPosition = 0;
                        currentPosition = 1;
                        subBar.setVisible(false);
                        subBar = findButtonByName("btn_Help");
                        subBar.setSelected(true);
                        refresh();
                        return -1;
                    } else if (currentPosition == 5 || currentPosition == 10) {
                        // Show previous page, select its last slot
                        previousPage();
                        buttonPosition = 4;
                    }
                    // Runs for every in-range step so the selector follows buttonPosition.
                    applyBounds(subBar, selectorRects[buttonPosition]);
                    break;
                case 39:
                    // Focus moves only onto a visible play button, meaning a downloaded clip, and
                    // the selector is hidden while the play button holds focus.
                    int index = currentPosition - 1;
                    if (((GraphicButton) playButtons.get(index)).isVisible()) {
                        subBar = (GraphicButton) playButtons.get(index);
                        findButtonByName("btn_Selector1").setVisible(false);
                    }
                    break;
                case 40:
                    // Arriving at slot 6 or 11 opens the next page at row 0, so slot 10 (page 2,
                    // row 4) becomes slot 11 on page 3, row 0. Past slot 13, both positions are
                    // set back to slot 13, row 2, and the method returns early.
                    buttonPosition++;
                    currentPosition++;
                    if (currentPosition == 6 || currentPosition == 11) {
                        // Show next page
                        nextPage();
                        buttonPosition = 0;
                    } else if (currentPosition > 13) {
                        buttonPosition = 2;
                        currentPosition = 13;
                        this.keySoundEnabled = false;
                        return -1;
                    }

                    applyBounds(subBar, selectorRects[buttonPosition]);
                    break;
            }

            // Runs after every selector key so that the description follows currentPosition.
            updateDescription();
            DebugLog.log("BDLiveDownloader.updateFocus(): buttonPosition = " + buttonPosition + " currentPosition = " + currentPosition);
        } else if (subBar == findButtonByName("btn_Help")) {
            // From help, 37 or 40 go back to the selector at slot 1, row 0, while 38 and 39 stay
            // put with keySoundEnabled cleared.
            switch (code) {
                case 37:
                case 40:
                    findButtonByName("btn_Selector1").setVisible(true);
                    subBar = findButtonByName("btn_Selector1");
                    buttonPosition = 0;
                    currentPosition = 1;
                    applyBounds(subBar, selectorRects[buttonPosition]);
                    break;
                case 38:
                case 39:
                    this.keySoundEnabled = false;
                    break;
            }
        } else if (subBar == findButtonByName("btn_Play1")) {

            // From Play1, 37 returns to the selector at slot 1, 39 moves to Delete1, and 40 moves
            // to Play2 if visible or else to the selector at slot 2.
            switch (code) {
                case 37:
                    subBar = findButtonByName("btn_Selector1");
                    subBar.setVisible(true);
                    buttonPosition = 0;
                    currentPosition = 1;
                    applyBounds(subBar, selectorRects[buttonPosition]);
                    break;
                case 38:
                    this.keySoundEnabled = false;
                    break;
                case 39:
                    subBar = findButtonByName("btn_Delete1");
                    break;
                case 40:
                    if (findButtonByName("btn_Play2").isVisible()) {
                        subBar = findButtonByName("btn_Play2");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 1;
                        currentPosition = 2;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
            }
        } else if (subBar == findButtonByName("btn_Play2")) {

            // From Play2, 37 returns to the selector at slot 2, 38 goes to Play1 or else the
            // selector at slot 1, 39 moves to Delete2, and 40 goes to Play3 or else the selector
            // at slot 3.
            switch (code) {
                case 37:
                    subBar = findButtonByName("btn_Selector1");
                    subBar.setVisible(true);
                    buttonPosition = 1;
                    currentPosition = 2;
                    applyBounds(subBar, selectorRects[buttonPosition]);
                    break;
                case 38:
                    if (findButtonByName("btn_Play1").isVisible()) {
                        subBar = findButtonByName("btn_Play1");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 0;
                        currentPosition = 1;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
                case 39:
                    subBar = findButtonByName("btn_Delete2");
                    break;
                case 40:
                    if (findButtonByName("btn_Play3").isVisible()) {
                        subBar = findButtonByName("btn_Play3");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 2;
                        currentPosition = 3;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
            }
        } else if (subBar == findButtonByName("btn_Delete1")) {
            // From Delete1, 37 moves to Play1, 38 and 39 stay put, and 40 goes to Delete2 or else
            // the selector at slot 2.
            switch (code) {
                case 37:
                    subBar = findButtonByName("btn_Play1");
                    break;
                case 38:
                    this.keySoundEnabled = false;
                    break;
                case 39:
                    this.keySoundEnabled = false;
                    break;
                case 40:
                    if (findButtonByName("btn_Delete2").isVisible()) {
                        subBar = findButtonByName("btn_Delete2");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 1;
                        currentPosition = 2;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
            }

        } else if (subBar == findButtonByName("btn_Delete2")) {
            // From Delete2, 37 moves to Play2, 38 goes to Delete1 or else the selector at slot 1,
            // 39 stays put, and 40 goes to Delete3 or else the selector at slot 3.
            switch (code) {
                case 37:
                    subBar = findButtonByName("btn_Play2");
                    break;
                case 38:
                    if (findButtonByName("btn_Delete1").isVisible()) {
                        subBar = findButtonByName("btn_Delete1");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 0;
                        currentPosition = 1;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
                case 39:
                    this.keySoundEnabled = false;
                    break;
                case 40:
                    if (findButtonByName("btn_Delete3").isVisible()) {
                        subBar = findButtonByName("btn_Delete3");
                    } else {
                        findButtonByName("btn_Selector1").setVisible(true);
                        subBar = findButtonByName("btn_Selector1");
                        buttonPosition = 2;
                        currentPosition = 3;
                        applyBounds(subBar, selectorRects[buttonPosition]);
                    }
                    break;
            }
        }

        // Whichever branch ran, the resulting focus is selected and drawn, so subBar must be set
        // by this point.
        subBar.setSelected(true);
        DebugLog.log("CURRENT FOCUS: " + subBar.getElementId());
        refresh();

        return -1;
    }

    // ----------------------------------------------------------------------------------------
    /**
     * renderSnapshot()
     */
    // ----------------------------------------------------------------------------------------
    public void renderSnapshot(Graphics2D graphics) {
        int i = 0;

        // Show all buttons
        if (!skipNextRender) {
            // Unless hide has just run, every button is made visible and the focus defaults to the
            // selector before the snapshot is drawn.
            for (i = 0; i < getButtons().size(); i++) {
                ((GraphicButton) getButtons().get(i)).setVisible(true);
            }

            if (this.subBar == null) {
                this.subBar = findButtonByName("btn_Selector1");
            }
        }

        // Cleared on every call, so only one snapshot after hide is affected.
        skipNextRender = false;
        if (subBar != null) {
            subBar.setSelected(true);
        }

        super.renderSnapshot(graphics);
    }
}
