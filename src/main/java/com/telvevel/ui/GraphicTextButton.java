/*
 * Draws a text label from bitmap font strips into an offscreen image and paints that image as the
 * button. Fonts and geometry come from a TextField or from XML attributes. createBuffer then runs
 * layout, which measures each line with measureLine and resizes the button, and renderText draws
 * each line into the image with drawLine. Changing selected or activated sets needsRedraw, and
 * updateState clears and redraws the image; drawLine picks the active, selected or normal font.
 * paint and paintAt only copy the stored image onto the screen, so glyphs aren't redrawn on every
 * frame.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.VideoScreen;
import com.telvevel.media.XmlElement;

public class GraphicTextButton extends GraphicButton 
{
    //for text placement
    protected static final int ALIGN_LEFT = 0;
    protected static final int ALIGN_CENTER = 1;
    protected static final int ALIGN_RIGHT = 2;
    
    /**
     * Horizontal advance for a character that has no glyph in the font, for example a space when
     * the strip has none.
     */
    protected int spaceWidth = 13;
    
    /**
     * Offscreen image holding the rendered text. createBuffer or createBufferFromSource make it
     * and releaseBuffer drops it. updateState and renderText need it to exist.
     */
    private Image buffer = null;
	
    protected String text;
    /**
     * Measuring always uses font. Drawing prefers fontActive when activated, then fontSelected
     * when selected, and falls back to font when the preferred set is null.
     */
    protected Glyph[] font = null;
    protected Glyph[] fontSelected = null;
    protected Glyph[] fontActive = null;
    
	protected KerningTable kerning = null;
	
	/**
	 * Vertical step between lines, used only when lineSpace isn't positive; a positive lineSpace
	 * becomes the step instead.
	 */
	protected int lineHeight = 73;
	protected int lineSpace = 1;
	
	protected int spare = 0;
	protected int align = ALIGN_LEFT;
	
	protected String label;

	/**
	 * xOffset only widens the first glyph when centring. yOffset is the top of the first line and
	 * is also added by layout as a bottom margin.
	 */
	protected int xOffset = 0;
	protected int yOffset = 0;
	/**
	 * Text size computed by layout; both stay zero until layout has measured some text.
	 */
	protected int adjustedWidth = 0;
	protected int adjustedHeight = 0;

	protected int spare2 = 0;
	protected int spare3 = 0;
	
	/**
	 * When set, renderText paints it under the text and createBufferFromSource sizes the buffer to
	 * match it.
	 */
	protected ImageRegion background = null;
	
	protected boolean spareFlag = false;
	
    /**
     * These hide GraphicButton's fields of the same name. This class's setters, getters and
     * updateState use these copies, and unlike the parent's setters they don't clear each other.
     */
    protected boolean selected = false;
    protected boolean activated = false;
	

    /**
     * Copies geometry, text, fonts and line settings from the field, renders the buffer at once
     * and starts hidden. An exception is printed and leaves the button only partly set up.
     */
    public GraphicTextButton( TextField nativeStorage )
    {
		try
		{
			
			elementId = nativeStorage.getId() + "_Buffered";
	        posX = nativeStorage.getX();
	        posY = nativeStorage.getY();
	        width = nativeStorage.getWidth();
	        height = nativeStorage.getHeight();
	        startX = posX;
	        startY = posY;
	        startWidth = width;
	        startHeight = height;
	        endX = posX;
	        endY = posY;
	        text = nativeStorage.getValue();
	        font = nativeStorage.getFontStrip();
	        fontSelected = nativeStorage.getSmallFont();
	        fontActive = nativeStorage.getAltFont();
	        lineHeight = nativeStorage.getLineHeight();
	        lineSpace = nativeStorage.getLineSpace();
	        align = nativeStorage.getAlignment();
	        createBuffer();
	        setVisible(false);
	        
			DebugLog.log("GraphicButtonV2 generated: " + this.getBounds(true));
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
    }
    
    public GraphicTextButton( XmlElement matElement, ImageBufferManager imageLoader )
    {
		loadFromElementWithLoader( matElement, imageLoader );
    }
    
    public GraphicTextButton( String basePath, ImageBufferManager imageLoader )
    {
        setup(basePath, imageLoader);
    }
    
    /**
     * The loader is stored before attributes are applied because the font attributes load their
     * strips through it.
     */
    protected void loadFromElementWithLoader( XmlElement matElement, ImageBufferManager imageLoader )
    {
        this.imageLoader = imageLoader;
        loadFromElement( matElement );
    }
    
    /**
     * Applies the attributes in document order, then builds the buffer. It is laid out from the
     * text when there is no background and sized to the background otherwise. The button ends
     * hidden either way.
     */
    protected void loadFromElement( XmlElement matElement )
    {
		DebugLog.log("GraphicButtonV2 init()");
		Vector list = matElement.attributes.list;
		int index = 0;
		
		for(index = 0; index < list.size(); index++) 
		{
			applyAttribute((XmlElement.Attributes.Attribute)list.get(index));
		}
		setVisible(true);
		if( background == null )
		{
		    createBuffer();
		}
		else
		{
		    createBufferFromSource();
		}
		setVisible(false);
    }

	/**
	 * Names are matched without regard to case, and text is upper-cased. x and y also set the
	 * start position, but width and height set only the current size. An unknown align value keeps
	 * the current alignment. Any failure, such as a non-numeric number, is logged and skips just
	 * this attribute.
	 */
	protected void applyAttribute( XmlElement.Attributes.Attribute attribute )
	{
    	try 
    	{        				
			String fieldName = attribute.name;
            if( "id".equalsIgnoreCase(fieldName) )
			{
				elementId = attribute.value; 
			}
			else if( "value".equalsIgnoreCase(fieldName) )
			{
			    text = attribute.value.toUpperCase();
			}
            else if( "x".equalsIgnoreCase(fieldName) )
			{
	            posX = Integer.parseInt(attribute.value);
	            startX = posX;
			}
			else if( "y".equalsIgnoreCase(fieldName) )
			{
	            posY = Integer.parseInt(attribute.value);
	            startY = posY;
			}
			else if( "width".equalsIgnoreCase(fieldName) )
			{
	            width = Integer.parseInt(attribute.value);
			}
			else if( "height".equalsIgnoreCase(fieldName) )
			{
	            height = Integer.parseInt(attribute.value);
			}
			else if( "lineHeight".equalsIgnoreCase(fieldName) )
			{
			    lineHeight = Integer.parseInt(attribute.value);
			}
			else if( "align".equalsIgnoreCase(fieldName) )
			{
			    if( "center".equalsIgnoreCase(attribute.value) )
			    {
			        align = ALIGN_CENTER;
			    }
			    else if( "right".equalsIgnoreCase(attribute.value) )
			    {
			        align = ALIGN_RIGHT;
			    }
			}
			else if( "lineSpace".equalsIgnoreCase(fieldName) )
			{
			    lineSpace = Integer.parseInt(attribute.value);
			}
			else if( "font".equalsIgnoreCase(fieldName) )
			{
			    font = loadFontStrip(attribute.value);
			}
			//selected font
            else if( "font_S".equalsIgnoreCase(fieldName) )
            {
                fontSelected = loadFontStrip(attribute.value);
            }
            //active font
            else if( "font_a".equalsIgnoreCase(fieldName) )
            {
                fontActive = loadFontStrip(attribute.value);
            }
			else if( "x_offset".equalsIgnoreCase(fieldName) )
			{
	            xOffset = Integer.parseInt(attribute.value);
			}
			else if( "y_offset".equalsIgnoreCase(fieldName) )
			{
	            yOffset = Integer.parseInt(attribute.value);
			}
		}
		catch( Throwable x )
		{
			DebugLog.log( getClass().getName()  + ".setField(): " + x );
		}
	}

	/**
	 * Does nothing once a buffer exists. layout runs first so the size can follow the measured
	 * text. Each dimension falls back to width or height when its adjusted value is zero; for
	 * example, blank text leaves both at zero and the buffer is width x height.
	 */
	private void createBuffer()
	{
		if( buffer == null )
		{
		    layout();
		    
		    DebugLog.log("Creating Buffer...");
	        if( adjustedWidth > 0 && adjustedHeight > 0)
	        {
	            DebugLog.log("adjusted_width x adjusted_height: " + adjustedWidth + " x " + adjustedHeight );
	            buffer = VideoScreen.createImageBuffer(adjustedWidth, adjustedHeight);
	        }
	        else if( adjustedWidth > 0 )
	        {
	            DebugLog.log("adjusted_width x height: " + adjustedWidth + " x " + height );
	            buffer = VideoScreen.createImageBuffer(adjustedWidth, height);
	        }
	        else if( adjustedHeight > 0 )
	        {
	            DebugLog.log("width x adjusted_height: " + width + " x " + adjustedHeight );
	            buffer = VideoScreen.createImageBuffer(width, adjustedHeight);
	        }
	        else
	        {
	            DebugLog.log("width x height: " + width + " x " + height );
	            buffer = VideoScreen.createImageBuffer(width, height);
	        }
			
	        renderText();
        }
	}
	
    /**
     * Sizes the buffer to the background instead of measuring the text, so layout never runs and
     * width and height keep their attribute values.
     */
    private void createBufferFromSource()
    {
        if( buffer == null )
        {
            DebugLog.log("Creating Buffer...");
            buffer = VideoScreen.createImageBuffer(background.width, background.height);
            
            renderText();
        }
    }

    /**
     * Measures each line separated by a backslash at its own y, joins the rectangles, then sets
     * width and height from the result. Example: yOffset 5, lineSpace 0, lineHeight 73 and two
     * lines of 60-pixel glyphs. The lines start at 5 and 78, the joined box covers y 5 to 138
     * (height 133), and adjustedHeight is 5+133+5 = 143. A centred button keeps its width. If no
     * line yields a rectangle, sRect stays null, the resulting exception is logged, and the
     * earlier sizes remain.
     */
    protected void layout()
    {
        try 
        {
            if( text == null )
                return;
            if( " ".equalsIgnoreCase(text) || text.length() == 0 )
                return;
            
            int currentX = 0;
            int currentY = yOffset;
            
            Rectangle sRect = null;
            
            // A backslash ends a line and is not drawn; runs of backslashes give no blank lines.
            StringTokenizer lineTokens = new StringTokenizer(text, "\\");
            while( lineTokens.hasMoreTokens() )
            {
                Rectangle aRect = measureLine(lineTokens.nextToken(), currentX, currentY);
                // A line with no glyph in the font returns null and is skipped; the first non-null
                // rectangle starts the union.
                if( sRect == null )
                {
                    sRect = aRect;
                }
                else if( aRect != null )
                {
                    sRect.add(aRect);
                }
                
	            if( lineSpace > 0 )
	            {
	                currentY += lineSpace;
	            }
	            else
	            {
	                currentY += lineHeight;
	            }
            }
            
            adjustedHeight = sRect.y + sRect.height + yOffset;
            adjustedWidth = sRect.width;
            
            if( align == ALIGN_CENTER )
            {
                adjustedWidth = width;
            }
            
            //resize the width or height if necessary
            if( height != adjustedHeight )
            {
                height = adjustedHeight;
            }
            if( width != adjustedWidth )
            {
                width = adjustedWidth;
            }
        }
        catch( Throwable x )
        {
            DebugLog.log("ZText.renderText(): " + x);
            x.printStackTrace();
        }
    }
    
    /**
     * Works out the box a line would cover, using the same pen stepping as drawLine but with no
     * drawing, no clip test and always with font. Only right alignment moves the start here; a
     * centred line is measured from lineStartX.
     */
    protected Rectangle measureLine(String line, int lineStartX, int lineStartY)
    {
        DebugLog.log("drawString");
        DebugLog.log("value: " + line);
        
        char[] letters = line.toCharArray();
        double scale = 1.0f;	//0-1. less means smaller
        
		int printPos = lineStartX;
		int totalWidth = 0;
        
        // Right-alignment pre-pass: each glyph adds advance + width + its own kerning, without
        // pair kerning, and a missing glyph adds spaceWidth. Example: width 200 and two glyphs of
        // 2+20+1 give totalWidth 46, so the line starts at x 154.
        if( align == ALIGN_RIGHT )
        {
			for(int i = 0; i < letters.length; i++)
			{
			    Glyph g = findGlyph(font, letters[i]);
			    if(g != null )
			    {
				    totalWidth += (int)(g.advance * scale);
				    totalWidth += (int)(g.width * scale);
				    totalWidth += (int)(g.kerning * scale);
			    }
			    else
			    {
			        totalWidth += (int)(spaceWidth * scale);
			    }
			}

        	printPos += width - totalWidth;
        }
        
		Rectangle sRect = null;
		// Each glyph's box sits at printPos with the glyph's own width and height. The pen then
		// moves by advance + width + kerning, plus the table's pair amount when the next character
		// also has a glyph.
		for(int i = 0; i < letters.length; i++)
		{
		    Glyph nextGlyph = null;
			int kernAmount = 0;
			int nextStartX = printPos;
			
			Glyph g = findGlyph(font, letters[i]);
			if( i < letters.length-1 )
			{
				nextGlyph = findGlyph(font, letters[i+1]);
			}
 
			//measure the letter
			if( g != null )
			{
				if( nextGlyph != null && kerning != null )
				{
					kernAmount = kerning.lookup(g.text + nextGlyph.text);
				}
				
				int drawLeft = (int)Math.ceil(nextStartX);
				int drawTop = (int)Math.ceil(lineStartY);
				int drawRight = drawLeft + (int)(g.width * scale);
				int drawBottom = drawTop + (int)(g.height * scale);

				Rectangle rect = new Rectangle(drawLeft, drawTop, drawRight-drawLeft, drawBottom - drawTop );
				
				boolean renderable = true;
				if( renderable )
				{
				    if( sRect == null )
				    {
				        sRect = rect;
				    }
				    else
				    {
				        sRect.add(rect);
				    }
					
					nextStartX += (int)(g.advance * scale);
					nextStartX += (int)(g.width * scale); 
					if(kernAmount != 0)
						nextStartX += (int)((g.kerning + kernAmount) * scale);
					else
						nextStartX += (int)(g.kerning * scale);
					printPos = nextStartX;
				}
			}
			else
			{
			    //increment if there is no glyph in our font
				printPos += (int)(spaceWidth * scale);
			}
		}
        
        DebugLog.log("setAdjustedWidth() sRect = " + sRect);
        return sRect;
    }

	/**
	 * Creates the buffer on first use. After releaseBuffer it is rebuilt through createBuffer and
	 * layout, even if a background set its size before.
	 */
	public Image getBuffer()
	{
		if( buffer == null )
			createBuffer();
		
		return buffer;
	}		
	
	/**
	 * Draws onto the existing buffer at the current opacity, on top of whatever it already holds;
	 * updateState clears it first when a clean image is needed. The background is drawn before the
	 * text check, so blank text still shows it. Lines are stepped the same way as in layout.
	 */
	public synchronized void renderText()
	{
	    Graphics2D g2 = (Graphics2D)buffer.getGraphics();

		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
		
		//draw background if available
		if( background != null )
		{
		    g2.drawImage(background.image, 0, 0, background.getWidth(), background.getHeight(), null);
		}
		
	    try 
	    {
	        if( text == null )
	            return;
	        if( " ".equalsIgnoreCase(text) || text.length() == 0 )
	            return;
	        
	        int currentX = 0;
	        int currentY = yOffset;
	        
	        Rectangle sRect = null;
	        StringTokenizer lineTokens = new StringTokenizer(text, "\\");
	        while( lineTokens.hasMoreTokens() )
	        {
	            Rectangle aRect = drawLine( g2, lineTokens.nextToken(), currentX, currentY );
	            if( sRect == null )
	            {
	                sRect = aRect;
	            }
	            else if( aRect != null )
	            {
	                sRect.add(aRect);
	            }
	            
	            if( lineSpace > 0 )
	            {
	                currentY += lineSpace;
	            }
	            else
	            {
	                currentY += lineHeight;
	            }
	        }
	    }
	    catch( Throwable x )
	    {
	        DebugLog.log("ZText.renderText(): " + x);
	        x.printStackTrace();
	    }
	}
	
	/**
	 * Needs an existing buffer. Afterwards getBuffer rebuilds it, but updateState and renderText
	 * need it rebuilt before they run.
	 */
	public void releaseBuffer()
	{
	    buffer.flush();
	    buffer = null;
	}
	
    /**
     * Returns to the start position, keeps the current width and height, and clears both flags;
     * each of the two setters redraws the buffer.
     */
    public void applyValues()
    {
        setPosX(startX);
        setPosY(startY);
        setWidth(width);
        setHeight(height);
        setOpacity(100);
        setSelected(false);
        setActivated(false);
    }
    
    /**
     * Selecting doesn't clear activated here. needsRedraw is forced, so updateState always
     * repaints the buffer.
     */
    public void setSelected( boolean v )
    {
        selected = v;
        needsRedraw = true;
        updateState();
    }
    
    public void setActivated( boolean v )
    {
        activated = v;
        needsRedraw = true;
        updateState();
    }

    /**
     * Returns null without drawing when the button is invisible or its rectangle misses the
     * caller's clip. Otherwise it clips to its own rectangle and draws the buffer scaled to width
     * x height at the current opacity. It then restores the caller's clip and returns the painted
     * area.
     */
    public Rectangle paint(Graphics2D g, boolean renderMode)
    {
        if( isVisible() )
        {
            Rectangle rect = new Rectangle(posX, posY, width, height);
	        Rectangle clipBounds = g.getClipBounds();
	        if( clipBounds != null )
	        {
	            if( !rect.intersects(clipBounds) && !clipBounds.contains(rect) )
	            {
	                return null;
	            }
	        }
            
            try
            {
				g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity));
				// setClip replaces the clip instead of narrowing it, so the saved bounds are put
				// back afterwards.
				g.setClip(rect);
                
    			drawImage(g, getBuffer(), posX, posY, width, height, null);
                
                g.setClip(clipBounds);
    			return new Rectangle(posX, posY, width, height);
            }
            catch( Exception x )
            {
                DebugLog.log("GraphicButtonV2.render(): " + getElementId() + " - " + x);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Works like paint but draws at x, y. The w and h arguments are ignored; the size is always
     * width x height.
     */
    public Rectangle paintAt(Graphics2D g, int x, int y, int w, int h )
    {
        if( isVisible() )
        {
            Rectangle rect = new Rectangle(x, y, width, height);
	        Rectangle clipBounds = g.getClipBounds();
	        if( clipBounds != null )
	        {
	            if( !rect.intersects(clipBounds) && !clipBounds.contains(rect) )
	            {
	                return null;
	            }
	        }
            
            try
            {
				g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity));
				g.setClip(rect);
                
				this.drawImage(g, getBuffer(), x, y, width, height, null);
                
                g.setClip(clipBounds);
                return new Rectangle(x, y, width, height);
            }
            catch( Exception e )
            {
                DebugLog.log("BufferedText.render(): " + getElementId() + " - " + e);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Draws one line into g and returns the union of the glyph boxes it drew, or null if none were
     * drawn.
     */
    protected Rectangle drawLine( 	Graphics2D g, 
        String line, 
        int lineStartX, 
        int lineStartY )
    {
        Glyph[] font = (activated && fontActive != null) ? fontActive : ((selected && fontSelected != null) ? fontSelected : this.font);
        DebugLog.log("drawString");
        DebugLog.log("value: " + line);
        
        char[] letters = line.toCharArray();
        double scale = 1.0f;	//0-1. less means smaller
        
		int printPos = lineStartX;
		int totalWidth = 0;
        
        // Centring pre-pass: totalWidth adds advance + width for each glyph, with xOffset added to
        // the first glyph's advance. It then subtracts each glyph's kerning plus its pair amount,
        // and printPos is moved left by those same amounts. The start then shifts by half the
        // spare width. Example: width 100 and one glyph with advance 2, width 20, kerning 0 and
        // xOffset 0 give totalWidth 22 and a start of 39.
        if( align == ALIGN_CENTER )
        {
			for(int i = 0; i < letters.length; i++)
			{
			    Glyph g1 = findGlyph(font, letters[i]);
				Glyph g2 = null;
				int kernAmount = 0;
				
				if( i < letters.length-1 )
				{
					g2 = findGlyph(font, letters[i+1]);
				}

			    if(g1 != null)
			    {
					if( g2 != null && kerning != null )
					{
						kernAmount = kerning.lookup(g1.text + g2.text);
					}

			        if( i == 0 )
			        {
			            totalWidth += (int)((g1.advance + xOffset) * scale);
			        }
			        else
			        {
		                totalWidth += (int)(g1.advance * scale);
			        }
					
		            totalWidth += (int)(g1.width * scale);
		            totalWidth -= (int)((g1.kerning + kernAmount) * scale);
					printPos -= (int)((g1.kerning + kernAmount) * scale);
			    }
			    else
			    {
			        totalWidth += (int)(spaceWidth * scale);
			    }
			}

        	printPos += (width - totalWidth)/2;
        }
        else if( align == ALIGN_RIGHT )
        {
			for(int i = 0; i < letters.length; i++)
			{
			    Glyph glyph = findGlyph(font, letters[i]);
			    if(glyph != null )
			    {
				    totalWidth += (int)(glyph.advance * scale);
				    totalWidth += (int)(glyph.width * scale);
				    totalWidth += (int)(glyph.kerning * scale);
			    }
			    else
			    {
			        totalWidth += (int)(spaceWidth * scale);
			    }
			}

        	printPos += width - totalWidth;
        }
        
		Rectangle sRect = null;
		for(int i = 0; i < letters.length; i++)
		{
		    Glyph nextGlyph = null;
			int kernAmount = 0;
			int nextStartX = printPos;
			
			Glyph glyph = findGlyph(font, letters[i]);
			if( i < letters.length-1 )
			{
				nextGlyph = findGlyph(font, letters[i+1]);
			}
 
			//draw the letter
			if(glyph != null)
			{
				if( nextGlyph != null && kerning != null )
				{
					kernAmount = kerning.lookup(glyph.text + nextGlyph.text);
				}
				
				int drawLeft = (int)Math.ceil(nextStartX);
				int drawTop = (int)Math.ceil(lineStartY);
				int drawRight = drawLeft + (int)(glyph.width * scale);
				int drawBottom = drawTop + (int)(glyph.height * scale);

				Rectangle rect = new Rectangle(drawLeft, drawTop, drawRight-drawLeft, drawBottom - drawTop );
				
				//draw the glyph
				Rectangle clipBounds = g.getClipBounds();
				boolean renderable = true;
				// A glyph outside the clip is neither drawn nor stepped past, so the next glyph
				// starts at the same x.
				if( clipBounds != null )
				{
				    if( !rect.intersects(clipBounds) && !clipBounds.contains(rect) )
				    {
				        renderable = false;
				        DebugLog.log("Renderable is false");
				    }
				}
				
				if( renderable )
				{
			        // The glyph is a sub-rectangle of the strip image, from glyph.x, glyph.y to
			        // glyph.x + width, glyph.y + height, copied into the destination box.
			        g.drawImage(glyph.image, 
							    drawLeft, drawTop, 
							    drawRight, drawBottom,
							    glyph.x, glyph.y, 
							    glyph.x+glyph.width, 
							    glyph.y+glyph.height, 
							    null);
				    
				    if( sRect == null )
				    {
				        sRect = rect;
				    }
				    else
				    {
				        sRect.add(rect);
				    }
					
					nextStartX += (int)(glyph.advance * scale);
					nextStartX += (int)(glyph.width * scale); 
					if(kernAmount != 0)
						nextStartX += (int)((glyph.kerning + kernAmount) * scale);
					else
						nextStartX += (int)(glyph.kerning * scale);
					printPos = nextStartX;
				}
			}
			else
			{
			    //increment if there is no glyph in our font
				printPos += (int)(spaceWidth * scale);
			}
		}
        
        return sRect;
    }
    
    /**
     * Searches the font in order for the glyph whose text is this single character, and returns
     * null when none matches. A null font loads the "fontstrip" strip on every call, because the
     * loaded array isn't kept.
     */
    public Glyph findGlyph(Glyph[] font, char c)
    {
        if( font == null )
        {
            font = loadFontStrip("fontstrip");
        }
        
    	String toFind = String.valueOf(c);
    	for(int i = 0; i < font.length; i++)
    	{
    		if(toFind.equals(font[i].text)) {
    			return font[i];
    		}
    	}
    	return null;
    }
    
    /**
     * Gets the strip image from the loader and reads a .csv of the same name from the base path;
     * each CSV line becomes one Glyph with its line index. The file may have no more lines than
     * LayoutManager.unitSize. Any failure, such as a missing image or file, too many lines or a
     * bad row, is logged and returns null.
     */
    protected Glyph[] loadFontStrip(String fontStrip)
    {
        Glyph[] result = null;
        
        try
        {
            ImageRegion nativeImage = imageLoader.findItem(fontStrip + ".png");
            DebugLog.log("GraphicButtonV2 fontStrip: " + fontStrip + ".png");
            Image fontImage = nativeImage.image;
            String[] listing = new String[LayoutManager.unitSize];
            
            File file = new File(ImageBufferManager.getBasePath() + fontStrip + ".csv");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            
            String line = null;
            
            int i = 0;
            while((line = reader.readLine()) != null) 
            {
                listing[i] = line;
                i++;
            }
            DebugLog.log("fontStrip: done reading csv file");
            
            result = new Glyph[i];
            for(i=0; i < result.length; i++) 
            {
                result[i] = new Glyph(fontImage, MiscUtility.splitString(listing[i], ","), i);
            }
        }
        catch( Exception x )
        {
            DebugLog.log("could not get fontStrip: " + fontStrip + ".png - " + x);
            x.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * All three branches do the same work when needsRedraw is set: clear the buffer to
     * transparent, draw the text again with the state's font, sync the toolkit and clear the flag.
     * The buffer must already exist.
     */
    protected void updateState()
    {
        if( isActivated() )
        {
            if( needsRedraw )
            {
                DebugLog.log("GraphicButtonV2.updateState() - Activated");
                Graphics2D g = (Graphics2D)buffer.getGraphics();
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(0, 0, buffer.getWidth(null), buffer.getHeight(null));
                renderText();
                Toolkit.getDefaultToolkit().sync();
                g.dispose();
                needsRedraw = false;
            }
        }
        else if( isSelected() )
        {
            DebugLog.log("GraphicButtonV2.updateState() - Selected");
            if( needsRedraw )
            {
                Graphics2D g = (Graphics2D)buffer.getGraphics();
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(0, 0, buffer.getWidth(null), buffer.getHeight(null));
                renderText();
                Toolkit.getDefaultToolkit().sync();
                g.dispose();
                needsRedraw = false;
            }
        }
        else
        {
            if( needsRedraw )
            {
                DebugLog.log("GraphicButtonV2.updateState() - Normal");
                Graphics2D g = (Graphics2D)buffer.getGraphics();
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(0, 0, buffer.getWidth(null), buffer.getHeight(null));
                renderText();
                Toolkit.getDefaultToolkit().sync();
                g.dispose();
                needsRedraw = false;
            }
        }
    }
	
	/**
	 * Every copy of the buffer made by paint and paintAt goes through this single call.
	 */
	protected void drawImage(Graphics2D g, Image iii, int x, int y, int w, int h, ImageObserver obs)
	{
		g.drawImage(iii, x, y, w, h, obs);
	}
	
	/**
	 * Overridden so inherited code such as getStateBounds reads this class's flags rather than the
	 * hidden ones in GraphicButton.
	 */
	public boolean isSelected()
	{
	    return selected;
	}
    
    public boolean isActivated()
    {
        return activated;
    }
}
