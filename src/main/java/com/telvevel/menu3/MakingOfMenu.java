/*
 * A vertical list of seven text buttons in which up and down move focus around a ring, and left or
 * right leaves the menu by hiding it and starting the navigator animation. While running, refresh
 * draws the menu live. While suspended, it draws a cached snapshot under the BonusMenu layout and
 * the created layout, then blits only clipRect. The returning flag links hide to the next
 * renderSnapshot, so that snapshot keeps the current focus instead of resetting it.
 */
package com.telvevel.menu3;

import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.debug.DebugLog;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class MakingOfMenu extends Menu {

	/**
	 * Static; in the shown code it is read only for the log line in show.
	 */
	public static int returnFocusCount = 0;
	public static boolean renderDisabled = false;

	/**
	 * Names passed to findButtonByName; the focus ring in onMove follows their numbers.
	 */
	public static String button1Id = "btn_1_Text";
	public static String button2Id = "btn_2_Text";
	public static String button3Id = "btn_3_Text";
	public static String button4Id = "btn_4_Text";
	public static String button5Id = "btn_5_Text";
	public static String button6Id = "btn_6_Text";
	public static String button7Id = "btn_7_Text";

	public int[] videoBounds = { 0, 0, 478, 478 };
	public int[] rowBounds = { 996, 996, 996, 996 };

	/**
	 * resetButtons enables the seven buttons only while this is 1; hideElements resets it.
	 */
	private int menuState = 1;
	/**
	 * Set by hide and cleared by the next renderSnapshot.
	 */
	private boolean returning = false;

	public MakingOfMenu() {
		navigator = new SubBarAnimation();

		// The screen region that refresh blits.
		clipRect = new Rectangle(246, 200, 1321, 880);
	}

	public void buildLayout() {
		setSuspended(false);
		if (isVisible2()) {
			setRunning(true);
			onStart();
		} else {
			setRunning(false);
			subBar.setSelected(false);
			layoutManager.onActivate();
			cachedImage = null;
			layoutManager.loadLayout("BonusMenu").onStop();
		}
	}

	public void show() {
		// Clearing focus makes onStart select button 1.
		if (subBar != null) {
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}
		if (returnFocusCount > 0) {
			DebugLog.log("BTS RETURN FOCUS: " + returnFocusCount);
		}
		super.show();
		setNeedsRedraw(true);
	}

	/**
	 * Flashes the pressed state for 200 ms, then clears it; no action code is produced.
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

		subBar.setActivated(false);
		return -1;
	}

	public void onStart() {
		DebugLog
				.log("MakingOfMenu.initFocus()");
		findIconByName("SubBar").setVisible(true);

		resetButtons();

		if (subBar == null) {
			subBar = findButtonByName(button1Id);
		}
		subBar.setSelected(true);

		refresh();
	}

	/**
	 * Any exception is swallowed, so buttons stay as far as the loop got.
	 */
	private void resetButtons() {
		try {

			for (int i = 0; i < getButtons().size(); i++) {

				((GraphicButton) getButtons().get(i)).setEnabled(false);

			}

			if (this.menuState == 1) {
				findButtonByName(button1Id).setEnabled(true);
				findButtonByName(button2Id).setEnabled(true);
				findButtonByName(button3Id).setEnabled(true);
				findButtonByName(button4Id).setEnabled(true);
				findButtonByName(button4Id).setEnabled(true);
				findButtonByName(button5Id).setEnabled(true);
				findButtonByName(button6Id).setEnabled(true);
				findButtonByName(button7Id).setEnabled(true);
			}

		} catch (Exception e) {
		}
	}

	public void onStop() {
		if (subBar == null) {
			subBar = findButtonByName(button1Id);
		}
		subBar.setActivated(false);
		if (this.layoutManager.canShowLayout(this)) {
			hide();
		} else {
			show();
			// Unlike the first branch, reshowing always refocuses button 1.
			subBar = findButtonByName(button1Id);
			this.setRunning(true);

			subBar.setSelected(true);

			refresh();
		}
	}

	public void refresh() {

		if (MakingOfMenu.renderDisabled) {
			return;
		}
		// While suspended, redraws from the snapshot; getSnapshot is called first when no cached
		// image exists.
		if (isSuspended()) {

			Graphics2D g2d = (Graphics2D) this.getCanvas().getBuffer()
					.getGraphics();
			// Src replaces the buffer pixels, alpha included, instead of blending over them.
			g2d.setComposite(AlphaComposite.Src);

			if (cachedImage == null) {
				DebugLog.log("SetupMenu.renderToScreen(): this.intermediateImage = null");
				getSnapshot();

			}
			// The snapshot is drawn at horizontal offset selectedIndex.
			g2d.drawImage(cachedImage, selectedIndex, 0, null);

			layoutManager.loadLayout("BonusMenu").renderAll();

			layoutManager.createLayout().renderAll();
			canvas.blitRect(this.clipRect);
			g2d.dispose();
		} else {

			layoutManager.onActivate();
			// Drawing live discards the cache, so the next suspended refresh takes a new snapshot.
			cachedImage = null;
			renderAll();
			layoutManager.loadLayout("BonusMenu").renderAll();

			layoutManager.createLayout().renderAll();
			canvas.blitRect(this.clipRect);

		}
	}

	public int onMove(int keyCode) {

		subBar.setSelected(false);

		// left or right leaves this menu; up and down cycle through the buttons
		if ((keyCode == 37) || (keyCode == 39)) {
			// Returns before reselecting, so no button keeps the selected state.
			this.layoutManager.setHighlighted(false);
			hide();
			return -1;
		}

		// The ring wraps: up from button 1 reaches button 7, and down from button 7 reaches button
		// 1.
		if (subBar == findButtonByName(button1Id)) {
			switch (keyCode) {
			case 38:
				subBar = findButtonByName(button7Id);

				break;
			case 40:
				subBar = findButtonByName(button2Id);

				break;

			}
		} else if (subBar == findButtonByName(button2Id)) {
			switch (keyCode) {
			case 38:
				subBar = findButtonByName(button1Id);

				break;
			case 40:
				subBar = findButtonByName(button3Id);

				break;

			}
		} else if (subBar == findButtonByName(button3Id)) {
			switch (keyCode) {
			case 38:

				subBar = findButtonByName(button2Id);

				break;
			case 40:

				subBar = findButtonByName(button4Id);

				break;

			}
		} else if (subBar == findButtonByName(button4Id)) {
			switch (keyCode) {
			case 38:

				subBar = findButtonByName(button3Id);

				break;
			case 40:

				subBar = findButtonByName(button5Id);

				break;

			}
		} else if (subBar == findButtonByName(button5Id)) {
			switch (keyCode) {
			case 38:

				subBar = findButtonByName(button4Id);

				break;
			case 40:

				subBar = findButtonByName(button6Id);

				break;

			}
		} else if (subBar == findButtonByName(button6Id)) {
			switch (keyCode) {
			case 38:

				subBar = findButtonByName(button5Id);

				break;
			case 40:

				subBar = findButtonByName(button7Id);

				break;

			}
		} else if (subBar == findButtonByName(button7Id)) {
			switch (keyCode) {
			case 38:

				subBar = findButtonByName(button6Id);

				break;
			case 40:

				subBar = findButtonByName(button1Id);

				break;

			}
		}

		subBar.setSelected(true);
		refresh();

		return -1;
	}

	public void hide() {
		// Suspends first so that refresh takes the snapshot path, and sets returning so the next
		// snapshot keeps focus; only then is the navigator unpaused and started on this menu.
		setSuspended(true);
		setVisible(false);
		setRunning(false);

		this.returning = true;

		refresh();

		this.navigator.setPaused(false);
		this.navigator.start(this);
	}

	public void hideElements() {
		menuState = 1;

		super.hideElements();
	}

	/**
	 * Unless hide ran just before, re-enables the buttons and defaults focus to button 1. The flag
	 * is cleared on every call, so only the first snapshot after hide skips the reset.
	 */
	public void renderSnapshot(Graphics2D g2d) {

		if (!this.returning) {
			resetButtons();
			if (subBar == null) {
				subBar = findButtonByName(button1Id);
			}
		}
		this.returning = false;
		if (subBar != null) {
			subBar.setSelected(true);
		}
		super.renderSnapshot(g2d);
	}
}
