/*
 * A paged menu with three remote-driven buttons (Back, Next, Special Features) that keeps a
 * 1-based page number which wraps at both ends. subBar holds the focused button: onMove shifts it
 * with the arrow keys, and onSelect acts on it and returns an action code to the caller. After
 * each page change, updateButtons enables only the buttons that make sense on that page. Every
 * state change ends in refresh, which repaints the whole menu unless the shared renderDisabled
 * flag is set.
 */
package com.telvevel.menu3;

import com.telvevel.B.A.A.fade.ButtonToggleAnimation;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;
import com.telvevel.ui.SoundManager;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.dvb.event.UserEvent;

public class BooksMenu extends Menu {

	public static int menuCounter = 0;
	/**
	 * Static, so it is shared by every instance; while true, refresh returns before touching the
	 * canvas.
	 */
	public static boolean renderDisabled = false;

    public int[] screenBounds = {0, 0, 1920, 1080};

	public int[] fullScreenBounds = { 0, 0, 1920, 1080 };

	/**
	 * These bound arrays are indexed by layoutIndex, so they only allow layoutIndex 0 or 1; both
	 * entries are currently equal.
	 */
	private Rectangle[] backBounds = { new Rectangle(676, 900, 96, 26),new Rectangle(676, 900, 96, 26) };

	private Rectangle[] nextBounds = { new Rectangle(1148, 900, 96, 26),new Rectangle(1148, 900, 96, 26) };

	private Rectangle[] specialFeaturesBounds = { new Rectangle(855, 900, 210, 32),new Rectangle(855, 900, 210, 32) };

	/**
	 * Kept within 1..pageCount by nextPage and previousPage; Special Features, hideElements and
	 * hide reset it to 1.
	 */
	private int page = 1;
	public int savedPage = 1;
	public int pageCount = 1;

	/**
	 * Picks the bounds entry in applyBounds and the navigation table in onMove (0 versus any other
	 * value).
	 */
	public int layoutIndex = 0;

	public BooksMenu() {
		try {
			// If construction fails, the exception is only logged.
			this.navigator = new ButtonToggleAnimation();
			
		} catch (Exception e) {
			DebugLog
					.log("BooksMenu(): " + e);
		}
	}

	public void buildLayout() {
		try {
			setSuspended(false);

			if (isVisible2()) {
				this.setRunning(true);
				
				applyBounds();

				// Dropping the old focus here makes onStart fall back to the Next button.
				if (subBar != null) {
					subBar.setActivated(false);
					subBar.setSelected(false);
					subBar = null;
				}
				onStart();
				
				
			} else {
				this.setRunning(false);
				subBar.setSelected(false);
				layoutManager.onActivate();
			}
		} catch (Exception e) {
			DebugLog
					.log("BooksMenu.ready(): " + e);
		}
	}

	/**
	 * Shows the pressed state for 200 ms before acting, then returns 6001 for Next, 6002 for Back,
	 * 6003 for Special Features, or -1.
	 */
	public int onSelect() {
		subBar.setActivated(true);
		subBar.setSelected(false);

		refresh();
		try {
			Thread.sleep(200);
		} catch (InterruptedException t) {
			// ignore
		}

		if (subBar == this.findButtonByName("btn_Books_Next")) {
			this.nextPage();
			// On the last page updateButtons has disabled Next, so focus moves to Special
			// Features; e.g. pageCount 3, page 2 becomes 3 and focus jumps.
			if (page != pageCount) {
				subBar = this.findButtonByName("btn_Books_Next");
			} else {
				subBar = this.findButtonByName("btn_Books_SpecialFeatures");
			}

			return 6001;
		}
		if (subBar == this.findButtonByName("btn_Books_Back")) {
			this.previousPage();
			// Likewise, Back is disabled on page 1, so focus leaves it there.
			if (page != 1) {
				subBar = this.findButtonByName("btn_Books_Back");
			} else {
				subBar = this.findButtonByName("btn_Books_SpecialFeatures");
			}

			return 6002;
		}
		if (subBar == this.findButtonByName("btn_Books_SpecialFeatures")) {
			page = 1;
			this.hideElements();

			return 6003;
		}

		return -1;

	}

	/**
	 * Enables the buttons for the current page first, so the default focus lands on a button in a
	 * settled state.
	 */
	public void onStart() {
		DebugLog.log("BooksMenu.initFocus()");
		keySoundEnabled = true;
		updateButtons();

		if (subBar == null) {
			subBar = this.findButtonByName("btn_Books_Next");
		}
		subBar.setActivated(false);
		subBar.setSelected(true);

		refresh();
	}

	public void savePage() {
		this.savedPage = this.page;
		// Passes the page number straight to the session as the mark to skip to.
		layoutManager.getSession().skipToMark(this.savedPage);
	}

