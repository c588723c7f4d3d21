/*
 * Draws a text field's text once into an off-screen image and then paints that image wherever the
 * field is shown. ensureImage creates the buffer at the field's width and height and calls
 * renderText. renderText splits the value at backslashes and hands each line to renderLine, moving
 * down by lineSpace when it is positive and by lineHeight otherwise. render and renderAt skip
 * fields outside the current clip, clip to the field's rectangle, draw the buffer and restore the
 * clip. Highlight and underline changes wipe the buffer and redraw the text; disposeImage drops
 * the buffer and getImage rebuilds it on demand.
 */
package com.telvevel.ui;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.VideoScreen;
import com.telvevel.media.XmlElement;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.StringTokenizer;

public class BufferedTextField extends TextField
{
	/**
	 * Cached rendering of the text; null until ensureImage runs and again after disposeImage.
	 */
	private BufferedImage image = null;
	protected int initialX;
	protected int initialY;
	protected int currentX;
	protected int currentY;
	protected int initialWidth;
	protected int initialHeight;
	protected int spacing2;
	protected int offsetX2;
	protected int startOffset = 0;

	public BufferedTextField(XmlElement noteE, ImageBufferManager imageBufferManager)
	{
		initFromXml(noteE, imageBufferManager);
	}
	
	/**
	 * Properties are loaded first so the buffer is created with the width and height they set.
	 */
	protected void loadFromXml(XmlElement propertyE)
	{
		super.loadFromXml(propertyE);
		ensureImage();
	}

