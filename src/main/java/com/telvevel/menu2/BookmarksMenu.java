/*
 * Runs the bookmarks screen on top of BookmarksMenu2. show() makes the icons visible, places the
 * video window when a background image is loaded, loads the bookmarks and starts the navigator.
 * refresh() dims buttons according to the playlist name and the bookmark count, then redraws the
 * layered screen and copies the clip rectangle to the display. buildLayout() either restarts the
 * menu when isVisible2() is true or takes the screen down and hands control to another layout. The
 * inherited active, suspended and showingNotification flags link the three methods.
 */
package com.telvevel.menu2;

import com.telvevel.menu.TitleActions;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

public class BookmarksMenu extends com.telvevel.menu2.BookmarksMenu2
{

  @Override
  public void buildLayout()
  {
    // Suspension is cleared on both branches, so a later refresh() takes the unsuspended paths
    // that paint the bookmarks and restore the delete buttons.
    setSuspended(false);
    if (isVisible2())
    {
      setRunning(true);
      onStart();
    }
    else
    {
      setRunning(false);
      TitleActions.sliderBlocked = false;

      findIconByName("arrow_down").setVisible(false);
      findIconByName("arrow_up").setVisible(false);

      // When active, every icon is hidden and the clip and nav bar areas are wiped, then the
      // layout returned by loadLayout(null) becomes current and the player window moved in show()
      // is restored.
      if (active)
      {
        for (int i = 0; i < getIcons2().size(); i++)
          ((com.telvevel.ui.StaticIcon) getIcons2().get(i)).setVisible(false);

        redrawScreen();
        canvas.clearRect(clipRect);
        canvas.clearRegion(findIconByName("NavBar").getPosX(),
                findIconByName("NavBar").getPosY(),
                findIconByName("NavBar").getWidth(),
                findIconByName("NavBar").getHeight());

        layoutManager.setCurrentLayout(layoutManager.loadLayout((String)null));
        ((com.telvevel.player.VideoPlayer) layoutManager.getSession()).restoreWindow();
        if (com.telvevel.ui.BackgroundManager.imageLoaded)
          layoutManager.getEventHandler().clearBackground();
        // Clearing this makes the next show() skip the nav bar and video-window setup.
        active = false;
      }
      else
      {
        // If canShowLayout allows it, this menu is closed and control passes to createLayout();
        // otherwise BonusMenu is stopped after its returnFocusPending flag is set.
        if (layoutManager.canShowLayout(this))
        {
          layoutManager.setCurrentLayout((com.telvevel.ui.Menu) null);
          layoutManager.setHighlighted(false);

          for (int i = 0; i < getIcons2().size(); i++)
            ((com.telvevel.ui.StaticIcon) getIcons2().get(i)).setVisible(false);
          redrawScreen();
          canvas.clearRect(clipRect);
          canvas.clearRegion(findIconByName("NavBar").getPosX(),
                  findIconByName("NavBar").getPosY(),
                  findIconByName("NavBar").getWidth(),
                  findIconByName("NavBar").getHeight());

          layoutManager.createLayout().onStop();
        }
        else
        {
          com.telvevel.menu2.ScreenFlowMenu.returnFocusPending = 99;
          layoutManager.loadLayout("BonusMenu").onStop();
        }
      }

      showingNotification = false;
      findIconByName("notification").setVisible(false);
      findIconByName("NavBar").setVisible(false);
    }
  }


