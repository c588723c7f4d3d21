/*
 * Base for a screen menu that holds three ordered element lists: icons, buttons and text fields.
 * They are built either from an XmlElement's children (init) or from the configuration keys listed
 * for a menu id (initFromId). renderAll paints the lists in that order into the canvas back
 * buffer, unions the rectangles the elements return and marks that area dirty, and refresh then
 * pushes it to the screen. show and hide reset the elements and pass the menu to the navigator
 * Animator, which must be non-null by then. Key input goes through handleUserEvent or
 * handleKeyCode, which ignore input while suspended and otherwise call the onSelect and onMove
 * hooks.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.dvb.event.UserEvent;

import com.telvevel.drawing.Animator;
import com.telvevel.drawing.SimulatorDrawingEngine;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.XmlElement;

/**
 * Base class for all menus. Basic setup, element loading, element
 * layout, element rendering and display are handled in this class.
 * Subclasses implement buildLayout(), onStart() and onStop(), and may
 * override onSelect(), onMove() and onFocusChange().
 *
 */
public abstract class Menu
{
	protected ImageBufferManager			model = null;
	protected SimulatorDrawingEngine		canvas = null;
	protected LayoutManager			layoutManager = null;
	protected Animator			navigator = null;
	/**
	 * Raw list; every read casts to StaticIcon, so only StaticIcon instances or subtypes may be
	 * added.
	 */
	protected ArrayList 				icons = new ArrayList();
   /**
    * Every read casts to GraphicButton.
    */
   protected ArrayList 				buttons = new ArrayList();
	protected ArrayList				textFields = new ArrayList();
	protected GraphicButton				subBar = null;
	/**
	 * While true, both key handlers return -1 without acting, and icons are painted with
	 * render=true. show and hide both set it, so input stays ignored until setSuspended(false) is
	 * called.
	 */
	protected volatile boolean			suspended = false;
	public static boolean				verbose = false; 
	protected boolean					visible = false;
	protected volatile boolean			running = false;
	protected boolean					needsRedraw = true;
    /**
     * Checked after the onSelect or onMove hook runs and then reset to true, so a hook can set it
     * to false to silence only the current key.
     */
    protected boolean                   keySoundEnabled = true;
    /**
     * When non-null, it limits every render pass; the setters copy values into this same object
     * rather than replacing it.
     */
    public Rectangle                    clipRect = null;
    protected boolean                   enabled = true;
	public static boolean				traceEnabled = false;
	/**
	 * Shared by getSnapshot and createImage: whichever runs first fixes the image's size and
	 * content, and both return it unchanged afterwards.
	 */
	protected Image						cachedImage;
	protected int						selectedIndex = -100;
	/**
	 * Used to build the key prefixes in addUIElementFromKey, so it must be set before any keys are
	 * read.
	 */
	protected String					menuId = "_blank";
	/**
	 * Appended to "NavBar" when centerVertically looks up its parent icon.
	 */
	protected String					navBarSuffix = "";

	// methods
	protected void loadElements(XmlElement wrapper)
	{
		addElements(wrapper);
	}
	
	protected void loadMenu(String id)
	{
		loadMenuById(id);
	}

	protected void onLoaded()
	{
		// override
	}

	public void reload()
	{
		onLoaded();
	}

	public void clear()
	{
		onStop();
	}
	
	/**
	 * model and canvas are assigned before loading because element constructors receive
	 * getModel(). Unlike initFromId, this does not call onLoaded.
	 */
	public void init(XmlElement wrapper, ImageBufferManager model,
			SimulatorDrawingEngine canvas, LayoutManager layoutMgr)
	{
		this.model = model;
		this.canvas = canvas;
		layoutManager = layoutMgr;
		loadElements(wrapper);
	}
	
	public void initFromId(String id, ImageBufferManager model,
			SimulatorDrawingEngine canvas, LayoutManager layoutMgr)
	{
		this.model = model;
		this.canvas = canvas;
		layoutManager = layoutMgr;
		loadMenu(id);
		onLoaded();
	}

	/**
	 * Element names that match no known type are silently skipped.
	 */
	protected void addElements(XmlElement wrapper)
	{
		// Load a generic set of graphic elements.
		for (int i=0; i<wrapper.getChildCount(); i++)
			addUIElement(wrapper.getChild(i));
	}
	
	protected void loadMenuById(String id)
	{
		// Assigned before the loop because addUIElementFromKey compares each key against prefixes
		// built from menuId.
		menuId = id;
		ArrayList list = DiscMenuConfig.listMenuIdNames(menuId);
		for (int i = 0; i < list.size(); i++)
			addUIElementFromKey(list.get(i).toString());
	}

