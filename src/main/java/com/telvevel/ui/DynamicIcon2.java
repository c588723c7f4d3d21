/*
 * Draws one AWT Image at a given position and size as a kind of StaticIcon. Both constructors copy
 * their arguments into the inherited position, size, start and end fields and switch visibility
 * off, so paint draws nothing until setVisible(true) is called. paint then clips to the icon's own
 * rectangle, draws with the inherited opacity, and returns the rectangle it covered so the caller
 * can add it to a dirty area.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class DynamicIcon2 extends StaticIcon
{
	private Image image3 = null;

	public DynamicIcon2(Image img, int x, int y, String elemId)
	{
		super();
		try
		{
			image3 = img;
			elementId = elemId;
			posX = x;
			posY = y;
			// Size is taken from the image itself; with a null observer, getWidth and getHeight
			// return -1 while the image's size is not yet known. A null img throws inside the try
			// and is only printed, which leaves the fields partly set.
			width = image3.getWidth(null);
			height = image3.getHeight(null);
			startX = posX;
			startY = posY;
			startWidth = width;
			startHeight = height;
			endX = posX;
			endY = posY;
			setVisible(false);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	public DynamicIcon2(Image img, int x, int y, int w, int h, String elemId)
	{
		super();
		try
		{
			image3 = img;
			elementId = elemId;
			posX = x;
			posY = y;
			width = w;
			height = h;
			startX = posX;
			startY = posY;
			startWidth = width;
			startHeight = height;
			endX = posX;
			endY = posY;
			setVisible(false);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	// methods
	public Rectangle paint(Graphics2D g, boolean render)
	{
		if (isVisible())
		{
			Rectangle clipRect =
				new Rectangle(posX, posY, width, height);
			Rectangle rg = g.getClipBounds();
			// When a clip is set and the icon's rectangle lies wholly outside it, drawing is
			// skipped and null is returned, so the caller adds nothing to its dirty area.
			if (rg != null && !clipRect.intersects(rg) && !rg.contains(clipRect))
				return null;

			try
			{
				g.setComposite(java.awt.AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					opacity));
				// The clip is narrowed to the icon only for this draw and then restored, so
				// elements drawn later with the same Graphics2D are not cut to this icon.
				g.setClip(clipRect);
				drawImage(g, getImage3(), posX, posY, width, height, null);
				g.setClip(rg);
				return new Rectangle(posX, posY, width, height);
			}
			catch (Exception ex)
			{
				com.telvevel.debug.DebugLog.log("DynamicIcon.render(): " +
						getElementId() + " - " + ex);
			}
		}
		return null;
	}

	protected void drawImage(Graphics2D g, Image img, int x, int y, int w, int h, ImageObserver obs)
	{
		g.drawImage(img, x, y, w, h, obs);
	}

	public ImageRegion getImage()
	{
		return null;
	}

	public Image getImage3()
	{
		return image3;
	}
}
