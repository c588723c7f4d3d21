/*
 * Drives a five-page slide viewer. Page 1 is an index with four thumbnails and a return button,
 * and pages 2 to 5 show slides 1 to 4 with three buttons each. Enter and arrow keys reach
 * handleUserEvent or handleKeyCode, which call onSelect or onMove and then play a sound unless
 * keySoundEnabled was cleared for that key. The focused button is kept in subBar. currentPage,
 * currentThumbnail and lastViewedSlide record the position, and gotoSlide, setSlideAndThumb and
 * gotoIndex also move the session to a matching mark. After any page change, updatePage rebuilds
 * what is visible and refresh repaints.
 */
package com.telvevel.menu3;

import com.telvevel.B.A.A.fade.ButtonToggleAnimation;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;
import com.telvevel.ui.StaticIcon;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.dvb.event.UserEvent;

public class BooksMenu2 extends Menu {
	public static int sharedCount = 0;

	/**
	 * Static, so one flag covers every instance: while true, refresh returns before painting
	 * anything.
	 */
	public static boolean renderDisabled = false;

	public int[] screenBounds = { 0, 0, 1920, 1080 };
	public int[] fullScreenBounds = { 0, 0, 1920, 1080 };

	/**
	 * Selector positions for thumbnails 1 to 4, indexed 0 to 3 from left to right; each is
	 * 244x140, and they start 260 px apart on x (448, 708, 968, 1228).
	 */
	private Rectangle[] thumbnailBounds = new Rectangle[] {
			new Rectangle(448, 847, 244, 140), new Rectangle(708, 847, 244, 140),
			new Rectangle(968, 847, 244, 140), new Rectangle(1228, 847, 244, 140) };

	/**
	 * 1 is the index page; 2 to 5 show slides 1 to 4, so the page is always the slide number plus
	 * one.
	 */
	private int currentPage = 1;
	/**
	 * Slide number behind the session mark: slide pages skip to mark selectedSlide + 1, and the
	 * index skips to mark 1.
	 */
	public int selectedSlide = 1;
	public int focusIndex = 1;
	public int pendingIndex = 0;

	/**
	 * One-based thumbnail highlighted on the index page, in the range 1 to 4.
	 */
	private int currentThumbnail = 1;
	/**
	 * Zero-based thumbnail index into thumbnailBounds; updatePage uses it to place the selector
	 * when the index page is laid out again.
	 */
	private int lastViewedSlide = 0;

	/**
	 * BooksMenu constructor.
	 */
	public BooksMenu2() {
		// A failure while creating the animation is only logged, and navigator is left unset.
		try {
			navigator = new ButtonToggleAnimation();
		} catch (Exception ex) {
			DebugLog.log("BooksMenu(): " + ex);
		}
	}

	public void buildLayout() {
		try {
			setSuspended(false);

			// A visible menu starts running and resets to the index. Otherwise it stops and calls
			// back into layoutManager.
			if (isVisible2()) {

				setRunning(true);
				if (subBar != null) {
					subBar.setActivated(false);
					subBar.setSelected(false);
					// Dropping the stale focus matters because on page 1 a null subBar means the
					// thumbnails hold focus.
					subBar = null;
				}

				onStart();

			} else {

				setRunning(false);
				if (subBar != null) {
					subBar.setSelected(false);
				}
				layoutManager.onActivate();

			}
		} catch (Exception ex) {
			DebugLog.log("BooksMenu.ready(): " + ex);
		}
	}

	/**
	 * Activates the focused button or thumbnail.
	 * 
	 * @return 6003 to return to the special features, otherwise -1
	 */
	public int onSelect() {

		// The focused button is shown as activated and the screen is drawn. The 200 ms pause keeps
		// the pressed state visible before the page changes.
		if (subBar != null) {
			subBar.setActivated(true);
			subBar.setSelected(false);
		}

		refresh();
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}