	/**
	 * Names are matched without regard to case. Any Throwable from a constructor is logged and
	 * only that element is dropped, so loading continues with the next child.
	 */
	protected void addUIElement(XmlElement elem)
	{
		try
		{
			if ("StaticIcon".equalsIgnoreCase(elem.getName()))
				icons.add(new StaticIcon(elem, getModel()));
			else if ("GraphicButton".equalsIgnoreCase(elem.getName()))
				buttons.add(new GraphicButton(elem, getModel()));
			else if ("TextField".equalsIgnoreCase(elem.getName()))
				textFields.add(new TextField(elem, getModel()));
		}
		catch (Throwable e)
		{
			logError("Menu.addUIElement(): " + e);
		}
	}

	protected void addUIElementFromKey(String key)
	{
		try
		{
			// startsWith is case-sensitive. The order of checks matters because the prefixes
			// overlap: "GraphicButtonProperties" is also the start of the V2 and V3 variants, so
			// the longer ones are tested first. For menuId main,
			// "menu.id.main.GraphicButtonPropertiesV2.ok" becomes a GraphicButton2 and not a
			// NavigableButton.
			if (key.startsWith("menu.id." + menuId + ".StaticIcon"))
			{
				if (key.startsWith("menu.id." + menuId +
						".StaticIconV2"))
					icons.add(new BitmapText(key, getModel()));
				else
					icons.add(new StaticIcon(key, getModel()));
			}
			else if (key.startsWith("menu.id." + menuId +
					".GraphicButton"))
			{
				if (key.startsWith("menu.id." + menuId +
						".GraphicButtonV3"))
					buttons.add(new TextButton(key, getModel()));
				else if (key.startsWith("menu.id." + menuId +
						".GraphicButtonPropertiesV3"))
					buttons.add(new CharacterNavigableButton(key,
							getModel()));
				else if (key.startsWith("menu.id." + menuId +
						".GraphicButtonPropertiesV2"))
					buttons.add(new GraphicButton2(key, getModel()));
				else if (key.startsWith("menu.id." + menuId +
						".GraphicButtonProperties"))
					buttons.add(new NavigableButton(key, getModel()));
				else
					buttons.add(new GraphicButton(key, getModel()));
			}
			else if (key.startsWith("menu.id." + menuId +
					".TextField"))
				textFields.add(new TextField(key, getModel()));
		}
		catch (Throwable e)
		{
			logError("Menu.addUIElement(): " + e);
		}
	}

	// getters&setters
	public ArrayList getIcons2()
	{
		return icons;
	}

	/**
	 * Returns the first icon whose elementId matches id ignoring case, or -1. id must be non-null,
	 * since equalsIgnoreCase is called on it.
	 */
	public int indexOfIconByName(String id)
	{
		for (int i = 0; i < icons.size(); i++)
			if (id.equalsIgnoreCase(((StaticIcon)icons.get(i)).elementId))
				return i;
		return -1; // Not found
	}
	
	public StaticIcon getIcon(int i)
	{
		// Only the upper bound is checked; a negative i reaches ArrayList.get and throws
		// IndexOutOfBoundsException.
		if (i < icons.size())
			return (StaticIcon)icons.get(i);
		return null;
	}

	public ArrayList getButtons()
	{
		return buttons;
	}

	public ArrayList getTextFields()
	{
		return textFields;
	}

	/**
	 * Returns null when no icon matches; several layout helpers below dereference the result
	 * directly.
	 */
	public StaticIcon findIconByName(String name)
	{
		for (int i = 0; i < icons.size(); i++)
			if (name.equalsIgnoreCase(((StaticIcon)icons.get(i)).elementId))
				return (StaticIcon)icons.get(i);
		return null;
	}

	public int iconIndexByName(String name)
	{
		for (int i = 0; i < icons.size(); i++)
			if (name.equalsIgnoreCase(((StaticIcon)icons.get(i)).elementId))
				return i;
		return -1;
	}

	public GraphicButton findButtonByName(String name)
	{
		for (int i = 0; i < buttons.size(); i++)
			if (name.equalsIgnoreCase(((GraphicButton)buttons.get(i)).elementId))
				return (GraphicButton)buttons.get(i);
		return null;
	}

