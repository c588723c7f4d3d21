/*
 * Shows a four-button vertical overlay drawn on top of the "BonusMenu" layout. onStart() and
 * renderSnapshot() show the four buttons when buttonState is 1 and focus the first button when
 * none is focused. onMove() steps the focus up and down the column, and Left or Right closes the
 * overlay through hide(). Selecting only shows a brief pressed state. refresh() follows three
 * paths, for animated suspended, plain suspended and idle, but copies only clipRect to the screen.
 */
package com.telvevel.bdlive.menu;

import com.telvevel.media.BDProperties;
import com.telvevel.debug.DebugLog;
import com.telvevel.B.A.A.fade.SubBarAnimation;
import com.telvevel.menu.TitleLayout;
import com.telvevel.B.A.A.fade.SubBarSlide;
import com.telvevel.ui.GraphicButton;
import com.telvevel.ui.Menu;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

public class DsMenu extends Menu {
	public int[] smallBounds = { 0, 0, 478, 478 };
	public int[] largeBounds = { 996, 996, 996, 996 };
	public static boolean renderSuppressed = false;
	/**
	 * Only the value 1 is ever assigned here, and updateButtons() shows the buttons only in that
	 * state.
	 */
	private int buttonState = 1;
	private boolean skipInitFocus = false;

	public DsMenu() {
		if (!BDProperties.isBDLiveCapable()) {
			enabled = false;
			navigator = new SubBarSlide();
		} else
			navigator = new SubBarAnimation();
		// The region, as x, y, width and height, that refresh() clears and copies to the screen.
		clipRect = new Rectangle(1000, 678, 1741,1030);
	}

	/**
	 * show() logs this value when it is positive and resets it to 0.
	 */
	public static int returnFocusId = 0;

	/**
	 * Causes the BDLive menu to become visible.
	 */
	@Override
	public void show() {
		// De-select SubBar Button or DsMenu Selected Item...
		if (subBar != null) {
			subBar.setActivated(false);
			subBar.setSelected(false);
			subBar = null;
		}

		if (returnFocusId > 0) {
			DebugLog.log("DS RETURN FOCUS: " + returnFocusId);
			int lastFocusId = returnFocusId;
			returnFocusId = 0;
		}
		super.show();
		setNeedsRedraw(true);
	}
	
	/**
	 * Starts the menu when it is visible, otherwise resets it and hands control back to the SFMenu.
	 */
	@Override
	public void buildLayout() {
		setSuspended(false);
		if ( isVisible2() ) {
			setRunning(true);
			// now update the menu contents.
			onStart();
		} else {
			setRunning( false );
			subBar.setSelected(false);
			((TitleLayout) layoutManager).clearScreen();
			cachedImage = null;
			buttonState = 1;
			// Hands control back to the "BonusMenu" layout once this overlay is no longer visible.
			layoutManager.loadLayout("BonusMenu").onStop();
		}	}
	
	
	
	public int onSelect() {
		// Shows the pressed look for 200 ms and takes no other action.
		subBar.setActivated(true);
		subBar.setSelected(false);
		refresh();
		try {
			Thread.sleep(200);
		} catch (InterruptedException ex) {
		}
		subBar.setActivated(false);
		return -1;
	}

	@Override
	public void onStart() {
		DebugLog.log("DSMenu.initFocus()");
		findIconByName("SubBar").setVisible(true);

		updateButtons();

		// An existing focus is kept across restarts, and the default is the first button.
		if (subBar == null) {
			subBar = findButtonByName("btn_1_Text");
		}
		subBar.setSelected(true);
		refresh();
	}

	@Override
	public void onStop() {
		if ( subBar == null) {
			subBar = findButtonByName("btn_1_Text");
		}
		subBar.setActivated(false);
		
		if ( layoutManager.canShowLayout(this) ) {
			hide();
		} else {
			// If the overlay stays up, it is shown again and the focus is reset to the first
			// button.
			show();
			subBar = findButtonByName("btn_1_Text");
			setRunning( true );
			subBar.setSelected(true);
			refresh();
		}
	}

