/*
 * Describes a rectangular image on a menu: its position, size and opacity, each with a start value
 * and an end value, plus an image region fetched from an ImageBufferManager by name with .png
 * appended. Values come either from an XML element's attributes, applied one at a time in document
 * order, or from menu properties that share a prefix ending before .name. Each load path leaves
 * the icon hidden, so a caller must call setVisible(true) before paint or paintAt will draw.
 * applyValues and applyEndState snap the current fields to the start set or the end set. Painting
 * clips to the icon's rectangle and blends with the current opacity.
 */
package com.telvevel.ui;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.XmlElement;
import com.telvevel.debug.DebugLog;
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

public class StaticIcon {
	protected final static String PNG_EXTENSION = ".png";

	protected ImageBufferManager imageLoader = null;
	protected int posX;
	protected int posY;
	protected int width;
	protected int height;

	/**
	 * A fraction from 0 to 1, derived from a 0 to 100 alpha by setOpacity. After an XML load it
	 * stays 0 until setOpacity, applyValues or applyEndState runs.
	 */
	protected float opacity;
	/**
	 * These arrays hold every comma-separated value given for the axis or size. Index 0 also seeds
	 * the current, start and end value, and selectY picks among the y entries.
	 */
	protected int[] xValues;
	protected int[] yValues;
	protected int[] widthValues;
	protected int[] heightValues;
	
	
	protected String elementId = null;
	protected String source = null;

	protected int startX;
	protected int startY;
	protected int endX;
	protected int endY;
	protected int startWidth;
	protected int startHeight;
	protected int endWidth;
	protected int endHeight;
	protected int startAlpha = 100;// default is opaque
	protected int endAlpha = 100;// default is opaque

	protected boolean visible;

	/**
	 * Null until loadImage finds a region. drawImage skips a null region, so nothing is drawn.
	 */
	protected ImageRegion image = null;

	public StaticIcon() {
	}

	public StaticIcon(XmlElement iconElement) {
		loadFromElement(iconElement);
	}

	public StaticIcon(XmlElement iconElement, ImageBufferManager imageBufferMan) {
		loadFromElementWithLoader(iconElement, imageBufferMan);
	}

	/**
	 * The loader is stored first because initFromName ends in loadImage, which needs it.
	 */
	protected void setup(String propertyName, ImageBufferManager iconLoader) {
		imageLoader = iconLoader;
		initFromName(propertyName);
	}

	public StaticIcon(String propertyName, ImageBufferManager iconLoader) {
		setup(propertyName, iconLoader);
	}

	protected void initFromName(String propertyName) {
		loadFromProperties(propertyName);
		setVisible(false);
	}

	/**
	 * Attributes apply in list order, so a later one wins. For example, x="10" after startX="5"
	 * leaves startX and posX at 10. startX="5" after x="10" moves the start and posX to 5 but
	 * keeps endX at 10.
	 */
	protected void loadFromElement(XmlElement iconElement) {
		XmlElement.Attributes.Attribute nextAttribute = null;
		// get values from xml menu description:
		Vector nodes = iconElement.attributes.list;
		for (int i = 0; i < nodes.size(); i++) {
			nextAttribute = (XmlElement.Attributes.Attribute) nodes.get(i);
			applyAttribute(nextAttribute);
		}// end for next
		setVisible(false);
	}

	protected void loadFromElementWithLoader(XmlElement iconElement,
			ImageBufferManager iconLoader) {
		// The loader must be in place before the loop, because a src attribute calls loadImage
		// during it.
		imageLoader = iconLoader;
		loadFromElement(iconElement);

	}

