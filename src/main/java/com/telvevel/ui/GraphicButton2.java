/*
 * Draws a graphic button with a second image segment layered over its main image.
 * loadFromProperties reads the segment's base name and its fixed position and size. loadImage,
 * updateState and getStateBounds fetch the segment from imageLoader by suffix: "_A.png" when
 * activated, "_S.png" when selected and "_N.png" otherwise. In the same states updateState and
 * getStateBounds take geometry from entry 2, 1 or 0 of xValues, yValues, widthValues and
 * heightValues, and updateState sets the matching opacity. paint draws both images inside the
 * button's rectangle; paintAt draws the inherited button and then the segment at a given spot.
 */
package com.telvevel.ui;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class GraphicButton2 extends NavigableButton
{
	/**
	 * Base name of the second segment; a state suffix and ".png" are appended to look it up.
	 */
	protected String sourceSeg2 = null;
	/**
	 * Second-segment region for the current state; null when no matching image name is found.
	 */
	protected ImageRegion currentImage = null;
	protected int activeIndex = -1;
	protected Rectangle hitBounds = null;
	protected int seg2X;
	protected int seg2Y;
	protected int seg2Width = 0;
	protected int seg2Height = 0;

	protected float scale;

	public GraphicButton2(String value, ImageBufferManager imageBufferManager)
	{
		setup(value, imageBufferManager);
	}

	protected void loadFromProperties(String name)
	{
		try
		{
			String prefix = name.substring(0, name.indexOf(".name"));
			sourceSeg2 = DiscMenuConfig.getMenuProperty(prefix + ".source_seg2");
			
			super.loadFromProperties(name);

			DebugLog.log("src_seg2: " + sourceSeg2);
	
			// *** seg 2 ***
	
			seg2X = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix + ".source_seg2_x"));
			seg2Y = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix + ".source_seg2_y"));
	
			seg2Width = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix + ".source_seg2_width"));
			seg2Height = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix + ".source_seg2_height"));
		}
		catch(Exception e)
		{
			// Integer.parseInt throws on a missing or non-numeric value, so every seg2 field after
			// the failing one keeps its earlier value, e.g. seg2Width stays 0.
			e.printStackTrace();
		}
	}

	//Load button image file info/data
	public void loadImage(String source)
	{
		super.loadImage(source);
		if(imageLoader != null)
		{
			// The normal variant is preferred; when it is absent the selected variant stands in.
			currentImage = imageLoader.findItem(sourceSeg2 + "_N.png");
			if(currentImage == null)
			{
				currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			}
		}
		DebugLog.log("src_seg2_im is null: " + (currentImage == null));
	}
	
	public Rectangle getStateBounds()
	{
		// The inherited result is discarded; the bounds come only from the checks below, which
		// also switch currentImage.
		super.getStateBounds();
		
		Rectangle bounds;

		// Additional handling for second segment
		if (isActivated())
		{
			currentImage = imageLoader.findItem(sourceSeg2 + "_A.png");
			
			// Only xValues is length-checked. The other arrays must be at least as long.
			if (xValues.length >= 3)
				bounds = new Rectangle(xValues[2], yValues[2], widthValues[2], heightValues[2]);
			else
				bounds = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
		}
		else if(isSelected())
		{
			currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			
			// Example: with two entries in xValues a selected button uses entry 1; with one entry
			// it falls back to entry 0.
			if (xValues.length >= 2)
				bounds = new Rectangle(xValues[1], yValues[1], widthValues[1], heightValues[1]);
			else
				bounds = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
		}
		else
		{
			currentImage = imageLoader.findItem(sourceSeg2 + "_N.png");
			
			if(currentImage == null)
			{
				currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			}
			
			bounds = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
			
		}

		return bounds;
	}
	
	protected void updateState()
	{
		super.updateState();
		
		if (isActivated())
		{
			currentImage = imageLoader.findItem(sourceSeg2  + "_A.png");
			if(currentImage == null)
			{
				currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			}
			
			// Each array is checked on its own, so a short array keeps the current value for that
			// field only; e.g. three x values but two widths move the button yet keep its width.
			if(xValues.length >= 3)
				posX = xValues[2];
			if(yValues.length >= 3)
				posY = yValues[2];
			if(widthValues.length >= 3)
				width = widthValues[2];
			if(heightValues.length >= 3)
				height = heightValues[2];

			setOpacity(DiscMenuConfig.alphaActivated);
		}
		else if (isSelected())
		{
			currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			if(currentImage == null)
			{
				currentImage = imageLoader.findItem(sourceSeg2 + "_N.png");
			}

			if(xValues != null && xValues.length >= 2)
				posX = xValues[1];
			if(yValues != null && yValues.length >= 2)
				posY = yValues[1];

			if(widthValues != null && widthValues.length >= 2)
				width = widthValues[1];
			if(heightValues != null && heightValues.length >= 2)
				height = heightValues[1];

			setOpacity(DiscMenuConfig.alphaSelected);
		}
		else
		{
			currentImage = imageLoader.findItem(sourceSeg2 + "_N.png");
			if(currentImage == null)
			{
				currentImage = imageLoader.findItem(sourceSeg2 + "_S.png");
			}

			// The normal state restores index 0 only when width differs from startWidth.
			if (width != startWidth)
			{
				posX = xValues[0];
				posY = yValues[0];
				width = widthValues[0];
				height = heightValues[0];
			}

			setOpacity(DiscMenuConfig.alphaNormal);
		}
	}
	
	protected void drawImage(Graphics2D g, ImageRegion image, int x, int y, int width, int height, ImageObserver observer)
	{
		// Copies the region's sub-rectangle, starting at originX/originY and sized image.width by
		// image.height, out of its backing image and scales it into the destination; a 30 by 40
		// region drawn with width 60 and height 40 is stretched to double width.
		g.drawImage(image.image,
				x, y,
				x + width, y + height,
				image.originX, image.originY,
				image.originX + image.width, image.originY + image.height,
				observer
		);
	}
	
	public Rectangle paint(Graphics2D bf, boolean flag)
	{
		DebugLog.log("GraphicButtonPropertiesV2.render(Graphics2D g, boolean animating)");

		DebugLog.log("GraphicButtonPropertiesV2.render after super");

		if (isVisible())
		{
			DebugLog.log("current.h: " + image.height);
			DebugLog.log("src_seg2_y: " + seg2Y);

			{
				Rectangle myRect = new Rectangle(posX, posY, width, height);
				Rectangle origClip = bf.getClipBounds();

				if ((origClip != null) && (!myRect.intersects(origClip)) && (!origClip.contains(myRect)))
					return null;

				try
				{
					bf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
					// Both images are clipped to the button's rectangle at posX/posY, sized width
					// by height.
					bf.setClip(myRect);

					// The main image is drawn at its own region size rather than the button's
					// width and height.
					drawImage(bf, image, posX, posY, image.width, image.height, null);
					
					// The segment goes at the fixed seg2X/seg2Y, so only the part overlapping the
					// button's rectangle appears.
					drawImage(bf, currentImage, seg2X, seg2Y, currentImage.width, currentImage.height, null);
					
					bf.setClip(origClip);

					return new Rectangle(posX, posY, width, height);
				}
				catch (Exception ex)
				{
					// The clip is restored before logging so later drawing is not confined to this
					// button.
					bf.setClip(origClip);
					DebugLog.log("GraphicButtonPropertiesV2.render(): " + getElementId() + " - " + ex);
					DebugLog.log("GraphicButtonPropertiesV2 image source = " + currentImage);
				}
			}
		}

		return null;
	}

	public Rectangle paintAt(Graphics2D bf, int x, int y, int w, int h)
	{
		DebugLog.log("GraphicButtonPropertiesV2.render(Graphics2D g, int x, int y, int w, int h");

		// The inherited drawing's result is ignored; the return value covers only the segment.
		super.paintAt(bf, x, y, w, h);

		if (isVisible())
		{
			// The segment is placed at the given x and y and scaled to seg2Width by seg2Height
			// from the properties.
			Rectangle myRect = new Rectangle(x, y, seg2Width, seg2Height);
			Rectangle origClip = bf.getClipBounds();

			if ((origClip != null) && (!myRect.intersects(origClip)) && (!origClip.contains(myRect)))
				return null;

			try
			{
				bf.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
				bf.setClip(myRect);

				drawImage(bf, currentImage,
				        x, y,
				        seg2Width, seg2Height,
				        null);
				
				bf.setClip(origClip);

				return new Rectangle(x, y, seg2Width, seg2Height);
			}
			catch (Exception ex)
			{
				bf.setClip(origClip);
				DebugLog.log("GraphicButtonPropertiesV2.render(): " + getElementId() + " - " + ex);
			}
		}

		return null;
	}
}