  @Override
  public void show()
  {
    try
    {
      com.telvevel.debug.DebugLog.log("Bookmarks.show()");
      // Icons 2 to 11 inclusive are shown, so getIcons2() must hold at least 12 entries; if it
      // holds fewer, the exception is caught below and the rest of show() is skipped.
      for (int i = 2; i <= 11; i++)
        ((com.telvevel.ui.StaticIcon) getIcons2().get(i)).setVisible(true);

      if (active)
      {
        findIconByName("NavBar").setVisible(true);
        showingNotification = false;

        // The player window is moved only when an image is loaded, the event handler is enabled
        // and the log level is not 1. It goes 14 px right and 10 px down from MovieBox, so
        // MovieBox at (100,200) gives (114,210).
        if ((com.telvevel.ui.BackgroundManager.imageLoaded) &&
                layoutManager.getEventHandler().enabled &&
                (com.telvevel.debug.DebugLog.getLogLevel() != 1))
        {
          layoutManager.getEventHandler().showImage();
          ((com.telvevel.player.VideoPlayer) layoutManager.getSession()).setWindowAt(
                  findIconByName("MovieBox").getPosX() + 14,
                  findIconByName("MovieBox").getPosY() + 10);
        }

        if (!com.telvevel.ui.BackgroundManager.imageLoaded)
          findIconByName("MovieBox").setVisible(false);
      }

      findIconByName("Thumb01").setVisible(false);
      loadBookmarks();

      // While suspended, refresh() skips paintBookmarks and leaves the delete buttons' opacity
      // unchanged.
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


  @Override
  public void refresh()
  {
      String menuId = layoutManager.getSession().getCurrentPlaylist().getName();

      // For playlists whose names start with "Top", each listed icon is set to 30 only when its
      // opacity is above 0.3, so icons that are already dim are left as they are.
      if (menuId.startsWith("Top"))
      {
        if (findIconByName("AddBookmark").getOpacity() > 0.3F)
          findIconByName("AddBookmark").setOpacity(30);
        if (findIconByName("GreenCircle").getOpacity() > 0.3F)
          findIconByName("GreenCircle").setOpacity(30);
        if (findIconByName("ToggleBookmark").getOpacity() > 0.3F)
          findIconByName("ToggleBookmark").setOpacity(30);
        if (findIconByName("YellowCircle").getOpacity() > 0.3F)
          findIconByName("YellowCircle").setOpacity(30);
        if (findIconByName("BlueCircle").getOpacity() > 0.3F)
          findIconByName("BlueCircle").setOpacity(30);
      }
      else
      {
        if (active && com.telvevel.ui.BackgroundManager.imageLoaded)
        {
          findIconByName("MovieBox").setVisible(true);
          findIconByName("MovieBox").setOpacity(100);
        }
      }

      // An empty list dims the delete buttons. A null list falls to the else branch.
      if (this.bookmarks != null && this.bookmarks.size() == 0)
      {
        if (findIconByName("DeleteBookmark").getOpacity() > 0.3F)
          findIconByName("DeleteBookmark").setOpacity(30);

        if (findIconByName("RedCircle").getOpacity() > 0.3F)
          findIconByName("RedCircle").setOpacity(30);
      }
      else
      {
        if (!suspended)
        {
          findIconByName("DeleteBookmark").setOpacity(100);
          findIconByName("RedCircle").setOpacity(100);
        }
      }

      // Order sets the layering: the clip is cleared, then the BonusMenu nav and the current
      // layout are drawn when inactive, then the notification layer when active, then this menu,
      // then the bookmarks straight into the buffer, and last the clip is copied to the screen.
      canvas.clearRect(clipRect);
      if (!active)
      {
        ((com.telvevel.menu2.ScreenFlowMenu) layoutManager.loadLayout("BonusMenu")).renderMenuShowNav();
        layoutManager.createLayout().renderAll();
      }
      if (layoutManager.loadLayout("BookmarksNotify").isVisible2() && active) {

        layoutManager.loadLayout("BookmarksNotify").renderAll();
      }

      renderAll();
      if (!isSuspended())
      {
        Graphics2D g2D = (Graphics2D) canvas.getBuffer().getGraphics();
        g2D.setComposite(AlphaComposite.SrcOver);
        paintBookmarks(g2D);
      }
      canvas.blitRect(clipRect);
  }
}