	protected void applyAttribute(XmlElement.Attributes.Attribute nextAttr) {
		// Any failure, such as a non-numeric value, is logged and drops only this attribute. The
		// loop in loadFromElement goes on with the next one.
		try {

			String name = nextAttr.name;

			// identify attributes:
			if ("id".equalsIgnoreCase(name))
				elementId = nextAttr.value;
			else if ("src".equalsIgnoreCase(name)) {
				source = nextAttr.value;
				loadImage(source);
			}
			else if ("x".equalsIgnoreCase(name)) {
				// For example, x="10,40,70" gives xValues {10,40,70} and sets posX, startX and
				// endX to 10.
				String[] xTokens = MiscUtility.splitString(nextAttr.value, ",");
				xValues = new int[xTokens.length];
				for (int i = 0; i < xValues.length; i++) {
					xValues[i] = Integer.parseInt(xTokens[i]);
				}
				posX = xValues[0];
				startX = posX;
				endX = posX;
			} else if ("y".equalsIgnoreCase(name)) {
				String[] yTokens = MiscUtility.splitString(nextAttr.value, ",");
				yValues = new int[yTokens.length];
				for (int i = 0; i < yValues.length; i++) {
					yValues[i] = Integer.parseInt(yTokens[i]);
				}
				posY = yValues[0];
				startY = posY;
				endY = posY;
			} else if ("width".equalsIgnoreCase(name)) {
				String[] widthTokens = MiscUtility.splitString(nextAttr.value,
						",");

				widthValues = new int[widthTokens.length];
				for (int i = 0; i < widthValues.length; i++) {
					widthValues[i] = Integer.parseInt(widthTokens[i]);
				}
				width = widthValues[0];
				startWidth = width;
				endWidth = width;
			} else if ("height".equalsIgnoreCase(name)) {
				String[] heightTokens = MiscUtility.splitString(nextAttr.value,
						",");
				heightValues = new int[heightTokens.length];
				for (int i = 0; i < heightTokens.length; i++) {
					heightValues[i] = Integer.parseInt(heightTokens[i]);
				}
				height = heightValues[0];
				startHeight = height;
				endHeight = height;
			} else if ("alpha".equalsIgnoreCase(name)) {
				// alpha is a percentage. Unlike the properties path, this branch does not change
				// opacity.
				startAlpha = Integer.parseInt(nextAttr.value);
				endAlpha = Integer.parseInt(nextAttr.value);
			} else if ("startX".equalsIgnoreCase(name)) {
				startX = Integer.parseInt(nextAttr.value);
				posX = startX;
			} else if ("startY".equalsIgnoreCase(name)) {
				startY = Integer.parseInt(nextAttr.value);
				posY = startY;
			} else if ("endX".equalsIgnoreCase(name))
				endX = Integer.parseInt(nextAttr.value);
			else if ("endY".equalsIgnoreCase(name))
				endY = Integer.parseInt(nextAttr.value);
			else if ("startW".equalsIgnoreCase(name)) {
				startWidth = Integer.parseInt(nextAttr.value);
				width = startWidth;
			} else if ("startH".equalsIgnoreCase(name)) {
				startHeight = Integer.parseInt(nextAttr.value);
				height = startHeight;
			} else if ("endW".equalsIgnoreCase(name))
				endWidth = Integer.parseInt(nextAttr.value);
			else if ("endH".equalsIgnoreCase(name))
				endHeight = Integer.parseInt(nextAttr.value);
			else if ("startA".equalsIgnoreCase(name))
				startAlpha = Integer.parseInt(nextAttr.value);
			else if ("endA".equalsIgnoreCase(name))
				endAlpha = Integer.parseInt(nextAttr.value);

		} catch (Throwable t) {
			DebugLog.log(getClass().getName() + ".setField(): " + t);
		}// end try/catch

	}

	protected void loadFromProperties(String propertyName) {
		String[] divS = null;
		try {

			// prefix of the property keys:
			String baseName = propertyName.substring(0,
					propertyName.indexOf(".name"));

			// identify attributes using above prefix:
			elementId = DiscMenuConfig.getMenuProperty(new StringBuffer()
					.append(baseName).append(".name").toString());
			source = DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".source").toString());
			String xTemp = DiscMenuConfig.getMenuProperty(new StringBuffer()
					.append(baseName).append(".x").toString());
			divS = MiscUtility.splitString(xTemp, ",");
			xValues = new int[divS.length];
			for (int i = 0; i < xValues.length; i++) {
				xValues[i] = Integer.parseInt(divS[i]);
			}
			posX = xValues[0];
			startX = posX;
			endX = posX;

