package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.XmlElement;
import com.telvevel.debug.DebugLog;

/**
 * A text element that renders its value with bitmap font strips and kerning tables.
 */
public class TextField {

	// alignment modes
	protected static final int ALIGN_LEFT = 0;
	protected static final int ALIGN_CENTER = 1;
	protected static final int ALIGN_RIGHT = 2;
	
	/** image bundle the font strips are loaded from */
	protected ImageBufferManager assets = null;
	
	/** the font image strip */
	protected Glyph[] fontStrip = null;

	/** the small font image strip */
	protected Glyph[] smallFont = null;

	/** alternate font image strip */
	protected Glyph[] altFont = null;

	/** font kerning table */
	protected KerningTable kerning = null;
	
	/** rendering attributes */
	protected int spaceWidth = 13;	
	protected int x, y;
	
	/** home position */
	protected int homeX, homeY;
	
	protected int width, height;
	protected float alpha = 1.0f;
	protected int lineHeight = 73;
	
	/** unique ID of our field */
	protected String id = null;
	
	/** value of text box */
	protected String value = null;
	
	/** kerning offset for first character */
	protected int firstCharPad = 0;
	
	/** relative line offset */
	protected int lineOffset = 0;
	
	/** string baseline */
	protected int baseline = 0;

	/** padding */
	protected int spacing = 0;

	/** margin */
	protected int margin = 0;	

	/** pixel offset */
	protected int offsetX = 0;	
	
	/** name of the character list file, if it differs from the font name */
	protected String fontName = null;

	/** select state */
	protected boolean highlighted = false;
	protected boolean underlined = false;

	/** alignment */
	protected int alignment = ALIGN_LEFT;
	
	/** visibility */
	protected boolean visible;
	
	/** 
	 * source info for the text field
	 */
	protected ImageRegion info = null;
	
	/**
	 * vertical advance between rendered lines
	 */
	protected int lineSpace = 1;
	
	protected int frame = 0;

	protected BufferedImage buffer = null;
		
    /** 
     * Create a blank text field.
	 */
	public TextField() {
	}
	
	public TextField(XmlElement elem) {
        loadFromXml(elem);	
	}
	
	/** create a text element from its properties key */
	public TextField(String key, ImageBufferManager assets) {
        initFromKey(key,assets);        
	}
	
	/** create a text element from an XML element */
	public TextField(XmlElement elem,ImageBufferManager assets) {
		initFromXml(elem,assets);
	}
	
