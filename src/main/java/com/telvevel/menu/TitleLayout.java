/*
 * TitleLayout builds the disc's menus from string ids or XML elements, keeps them in fields and in
 * one ordered list, and routes remote-control input to whichever listed menu is running.
 * handleMessage creates a menu for an id and appends it to the list, and loadLayout and both key
 * handlers then search that list in insertion order. The current playlist name, read from the
 * video player on each call, decides which menu createLayout offers, whether a key goes to a menu
 * or straight to the shared TitleActions object, and whether the screen is repainted. Keys that
 * arrive within 100 ms of the last dispatched key are dropped. Timeouts close open pop-ups by
 * feeding a synthetic code 461 back into the same handlers.
 */
package com.telvevel.menu;

import com.telvevel.MenuXlet;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.XmlElement;
import com.telvevel.menu2.AudioMenu;
import com.telvevel.menu2.BDLiveMenu;
import com.telvevel.menu2.BonusViewMenu;
import com.telvevel.bdlive.menu.BDLiveDownloader;
import com.telvevel.menu2.BookmarksMenu;
import com.telvevel.menu2.BookmarksMenu2;
import com.telvevel.menu2.ChapterBookmarksMenu;
import com.telvevel.menu2.ChapterMenu;
import com.telvevel.menu2.ChaptersMenu;
import com.telvevel.menu2.ExtensionMenu;
import com.telvevel.menu2.MainMenuScreen;
import com.telvevel.menu2.NotificationMenu;
import com.telvevel.menu2.PauseMenu;
import com.telvevel.menu2.PopUpMenu;
import com.telvevel.menu2.PopUpMenu2;
import com.telvevel.menu2.SubtitleMenu;
import com.telvevel.menu2.RatingMenu;
import com.telvevel.menu2.ResumeMenu;
import com.telvevel.menu2.SceneMenu;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.menu2.SetupMenu;
import com.telvevel.bonus.submenu.BonusMenuScreen;
import com.telvevel.bonus.submenu.BonusSubMenu;
import com.telvevel.bonus.submenu.MainMenu;
import com.telvevel.bonus.submenu.PageFiveMenu;
import com.telvevel.bonus.submenu.PageFourMenu;
import com.telvevel.bonus.submenu.PageThreeMenu;
import com.telvevel.bonus.submenu.ScreenNav600;
import com.telvevel.bonus.submenu.ScreenNav700;
import com.telvevel.bonus.submenu.ScreenNav8000;
import com.telvevel.B.A.A.scenes.BannerHeader;
import com.telvevel.B.A.A.scenes.FooterHeader;
import com.telvevel.B.A.A.scenes.MenuHeader;
import com.telvevel.B.A.A.scenes.PanelHeader;
import com.telvevel.B.A.A.scenes.ScenesMenu;
import com.telvevel.B.A.A.scenes.TitleHeader;
import com.telvevel.B.A.A.scenes.ToolbarHeader;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;

/**
 * Extends LayoutManager, whose fields assetLoader, drawingEngine, xlet, currentLayout, ready and
 * layoutsLoaded, and whose setTimer, are used here directly rather than declared.
 */
public class TitleLayout extends LayoutManager {
    static String menuFileName = "menu.xml";
    static String dlcMenuFileName = "menu_dlc.xml";
    static String layoutDirName = "layout";
    /**
     * Full-screen rectangle, made of this origin plus screenWidth3 and screenHeight, that
     * clearScreen and onActivate pass to the drawing engine. These fields are public, static and
     * non-final, so changing them alters every later full-screen clear for all instances.
     */
    public static int originX = 0;
    public static int originY = 0;
    public static int screenWidth3 = 1920;
    public static int screenHeight = 1080;
    /**
     * Per-role menu references. createLayout, onTimeout and onReady read some of them directly,
     * but key dispatch only reaches menus that are also in the menus list.
     */
    private MainMenuScreen mainMenu;  private PauseMenu popupMenuSf;
    private ScreenFlowMenu sfMenu, sfMenuHdr;
    private BookmarksMenu2 bookmarksMenu;
    private ChapterBookmarksMenu sliderUnrated;
    private PopUpMenu popupMenu;
    private SceneMenu scenesMenu, scenesMenuHdr;
    /**
     * Time of the last key that was actually dispatched to a menu or to TitleActions. It starts at
     * 0, so the first key always passes the 100 ms check, and the early-return paths in the
     * handlers never update it.
     */
    private long lastEventTime = 0;
    /**
     * When true, onPrepare skips refreshing the current layout. It is written only through
     * setRefreshSuppressed.
     */
    private boolean refreshSuppressed = false;
    /**
     * Menus created by handleMessage, in creation order. Order matters because loadLayout returns
     * the first id match and the key handlers give input to the first running menu. The list holds
     * Menu objects only, and each read casts them.
     */
    private ArrayList menus = new ArrayList();
    private ChapterMenu slider, sliderHdr;
    private RatingMenu playMovieMenu;
    private ExtensionMenu commentaryMenu;
    private PageFiveMenu bonusMenuNoCommentary;
    private SetupMenu setupMenu, setupMenuHdr;
    private SubtitleMenu subtitlesMenu, subtitlesMenuHdr;
    private NotificationMenu bookmarksNotify;
    private AudioMenu audioMenu, audioMenuHdr;
    private PageThreeMenu bonusMenuPart3;
    private ResumeMenu resumeMenu;
    private BonusMenuScreen bonusSubMenu;
    private BonusSubMenu bonusSubMenuCommentary;
    private ScreenNav600 bonusMenuPart4;
    private ScreenNav700 bonusMenuPart5;
    private ChaptersMenu sliderAlternate;
    private PageFourMenu bonusMenuPart2;
    private ScreenNav8000 bonusMenuPart6;
    private BannerHeader commentaryMenuHdr;
    private MainMenu bonusSubMenu2;