	private void updateButtons() {
		int i;
		for (i = 0; i < getButtons().size(); i++) {
			GraphicButton b = (GraphicButton) getButtons().get(i);
			b.setVisible(false);
		}
		if (buttonState == 1) {
			findButtonByName("btn_1_Text").setVisible(true);
			findButtonByName("btn_2_Text").setVisible(true);
			findButtonByName("btn_3_Text").setVisible(true);
			findButtonByName("btn_4_Text").setVisible(true);

		}
	}

	
	public void refresh() {
		if (renderSuppressed)
			return;

		// render to the backup graphics context if we are in motion.
		if (isSuspended() && enabled) {
			Graphics g = getCanvas().getBuffer().getGraphics();
			Graphics2D g2d = (Graphics2D) g;
			g2d.setComposite(AlphaComposite.Src);
			if (cachedImage == null) {
				DebugLog.log("SetupMenu.renderToScreen(): this.intermediateImage = null");
				getSnapshot();
			}
			g2d.drawImage(cachedImage, this.selectedIndex, 0, null);
			layoutManager.loadLayout("BonusMenu").renderAll();
			layoutManager.createLayout().renderAll();

			canvas.blitRect(clipRect);

			g2d.dispose();

		} else if (isSuspended()) {
			// hide underlying menu elements.
			((TitleLayout) layoutManager).clearScreen();

			renderAll();

			// re-enable underlying menu elements.
			layoutManager.loadLayout("BonusMenu").renderAll();
			layoutManager.createLayout().renderAll();

			canvas.blitRect(clipRect);
		} 
		else { // we are not moving, and we need only set the state of the menu elements accordingly
			canvas.clearRect(clipRect);
			cachedImage = null;
			
			// and repaint those menu elements...
			renderAll();
			layoutManager.loadLayout("BonusMenu").renderAll();
			layoutManager.createLayout().renderAll();

			// turn on the BDLive menu elements and force a back buffer flip.
			canvas.blitRect(clipRect);

		}
	}

	public int onMove(int keyCode) {

		subBar.setSelected(false);
		// Focus chain is 1, 2, 3, 4. Up on the first button and Down on the last clear
		// keySoundEnabled and keep the focus. Left or Right on any button closes the overlay.
		if (subBar == findButtonByName("btn_1_Text")) {
			if (keyCode == KeyEvent.VK_UP) {
				keySoundEnabled = false;
			}
			if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}
			if (keyCode == KeyEvent.VK_DOWN) {
				subBar = findButtonByName("btn_2_Text");

			}
		} else if (subBar == findButtonByName("btn_2_Text")) {
			if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}
			if (keyCode == KeyEvent.VK_UP) {
				subBar = findButtonByName("btn_1_Text");

			}

			if (keyCode == KeyEvent.VK_DOWN) {
				subBar = findButtonByName("btn_3_Text");

			}
		} else if (subBar == findButtonByName("btn_3_Text")) {
			if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}
			if (keyCode == KeyEvent.VK_UP) {
				subBar = findButtonByName("btn_2_Text");

			}

			if (keyCode == KeyEvent.VK_DOWN) {
				subBar = findButtonByName("btn_4_Text");

			}
		} else if (subBar == findButtonByName("btn_4_Text")) {
			if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT) {
				layoutManager.setHighlighted(false);
				hide();
				return -1;
			}
			if (keyCode == KeyEvent.VK_DOWN) {
				keySoundEnabled = false;
			}
			if (keyCode == KeyEvent.VK_UP) {
				subBar = findButtonByName("btn_3_Text");

			}
		}
		subBar.setSelected(true);
		refresh();
		return -1;
	}

	public int onFocusChange(int direction, boolean hideSubBar) {
		// Only reapplies the highlight to the current button.
		subBar.setSelected(true);
		return -1;

	}

	public void hideElements() {
		// Resets buttonState so that the next updateButtons() shows all four buttons.
		buttonState = 1;
		super.hideElements();
	}

	public void hide() {
		setSuspended(true);
		setVisible(false);
		setRunning(false);
		skipInitFocus = true;
		
		// Without animation, the buttons are hidden explicitly.
		if (!enabled) {
			int i;
			for (i = 0; i < getButtons().size(); i++) {
				GraphicButton b = (GraphicButton) getButtons().get(i);
				b.setVisible(false);
			}
		}

		refresh();
		navigator.setPaused(false);
		navigator.start(this);

	}

	public void doNothing() {
	}

	public void renderSnapshot(Graphics2D gc)
	{
		// Unless hide() has just run, the buttons are rebuilt and a default focus is set before
		// the base class draws the snapshot.
		if ( ! skipInitFocus ) {
			DebugLog.log("DSMenu.initFocus()");
			updateButtons();

			if (subBar == null) {
				subBar = findButtonByName("btn_1_Text");
			}
		}
		skipInitFocus = false;
		
		if (subBar != null)
			subBar.setSelected(true);

		super.renderSnapshot(gc);

	}
	
}