	public void onStop() {
		if (subBar == null) {
			subBar = this.findButtonByName("btn_Books_Next");
		}
		subBar.setActivated(false);

		// If the layout manager may show this layout it is hidden; otherwise the menu is shown
		// again and focus on the current button is restored.
		if (this.layoutManager.canShowLayout(this)) {
			hide();
		} else {
			show();

			this.setRunning(true);

			subBar.setSelected(true);

			refresh();
		}

	}

	/**
	 * Wraps past the end; with pageCount 4, page 4 goes to 1.
	 */
	private void nextPage() {
		if (this.page < this.pageCount) {
			this.page += 1;
		} else {
			this.page = 1;
		}

		updateButtons();
	}

	/**
	 * Wraps below the start; with pageCount 4, page 1 goes to 4.
	 */
	private void previousPage() {
		if (this.page > 1) {
			this.page -= 1;
		} else {
			this.page = this.pageCount;
		}

		updateButtons();
	}

	/**
	 * Clears every button, then enables per page: page 1 gets Next and Special Features, the last
	 * page gets Back and Special Features, and any middle page gets all three. With pageCount 1
	 * the page-1 branch wins.
	 */
	private void updateButtons() {
		for (int i = 0; i < getButtons().size(); i++) {
			((GraphicButton) getButtons().get(i)).setEnabled(false);
			((GraphicButton) getButtons().get(i)).setActivated(false);
			((GraphicButton) getButtons().get(i)).setSelected(false);
		}

		if (this.page == 1) {
			this.findButtonByName("btn_Books_Back").setActivated(false);
			this.findButtonByName("btn_Books_Back").setSelected(false);
			this.findButtonByName("btn_Books_Next").setEnabled(true);
			this.findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
		} else if (this.page == this.pageCount) {
			this.findButtonByName("btn_Books_Next").setActivated(false);
			this.findButtonByName("btn_Books_Next").setSelected(false);
			this.findButtonByName("btn_Books_Back").setEnabled(true);
			this.findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
		} else {
			this.findButtonByName("btn_Books_Back").setEnabled(true);
			this.findButtonByName("btn_Books_Next").setEnabled(true);
			this.findButtonByName("btn_Books_SpecialFeatures").setEnabled(true);
		}
	}

	public void refresh() {
		try {
			if (BooksMenu.renderDisabled) {
				return;
			}
			// Flags the canvas as painting before drawing all elements and pushing them to the
			// screen; any exception is logged.
			canvas.painting = true;
			renderAll();
			canvas.paintScreen();
		} catch (Exception e) {
			DebugLog.log("BooksMenu.renderToScreen(): "
					+ e);
		}
	}

	/**
	 * Up and down never move focus; they only clear keySoundEnabled so the caller plays no sound.
	 * The target of left and right depends on the page, so focus goes to a button enabled on that
	 * page. Always returns -1.
	 */
	public int onMove(int keyCode) {

		subBar.setSelected(false);

		if (this.layoutIndex == 0) {
			if (subBar == this.findButtonByName("btn_Books_SpecialFeatures")) {
				switch (keyCode) {
				case 37:

					if (page == 1) {
						subBar = this.findButtonByName("btn_Books_Next");
					} else if (page == pageCount) {
						subBar = this.findButtonByName("btn_Books_Back");
					} else {
						subBar = this.findButtonByName("btn_Books_Back");
					}

					break;
				case 38:
				case 40:
					this.keySoundEnabled = false;

					break;
				case 39:
					if (page == 1) {
						subBar = this.findButtonByName("btn_Books_Next");
					} else if (page == pageCount) {
						subBar = this.findButtonByName("btn_Books_Back");
					} else {
						subBar = this.findButtonByName("btn_Books_Next");
					}
					break;

				}
			} else if (subBar == this.findButtonByName("btn_Books_Next")) {
				switch (keyCode) {

				case 37:

					subBar = this.findButtonByName("btn_Books_SpecialFeatures");

					break;
				case 38:
				case 40:
					this.keySoundEnabled = false;

					break;
				case 39:
					if (page == 1) {
						subBar = this.findButtonByName("btn_Books_SpecialFeatures");

					} else {
						subBar = this.findButtonByName("btn_Books_Back");
					}
					break;

				}
			} else if (subBar == this.findButtonByName("btn_Books_Back")) {
				switch (keyCode) {
				case 37:
					if (page < pageCount) {
						subBar = this.findButtonByName("btn_Books_Next");
					} else {
						subBar = this.findButtonByName("btn_Books_SpecialFeatures");
					}
					break;
				case 38:
				case 40:
					this.keySoundEnabled = false;

					break;
				case 39:

					subBar = this.findButtonByName("btn_Books_SpecialFeatures");

					break;

				}
			} else {
				switch (keyCode) {

				}
			}

		} else if (subBar == this.findButtonByName("btn_Books_SpecialFeatures")) {
			switch (keyCode) {
			case 37:

				if (page == 1) {
					subBar = this.findButtonByName("btn_Books_Next");
				} else if (page == pageCount) {
					subBar = this.findButtonByName("btn_Books_Back");
				} else {
					subBar = this.findButtonByName("btn_Books_Next");
				}

				break;
			case 38:
			case 40:
				this.keySoundEnabled = false;

				break;
			case 39:
				if (page == 1) {
					subBar = this.findButtonByName("btn_Books_Next");
				} else if (page == pageCount) {
					subBar = this.findButtonByName("btn_Books_Back");
				} else {
					subBar = this.findButtonByName("btn_Books_Back");
				}
				break;

			}
		} else if (subBar == this.findButtonByName("btn_Books_Next")) {
			switch (keyCode) {

			case 37:
				if (page == 1) {
					subBar = this.findButtonByName("btn_Books_SpecialFeatures");
				} else {
					subBar = this.findButtonByName("btn_Books_Back");
				}

				break;
			case 38:
			case 40:
				this.keySoundEnabled = false;

				break;
			case 39:

				subBar = this.findButtonByName("btn_Books_SpecialFeatures");

				break;

			}
		} else if (subBar == this.findButtonByName("btn_Books_Back")) {
			switch (keyCode) {
			case 37:
				subBar = this.findButtonByName("btn_Books_SpecialFeatures");

				break;
			case 38:
			case 40:
				this.keySoundEnabled = false;

				break;
			case 39:
				if (page < pageCount) {
					subBar = this.findButtonByName("btn_Books_Next");
				} else {
					subBar = this.findButtonByName("btn_Books_SpecialFeatures");
				}

				break;

			}
		} else {
			switch (keyCode) {

			}
		}

		// Runs even when focus did not change, so the current button is reselected and repainted.
		subBar.setSelected(true);

		refresh();

		return -1;
	}