    /**
     * Clears the per-role menu fields and the current layout before delegating to LayoutManager.
     * The menus list is left untouched, so menus appended by earlier handleMessage calls are still
     * searched afterwards.
     */
    public void initialize(MenuXlet xlet) {
        this.popupMenu = null;
        this.popupMenuSf = null;
        this.mainMenu = null;
        this.setupMenu = null;
        this.scenesMenu = null;
        this.sfMenu = null;
        this.audioMenu = null;
        this.subtitlesMenu = null;
        this.setupMenuHdr = null;
        this.subtitlesMenuHdr = null;
        this.audioMenuHdr = null;
        this.bookmarksMenu = null;
        this.slider = null;
        this.sliderUnrated = null;
        this.sliderAlternate = null;
        this.bookmarksNotify = null;
        this.slider = null;
        this.currentLayout = null;
        this.resumeMenu = null;
        this.bonusSubMenu = null;
        this.playMovieMenu = null;
        this.bonusSubMenuCommentary = null;
        this.bonusMenuNoCommentary = null;
        this.bonusMenuPart2 = null;
        this.bonusMenuPart3 = null;
        this.bonusMenuPart4 = null;
        this.bonusMenuPart5 = null;
        this.bonusMenuPart6 = null;
        this.bonusSubMenu2 = null;
        this.commentaryMenu = null;
        super.initialize(xlet);
    }

    /**
     * Runs the same field reset as initialize, but first switches on Menu's static trace flag, and
     * then hands over to LayoutManager's start.
     */
    public void start(MenuXlet xlet) {
        Menu.traceEnabled = true;

        this.popupMenu = null;
        this.popupMenuSf = null;
        this.mainMenu = null;
        this.setupMenu = null;
        this.scenesMenu = null;
        this.sfMenu = null;
        this.audioMenu = null;
        this.commentaryMenu = null;
        this.subtitlesMenu = null;
        this.sliderUnrated = null;
        this.sliderAlternate = null;
        this.bookmarksMenu = null;
        this.setupMenuHdr = null;
        this.subtitlesMenuHdr = null;
        this.audioMenuHdr = null;
        this.slider = null;
        this.bookmarksNotify = null;
        this.bonusSubMenu = null;
        this.playMovieMenu = null;
        this.bonusSubMenuCommentary = null;
        this.bonusMenuNoCommentary = null;
        this.currentLayout = null;
        this.bonusMenuPart2 = null;
        this.bonusMenuPart3 = null;
        this.bonusMenuPart4 = null;
        this.bonusMenuPart5 = null;
        this.bonusMenuPart6 = null;
        this.bonusSubMenu2 = null;
        this.resumeMenu = null;
        super.start(xlet);
    }

