/*
 * Turns remote keys, menu button codes and player events into moves between menu layouts and into
 * playlist and title changes. onKeyPress takes key codes, onKey takes the codes that menu buttons
 * send, and onCommand takes player events such as a playlist starting or ending, a stream or rate
 * change, or the PiP state. All three share state: titleState, refreshMenu, topMenuPending,
 * resumeFeature, pendingTitle and returnLayout, plus the static sliderBlocked, gotoTarget and
 * pendingSubtitle. A typical cycle runs like this. A menu code starts an extra through startTitle,
 * which stores the code as the return preference and notes whether the feature was playing. When
 * that playlist ends, onCommand either resumes the feature through onKey(800) or queues TopMenu.
 * The next TopMenu start then reopens the menu the stored code points to.
 */
package com.telvevel.menu;

import com.telvevel.bonus.submenu.BonusMenuScreen;
import com.telvevel.bonus.submenu.MainMenu;
import com.telvevel.bonus.submenu.ScreenNav600;
import com.telvevel.bonus.submenu.ScreenNav700;
import com.telvevel.bonus.submenu.ScreenNav8000;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.BookmarkManager;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.GprRegisters;
import com.telvevel.media.PreferencesManager;
import com.telvevel.media.PrimaryAudioUtility;
import com.telvevel.media.TitleChanger;
import com.telvevel.menu2.BDLiveMenu;
import com.telvevel.menu2.BonusViewMenu;
import com.telvevel.menu2.ScreenFlowMenu;
import com.telvevel.menu2.BookmarksMenu2;
import com.telvevel.menu2.ChapterMenu;
import com.telvevel.menu2.MainMenuScreen;
import com.telvevel.menu2.NotificationMenu;
import com.telvevel.menu3.BooksMenu3;
import com.telvevel.menu4.MenuFrame;
import com.telvevel.ui.InputHandler;
import com.telvevel.ui.LayoutManager;
import com.telvevel.ui.Menu;

import java.awt.Color;
import java.util.Timer;

import javax.media.Player;

import org.havi.ui.event.HRcCapabilities;

public class TitleActions extends InputHandler {

	/**
	 * Written only through setBlocked and read only through isBlocked; menu codes set it before a
	 * scene jump or resume and clear it before opening a menu.
	 */
	private boolean blocked = false;
	/**
	 * Volatile, and also read and written only through the synchronized accessors, so the popup
	 * state set in onKey is seen by onCommand's playlist-start handling.
	 */
	private volatile boolean popupFlag = false;
	private boolean dtsPlaying = false;
	/**
	 * Reset to false at the end of a feature, just before it is tested, so the end of a feature
	 * always queues EndPlay.
	 */
	private boolean endingFeature = false;
	/**
	 * True while an extra started from inside the feature is playing. When the extra ends, the
	 * feature is resumed instead of the top menu being shown. startTitle and startNamedTitle set
	 * it, and the VAM branch of playlist-end can also set it from the resume preference.
	 */
	public boolean resumeFeature = false;
	/**
	 * Asks the next TopMenu playlist start to rebuild the menus from the return preference. Each
	 * path that acts on it sets it back to false.
	 */
	private boolean refreshMenu = false;
	/**
	 * Gate for the popup key in onKeyPress. It is set when a non-top-menu playlist starts, and
	 * cleared whenever the top menu is queued through code 0 or a feature end.
	 */
	private boolean topMenuPending = false;
	private boolean initStreams = false;
	/**
	 * Scene number picked on the scenes menu while the feature is not playing; code 800 uses it as
	 * the start point and then sets it back to 0. Values of 2 or more also skip the DTS intro.
	 */
	private int pendingTitle = 0;
	/**
	 * Title number last passed to TitleChanger; onCommand's timeout event checks it for 5 to tell
	 * whether the feature was the one playing.
	 */
	private int titleState = 0;
	private int previousState = 0;
	private Timer timer = null;
	private boolean timerActive = false;