	public int buttonIndexByName(String name)
	{
		for (int i = 0; i < buttons.size(); i++)
			if (name.equalsIgnoreCase(((GraphicButton)buttons.get(i)).elementId))
				return i;
		return -1;
	}

	public TextField findTextFieldByName(String name)
	{
		for (int i = 0; i < textFields.size(); i++)
			if (name.equalsIgnoreCase(((TextField)textFields.get(i)).id))
				return (TextField)textFields.get(i);
		return null;
	}

	public void renderAll()
	{
		try
		{
			Rectangle dirtyBounds = null;
			Graphics2D g = (Graphics2D)canvas.getBuffer().getGraphics();
			// Src replaces pixels rather than blending; elements such as DynamicIcon2 set their
			// own composite before drawing.
			g.setComposite(java.awt.AlphaComposite.Src);
			Rectangle origRg = g.getClipBounds();
        	if (clipRect != null)
        	{
        		g.setClip(clipRect);
        	}
			// Icons are painted first, then buttons, then text fields, so later lists are drawn
			// over earlier ones where they overlap.
			for (int i = 0; i < icons.size(); i++)
			{
				Rectangle r = null;
				if (isSuspended())
					r = ((StaticIcon)icons.get(i)).paint(g, true);
				else
					r = ((StaticIcon)icons.get(i)).paint(g, false);
				// dirtyBounds becomes the union of all returned rectangles; for example,
				// (0,0,10,10) and (20,5,10,10) give (0,0,30,15).
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < buttons.size(); i++)
			{
				Rectangle r =
					((GraphicButton)buttons.get(i)).paint(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < textFields.size(); i++)
			{
				Rectangle r =
					((TextField)textFields.get(i)).render(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			if (dirtyBounds != null)
			{
				canvas.markDirty(dirtyBounds);
			}
			g.setClip(origRg);
			g.dispose();
		}
		catch (Exception e)
		{
			logError("Menu.render(): " + e);
		}
	}
	
	public void refreshScreen()
	{
		canvas.paintScreen();
	}
	
	public void refresh()
	{
		// The flag is set back to true after every call, so setNeedsRedraw(false) skips exactly
		// one redraw.
		if (needsRedraw)
		{
			renderAll();
			refreshScreen();
		}
		setNeedsRedraw(true);
	}
	
	public void setNeedsRedraw(boolean b)
	{
		needsRedraw = b;
	}

	public void show()
	{
		// Elements are reset through applyValues and applyDefaults before the navigator is started
		// paused with this menu.
		setSuspended(true);
		setVisible(true);
		for (int i = 0; i < getIcons2().size(); i++)
			((StaticIcon)getIcons2().get(i)).applyValues();
		for (int i = 0; i < getButtons().size(); i++)
			((GraphicButton)getButtons().get(i)).applyValues();
		for (int i = 0; i < getTextFields().size(); i++)
			((TextField)getTextFields().get(i)).applyDefaults();
		navigator.setPaused(true);
		navigator.start(this);
	}

	/**
	 * Hides only buttons and text fields, not icons, then redraws and starts the navigator
	 * unpaused.
	 */
	public void hide()
	{
		if (subBar != null)
		{
			subBar.setSelected(false);
			subBar.setActivated(false);
		}
		setSuspended(true);
		setVisible(false);
		setRunning(false);
		for (int i = 0; i < getButtons().size(); i++)
			((GraphicButton)getButtons().get(i)).setVisible(false);
		for (int i = 0; i < getTextFields().size(); i++)
			((TextField)getTextFields().get(i)).setVisible(false);
		refresh();
		navigator.setPaused(false);
		navigator.start(this);
	}

	public synchronized void hideAndNotify(Object o)
	{
		hide();
		o.notify();
	}

	/**
	 * Unlike hide, this also hides icons but leaves suspended, the redraw and the navigator
	 * untouched.
	 */
	public void hideElements()
	{
		if (subBar != null)
		{
			subBar.setSelected(false);
			subBar.setActivated(false);
		}
		setVisible(false);
		setRunning(false);
		for (int i = 0; i < getIcons2().size(); i++)
			((StaticIcon)getIcons2().get(i)).setVisible(false);
		for (int i = 0; i < getButtons().size(); i++)
			((GraphicButton)getButtons().get(i)).setVisible(false);
		for (int i = 0; i < getTextFields().size(); i++)
			((TextField)getTextFields().get(i)).setVisible(false);
	}

	/**
	 * Makes every element visible at once, without applyValues or the navigator.
	 */
	public void instantShow()
	{
		com.telvevel.debug.DebugLog.log("Menu.instantShow()");
		setVisible(true);
		for (int i = 0; i < getIcons2().size(); i++)
			((StaticIcon)getIcons2().get(i)).setVisible(true);
		for (int i = 0; i < getButtons().size(); i++)
			((GraphicButton)getButtons().get(i)).setVisible(true);
		for (int i = 0; i < getTextFields().size(); i++)
			((TextField)getTextFields().get(i)).setVisible(true);
	}

	// abstract methods
	public abstract void buildLayout();
	public abstract void onStart();
	public abstract void onStop();
	
	/**
	 * Default hooks return -1, which the key handlers pass back to their caller unchanged.
	 */
	public int onSelect()
	{
		// override
		return -1;
	}
	
	public int onMove(int keyCode)
	{
		// override
		return -1;
	}
	
	public int onFocusChange(int curIdx, boolean newIdx)
	{
		// override
		return -1;
	}
	
	public void setSuspended(boolean b)
	{
		suspended = b;
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	public boolean isVisible2()
	{
		return visible;
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	public synchronized boolean isRunning()
	{
		return running;
	}
	
	public synchronized void setRunning(boolean b)
	{
		running = b;
	}
	
	public void onRefresh()
	{
		// override
	}

	// Wraps prev + increment into the range [0, size).
	protected int wrapIndex(int prev, int increment, int size)
	{
		int next = prev + increment;
		if (prev + increment >= size)
			next = prev + increment - size;
		if (prev + increment < 0)
			next = size + (prev + increment);
		com.telvevel.debug.DebugLog.log("prev: " + prev + " next: " + next);
		return next;
	}
	
	/**
	 * Same arithmetic as wrapIndex; only the log line differs, as it names c.
	 */
	protected int wrapIndexFor(StaticIcon c, int prev, int increment,
			int size)
	{
		int next = prev + increment;
		if (prev + increment >= size)
			next = prev + increment - size;
		if (prev + increment < 0)
			next = size + (prev + increment);
		com.telvevel.debug.DebugLog.log(c.getElementId() + ": prev: " + prev +
				" next: " + next);
		return next;
		
	}
	
	public void applyBounds(StaticIcon c, Rectangle r)
	{
		c.setPosX(r.x);
		c.setPosY(r.y);
		c.setWidth(r.width);
		c.setHeight(r.height);
	}
	
	/**
	 * Enter and the four arrow keys return the hook's result after its sound plays. Code 461 calls
	 * hide and then returns -1, as does every other code.
	 */
	public int handleUserEvent(UserEvent event)
	{
		// Ignore events if the menu is suspended
		if (isSuspended())
			return -1;

		// Specific event
		switch (event.getCode())
		{
		case KeyEvent.VK_ENTER:
			int result = onSelect();
			if (keySoundEnabled)
				SoundManager.playActivate();
			keySoundEnabled = true;
			return result;
		case 461:
			hide();
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			result = onMove(event.getCode());
			if (keySoundEnabled)
				SoundManager.playSelect();
			keySoundEnabled = true;
			return result;			
		}
		
		return -1;
	}

	public int handleOtherEvent(UserEvent event)
	{
		return -1;
	}
	
	/**
	 * Same dispatch as handleUserEvent, for a raw key code.
	 */
	public int handleKeyCode(int keyCode)
	{
		// Ignore events if the menu is suspended
		if (isSuspended())
			return -1;

		// Specific event
		switch (keyCode)
		{
		case KeyEvent.VK_ENTER:
			int result = onSelect();
                        if (keySoundEnabled)
                            SoundManager.playActivate();
            keySoundEnabled = true;
			return result;
		case 461:
			hide();
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_DOWN:
			result = onMove(keyCode);
			if (keySoundEnabled)
				SoundManager.playSelect();
			keySoundEnabled = true;
			return result;			
		}
		
		return -1;
	}

	public void hideSubBar()
	{
		// Safe to call when no navigator is set; it stops the navigator only if it is running.
		if (navigator != null && navigator.isRunning())
			navigator.stop();
	}

	public SimulatorDrawingEngine getCanvas()
	{
		return canvas;
	}
	
	public Image getSnapshot()
	{
		if (cachedImage == null)
		{
			// Rendered once at 1920x1080; later calls return the cached image even after elements
			// change.
			cachedImage =
				GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice()
				.getDefaultConfiguration()
				.createCompatibleImage(1920, 1080);
			Graphics2D g = (Graphics2D)cachedImage.getGraphics();
			g.setComposite(java.awt.AlphaComposite.Src);
			g.setColor(new Color(0, 0, 0, 0));
			renderSnapshot(g);
			g.dispose();
		}
		return cachedImage;
	}

	/**
	 * w and h take effect only if no image is cached yet. The content is drawn relative to the
	 * icon named SubBar; if there is none, renderSnapshotAt logs the error and nothing is drawn.
	 */
	public Image createImage(int w, int h)
	{
		if (cachedImage == null)
		{
			cachedImage =
				GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice()
				.getDefaultConfiguration()
				.createCompatibleImage(w, h);
			Graphics2D g = (Graphics2D)cachedImage.getGraphics();
			g.setComposite(java.awt.AlphaComposite.Src);
			g.setColor(new Color(0, 0, 0, 0));
			renderSnapshotAt(g, findIconByName("SubBar"));
			g.dispose();
		}
		return cachedImage;
	}

	/**
	 * Draws on a copy made by create(), so the caller's Graphics2D keeps its clip and composite
	 * and is not disposed. It still marks the canvas dirty with the bounds it painted.
	 */
	public void renderSnapshot(Graphics2D canvasGraphics)
	{
		try
		{
			Rectangle dirtyBounds = null;
			Graphics2D g = (Graphics2D)canvasGraphics.create();
			g.setComposite(java.awt.AlphaComposite.Src);
			Rectangle origRg = g.getClipBounds();
        	if (clipRect != null)
        	{
        		g.setClip(clipRect);
        	}
			for (int i = 0; i < icons.size(); i++)
			{
				Rectangle r = null;
				((StaticIcon)icons.get(0)).setVisible(true);
				if (isSuspended())
					r = ((StaticIcon)icons.get(i)).paint(g, true);
				else
					r = ((StaticIcon)icons.get(i)).paint(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < buttons.size(); i++)
			{
				Rectangle r =
					((GraphicButton)buttons.get(i)).paint(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < textFields.size(); i++)
			{
				Rectangle r =
					((TextField)textFields.get(i)).render(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			if (dirtyBounds != null)
			{
				canvas.markDirty(dirtyBounds);
			}
			g.setClip(origRg);
			g.dispose();
		}
		catch (Exception e)
		{
			logError("Menu.renderSnapshot(): " + e);
		}
	}
	
	/**
	 * Shifts each icon and button by the navbar's position so that the navbar's top-left lands at
	 * (0,0), paints it, and then restores the original position. For example, with the navbar at
	 * (100,900), a button at (150,920) is drawn at (50,20). Text fields are painted at their own
	 * coordinates.
	 */
	public void renderSnapshotAt(Graphics2D canvasGraphics,
			StaticIcon navbar)
	{
		try
		{
			Rectangle dirtyBounds = null;
			Graphics2D g = (Graphics2D)canvasGraphics.create();
			g.setComposite(java.awt.AlphaComposite.Src);
			Rectangle origRg = g.getClipBounds();
        	if (clipRect != null)
        	{
        		g.setClip(clipRect);
        	}
        	
			// Read once before the loops, so shifting the navbar itself (it is one of the icons)
			// does not change the offset used for later elements.
			int navX = navbar.posX;
			int navY = navbar.posY;
			for (int i = 0; i < icons.size(); i++)
			{
				Rectangle r = null;
				((StaticIcon)icons.get(0)).setVisible(true);
				int x = ((StaticIcon)icons.get(i)).getPosX();
				((StaticIcon)icons.get(i)).setPosX(x - navX);
				int y = ((StaticIcon)icons.get(i)).getPosY();
				((StaticIcon)icons.get(i)).setPosY(y - navY);
				if (isSuspended())
					r = ((StaticIcon)icons.get(i)).paint(g, true);
				else
					r = ((StaticIcon)icons.get(i)).paint(g, false);
				((StaticIcon)icons.get(i)).setPosX(x);
				((StaticIcon)icons.get(i)).setPosY(y);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < buttons.size(); i++)
			{
				int x = ((GraphicButton)buttons.get(i)).getPosX();
				((GraphicButton)buttons.get(i))
						.setPosX(x - navX);
				int y = ((GraphicButton)buttons.get(i)).getPosY();
				((GraphicButton)buttons.get(i))
						.setPosY(y - navY);
				Rectangle r =
					((GraphicButton)buttons.get(i)).paint(g, false);
				((GraphicButton)buttons.get(i)).setPosX(x);
				((GraphicButton)buttons.get(i)).setPosY(y);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			for (int i = 0; i < textFields.size(); i++)
			{
				Rectangle r =
					((TextField)textFields.get(i)).render(g, false);
				if (r != null)
					if (dirtyBounds == null)
						dirtyBounds = r;
					else
						dirtyBounds.add(r);
			}
			if (dirtyBounds != null)
			{
				canvas.markDirty(dirtyBounds);
			}
			g.setClip(origRg);
			g.dispose();
		}
		catch (Exception e)
		{
			logError("Menu.renderSnapshot(): " + e);
		}
	}
		
    protected ImageBufferManager getModel()
    {
        return model;
    }

    protected void logError(String message)
    {
		com.telvevel.debug.DebugLog.log(message);
    }
    
    public void onInit()
    {
    	// Override
    }
    
    public void onDestroy()
    {
    	// Override
    }
    
	/**
	 * Centers the element horizontally within the NavBar icon by setting its start x. For example,
	 * a NavBar at x 100 with width 600 and an element of width 200 give 100 + (600 - 200) / 2 =
	 * 300. Both icons must exist, or a NullPointerException is thrown.
	 */
	protected void centerVertically(StaticIcon toCenter)
	{
		int parentW = findIconByName("NavBar" + navBarSuffix).getWidth();
		int parentX = findIconByName("NavBar" + navBarSuffix).getPosX();
		int toCenterW = findIconByName(toCenter.getElementId()).getWidth();
		int x = (parentW - toCenterW) / 2;
		x += parentX;
		findIconByName(toCenter.getElementId()).setStartX(x);
	}
	
	protected void setSelectBounds(int y)
	{
		findIconByName("SelectTop").selectY(y);
		findIconByName("SelectBottom").selectY(y);
	}

	/**
	 * For each button index i, SelectTop gets slot i at selectionLineSpace above the button and
	 * SelectBottom gets slot i at that distance below it. For example, a button at y 400 with
	 * height 50 and a spacing of 5 gives 395 and 455.
	 */
	protected void layoutSelectionBounds()
	{
		int y = 0;
    	for (int i=0; i<getButtons().size(); i++)
    	{
    		y = ((GraphicButton)getButtons().get(i)).getPosY() -
				DiscMenuConfig.selectionLineSpace;
			findIconByName("SelectTop").setYValue(y, i);
    		
    		y = ((GraphicButton)getButtons().get(i)).getPosY() +
    			((GraphicButton)getButtons().get(i)).getHeight() +
				DiscMenuConfig.selectionLineSpace;
    		findIconByName("SelectBottom").setYValue(y, i);
    	}
	}
	
	/**
	 * Same as layoutSelectionBounds, but with a caller-given gap instead of the configured
	 * spacing.
	 */
	protected void layoutSelectionWithGap(int gap)
	{
		int y = 0;
    	for (int i=0; i<getButtons().size(); i++)
    	{
    		y = ((GraphicButton)getButtons().get(i)).getPosY() - gap;
			findIconByName("SelectTop").setYValue(y, i);
    		
    		y = ((GraphicButton)getButtons().get(i)).getPosY() +
    			((GraphicButton)getButtons().get(i)).getHeight() + gap;
    		findIconByName("SelectBottom").setYValue(y, i);
    	}
	}
	
	/**
	 * newIdx is applied after the removal, so moving index 0 to 2 in [A,B,C] gives [B,C,A].
	 */
	protected void moveButton(int oldIdx, int newIdx)
	{
		GraphicButton h =
			(GraphicButton)getButtons().get(oldIdx);
		getButtons().remove(oldIdx);
		getButtons().add(newIdx, h);
	}
	
    public void setSelectedIndex(int idx)
    {
    	selectedIndex = idx;
    }
	
    public String getMenuId()
    {
    	return menuId;
    }
    
    /**
     * Values are copied, so later changes to the argument do not affect clipping.
     */
    protected void setClipRect(Rectangle rectangle)
    {
    	if (clipRect == null)
    		clipRect = new Rectangle(0,0,0,0);
    	clipRect.x = rectangle.x;
    	clipRect.y = rectangle.y;
    	clipRect.width = rectangle.width;
    	clipRect.height = rectangle.height;
    }
    
    protected void setClipRectBounds(int x, int y, int w, int h)
    {
    	if (clipRect == null)
    		clipRect = new Rectangle(0,0,0,0);
    	clipRect.x = x;
    	clipRect.y = y;
    	clipRect.width = w;
    	clipRect.height = h;
    }
    
    public void onClose()
    {
    	// override
    }
}
