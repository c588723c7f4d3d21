/*
 * An icon element whose position, size and alpha come either from constructor arguments or from
 * the attributes of an XML element, and whose selected and active flags choose among image
 * variants by file suffix. The XML constructor applies attributes in document order, so a later
 * attribute overrides fields an earlier one set; x followed by startX changes posX and startX but
 * leaves endX. paint draws image2 from the first constructor, while the state setters change the
 * inherited image field. Both constructors leave the icon hidden.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

import com.telvevel.media.MiscUtility;
import com.telvevel.media.XmlElement;
import com.telvevel.debug.DebugLog;

public class DynamicIcon extends StaticIcon {
    /**
     * Image passed to the first constructor; paint draws this one.
     */
    private Image image2 = null;
	protected static final String NORMAL_SUFFIX = "_N";
	protected static final String SELECTED_SUFFIX = "_S";
	protected static final String ACTIVE_SUFFIX = "_A";
	
	private boolean selected = false;
	private boolean active = false;

	/**
	 * The icon starts hidden, so the caller must make it visible before paint draws anything.
	 */
	public DynamicIcon(Image image, int x, int y, int width, int height, String id) {
		try {
            this.image2 = image;
			this.elementId = id;
			posX = x;
			posY = y;
			this.width = width;
			this.height = height;
			this.startX = posX;
			this.startY = posY;
			this.startWidth = this.width;
			this.startHeight = this.height;
			endX = posX;
			endY = posY;
			setVisible(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each attribute goes through applyAttribute in turn, in the order the XML element lists them.
	 */
	public DynamicIcon(XmlElement x) {
		Vector v = x.attributes.list;
		for (int i = 0; i < v.size(); i++) {
			applyAttribute((XmlElement.Attributes.Attribute) v.get(i));
		}
		setVisible(false);
	}

	protected void applyAttribute(XmlElement.Attributes.Attribute a) {
		try {
			String name = a.name;
			if ("id".equalsIgnoreCase(name)) {
				this.elementId = a.value;
			} else if ("src".equalsIgnoreCase(name)) {
				this.source = a.value;
				loadImage(this.source);
			} else if ("x".equalsIgnoreCase(name)) {
				// A comma-separated list is kept whole in xValues, and its first value becomes the
				// current, start and end position. "10,50" sets posX to 10 with xValues {10, 50}.
				// The y, width and height keys follow the same pattern.
				String[] list = MiscUtility.splitString(a.value, ",");
				this.xValues = new int[list.length];
				for (int i = 0; i < this.xValues.length; i++) {
					this.xValues[i] = Integer.parseInt(list[i]);
				}
				this.posX = this.xValues[0];
				this.startX = this.posX;
				this.endX = this.posX;
			} else if ("y".equalsIgnoreCase(name)) {
				String[] list = MiscUtility.splitString(a.value, ",");
				this.yValues = new int[list.length];
				for (int i = 0; i < this.yValues.length; i++) {
					this.yValues[i] = Integer.parseInt(list[i]);
				}
				this.posY = this.yValues[0];
				this.startY = this.posY;
				this.endY = this.posY;
			} else if ("width".equalsIgnoreCase(name)) {
				String[] list = MiscUtility.splitString(a.value, ",");
				this.widthValues = new int[list.length];
				for (int i = 0; i < this.widthValues.length; i++) {
					this.widthValues[i] = Integer.parseInt(list[i]);
				}
				this.width = this.widthValues[0];
				this.startWidth = this.width;
				this.endWidth = this.width;
			} else if ("height".equalsIgnoreCase(name)) {
				String[] list = MiscUtility.splitString(a.value, ",");
				this.heightValues = new int[list.length];
				for (int i = 0; i < this.heightValues.length; i++) {
					this.heightValues[i] = Integer.parseInt(list[i]);
				}
				this.height = this.heightValues[0];
				this.startHeight = this.height;
				this.endHeight = this.height;
			} else if ("alpha".equalsIgnoreCase(name)) {
				// alpha sets both the start and end value. startA or endA appearing later override
				// one side.
				this.startAlpha = Integer.parseInt(a.value);
				this.endAlpha = Integer.parseInt(a.value);
			} else if ("startX".equalsIgnoreCase(name)) {
				this.startX = Integer.parseInt(a.value);
				this.posX = this.startX;
			} else if ("startY".equalsIgnoreCase(name)) {
				this.startY = Integer.parseInt(a.value);
				this.posY = this.startY;
			} else if ("endX".equalsIgnoreCase(name)) {
				this.endX = Integer.parseInt(a.value);
			} else if ("endY".equalsIgnoreCase(name)) {
				this.endY = Integer.parseInt(a.value);
			} else if ("startW".equalsIgnoreCase(name)) {
				this.startWidth = Integer.parseInt(a.value);
				this.width = this.startWidth;
			} else if ("startH".equalsIgnoreCase(name)) {
				this.startHeight = Integer.parseInt(a.value);
				this.height = this.startHeight;
			} else if ("endW".equalsIgnoreCase(name)) {
				this.endWidth = Integer.parseInt(a.value);
			} else if ("endH".equalsIgnoreCase(name)) {
				this.endHeight = Integer.parseInt(a.value);
			} else if ("startA".equalsIgnoreCase(name)) {
				this.startAlpha = Integer.parseInt(a.value);
			} else if ("endA".equalsIgnoreCase(name)) {
				this.endAlpha = Integer.parseInt(a.value);
			}

		} catch (Throwable t) {
			// A parse failure is logged and skips only this attribute, and the constructor carries
			// on with the rest.
			DebugLog.log(this.getClass().getName() + ".setField(): " + t);
		}
	}

	// Picks the image variant that matches the current active/selected state
	private void updateStateImage() {
		// Active takes priority over selected. The normal variant falls back to the selected image
		// when findItem gives null; a source of "play" tries play_N, then play_S, each with
		// PNG_EXTENSION appended.
		if (isActive()) {
			this.image = imageLoader.findItem(this.source + ACTIVE_SUFFIX + PNG_EXTENSION);
		} else if (isSelected()) {
			this.image = imageLoader.findItem(this.source + SELECTED_SUFFIX + PNG_EXTENSION);
		} else {
			this.image = imageLoader.findItem(this.source + NORMAL_SUFFIX + PNG_EXTENSION);
			if (this.image == null) {
				this.image = imageLoader.findItem(this.source + SELECTED_SUFFIX + PNG_EXTENSION);
			}
		}
	}

	/**
	 * Each setter stores its flag and chooses the image again at once. The result depends only on
	 * both flags, not on the order of setActive and setSelected calls.
	 */
	public void setSelected(boolean selectState) {
		selected = selectState;
		updateStateImage();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setActive(boolean activeState) {
		active = activeState;
		updateStateImage();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * When the icon is visible and touches the clip, draws image2 scaled to the current size, with
	 * the clip narrowed to the icon and restored afterwards. Returns the drawn rectangle, or null.
	 */
	public Rectangle paint(Graphics2D g, boolean render) {

		if (isVisible()) {
			Rectangle dirty = new Rectangle(posX, posY, width, height);
			Rectangle clip = g.getClipBounds();
			if ((clip == null) || (dirty.intersects(clip)) || (clip.contains(dirty))) {
				try {
                    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
					g.setClip(dirty);
					drawIcon(g, image2, posX, posY, width, height, null);
					g.setClip(clip);
					return new Rectangle(posX, posY, width, height);
				} catch (Exception ex) {
					DebugLog.log("DynamicIcon.render(): " + getElementId() + " - " + ex);
				}
			}
		} 
		return null;
	}

	protected void drawIcon(Graphics2D g, Image image, int x, int y, int width, int height, ImageObserver io) {
        try {
            g.drawImage(image, x, y, width, height, io);
        } catch (Exception ex){
            ex.printStackTrace();
        }
	}
	
	/**
	 * Returns null for every DynamicIcon; getImage2 gives the image that paint draws.
	 */
	public ImageRegion getImage() {
		return null;
	}
    public Image getImage2() { return image2; }

}