	/**
	 * Handles raw key codes. It reads the current playlist name, and the rating suffix from
	 * register 25, before dispatching. Any exception is logged and swallowed.
	 */
	public void onKeyPress(LayoutManager layoutManager, int key) {
		if (key < 0)
			return;

		// Stays null when there is no player or playlist, unlike onKey, which defaults to "none".
		String currentFeature = null;
		Player mp = null;
		
		// The playlist name decides most branches: names starting with "Feature" mean the main
		// feature, and "TopMenu" or "TopMenuIntro" mean the top menu.
		if (xlet.getVideoPlayer() != null) {
			if (xlet.getVideoPlayer().getCurrentPlaylist() != null)
				currentFeature = xlet.getVideoPlayer().getCurrentPlaylist().getName();
			mp = xlet.getVideoPlayer().getPlayer();
		}
		
		String ratingName = "";
		
		// Register 25 picks the cut. A value of 1 gives "Unrated" and 2 gives "Alternate";
		// anything else leaves the suffix empty. The suffix names the slider layout, so with
		// register 25 at 1 the slider is "SliderUnrated".
		switch (GprRegisters.getRegisterValue(25)) {
			case 1:
				ratingName = "Unrated";
				break;
			case 2:
				ratingName = "Alternate";
				break;
			default:
				break;
		}
		
		DebugLog.log("TitleActions.doGlobalAction()");

		try {
			switch (key) {
			case 37:
			case 38:
			case 39:
			case 40:
				if ("Feature".equalsIgnoreCase(currentFeature)) {
					if (DebugLog.getLogLevel() == 1) {
					}
				}
				break;

			case 48: // 0 button
				DebugLog.log("0 Pressed - Bookmarks focused?? " + layoutManager.loadLayout("BookmarksMenu").isRunning());
				// The 0 key only acts while the bookmarks list is running. It then wipes the
				// stored bookmarks and preferences and empties the list on screen.
				if (layoutManager.loadLayout("BookmarksMenu").isRunning()) {
					DebugLog.log("CLEAR ALL PREFERENCES");
					BookmarkManager.clearBookmarks(xlet.getXletContext());
					PreferencesManager.clearPreferences(xlet.getXletContext());
					// On the top menu the secondary audio is also turned off after the preferences
					// are cleared.
					if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature)) {
						PrimaryAudioUtility.disableSecondaryAudio(mp);
					}
					((BookmarksMenu2)layoutManager.loadLayout("BookmarksMenu")).deleteAllBookmarks2();
				}
				break;

			case 57:
			case 461:
				// Returns before any work unless topMenuPending is set, so on the top menu this
				// key does nothing.
				if (!topMenuPending)
					return;
				// During the feature, an open slider or bookmarks list is hidden first and the
				// layouts are re-prepared. The popup menu is then rebuilt with onDestroy, shown
				// and given input.
				if (currentFeature.startsWith("Feature")) {
					setPopupFlag(false);
					if (layoutManager.loadLayout("Slider" + ratingName) != null && layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
						layoutManager.loadLayout("Slider" + ratingName).hideElements();
						layoutManager.onActivate();
						layoutManager.onPrepare();
					} else if (layoutManager.loadLayout("BookmarksMenu") != null && layoutManager.loadLayout("BookmarksMenu").isVisible2()) {
						layoutManager.loadLayout("BookmarksMenu").hideElements();
						layoutManager.onActivate();
						layoutManager.onPrepare();
					}
					layoutManager.loadLayout("PopupMenu").onDestroy();
					layoutManager.loadLayout("PopupMenu").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("PopupMenu"));
				} else if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature)) {
					DebugLog.log("Popup Key Pressed in: Top Menu");
				} else if (isVAMPlaying()) {
					DebugLog.log("POP UP key should open SF pop-up menu!");
					setPopupFlag(false);
					if (!layoutManager.loadLayout("PopupMenuSF").isSuspended()) {
						layoutManager.loadLayout("PopupMenuSF").show();
						layoutManager.setCurrentLayout(layoutManager.loadLayout("PopupMenuSF"));
					}
				}
				break;

			case 403:
			case 404:
			case 405:
			case 406:
				Color color = null;
				
				// With log level 1 the colour comes from MenuFrame.colorForKey; otherwise it comes
				// from the platform's HRcCapabilities representation for the key.
				if (DebugLog.getLogLevel() == 1)
					color = MenuFrame.colorForKey(key);
				else
					color = HRcCapabilities.getRepresentation(key).getColor();
				
				// Red deletes the selected bookmark, and only while the bookmarks list is running.
				if (color.equals(Color.red)) {
					if (layoutManager.loadLayout("BookmarksMenu").isRunning())
						((BookmarksMenu2)layoutManager.loadLayout("BookmarksMenu")).deleteBookmark();
				} else if (color.equals(Color.green)) {
					// Green bookmarks the current player position during the feature, flashes the
					// notification, and refreshes whichever of the bookmarks list or slider is
					// running.
					if (currentFeature.startsWith("Feature")) {
						BookmarkManager.addBookmark(mp);
						((NotificationMenu)layoutManager.loadLayout("BookmarksNotify")).showNotification();
						if (layoutManager.loadLayout("BookmarksMenu").isRunning()) {
							((BookmarksMenu2)layoutManager.loadLayout("BookmarksMenu")).bookmarkAdded2();
						} else if (layoutManager.loadLayout("Slider" + ratingName).isRunning()) {
							((ChapterMenu)layoutManager.loadLayout("Slider" + ratingName)).loadBookmarks();
						}
					}
				} else if (color.equals(Color.blue) || color.equals(Color.yellow)) {
					// Blue and yellow go to a running slider as a change of the key. Otherwise,
					// during the feature, they toggle the bookmarks list unless the popup menu is
					// up.
					if (layoutManager.loadLayout("Slider" + ratingName) != null && layoutManager.loadLayout("Slider" + ratingName).isRunning()) {
						((ChapterMenu) layoutManager.loadLayout("Slider" + ratingName)).onChange(key);
					} else if (currentFeature.startsWith("Feature")) {
						if (!layoutManager.loadLayout("PopupMenu").isVisible2()) {
							((BookmarksMenu2)layoutManager.loadLayout("BookmarksMenu")).toggleBookmarks();
						}
					}
				}
				break;
				
			case 442:
				// The PiP key switches PiP; the player's status event comes back as command 5.
				xlet.getVideoPlayer().setPiPActivated(!xlet.getVideoPlayer().isPiPActivated());
				break;

			case 425:
				DebugLog.log("Next or Prev has been pressed");
				if (currentFeature.startsWith("Feature")) {
					// Shows the slider only when nothing else covers the screen. While
					// sliderBlocked is set, one press is used up in clearing the flag instead.
					// Event 12 in onCommand follows the same rule.
					if (!initStreams && !sliderBlocked) {
						if (layoutManager.createLayout() != null && !layoutManager.createLayout().isVisible2() && !layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
							((TitleLayout) layoutManager).resetMenus();
							layoutManager.onPrepare();
							layoutManager.loadLayout("Slider" + ratingName).show();
						}
						
					} else {
						sliderBlocked = false;
					}
				}
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			log("TitleActions.doAction(): " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Handles the codes menu buttons send. It first reads the playlist name, the player and the
	 * cut suffix, then switches on the code. Codes come back here recursively from onCommand (800)
	 * and from code 9. Exceptions are logged with the code and swallowed.
	 */
	public void onKey(LayoutManager layoutManager, int menuResponse) {
		if (menuResponse < 0) 
			return;

		// Defaults to "none" so the startsWith tests below work even when no playlist is loaded.
		String currentFeature = "none";
		Player mp = null;
		int currTrack = 1;
		int currLoc = 0;
		int currScene = 0;
		String hdrState = "";
		// UHD discs use layouts whose names end in "HDR"; hdrState holds that suffix for the
		// scenes menu.
		if (DiscMenuConfig.isUhd) {
			hdrState = "HDR";
		}
		String channel = "";
		
		switch (GprRegisters.getRegisterValue(25)) {
			case 1:
				channel = "Unrated";
				break;
			case 2:
				channel = "Alternate";
				break;
			default:
				break;
		}
			
		if (xlet.getVideoPlayer() != null) {
			if (xlet.getVideoPlayer().getCurrentPlaylist() != null)
				currentFeature = xlet.getVideoPlayer().getCurrentPlaylist().getName();
			mp = xlet.getVideoPlayer().getPlayer();
			
			currTrack = xlet.getVideoPlayer().getFeatureAudio() + 100;
			currLoc = xlet.getVideoPlayer().getCurrentPlayItem();
			xlet.getVideoPlayer().getSubtitleEnabled();
			xlet.getVideoPlayer().getFeatureTitle();
			currScene = xlet.getVideoPlayer().getCurrentChapter() + 500;
		}

		try {
			switch (menuResponse) {

			case 0:
				// Leaving the Error playlist: the BDLive notice is marked shown, and refreshMenu
				// asks the TopMenu start to rebuild the menus.
				if ("Error".equalsIgnoreCase(currentFeature)) {
					BDLiveMenu.isHidden = false;
					refreshMenu = true;
				}
				topMenuPending = false;
				xlet.getVideoPlayer().queuePlaylist("TopMenu");
				titleState = 0;
				TitleChanger.changeTitle(xlet.getXletContext(), 0);
				break;

			case 2:
				// Opening a full menu from another: the block is cleared, the layout returned by
				// createLayout is stopped, and the target is shown and made current so it takes
				// input.
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				DebugLog.log("GOTO_SETUP");
				layoutManager.loadLayout("SetupMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("SetupMenu"));
				break;

			case 3:
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				layoutManager.loadLayout("ScenesMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("ScenesMenu"));
				break;

			case 4:
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				// From the top menu the plain special features layout opens with entry mode 1;
				// anywhere else the HDR variant opens.
				if (currentFeature.startsWith("TopMenu")) {
					ScreenFlowMenu.entryMode = 1;
					layoutManager.loadLayout("BonusMenu").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				} else {
					layoutManager.loadLayout("BonusMenuHDR").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenuHDR"));
				}
				break;

			case 5:
				// Non-UHD discs, and UHD discs on the top menu, go from the setup menu to the
				// audio menu. On UHD discs elsewhere the HDR setup and audio layouts are used.
				if (!DiscMenuConfig.isUhd || (currentFeature.startsWith("TopMenu"))) {
					layoutManager.loadLayout("SetupMenu").setRunning(false);
					layoutManager.loadLayout("SetupMenu").hide();
					layoutManager.loadLayout("AudioMenu").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("AudioMenu"));
				} else { // UHD audio should skip Setup menu
					layoutManager.loadLayout("SetupMenuHDR").setRunning(false);
					layoutManager.loadLayout("SetupMenuHDR").hide();
					layoutManager.loadLayout("AudioMenuHDR").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("AudioMenuHDR"));
				}
				break;

			case 6:
				if (!DiscMenuConfig.isUhd || (currentFeature.startsWith("TopMenu"))) {
					layoutManager.loadLayout("SetupMenu").setRunning(false);
					layoutManager.loadLayout("SetupMenu").hide();
					layoutManager.loadLayout("SubtitlesMenu").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("SubtitlesMenu"));
				} else { // UHD subtitles should skip Setup menu
					layoutManager.loadLayout("SetupMenuHDR").setRunning(false);
					layoutManager.loadLayout("SetupMenuHDR").hide();
					layoutManager.loadLayout("SubtitlesMenuHDR").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("SubtitlesMenuHDR"));
				}
				break;

			case 8:
				setBlocked(false);
				// Flags the bookmarks list to show a notification, and stops the special features
				// menu it opens over.
				BookmarksMenu2.showingNotification = true;
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("BookmarksMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BookmarksMenu"));
				break;

			case 9:
				// The top menu's bookmarks button: the list opens over the special features menu,
				// which it goes back to when it closes, as from that menu's own bookmarks button.
				onKey(layoutManager, 4);
				onKey(layoutManager, 8);
				break;

			case 10:
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("BonusMenu").hide();
				layoutManager.loadLayout("DSMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("DSMenu"));
				break;

			case 11:
				((ScreenFlowMenu) layoutManager.loadLayout("BonusMenu")).onClose();
				// Resuming from a bookmark during the feature: the player seeks to the saved time
				// and the menus are blocked. sliderBlocked makes the next slider trigger only
				// clear the flag, so the slider does not pop up after the jump.
				if (currentFeature.startsWith("Feature")) {
					sliderBlocked = true;
					xlet.getVideoPlayer().seekToSavedTime();
					setBlocked(true);
					setPopupFlag(true);
					// The rate is not touched at log level 1.
					if (DebugLog.getLogLevel() != 1) {
						mp.setRate(1.0f);
					}
					layoutManager.loadLayout("BookmarksMenu").hide();
				} else {
					setBlocked(true);
					setPopupFlag(true);
					layoutManager.loadLayout("BookmarksMenu").hide();
					((MainMenuScreen) layoutManager.loadLayout("MainMenu")).onDestroy();
				}
				break;
				
			case 12:
				DebugLog.log("RESUME_YES");
				PreferencesManager.setResumeFeaturePref(1);
				// Callback register 1 makes code 800 skip the DTS intro, because its check needs
				// the register at 0.
				GprRegisters.setCallbackReg(1);
				// Under ResumeXlet there is no player; MenuXlet then starts title 5 from the preferences.
				if (xlet.getVideoPlayer() != null) {
				layoutManager.getSession().queuePlaylist(PreferencesManager.getResumePlaylist());
				}
				TitleChanger.changeTitle(xlet.getXletContext(), 5);
				break;

			case 13:
				DebugLog.log("RESUME_NO");
				PreferencesManager.setResumeFeaturePref(0);
				// Resetting the callback register to 0 lets the DTS intro play again when the
				// feature next starts.
				GprRegisters.setCallbackReg(0);
				PreferencesManager.setResumePlaylist("Not Set");
				GprRegisters.setRegisterValue(25, 0); // set Parental Level to Theatrical
				
				PreferencesManager.clearPreferences(xlet.getXletContext());
				
				// The player is stopped and the preferences reloaded before the title change to 2,
				// and only when a player exists.
				if (xlet.getVideoPlayer() != null) {
				layoutManager.getSession().stopPlayer();
				layoutManager.getSession().loadPreferences(xlet);
				}
				
				TitleChanger.changeTitle(xlet.getXletContext(), 2);
				break;

			case 15:
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				// The response code becomes the return preference. When Trailer1 ends, the TopMenu
				// start finds 15 in no sub-menu range, so the special features menu reopens with
				// focus pending on 15.
				startNamedTitle(layoutManager, currentFeature, 15, "Trailer1", true);
				break;

			case 17:
				// Set only when this menu was opened from the top menu; it lets the popup key act
				// while these menus are up.
				if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature))
					topMenuPending = true;
				setBlocked(false);
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("PGMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("PGMenu"));
				break;

			case 18:
				if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature))
					topMenuPending = true;
				setBlocked(false);
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("BlooperMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BlooperMenu"));
				break;

			case 19:
				if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature))
					topMenuPending = true;
				setBlocked(false);
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("EasterEggMenu2").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("EasterEggMenu2"));
				break;

			case 20:
				if ("TopMenu".equalsIgnoreCase(currentFeature) || "TopMenuIntro".equalsIgnoreCase(currentFeature))
					topMenuPending = true;
				setBlocked(false);
				layoutManager.loadLayout("BonusMenu").setRunning(false);
				layoutManager.loadLayout("EasterEggMenu3").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("EasterEggMenu3"));
				break;

			case 21:
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				DebugLog.log("GOTO_PLAY_MOVIE");
				layoutManager.loadLayout("PlayMovieMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("PlayMovieMenu"));
				break;

			case 25:
				// The top menu sends 25 (MENU_OPTION_25) for BonusMenuPart5; PLAY_TRAILER_2 shares
				// the number and plays only on a disc without that part.
				if (layoutManager.loadLayout("BonusMenuPart5") == null) {
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				startNamedTitle(layoutManager, currentFeature, 25, "Trailer2", true);
				break;
				}
			// Code 25 arrives here with no break when BonusMenuPart5 exists, so 25 - 20 = 5 opens
			// BonusMenuPart5.
			case 22:
			case 23:
			case 24:
			case 26:
				// MENU_OPTION_22 to 26: the top menu's buttons for BonusMenuPart2 to BonusMenuPart6.
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				layoutManager.loadLayout("BonusMenuPart" + (menuResponse - 20)).show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenuPart" + (menuResponse - 20)));
				break;

			case 29:
				setBlocked(false);
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				
				// UHD discs outside the top menu open the HDR commentary menu. Elsewhere the bonus
				// sub-menu opens with its saved focus reset to the first entry.
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu")) {
					layoutManager.loadLayout("BonusMenuHDR").setRunning(false);
					layoutManager.loadLayout("CommentaryMenuHDR").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("CommentaryMenuHDR"));
				} else {
					BonusMenuScreen.savedFocusIndex = 0;
					layoutManager.loadLayout("BonusSubMenu").show();
					layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusSubMenu"));
				}
				break;

			case 30:
				setBlocked(false);
				// BonusSubMenu fades out towards the commentary submenu, not back to BonusMenu.
				BonusMenuScreen.pendingCommentaryToggle = true;
				layoutManager.loadLayout("BonusSubMenu").setRunning(false);
				layoutManager.loadLayout("BonusSubMenu").hide();
				layoutManager.loadLayout("BonusSubMenuCommentary").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusSubMenuCommentary"));
				break;

			case 31:
				layoutManager.loadLayout("BonusSubMenu2").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusSubMenu2"));
				break;

			case 33:
				setBlocked(false);
				layoutManager.createLayout().setRunning(false);
				layoutManager.loadLayout("ScenesMenuHDR").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("ScenesMenuHDR"));
				break;

			case 50:
				layoutManager.loadLayout("SlideshowNavigation").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("SlideshowNavigation"));
				// Unlike the other extras, this leaves resumeFeature unchanged, so the book
				// trailer's end uses whatever an earlier extra set.
				startSpecialTitle(layoutManager, currentFeature, 50, "BookTrailer", true);
				break;

			case 73:
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				startNamedTitle(layoutManager, currentFeature, 73, "LocalFlavor", true);
				break;

			case 101:
				// The track number chosen here is also kept as savedAudio, the track that
				// commentary-off goes back to.
				savedAudio = 1;
				xlet.getVideoPlayer().setFeatureAudio(savedAudio);
				// With subtitles disabled, the off-stream value follows the audio track: tracks 1
				// and 2 use 1, track 3 uses 2, and track 4 uses 3. Code 200 uses the same mapping.
				if (xlet.getVideoPlayer().getSubtitleEnabled() == 0) 
					xlet.getVideoPlayer().setSubtitleStreamOff(1);
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("AudioMenuHDR").onStop();
				else 
					layoutManager.loadLayout("AudioMenu").onStop();
				break;

			case 102:
				savedAudio = 2;
				xlet.getVideoPlayer().setFeatureAudio(savedAudio);
				// Track 2 is also passed on as the DS audio.
				xlet.getVideoPlayer().setDsAudio(savedAudio);
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("AudioMenuHDR").onStop();
				else 
					layoutManager.loadLayout("AudioMenu").onStop();
				if (xlet.getVideoPlayer().getSubtitleEnabled() == 0) 
					xlet.getVideoPlayer().setSubtitleStreamOff(1);
				break;

			case 103:
				savedAudio = 3;
				xlet.getVideoPlayer().setFeatureAudio(savedAudio);
				if (xlet.getVideoPlayer().getSubtitleEnabled() == 0) 
					xlet.getVideoPlayer().setSubtitleStreamOff(2);
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("AudioMenuHDR").onStop();
				else 
					layoutManager.loadLayout("AudioMenu").onStop();
				break;
				
			case 104:
				savedAudio = 4;
				xlet.getVideoPlayer().setFeatureAudio(savedAudio);
				if (xlet.getVideoPlayer().getSubtitleEnabled() == 0) 
					xlet.getVideoPlayer().setSubtitleStreamOff(3);
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("AudioMenuHDR").onStop();
				else 
					layoutManager.loadLayout("AudioMenu").onStop();
				break;
				
			case 107: // first commentary on
				// The track is saved only when it is below the first commentary. Switching from
				// one commentary to another therefore keeps the original track. Say
				// featureCommentary is 5 and track 2 plays: 107 saves 2 and selects 5; 110 keeps 2
				// and selects 6; 111 then goes back to 2.
				if (xlet.getVideoPlayer().getFeatureAudio() < DiscMenuConfig.featureCommentary) {
					savedAudio = xlet.getVideoPlayer().getFeatureAudio();
				}
				xlet.getVideoPlayer().setFeatureAudio(DiscMenuConfig.featureCommentary);
				setBlocked(false);
				if (currentFeature.startsWith("Feature")) {
					layoutManager.getCurrentLayout().onStart();
				} else {
					layoutManager.getCurrentLayout().onStart();
				}
				break;

			case 108: // first commentary off
				// Turning off a commentary that is not the one playing changes no audio. The
				// current layout is restarted either way.
				if (xlet.getVideoPlayer().getFeatureAudio() == DiscMenuConfig.featureCommentary) {
					int currTrackTemp = savedAudio;
					DebugLog.log("Commentary Off");
					// A savedAudio below 1, as with the initial -1, falls back to track 1.
					if (currTrackTemp < 1) {
						currTrackTemp = 1;
					}
					xlet.getVideoPlayer().setFeatureAudio(currTrackTemp);
				}
				if (currentFeature.startsWith("Feature")) {
					layoutManager.getCurrentLayout().onStart();
				} else {
					layoutManager.getCurrentLayout().onStart();
				}
				break;

			case 110: // second commentary on
				if (xlet.getVideoPlayer().getFeatureAudio() < DiscMenuConfig.featureCommentary) {
					savedAudio = xlet.getVideoPlayer().getFeatureAudio();
				}
				// The second and third commentaries are the tracks just after featureCommentary,
				// at +1 and +2.
				xlet.getVideoPlayer().setFeatureAudio(DiscMenuConfig.featureCommentary + 1);
				setBlocked(false);
				layoutManager.getCurrentLayout().onStart();
				break;

			case 111: // second commentary off
				if (xlet.getVideoPlayer().getFeatureAudio() == DiscMenuConfig.featureCommentary + 1) {
					int currTrackTemp = savedAudio;
					DebugLog.log("Commentary Off");
					if (currTrackTemp < 1) {
						currTrackTemp = 1;
					}
					xlet.getVideoPlayer().setFeatureAudio(currTrackTemp);
				}
				layoutManager.getCurrentLayout().onStart();
				break;

			case 112: // third commentary on
				if (xlet.getVideoPlayer().getFeatureAudio() < DiscMenuConfig.featureCommentary) {
					savedAudio = xlet.getVideoPlayer().getFeatureAudio();
				}
				xlet.getVideoPlayer().setFeatureAudio(DiscMenuConfig.featureCommentary + 2);
				setBlocked(false);
				layoutManager.getCurrentLayout().onStart();
				break;

			case 113: // third commentary off
				if (xlet.getVideoPlayer().getFeatureAudio() == DiscMenuConfig.featureCommentary + 2) {
					int currTrackTemp = savedAudio;
					DebugLog.log("Commentary Off");
					if (currTrackTemp < 1) {
						currTrackTemp = 1;
					}
					xlet.getVideoPlayer().setFeatureAudio(currTrackTemp);
				}
				layoutManager.getCurrentLayout().onStart();
				break;

			case 200:
				// Subtitles off: the stream value comes from the current audio track, as in codes
				// 101 to 104. Track 3 gives 2, track 4 gives 3, and any other track gives 1.
				if (xlet.getVideoPlayer().getFeatureAudio() == 3) {
					xlet.getVideoPlayer().setSubtitleStreamOff(2);
				} else if (xlet.getVideoPlayer().getFeatureAudio() == 4) {
					xlet.getVideoPlayer().setSubtitleStreamOff(3);
				} else {
					xlet.getVideoPlayer().setSubtitleStreamOff(1);
				}
				setBlocked(true);
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("SubtitlesMenuHDR").onStop();
				else
					layoutManager.loadLayout("SubtitlesMenu").onStop();
				break;

			case 201:
			case 202:
			case 203:
				// The subtitle number is the code minus 200, so 202 selects subtitle 2.
				xlet.getVideoPlayer().setFeatureSubtitles((menuResponse - 200));
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("SubtitlesMenuHDR").onStop();
				else
					layoutManager.loadLayout("SubtitlesMenu").onStop();
				break;

			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 308:
			case 309:
			case 310:
			case 311:
			case 312:
			case 313:
			case 314:
			case 315:
				// Extras 300 to 315 return to the special features menu and are queued by a
				// playlist id equal to the code.
				layoutManager.createLayout().hideElements();
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				startTitle(layoutManager, currentFeature, menuResponse, true);
				break;

			case 400:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 407:
			case 408:
			case 409:
			case 410:
			case 411:
			case 412:
			case 413:
			case 414:
			case 415:
			case 416:
			case 417:
			case 418:
			case 419:
			case 420:
			case 421:
			case 422:
				// BonusMenuPart2 and the commentary submenu send the codes of BonusSubMenu: the
				// one that is running gets the focus back when the extra ends.
				returnLayout = runningOr(layoutManager, "BonusMenuPart2", runningOr(layoutManager, "BonusSubMenuCommentary", "BonusSubMenu"));
				// The return layout and the menus are hidden, and the return layout is made
				// current, so it takes input again when the extra ends.
				layoutManager.loadLayout(returnLayout).hideElements();
				layoutManager.createLayout().hideElements();
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout(returnLayout));
				
				// While register 27 is 0, the chosen code waits in register 28 and playlist id 4
				// is queued first. When a playlist named BonusDisclaimer ends, register 27 is set
				// to 1 and the waiting id is queued. While register 27 stays 1, extras play their
				// own id at once.
				if (GprRegisters.getRegisterValue(27) == 0) {
					GprRegisters.setRegisterValue(28, menuResponse);
					startTitle(layoutManager, currentFeature, 4, true);
				} else {
					startTitle(layoutManager, currentFeature, menuResponse, true);
				}
				break;

			case 450:
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				startNamedTitle(layoutManager, currentFeature, 450, "HDNetBonus", true);
				break;

			case 451:
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
				startNamedTitle(layoutManager, currentFeature, 451, "PhotoGallery", true);
				break;

			case 500:
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 509:
			case 510:
			case 511:
			case 512:
			case 513:
				// BonusMenuPart3 sends the codes of BonusSubMenu2.
				returnLayout = runningOr(layoutManager, "BonusMenuPart3", "BonusSubMenu2");
				layoutManager.loadLayout(returnLayout).hideElements();
				layoutManager.createLayout().hideElements();
				layoutManager.loadLayout("BonusMenu").hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout(returnLayout));
				
				if (GprRegisters.getRegisterValue(27) == 0) {
					GprRegisters.setRegisterValue(28, menuResponse);
					startTitle(layoutManager, currentFeature, 4, true);
				} else {
					startTitle(layoutManager, currentFeature, menuResponse, true);
				}
				break;
			
			case 600:
			case 601:
			case 602:
			case 603:
			case 604:
			case 605:
			case 606:
			case 607:
			case 608:
			case 609:
			case 610:
			case 611:
			case 612:
			case 613:
				// The 600 codes always return to BonusMenuPart4, and the 700 codes to
				// BonusMenuPart5. The register 27 handling matches the 400 codes.
				layoutManager.loadLayout("BonusMenuPart4").hideElements();
				layoutManager.createLayout().hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenuPart4"));
				
				if (GprRegisters.getRegisterValue(27) == 0) {
					GprRegisters.setRegisterValue(28, menuResponse);
					startTitle(layoutManager, currentFeature, 4, true);
				} else {
					startTitle(layoutManager, currentFeature, menuResponse, true);
				}
				break;
				
			case 700:
			case 701:
			case 702:
			case 703:
			case 704:
			case 705:
			case 706:
			case 707:
			case 708:
			case 709:
			case 710:
			case 711:
			case 712:
			case 713:
				layoutManager.loadLayout("BonusMenuPart5").hideElements();
				layoutManager.createLayout().hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenuPart5"));
				
				if (GprRegisters.getRegisterValue(27) == 0) {
					GprRegisters.setRegisterValue(28, menuResponse);
					startTitle(layoutManager, currentFeature, 4, true);
				} else {
					startTitle(layoutManager, currentFeature, menuResponse, true);
				}
				break;

			// Starts the feature. The DTS intro comes first when the callback register is 0, DTS
			// support is 1 and pendingTitle is 0 or 1. Picking scene 1 from the top menu still
			// plays the intro; scene 2 or later skips it.
			case 800:
			case 801:
			case 802: {
				// DTS intro plays first when it has not been shown yet
				if (GprRegisters.getCallbackReg() == 0 && GprRegisters.getDtsSupportReg() == 1 && pendingTitle < 2) {
					// The menus close for the intro, so the title change's refresh draws none of them.
					((TitleLayout) layoutManager).resetMenus();
					layoutManager.drawingEngine.paintRegion(TitleLayout.originX, TitleLayout.originY, TitleLayout.screenWidth3, TitleLayout.screenHeight);
					xlet.getVideoPlayer().queuePlaylistById(12);
					DebugLog.log("doAction(): Play DTS");
					titleState = 9;
					TitleChanger.changeTitle(xlet.getXletContext(), titleState);
					break;
				}
				// The playlist name adds the cut suffix from register 25: with register 25 at 2
				// this queues "FeatureAlternate", which also becomes the resume playlist.
				String featureName = "Feature";
				switch (GprRegisters.getRegisterValue(25)) {
					case 1:
						featureName = featureName + "Unrated";
						break;
					case 2:
						featureName = featureName + "Alternate";
						break;
					default:
						break;
				}
				// With no pending scene and no saved time above zero for this code's playlist id,
				// the cut plays from its start. Otherwise it is queued at pendingTitle, and
				// pendingTitle is cleared.
				if (pendingTitle <= 0 && !(xlet.getVideoPlayer().getSaveTimeFromPlaylistId(menuResponse) > 0.0)) {
					PreferencesManager.setResumePlaylist(featureName);
					xlet.getVideoPlayer().queuePlaylist(featureName);
					titleState = 5;
					TitleChanger.changeTitle(xlet.getXletContext(), 5);
					break;
				}
				DebugLog.log("doAction(): PLAY_MOVIE");
				PreferencesManager.setResumePlaylist(featureName);
				xlet.getVideoPlayer().queuePlaylistAt(featureName, pendingTitle);
				pendingTitle = 0;
				titleState = 5;
				TitleChanger.changeTitle(xlet.getXletContext(), 5);
				break;
			}
			
			case 803:
			case 804:
			case 805:
			case 806:
			case 807:
			case 808:
			case 809:
			case 810:
			case 811:
			case 812:
			case 813:
			// Part 6 mixes 803 to 813 with 8000 to 8002; all of them return to BonusMenuPart6. The
			// TopMenu return check tests both ranges.
			case 8000:
			case 8001:
			case 8002:
				layoutManager.loadLayout("BonusMenuPart6").hideElements();
				layoutManager.createLayout().hideElements();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenuPart6"));
				
				if (GprRegisters.getRegisterValue(27) == 0) {
					GprRegisters.setRegisterValue(28, menuResponse);
					startTitle(layoutManager, currentFeature, 4, true);
				} else {
					startTitle(layoutManager, currentFeature, menuResponse, true);
				}
				break;

			case 1001:
				// The mark number is the code minus 1000. During the feature the player skips
				// straight to it and the scenes menu closes.
				if (currentFeature.startsWith("Feature")) {
					layoutManager.loadLayout("ScenesMenu" + hdrState).reload();
					xlet.getVideoPlayer().skipToMark(menuResponse - 1000);
					setBlocked(true);
					setPopupFlag(true);
					layoutManager.loadLayout("ScenesMenu" + hdrState).hide();
				} else {
					setBlocked(true);
					setPopupFlag(true);
					// Outside the feature, scene 1 is stored as pendingTitle and the saved feature
					// times are reset, so the next code 800 starts at that mark instead of a saved
					// position.
					setPendingTitle(1);
					xlet.getVideoPlayer().resetFeatureTimes();
					layoutManager.loadLayout("ScenesMenu").hide();
				}
				break;

			case 1002:
			case 1003:
			case 1004:
			case 1005:
			case 1006:
			case 1007:
			case 1008:
			case 1009:
			case 1010:
			case 1011:
			case 1012:
			case 1013:
			case 1014:
			case 1015:
			case 1016:
			case 1017:
			case 1018:
			case 1019:
			case 1020:
				// 1007 skips to mark 7 during the feature. Outside it, 7 is kept as pendingTitle
				// for code 800; the saved times are not reset here, unlike scene 1.
				if (currentFeature.startsWith("Feature")) {
					setBlocked(true);
					setPopupFlag(true);
					xlet.getVideoPlayer().skipToMark(menuResponse - 1000);
					layoutManager.loadLayout("ScenesMenu" + hdrState).hide();
				} else {
					setBlocked(true);
					setPopupFlag(true);
					setPendingTitle(menuResponse - 1000);
					layoutManager.loadLayout("ScenesMenu").hide();
				}
				break;

			case 5000:
				// 5000 sets the player rate to 1 and 5001 sets it to 0.
				mp.setRate(1.0f);
				break;

			case 5001:
				mp.setRate(0.0f);
				break;

			case 6001:
				// Both page codes restart the slideshow layout and then save its page.
				layoutManager.loadLayout("SlideshowNavigation").onStart();
				((BooksMenu3)layoutManager.loadLayout("SlideshowNavigation")).savePage();
				break;

			case 6002:
				layoutManager.loadLayout("SlideshowNavigation").onStart();
				((BooksMenu3)layoutManager.loadLayout("SlideshowNavigation")).savePage();
				break;

			case 6003:
				// Leaves the slideshow for the top menu. Unlike code 0, topMenuPending is set to
				// true here.
				topMenuPending = true;
				xlet.getVideoPlayer().queuePlaylist("TopMenu");
				titleState = 0;
				TitleChanger.changeTitle(xlet.getXletContext(), 0);
				break;
			
			case 66666:
				// gotoTarget names the layout to open. The running layout is stopped, and
				// gotoTarget is emptied once it has been used.
				setBlocked(false);
				layoutManager.getCurrentLayout()
						.setRunning(false);
				DebugLog.log("goto_" + gotoTarget);
				layoutManager.loadLayout("" + gotoTarget)
						.show();
				layoutManager.setCurrentLayout(layoutManager
						.loadLayout("" + gotoTarget));
				gotoTarget = "";
				break;
			
			case 66667:
				// pendingSubtitle must hold a decimal number. A non-numeric value throws before it
				// is cleared, and the exception is logged by the catch below.
				int subLangNumber = Integer.parseInt(pendingSubtitle);
				xlet.getVideoPlayer().setFeatureSubtitles(subLangNumber);
				if (currentFeature.startsWith("Feature")) {
	
				}
				pendingSubtitle = "";
				if (DiscMenuConfig.isUhd && !currentFeature.startsWith("TopMenu"))
					layoutManager.loadLayout("SubtitlesMenuHDR").onStop();
				else
					layoutManager.loadLayout("SubtitlesMenu").onStop();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			log("TitleActions.doAction(): " + e + " menuResponse = " + menuResponse);
			e.printStackTrace();
		}
	}

	/**
	 * Handles player events, with cmdText carrying the playlist name or stream kind. It does
	 * nothing without a video player. The cut suffix and HDR suffix are worked out before the
	 * switch.
	 */
	public void onCommand(LayoutManager layoutManager, int key, String cmdText) {
		if (key < 0) {
			return;
		}
		if (xlet.getVideoPlayer() == null) {
			return;
		}
		
		xlet.getVideoPlayer().getFeatureAudio();
		xlet.getVideoPlayer().getCurrentPlayItem();
		// The subtitle state is read here only for the log line on feature start.
		int currVis = xlet.getVideoPlayer().getSubtitleEnabled();
		xlet.getVideoPlayer().getFeatureTitle();
		xlet.getVideoPlayer().getCurrentChapter();
		Player mp = xlet.getVideoPlayer().getPlayer();
		
		String ratingName = "";
		String hdrState = "";
		if (DiscMenuConfig.isUhd) {
			hdrState = "HDR";
		}
		
		switch (GprRegisters.getRegisterValue(25)) {
			case 1:
				ratingName = "Unrated";
				break;
			case 2:
				ratingName = "Alternate";
				break;
			default:
				break;
		}

		try {
			switch (key) {
				case 0:
					// Timeout or menu event: during the feature the menus are reset and the block
					// and popup flags cleared. Elsewhere refreshMenu is set, so the TopMenu start
					// rebuilds the menus. In both cases the timer is cancelled and the top menu
					// queued on title 0.
					layoutManager.onTimeout();
					if (titleState == 5) {
						DebugLog.log("FEATURE!");
						setBlocked(false);
						setPopupFlag(false);
						((TitleLayout) layoutManager).resetMenus();
						layoutManager.onPrepare();
						
					} else {
						refreshMenu = true;
					}
					
					layoutManager.cancelTimer();
					
					DebugLog.log("TOP MENU Activated from....");
					
					topMenuPending = false;
					
	                xlet.getVideoPlayer().queuePlaylist("TopMenu");
	                titleState = 0;
	                TitleChanger.changeTitle(xlet.getXletContext(), 0);
				break;

			case 1: // Playlist starts
				// Every playlist that is not a top menu ends inside this block. Error shows the
				// BDLive menu, Feature sets up the feature, DTS turns off secondary audio, and VAM
				// or any other playlist arms the popup key.
				if (!"TopMenu".equalsIgnoreCase(cmdText) && !"TopMenuIntro".equalsIgnoreCase(cmdText)) {
					if ("Error".equalsIgnoreCase(cmdText)) {
						layoutManager.loadLayout("BDLiveMenu").show();
						layoutManager.setCurrentLayout(layoutManager.loadLayout("BDLiveMenu"));
						break;
					}
					// The feature start sets titleState to 5 and arms the popup key. initStreams
					// is true only during the secondary-audio step.
					if (cmdText.startsWith("Feature")) {
						DebugLog.log("TitleActions.handleEvent(): PLAYLIST_STARTED - (Feature)");
						titleState = 5;
						topMenuPending = true;
						initStreams = true;
						DebugLog.log("currVis: " + currVis);
						if (DebugLog.getLogLevel() == 0) {
							PrimaryAudioUtility.disableSecondaryAudio(mp);
							DebugLog.log("PrimaryAudio enabled");
						}
						initStreams = false;
						DebugLog.log("resumeFeatureFlag: " + resumeFeature);
						DebugLog.log("refreshMenuFlag: " + refreshMenu);
						DebugLog.log("initStreamsFlag: " + initStreams);
						// Returning to the feature after an extra: with refreshMenu set, the
						// return preference is cleared and the layouts re-prepared with a timer.
						// Otherwise the whole 1920 by 1080 region is repainted.
						if (resumeFeature) {
							if (refreshMenu) {
								PreferencesManager.getReturnSFPref();
								PreferencesManager.setReturnSFPref(0);
								((TitleLayout) layoutManager).onPrepare();
								layoutManager.setTimer();
								refreshMenu = false;
							} else {
								// Without a resume, the layouts are activated and prepared unless
								// the audio menu is on screen.
								layoutManager.drawingEngine.paintRegion(0, 0, 1920, 1080);
							}
						} else if (!layoutManager.loadLayout("AudioMenu" + hdrState).isVisible2()) {
							((TitleLayout) layoutManager).onActivate();
							layoutManager.onPrepare();
							if (DebugLog.isVerbose()) {
								layoutManager.drawingEngine.paintFullScreen();
							}
						}
						// Both the return and the resume preferences are cleared after every
						// feature start.
						PreferencesManager.setReturnSFPref(0);
						PreferencesManager.setResumeFeaturePref(0);
						break;
					}
					if (cmdText.startsWith("DTS")) {
						PrimaryAudioUtility.disableSecondaryAudio(mp);
						break;
					}
					if (isVAMPlaying()) {
						DebugLog.log("VAM Playlist started: " + cmdText);
						((TitleLayout) layoutManager).resetMenus();
						topMenuPending = true;
						PrimaryAudioUtility.disableSecondaryAudio(mp);
						layoutManager.onPrepare();
						break;
					}
					topMenuPending = true;
					layoutManager.onPrepare();
					break;
				}
				
				DebugLog.log("PLAYLIST_STARTED - TopMenu");
				DebugLog.log("PLAYLIST_STARTED - refreshMenuFlag: " + refreshMenu);
				DebugLog.log("PLAYLIST_STARTED - setPopupFlag: " + getPopupFlag());
				// A TopMenu start always clears the popup flag and resets the menus before
				// deciding what to show.
				if (getPopupFlag()) {
					DebugLog.log("PLAYLIST_STARTED - setPopupFlag was TRUE");
					setPopupFlag(false);
					DebugLog.log("PLAYLIST_STARTED - setPopupFlag: " + getPopupFlag());
				}
				((TitleLayout) layoutManager).resetMenus();
				
				// Rebuild path: a stored return code opens either the bonus sub-menu (400 to 422)
				// or the special features menu with that focus. Without a code, the main menu is
				// hidden and shown again. The break below skips the preference clearing at the end
				// of this case.
				if (refreshMenu) {
					int returnTo = PreferencesManager.getReturnSFPref();
					if (returnTo > 0) {
						if (!layoutManager.loadLayout("MainMenu").isVisible2()) {
							((MainMenuScreen) layoutManager.loadLayout("MainMenu")).applyScreenLayout();
						}
						if (returnTo >= 400 && returnTo <= 422) {
							DebugLog.log("Should Open BonusSubMenu");
							BonusMenuScreen.savedFocusIndex = returnTo;
							((BonusMenuScreen) layoutManager.loadLayout("BonusSubMenu")).instantShow();
							((BonusMenuScreen) layoutManager.loadLayout("BonusSubMenu")).setRunning(true);
							layoutManager.setCurrentLayout((BonusMenuScreen) layoutManager.loadLayout("BonusSubMenu"));
						} else {
							ScreenFlowMenu.returnFocusPending = returnTo;
							layoutManager.loadLayout("BonusMenu").instantShow();
							layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
						}
					} else {
						if (layoutManager.loadLayout("MainMenu").isVisible2()) {
							DebugLog.log("MainMenu.instantHide()");
							layoutManager.loadLayout("MainMenu").hideElements();
						}
						layoutManager.loadLayout("MainMenu").show();
						layoutManager.setCurrentLayout(layoutManager.loadLayout("MainMenu"));
					}
					// The thread waits one second before the layouts are prepared again.
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
					}
					((TitleLayout) layoutManager).onPrepare();
					refreshMenu = false;
					break;
				}
				
				int returnTo = PreferencesManager.getReturnSFPref();
				DebugLog.log("Return to Top Menu: " + returnTo);
				if (returnTo > 0) {
					if (!layoutManager.loadLayout("MainMenu").isVisible2()) {
						((MainMenuScreen) layoutManager.loadLayout("MainMenu")).applyScreenLayout();
					}
					// For 400 to 513, a return layout whose name starts with "BonusMenuPart" wins.
					// An extra 405 started from BonusMenuPart2 reopens BonusMenuPart2 with focus
					// pending on 405.
					if (returnLayout.startsWith("BonusMenuPart") && (returnTo >= 400 && returnTo <= 422 || returnTo >= 500 && returnTo <= 513)) {
						ScreenFlowMenu.returnFocusPending = returnTo;
						layoutManager.loadLayout(returnLayout).instantShow();
						layoutManager.setCurrentLayout(layoutManager.loadLayout(returnLayout));
					} else if (returnTo >= 400 && returnTo <= 422) {
						DebugLog.log("Should Open BonusMenuPart2");
						BonusMenuScreen.savedFocusIndex = returnTo;
						((BonusMenuScreen) layoutManager.loadLayout(returnLayout)).instantShow();
						((BonusMenuScreen) layoutManager.loadLayout(returnLayout)).setRunning(true);
						layoutManager.setCurrentLayout((BonusMenuScreen) layoutManager.loadLayout(returnLayout));
					} else if (returnTo >= 500 && returnTo <= 513) {
						DebugLog.log("Should Open BonusSubMenu2");
						MainMenu.returnFocusButton = returnTo;
						((MainMenu) layoutManager.loadLayout("BonusSubMenu2")).instantShow();
						((MainMenu) layoutManager.loadLayout("BonusSubMenu2")).setRunning(true);
						layoutManager.setCurrentLayout((MainMenu) layoutManager.loadLayout("BonusSubMenu2"));
					} else if (returnTo >= 600 && returnTo <= 613) {
						DebugLog.log("Should Open BonusMenuPart4");
						ScreenNav600.returnFocusPending = returnTo;
						((ScreenNav600) layoutManager.loadLayout("BonusMenuPart4")).instantShow();
						((ScreenNav600) layoutManager.loadLayout("BonusMenuPart4")).setRunning(true);
						layoutManager.setCurrentLayout((ScreenNav600) layoutManager.loadLayout("BonusMenuPart4"));
					} else if (returnTo >= 700 && returnTo <= 713) {
						DebugLog.log("Should Open BonusMenuPart5");
						ScreenNav700.returnFocusPending = returnTo;
						((ScreenNav700) layoutManager.loadLayout("BonusMenuPart5")).instantShow();
						((ScreenNav700) layoutManager.loadLayout("BonusMenuPart5")).setRunning(true);
						layoutManager.setCurrentLayout((ScreenNav700) layoutManager.loadLayout("BonusMenuPart5"));
					} else if ((returnTo >= 803 && returnTo <= 813) || (returnTo >= 8000 && returnTo <= 8002)) {
						DebugLog.log("Should Open BonusMenuPart6");
						ScreenNav8000.returnFocusPending = returnTo;
						((ScreenNav8000) layoutManager.loadLayout("BonusMenuPart6")).instantShow();
						((ScreenNav8000) layoutManager.loadLayout("BonusMenuPart6")).setRunning(true);
						layoutManager.setCurrentLayout((ScreenNav8000) layoutManager.loadLayout("BonusMenuPart6"));
					} else {
						ScreenFlowMenu.returnFocusPending = returnTo;
						layoutManager.loadLayout("BonusMenu").instantShow();
						layoutManager.setCurrentLayout(layoutManager.loadLayout("BonusMenu"));
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
					}
					((TitleLayout) layoutManager).onPrepare();
					refreshMenu = false;
				} else {
					// With no return code, the main menu is shown only if it is not already
					// visible.
					DebugLog.log("show::: MainMenu");
					if (!layoutManager.loadLayout("MainMenu").isVisible2()) {
						layoutManager.loadLayout("MainMenu").show();
					}
					if (DebugLog.getLogLevel() == 1) {
					}
				}
				PreferencesManager.setReturnSFPref(0);
				PreferencesManager.setResumeFeaturePref(0);
				break;

			case 2: // Playlist Ends
				DebugLog.log("Playlist ended: " + cmdText);
				// When the DTS intro ends, the callback register is set to 1 before code 800 runs.
				// Without that, 800 would queue the intro again.
				if (cmdText.startsWith("DTS")) {
					dtsPlaying = true;
					GprRegisters.setCallbackReg(1);
					onKey(layoutManager, 800);
				} else if (cmdText.startsWith("IntroToFeature")) {
					// The intro playlist leads straight into the feature through code 800. Since
					// the callback register is left as it is here, the DTS check in 800 may still
					// apply.
					onKey(layoutManager, 800);
				} else if ("TopMenu".equalsIgnoreCase(cmdText)) {
					log("TopMenu has ended");
					// The top menu loop is queued again with no title change.
					xlet.getVideoPlayer().queuePlaylist("TopMenu");
				} else if ("TopMenuIntro".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("TopMenu");
					// TopMenu does not follow on its own: title 0 starts again and plays it.
					titleState = 0;
					TitleChanger.changeTitle(xlet.getXletContext(), 0);
				} else if ("Error".equalsIgnoreCase(cmdText)) {
					// When the Error playlist ends with the BDLive notice marked hidden, the
					// feature cut plays on title 5. Otherwise the top menu plays on title 0 with
					// refreshMenu set.
					layoutManager.loadLayout("BDLiveMenu").hideElements();
					refreshMenu = true;
					
					if (BDLiveMenu.isHidden) {
						BDLiveMenu.isHidden = false;
						refreshMenu = false;
						topMenuPending = false;
						
						setBlocked(false);
						setPopupFlag(false);
						((TitleLayout) layoutManager).resetMenus();
						layoutManager.onPrepare();
						
						xlet.getVideoPlayer().queuePlaylist("Feature" + ratingName);
						titleState = 5;
						TitleChanger.changeTitle(xlet.getXletContext(), 5);
					} else {
						xlet.getVideoPlayer().queuePlaylist("TopMenu");
						titleState = 0;
						TitleChanger.changeTitle(xlet.getXletContext(), 0);
					}
					
				} else if (cmdText.startsWith("Feature")) {
					// At the end of the feature the slider is hidden, the menus reset, and the
					// EndPlay playlist queued on title 9. The EndPlay preference is set to 1.
					if (layoutManager.loadLayout("Slider" + ratingName).isVisible2())
						layoutManager.loadLayout("Slider" + ratingName).hide();
					
					topMenuPending = false;
					setBlocked(false);
					setPopupFlag(false);
					((TitleLayout) layoutManager).resetMenus();
					layoutManager.onPrepare(); 

					DebugLog.log("TitleActions.handleEvent(): PLAYLIST_ENDED - (Feature)");
					
					endingFeature = false;
					if (!endingFeature) {
						xlet.getVideoPlayer().queuePlaylist("EndPlay");
						titleState = 9;
						TitleChanger.changeTitle(xlet.getXletContext(), 9);
						PreferencesManager.setEndPlayPref(1);
					} else {
						xlet.getVideoPlayer().queuePlaylist("TopMenu");
						titleState = 0;
						TitleChanger.changeTitle(xlet.getXletContext(), 0);
					}
				} else if ("EndPlay".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("TopMenu");
					titleState = 0;
					TitleChanger.changeTitle(xlet.getXletContext(), 0);
				} else if ("BonusDisclaimer".equalsIgnoreCase(cmdText)) {
					// End of the disclaimer: register 27 is set to 1 so later extras skip it. The
					// waiting id in register 28 becomes the return preference and is queued, then
					// register 28 is cleared.
					GprRegisters.setRegisterValue(27, 1);
					PreferencesManager.setReturnSFPref(GprRegisters.getRegisterValue(28));
					xlet.getVideoPlayer().queuePlaylistById(GprRegisters.getRegisterValue(28));
		            GprRegisters.setRegisterValue(28, 0);
		            
		            titleState = DiscMenuConfig.vamTitle;
		            DebugLog.log("TITLE_VAM = " + titleState);
					TitleChanger.changeTitle(xlet.getXletContext(), titleState);
				} else if ("PromoPlayAllP1".equalsIgnoreCase(cmdText)) {
					// Chains of clips on title 6: PromoPlayAllP1 goes to P2 and then P3, Trailer3
					// goes to Trailer4 and then HDNetTrailer, and CommercialPlayAll goes to
					// CommercialPlayAll2.
					xlet.getVideoPlayer().queuePlaylist("PromoPlayAllP2");
					titleState = 6;
					TitleChanger.changeTitle(xlet.getXletContext(), 6);
				} else if ("PromoPlayAllP2".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("PromoPlayAllP3");
					titleState = 6;
					TitleChanger.changeTitle(xlet.getXletContext(), 6);
				} else if ("Trailer3".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("Trailer4");
					titleState = 6;
					TitleChanger.changeTitle(xlet.getXletContext(), 6);
				} else if ("Trailer4".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("HDNetTrailer");
					titleState = 6;
					TitleChanger.changeTitle(xlet.getXletContext(), 6);
				} else if ("CommercialPlayAll".equalsIgnoreCase(cmdText)) {
					xlet.getVideoPlayer().queuePlaylist("CommercialPlayAll2");
					titleState = 6;
					TitleChanger.changeTitle(xlet.getXletContext(), 6);
				} else if ("BookTrailer".equalsIgnoreCase(cmdText)) {
					// After the book trailer, a feature that was playing before it is resumed from
					// the start of the chosen cut ("Feature" and its rating suffix). Otherwise the
					// "Book" playlist follows.
					if (resumeFeature) {
						refreshMenu = false;
						
						topMenuPending = false;
						setBlocked(false);
						setPopupFlag(false);
						((TitleLayout) layoutManager).resetMenus();
						layoutManager.onPrepare(); 
						
						PreferencesManager.setSubmenuReturnGpr(0);
						xlet.getVideoPlayer().queuePlaylist("Feature" + ratingName);
						titleState = 5;
						TitleChanger.changeTitle(xlet.getXletContext(), 5);
					} else {
						xlet.getVideoPlayer().queuePlaylist("Book");
						titleState = 0;
						TitleChanger.changeTitle(xlet.getXletContext(), 0);
					}
				} else {
					// VAM playlist, check for resume
					DebugLog.log("TitleActions.handleEvent(): PLAYLIST_ENDED - (VAM)");
					// The resume preference can only set resumeFeature, never clear it; the value
					// left by startTitle or startNamedTitle otherwise stands. The preference is
					// zeroed after it is read.
					if (PreferencesManager.getResumeFeaturePref() > 0) {
						resumeFeature = true;
					}
					
					PreferencesManager.setResumeFeaturePref(0);
					
					// Resuming sends code 800, which queues the cut at the saved time for playlist
					// id 800 or from its start.
					if (resumeFeature) {
						refreshMenu = false;
						
						topMenuPending = false;
						setBlocked(false);
						setPopupFlag(false);
						((TitleLayout) layoutManager).resetMenus();
						layoutManager.onPrepare(); 
						
						PreferencesManager.setSubmenuReturnGpr(0);
						onKey(layoutManager, 800);
					} else {
						// Without a resume, refreshMenu is set only when no return code is stored.
						// A stored code is then handled by the non-refresh path of the TopMenu
						// start, which covers every sub-menu range.
						if (PreferencesManager.getReturnSFPref() == 0) {
							refreshMenu = true;
						} else
							refreshMenu = false;
						
						xlet.getVideoPlayer().queuePlaylist("TopMenu");
						
						DebugLog.log("TitleActions.handleEvent(): PLAYLIST_ENDED - queuePlaylist: TopMenu");
						
						titleState = 0;
						TitleChanger.changeTitle(xlet.getXletContext(), 0);
						
						DebugLog.log("TitleActions.handleEvent(): PLAYLIST_ENDED - handleTitleStart: " + titleState);
					}
				}
				
				break;

			case 3: // Stream changed
				DebugLog.log("TA: STREAM_CHANGED");
				
				boolean streamSuccess = true;
				
				// A subtitle stream change during the feature, with no full menu or bookmarks list
				// open, shows the slider's subtitle panel. If the slider is already up, the panel
				// is marked pending instead.
				if ("sub".equalsIgnoreCase(cmdText)) {
					try {
						if (xlet.getVideoPlayer().getCurrentPlaylist().getName().startsWith("Feature") && !layoutManager.createLayout().isVisible2() && !layoutManager.loadLayout("BookmarksMenu").isVisible2()) {
							if (!layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
								((TitleLayout) layoutManager).resetMenus();
								layoutManager.onPrepare();
								((ChapterMenu) layoutManager.loadLayout("Slider" + ratingName)).showSubtitleSurf();
							} else {
								ChapterMenu.setSubtitlePending(true);
							}
						}
					} catch (Exception e) {
						DebugLog.log("could not refresh SubtitlesMenu: " + e);
						e.printStackTrace();
					}
				} else if ("audio".equalsIgnoreCase(cmdText)) {
					try {
						// Audio changes follow the same pattern. While sliderBlocked is set, the
						// method returns at once and the timer is not restarted.
						if (xlet.getVideoPlayer().getCurrentPlaylist().getName().startsWith("Feature")) {
							DebugLog.log("TA trying to show slider...");
							layoutManager.drawingEngine.show();
							if (sliderBlocked) {
								DebugLog.log("TA trying to show slider... blockSlider");
								return;
							}
							if (layoutManager.createLayout() != null && !layoutManager.createLayout().isVisible2() && !layoutManager.loadLayout("BookmarksMenu").isVisible2()) {
								DebugLog.log("TA trying to show slider... slider visible?");
								if (!layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
									((TitleLayout) layoutManager).resetMenus();
									layoutManager.onPrepare();
									((ChapterMenu) layoutManager.loadLayout("Slider" + ratingName)).showAudioSurf();
								} else {
									ChapterMenu.setAudioPending(true);
								}
							}
						}
					} catch (Exception e) {
						DebugLog.log("could not refresh AudioMenu: " + e);
					}
				} else {
					// Stream kinds other than "sub" and "audio" only log and do not restart the
					// timer.
					streamSuccess = false;
				}
				
				if (streamSuccess) {
					if (layoutManager != null)
						layoutManager.setTimer();
				} else {
					DebugLog.log("STREAM_CHANGED: Feature is NOT playing...");
				}
				break;

			case 4: // Rate Change
				DebugLog.log("TA: RATE_CHANGED");
				
				// During the feature, a rate change with a menu or the bookmarks list open hides
				// the slider once the rate is back to 1.0. With neither open, the slider is shown.
				if (xlet.getVideoPlayer().getCurrentPlaylist().getName().startsWith("Feature")) {
					if (layoutManager.createLayout().isVisible2() || layoutManager.loadLayout("BookmarksMenu").isVisible2()) {
						if (mp.getRate() == 1.0) {
							if (layoutManager.loadLayout("Slider" + ratingName).isVisible2())
								layoutManager.loadLayout("Slider" + ratingName).hide();
						}
					} else {
						layoutManager.drawingEngine.show();
						
						if (!layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
							((TitleLayout) layoutManager).resetMenus();
							layoutManager.onPrepare();
							layoutManager.loadLayout("Slider" + ratingName).show();
						}
					}
				}
				break;
				
			case 5: // PiP on or off, as the player reports it
				// Only a visible bonus-view menu has its PiP button refreshed.
				if (layoutManager.loadLayout("BonusViewMenu").isVisible2()) {
					((BonusViewMenu) layoutManager.loadLayout("BonusViewMenu")).refreshPipButton();
				}
				break;

			case 6:
				DebugLog.log("TitleActions.DATA_STARVED_EVENT(): " + cmdText);
				break;

			case 12:
				// Same rule as the key handling in onKeyPress: show the slider if it is free, or
				// use up one sliderBlocked.
				if (!initStreams && !sliderBlocked) {
					if (layoutManager.createLayout() != null && !layoutManager.createLayout().isVisible2() && !layoutManager.loadLayout("Slider" + ratingName).isVisible2()) {
						((TitleLayout) layoutManager).resetMenus();
						layoutManager.onPrepare();
						layoutManager.loadLayout("Slider" + ratingName).show();
					}
				} else {
					sliderBlocked = false;
				}
				break;
			  
			case 13:
				layoutManager.loadLayout("ResumeMenu").show();
				layoutManager.setCurrentLayout(layoutManager.loadLayout("ResumeMenu"));
				break;

			default:
				break;
			} // switch
		} catch (Exception e) {
			log ("TitleActions.handleEvent(): " + e); 
	        e.printStackTrace();
		}
	}

	/**
	 * Classes the current playlist as VAM by its name: exactly "Trailer1", or a name starting with
	 * Bonus, SubBonus, IntroToFeature, Trailer or Interview. Only the first test ignores case.
	 * With no playlist the name is "none" and the result is false.
	 */
	public boolean isVAMPlaying() {
		String title = "none"; 
		if (xlet.getVideoPlayer().getCurrentPlaylist() != null)
			title = xlet.getVideoPlayer().getCurrentPlaylist().getName();
	    DebugLog.log("TitleActions.isVAMPlaying(): " + title);
	    
	    if ("Trailer1".equalsIgnoreCase(title)) {
	    	return true;
	    } else if (title.startsWith("Bonus")) {
	    	return true;
	    } else if (title.startsWith("SubBonus")) {
	    	return true;
	    } else if (title.startsWith("IntroToFeature")) {
	    	return true;
	    } else if (title.startsWith("Trailer")) {
    	 	return true;
        } else if (title.startsWith("Interview")) {
     	 	return true;
		} 
	    return false;
	}

	/** The layout named first when it is running, else the second. */
	private String runningOr(LayoutManager layoutManager, String layout, String otherwise) {
		Menu menu = layoutManager.loadLayout(layout);
		// A layout that is missing is treated as not running, so the fallback name is returned.
		return menu != null && menu.isRunning() ? layout : otherwise;
	}

	/**
	 * Starts an extra by playlist id. The layouts are prepared, the screen region repainted and
	 * the timer cancelled. The return preference is stored; code 4 stores register 28's waiting
	 * code instead. If the feature is playing, its time is saved and resumeFeature is set. The id
	 * is then queued on the VAM title.
	 */
	private void startTitle(LayoutManager layoutManager, String currentFeature, int responseCode, boolean event) {
		layoutManager.onPrepare();
		
		if (event)
			((TitleLayout) layoutManager).onActivate();
             
        // The thread waits 200 ms between activating the layouts and painting the region.
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

	    layoutManager.drawingEngine.paintRegion(TitleLayout.originX, TitleLayout.originY, TitleLayout.screenWidth3, TitleLayout.screenHeight);
	    
        layoutManager.cancelTimer();
        
		if (responseCode == 4) {
			PreferencesManager.setReturnSFPref(GprRegisters.getRegisterValue(28));
		} else {
			PreferencesManager.setReturnSFPref(responseCode);
		}
		
	    // resumeFeature is decided here from the playlist that was playing. The end of the extra
	    // reads it to choose between the feature and the top menu.
	    if (currentFeature.startsWith("Feature")) {
	    	DebugLog.log("Feature is currently playing");
	    	resumeFeature = true;
	    	layoutManager.getSession().saveCurrentTime();
        } else {
	        resumeFeature = false;
        }
	    
		xlet.getVideoPlayer().queuePlaylistById(responseCode);

        titleState = DiscMenuConfig.vamTitle;
        DebugLog.log("TITLE_VAM = " + titleState);
		TitleChanger.changeTitle(xlet.getXletContext(), titleState);
	}

	/**
	 * Same sequence as startTitle, but the playlist is queued by name, the code itself is always
	 * the return preference, and the region is not repainted.
	 */
	private void startNamedTitle(LayoutManager layoutManager, String currentFeature, int responseCode, String addonName, boolean event) {
		layoutManager.onPrepare();
		
		if (event)
			((TitleLayout) layoutManager).onActivate();
             
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        layoutManager.cancelTimer();
        
		PreferencesManager.setReturnSFPref(responseCode);
		
	    if (currentFeature.startsWith("Feature")) {
	        resumeFeature = true;
	        layoutManager.getSession().saveCurrentTime();
        } else {
	        resumeFeature = false;
        }
	    
		xlet.getVideoPlayer().queuePlaylist(addonName);
		
        titleState = DiscMenuConfig.vamTitle;
        DebugLog.log("TITLE_VAM = " + titleState);
		TitleChanger.changeTitle(xlet.getXletContext(), titleState);
	}
	
	/**
	 * Starts a clip by name on title 6 with submenu return set to 1. Unlike the other two
	 * starters, it leaves resumeFeature and the feature time unchanged.
	 */
	private void startSpecialTitle(LayoutManager layoutManager, String currentFeature, int responseCode, String addonName, boolean event) {
		layoutManager.onPrepare();
		
		if (event)
			((TitleLayout) layoutManager).onActivate();
             
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }

        layoutManager.cancelTimer();
        
		PreferencesManager.setReturnSFPref(responseCode);
		PreferencesManager.setSubmenuReturnGpr(1);
	    
		xlet.getVideoPlayer().queuePlaylist(addonName);
		
        titleState = 6;
        DebugLog.log("TITLE_VAM = 6");
		TitleChanger.changeTitle(xlet.getXletContext(), 6);
	}
	
	private void setPendingTitle(int pendingTitle) {
		this.pendingTitle = pendingTitle;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public synchronized void setPopupFlag(boolean flag) {
		popupFlag = flag;
	}

	public synchronized boolean getPopupFlag() {
		return popupFlag;
	}

	/**
	 * Cancels the timer if one is set and drops the reference, so a second call does nothing.
	 */
	public void onClose() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public static final int GPR_10 = 10;
	public static final int GPR_68 = 68;
	public static final int GPR_17 = 17;
	public static final int GPR_19 = 19;
	public static final int GPR_25 = 25;
	public static final int GPR_41 = 41;
	public static final int GPR_42 = 42;
	public static final int GPR_43 = 43;
	public static final int GPR_44 = 44;
	public static final int GPR_45 = 45;
	public static final int GPR_46 = 46;
	public static final int GPR_79 = 79;
	public static final int GPR_70 = 70;
	public static final int GPR_71 = 71;
	public static final int GPR_72 = 72;
	public static final int GPR_73 = 73;
	public static final int GPR_74 = 74;
	public static final int GPR_75 = 75;
	public static final int GPR_76 = 76;
	public static final int GPR_77 = 77;
	public static final int GPR_78 = 78;
	public static final int GPR_96 = 96;
	public static final int GPR_97 = 97;
	public static final int GPR_98 = 98;
	/**
	 * Codes that onKey switches on. Several numbers belong to more than one group: 501 and 502 are
	 * also subtitle and response names, 17 is both GOTO_PG and a register name, and 33 is the HDR
	 * scenes code.
	 */
	public static final int GOTO_TOP_MENU = 0;
	public static final int PLAY_MOVIE = 800;
	public static final int PLAY_MOVIE_801 = 801;
	public static final int PLAY_MOVIE_802 = 802;
	public static final int GOTO_SETUP = 2;
	public static final int GOTO_SCENES = 3;
	public static final int GOTO_BONUSES = 4;
	public static final int MENU_OPTION_22 = 22;
	public static final int MENU_OPTION_23 = 23;
	public static final int MENU_OPTION_24 = 24;
	public static final int MENU_OPTION_25 = 25;
	public static final int MENU_OPTION_26 = 26;
	public static final int GOTO_PLAY_MOVIE = 21;
	public static final int GOTO_NAMED_LAYOUT = 66666;
	public static final int SELECT_PENDING_SUBTITLE = 66667;
	public static final int GOTO_SCENES_HDR = 33;
	public static final int GOTO_AUDIO = 5;
	public static final int GOTO_SUBTITLES = 6;
	public static final int MENU_OPTION_7 = 7;
	public static final int COMMENTARY_1_ON = 107;
	public static final int COMMENTARY_1_OFF = 108;
	public static final int COMMENTARY_2_ON = 110;
	public static final int COMMENTARY_2_OFF = 111;
	public static final int COMMENTARY_3_ON = 112;
	public static final int COMMENTARY_3_OFF = 113;
	public static final int GOTO_DS_MENU = 10;
	public static final int GOTO_PG = 17;
	public static final int GOTO_BLOOPERS = 18;
	public static final int GOTO_EASTER_EGG_MENU_2 = 19;
	public static final int GOTO_EASTER_EGG_MENU_3 = 20;
	public static final int PLAY_TRAILER_1 = 15;
	public static final int PLAY_TRAILER_2 = 25;
	public static final int PLAY_BOOK_TRAILER = 50;
	public static final int PLAY_EXTRA_70 = 70;
	public static final int PLAY_EXTRA_71 = 71;
	public static final int PLAY_EXTRA_72 = 72;
	public static final int PLAY_LOCAL_FLAVOR = 73;
	public static final int GOTO_BOOKMARKS = 8;
	public static final int MENU_OPTION_9 = 9;
	public static final int GOTO_COMMENTARY = 29;
	public static final int GOTO_BONUS_COMMENTARY = 30;
	public static final int GOTO_BONUS_SUBMENU_2 = 31;
	public static final int PLAY_EXTRA_74 = 74;
	public static final int PLAY_EXTRA_75 = 75;
	/**
	 * Extras 300 to 315 are queued by a playlist id equal to the code and return to the special
	 * features menu.
	 */
	public static final int BONUS_300 = 300;
	public static final int BONUS_301 = 301;
	public static final int BONUS_302 = 302;
	public static final int BONUS_303 = 303;
	public static final int BONUS_304 = 304;
	public static final int BONUS_305 = 305;
	public static final int BONUS_306 = 306;
	public static final int BONUS_307 = 307;
	public static final int BONUS_308 = 308;
	public static final int BONUS_309 = 309;
	public static final int BONUS_310 = 310;
	public static final int BONUS_311 = 311;
	public static final int BONUS_312 = 312;
	public static final int BONUS_313 = 313;
	public static final int BONUS_314 = 314;
	public static final int BONUS_315 = 315;
	/**
	 * Extras 400 to 422 return to whichever of BonusMenuPart2, BonusSubMenuCommentary or
	 * BonusSubMenu is running, and 500 to 513 to BonusMenuPart3 or BonusSubMenu2.
	 */
	public static final int BONUS_SUB_400 = 400;
	public static final int BONUS_SUB_401 = 401;
	public static final int BONUS_SUB_402 = 402;
	public static final int BONUS_SUB_403 = 403;
	public static final int BONUS_SUB_404 = 404;
	public static final int BONUS_SUB_405 = 405;
	public static final int BONUS_SUB_406 = 406;
	public static final int BONUS_SUB_407 = 407;
	public static final int BONUS_SUB_408 = 408;
	public static final int BONUS_SUB_409 = 409;
	public static final int BONUS_SUB_410 = 410;
	public static final int BONUS_SUB_411 = 411;
	public static final int BONUS_SUB_412 = 412;
	public static final int BONUS_SUB_413 = 413;
	public static final int BONUS_SUB_414 = 414;
	public static final int BONUS_SUB_415 = 415;
	public static final int BONUS_SUB_416 = 416;
	public static final int BONUS_SUB_417 = 417;
	public static final int BONUS_SUB_418 = 418;
	public static final int BONUS_SUB_419 = 419;
	public static final int BONUS_SUB_420 = 420;
	public static final int BONUS_SUB_421 = 421;
	public static final int BONUS_SUB_422 = 422;
	public static final int BONUS_SUB2_500 = 500;
	public static final int BONUS_SUB2_501 = 501;
	public static final int BONUS_SUB2_502 = 502;
	public static final int BONUS_SUB2_503 = 503;
	public static final int BONUS_SUB2_504 = 504;
	public static final int BONUS_SUB2_505 = 505;
	public static final int BONUS_SUB2_506 = 506;
	public static final int BONUS_SUB2_507 = 507;
	public static final int BONUS_SUB2_508 = 508;
	public static final int BONUS_SUB2_509 = 509;
	public static final int BONUS_SUB2_510 = 510;
	public static final int BONUS_SUB2_511 = 511;
	public static final int BONUS_SUB2_512 = 512;
	public static final int BONUS_SUB2_513 = 513;
	public static final int BONUS_PART4_600 = 600;
	public static final int BONUS_PART4_601 = 601;
	public static final int BONUS_PART4_602 = 602;
	public static final int BONUS_PART4_603 = 603;
	public static final int BONUS_PART4_604 = 604;
	public static final int BONUS_PART4_605 = 605;
	public static final int BONUS_PART4_606 = 606;
	public static final int BONUS_PART4_607 = 607;
	public static final int BONUS_PART4_608 = 608;
	public static final int BONUS_PART4_609 = 609;
	public static final int BONUS_PART4_610 = 610;
	public static final int BONUS_PART4_611 = 611;
	public static final int BONUS_PART4_612 = 612;
	public static final int BONUS_PART4_613 = 613;
	public static final int BONUS_PART5_700 = 700;
	public static final int BONUS_PART5_701 = 701;
	public static final int BONUS_PART5_702 = 702;
	public static final int BONUS_PART5_703 = 703;
	public static final int BONUS_PART5_704 = 704;
	public static final int BONUS_PART5_705 = 705;
	public static final int BONUS_PART5_706 = 706;
	public static final int BONUS_PART5_707 = 707;
	public static final int BONUS_PART5_708 = 708;
	public static final int BONUS_PART5_709 = 709;
	public static final int BONUS_PART5_710 = 710;
	public static final int BONUS_PART5_711 = 711;
	public static final int BONUS_PART5_712 = 712;
	public static final int BONUS_PART5_713 = 713;
	/**
	 * Part 6 uses 8000 to 8002 alongside 803 to 813; 800 to 802 start the feature instead.
	 */
	public static final int BONUS_PART6_8000 = 8000;
	public static final int BONUS_PART6_8001 = 8001;
	public static final int BONUS_PART6_8002 = 8002;
	public static final int BONUS_PART6_803 = 803;
	public static final int BONUS_PART6_804 = 804;
	public static final int BONUS_PART6_805 = 805;
	public static final int BONUS_PART6_806 = 806;
	public static final int BONUS_PART6_807 = 807;
	public static final int BONUS_PART6_808 = 808;
	public static final int BONUS_PART6_809 = 809;
	public static final int BONUS_PART6_810 = 810;
	public static final int BONUS_PART6_811 = 811;
	public static final int BONUS_PART6_812 = 812;
	public static final int BONUS_PART6_813 = 813;
	public static final int PLAY_HDNET_BONUS = 450;
	public static final int PLAY_PHOTO_GALLERY = 451;
	public static final int SLIDESHOW_PAGE_1 = 6001;
	public static final int SLIDESHOW_PAGE_2 = 6002;
	public static final int SLIDESHOW_EXIT = 6003;
	public static final int RESPONSE_33 = 33;
	public static final int RESPONSE_502 = 502;
	public static final int RESPONSE_501 = 501;
	public static final int RESPONSE_500 = 500;
	/**
	 * Layout name opened by code 66666 and emptied after use.
	 */
	public static String gotoTarget = "";
	/** The menu that started the running extra of the 400 or 500 codes. */
	private String returnLayout = "BonusSubMenu";
	/**
	 * Subtitle number as decimal text, read by code 66667 and emptied after use.
	 */
	public static String pendingSubtitle = "";
	public static boolean menuLocked = false;
	public static final int RESUME_FROM_BOOKMARKS = 11;
	public static final int RESUME_YES = 12;
	public static final int RESUME_NO = 13;
	public static final int AUDIO_TRACK_BASE = 100;
	public static final int AUDIO_TRACK_1 = 101;
	public static final int AUDIO_TRACK_3 = 103;
	public static final int AUDIO_TRACK_4 = 104;
	public static final int AUDIO_TRACK_2 = 102;
	public static final int EXTRA_601 = 601;
	public static final int EXTRA_602 = 602;
	public static final int EXTRA_603 = 603;
	public static final int EXTRA_604 = 604;
	public static final int EXTRA_605 = 605;
	public static final int EXTRA_606 = 606;
	public static final int EXTRA_607 = 607;
	/**
	 * Last regular audio track, restored when a commentary is turned off. It starts at -1, which
	 * commentary-off treats as track 1.
	 */
	public int savedAudio = -1;
	public int savedSubtitle = -1;
	public static final int SUBTITLES_OFF = 200;
	public static final int SUBTITLE_2301 = 2301;
	public static final int SUBTITLE_1 = 201;
	public static final int SUBTITLE_2 = 202;
	public static final int SUBTITLE_3 = 203;
	public static final int SUBTITLE_210 = 210;
	public static final int SUBTITLE_500 = 500;
	public static final int SUBTITLE_501 = 501;
	/**
	 * A scene code minus SCENE_BASE gives the mark number, so SCENE_12 is mark 12.
	 */
	public static final int SCENE_BASE = 1000;
	public static final int SCENE_1 = 1001;
	public static final int SCENE_2 = 1002;
	public static final int SCENE_3 = 1003;
	public static final int SCENE_4 = 1004;
	public static final int SCENE_5 = 1005;
	public static final int SCENE_6 = 1006;
	public static final int SCENE_7 = 1007;
	public static final int SCENE_8 = 1008;
	public static final int SCENE_9 = 1009;
	public static final int SCENE_10 = 1010;
	public static final int SCENE_11 = 1011;
	public static final int SCENE_12 = 1012;
	public static final int SCENE_13 = 1013;
	public static final int SCENE_14 = 1014;
	public static final int SCENE_15 = 1015;
	public static final int SCENE_16 = 1016;
	public static final int SCENE_17 = 1017;
	public static final int SCENE_18 = 1018;
	public static final int SCENE_19 = 1019;
	public static final int SCENE_20 = 1020;
	public static final int STATE_10 = 10;
	public static final int STATE_11 = 11;
	/**
	 * Set when resuming from a bookmark. It suppresses the next slider trigger: that key or event
	 * only clears it, and an audio stream change returns early while it is set.
	 */
	public static boolean sliderBlocked = false;
}
