/*
 * Switches a button between normal, selected and activated looks, changing its image, position,
 * size and opacity. setSelected and setActivated store the flag and call updateState. updateState
 * picks the image by appending a state suffix to source, and takes geometry from per-state arrays:
 * index 0 is normal, 1 selected and 2 activated. getStateBounds reports the rectangle for the
 * current state without moving the button. applyValues and resetAlpha return the button to its
 * starting geometry.
 */
package com.telvevel.ui;

import java.awt.Rectangle;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.XmlElement;

public class GraphicButton extends StaticIcon
{
	
	/**
	 * Each state tries its own suffix first and then falls back to another, so a button can supply
	 * only some of the three image files.
	 */
	protected static final String NORMAL_SUFFIX = "_N.png";
	protected static final String SELECTED_SUFFIX = "_S.png";
	protected static final String ACTIVE_SUFFIX = "_A.png";
	
    /**
     * These flags are changed only by setSelected and setActivated, and switching one on switches
     * the other off. updateState tests activated first.
     */
    protected boolean selected = false;
    protected boolean activated = false;
    
    //Handy flag for avoiding updates on every render cycle
    public boolean needsRedraw = true;
    /**
     * Turning the highlight on changes opacity, but turning it off leaves opacity as it was.
     */
    protected boolean highlighted = false;

    public GraphicButton()
    {
        super();
    }
	
	public GraphicButton( XmlElement matElement )
	{
		super(matElement);
	}

	public GraphicButton( XmlElement matElement, ImageBufferManager imageLoader )
	{
		super(matElement, imageLoader);
	}
	
	public GraphicButton( String basePath, ImageBufferManager imageLoader )
	{
	    setup(basePath, imageLoader);
	}
	
	/**
	 * Loads the image for the provided base path:
	 * basePath + "_N.png", or basePath + "_S.png" if that is missing.
	 */
	public void loadImage(String basePath)
	{
	    // Without a loader nothing changes and image keeps its earlier value. If the normal file
	    // is missing, the selected file is used instead.
	    if( imageLoader != null )
	    {
		    image = imageLoader.findItem(basePath + NORMAL_SUFFIX);
		    if( image == null )
		    {
		        image = imageLoader.findItem(basePath + SELECTED_SUFFIX);
		    }
	    }
	}

    /**
     * Activated wins over selected. Geometry is only overridden when an array has an entry at the
     * state's index, so with two-entry arrays an activated button switches image and opacity but
     * keeps its current position and size.
     */
    protected void updateState()
    {
        if( isActivated() )
        {
            image = imageLoader.findItem(source + ACTIVE_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + SELECTED_SUFFIX);
            }
            
            if( xValues.length >= 3 )
            {
                posX = xValues[2];
            }
            
            if( yValues.length >= 3 )
            {
                posY = yValues[2];
            }
            
            if( widthValues.length >= 3 )
            {
                width = widthValues[2];
            }
            
            if( heightValues.length >= 3 )
            {
                height = heightValues[2];
            }
            setOpacity(DiscMenuConfig.alphaActivated);
        }
        else if( isSelected() )
        {
            image = imageLoader.findItem(source + SELECTED_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + NORMAL_SUFFIX);
            }
            
            if( xValues != null )
            {
	            if( xValues.length >= 2 )
	            {
	                posX = xValues[1];
	            }
            }
            
            if( yValues != null )
            {
	            if( yValues.length >= 2 )
	            {
	                posY = yValues[1];
	            }
            }
            
            if( widthValues != null )
            {
                if( widthValues.length >= 2 )
                {
                    width = widthValues[1];
                }
            }
            
            if( heightValues != null )
            {
                if( heightValues.length >= 2 )
	            {
	                height = heightValues[1];
	            }
            }
            setOpacity(DiscMenuConfig.alphaSelected);
        }
        else
        {
            //we might want to put this back to normal in case it has been changed
            image = imageLoader.findItem(source + NORMAL_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + SELECTED_SUFFIX);
            }
            
            // Geometry is restored from index 0 only when width differs from startWidth, so a
            // button that was moved but not resized stays where it is.
            if( width != startWidth )
            {
                posX = xValues[0];
                posY = yValues[0];
                width = widthValues[0];
                height = heightValues[0];
            }
            setOpacity(DiscMenuConfig.alphaNormal);
        }
    }
    
    /**
     * Builds the rectangle for the current state without changing posX, posY, width or height, but
     * it still reloads image just as updateState does. When an index is missing it falls back to
     * index 0: with arrays of length 2, an activated button reports x[0], y[0], w[0], h[0]. The
     * other three arrays must be at least as long as xValues.
     */
    public Rectangle getStateBounds()
    {
        Rectangle returnRect = null;
        if( isActivated() )
        {
            image = imageLoader.findItem(source + ACTIVE_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + SELECTED_SUFFIX);
            }
            if( xValues.length >= 3 )
            {
                returnRect = new Rectangle(xValues[2], yValues[2], widthValues[2], heightValues[2]);
            }
            else
            {
                returnRect = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
            }
        }
        else if( isSelected() )
        {
            image = imageLoader.findItem(source + SELECTED_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + NORMAL_SUFFIX);
            }
            if( xValues.length >= 2 )
            {
                returnRect = new Rectangle(xValues[1], yValues[1], widthValues[1], heightValues[1]);
            }
            else
            {
                returnRect = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
            }
        }
        else
        {
            //we might want to put this back to normal in case it has been changed
            image = imageLoader.findItem(source + NORMAL_SUFFIX);
            if( image == null )
            {
                image = imageLoader.findItem(source + SELECTED_SUFFIX);
            }
            
            returnRect = new Rectangle(xValues[0], yValues[0], widthValues[0], heightValues[0]);
        }
        return returnRect;
    }
    
	
	/**
	 * Selecting clears activated, but deselecting leaves activated as it was. updateState then
	 * applies the change at once.
	 */
	public void setSelected( boolean v )
	{
		selected = v;
		if( selected )
		{
		    activated = false;
		}
		updateState();
	}
	
	public boolean isSelected()
	{
	    return selected;
	}
	
	public void setActivated( boolean v )
	{
		activated = v;
		if( activated )
		{
		    selected = false;
		}
        updateState();
	}
	
	public boolean isActivated()
	{
	    return activated;
	}
	
	/**
	 * Restores the starting geometry at normal opacity. resetAlpha does the same but uses opacity
	 * 100. setHighlighted(false) doesn't touch opacity, so the explicit setOpacity is what
	 * restores it.
	 */
	public void applyValues()
	{
        this.setPosX(startX);
        this.setPosY(startY);
        this.setWidth(startWidth);
        this.setHeight(startHeight);
        this.setHighlighted(false);
        setOpacity(DiscMenuConfig.alphaNormal);
	}
	
    public void resetAlpha()
    {
        this.setPosX(startX);
        this.setPosY(startY);
        this.setWidth(startWidth);
        this.setHeight(startHeight);
        this.setHighlighted(false);
        this.setOpacity(100);
    }
    
    /**
     * Highlighting dims the button to alphaDisabled. To undo that, use applyValues, resetAlpha or
     * a state change.
     */
    public void setHighlighted( boolean v )
    {
        highlighted = v;
        if( highlighted )
        {
            setOpacity(DiscMenuConfig.alphaDisabled);
        }
    }
    
    public boolean isHighlighted()
    {
        return highlighted;
    }

    /**
     * Enabled is the same thing as visible; there is no separate flag.
     */
    public void setEnabled( boolean v )
    {
        setVisible(v);
    }

    public boolean isEnabled()
    {
        return isVisible();
    }
	
}