	/**
	 * Ignored while suspended. Enter and the arrows share a pattern: the handler runs first and
	 * may clear keySoundEnabled to mute its sound, then the flag is re-armed for the next key.
	 */
	public int handleUserEvent(UserEvent event) {
		if (!isSuspended()) {
			int code = event.getCode();
			// 10 is enter, 37 to 40 are the arrow keys
			switch (code) {
			case 10: {
				int action = onSelect();
				if (this.keySoundEnabled)
					SoundManager.playActivate();
				this.keySoundEnabled = true;
				return action;
			}
			case 37:
			case 38:
			case 39:
			case 40: {
				int action = onMove(code);
				if (this.keySoundEnabled)
					SoundManager.playSelect();
				this.keySoundEnabled = true;
				return action;
			}

			default:
				break;
			}
		}

		return -1;
	}

	public int handleOtherEvent(UserEvent event) {

		// Nothing to do here.
		return -1;
	}

	/**
	 * Same dispatch as handleUserEvent, but it takes a raw key code.
	 */
	public int handleKeyCode(int keyCode) {
		if (!isSuspended()) {
			int code = keyCode;
			switch (code) {
			case 10: {
				int action = onSelect();
				if (this.keySoundEnabled)
					SoundManager.playActivate();
				this.keySoundEnabled = true;
				return action;
			}
			case 37:
			case 38:
			case 39:
			case 40: {
				int action = onMove(keyCode);
				if (this.keySoundEnabled)
					SoundManager.playSelect();
				this.keySoundEnabled = true;
				return action;
			}

			default:
				break;
			}
		}

		return -1;
	}

	/**
	 * Both arguments are ignored; only the current button is reselected.
	 */
	public int onFocusChange(int keyCode, boolean isEnabled) {
		subBar.setSelected(true);

		return -1;
	}

	public void hideElements() {

		page = 1;
		layoutManager.onActivate();

		// Clears the full 1920x1080 screen and disables all three buttons, then repaints before
		// the superclass hides the rest.
		canvas.clearRegion(0, 0, 1920, 1080);
		this.setVisible(false);
		this.setRunning(false);
		
		findButtonByName("btn_Books_Next").setEnabled(false);
		findButtonByName("btn_Books_Back").setEnabled(false);
		findButtonByName("btn_Books_SpecialFeatures").setEnabled(false);
		refresh();

		super.hideElements();
	}

	public void hide() {
		page = 1;
		super.hide();
	}

	public int getPage() {
		return this.page;
	}

	/**
	 * Not validated; the paging methods assume a value of at least 1.
	 */
	public void setPageCount(int pageCount) {

		this.pageCount = pageCount;
	}

	/**
	 * Positions the three buttons for the current layoutIndex.
	 */
	public void applyBounds() {
		applyBounds(this.findButtonByName("btn_Books_Next"),
				this.nextBounds[this.layoutIndex]);
		applyBounds(this.findButtonByName("btn_Books_Back"),
				this.backBounds[this.layoutIndex]);
		applyBounds(this.findButtonByName("btn_Books_SpecialFeatures"),
				this.specialFeaturesBounds[this.layoutIndex]);
	}

	/**
	 * Jumps focus to Special Features and repaints without changing the page.
	 */
	public void focusSpecialFeatures() {
		subBar = this.findButtonByName("btn_Books_SpecialFeatures");
		subBar.setSelected(true);

		refresh();
	}

	public void renderSnapshot(Graphics2D g2d){
		
	}
}
