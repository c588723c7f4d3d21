/*
 * Shows the saved bookmarks as a list of timestamp rows built from digit and colon sprites, with a
 * selection frame and up/down arrows, scrolling through four rows at a time. BookmarkManager
 * supplies PlaybackPosition entries; loadBookmarks or reloadBookmarks turn them into Bookmark
 * rows, and refresh repaints icons, rows and the BookmarksNotify overlay into the shared canvas.
 * Key presses reach onMove, which moves focusIndex, slides the windowStart..windowEnd range and
 * the on-screen row indicatorIndex, then repaints; onSelect hands the focused timestamp to the
 * session. deleteBookmark and bookmarkAdded2 choose the focus and window to restore before the
 * list is rebuilt. The static active flag decides whether hiding and repainting also go through
 * the bonus menu layouts.
 */
package com.telvevel.menu2;

import com.telvevel.menu.TitleActions;
import com.telvevel.B.A.A.fade.CommentaryFadeAnimation;
import com.telvevel.B.A.A.fade.FadeAnimation3;
import com.telvevel.media.BDProperties;
import com.telvevel.media.BookmarkManager;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.PlaybackPosition;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.ImageRegion;
import com.telvevel.ui.Menu;
import com.telvevel.ui.StaticIcon;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

public class BookmarksMenu2
  extends Menu
{
  /**
   * Raw PlaybackPosition entries from BookmarkManager; both load methods rebuild bookmarkItems
   * from this list in the same order, so an index into one addresses the same entry in the other,
   * which deleteBookmark relies on.
   */
  protected Vector bookmarks;
  /**
   * Drawable rows, one per entry in bookmarks; hide empties it, so a select after hide finds no
   * row.
   */
  protected ArrayList bookmarkItems;
  protected int focusIndex = 0;
  /**
   * Size captured at the last load; updateNotification and onMove test this rather than the
   * current list size.
   */
  protected int bookmarkCount = 0;
  /**
   * Focus index to restore when onStop rebuilds the list; it starts at -1, so an onStop before any
   * delete or add leaves focusIndex at -1 and onSelect then only hides.
   */
  protected int thumbFocus = -1;
  /**
   * The methods below use the literals 4 and 3 for these roles: rows drawn at once and the
   * smallest allowed windowEnd.
   */
  protected static final int VISIBLE_COUNT = 4;
  protected static final int MIN_WINDOW_END = 3;
  /**
   * Inclusive range of list indexes drawn when more than four bookmarks exist; every method shifts
   * both bounds together, clamping windowStart at 0 and windowEnd at 3.
   */
  protected int windowStart = 0;
  protected int windowEnd = 3;
  /**
   * Static, so shared by every instance: true while the menu was opened by toggleBookmarks or
   * setActive.
   */
  protected static boolean active = false;
  public static boolean showingNotification = false;
  /**
   * Paint code adds the literal 100 for this gap below each row.
   */
  protected static final int ROW_GAP = 100;
  public int[] selectTopOffsets = { 367, 546, 367 };
  public int[] selectBottomOffsets = { 672, 672, 978 };
  /**
   * Screen row (0..3) where the selection frame sits, unlike focusIndex, which counts from the
   * list's start; static, so shared.
   */
  protected static int indicatorIndex = 0;
  /**
   * Set when the up key wraps focus to the last bookmark; paintBookmarks clears both flags after
   * every paint.
   */
  public boolean wrappedToEnd = false;
  public boolean skipRedraw = false;
  
  /**
   * Runs after the layout loads: selects the default fade, clips drawing to a 1920x1080 frame, and
   * lines icons up so each button label is centered in the instructions bar and each colored
   * circle on its label's row, with Blue sharing Yellow's row.
   */
  protected void onLoaded()
  {
    this.navigator = new FadeAnimation3();
    this.clipRect = new Rectangle(0, 0, 1920, 1080);
    centerVertically(findIconByName("Title"));
    if (findIconByName("TitleUnrated") != null) {
      centerVertically(findIconByName("TitleUnrated"));
    }
    centerVertically(findIconByName("notification"));
    alignCenterTo(findIconByName("NavBar"), findIconByName("notification"));
    alignCenterTo(findIconByName("InstructionsBar"), findIconByName("AddBookmark"));
    alignCenterTo(findIconByName("InstructionsBar"), findIconByName("DeleteBookmark"));
    alignCenterTo(findIconByName("InstructionsBar"), findIconByName("ToggleBookmark"));
    alignCenterTo(findIconByName("AddBookmark"), findIconByName("GreenCircle"));
    alignCenterTo(findIconByName("DeleteBookmark"), findIconByName("RedCircle"));
    alignCenterTo(findIconByName("ToggleBookmark"), findIconByName("YellowCircle"));
    alignCenterTo(findIconByName("ToggleBookmark"), findIconByName("BlueCircle"));
    centerVertically(findIconByName("SelectTop"));
    centerVertically(findIconByName("SelectBottom"));
  }
  
  /**
   * Centers c vertically on reference by moving only its start Y; for example, a reference 60 high
   * at y 900 and c 40 high give c a start Y of 910.
   */
  protected void alignCenterTo(StaticIcon reference, StaticIcon c)
  {
    c.setStartY((reference.getHeight() - c.getHeight()) / 2 + reference.getPosY());
  }
  
  /**
   * Switches between running and stopped: if the menu is visible it starts; otherwise it hides its
   * icons and tears down in one of three ways, depending on active and on whether the layout
   * manager can show this menu.
   */
  public void buildLayout()
  {
    setSuspended(false);
    DebugLog.log("\tisVisible(): " + isVisible2());
    if (isVisible2()) {
      setRunning(true);
      onStart();
    } else {
      setRunning(false);
      TitleActions.sliderBlocked = false;
      
      findIconByName("arrow_down").setVisible(false);
      findIconByName("arrow_up").setVisible(false);
      // Opened standalone: blank every icon, wipe the canvas and nav bar area, and leave active
      // false before handing over to the layout loaded with a null name.
      if (active)
      {
        for (int index = 0; index < getIcons2().size(); index++) {
          ((StaticIcon)getIcons2().get(index)).setVisible(false);
        }
        canvas.clearAll();
        canvas.clearRegion(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());
        redrawScreen();
        active = false;
        layoutManager.setCurrentLayout(layoutManager.loadLayout(null));
      }
      else if (layoutManager.canShowLayout(this))
      {
        layoutManager.setCurrentLayout(null);
        layoutManager.setHighlighted(false);
        for (int index = 0; index < getIcons2().size(); index++) {
          ((StaticIcon)getIcons2().get(index)).setVisible(false);
        }
        redrawScreen();
        canvas.clearRect(this.clipRect);
        canvas.clearRegion(findIconByName("NavBar").getPosX(), findIconByName("NavBar").getPosY(), findIconByName("NavBar").getWidth(), findIconByName("NavBar").getHeight());
        layoutManager.createLayout().onStop();
      }
      else
      {
        // Neither active nor showable: set the pending focus value and stop the bonus menu layout,
        // taking the NoCommentary variant when PSR 6 reads 801 or 802.
        ScreenFlowMenu.returnFocusPending = 99;
        String menu_name = "BonusMenu";
        switch (BDProperties.getPsr6())
        {
        case 801: 
        case 802: 
          menu_name = menu_name + "NoCommentary";
        }
        layoutManager.loadLayout(menu_name).onStop();
      }
      // Every hidden path ends with the notification and nav bar turned off.
      showingNotification = false;
      findIconByName("notification").setVisible(false);
      findIconByName("NavBar").setVisible(false);
    }
  }
  
  public static void setActive(boolean value)
  {
    active = value;
  }
  
  /**
   * Only releases the current layout when the menu is not active.
   */
  public void releaseMenu()
  {
    if (!active)
    {
      layoutManager.setCurrentLayout(null);
      layoutManager.setHighlighted(false);
    }
  }
  
  public void hide()
  {
    // Rows are cleared and the window reset to 0..3 before the base class hides, so a later show
    // starts scrolling from the top.
    this.bookmarkItems.clear();
    this.windowStart = 0;
    this.windowEnd = 3;
    super.hide();
  }
  
  /**
   * First call marks the menu active and shows it before loading the BookmarksMenu layout; a call
   * while active hides it instead.
   */
  public void toggleBookmarks()
  {
    if (!active)
    {
      active = true;
      showingNotification = false;
      show();
      layoutManager.setCurrentLayout(layoutManager.loadLayout("BookmarksMenu"));
    }
    else
    {
      hide();
    }
  }
  
  public void show()
  {
    try
    {
      DebugLog.log("Bookmarks.show()");
      // All icons take their configured values and become visible first; the switch below then
      // hides the title variants that do not apply.
      for (int i = 0; i < getIcons2().size(); i++) {
        ((StaticIcon)getIcons2().get(i)).applyValues();
      }
      for (int i = 0; i < getIcons2().size(); i++) {
        ((StaticIcon)getIcons2().get(i)).setVisible(true);
      }
      // Stream 1 keeps TitleUnrated, stream 2 keeps TitleAlternate, and any other value keeps the
      // plain Title.
      switch (GprRegisters.getStreamIndex())
      {
      case 1: 
        if (findIconByName("TitleAlternate") != null) {
          findIconByName("TitleAlternate").setVisible(false);
        }
        findIconByName("Title").setVisible(false);
        break;
      case 2: 
        if (findIconByName("TitleUnrated") != null) {
          findIconByName("TitleUnrated").setVisible(false);
        }
        findIconByName("Title").setVisible(false);
        break;
      default: 
        if (findIconByName("TitleUnrated") != null) {
          findIconByName("TitleUnrated").setVisible(false);
        }
        if (findIconByName("TitleAlternate") != null) {
          findIconByName("TitleAlternate").setVisible(false);
        }
        break;
      }
      // Active menus show the nav bar and use the plain fade; otherwise the commentary fade is
      // used.
      if (active) {
        findIconByName("NavBar").setVisible(true);
        this.navigator = new FadeAnimation3();
      }
      else
      {
        this.navigator = new CommentaryFadeAnimation();
      }
      findIconByName("BookmarkPlaceholder").setVisible(false);
      loadBookmarks();
      // loadBookmarks can fail before it assigns the list, so an empty list is made here to keep
      // the size checks below working.
      if (this.bookmarkItems == null) {
        this.bookmarkItems = new ArrayList();
      }
      findIconByName("arrow_up").setVisible(false);
      findIconByName("arrow_down").setVisible(false);
      findIconByName("notification").setVisible(this.bookmarkItems.size() == 0);
      findIconByName("SelectTop").setVisible(false);
      findIconByName("SelectBottom").setVisible(false);
      
      // While suspended, refresh skips painting the rows; buildLayout clears the flag.
      setSuspended(true);
      setVisible(true);
      this.navigator.setPaused(true);
      this.navigator.start(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Saves the focused bookmark's timestamp as the session's saved time and returns 11; a negative
   * focus or any exception, such as an index beyond the list, falls through to hide and returns
   * -1.
   */
  public int onSelect()
  {
    try
    {
      int i = this.focusIndex;
      if (i >= 0)
      {
        Bookmark b = (Bookmark)this.bookmarkItems.get(i);long timestamp = b.timestamp;
        DebugLog.log("Jump to bookmark: " + b.timestamp);
        layoutManager.getSession().setSavedTime(timestamp);
        return 11;
      }
    }
    catch (Exception e) {}
    hide();
    return -1;
  }
  
  /**
   * Draws each visible row at the placeholder's position, moving down by the placeholder height
   * plus 100 per row; for a placeholder at y 300 and 60 high, rows land at 300, 460, 620 and 780.
   */
  protected void paintBookmarks(Graphics2D g)
  {
    Point p = new Point(findIconByName("BookmarkPlaceholder").getPosX(), findIconByName("BookmarkPlaceholder").getPosY());
    int c = this.bookmarkItems.size();
    int j = 0;
    try
    {
      if (c > 0)
      {
        // With more than four bookmarks only rows windowStart..windowStart+3 are drawn, and each
        // screen slot j records its frame Y 50 above and 50 below the row for setSelectBounds to
        // use later.
        if (c > 4) {
          for (int i = this.windowStart; i < 4 + this.windowStart; i++)
          {
            findIconByName("SelectTop").setYValue(p.y - 50, j);
            ((Bookmark)this.bookmarkItems.get(i)).drawTimestamp(g, p.x, p.y, i == this.focusIndex);
            findIconByName("SelectBottom").setYValue(p.y + findIconByName("BookmarkPlaceholder").getHeight() + 50, j);
            p.y += findIconByName("BookmarkPlaceholder").getHeight() + 100;
            j++;
          }
        } else {
          // Four or fewer are drawn from index 0 and record no frame Y values.
          for (int i = 0; i < c; i++)
          {
            Bookmark b = (Bookmark)this.bookmarkItems.get(i);
            b.drawTimestamp(g, p.x, p.y, i == this.focusIndex);
            p.y += findIconByName("BookmarkPlaceholder").getHeight() + 100;
          }
        }
        DebugLog.log("indicator top Y index: " + indicatorIndex + "; " + findIconByName("SelectTop").getYValue(indicatorIndex));
        DebugLog.log("indicator bottom Y: " + findIconByName("SelectBottom").getYValue(indicatorIndex));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    this.wrappedToEnd = false;
    this.skipRedraw = false;
  }
  
  /**
   * Re-reads the store, which also resets focus to 0, then redoes the arrows and repaints.
   */
  public void deleteAllBookmarks2()
  {
    DebugLog.log("deleteAllBookmarks()");
    loadBookmarks();
    updateNotification();
    refresh();
  }
  
  /**
   * Rebuilds the rows from the store and resets focus to the first row; on failure the error is
   * logged and fields not yet reassigned keep their old values.
   */
  protected void loadBookmarks()
  {
    DebugLog.log("setupBookmarks()");
    try
    {
      this.bookmarks = BookmarkManager.getBookmarks();
      
      this.bookmarkItems = new ArrayList();
      for (int i = 0; i < this.bookmarks.size(); i++)
      {
        PlaybackPosition item = (PlaybackPosition)this.bookmarks.get(i);
        Bookmark b = new Bookmark(item.getAngle(), item.getTimestamp());
        this.bookmarkItems.add(b);
      }
      this.bookmarkCount = this.bookmarkItems.size();
      this.focusIndex = 0;
    }
    catch (Exception e)
    {
      DebugLog.log("BookmarksMenu.setupBookmarks(): " + e);
    }
  }
  
  /**
   * Same rebuild, but restores focus to focusReturn and the frame to its row on screen (focusReturn
   * less windowStart when more than four are listed). Frames only move when that row has a
   * recorded Y.
   */
  protected void reloadBookmarks(int focusReturn)
  {
    DebugLog.log("setupBookmarks(int focusReturn)");
    try
    {
      this.bookmarks = BookmarkManager.getBookmarks();
      
      this.bookmarkItems = new ArrayList();
      for (int i = 0; i < this.bookmarks.size(); i++)
      {
        PlaybackPosition item = (PlaybackPosition)this.bookmarks.get(i);
        Bookmark b = new Bookmark(item.getAngle(), item.getTimestamp());
        this.bookmarkItems.add(b);
      }
      this.bookmarkCount = this.bookmarkItems.size();
      this.focusIndex = focusReturn;
      // On-screen row of the restored focus: with six bookmarks, windowStart 2 and focusReturn 4,
      // the frame goes to row 2.
      indicatorIndex = this.bookmarkCount > 4 ? focusReturn - this.windowStart : focusReturn;
      DebugLog.log("focusReturn: " + focusReturn);
      if (indicatorIndex < 
        findIconByName("SelectTop").getYCount())
      {
        setSelectBounds(indicatorIndex);
      }
    }
    catch (Exception e)
    {
      DebugLog.log("BookmarksMenu.setupBookmarks(int focusReturn): " + e);
    }
  }
  
  protected void setFocusIndex(int index)
  {
    this.focusIndex = index;
  }
  
  /**
   * Sets arrows, notification and frame visibility from bookmarkCount, focusIndex and the window.
   */
  protected void updateNotification()
  {
    DebugLog.log("BookmarksMenu.setupNotification()");
    try
    {
      int c = this.bookmarkItems.size();
      if (this.bookmarkCount <= 4)
      {
        findIconByName("arrow_up").setVisible(false);
        findIconByName("arrow_down").setVisible(false);
      }
      else
      {
        findIconByName("arrow_down").setVisible(true);
        // With six bookmarks, the down arrow hides when focus is on index 5, or when windowEnd
        // reaches 5, which also shows the up arrow; the up arrow hides whenever windowStart is 0.
        if (this.bookmarkCount - 1 == this.focusIndex) {
          findIconByName("arrow_down").setVisible(false);
        } else if (this.windowEnd == c - 1)
        {
          findIconByName("arrow_down").setVisible(false);
          findIconByName("arrow_up").setVisible(true);
        }
        if (this.windowStart == 0) {
          findIconByName("arrow_up").setVisible(false);
        }
      }
      // An empty list shows only the notification; any bookmark shows the selection frames
      // instead.
      if (this.bookmarkCount == 0)
      {
        findIconByName("notification").setVisible(true);
        findIconByName("arrow_up").setVisible(false);
        findIconByName("arrow_down").setVisible(false);
        findIconByName("SelectTop").setVisible(false);
        findIconByName("SelectBottom").setVisible(false);
      }
      else
      {
        findIconByName("notification").setVisible(false);
        findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);
      }
      // Both arrows get the configured normal opacity whatever their visibility.
      if (findIconByName("arrow_up") != null) {
        findIconByName("arrow_up").setOpacity(DiscMenuConfig.alphaNormal);
      }
      if (findIconByName("arrow_down") != null) {
        findIconByName("arrow_down").setOpacity(DiscMenuConfig.alphaNormal);
      }
    }
    catch (Exception e)
    {
      DebugLog.log("BookmarksMenu.setupNotification: " + e);
      e.printStackTrace();
    }
  }
  
  /**
   * Re-enables key sounds, puts the frame on the first row and repaints.
   */
  public void onStart()
  {
    this.keySoundEnabled = true;
    layoutManager.getSession().getCurrentPlaylist().getName();
    try
    {
      DebugLog.log("BookmarksMenu.initFocus()");
      
      indicatorIndex = 0;
      updateNotification();
    }
    catch (Exception e)
    {
      DebugLog.log("BookmarksMenu.initFocus: " + e);
    }
    refresh();
  }
  
  /**
   * Repaints icons and, while active, the visible notify overlay, but not the bookmark rows, which
   * only refresh draws.
   */
  protected void redrawScreen()
  {
    canvas.clearRect(this.clipRect);
    if ((layoutManager.loadLayout("BookmarksNotify").isVisible2()) && (active)) {
      layoutManager.loadLayout("BookmarksNotify").renderAll();
    }
    renderAll();
    canvas.blitRect(this.clipRect);
  }
  
  /**
   * Full repaint: sets button opacities, then draws the bonus menu layers when not active, this
   * menu's icons, the rows, and the notify overlay last, so each layer covers the ones before it.
   */
  public void refresh()
  {
    // On playlists whose name starts with "Top", add and toggle controls are dimmed to 30.
    if (layoutManager.getSession().getCurrentPlaylist().getName().startsWith("Top"))
    {
      if (findIconByName("AddBookmark").getOpacity() > 0.3F) {
        findIconByName("AddBookmark").setOpacity(30);
      }
      if (findIconByName("GreenCircle").getOpacity() > 0.3F) {
        findIconByName("GreenCircle").setOpacity(30);
      }
      if (findIconByName("ToggleBookmark").getOpacity() > 0.3F) {
        findIconByName("ToggleBookmark").setOpacity(30);
      }
      if (findIconByName("YellowCircle").getOpacity() > 0.3F) {
        findIconByName("YellowCircle").setOpacity(30);
      }
      if (findIconByName("BlueCircle").getOpacity() > 0.3F) {
        findIconByName("BlueCircle").setOpacity(30);
      }
    }
    // Delete controls are dimmed once an empty list has loaded; otherwise they go to full opacity
    // unless the menu is suspended.
    if ((this.bookmarks != null) && (this.bookmarks.size() == 0))
    {
      if (findIconByName("DeleteBookmark").getOpacity() > 0.3F) {
        findIconByName("DeleteBookmark").setOpacity(30);
      }
      if (findIconByName("RedCircle").getOpacity() > 0.3F) {
        findIconByName("RedCircle").setOpacity(30);
      }
    }
    else if (!this.suspended)
    {
      findIconByName("DeleteBookmark").setOpacity(100);
      findIconByName("RedCircle").setOpacity(100);
    }
    canvas.clearRect(this.clipRect);
    if (!active)
    {
      ((ScreenFlowMenu)layoutManager.loadLayout("BonusMenu")).renderMenuShowNav();
      layoutManager.createLayout().renderAll();
    }
    renderAll();
    // Rows are painted straight into the canvas buffer with source-over compositing after the
    // icons, so they sit on top of them.
    if (!isSuspended())
    {
      Graphics2D g = (Graphics2D)canvas.getBuffer().getGraphics();
      g.setComposite(AlphaComposite.SrcOver);
      paintBookmarks(g);
    }
    if (layoutManager.loadLayout("BookmarksNotify").isVisible2()) {
      layoutManager.loadLayout("BookmarksNotify").renderAll();
    }
    canvas.blitRect(this.clipRect);
  }
  
  /**
   * Direction values match the java.awt.event.KeyEvent codes for left (37), up (38), right (39)
   * and down (40); every path returns -1.
   */
  public int onMove(int direction)
  {
    if (direction == 39)
    {
      this.keySoundEnabled = false;
      if (!active) {}
      return -1;
    }
    // Left closes the menu when it is not active; when active, it only mutes the key sound.
    if (direction == 37)
    {
      if (!active)
      {
        refresh();
        layoutManager.setCurrentLayout(null);
        layoutManager.setHighlighted(false);
        hide();
        return -1;
      }
      this.keySoundEnabled = false;
      return -1;
    }
    // Up on an empty list only mutes the key sound.
    if (direction == 38)
    {
      if (this.bookmarkCount == 0)
      {
        this.keySoundEnabled = false;
        return -1;
      }
      int c = this.bookmarkItems.size();
      
      // The frame row moves up but not past row 0; once it stops at 0, further moves scroll the
      // window instead.
      indicatorIndex -= 1;
      if (indicatorIndex < 0) {
        indicatorIndex = 0;
      }
      if (this.focusIndex > 0)
      {
        this.focusIndex -= 1;
        // Focus moved above the window, so the window slides up by one: with window 2..5 and focus
        // moving from 2 to 1, it becomes 1..4.
        if (this.focusIndex < this.windowStart)
        {
          this.windowEnd -= 1;this.windowStart -= 1;
          if (this.windowEnd < 3) {
            this.windowEnd = 3;
          }
          if (this.windowStart < 0) {
            this.windowStart = 0;
          }
        }
        // Arrows after scrolling up: at the top only down shows, at the bottom only up shows, in
        // between both show, and lists of four or fewer show none.
        if ((this.windowStart == 0) && (c > 4))
        {
          findIconByName("arrow_up").setVisible(false);
          findIconByName("arrow_down").setVisible(true);
        }
        else if ((this.windowEnd == c - 1) && (c > 4))
        {
          findIconByName("arrow_down").setVisible(false);
          findIconByName("arrow_up").setVisible(true);
        }
        else if (this.windowStart > 0)
        {
          findIconByName("arrow_down").setVisible(true);
          findIconByName("arrow_up").setVisible(true);
        }
        else
        {
          findIconByName("arrow_down").setVisible(false);
          findIconByName("arrow_up").setVisible(false);
        }
        findIconByName("SelectTop").setVisible(true);
        findIconByName("SelectBottom").setVisible(true);
      }
      else
      {
        // At the first bookmark the key is muted and nothing changes; only a negative focus wraps
        // to the last bookmark and sets wrappedToEnd.
        if (this.focusIndex == 0)
        {
          this.keySoundEnabled = false;
          return -1;
        }
        this.focusIndex = (c - 1);
        
        this.wrappedToEnd = true;
      }
    }
    else if (direction == 40)
    {
      // Down on an empty list mutes the key and closes the menu, releasing the layout first when
      // active.
      if (this.bookmarkCount == 0)
      {
        this.keySoundEnabled = false;
        if (active) {
          layoutManager.setCurrentLayout(null);
          layoutManager.setHighlighted(false);
        }
        hide();
        
        return -1;
      }
      // Frame row moves down but stays below the number of frame Y values that SelectTop holds.
      indicatorIndex += 1;
      if (indicatorIndex >= 
        findIconByName("SelectTop").getYCount()) {
        indicatorIndex = 
          (findIconByName("SelectTop").getYCount() - 1);
      }
      int c = this.bookmarkItems.size();
      // Down from the last bookmark closes the menu.
      if (this.focusIndex >= c - 1)
      {
        this.keySoundEnabled = false;
        if (active) {
          layoutManager.setCurrentLayout(null);
          layoutManager.setHighlighted(false);
        }
        hide();
        return -1;
      }
      this.focusIndex += 1;
      // With six bookmarks, window 0..3 and focus at 3, focus becomes 4, the window slides to
      // 1..4, the down arrow stays because windowStart 1 is not 2, and the up arrow appears
      // because windowEnd 4 exceeds 3.
      if (this.focusIndex > this.windowEnd)
      {
        this.windowEnd += 1;this.windowStart += 1;
        setSelectBounds(3);
      }
      if (this.windowStart == this.bookmarkCount - 4) {
        findIconByName("arrow_down").setVisible(false);
      }
      if (this.windowEnd > 3) {
        findIconByName("arrow_up").setVisible(true);
      }
      findIconByName("SelectTop").setVisible(true);
      findIconByName("SelectBottom").setVisible(true);
    }
    // Every path that gets here moves the frame to the current row and repaints.
    setSelectBounds(indicatorIndex);
    
    refresh();
    return -1;
  }
  
  /**
   * Picks thumbFocus, the focus after removal, and shifts the window before the entry is removed;
   * onStop then rebuilds the list around thumbFocus.
   */
  public void deleteBookmark()
  {
    int c = this.bookmarkItems.size();
    this.thumbFocus = this.focusIndex;
    // Deleting the last bookmark: with six items, window 2..5 and focus 5, the window becomes
    // 1..4, focus goes to 4 and the frame to row 3.
    if (this.thumbFocus == c - 1)
    {
      DebugLog.log("Case1");
      
      this.windowStart -= 1;
      this.windowEnd -= 1;
      if (this.windowStart < 0) {
        this.windowStart = 0;
      }
      if (this.windowEnd < 3)
      {
        this.windowEnd = 3;
      }
      if (this.thumbFocus > 0) {
        this.thumbFocus -= 1;
      }
      indicatorIndex = 3;
    }
    else if ((this.thumbFocus > this.windowStart) && (this.thumbFocus < this.windowEnd))
    {
      DebugLog.log("Case2");
      this.windowStart -= 1;
      this.windowEnd -= 1;
      if (this.windowStart < 0) {
        this.windowStart = 0;
      }
      if (this.windowEnd < 3)
      {
        this.windowEnd = 3;
      }
      if (this.windowStart > 0) {
        this.thumbFocus -= 1;
      }
      DebugLog.log("thumbFocus: " + this.thumbFocus);
    }
    else if (this.thumbFocus == this.windowStart)
    {
      DebugLog.log("Case3");
      this.windowStart -= 1;
      this.windowEnd -= 1;
      if (this.windowStart < 0) {
        this.windowStart = 0;
      }
      if (this.windowEnd < 3)
      {
        this.windowEnd = 3;
      }
      this.thumbFocus = this.windowStart;
      indicatorIndex = 0;
    }
    // Removes by the focus held before the adjustments above, since thumbFocus may already point
    // elsewhere.
    BookmarkManager.removeBookmark((PlaybackPosition)this.bookmarks
      .get(this.focusIndex));
    onStop();
  }
  
  /**
   * Rebuilds the rows with focus at thumbFocus, then updates arrows and repaints.
   */
  public void onStop()
  {
    try
    {
      DebugLog.log("BookmarksMenu.returnFocus()");
      reloadBookmarks(this.thumbFocus);
      updateNotification();
    }
    catch (Exception e)
    {
      DebugLog.log("BookmarksMenu.initFocus: " + e);
    }
    refresh();
  }
  
  /**
   * Reloads after a bookmark is added and focuses the last one: with six bookmarks, focus goes to
   * 5, the window to 2..5 and the frame to row 3.
   */
  public void bookmarkAdded2()
  {
    try
    {
      if (this.focusIndex < 0) {
        this.focusIndex = 0;
      }
      loadBookmarks();
      this.focusIndex = (this.bookmarkItems.size() - 1);
      this.windowEnd = (this.bookmarkItems.size() - 1);
      this.windowStart = (this.bookmarkItems.size() - 4);
      if (this.windowEnd > 3) {
        findIconByName("arrow_up").setVisible(true);
      }
      this.thumbFocus = this.focusIndex;
      // Frame row equals focus for the first three entries and stays at row 3 after that.
      if (this.focusIndex < 3) {
        indicatorIndex = this.focusIndex;
      } else {
        indicatorIndex = 3;
      }
      setSelectBounds(indicatorIndex);
      setFocusIndex(this.thumbFocus);
      updateNotification();
    }
    catch (Exception e)
    {
      DebugLog.log("bookmarkAdded(): " + e);
    }
    refresh();
  }
  
  /**
   * One drawable row: the timestamp plus the PlaybackPosition angle, stored as slot.
   */
  protected class Bookmark
  {
    protected ImageRegion unfocusedImage;
    protected ImageRegion focusedImage;
    protected long timestamp;
    protected int slot;
    
    protected Bookmark(int slot, long timestamp)
    {
      try
      {
        this.timestamp = timestamp;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      this.slot = slot;
    }
    
    public long getTimestamp()
    {
      return this.timestamp;
    }
    
    protected int getOffset()
    {
      return 0;
    }
    
    /**
     * Draws the timestamp formatted by MiscUtility.formatNanos one glyph sprite at a time, nudging
     * start by one or two pixels for some neighbor pairs; for "1:23" at x 100, '1' moves start to
     * 101, ':' adds 2, '2' adds 1 and '3' adds nothing, while each glyph also advances start by
     * its width plus one.
     */
    public void drawTimestamp(Graphics2D g, int x, int y, boolean selected)
    {
      try
      {
        int xx = x;int start = x;
        Object currentIconRegion = null;
        Object currentSelectedIconRegion = null;
        char prevChar = '\000';
        String s = MiscUtility.formatNanos(this.timestamp);
        for (int i = 0; i < s.length(); i++)
        {
          char currChar = s.charAt(i);
          // On the first character prevChar becomes that character itself, so the first glyph is
          // adjusted as if it followed a copy of itself.
          if (prevChar == 0) {
            prevChar = currChar;
          } else {
            prevChar = s.charAt(i - 1);
          }
          // per-glyph spacing adjustments depending on the neighbouring character
          if (String.valueOf(currChar).equalsIgnoreCase(":"))
          {
            if (String.valueOf(prevChar).equalsIgnoreCase("0")) {
              start++;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("1")) {
              start += 2;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("2")) {
              start += 2;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("3")) {
              start += 2;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("4")) {
              start += 2;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("8")) {
              start += 2;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("9")) {
              start += 2;
            }
          }
          else if (String.valueOf(currChar).equalsIgnoreCase("0"))
          {
            if (String.valueOf(prevChar).equalsIgnoreCase(":")) {
              start++;
            }
          }
          else if (String.valueOf(currChar).equalsIgnoreCase("1"))
          {
            if ((String.valueOf(prevChar).equalsIgnoreCase(":")) || (String.valueOf(prevChar).equalsIgnoreCase("0"))) {
              start += 0;
            } else {
              start++;
            }
          }
          else if (String.valueOf(currChar).equalsIgnoreCase("2"))
          {
            if (String.valueOf(prevChar).equalsIgnoreCase(":")) {
              start++;
            }
          }
          else if (String.valueOf(currChar).equalsIgnoreCase("3"))
          {
            if (String.valueOf(prevChar).equalsIgnoreCase(":")) {
              start++;
            } else if (String.valueOf(prevChar).equalsIgnoreCase("1")) {
              start++;
            }
          }
          // Sprite names end in "N" for normal rows and "S" for the focused row.
          String state = "N";
          if (selected) {
            state = "S";
          }
          ImageRegion region;
          // Colons come from their own sprite, drawn 5 pixels lower than digits.
          if (":".equals(String.valueOf(currChar)))
          {
            region = BookmarksMenu2.this.model.findItem("BM_Colon_" + state + ".png");
            if (region == null) {
              DebugLog.log("Bookmarks.render SEMI = null");
            }
            if (!selected) {
              drawSprite(g, region, start + 1, y + 5, region.width, region.height, null);
            } else {
              drawSprite(g, region, start + 1, y + 5, region.width, region.height, null);
            }
            if (!selected) {
              start += region.width + 1;
            } else {
              start += region.width + 1;
            }
          }
          else
          {
            region = BookmarksMenu2.this.model.findItem("BM_Chapter_" + currChar + "_" + state + ".png");
            if (region == null) {
              DebugLog.log("Bookmarks.render Number = null");
            }
            if (!selected) {
              drawSprite(g, region, start + 1, y, region.width, region.height, null);
            } else {
              drawSprite(g, region, start + 1, y, region.width, region.height, null);
            }
            if (!selected) {
              start += region.width + 1;
            } else {
              start += region.width + 1;
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    
    /**
     * Copies the sprite's rectangle out of its shared image into the target box; with width and
     * height equal to the sprite's, it is drawn unscaled.
     */
    protected void drawSprite(Graphics2D g, ImageRegion imgRegion, int left, int upper, int width, int height, ImageObserver myObserver)
    {
      g.drawImage(imgRegion.image, left, upper, left + width, upper + height, imgRegion.originX, imgRegion.originY, imgRegion.originX + imgRegion.width, imgRegion.originY + imgRegion.height, myObserver);
    }
  }
  
  /**
   * Orders bookmarks by whole seconds of their timestamps.
   */
  protected class BookmarkComparator
    implements Comparator
  {
    protected BookmarkComparator() {}
    
    public int compare(Object o1, Object o2)
    {
      long time1 = ((BookmarksMenu2.Bookmark)o1).getTimestamp();
      long time2 = ((BookmarksMenu2.Bookmark)o2).getTimestamp();
      // Timestamps are divided by 1e9 and truncated, so 1.5e9 and 1.9e9 both become 1 and compare
      // as equal.
      Integer iTime1 = new Integer((int)(time1 / 1E09));
      Integer iTime2 = new Integer((int)(time2 / 1E09));
      return iTime1.compareTo(iTime2);
    }
  }
}