		// On the index, the return button yields 6003 to the caller. Any other focus means the
		// thumbnails, and the highlighted one is opened.
		if (currentPage == 1) {
			if (this.subBar == findButtonByName("btn_Index_SF")) {
				DebugLog.log("FamilyTreeNavigation->Return to SF");
				return 6003;

			} else {

				gotoSlide(currentThumbnail);

				// updatePage inside gotoSlide cleared every selection, so the new page's Index
				// button is selected here. Example: thumbnail 3 calls gotoSlide(3), giving page 4,
				// lastViewedSlide 2 and session mark 4, and then focuses btn_Slide3_Index.
				switch (currentThumbnail) {
					case 1:
						subBar = findButtonByName("btn_Slide1_Index");
						break;

					case 2:
						subBar = findButtonByName("btn_Slide2_Index");
						break;

					case 3:
						subBar = findButtonByName("btn_Slide3_Index");
						break;

					case 4:
						subBar = findButtonByName("btn_Slide4_Index");
						break;
				}

				if (subBar != null) {
					subBar.setSelected(true);
				}

				refresh();

			}

		} else if (currentPage == 2) {
			if (subBar == findButtonByName("btn_Slide1_Down")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide1_Down");
				setSlideAndThumb(3, 2);
				subBar = findButtonByName("btn_Slide3_Right");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide1_Right")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide1_Right");
				setSlideAndThumb(2, 1);
				subBar = findButtonByName("btn_Slide2_Down");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide1_Index")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide1_Index");
				gotoIndex();
			}
		} else if (currentPage == 3) {
			if (subBar == findButtonByName("btn_Slide2_Left")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Left");
				setSlideAndThumb(1, 0);
				subBar = findButtonByName("btn_Slide1_Down");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide2_Down")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Down");
				setSlideAndThumb(4, 3);
				subBar = findButtonByName("btn_Slide4_Left");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide2_Index")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Index");
				gotoIndex();
			}
		} else if (currentPage == 4) {
			if (subBar == findButtonByName("btn_Slide3_Up")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide3_Up");
				setSlideAndThumb(1, 0);
				subBar = findButtonByName("btn_Slide1_Right");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide3_Right")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Down");
				setSlideAndThumb(4, 3);
				subBar = findButtonByName("btn_Slide4_Up");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide3_Index")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Index");
				gotoIndex();
			}
		} else if (currentPage == 5) {
			if (subBar == findButtonByName("btn_Slide4_Left")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide4_Left");
				setSlideAndThumb(3, 2);
				subBar = findButtonByName("btn_Slide3_Up");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide4_Up")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide4_Up");
				setSlideAndThumb(2, 1);
				subBar = findButtonByName("btn_Slide2_Left");
				subBar.setSelected(true);
				refresh();
			} else if (subBar == findButtonByName("btn_Slide4_Index")) {
				DebugLog.log("FamilyTreeNavigation->btn_Slide2_Index");
				gotoIndex();
			}
		}

		// Every path except the index return button ends here with -1.
		return -1;
	}

	public void onStart() {
		DebugLog.log("BooksMenu.initFocus()");

		// Also resets the thumbnail to 1 and lastViewedSlide to 0, so the selector starts over
		// thumbnailBounds[0].
		keySoundEnabled = true;

		currentPage = 1;
		currentThumbnail = 1;
		lastViewedSlide = 0;

		updatePage();

		refresh();
	}

	/**
	 * Records the current page as the selected slide
	 */
	public void saveCurrentSlide() {
		// Copying currentPage gives a slide page the same mark gotoSlide would use (slide + 1),
		// and gives the index mark 1.
		selectedSlide = currentPage;
		layoutManager.getSession().skipToMark(selectedSlide);
	}

	/**
	 * Makes the given slide appear on screen and selects the correct thumbnail
	 * in the index
	 * 
	 * @param i
	 *            selected slide and thumbnail
	 */
	public void gotoSlide(int i) {
		// i is expected to be 1 to 4. lastViewedSlide = i - 1 indexes thumbnailBounds, and
		// currentPage = i + 1 selects a slide page. currentThumbnail is not changed because the
		// caller has already highlighted that thumbnail.
		this.selectedSlide = i;
		layoutManager.getSession().skipToMark(this.selectedSlide + 1);

		lastViewedSlide = i - 1;
		currentPage = i + 1; // Set to the selected slide
		updatePage();

		refresh();
	}

	/**
	 * Synchronizes selection box and button selection to the current slide
	 * 
	 * @param x
	 *            slide to show
	 * @param y
	 *            zero-based thumbnail location
	 */
	public synchronized void setSlideAndThumb(int x, int y) {

		// Every shown caller passes y = x - 1. Setting both lastViewedSlide and currentThumbnail
		// means a later return to the index highlights the slide just left. Example: (4, 3) gives
		// page 5, thumbnail 4, selector index 3 and session mark 5.
		this.selectedSlide = x;
		layoutManager.getSession().skipToMark(this.selectedSlide + 1);

		lastViewedSlide = y;
		currentPage = x + 1;
		currentThumbnail = y + 1;
		updatePage();

		refresh();

	}

	/**
	 * Sets the currentPage to the index page, index 1
	 */
	public void gotoIndex() {
		// currentThumbnail is left unchanged. The slide-changing paths keep it equal to
		// lastViewedSlide + 1, so the selector that updatePage places agrees with it.
		currentPage = 1;
		selectedSlide = 1;
		layoutManager.getSession().skipToMark(selectedSlide);

		// A null focus puts the thumbnails in charge on page 1, so arrow keys move the selector.
		subBar = null;

		updatePage();

		refresh();
	}

	/**
	 * Restores the last navbar selection
	 */
	public void onStop() {

		// With nothing focused, btn_Books_Next is used as the button to restore.
		if (subBar == null) {
			subBar = findButtonByName("btn_Books_Next");
		}

		subBar.setActivated(false);

		// If the layout manager can show a layout for this menu, the menu hides. Otherwise it is
		// shown again, resumed and repainted with its button reselected.
		if (layoutManager.canShowLayout(this)) {

			hide();

		} else {

			show();

			setRunning(true);

			subBar.setSelected(true);

			refresh();
		}
	}

	/**
	 * Increments the thumbnail selector
	 */
	private void nextThumbnail() {
		// Wraps from 4 back to 1.
		if (currentThumbnail < 4) {
			currentThumbnail++;
		} else {
			currentThumbnail = 1;
		}

		findIconByName("FT_Selector").setVisible(false);

		DebugLog.log("currPage: " + currentPage);
		DebugLog.log("currentThumbnail: " + currentThumbnail % 4);

		int i = 0;

		int j = 0;

		if (4 == 0) {
			j = i + 4 - 1;
		} else {
			j = i + 4 - 1;
		}

		int plus = 0;

		// Maps the one-based thumbnail to a zero-based bounds index: 1 to 0, 2 to 1, 3 to 2, and 4
		// (4 % 4 = 0) to 3. The default case is never reached while currentThumbnail stays in 1 to
		// 4.
		switch (currentThumbnail % 4) {
			case 0:
				plus = 3;
				break;
			case 1:
				plus = 0;
				break;
			case 2:
				plus = 1;
				break;
			case 3:
				plus = 2;
				break;
			default:
				plus = currentThumbnail - 4 + 4 - 1;
		}

		Rectangle rectDimensions = thumbnailBounds[i + plus];

		// The selector is hidden, moved and shown again, so it only appears at its new bounds.
		applyBounds(findIconByName("FT_Selector"), rectDimensions);

		findIconByName("FT_Selector").setVisible(true);
	}

	/**
	 * Decrements the thumbnail selector
	 */
	private void previousThumbnail() {
		// Wraps from 1 back to 4, the reverse of nextThumbnail.
		if (currentThumbnail > 1) {
			currentThumbnail--;
		} else {
			currentThumbnail = 4;
		}

		findIconByName("FT_Selector").setVisible(false);

		DebugLog.log("currPage: " + currentPage);
		DebugLog.log("currentThumbnail: " + currentThumbnail % 4);

		int i = 0;

		int j = 0;

		if (4 == 0) {
			j = i + 4 - 1;
		} else {
			j = i + 4 - 1;
		}

		int plus = 0;

		// Same mapping as nextThumbnail: thumbnail 1 to 4 gives bounds index 0 to 3.
		switch (currentThumbnail % 4) {
			case 0:
				plus = 3;
				break;
			case 1:
				plus = 0;
				break;
			case 2:
				plus = 1;
				break;
			case 3:
				plus = 2;
				break;
			default:
				plus = currentThumbnail - 4 + 4 - 1;
		}

		Rectangle rectDimensions = thumbnailBounds[i + plus];

		applyBounds(findIconByName("FT_Selector"), rectDimensions);

		findIconByName("FT_Selector").setVisible(true);
	}

	/**
	 * Shows/hides appropriate buttons
	 */
	private void updatePage() {
		DebugLog.log("updatePage: " + currentPage);

		// Every button is hidden, deactivated and deselected, and every icon is hidden. Callers
		// must therefore select subBar again after this runs.
		for (int i = 0; i < getButtons().size(); i++) {
			((GraphicButton) getButtons().get(i)).setVisible(false);
			((GraphicButton) getButtons().get(i)).setActivated(false);
			((GraphicButton) getButtons().get(i)).setSelected(false);
		}

		for (int i = 0; i < getIcons2().size(); i++) {
			((StaticIcon) getIcons2().get(i)).setVisible(false);
		}

		// Only the current page's elements are shown again. A currentPage outside 1 to 5 leaves
		// everything hidden.
		if (currentPage == 1) {
			DebugLog.log("lastViewedSlide: " + lastViewedSlide);
			findIconByName("SubBar").setVisible(true);
			findIconByName("FT_Thumbs").setVisible(true);
			findButtonByName("btn_Index_SF").setVisible(true);

			// The selector goes to lastViewedSlide, not currentThumbnail, so the value must stay
			// within 0 to 3.
			Rectangle rectDimensions = thumbnailBounds[lastViewedSlide];

			applyBounds(findIconByName("FT_Selector"), rectDimensions);

			findIconByName("FT_Selector").setVisible(true);

		} else if (currentPage == 2) {
			findButtonByName("btn_Slide1_Down").setVisible(true);
			findButtonByName("btn_Slide1_Index").setVisible(true);
			findButtonByName("btn_Slide1_Right").setVisible(true);
		} else if (currentPage == 3) {
			findButtonByName("btn_Slide2_Left").setVisible(true);
			findButtonByName("btn_Slide2_Index").setVisible(true);
			findButtonByName("btn_Slide2_Down").setVisible(true);
		} else if (currentPage == 4) {
			findButtonByName("btn_Slide3_Up").setVisible(true);
			findButtonByName("btn_Slide3_Index").setVisible(true);
			findButtonByName("btn_Slide3_Right").setVisible(true);
		} else if (currentPage == 5) {
			findButtonByName("btn_Slide4_Left").setVisible(true);
			findButtonByName("btn_Slide4_Index").setVisible(true);
			findButtonByName("btn_Slide4_Up").setVisible(true);
		}

	}

	/**
	 * Renders the menu to the screen unless rendering is disabled.
	 */
	public void refresh() {
		try {
			if (renderDisabled) {
				return;
			}
			// canvas.painting is set before renderAll and paintScreen. Any exception while
			// painting is logged and not rethrown.
			canvas.painting = true;
			renderAll();
			canvas.paintScreen();
		} catch (Exception ex) {
			DebugLog.log("BooksMenu.renderToScreen(): " + ex);
		}
	}

	public int onMove(int eventKeyCode) {
		// The old focus is deselected first, and whatever ends up in subBar is selected again
		// below.
		if (subBar != null) {
			subBar.setSelected(false);
		}

		// Where a key leads nowhere, the select sound is skipped
		if (currentPage == 1) {
			// From the return button, Left, Right or Down hands focus to the thumbnails at
			// thumbnail 1, which matches thumbnailBounds[0].
			if (this.subBar == findButtonByName("btn_Index_SF")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_RIGHT:
					case java.awt.event.KeyEvent.VK_LEFT:
					case java.awt.event.KeyEvent.VK_DOWN:
						subBar = null;
						currentThumbnail = 1;
						// RIGHT DOWN LEFT GO TO THUMBS
						Rectangle rectDimensions = thumbnailBounds[0];

						applyBounds(findIconByName("FT_Selector"), rectDimensions);

						findIconByName("FT_Selector").setVisible(true);

						break;
					case java.awt.event.KeyEvent.VK_UP:
						keySoundEnabled = false;
						break;
				}

			} else if (subBar == null) {
				// Null focus means the thumbnails. Left and Right cycle through them, Up hides the
				// selector and focuses the return button, and Down leads nowhere.
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						previousThumbnail();
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						nextThumbnail();
						break;
					case java.awt.event.KeyEvent.VK_UP:
						findIconByName("FT_Selector").setVisible(false);
						subBar = findButtonByName("btn_Index_SF");
						break;
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			}

		} else if (currentPage == 2) {
			// On slide pages 2, 3 and 5, Left and Right cycle through the three buttons in a ring.
			// Example on page 2: Right goes from Down to Index, then to Right, then back to Down.
			if (subBar == findButtonByName("btn_Slide1_Down")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide1_Right");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide1_Index");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide1_Index")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide1_Down");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide1_Right");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide1_Right")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide1_Index");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide1_Down");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			}
		} else if (currentPage == 3) {
			if (subBar == findButtonByName("btn_Slide2_Left")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide2_Down");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide2_Index");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide2_Index")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide2_Left");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide2_Down");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide2_Down")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide2_Index");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide2_Left");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			}
		} else if (currentPage == 4) {
			// Page 4 cycles with Up and Down instead. Left and Right lead nowhere there.
			if (subBar == findButtonByName("btn_Slide3_Up")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_UP:
						subBar = findButtonByName("btn_Slide3_Right");
						break;
					case java.awt.event.KeyEvent.VK_DOWN:
						subBar = findButtonByName("btn_Slide3_Index");
						break;
					case java.awt.event.KeyEvent.VK_LEFT:
					case java.awt.event.KeyEvent.VK_RIGHT:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide3_Index")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_UP:
						subBar = findButtonByName("btn_Slide3_Up");
						break;
					case java.awt.event.KeyEvent.VK_DOWN:
						subBar = findButtonByName("btn_Slide3_Right");
						break;
					case java.awt.event.KeyEvent.VK_LEFT:
					case java.awt.event.KeyEvent.VK_RIGHT:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide3_Right")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_UP:
						subBar = findButtonByName("btn_Slide3_Index");
						break;
					case java.awt.event.KeyEvent.VK_DOWN:
						subBar = findButtonByName("btn_Slide3_Up");
						break;
					case java.awt.event.KeyEvent.VK_LEFT:
					case java.awt.event.KeyEvent.VK_RIGHT:
						keySoundEnabled = false;
						break;
				}
			}
		} else if (currentPage == 5) {
			if (subBar == findButtonByName("btn_Slide4_Left")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide4_Up");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide4_Index");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide4_Index")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide4_Left");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide4_Up");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			} else if (subBar == findButtonByName("btn_Slide4_Up")) {
				switch (eventKeyCode) {
					case java.awt.event.KeyEvent.VK_LEFT:
						subBar = findButtonByName("btn_Slide4_Index");
						break;
					case java.awt.event.KeyEvent.VK_RIGHT:
						subBar = findButtonByName("btn_Slide4_Left");
						break;
					case java.awt.event.KeyEvent.VK_UP:
					case java.awt.event.KeyEvent.VK_DOWN:
						keySoundEnabled = false;
						break;
				}
			}
		}

		// RENDER BUTTON
		if (subBar != null) {
			subBar.setSelected(true);
		}

		refresh();

		// Moving focus never asks the caller to act, so the result is always -1.
		return -1;
	}

	/**
	 * Handle any user events send to this active menu.
	 * 
	 * @param uevt
	 *            The user event to handle.
	 */
	public int handleUserEvent(org.dvb.event.UserEvent uevt) {

		// While suspended, every key is ignored and -1 is returned.
		if (isSuspended()) {
			return -1;
		}

		int caught = -1;

		int code = uevt.getCode();
		switch (code) {
			case KeyEvent.VK_ENTER:
				caught = onSelect();
				// The sound plays after the action, and the flag is then reset to true. A
				// suppression set by onSelect or onMove therefore lasts for one key only.
				if (keySoundEnabled) {
					SoundManager.playActivate();
				}
				keySoundEnabled = true;
				// onSelect's result is passed through, so 6003 reaches the caller.
				return caught;
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				caught = onMove(code);
				if (keySoundEnabled) {
					SoundManager.playSelect();
				}
				keySoundEnabled = true;
				return caught;
		}

		return -1;
	}

	public int handleOtherEvent(UserEvent evt) {
		return -1;
	}

	@Override
	public int handleKeyCode(int keyCode) {
		// Same dispatch as handleUserEvent, but it takes a raw key code and returns the same
		// results.
		if (isSuspended()) {
			return -1;
		}

		int caught = -1;
		switch (keyCode) {

			case KeyEvent.VK_ENTER:
				caught = onSelect();
				if (keySoundEnabled) {
					SoundManager.playActivate();
				}
				keySoundEnabled = true;
				return caught;

			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				caught = onMove(keyCode);
				if (keySoundEnabled) {
					SoundManager.playSelect();
				}
				keySoundEnabled = true;
				return caught;
		}
		return -1;
	}

	/**
	 * Both arguments are ignored. The method only reselects the focused button and always returns
	 * -1.
	 */
	public int onFocusChange(int keyCode, boolean inFocus) {
		// Updates the active button if focus is regained
		if (subBar != null) {
			subBar.setSelected(true);
		}

		return -1;
	}

	public void hideElements() {
		// Returns to the index page and clears the full 1920x1080 area before the menu is marked
		// invisible and stopped.
		currentPage = 1;
		layoutManager.onActivate();
		canvas.clearRegion(0, 0, 1920, 1080);
		setVisible(false);
		setRunning(false);

		// update the screen to clear the menu
		refresh();

		super.hideElements();
	}

	/**
	 * Resets our page pointers before hiding the menu
	 */
	public void hide() {
		// lastViewedSlide is kept here. onStart resets it when the menu starts again.
		currentPage = 1;
		currentThumbnail = 1;
		super.hide();
	}

	public void onIdle() {// do nothing
	}

	/**
	 * 1 means the index page, and 2 to 5 mean slides 1 to 4.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Sets the focusIndex to the given index.
	 *
	 * @param i
	 *            the new focus index
	 */
	public void setFocusIndex(int i) {
		focusIndex = i;
	}

	public void focusSpecialFeatures() {
		// updatePage is not called, so visibility is unchanged. The named button is only selected
		// and the screen repainted.
		subBar = findButtonByName("btn_Books_SpecialFeatures");
		subBar.setSelected(true);
		refresh();
	}

	public void renderSnapshot(Graphics2D g) {
	}
}