    /**
     * Creates the menu for one id, runs its initFromId with the shared asset loader and drawing
     * engine, and appends it to menus. Ids are compared ignoring case, so "mainmenu" builds the
     * same menu as "MainMenu", and an unknown id does nothing. Repeating an id appends a second
     * instance and repoints the field, while the older entry stays earlier in the list. Nothing is
     * caught here, so an exception thrown by initFromId propagates to the caller.
     */
    public void handleMessage(String menuFileName) {
        // In this chain, up to PlayMovieMenu, initFromId runs before add, so a menu whose
        // initialisation throws is never appended. From PopupMenu onward the order is reversed,
        // and such a menu is already in the list when its initialisation fails.
        if ("MainMenu".equalsIgnoreCase(menuFileName)) {
            this.mainMenu = new MainMenuScreen();
            this.mainMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.mainMenu);
        } else if ("SetupMenu".equalsIgnoreCase(menuFileName)) {
            this.setupMenu = new SetupMenu();
            this.setupMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.setupMenu);
        } else if ("AudioMenu".equalsIgnoreCase(menuFileName)) {
            this.audioMenu = new AudioMenu();
            this.audioMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.audioMenu);
        } else if ("SubtitlesMenu".equalsIgnoreCase(menuFileName)) {
            this.subtitlesMenu = new SubtitleMenu();
            this.subtitlesMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.subtitlesMenu);
        } else if ("SetupMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.setupMenuHdr = new ToolbarHeader();
            this.setupMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.setupMenuHdr);
        } else if ("AudioMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.audioMenuHdr = new FooterHeader();
            this.audioMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.audioMenuHdr);
        } else if ("SubtitlesMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.subtitlesMenuHdr = new MenuHeader();
            this.subtitlesMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.subtitlesMenuHdr);
        } else if ("ScenesMenu".equalsIgnoreCase(menuFileName)) {
            this.scenesMenu = new SceneMenu();
            this.scenesMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.scenesMenu);
        } else if ("ScenesMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.scenesMenuHdr = new ScenesMenu();
            this.scenesMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.scenesMenuHdr);
        } else if ("SFMenu".equalsIgnoreCase(menuFileName) || "BonusMenu".equalsIgnoreCase(menuFileName)) {
            this.sfMenu = new ScreenFlowMenu();
            this.sfMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.sfMenu);
        } else if ("SFMenuHDR".equalsIgnoreCase(menuFileName) || "BonusMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.sfMenuHdr = new TitleHeader();
            this.sfMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.sfMenuHdr);
        } else if ("CommentaryMenu".equalsIgnoreCase(menuFileName)) {
            this.commentaryMenu = new ExtensionMenu();
            this.commentaryMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.commentaryMenu);
        } else if ("CommentaryMenuHDR".equalsIgnoreCase(menuFileName)) {
            this.commentaryMenuHdr = new BannerHeader();
            this.commentaryMenuHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.commentaryMenuHdr);
        } else if ("BookmarksMenu".equalsIgnoreCase(menuFileName)) {
            this.bookmarksMenu = new BookmarksMenu2();
            this.bookmarksMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bookmarksMenu);
        } else if ("BookmarksNotify".equalsIgnoreCase(menuFileName)) {
            this.bookmarksNotify = new NotificationMenu();
            this.bookmarksNotify.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bookmarksNotify);
        } else if ("PopupMenuSF".equalsIgnoreCase(menuFileName)) {
            this.popupMenuSf = new PauseMenu();
            this.popupMenuSf.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.popupMenuSf);
        } else if ("SliderHDR".equalsIgnoreCase(menuFileName)) {
            this.sliderHdr = new PanelHeader();
            this.sliderHdr.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.sliderHdr);
        } else if ("Slider".equalsIgnoreCase(menuFileName)) {
            this.slider = new ChapterMenu();
            this.slider.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.slider);
        } else if ("SliderUnrated".equalsIgnoreCase(menuFileName)) {
            this.sliderUnrated = new ChapterBookmarksMenu();
            this.sliderUnrated.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.sliderUnrated);
        } else if ("SliderAlternate".equalsIgnoreCase(menuFileName)) {
            this.sliderAlternate = new ChaptersMenu();
            this.sliderAlternate.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.sliderAlternate);
        } else if ("BonusMenuPart2".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuPart2 = new PageFourMenu();
            this.bonusMenuPart2.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusMenuPart2);
        } else if ("BonusMenuPart3".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuPart3 = new PageThreeMenu();
            this.bonusMenuPart3.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusMenuPart3);
        } else if ("BonusMenuPart4".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuPart4 = new ScreenNav600();
            this.bonusMenuPart4.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusMenuPart4);
        } else if ("BonusMenuPart5".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuPart5 = new ScreenNav700();
            this.bonusMenuPart5.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusMenuPart5);
        } else if ("BonusMenuPart6".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuPart6 = new ScreenNav8000();
            this.bonusMenuPart6.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusMenuPart6);
        } else if ("BonusSubMenu2".equalsIgnoreCase(menuFileName)) {
            this.bonusSubMenu2 = new MainMenu();
            this.bonusSubMenu2.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
            this.menus.add(this.bonusSubMenu2);
        } else if ("PopupMenu".equalsIgnoreCase(menuFileName)) {
            this.popupMenu = new PopUpMenu();
            this.menus.add(this.popupMenu);
            this.popupMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("ResumeMenu".equalsIgnoreCase(menuFileName)) {
            this.resumeMenu = new ResumeMenu();
            this.menus.add(this.resumeMenu);
            this.resumeMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("BonusSubMenu".equalsIgnoreCase(menuFileName)) {
            this.bonusSubMenu = new BonusMenuScreen();
            this.menus.add(this.bonusSubMenu);
            this.bonusSubMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("BonusSubMenuCommentary".equalsIgnoreCase(menuFileName)) {
            this.bonusSubMenuCommentary = new BonusSubMenu();
            this.menus.add(this.bonusSubMenuCommentary);
            this.bonusSubMenuCommentary
                    .initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("BonusMenuNoCommentary".equalsIgnoreCase(menuFileName)) {
            this.bonusMenuNoCommentary = new PageFiveMenu();
            this.menus.add(this.bonusMenuNoCommentary);
            this.bonusMenuNoCommentary.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("PlayMovieMenu".equalsIgnoreCase(menuFileName)) {
            this.playMovieMenu = new RatingMenu();
            this.menus.add(this.playMovieMenu);
            this.playMovieMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        }
        // This if-chain is separate from the one above and is tested for every id. The ids in the
        // three chains do not overlap, so at most one menu is built per call. The menus built here
        // and below are held only in the list, never in a field.
        if ("BDLiveDownloader".equalsIgnoreCase(menuFileName)) {
            Menu bdLiveDownloader = new BDLiveDownloader();
            this.menus.add(bdLiveDownloader);
            bdLiveDownloader.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("BDLiveMenu".equalsIgnoreCase(menuFileName)) {
            Menu bdLiveMenu = new BDLiveMenu();
            this.menus.add(bdLiveMenu);
            bdLiveMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        } else if ("BonusViewMenu".equalsIgnoreCase(menuFileName)) {
            Menu bonusViewMenu = new BonusViewMenu();
            this.menus.add(bonusViewMenu);
            bonusViewMenu.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        }
        // The extras' sub-bars, page bars and the options, by the ids that open them.
        Menu extra = null;
        if ("DSMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.DsMenu();
        } else if ("DsExtendedMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.DsExtendedMenu();
        } else if ("InterviewMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.InterviewMenu();
        } else if ("MakingOfMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.MakingOfMenu();
        } else if ("BlooperMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.EeMenu();
        } else if ("EasterEggMenu2".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.EeMainMenu();
        } else if ("SlideshowNavigation".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.BooksMenu3();
        } else if ("FamilyTreeNavigation".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu3.BooksMenu2();
        } else if ("OptionsMenu".equalsIgnoreCase(menuFileName)) {
            extra = new com.telvevel.menu2.OptionsMenu();
        }
        // extra stays null for any id not listed above, so nothing is added. When it is set, it is
        // appended before its initFromId, matching the later entries of the first chain.
        if (extra != null) {
            this.menus.add(extra);
            extra.initFromId(menuFileName, this.assetLoader, this.drawingEngine, this);
        }
    }

    /**
     * Builds a menu from an XML element, chosen by the element name ignoring case, and stores it
     * only in its field. Unlike handleMessage it does not append to menus, so these menus are
     * invisible to loadLayout, resetMenus, shutdown and key dispatch unless the same menu is also
     * listed. Any Throwable is caught and logged with the element name, and the field may already
     * point at the new, partly initialised menu.
     */
    public void addItem(XmlElement xmlElement) {
        try {
            if ("PopUpMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.popupMenu = new PopUpMenu();
                this.popupMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("PopUpMenuSF".equalsIgnoreCase(xmlElement.getName())) {
                this.popupMenuSf = new PauseMenu();
                this.popupMenuSf.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("ScenesMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.scenesMenu = new SceneMenu();
                this.scenesMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SetupMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.setupMenu = new SetupMenu();
                this.setupMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SFMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.sfMenu = new ScreenFlowMenu();
                this.sfMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SubtitlesMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.subtitlesMenu = new SubtitleMenu();
                this.subtitlesMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("AudioMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.audioMenu = new AudioMenu();
                this.audioMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("BookmarksMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.bookmarksMenu = new BookmarksMenu2();
                this.bookmarksMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("Slider".equalsIgnoreCase(xmlElement.getName())) {
                this.slider = new ChapterMenu();
                this.slider.init(xmlElement, assetLoader, this.drawingEngine, this);
            } else if ("BookmarksNotify".equalsIgnoreCase(xmlElement.getName())) {
                this.bookmarksNotify = new NotificationMenu();
                this.bookmarksNotify.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            }
        } catch (Throwable e) {
            this.log(new StringBuffer("TitleLayout.addMenu(): ").append(xmlElement.getName()).append(" - ")
                    .append(e).toString());
        }
    }

    /**
     * Uses the same element-name dispatch as addItem with three differences. "PopUpMenu" builds a
     * PopUpMenu2, "BookmarksMenu" builds a BookmarksMenu, and "MainMenu" is set up by initFromId
     * with the fixed id "MainMenu", so that element's content is not read. Its catch writes the
     * same "addMenu()" prefix as addItem, so log lines do not tell the two apart.
     */
    public void registerItem(XmlElement xmlElement) {
        try {
            if ("PopUpMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.popupMenu = new PopUpMenu2();
                this.popupMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("MainMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.mainMenu = new MainMenuScreen();
                this.mainMenu.initFromId("MainMenu", this.assetLoader, this.drawingEngine, this);
            } else if ("PopUpMenuSF".equalsIgnoreCase(xmlElement.getName())) {
                this.popupMenuSf = new PauseMenu();
                this.popupMenuSf.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("ScenesMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.scenesMenu = new SceneMenu();
                this.scenesMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SetupMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.setupMenu = new SetupMenu();
                this.setupMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SFMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.sfMenu = new ScreenFlowMenu();
                this.sfMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("SubtitlesMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.subtitlesMenu = new SubtitleMenu();
                this.subtitlesMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("AudioMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.audioMenu = new AudioMenu();
                this.audioMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("BookmarksMenu".equalsIgnoreCase(xmlElement.getName())) {
                this.bookmarksMenu = new BookmarksMenu();
                this.bookmarksMenu.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            } else if ("Slider".equalsIgnoreCase(xmlElement.getName())) {
                this.slider = new ChapterMenu();
                this.slider.init(xmlElement, assetLoader, this.drawingEngine, this);
            } else if ("BookmarksNotify".equalsIgnoreCase(xmlElement.getName())) {
                this.bookmarksNotify = new NotificationMenu();
                this.bookmarksNotify.init(xmlElement, this.assetLoader, this.drawingEngine, this);
            }
        } catch (Throwable e) {
            this.log(new StringBuffer("TitleLayout.addMenu(): ").append(xmlElement.getName()).append(" - ")
                    .append(e).toString());
        }
    }

    /**
     * Searches menus linearly, comparing getMenuId with the argument ignoring case, and returns
     * the first match without repainting. Only a miss triggers a repaint and returns null, so
     * callers must handle null.
     */
    public Menu loadLayout(String layout) {
        for (int i = 0; i < this.menus.size(); i++) {
            Menu menu = (Menu) this.menus.get(i);
            if (menu.getMenuId().equalsIgnoreCase(layout)) {
                return menu;
            }
        }
        this.drawingEngine.repaint();
        return null;
    }

    public void setCurrentLayout(Menu layout) {
        this.currentLayout = layout;
    }

    public Menu getCurrentLayout() {
        return this.currentLayout;
    }

    /**
     * Hides every listed menu, but only once layoutsLoaded is set; before that it does nothing. An
     * exception from one menu stops the loop, leaving later menus as they were, and is logged
     * before a repaint.
     */
    public void resetMenus() {
        try {
            if (layoutsLoaded) {
                for (int i = 0; i < this.menus.size(); i++) {
                    ((Menu) this.menus.get(i)).hideElements();
                }
            }
        } catch (Exception e) {
            this.log(new StringBuffer("titleLayout.resetMenus(): ").append(e).toString());
            this.drawingEngine.repaint();
        }
    }

    /**
     * Called when a menu fails half-way through showing: every menu is hidden and both the
     * drawing buffer and the screen are cleared, so no half-drawn menu stays up.
     */
    public void recover() {
        // hideElements runs on each listed menu before the full-screen clearRegion in onActivate
        // and the refreshRegion in clearScreen, both over originX, originY, screenWidth3 and
        // screenHeight.
        resetMenus();
        onActivate();
        clearScreen();
    }

    /**
     * Writes the pop-up flag on TitleActions. isReady reads the same flag back, and setInteractive
     * is a second way into this setter.
     */
    public void setInputEnabled(boolean enable) {
        this.xlet.getTitleActions().setPopupFlag(enable);
    }

    public boolean isReady() {
        return this.xlet.getTitleActions().getPopupFlag();
    }

    public void onResume() {
    }

    public void onDeactivate() {
        clearScreen();
    }

    /**
     * Ignores its argument and answers from the TitleActions blocked flag. That flag is written by
     * setHighlighted, and also by the pop-up key during Feature playlists or VAM playback.
     */
    public boolean canShowLayout(Menu layout) {
        return this.xlet.getTitleActions().isBlocked();
    }

    public void setHighlighted(boolean highlighted) {
        this.xlet.getTitleActions().setBlocked(highlighted);
    }

    /**
     * Refreshes the full-screen rectangle, which is 0, 0, 1920, 1080 with the defaults. It is
     * skipped when no drawing engine exists, and any exception is logged rather than thrown, so
     * onDeactivate and recover continue past it.
     */
    public void clearScreen() {
        try {
            if (this.drawingEngine != null) {
                this.drawingEngine.refreshRegion(originX, originY, screenWidth3, screenHeight);
            }
        } catch (Exception e) {
            this.log(new StringBuffer("TitleLayout.clearScreen: ").append(e).toString());
        }
    }

    /**
     * Does nothing while the engine is painting. With no current layout the whole engine is
     * cleared. Otherwise the layout is refreshed unless refreshes are suppressed or the layout
     * reports itself suspended. Exceptions are logged and dropped.
     */
    public void onPrepare() {
        if (!this.drawingEngine.isPainting()) {
            try {
                if (this.getCurrentLayout() == null) {
                    this.drawingEngine.clearAll();
                } else if (!this.refreshSuppressed) {
                    boolean isSuspended = this.getCurrentLayout().isSuspended();
                    if (!isSuspended) {
                        this.getCurrentLayout().refresh();
                    }
                }
            } catch (Exception e) {
                this.log(new StringBuffer("TitleLayout.refreshMenus: ").append(e).toString());
            }
        }
    }

    /**
     * Clears the same full-screen rectangle as clearScreen, but uses clearRegion and has no null
     * check or catch, so drawingEngine must already exist.
     */
    public void onActivate() {
        this.drawingEngine.clearRegion(originX, originY, screenWidth3, screenHeight);
    }

    /**
     * Uses the playlist name, or "none" when nothing plays. The exclusion tests "Error" ignoring
     * case but uses a case-sensitive prefix for "TopMenu", which also covers "TopMenuIntro". If
     * the pop-up, bookmarks or pop-up-SF menu is visible, code 461 is fed back in. At log level 1
     * the bare code goes through handleKeyCode; at other levels a UserEvent goes through
     * handleUserEvent. Both handlers apply the 100 ms and ready checks, so the simulated key can
     * be dropped.
     */
    public void onTimeout() {
        String currentSegment = "none";
        if (xlet.getVideoPlayer().getCurrentPlaylist() != null) {
            currentSegment = xlet.getVideoPlayer().getCurrentPlaylist().getName();
        }

        if (!("Error".equalsIgnoreCase(currentSegment))
                && !((currentSegment.startsWith("TopMenu")))) {
            if ((this.popupMenu != null && this.popupMenu.isVisible2())
                    || (this.bookmarksMenu != null && this.bookmarksMenu.isVisible2())
                    || (this.popupMenuSf != null && this.popupMenuSf.isVisible2())) {
                // close the open menu by simulating the pop-up menu key
                if (DebugLog.getLogLevel() == 1) {
                    handleKeyCode(461);
                } else {
                    handleUserEvent(new UserEvent(EventManager.getInstance(), 1,
                            401, 461, 0, 0L));
                }
            }
        }
    }

    public void onReady() {
        // Precondition: bookmarksNotify has been built by handleMessage, addItem or registerItem
        // before this runs. When it is visible, the same synthetic 461 event as in onTimeout goes
        // through handleUserEvent.
        if (this.bookmarksNotify.isVisible2()) {
            handleUserEvent(new UserEvent(EventManager.getInstance(), 1, 401,
                    461, 0, 0L));
        }
    }

    /**
     * Picks the menu for the current playlist name. "TopMenu" or "topmenuintro" give mainMenu.
     * "Feature" or "Feature2" give popupMenu, because the prefix test is case-sensitive. "BonusA",
     * "SubBonus1", "BTS" or "Trailer1" give popupMenuSf. "none" (no playlist) and any other name
     * give null. A returned field is itself null if that menu was never built.
     */
    public Menu createLayout() {
        String currentSegment = "none";

        if (xlet.getVideoPlayer().getCurrentPlaylist() != null) {
            currentSegment = xlet.getVideoPlayer().getCurrentPlaylist().getName();
        }

        if (("TopMenu".equalsIgnoreCase(currentSegment))
                || ("TopMenuIntro".equalsIgnoreCase(currentSegment))) {
            return this.mainMenu;
        } else if (currentSegment.startsWith("Feature")) {
            return this.popupMenu;
        } else if (("TrailerReela".equalsIgnoreCase(currentSegment))
                || ("TrailerReelb".equalsIgnoreCase(currentSegment))
                || ("Trailer1".equalsIgnoreCase(currentSegment))
                || (currentSegment.startsWith("Bonus"))
                || (currentSegment.startsWith("SubBonus"))
                || ("BTS".equalsIgnoreCase(currentSegment))
                || ("Theatrical".equalsIgnoreCase(currentSegment))) {
            return this.popupMenuSf;
        }
        return null;

    }

    public TitleActions getPlayerState() {
        return this.xlet.getTitleActions();
    }

    /**
     * Hides each listed menu's sub-bar before LayoutManager's own shutdown. Menus held only in
     * fields, such as those from addItem or registerItem, are not visited.
     */
    public void shutdown() {
        for (int i = 0; i < this.menus.size(); i++) {
            ((Menu) this.menus.get(i)).hideSubBar();
        }
        super.shutdown();
    }

    public void setRefreshSuppressed(boolean suppress) {
        this.refreshSuppressed = suppress;
    }

    public void setInteractive(boolean interactive) {
        setInputEnabled(interactive);

    }

    /**
     * Clears only the given rectangle. For example, Rectangle(100, 200, 300, 40) clears 300 by 40
     * pixels starting at x 100, y 200.
     */
    public void handleBounds(Rectangle rect) {
        this.drawingEngine.clearRegion(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * All logging goes through DebugLog. The catch blocks in addItem, registerItem, resetMenus,
     * clearScreen and onPrepare report through here and do not rethrow.
     */
    protected void log(String message) {
        DebugLog.log(message);

    }

    /**
     * Handles a remote-control event, reading the playlist name and TitleActions fresh on each
     * call. It is synchronized together with handleKeyCode, so the two never run at once on this
     * object and lastEventTime is read and written consistently. All handling below is for type
     * 401; a type-402 event leads to no action.
     */
    public synchronized void handleUserEvent(UserEvent event) {
        String currentSegment = "none";

        if (this.xlet.getVideoPlayer().getCurrentPlaylist() != null) {
            currentSegment = this.xlet.getVideoPlayer().getCurrentPlaylist().getName();
        }

        TitleActions playerState = this.xlet.getTitleActions();

        if (event.getType() == 402) {
            if (!("TopMenu".equalsIgnoreCase(currentSegment))
                    && !("TopMenuIntro".equalsIgnoreCase(currentSegment))
                    && !("Feature".equalsIgnoreCase(currentSegment))
                    && playerState.isVAMPlaying()) {
            }
        } else if (event.getType() == 401) {
            // ignore key presses that follow the previous one within 100 ms
            if (System.currentTimeMillis() - lastEventTime < 100) {
                // Example: a key dispatched at t=5000 stores 5000. A press at 5060 gives 60 and is
                // dropped, while one at 5110 passes. Presses that end in an early return below
                // never update the stamp, so they do not extend the window.
                return;
            }
            // Presses are also dropped while LayoutManager's ready flag is set. setTimer runs only
            // for presses that get past both checks.
            if (ready)
                return;
            setTimer();
            // Code 461 returns at once on the top-menu and Error playlists. During any Feature
            // playlist or VAM playback it sets the blocked and pop-up flags. Elsewhere it may draw
            // engine stats when verbose logging is on. In every case that does not return, the
            // same event falls through to the running-menu dispatch below.
            if (event.getCode() == 461) {//VK_POPUP_MENU
                if (("TopMenu".equalsIgnoreCase(currentSegment))
                        || ("TopMenuIntro".equalsIgnoreCase(currentSegment))) {
                    return;
                } else if (("Error".equalsIgnoreCase(currentSegment))) {
                    return;
                }
                if (currentSegment.startsWith("Feature")) {
                    playerState.setBlocked(true);
                    playerState.setPopupFlag(true);
                    log("VK_POPUP_MENU pressed during Feature");
                } else if (playerState.isVAMPlaying()) {
                    playerState.setBlocked(true);
                    playerState.setPopupFlag(true);
                    log("VK_POPUP_MENU pressed during VAM");
                } else if (DebugLog.isVerbose()) {
                    this.drawingEngine.drawStatsIfEnabled();
                }
            } else if (event.getCode() == 442) {
                // Code 442 returns on the top-menu playlists and goes straight to TitleActions
                // only when the name is exactly "Feature", ignoring case. For "Feature2" or any
                // other playlist it falls through to menu dispatch.
                if (("TopMenu".equalsIgnoreCase(currentSegment))
                        || ("TopMenuIntro".equalsIgnoreCase(currentSegment))) {
                    return;
                } else if (("Feature".equalsIgnoreCase(currentSegment))) {
                    playerState.onKeyPress(this, event.getCode());
                    return;
                }
            } else if (event.getCode() == 403
                    || event.getCode() == 404
                    || event.getCode() == 405
                    || event.getCode() == 406
                    || event.getCode() == 48
                    || event.getCode() == 425
            ) {
                // These six codes bypass every menu and go straight to TitleActions on any
                // playlist, without updating lastEventTime.
                playerState.onKeyPress(this, event.getCode());
                return;
            }

            // Both branches give the event to the first running menu in list order and pass that
            // menu's result to TitleActions.onKey. On the top-menu, Feature*, Error or VAM
            // playback path the screen is also repainted; elsewhere it is not. With no running
            // menu, the key code goes to onKeyPress instead. Example: with menus [MainMenu,
            // SetupMenu] and only SetupMenu running, SetupMenu alone sees the event.
            if ((("TopMenu".equalsIgnoreCase(currentSegment))
                    || ("TopMenuIntro".equalsIgnoreCase(currentSegment))) ||
                    (currentSegment.startsWith("Feature")) ||
                    ("Error".equalsIgnoreCase(currentSegment)) ||
                    (playerState.isVAMPlaying())) {
                for (int i = 0; i < this.menus.size(); i++) {
                    if (((Menu) this.menus.get(i)).isRunning()) {
                        playerState.onKey(this, ((Menu) this.menus.get(i)).handleUserEvent(event));
                        lastEventTime = System.currentTimeMillis();
                        this.drawingEngine.repaint();
                        return;
                    }
                }
                this.drawingEngine.repaint();
                playerState.onKeyPress(this, event.getCode());
                lastEventTime = System.currentTimeMillis();
            } else {
                for (int i = 0; i < this.menus.size(); i++) {
                    if (((Menu) this.menus.get(i)).isRunning()) {
                        playerState.onKey(this, ((Menu) this.menus.get(i)).handleUserEvent(event));
                        lastEventTime = System.currentTimeMillis();
                        return;
                    }
                }
                playerState.onKeyPress(this, event.getCode());
                lastEventTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Key-code counterpart of handleUserEvent, called by onTimeout at log level 1. It applies the
     * same 100 ms and ready checks, but runs setTimer before the playlist name is read. Its direct
     * cases differ: 48, 49 and 57 (logged as a global action) and 403 to 406 go straight to
     * TitleActions only on the top-menu, Feature* or VAM playback path, "Error" gets no special
     * case, and 425 has no direct path.
     */
    public synchronized void handleKeyCode(int eventCode) {
        if (System.currentTimeMillis() - lastEventTime < 100) {
            return;
        }
        if (ready) {
            return;
        }
        setTimer();

        TitleActions playerState = this.xlet.getTitleActions();
        String currentSegment = "none";
        if (this.xlet.getVideoPlayer().getCurrentPlaylist() != null) {
            currentSegment = this.xlet.getVideoPlayer().getCurrentPlaylist().getName();
        }

        if ((("TopMenu".equalsIgnoreCase(currentSegment))
                || ("TopMenuIntro".equalsIgnoreCase(currentSegment)))
                || (currentSegment.startsWith("Feature")) ||
                (playerState.isVAMPlaying())) {
            if (eventCode == 48 || eventCode == 49 || eventCode == 57) {
                DebugLog.log("doGlobalAction");
                playerState.onKeyPress(this, eventCode);
                return;
            } else if (eventCode == 403 || eventCode == 404 || eventCode == 405
                    || eventCode == 406) {
                playerState.onKeyPress(this, eventCode);
                return;
            } else {
                // Only the first running menu in list order sees the code, and its result goes to
                // onKey. If no menu is running, the code goes to onKeyPress. Neither path repaints
                // here.
                for (int i = 0; i < this.menus.size(); i++) {
                    if (((Menu) this.menus.get(i)).isRunning()) {
                        playerState.onKey(this, ((Menu) this.menus.get(i)).handleKeyCode(eventCode));
                        lastEventTime = System.currentTimeMillis();
                        return;
                    }
                }
                playerState.onKeyPress(this, eventCode);
                lastEventTime = System.currentTimeMillis();
            }
        } else {
            // Outside the top-menu, Feature* and VAM playback cases, every code, including 48 and
            // 403, is offered to the first running menu before TitleActions.
            for (int i = 0; i < this.menus.size(); i++) {
                if (((Menu) this.menus.get(i)).isRunning()) {
                    playerState.onKey(this, ((Menu) this.menus.get(i)).handleKeyCode(eventCode));
                    lastEventTime = System.currentTimeMillis();
                    return;
                }
            }
            playerState.onKeyPress(this, eventCode);
            lastEventTime = System.currentTimeMillis();
        }

    }

}