			xTemp = DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".y").toString());
			divS = MiscUtility.splitString(xTemp, ",");
			yValues = new int[divS.length];
			for (int i = 0; i < yValues.length; i++) {
				yValues[i] = Integer.parseInt(divS[i]);
			}
			posY = yValues[0];
			startY = posY;
			endY = posY;

			xTemp = DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".width").toString());
			divS = MiscUtility.splitString(xTemp, ",");

			widthValues= new int[divS.length];
			for (int i = 0; i < widthValues.length; i++) {
				widthValues[i] = Integer.parseInt(divS[i]);
			}
			width = widthValues[0];
			startWidth = width;
			endWidth = width;

			xTemp = DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".height").toString());
			divS = MiscUtility.splitString(xTemp, ",");
			heightValues = new int[divS.length];
			for (int i = 0; i < heightValues.length; i++) {
				heightValues[i] = Integer.parseInt(divS[i]);
			}
			height = heightValues[0];
			startHeight = height;
			endHeight = height;

			// .alpha is optional. Without it both alphas keep their default of 100 and opacity is
			// not set here.
			if (DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".alpha").toString()) != null) {
				startAlpha = Integer.parseInt(DiscMenuConfig
						.getMenuProperty(new StringBuffer().append(baseName)
								.append(".alpha").toString()));
				endAlpha = startAlpha;
				setOpacity(startAlpha);
			}

			// The .source value is read again and passed to loadImage, which appends .png.
			loadImage(DiscMenuConfig.getMenuProperty(new StringBuffer().append(
					baseName).append(".source").toString()));

		} catch (Throwable t) {
			DebugLog.log(getClass().getName() + ".setField(): " + t);
			DebugLog.log("args: " + divS[0]);
			t.printStackTrace();
		}// end try/catch

	}

	public void loadImage(String imageName) {
		try {
			// loadImage occurs on properties based
			// setup or attribute driven setup:
			if (imageLoader != null) {
				image = imageLoader.findItem(new StringBuffer().append(
						imageName).append(PNG_EXTENSION).toString());
			}// end if we can load the image
		} catch (Exception e) {
			DebugLog.log("setupImageMaps");
			e.printStackTrace();
		}// end try/catch
	}

	/**
	 * Resets the current fields to the start set and converts startAlpha to opacity; for example,
	 * startAlpha 50 gives opacity 0.5.
	 */
	public void applyValues() {
		setPosX(startX);
		setPosY(startY);
		setWidth(startWidth);
		setHeight(startHeight);
		setOpacity(startAlpha);
	}// public void applyValues()

	public void setVisible(boolean state) {
		visible = state;
	}// END public void setVisible(boolean state)

	public boolean isVisible() {
		return (visible);
	}// END public boolean isVisible()

	/**
	 * Also overwrites xValues[0], so xValues must already exist from an x value. endX is left
	 * unchanged.
	 */
	public void setStartX(int n) {
		startX = n;
		posX = n;
		xValues[0] = n;
	}// END public void setStartX(int n)

	public void setStartY(int n) {
		startY = n;
		posY = n;
		yValues[0] = n;
	}// END public void setStartY(int n)

	public void setYValue(int value, int index) {
		this.yValues[index] = value;
	}

	public void setPosX(int n) {
		posX = n;
	}// END public void setPosX(int n)

	public int getWidth() {
		return (width);
	}// END public int getWidth()

	public int getHeight() {
		return (height);
	}// END public int getHeight()

	public int getPosX() {
		return (posX);
	}// END public int getPosX()

	public int getPosY() {
		return (posY);
	}// END public int getPosY()

	/**
	 * An index past the end falls back to the first value: with yValues {100,140}, index 5 returns
	 * 100. A negative index throws.
	 */
	public int getYValue(int i) {
		if (i < yValues.length)
			return yValues[i];
		else
			return yValues[0];
	}// END public int getYValue(int i)

	public int getYCount() {
		return (yValues.length);
	}// END public int getYCount()

	public void setPosY(int n) {
		posY = n;
	}// END public void setPosY(int n)

	/**
	 * Unlike getYValue there is no fallback, so index must lie in 0..getYCount()-1. With yValues
	 * {100,140,180}, index 2 moves posY to 180.
	 */
	public void selectY(int index) {
		posY = yValues[index];
	}// END public void selectY(int index)

	public void setWidth(int n) {
		width = n;
	}// END public void setWidth(int n)

	public void setHeight(int n) {
		height = n;
	}// END public void setHeight(int n)

	public void setOpacity(int n) {
		// Converts a percent to a fraction, so 75 gives 0.75. paint passes this value to
		// AlphaComposite, which rejects values outside 0 to 1; that exception is caught and the
		// draw is skipped.
		float adjusted = n / 100F;
		opacity = adjusted;
	}// END public void setOpacity(int n)

	/**
	 * Reports the configured start alpha, not the current opacity.
	 */
	public int getAlpha() {
		return (startAlpha);
	}// END public int getAlpha()

	/**
	 * Unknown names return -1, which a caller cannot tell apart from a stored value of -1.
	 */
	public int getAttribute(String name) {
		if ("startX".equalsIgnoreCase(name))
			return (startX);
		else if ("startY".equalsIgnoreCase(name))
			return (startY);
		else if ("endX".equalsIgnoreCase(name))
			return (endX);
		else if ("endY".equalsIgnoreCase(name))
			return (endY);
		else if ("startW".equalsIgnoreCase(name))
			return (startWidth);
		else if ("startH".equalsIgnoreCase(name))
			return (startHeight);
		else if ("endW".equalsIgnoreCase(name))
			return (endWidth);
		else if ("endH".equalsIgnoreCase(name))
			return (endHeight);
		else if ("startA".equalsIgnoreCase(name))
			return (startAlpha);
		else if ("endA".equalsIgnoreCase(name))
			return (endAlpha);
		else if ("width".equalsIgnoreCase(name))
			return (width);
		else if ("height".equalsIgnoreCase(name))
			return (height);
		else
			return (-1);
	}// END public int getAttribute(String name)

	/**
	 * Jumps straight to the end set; for example, endAlpha 100 gives opacity 1.
	 */
	public void applyEndState() {
		posX = endX;
		posY = endY;
		width = endWidth;
		height = endHeight;
		opacity = endAlpha / 100F;
	}

	/**
	 * Returns null while the icon is hidden.
	 */
	public java.awt.Rectangle getVisibleBounds() {
		if (isVisible() == true)
			return (new Rectangle(posX, posY, width, height));
		else
			return (null);
	}

	public java.awt.Rectangle getBounds(boolean visibleOnly) {
		return (new Rectangle(posX, posY, width, height));
	}

	public void setBounds(Rectangle r) {
		posX = r.x;
		posY = r.y;
		width = r.width;
		height = r.height;
	}// END public void setBounds(Rectangle r)

	public Rectangle paint(Graphics2D g, boolean haveTransForms) {

		if (isVisible() == true) {
			// StaticIcon to render:
			Rectangle compRect = new Rectangle(posX, posY, width, height);
			Rectangle clippingRect = g.getClipBounds();
			// skip when outside the current clip:
			if (clippingRect != null) {
				// Returns null when the icon lies wholly outside the current clip, so nothing is
				// drawn and no area is reported.
				if (compRect.intersects(clippingRect) == false
						&& (clippingRect.contains(compRect)) == false) {
					return (null);
				}// end rect intersections
			}// end clipping rect specified
			try {
				// The composite stays set on g after the draw, so anything painted later with the
				// same g uses this opacity unless it sets its own.
				Composite comp = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, opacity);
				g.setComposite(comp);
				// Clipping to the icon's rectangle keeps the scaled image inside it. drawImage
				// reads this clip, and the previous clip is restored afterwards.
				g.setClip(compRect);

				drawImage(g, image, posX, posY, width, height, null);

				g.setClip(clippingRect);

				// Reports the area just painted. Every path that draws nothing returns null.
				return (new Rectangle(posX, posY, width, height));
			} catch (Exception e) {
				DebugLog
						.log("StaticIcon.render(): " + getElementId() + " - "
								+ e);
				DebugLog.log("StaticIcon image source = " + source);
				return (null);
			}
		}// end if the static icon is visible
		else
			return (null);

	}

	public Rectangle paintAt(Graphics2D g, int selectedX, int selectedY,
			int height, int width) {
		if (isVisible() == true) {
			// StaticIcon to render, sized by the icon's own width and height:
			Rectangle compRect = new Rectangle(selectedX, selectedY, this.width,
					this.height);
			Rectangle clippingRect = g.getClipBounds();
			// skip when outside the current clip:
			if (clippingRect != null) {
				if (compRect.intersects(clippingRect) == false
						&& (clippingRect.contains(compRect)) == false) {
					return (null);
				}// end rect intersections
			}// end clipping rect specified
			try {
				Composite comp = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, opacity);
				g.setComposite(comp);
				g.setClip(compRect);

				drawImage(g, image, selectedX, selectedY, this.width, this.height, null);

				g.setClip(clippingRect);

				// Reports the rectangle at the requested spot, sized by the icon's own fields.
				return (new Rectangle(selectedX, selectedY, this.width, this.height));
			} catch (Exception e) {
				DebugLog
						.log("StaticIcon.render(): " + getElementId() + " - "
								+ e);

				return (null);
			}
		}// end if the static icon is visible
		else
			return (null);
	}

	protected void drawImage(Graphics2D g, ImageRegion imageReg, int x, int y,
			int width, int height, ImageObserver obs) {

		// offset destination and source by the clip origin:
		Rectangle clipHandler = g.getClipBounds();
		// xo and yo shift both the destination corners and the source corners by the distance from
		// (x,y) to the clip origin. paint and paintAt set the clip to exactly (x,y,width,height),
		// so both offsets are 0 there and the whole region scales onto the destination. With a
		// clip at (110,50) and x=100, y=50, xo is 10 and yo is 0. A clip must be set, since its
		// bounds are read here.
		int xo = clipHandler.x - x;
		int yo = clipHandler.y - y;
		
		if (imageReg != null) {
			g.drawImage(imageReg.image, x + xo, y + yo, x + width + xo, y + height + yo,
					 imageReg.originX + xo, imageReg.originY + yo,  
					 imageReg.originX + imageReg.width + xo, imageReg.originY + imageReg.height + yo,

					 obs);
		}
	}// END protected void drawImage(Graphics2D g, ImageRegion imageReg, int x,
		// int y, int width, int height, ImageObserver obs);

	protected void logError(String message) {
		DebugLog.log(message);
	}// END protected void logError(String message)

	public ImageRegion getImage() {
		return (image);
	}// END public ImageRegion getImage()

	public void loadImageFromName(String imageName) {
		// Unlike loadImage, this needs a non-null imageLoader and lets any exception propagate to
		// the caller.
		image = imageLoader.findItem(new StringBuffer()
				.append(imageName).append(PNG_EXTENSION).toString());
	}// END public void loadImageFromName(String imageName)

	public String getElementId() {
		return (elementId);
	}// END public String getElementId()

	public float getOpacity() {
		return (opacity);
	}// END public float getOpacity()

}// END public class StaticIcon{