	public BufferedTextField(int x, int y, int w, int h, String value,
			String id)
	{
		try
		{
			this.id = id;
	
			this.x = x;
			this.y = y;
			width = w;
			height = h;
			initialX = this.x;
			initialY = this.y;
			initialWidth = width;
			initialHeight = height;
			currentX = this.x;
			currentY = this.y;
	
			this.value = value;
	
			ensureImage();
	
			// Starts hidden, so render and renderAt draw nothing until the field is shown.
			setVisible(false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public BufferedTextField(TextField item)
	{
		try
		{
			// The copy gets its own id, the source id plus "_Buffered", e.g. "title" becomes
			// "title_Buffered".
			id = item.getId() + "_Buffered";
			this.x = item.getHomeX();
			this.y = item.getHomeY();
			width = item.getWidth();
			height = item.getHeight();
			initialX = this.x;
			initialY = this.y;
			initialWidth = width;
			initialHeight = height;
			currentX = this.x;
			currentY = this.y;
			
			this.value = item.getValue();
			this.fontStrip = item.getFontStrip();
			this.smallFont = item.getSmallFont();
			this.altFont = item.getAltFont();
			
			this.lineHeight = item.getLineHeight();
			this.lineSpace = item.getLineSpace();
			this.alignment = item.getAlignment();
	
			// Fonts and line metrics are copied before this call because ensureImage renders the
			// text right away.
			ensureImage();
	
			setVisible(false);
			
			DebugLog.log("BufferedTextField generated: " + getBounds(true));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Creation and first rendering happen together, so a new buffer is filled with the current
	 * text at once; an existing buffer is left untouched.
	 */
	private void ensureImage()
	{
		if (image == null)
		{
			image = VideoScreen.createImageBuffer(width, height);
			renderText();
		}
	}

	public BufferedImage getImage()
	{
		if (image == null)
		{
			ensureImage();
		}
		
		return image;
	}

	public void renderText()
	{
		// Draws over whatever the buffer already holds; callers that change styling clear it
		// first, and the buffer must exist when this runs.
		Graphics2D image2 = (Graphics2D) image.getGraphics();
		image2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		
		try
		{
			if (value == null)
				return;
	
			// A lone space or an empty value leaves the buffer blank.
			if (" ".equalsIgnoreCase(value) || value.length() == 0)
				return;
	
			int x = 0;
			// The first line is handed a y of -7 and later lines are offset from it; e.g. with
			// lineSpace 20 the second line gets 13.
			int y = -7;
	
			Rectangle finalRect = null;
	
			DebugLog.log("BufferedTextField.render() value: " + value);
	
			// Backslash separates lines, and StringTokenizer skips empty tokens, so consecutive
			// backslashes produce no blank line.
			StringTokenizer st = new StringTokenizer(value, "\\");
	
			DebugLog.log("BufferedTextField.render() st: "
					+ (st.countTokens()));
	
			while (st.hasMoreTokens())
			{
				Rectangle currentRect = renderLine(image2, st.nextToken(), x, y);
				
				if (finalRect == null)
				{
					finalRect = currentRect;
				}
				else
				{
					if (currentRect != null)
						finalRect.add(currentRect);
				}
	
				if (lineSpace > 0)
					y += lineSpace;
				else
					y += lineHeight;
			}
		}
		catch (Throwable e)
		{
			DebugLog.log("ZText.renderText(): " + e);
		}
	}
	
	/**
	 * Ignores its argument and reports the current position with the field's width and height.
	 */
	public Rectangle getBounds(boolean unchangeable)
	{
		return new Rectangle(x, y, width, height);
	}
	
	public Rectangle render(Graphics2D bf, boolean flag)
	{
		DebugLog.log("BufferedTextField.render() isVisible(): " + isVisible());

		if (isVisible())
		{
			Rectangle myRect = new Rectangle(x, y, width, height);
			Rectangle origClip = bf.getClipBounds();

			DebugLog.log("BufferedTextField.render() rectangle d: " + myRect);
			DebugLog.log("BufferedTextField.render() rectangle f: " + origClip);

			// Drawing is skipped when a clip exists and the field lies wholly outside it; with no
			// clip the field is always drawn.
			if ((origClip != null) && (!myRect.intersects(origClip)) && (!origClip.contains(myRect)))
			{
				DebugLog.log("BufferedTextField.render() rectangle returning null!");

				return null;
			}

			try
			{
				bf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

				bf.setClip(myRect);

				// The buffer is scaled into the field's rectangle, so a buffer made at an earlier
				// size is stretched to the current one.
				drawClipped(bf, getImage(), x, y, width, height, null);

				bf.setClip(origClip);

				DebugLog.log("BufferedTextField.render(): " + getId() + " - rendered");

				// A non-null result is the area painted; null means nothing was drawn.
				return new Rectangle(x, y, width, height);
			}
			catch (Exception ex)
			{
				DebugLog.log("BufferedTextField.render(): " + getId() + " - " + ex);
			}
		}

		return null;
	}

	/**
	 * Draws at the given x and y but with the field's own width and height.
	 */
	public Rectangle renderAt(Graphics2D bf, int x, int y, int w, int h)
	{
		if (isVisible())
		{
			Rectangle myRect = new Rectangle(x, y, width, height);
			Rectangle origClip = bf.getClipBounds();

			if ((origClip != null) && (!myRect.intersects(origClip)) && (!origClip.contains(myRect)))
				return null;

			try
			{
				bf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

				bf.setClip(myRect);

				drawClipped(bf, getImage(), x, y, width, height, null);

				bf.setClip(origClip);

				return new Rectangle(x, y, width, height);
			}
			catch (Exception ex)
			{
				DebugLog.log("BufferedText.render(): " + getId() + " - " + ex);
			}
		}

		return null;
	}
	
	/**
	 * Draws the whole image scaled into the rectangle at (a, b) of size c by d; the caller's clip
	 * limits what appears.
	 */
	protected void drawClipped(Graphics2D bf, BufferedImage src, int a, int b, int c, int d, ImageObserver o)
	{
		Rectangle origClip = bf.getClipBounds();
		int imageX = origClip.x - a;
		int imageY = origClip.y - b;
		
		bf.drawImage(src, a, b, c, d, o);
	}

	public void setUnderlined(boolean underline)
	{
		underlined = underline;
		
		// Only switching underlining on triggers a redraw; switching it off just records the flag.
		if (underlined)
		{
			Graphics2D bg = (Graphics2D) image.getGraphics();
			// The Clear composite makes every pixel fully transparent, so earlier styling does not
			// show through the redrawn text.
			bg.setComposite(AlphaComposite.Clear);
			bg.fillRect(0, 0, image.getWidth(), image.getHeight());
			
			renderText();
			
			Toolkit.getDefaultToolkit().sync();
			bg.dispose();
		}
	}
	
	public void setHighlighted(boolean highlight, boolean render)
	{
		highlighted = highlight;
		
		// With render false only the flag changes and the buffer keeps its old look until a later
		// redraw.
		if(render)
		{
			Graphics2D bg = (Graphics2D) image.getGraphics();
			bg.setComposite(AlphaComposite.Clear);
			bg.fillRect(0, 0, image.getWidth(), image.getHeight());
			
			renderText();
			
			Toolkit.getDefaultToolkit().sync();
			bg.dispose();
		}
	}

	/**
	 * Afterwards getImage recreates and rerenders the buffer; call it before setHighlighted or
	 * setUnderlined, which use the field directly.
	 */
	public void disposeImage()
	{
		image.flush();
		image = null;
	}
	
	/**
	 * Restores the starting position, full opacity and plain styling; width and height stay as
	 * they are.
	 */
	public void applyDefaults()
	{
		setX(initialX);
		setY(initialY);
		setWidth(width);
		setHeight(height);
		setAlpha(100);
		setHighlighted(false);
		setUnderlined(false);
	}
}