	/** explicitly create a text element */
	public TextField(String id, int x, int y, int width, int height, String align) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// Any other align value, including null, keeps left alignment.
		if ( "center".equalsIgnoreCase(align) ) {
			this.alignment = ALIGN_CENTER;
		} else if ( "right".equalsIgnoreCase(align) ) {
			this.alignment = ALIGN_RIGHT;
		}
	}

	/** init method for loading from XML */
	protected void loadFromXml(XmlElement elem) {
		// load the fields for editing
        Vector vect = elem.attributes.list;
        // Each attribute is applied separately. A value that fails to parse is logged in
        // setField2, and the remaining attributes are still read.
        for (int i=0; i<vect.size(); i++)
            setField2((XmlElement.Attributes.Attribute)vect.get(i));
		// A field loaded from XML starts hidden, so render and getBounds return null until
		// setVisible(true).
		setVisible(false);
	}
	
	/** init method for loading from XML */
	protected void initFromXml(XmlElement elem,ImageBufferManager assets) {
		DebugLog.log("init TextField");
		this.assets = assets;
		loadFromXml(elem);
	}

	/** Completely init from glyphs and an assets ref */
	public void initWithGlyphs(ImageBufferManager assets,Glyph[]glyphs) {
		DebugLog.log("init TextField");
		this.assets = assets;
		this.fontStrip = glyphs;
		// A field built from glyphs is visible at once, unlike the XML and properties paths.
		setVisible(true);
	}
	
	/** init method for loading from menu properties */
	protected void initFromKey(String key, ImageBufferManager assets) {
		this.assets = assets;
        loadFromKey(key);
	}
		
	/** load the field from a properties entry */
    protected void loadFromKey(String base)
	{
        loadFromProperties(base);
		setVisible(false);
	}
    
	/** Apply defaults to the text element */
	public void applyDefaults() {
		// Returns to the home position captured when x and y were loaded. Width and height keep
		// their current values, and 100 means full opacity.
		setX(homeX);
		setY(homeY);
		setWidth(width);
		setHeight(height);
		setAlpha(100);
		setHighlighted(false);
		setUnderlined(false);
	}

	/** set state of text */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	/** set the value of the text element */
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}

	public void setX(int x) {
		this.x = x;
	}
	
	public void setHighlighted(boolean highlight) {
		this.highlighted = highlight;
	}
	
	public void setHighlighted(boolean highlight,boolean f) {	
		this.highlighted = highlight;
	}
	
	public void setUnderlined(boolean underline) {
		this.underlined = underline;
	}
	
	public int getX() {
		return this.x;
	}
	
	public int getY() {
		return this.y;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getHomeX() {
		return this.homeX;
	}
	
	public int getHomeY() {
		return this.homeY;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Takes a percentage, so 50 becomes an alpha factor of 0.5f for the SRC_OVER composite in
	 * render.
	 */
	public void setAlpha(int alpha) {
		this.alpha = (float)alpha / 100.0f;
	}
	
	public int getAlpha() {
		// Inverse of setAlpha. The product is truncated toward zero when cast to int.
		return (int) (100.0f * this.alpha);
	}	

	public int getDimension(String str) {
		if ( "width".equalsIgnoreCase(str) ) {
			return this.width;
		} else if ( "height".equalsIgnoreCase(str) ) {
			return this.height;
		}
		return -1;
	}
	
	/** clear any state previous to rendering */
	public void reset() {
	}
	
	/** Get the bounding rectangle */
	public Rectangle getBounds() {
		// Invisible fields report no bounds, matching render, which draws nothing for them.
		if ( isVisible() ) {
			return new Rectangle(x,y,width,height);
		}
		return null;
	}

	/** Utility routine to obtain the Glyph instance for a text character */
	public Glyph findGlyph(Glyph glyphs[],char key) {
		// With no strip given, the "fontstrip" font is loaded for this lookup only. The field's
		// own strips stay as they are.
		if ( glyphs == null ) {
			// load fontstrip
			glyphs = loadFont("fontstrip");
		}

		String character = String.valueOf(key);
		for (int i=0; i<glyphs.length; i++) {
			if ( character.equals(glyphs[i].text)) {
				return glyphs[i];
			}
		}
		// A character missing from the strip yields null, and the render code then advances by
		// spaceWidth instead.
		return null;
	}
	
	/**
	 * Sets the vertical line space parameter used for rendering.
	 * A positive value is the pixel advance for each newline,
	 * any other value falls back to the lineHeight.
	 * @param space
	 */
	public void setLineSpace(int space) {
		// With the default of 1, each new line moves down one pixel. Zero or less advances by
		// lineHeight, which is 73 unless configured.
		lineSpace = space;
	}

	/**
	 * Render the text onto an image context.
	 * @param g
	 * @param compositeSet true if the caller already set the composite
	 */
	public Rectangle render(Graphics2D g,boolean compositeSet) {
		// Visibility is checked before the composite is set, so a hidden field leaves the graphics
		// context untouched.
		if ( !isVisible() ) {
			return null;
		} else {
			// set composite according to alpha
			if ( !compositeSet ) {
				// Skipped when the caller already set a composite, so several fields can share
				// one.
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,this.alpha));
			}
		}		

		// render the text
		try {	
			if ( value == null ) {
				return null; // nothing to render
			}

			// Only a value of exactly one space is skipped here. Longer blank values still reach
			// renderLine.
			if ( " ".equalsIgnoreCase(value) ) {
				return null; // ditto
			}
			
			if ( value.length() == 0 ) {
				return null; // ditto
			}

	 		int ix = x;
	 		int iy = y;		 		
		 	Rectangle rect = null;	
		 	
		 	StringTokenizer tokens = new StringTokenizer(value,"\\");
		 	while ( tokens.hasMoreTokens() ) {
		 		// Lines are stacked from x and y. The result is the union of all drawn glyph
		 		// rectangles, or null if none was drawn.
		 		Rectangle rseg = renderLine(g,tokens.nextToken(),ix,iy);
		 		if ( rect == null ) {
		 			rect = rseg;
		 		} else if ( rseg != null ) {
		 			rect.add(rseg);
		 		}

		 		// a positive lineSpace is used as the line advance,
		 		// otherwise the lineHeight default applies
		 		if ( lineSpace > 0 ) {
		 			iy += lineSpace;
		 		} else {
		 			iy += lineHeight;
		 		}
		 	}
		 	
			return rect;
		} catch (Throwable t) {
			// A failure while rendering is logged and reported as nothing drawn, so the caller's
			// paint continues.
			t.printStackTrace();
			DebugLog.log("ZText.renderText(): " + t);
			
			return null;
		} 
	}	
	
	/**
	 * Render an individual line 
	 * 
	 * @param g
	 * @param value
	 * @param ix
	 * @param iy
	 */
	protected Rectangle renderLine(Graphics2D g,String value,int ix,int iy) {
 		// determine offset based on alignment
		// setup the first character
 		char chars2[] = value.toCharArray();	 		
		// Scale applied to every glyph metric. It is fixed at 1.0, so metrics are used at their
		// stored size.
		double alphaScale = 1.0;
		
 		// compute the line length based on the alignment setting
 		int lineWidth = 0;
 		switch( alignment) {
 		
 		// Left alignment starts at x and needs no measuring pass.
 		case ALIGN_LEFT:
 			break;
 		
 		case ALIGN_CENTER:
 			// Measures the line so it can be centred. For a width of 400 and a measured line of
 			// 300, the start moves right by 50. Characters without a glyph count as spaceWidth.
 			for(int i=0; i<chars2.length; i++) {
 				Glyph glyph = findGlyph(fontStrip,chars2[i]);
				Glyph next = null;
				int kernext = 0;

				// query kerning against the next character
				if ( i < chars2.length-1 ) {
					// Pair kerning needs both characters in the strip. A missing neighbour adds no
					// pair offset.
					next = findGlyph(fontStrip,chars2[i+1]);		
				}
				
				if ( glyph != null ) {
					// lookup kerning sequence
					if ( next != null && this.kerning != null ) {
						String ks = glyph.text + next.text;
						kernext = this.kerning.lookup(ks);
					}
					if ( i == 0 ) {
						lineWidth += (int) ( (glyph.advance + firstCharPad) * alphaScale );
					} else {
						lineWidth += (int) (glyph.advance * alphaScale);
					}
 					lineWidth += (int) (glyph.width * alphaScale);
 					lineWidth -= (int) ( (glyph.kerning + kernext) * alphaScale );
 					// The start moves left by the same kerning the drawing loop adds back per
 					// glyph, so the drawn line stays centred.
 					ix -= (int) ( (glyph.kerning + kernext) * alphaScale ); 	
				} else {
					lineWidth += (int) (spaceWidth * alphaScale); 					
				}	
 			}	 			
 			// centered textfield, offset so it is centered 	 
 			ix += (width - lineWidth) / 2;
 			break;
 		
 		case ALIGN_RIGHT:
 			// The start moves by width minus the measured line, so 400 minus 250 gives 150 pixels.
 			// Only glyph kerning is measured here, not pair kerning.
 			for(int i=0; i<chars2.length; i++) {
 				Glyph glyph = findGlyph(fontStrip,chars2[i]);
				if ( glyph != null ) {
 					lineWidth += (int) (glyph.advance * alphaScale);
 					lineWidth += (int) (glyph.width * alphaScale); 	
 					lineWidth += (int) (glyph.kerning * alphaScale); 	 				
				} else {
					lineWidth += (int) (spaceWidth * alphaScale); 					
				}							
					
 			}
 			ix += width - lineWidth; // right justified
 			break;
 		}		
		
 		// now render the value 		
	 	Rectangle rect = null;	

	 	// Each glyph is drawn at the running pen position, which then advances by advance, width
	 	// and kerning.
	 	for(int j=0; j<chars2.length; j++) {
			Glyph glyph = null;
			Glyph other  = null;
			int kernext = 0;
			
			glyph = findGlyph(fontStrip,chars2[j]);
			
 			// lookup kerning for the next character, if any exists
 			if ( j < chars2.length-1 ) {
 				other = findGlyph(fontStrip,chars2[j+1]);		
	 		}
 			
			if ( glyph != null ) {
	 			// lookup kerning sequence
	 			if ( other != null && kerning != null ) {
 		 			String ks = glyph.text + other.text;
 		 			kernext = kerning.lookup(ks);
	 			}
								
				// finalize compute position
	 			int dx = (int) Math.ceil(ix);
	 			int dy = (int) Math.ceil(iy);

	 			int dxd = dx + (int) (glyph.width * alphaScale);
	 			int dyd = dy + (int) (glyph.height * alphaScale);
	 			
	 			// check clipping rules
	 			Rectangle bounds = new Rectangle( dx,dy,(dxd-dx),(dyd-dy));
	 			
	 			boolean renderable = true;
	 			
	 			// A glyph is skipped only when it lies wholly outside the clip. With no clip set,
	 			// every glyph is drawn.
	 			Rectangle clip = g.getClipBounds();
	 			if ( clip != null ) {
	 				if ( !bounds.intersects(clip) ) {
	 					if ( !clip.contains(bounds)) {	
	 						renderable = false;
	 						DebugLog.log("Renderable is false");
	 					}
	 				}
	 			}

	 			if ( renderable ) {
 					g.drawImage(glyph.image,
	 							dx,
	 							dy,
	 							dxd,
	 							dyd,
	 							glyph.x,
	 							glyph.y,
	 							glyph.x + glyph.width,
	 							glyph.y + glyph.height,
	 							null);
	 			
 					// compute the accumulated rect
			 		if ( rect == null ) {
			 			// The first drawn glyph's rectangle becomes the accumulator and grows with
			 			// each later glyph.
			 			rect = bounds;
			 		} else {
			 			rect.add(bounds);
			 		}
 				}

				// offset by bearing parameter
				ix = ix + (int) (glyph.advance * alphaScale);
				ix = ix + (int) (glyph.width * alphaScale);
				
				// apply the glyph kerning and the pair kerning
				if ( kernext != 0 ) {
					ix = ix + (int) ((glyph.kerning + kernext) * alphaScale);
				} else {
					ix = ix + (int) (glyph.kerning * alphaScale);
				}

			} else {
				ix += ((int) (spaceWidth * alphaScale)); 
			}	
	 	}
	 	return rect;
	}
	
	/** Return the extent of the text as it will be rendered */
	public ImageRegion getInfo() {
		return this.info;
	}

	public String getId() {
		return this.id;
	}

	public float getAlphaFactor() {
		return this.alpha;
	}
	
	/** fields are set from an XML element */
    protected void setField2(XmlElement.Attributes.Attribute field) {
        // Keys match case-insensitively and unknown keys are ignored. A parse failure leaves only
        // that one property unchanged.
        try {
            String key = field.name;

            if ("id".equalsIgnoreCase(key)) {
            	this.id = field.value;
            } else if ("value".equalsIgnoreCase(key)) {
            	this.value = field.value;            	
            } else if ("x".equalsIgnoreCase(key)) {
                // x and y also become the home position that applyDefaults returns to.
                this.x = Integer.parseInt(field.value);
                this.homeX = this.x;
            } else if ("y".equalsIgnoreCase(key)) {
                this.y = Integer.parseInt(field.value);
                this.homeY = this.y;
            } else if ("width".equalsIgnoreCase(key)) {
                this.width = Integer.parseInt(field.value);
            } else if ("height".equalsIgnoreCase(key)) {
                this.height = Integer.parseInt(field.value);            
            } else if ( "lineHeight".equalsIgnoreCase(key) ) {
            	this.lineHeight = Integer.parseInt(field.value);
            } else if ( "align".equalsIgnoreCase(key) ) {
            	if ( "center".equalsIgnoreCase(field.value) ) {
            		this.alignment = ALIGN_CENTER;
            	} else if ( "right".equalsIgnoreCase(field.value) ) {
            		this.alignment = ALIGN_RIGHT;
            	}
            } else if ( "lineSpace".equalsIgnoreCase(key) ) {
       		 	lineSpace = Integer.parseInt(field.value);       
            } else if ("font".equalsIgnoreCase(key)) {
            	// Each font load also loads kerning, but only the first font loaded sets this
            	// field's kerning table.
            	this.fontStrip = loadFont(field.value);    
			} else if ("font_s".equalsIgnoreCase(key)) {
				this.smallFont = loadFont(field.value);
			} else if ("font_a".equalsIgnoreCase(key)) {
				this.altFont = loadFont(field.value);
            }
         } catch (Throwable t) {
            DebugLog.log(getClass().getName() + ".setField(): " + t);
        }
    }	
	
	/** load the field from the menu properties */
	protected void loadFromProperties(String base)
	{
		// load the properties for the overlay
        try {
        	// base must contain ".name", and the text before it prefixes the other keys. For
        	// example, "title.name" reads "title.x", "title.width" and so on. Without ".name",
        	// substring throws and nothing is loaded.
        	String prefix = base.substring(0,base.indexOf(".name"));
    		
    		this.id = DiscMenuConfig.getMenuProperty(prefix+".name");
    		this.value = DiscMenuConfig.getMenuProperty(prefix+".value");
    		// Any failure stops the remaining assignments, so the home position and font keep
    		// their earlier values.
    		this.x = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix+".x"));
    		this.y = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix+".y"));
    		this.width = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix+".width"));
    		this.height = Integer.parseInt(DiscMenuConfig.getMenuProperty(prefix+".height"));

    		// update the alignment based on the value of the property file
    		if ( DiscMenuConfig.getMenuProperty(prefix+".align").equalsIgnoreCase("center") ) {
    			this.alignment = ALIGN_CENTER;
    		} else if ( DiscMenuConfig.getMenuProperty(prefix+".align").equalsIgnoreCase("right") ) {
    			this.alignment = ALIGN_RIGHT;
    		}

    		// save off the original position
    		this.homeY = this.y;
    		this.homeX = this.x;

    		// load the font
    		fontStrip = loadFont( DiscMenuConfig.getMenuProperty(prefix+".font") );
    		
        } catch (Throwable t) {
            DebugLog.log(getClass().getName() + ".setField(): " + t);
        }
	}

	/**	
	 * Load the font image strip from image bundle
	 */
	protected Glyph[] loadFont(String name) {
		
		// Strips are shared through the registry by name. The files are read only when no strip of
		// this name is registered.
		Glyph[] glyphs = MenuRegistry.findByName(name);
		if ( glyphs == null ) {
			try {
			 	// load font strip image
				ImageRegion info = assets.findItem(name+".png");                          		
				DebugLog.log("fontStrip: "+ name +".png");
            	Image i = info.image; 			
				
				// get characters
				File f = null;
				
				// A non-empty fontName selects the character list file. Otherwise the list is
				// named after the font.
				if ( this.fontName != null && ! this.fontName.equalsIgnoreCase("")) {
					f = new File(ImageBufferManager.getBasePath() + fontName + ".txt");
				} else {
					f = new File(ImageBufferManager.getBasePath() + name + "_character_list.txt");
				}
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f),"UTF8"));
				// Only the first line is read, and its length fixes how many metric lines can be
				// stored.
				String oList = reader.readLine();
				DebugLog.log("characters: "+oList.length());
				
				String [] lines = new String[oList.length()]; 
				
				// open the glyph metrics file
				f = new File(ImageBufferManager.getBasePath() + name + ".csv");
				FileReader fr = new FileReader(f);
				reader = new BufferedReader(fr);
				String line = null;
				int count = 0;
				// One glyph per metrics line. A metrics file with more lines than characters
				// throws, and the failure is logged. Null is then returned and nothing is
				// registered.
				while ((line = reader.readLine()) != null)
				{
					DebugLog.log("fontStrip: "+count+" lines read");
					lines[count] = line;
					count++;
				}
				DebugLog.log("fontStrip: done reading csv file: "+ lines.length);
				glyphs = new Glyph[lines.length];
				for(int j=0;j<glyphs.length;j++){
					glyphs[j] = new Glyph(i,MiscUtility.splitString(lines[j], ","),j,oList,name);
				}
					
				// save glyphs in menu registry
				MenuRegistry.register(glyphs);
		
	        } catch (Exception e) {
	        	DebugLog.log("could not get fontStrip: " + name + ".png - " + e);
	        	e.printStackTrace();
	        }
		}
		
		// lookup kerning table
		loadKerning(name);
	
		// return bound value
		return glyphs;
	}
	
	/**
	 * Load the kerning lookup table for the font, unless one is already set.
	 * 
	 * @param name
	 */
	protected void loadKerning(String name) {
		// The first table set on the field stays. Later fonts loaded by the same field reuse it.
		if ( this.kerning == null ) {
			
			// lookup the kerning table registry before loading a new one
			this.kerning = KerningRegistry.lookup(name);
			// Tables are shared through the registry by font name, so each file is read only once.
			if ( this.kerning == null ) {
			
				String kerningName = DiscMenuConfig.findKerningFile(name+"_kerning");
				
				File kernFile = new File(ImageBufferManager.getBasePath() + kerningName +".txt");
				if(kernFile.exists()){
					try {
						DebugLog.log("kerning file " + kernFile.getName() + " found");
						BufferedReader br = new BufferedReader(new FileReader(kernFile));
						String line = null;
						
						ArrayList keys   = new ArrayList();
						ArrayList values = new ArrayList();
						
						// read in the proper split key=value lines
						while((line = br.readLine()) != null)
						{
							// Each line is a key=value pair. Keys and values are kept in file
							// order and passed to KerningTable together.
							String[] splitted = MiscUtility.splitString(line, "=");
							if (splitted == null || splitted.length < 2)
								continue;
							keys.add(splitted[0]);
							values.add(splitted[1]);
							
						}
						// An empty file registers no table, so the field stays without kerning and
						// the file is read again on the next font load.
						if(!keys.isEmpty() && keys.get(0)!= null){
							this.kerning = new KerningTable(name, keys, values);
							KerningRegistry.register(this.kerning);
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/** send text to the debug logger */
	protected void log (String str) {
		DebugLog.log(str);
	}

	public Glyph[] getFontStrip() {
		if ( fontStrip != null ) {
			return this.fontStrip; 
		}
		return null;
	}
    
	public Glyph[] getSmallFont() {
		if ( smallFont != null ) {
			return this.smallFont;
		}
		return null;
	}

	public Glyph[] getAltFont() {
		if ( altFont != null ) {
			return this.altFont;
		}
		return null;
	}
	
	public int getLineHeight() {
		return this.lineHeight;
	}

	public int getLineSpace() {
		return lineSpace;
	}

	public int getAlignment() {
		return this.alignment;
	}
}
