/*
 * Builds a menu button whose label is drawn glyph by glyph from bitmap font strips, and renders
 * one finished image per state (normal, selected, activated). loadFromProperties reads geometry,
 * text, fonts, kerning and optional icon, title and format images from the menu properties. It
 * then calls buildStateImage for each state, and buildStateImage sizes a buffer through layoutText
 * and layoutLine, which measure with the normal font. paintTextImage and drawText then draw each
 * state's own font into that buffer. setSelected and setActivated call updateState to swap
 * currentImage, geometry and opacity, and paint or paintAt copy currentImage onto the screen.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import com.telvevel.debug.DebugLog;
import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.VideoScreen;

/**
 * Button whose text is rendered from bitmap font strips into one image per state.
 */
public class TextButton extends GraphicButton {
 
 /**
  * Index of the normal state's entry in xValues, yValues, widthValues and heightValues.
  */
 protected static final int STATE_NORMAL = 0;
 
 /**
  * Index of the selected state's entry in the per-state geometry arrays; updateState reads it only
  * when an array has at least two entries.
  */
 protected static final int STATE_SELECTED = 1;
 
 /**
  * Index of the activated state's entry; updateState reads it only when an array has at least
  * three entries.
  */
 protected static final int STATE_ACTIVATED = 2;
 
 /**
  * Pre-rendered image for the normal state, built once in loadFromProperties and reused by every
  * paint.
  */
 BufferedImage normalImage = null;
 
 BufferedImage selectedImage = null;
 
 BufferedImage activatedImage = null;
 
 /**
  * The state image that paint and paintAt copy to the screen; set by applyValues and updateState.
  */
 Image currentImage = null;
 
 /** The normal spacing between characters wnhen there
  *  is no corresponding kerning/advance value in the glyph definition. */
 protected int charSpace = 13;
 
 /** Text string for rendering, Java 16-bit Unicode format */
 protected String text = "";
 
 /** Alignment of rendered text within the defined boundaries of the field: 0 left, 1 center, 2 right. */
 protected int alignment = 0;
 
 protected String label;
 
 /** Pixels added to the advance of the first character when centering. */
 protected int firstCharOffset = 0;
 
 /** This is the vertical offset of the text when drawn, measured from the top. */
 protected int yOffset = 0;
 
 /** Width in pixels obtained by calculating the rendered dimensions of the text.  
  * This may be different from the width specified by the component, for example */
 protected int textWidth = 0;
 
 /**
  * Height in pixels computed by layoutText, including yOffset and any extra room for the submenu
  * icon or format image.
  */
 protected int textHeight = 0;
 
 protected int spareValue = 0;
 
 protected int paddingLeft = 0;
 
 /** Height of a single line of text in a multi-line text component. */
 protected int lineHeight = 34;
 
 /** Space between lines of text, position to position */
 protected int lineSpace = 0;
 
 protected int margin = 0;
 
 /** Background drawn under the text in every state image. */
 protected ImageRegion background = null;
 
 /** Icon drawn over the text of submenu buttons. */
 protected ImageRegion submenuIcon = null;
 
 /** Position of the submenu icon. */
 protected int submenuIconX = 0;
 
 protected int submenuIconY = 0;
 
 /** Submenu icon size. */
 protected int submenuIconWidth = 0;
 protected int submenuIconHeight = 0;
 
 protected ImageRegion extraImage = null;
 
 protected int spareOffset = 0;
 
 /** Audio format images for each state. */
 protected ImageRegion audioFormatNormal = null;
 protected ImageRegion audioFormatSelected = null;
 protected ImageRegion audioFormatActivated = null;
 
 /** Title images for each state. */
 protected ImageRegion titleNormal = null;
 protected ImageRegion titleSelected = null;
 protected ImageRegion titleActivated = null;
 
 /** Position of the audio format image. */
 protected int audioFormatX = 0;
 protected int audioFormatY = 0;
 
 protected int titleX = 0;
 protected int titleY = 0;
 
 /**
  * One table shared by all three fonts: loadKerning fills it only while it is null, so the first
  * font loaded (font_normal) supplies the kerning pairs for every state.
  */
 protected KerningTable kerning = null;
 
 /**
  * When true, loadFromProperties upper-cases text before any layout or rendering.
  */
 protected boolean capsLock = false;
 
 protected boolean disabled = false;
 
 protected String characterList = ""; // name of the character list file, without extension
 
 /**
  * Gap in pixels between a leading audio format image and the first character of the first line.
  */
 protected int audioPostSpace = 0;
 
 /**
  * Set when the text holds the "_prerender_" marker; that marker reserves room for the format
  * image and turns off the rect1/rect2 marker handling.
  */
 protected boolean prerendered = false;
 
 /**
  * Position of "_prerender_" in the full text, or -1; layoutLine and drawText use their own
  * per-line index instead.
  */
 protected int prerenderIndex = -1;
 
 /**
  * Raised when a line passes the "_prerender_" marker; layoutText and drawText clear it again at
  * their end.
  */
 protected boolean prerenderDone = false;
 
 /**
  * Source windows cut from the format image, and the marker-driven draw positions rect1X to rect2Y
  * that layoutLine and drawText compute for them.
  */
 protected Rectangle audioFormatRect1 = null;
 protected Rectangle audioFormatRect2 = null;
 
 protected int rect1X = 0;
 protected int rect1Y = 0;
 protected int rect2X = 0;
 protected int rect2Y = 0;
 
 protected boolean visible2 = true;
 /**
  * selected and activated are kept mutually exclusive by their setters; both false means the
  * normal state.
  */
 protected boolean selected = false;
 
 protected boolean activated = false;
 
 /**
  * Glyph arrays for each state; layout always measures with normalFont, so the other fonts must
  * share its metrics for the images to line up.
  */
 protected Glyph[] normalFont = null;
 
 protected Glyph[] selectedFont = null;
 
 protected Glyph[] activatedFont = null;
 
 protected int maxWidth = 212;
 
 protected int minHeight = 32;
 
 protected int baseline = 39;
 
 protected int scrollOffset = 0;
 
 protected int dragOffset = 0;
 
 protected int frameCounter = 0;
 
 public TextButton() {
 }
 
 /**
  * Delegates all loading to setup in the parent class.
  */
 public TextButton( String name, ImageBufferManager bufferManager ) {
  setup( name, bufferManager );
 }
 
 
 /**
  * Reads every setting for the button identified by name and renders its three state images. Any
  * failure, such as a missing required number, is caught and logged, and the button keeps whatever
  * was set up to that point.
  */
 protected void loadFromProperties( String name )
 {
  try
  {
   // The key must contain ".name"; for example "menu.play.name" gives the prefix "menu.play",
   // which is used for every later lookup. Without it, substring throws and the whole load is
   // abandoned.
   String refName = name.substring( 0, name.indexOf( ".name" ) );
   this.elementId = DiscMenuConfig.getMenuProperty( refName + ".name" );
   
   // x, y, width, height and y_offset are required: Integer.parseInt throws on a missing value,
   // and the rest of the load is skipped.
   posX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".x" ) );
   posY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".y" ) );
   width = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".width" ) ) ;
   height = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".height" ) ) ;
   yOffset = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".y_offset" ) ) ;
   text = DiscMenuConfig.getMenuProperty( refName + ".value" );
   
   // Found before caps-lock upper-casing, so the marker must be written in lower case.
   prerenderIndex = text.indexOf( "_prerender_" );
   if( prerenderIndex > -1 ) {
    prerendered = true;
   }
   
   // Each optional key is read twice: once to test for null and once to parse.
   if( DiscMenuConfig.getMenuProperty( refName + ".line_space" ) != null ) {
    lineSpace = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".line_space" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".line_height" ) != null ) {
    lineHeight = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".line_height" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".char_space" ) != null  ) {
    charSpace = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".char_space" ) );
   }
   // A submenu icon needs all four of its position and size keys, or the parse throws.
   if( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon" ) != null ) {
    submenuIcon = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon" )+ ".png" );
    submenuIconX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon_x" ) );
    submenuIconY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon_y" ) );
    
    submenuIconWidth = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon_width" ) );
    submenuIconHeight = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".submenu_icon_height" ) );
   }
   
   // Every state's format image rereads the same shared x/y keys, so whichever state is read last
   // decides the position.
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_format_normal" ) != null  ) {
    audioFormatNormal = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".audio_format_normal" )+ ".png" );
    audioFormatX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_x" ) );
    audioFormatY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_y" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_format_selected" ) != null  ) {
    audioFormatSelected = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".audio_format_selected" )+ ".png" );
    audioFormatX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_x" ) );
    audioFormatY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_y" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_format_activated" ) != null  ) {
    audioFormatActivated = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".audio_format_activated" )+ ".png" );
    audioFormatX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_x" ) );
    audioFormatY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_y" ) );
   }
   
   if( DiscMenuConfig.getMenuProperty( refName + ".title_normal" ) != null  ) {
    titleNormal = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".title_normal" )+ ".png" );
    titleX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_x" ) );
    titleY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_y" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".title_selected" ) != null  ) {
    titleSelected = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".title_selected" )+ ".png" );
    titleX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_x" ) );
    titleY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_y" ) );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".title_activated" ) != null  ) {
    titleActivated = imageLoader.findItem( DiscMenuConfig.getMenuProperty( refName + ".title_activated" )+ ".png" );
    titleX = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_x" ) );
    titleY = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".title_y" ) );
   }
   
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_post_space" ) != null  ) {
    audioPostSpace = Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_post_space" ) );
   }
   
   // A rect group is created only when its _x key exists; the _y, _w and _h keys are then
   // required.
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect1_x" ) != null  ) {
    audioFormatRect1 = new Rectangle(
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect1_x" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect1_y" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect1_w" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect1_h" ) )
    );
   }
   if( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect2_x" ) != null  ) {
    audioFormatRect2 = new Rectangle(
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect2_x" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect2_y" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect2_w" ) ),
      Integer.parseInt( DiscMenuConfig.getMenuProperty( refName + ".audio_format_rect2_h" ) )
    );
   }
   
   // Read before the fonts are loaded, because loadGlyphs uses it to choose the character list
   // file.
   characterList = DiscMenuConfig.getMenuProperty( refName + ".character_list" );
   normalFont = loadGlyphs( DiscMenuConfig.getMenuProperty( refName + ".font_normal" ) );
   selectedFont = loadGlyphs( DiscMenuConfig.getMenuProperty( refName + ".font_select" ) );
   activatedFont = loadGlyphs( DiscMenuConfig.getMenuProperty( refName + ".font_activate" ) );
   
   // Only "true" (in any letter case) turns caps lock on, and only "center" sets an alignment; any
   // other value keeps left alignment (0).
   String caps = DiscMenuConfig.getMenuProperty( refName + ".caps_lock" );
   String align = DiscMenuConfig.getMenuProperty( refName + ".alignment" );
   
   DiscMenuConfig.getMenuProperty( refName + ".is_sdr" );
   
   if( caps != null  ) {
    if( caps.equalsIgnoreCase( "true" ) ) {
     capsLock = true;
    }
   }
   if( capsLock ) {
    text = text.toUpperCase();
   }
   
   if( align != null  ) {
    if( align.equalsIgnoreCase( "center" ) ) {
     alignment = 1;
    }
   }
   
   
   // Single-entry geometry arrays hold only the normal state, so the selected and activated
   // branches of updateState leave position and size untouched.
   xValues = new int[1];
   xValues[ 0 ] = posX;
   
   yValues = new int[1];
   yValues[ 0 ] = posY;
   
   widthValues = new int[1];
   widthValues[ 0 ] = width;
   
   heightValues = new int[1];
   heightValues[ 0 ] = height;
   
   startWidth = width;
   endWidth = width;
   startY = posY;
   endY = posY;
   startX = posX;
   endX = posX;
   
   startHeight = height;
   endHeight = height;
   
   // Full opacity while building, because paintTextImage applies this value when it composites
   // into each buffer.
   opacity = 1.0f;
   
   //we need base image of text and submenu icon
   
   normalImage = buildStateImage( normalFont );
   // layoutText sets height to textHeight; restoring the configured height keeps each state's
   // buffer the same size. For example, with height 40 and yOffset 5 the first pass gives 45, and
   // without the reset the next pass would give 50.
   height = heightValues[ 0 ];
   selectedImage = buildStateImage( selectedFont );
   height = heightValues[ 0 ];
   activatedImage = buildStateImage( activatedFont );
   // A title image takes priority over the format image; when titleNormal exists, states without
   // their own title get no overlay.
   if( titleNormal != null ) {
    paintTextImage( normalImage, normalFont, titleNormal );
    paintTextImage( selectedImage, selectedFont, titleSelected );
    paintTextImage( activatedImage, activatedFont, titleActivated );
   } else {
    paintTextImage( normalImage, normalFont, audioFormatNormal );
    paintTextImage( selectedImage, selectedFont, audioFormatSelected );
    paintTextImage( activatedImage, activatedFont, audioFormatActivated );
   }
   // Reports each buffer's pixel count (width times height) to the shared buffer accounting.
   ImageBufferManager.addPixels( normalImage.getWidth( null ) * normalImage.getHeight( null ) );
   ImageBufferManager.addPixels( selectedImage.getWidth( null ) * selectedImage.getHeight( null ) );
   ImageBufferManager.addPixels( activatedImage.getWidth( null ) * activatedImage.getHeight( null ) );
  
  }
  catch( Throwable e )
  {
   // Catches Throwable, so parse errors, missing images and null values all end up here as a
   // single log line.
   DebugLog.log( getClass().getName() + ".setField(): " + e );
  }
 }
 
 
 /**
  * Returns the text after any caps-lock upper-casing, still containing its line separators and
  * markers.
  */
 public String getText()
 {
  return text;
 }
 
 /**
  * Creates an empty buffer sized by a fresh layoutText pass; the glyphs are drawn into it later by
  * paintTextImage. If a measured dimension is 0, the configured width or height is used instead.
  */
 protected BufferedImage buildStateImage( Glyph[] glyphFont  )
 {
  
  BufferedImage finalImage = null;
  try
  {
   if( finalImage == null )
   {
    // Measures with normalFont and updates width, height, startWidth and startHeight as a side
    // effect.
    layoutText();
    if( textWidth > 0 && textHeight > 0 )
    {
     // A submenu icon taller than the text makes the buffer submenuIconHeight minus submenuIconY
     // rows tall.
     if( (submenuIconHeight > textHeight ) )
     { 
      finalImage = VideoScreen.createImageBuffer( textWidth, (submenuIconHeight - submenuIconY ));
     }
     else
     {
      finalImage = VideoScreen.createImageBuffer( textWidth, textHeight);
     }
    }
    else if( textWidth > 0 )
    {
     finalImage = VideoScreen.createImageBuffer( textWidth, height );
    }
    else if( textHeight > 0 )
    {
     finalImage = VideoScreen.createImageBuffer( width, textHeight );
    }
    else
    {
     finalImage = VideoScreen.createImageBuffer( width, height );
    }
    
   }
  }
  catch( Exception e )
  {
   e.printStackTrace();
  }
  return finalImage;
 }
 
 /**
  * Measures every line of text and stores the overall size in textWidth and textHeight, then
  * copies it into width, height, startWidth and startHeight. It does not draw anything. Null,
  * blank (" ") or empty text returns at once and leaves the earlier sizes in place.
  */
 protected void layoutText()
 {
  try {
   if( text == null )
   {
    return;
   }
   else if( " ".equalsIgnoreCase( text ) == true || text.length() == 0 )
   {
    return;
   }
   int xpos = 0, ypos = yOffset;
   Rectangle rect = null;
   
   // The delimiter set is a single backslash, so "Play\Movie" makes two lines; empty tokens
   // between backslashes are dropped.
   StringTokenizer st = new StringTokenizer( text, "\\\\" );
   int lineNum =0;
   
   while( st.hasMoreTokens() )
   {
    lineNum++;
    // Only the first line is shifted right, by the format image width plus audioPostSpace, and
    // only when no explicit format position is set.
    if( (audioFormatNormal != null) && audioFormatX == 0 && audioFormatY == 0 && lineNum ==1  )  //if a specific non-zero offset is not given, place the format image before the text
    {
     xpos += audioFormatNormal.width + audioPostSpace;
    }
    else
    {
     xpos = 0;
    }
    // The lines' bounds are combined; a line that returns no bounds is skipped.
    Rectangle trect = layoutLine( st.nextToken(), xpos, ypos );
    if( rect == null )
     rect = trect;
    else if( trect != null )
     rect.add(trect);
    // countTokens returns the lines still to come, so ypos moves down by one line only while
    // lineNum is less than that count. Otherwise ypos is set to height, or to the icon height if
    // that is larger. For a single line, ypos ends at height.
    if( lineSpace > 0 && lineNum < st.countTokens() )
    {
     ypos += lineSpace;
    }
    else if( lineNum < st.countTokens() )
    {
     ypos += lineHeight;
    }
    else
    {
     if( (submenuIconHeight > height ) )
     { 
      ypos = submenuIconHeight;
     }
     else
     {
      ypos = height;
     }
    }
   }
   
   // yOffset is added again, so one line with height 40 and yOffset 5 gives textHeight 45.
   textHeight = ypos + yOffset;
   // A taller submenu icon adds half its extra height: an icon of 60 over height 40 adds 10.
   if( (submenuIconHeight > height ) )
   {
    textHeight = ypos + yOffset + (submenuIconHeight - height)/2;
   }
   
   // Falls back to 1 pixel wide when no line produced bounds.
   textWidth = (rect == null)?1:rect.width;
   // With a submenu icon, the width runs up to the icon's right edge; submenuIconX is in screen
   // coordinates, so posX is subtracted.
   if( submenuIcon != null )
   {
    textWidth = submenuIconX + submenuIcon.getWidth() - posX;
   }
   // Grows the size so the format image fits, both at its own width and at its x offset. These
   // checks read audioFormatNormal even when only another state's image is set.
   if( (audioFormatNormal != null) || (audioFormatSelected != null) || (audioFormatActivated != null) )
   {
    if( textHeight < audioFormatNormal.height )
    {
     textHeight = audioFormatNormal.height + 2;
    }
    if( textWidth < audioFormatNormal.width )
    {
     textWidth = audioFormatNormal.width + 2;
    }
    if( textWidth < audioFormatX )
    {
     textWidth = audioFormatX + audioFormatNormal.width + 2;
    }
    if( textWidth < (audioFormatX + audioFormatNormal.width + 2) )
    {
     textWidth = audioFormatX + audioFormatNormal.width;
    }
   }
   if( height != textHeight )
   {
    height = textHeight;
   }
   if( width != textWidth )
   {
    width = textWidth;
   }
   // Sets the start geometry that applyValues and updateState restore to the size of the last
   // buffer built.
   startWidth = width;
   startHeight = height;
   
   prerenderDone = false;
   
   DebugLog.log( "r: " + rect );
   
  }
  catch( Throwable e )
  {
   DebugLog.log( "GraphicButtonV3 ZText.renderText(): "+e );
   e.printStackTrace();
  }
  
  
 }
 
 /**
  * Copies the whole region to the destination, scaled. The fifth argument is added to x and the
  * sixth to y, so callers pass width and then height despite the parameter names.
  */
 protected void drawImage( Graphics2D g2d, ImageRegion bg, int xx, int yy, int hh,
   int ww, ImageObserver observer ) {
  g2d.drawImage( bg.image,
    xx,
    yy,
    ( xx + hh ),
    ( yy + ww ),
    bg.originX,
    bg.originY,
    (bg.originX + bg.width),
    (bg.originY + bg.height),
    observer);
 }
 
 /**
  * Takes only part of the region: columns from clipRect.x across clipRect.width, and the top
  * clipRect.height rows. It scales that part into the destination box, whose size is given by the
  * fifth and sixth arguments.
  */
 protected void drawGlyphImageClipped( Graphics2D g2d, ImageRegion bg, int xx, int yy, int hh,
   int ww, Rectangle clipRect, ImageObserver observer ) {
  g2d.drawImage( bg.image,
    xx,
    yy,
    ( xx + hh ),
    ( yy + ww ),
    (bg.originX + clipRect.x),
    (bg.originY),
    (bg.originX + clipRect.x + clipRect.width),
    (bg.originY + clipRect.height),
    observer);
 }
 
 
 /**
  * Draws one state into its buffer in this order: background, text lines in glyphFont, submenu
  * icon, then the state's title or format image. Synchronized, so two state renders cannot
  * interleave their use of the shared rect and audio-format fields.
  */
 public synchronized void paintTextImage( BufferedImage finalImage, Glyph[] glyphFont, ImageRegion stateFont )
 {
  Graphics2D g2d = (Graphics2D)finalImage.getGraphics();
  // Every draw below is blended with SRC_OVER at the current opacity, which is 1.0 when called
  // from loadFromProperties.
  g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity ) );
  
  // The whole background image is drawn at the origin and scaled to the region's width and height.
  // This happens before the blank-text check, so empty buttons still get a background.
  if( background != null )
  {
   g2d.drawImage( background.image,
     0,
     0,
     ( 0 + background.getWidth() ),
     ( 0 + background.getHeight() ),
     null);
  }
  
  try
  {
   if( text == null )
   {
    return;
   }
   else if( " ".equalsIgnoreCase( text ) == true || text.length() == 0 )
   {
    return;
   }
   int xpos = 0, ypos = yOffset;
   Rectangle rect = null;
   
   // Splits the lines the same way as layoutText, but moves down by lineSpace, or by lineHeight
   // when lineSpace is 0, after every line.
   StringTokenizer st = new StringTokenizer( text, "\\\\" );
   int lineNum =0;
   while( st.hasMoreTokens() )
   {
    lineNum++;
    if( (audioFormatNormal != null) && audioFormatX == 0 && audioFormatY == 0 && lineNum ==1  )  //if a specific non-zero offset is not given, place the format image before the text
    {
     xpos += audioFormatNormal.width + audioPostSpace;
    }
    else
    {
     xpos = 0;
    }
    // drawText also records rect1X, rect2X and audioFormatX, which the overlay drawing below
    // depends on, so the text must be drawn first.
    Rectangle trect = drawText( g2d, st.nextToken(), xpos, ypos, glyphFont );
    if( rect == null ) {
     rect = trect;
    }
    else if( trect != null )  // zero length lines give no bounds
    {
     rect.add( trect );
    }
    if( lineSpace > 0 )
    {
     ypos += lineSpace;
    }
    else
    {
     ypos += lineHeight;
    }
   }
   
   // The icon position is converted from screen x to buffer x by subtracting posX.
   if( submenuIcon != null )
   {
    drawImage( g2d, submenuIcon, (submenuIconX-posX), submenuIconY, submenuIcon.width, submenuIcon.height, null );
   }
   
   if( stateFont != null )  //could be format image
   {
    DebugLog.log( "format: " + stateFont.label );
    // With cut-out windows, parts of the image are placed at the positions found in the text; the
    // second window is drawn only when the first one exists.
    if( audioFormatRect1 != null )
    {
     drawGlyphImageClipped( g2d, stateFont, rect1X, rect1Y, audioFormatRect1.width, audioFormatRect1.height, audioFormatRect1, null );
     
     if( audioFormatRect2 != null )
     {
      drawGlyphImageClipped( g2d, stateFont, rect2X, rect2Y, audioFormatRect2.width, audioFormatRect2.height, audioFormatRect2, null );
     }
    }
    else
    {
     // Without windows, the whole image is drawn at audioFormatX/audioFormatY, which a
     // "_prerender_" marker may have set during drawText.
     drawImage( g2d, stateFont, audioFormatX, audioFormatY, stateFont.width, stateFont.height, null );
    }
   }
  }
  catch( Throwable e )
  {
   e.printStackTrace();
  }
  
 }
 
 
 /**
  * Copies currentImage to the screen at the button's position and size. Returns the area painted,
  * or null when the button is hidden, lies outside the current clip, or the draw fails.
  */
 public Rectangle paint( Graphics2D g, boolean paintShadow )
 {
  if( isVisible() )
  {
   Rectangle dr = new Rectangle( posX, posY, width, height );
   Rectangle clipRect = g.getClipBounds();
   // Skips drawing when the button lies fully outside a non-null clip.
   if (clipRect != null && !dr.intersects(clipRect) && !clipRect.contains(dr))
    return null;  
   try
   {
    g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity ) );
    // Limits drawing to the button's bounds while the image is scaled to width by height.
    g.setClip(dr);
    
    // The Image overload takes width and height, not corner points.
    drawImage( g, currentImage, posX, posY, width, height, null );
    
    // Restores the caller's clip; if the caller had no clip, this clears clipping.
    g.setClip(clipRect);  //reset to original clip area
    
    return new Rectangle( posX, posY, width, height );
    
   }
   catch(Exception e)
   {
    e.printStackTrace();
   }
   
  }
  return null;
 }
 
 /** Paint any of my properties to the graphics context provided,
     at the position also provided */
 public Rectangle paintAt( Graphics2D g, int x, int y, int w, int h )
 {
  // Same as paint, but at a given x and y; the size still comes from the button's own width and
  // height. Exceptions are silently ignored.
  if( isVisible() )
  {
   Rectangle dr = new Rectangle( x, y, width, height );
   
   Rectangle clipRect = g.getClipBounds();
   if (clipRect != null && !dr.intersects(clipRect) && !clipRect.contains(dr))
    return null;  
   
   try
   {
    g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, opacity ) );
    g.setClip(dr);
    
    drawImage( g, currentImage, x, y, width, height, null );
    
    g.setClip(clipRect);  //reset to original clip area
    
    return new Rectangle( x, y, width, height );
   }
   catch( Exception e )
   {
    // do nothing
   }
  }
  return null;
 }
 
 /**
  * Unlike the ImageRegion overload, this passes the last two numbers straight to drawImage as
  * width and height.
  */
 protected void drawImage( Graphics2D g2d, Image bg, int xx, int yy, int hh,
   int ww, ImageObserver observer ) {
  g2d.drawImage( bg, xx, yy, hh, ww, observer);
 }
 
 /**
  * Selecting clears activation, but deselecting leaves activation as it was; updateState then
  * applies the result.
  */
 public void setSelected(boolean b)
 {
  selected = b;
  if (selected)
   activated = false;
  updateState();
 }
 
 public boolean isSelected()
 {
  return selected;
 }
 
 public void setActivated(boolean b)
 {
  activated = b;
  if (activated)
   selected = false;
  updateState();
 }
 
 public boolean isActivated()
 {
  return activated;
 }
 
 /**
  * Returns to the normal state using the start geometry that layoutText last recorded, and the
  * normal-state opacity from the menu config.
  */
 public void applyValues()
 {
  setPosX(startX);
  setPosY(startY);
  setWidth(startWidth); 
  setHeight(startHeight);
  currentImage = normalImage;
  
  setOpacity( DiscMenuConfig.alphaNormal );
  
 }
 
 /**
  * Picks the image, geometry and opacity that match the flags. Activated is checked before
  * selected, and a missing image falls back to a neighbouring state's image. Geometry entries are
  * applied only when the per-state array is long enough.
  */
 protected void updateState()
 {
  if (isActivated())
  {
   currentImage = activatedImage;
   if (currentImage == null)
    currentImage = selectedImage; // fallback to selected state
   
   // The activated branch reads the arrays' lengths without a null check, so the arrays must
   // already exist, as loadFromProperties ensures.
   if (xValues.length >= STATE_ACTIVATED+1)
    posX = xValues[STATE_ACTIVATED];
   if (yValues.length >= STATE_ACTIVATED+1)
    posY = yValues[STATE_ACTIVATED];
   if (widthValues.length >= STATE_ACTIVATED+1)
    width = widthValues[STATE_ACTIVATED];
   if (heightValues.length >= STATE_ACTIVATED+1)
    height = heightValues[STATE_ACTIVATED];
   
   setOpacity( DiscMenuConfig.alphaActivated );
   
  }
  else if (isSelected())
  {
   currentImage = selectedImage;
   if (currentImage == null)
    currentImage = normalImage; // fallback to normal state
   if (xValues != null && xValues.length >= STATE_SELECTED+1)
    posX = xValues[STATE_SELECTED];
   if (yValues != null && yValues.length >= STATE_SELECTED+1)
    posY = yValues[STATE_SELECTED];
   if (widthValues != null && widthValues.length >= STATE_SELECTED+1)
    width = widthValues[STATE_SELECTED];
   if (heightValues != null && heightValues.length >= STATE_SELECTED+1)
    height = heightValues[STATE_SELECTED];
   setOpacity( DiscMenuConfig.alphaSelected );
   
  }
  else {
   // In the normal state, geometry is reset from index 0 and opacity from alphaNormal.
   currentImage = normalImage;
   if (currentImage == null)
    currentImage = selectedImage; // fallback to selected state
   // Normal geometry is restored only when the width has changed from startWidth.
   if( width != startWidth )
   {
    posX = xValues[ STATE_NORMAL ];
    posY = yValues[ STATE_NORMAL ];
    width = widthValues[ STATE_NORMAL ];
    height = heightValues[ STATE_NORMAL ];
   }
   setOpacity( DiscMenuConfig.alphaNormal );
   
  }
  
 }
 
 /**
  * Returns the glyph array for a font, taking it from MenuRegistry when already registered.
  * Otherwise it builds the array from three files under the base path: fontRef.png, a character
  * list, and fontRef.csv. Any error during loading is swallowed and may leave glyphs null; kerning
  * is loaded in either case.
  */
 protected Glyph[] loadGlyphs( String fontRef )
 {
  Glyph[] glyphs = null;
  Image glyphsImage = null;
  // A cached array is returned directly, so every button using the same font shares one array.
  glyphs = MenuRegistry.findByName( fontRef );
  if (glyphs == null)
  {
   try
   {
    ImageRegion glyphsRegion = imageLoader.findItem( fontRef + ".png" );
    glyphsImage = glyphsRegion.image;
    String fontCSV = null;
    File fin = null;
    // Without a character_list setting the list file is named after the font, for example
    // "menu_font" reads "menu_font_character_list.txt".
    if( characterList == null || "".equalsIgnoreCase( characterList ) )
    {
     fin = new File( ImageBufferManager.getBasePath() + fontRef + "_character_list" + ".txt" );
    }
    else
    {
     fin = new File( ImageBufferManager.getBasePath() + characterList + ".txt" );
    }
    
    // Only the first line of the list is read, as UTF-8; its length sets how many glyphs there can
    // be.
    BufferedReader brd1 = new BufferedReader( new InputStreamReader( new FileInputStream( fin ), "UTF8" ) );
    String text1 = brd1.readLine();
    String gl = null;
    // One slot per character in the list, so the CSV may not have more lines than the list has
    // characters, or the filling loop throws and the load fails.
    String[] strConv = new String[ text1.length() ];
    
    fontCSV = ImageBufferManager.getBasePath() + fontRef + ".csv";
    File fin1 = new File( fontCSV );
    BufferedReader brd = new BufferedReader( new FileReader( fin1 ) );
    int index = 0;
    while( ( gl = brd.readLine() ) != null )
    {
     strConv[ index ] = gl;
     index++;
    }
    
    // Each CSV line is split on commas and turned into one Glyph, together with its index and the
    // whole character list. Extra slots are left null.
    glyphs = new Glyph[ strConv.length ];
    for( int i = 0; i < strConv.length; i++ )
    {
     if( i < text1.length() )  //line vs. line - we won't pull any beyond that list
     {
      glyphs[ i ] = new Glyph( glyphsImage, MiscUtility.splitString( strConv[ i ], "," ), i, text1, fontRef );
     }
    }
    // Registered so later calls with the same font skip the file reads.
    MenuRegistry.register(glyphs);
   }
   catch( Exception e )
   {
    
   }
   loadKerning(fontRef);  // kerning from the font's kerning file
  }
  else
  {
   loadKerning(fontRef);  // kerning from the font's kerning file
  }
  return glyphs;
 }
 
 /**
  * Fills the shared kerning table once: first from KerningRegistry, then from a "pair=value" text
  * file found through DiscMenuConfig. Lines that do not split into at least two parts are skipped,
  * and nothing is stored if no pair was read.
  */
 protected void loadKerning(String fontName)
 {
  if (kerning == null)
  {
   kerning = KerningRegistry.lookup(fontName);
   if (kerning == null) // attempt to load
   {
    File kerningRule = new File(ImageBufferManager.getBasePath() + DiscMenuConfig.findKerningFile(fontName + "_kerning") + ".txt");
    if (kerningRule.exists())
    {
     try
     {
      BufferedReader brd = new BufferedReader( new FileReader( kerningRule ) );
      String kMatch = null;
      ArrayList kList = new ArrayList();
      ArrayList kValue = new ArrayList();
      while( ( kMatch = brd.readLine() ) != null )
      {
       String array[] = MiscUtility.splitString( kMatch, "=" );
       if( array == null || array.length < 2 )
        continue;
       kList.add( array[ 0 ] );
       kValue.add( array[ 1 ] );
      }
      // Registered only when at least one pair was read, so a font with no usable kerning lines is
      // looked up again each time.
      if (!kList.isEmpty() && kList.get( 0 ) != null)
      {
       kerning = new KerningTable(fontName, kList, kValue);
       KerningRegistry.register(kerning);
      }
     }
     catch( FileNotFoundException e )
     {
      e.printStackTrace();
     }
     catch( IOException e )
     {
      e.printStackTrace();
     }
    }
   }
  }
 }
 
 
 /**
  * Works out the bounds of one line starting at pen position (fx, fy), without drawing, using
  * normalFont. It follows the same steps as drawText so that measured and drawn layouts match. It
  * also sets rect1X, rect2X, rect2Y and possibly audioFormatX from the marker positions.
  */
 protected Rectangle layoutLine(String value, int fx, int fy)
 {
    
  DebugLog.log( "value: " + value );
  DebugLog.log( "fx: " + fx );
  char[] array = value.toCharArray();
  
  int setAdjustedWidth = 0; // cumulative width total of all glyphs
  
  // Scale is fixed at 1, so each (int) cast below leaves the value unchanged.
  double scaleV = 1;
  switch( alignment )
  {
   case 1: // center
    
    // For centering, each glyph adds its advance and width, less its own kerning and any pair
    // kerning. The first glyph also adds firstCharOffset, and characters without a glyph add
    // charSpace.
    for( int i = 0; i < array.length; i++ )
    {
     Glyph glyph1 = findGlyph( normalFont, array[ i ] );
     Glyph glyph2 = null;
     int advKern = 0;
     if( i < array.length-1 )
      glyph2 = findGlyph( normalFont, array[i+1] );
     if( glyph1 != null )
     {
      if( glyph2 != null && kerning != null )
      {
       String checkKern = glyph1.text + glyph2.text;
       advKern = kerning.lookup( checkKern );
      }
      if( i==0 )
      {
       //first character - add line margin
       setAdjustedWidth += (int) ((glyph1.advance + firstCharOffset) * scaleV);
      }
      else
      {
       setAdjustedWidth += (int) (glyph1.advance * scaleV);
      }
      // character width
      setAdjustedWidth += (int) (glyph1.width * scaleV);
      // The kerning taken off the total is also moved from the pen start, shifting the line left
      // by the summed kerning.
      setAdjustedWidth -= (int) ((glyph1.kerning+advKern) * scaleV);
      fx -= (int) ((glyph1.kerning+advKern) * scaleV);
     }
     else
     {
      setAdjustedWidth += (int) (charSpace * scaleV);  // character without a glyph
     }
    }
    
    // center text by taking half the extra space
    int extra = (width - setAdjustedWidth) / 2;
    // Splits the leftover space: width 200 with a line of 120 adds 40 on the left.
    fx += extra;
    // This value is only kept briefly: layoutText later sets textWidth from the returned bounds.
    textWidth = fx;
    break;
   case 2: // right
    // Right alignment adds each glyph's own kerning but ignores pair kerning. Width 200 with a
    // line of 120 starts the pen at fx plus 80.
    for( int i = 0; i < array.length; i++ )
    {
     Glyph glyph = findGlyph( normalFont, array[ i ] );
     if( glyph != null )
     {
      setAdjustedWidth += (int) (glyph.advance * scaleV) + (int) (glyph .width * scaleV)
        + ( int )( glyph.kerning * scaleV);
     }
     else
     {
      setAdjustedWidth += (int) (charSpace * scaleV);  // character without a glyph
     }
    }
    fx += width - setAdjustedWidth;
    break;
  }
  
  // Starting from a zero-sized rectangle at the origin makes every union reach back to x 0, so the
  // returned width includes the starting offset.
  Rectangle rect = new Rectangle( 0, 0, 0, 0 );
  // When no marker will place the format image, its width is reserved before the text and counted
  // in the bounds.
  if( (audioFormatNormal != null) && !prerendered && (audioFormatRect1 == null) && (audioFormatRect2 == null) )
  {
   fx += audioFormatNormal.width;
   
   rect.x = 0;
   rect.y = 0;
   rect.width = audioFormatNormal.width;
   rect.height = audioFormatNormal.height;
  }
  for( int i = 0; i < array.length; i++ )
  {
   Glyph glyph1 = null;
   Glyph glyph2 = null;
   int advKern = 0;
   // The marker positions are searched in this line only, so they hold only for single-line text
   // or the line that contains them.
   int prerenderIndex = value.indexOf( "_prerender_" );
   int rect1Index = value.indexOf( "_rect1_" );
   int rect2Index = value.indexOf( "_rect2_" );
   
   
   glyph1 = findGlyph( normalFont, array[ i ] );
   if( i < array.length-1 )
    glyph2 = findGlyph( normalFont, array[ i+1 ] );
   // At "_prerender_" the format image is placed at the pen, minus a 2-pixel gap, and the pen
   // jumps past the image.
   if( prerendered && prerenderIndex > -1 && i == prerenderIndex )
   {
    //because of the pre-render separator, the following position is AFTER the image
    audioFormatX = fx - 2;  //the 2 pixels provided by the gap between characters
    fx += audioFormatNormal.width - 3;
    // Together with the loop's own increment this skips the 11 characters of "_prerender_".
    i += 10;
    
    prerenderDone = true;
    DebugLog.log( "prerender done, i: "+i+" array.length: "+array.length );
    
   }
   else if( !prerendered && rect1Index > -1 && i == rect1Index && ( audioFormatRect1 != null ) )
   {
    // The marker's screen box is the window's width and height at the pen position.
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (audioFormatRect1.width * scaleV);
    y2 = y1 + (int) (audioFormatRect1.height * scaleV);
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    if( rect == null )
    {
     rect = glyphRect;
    }
    else
    {
     rect.add( glyphRect );
    }
    
    rect1X = fx + 3;  //*after* the gap between characters
    fx += audioFormatRect1.width;
    // The loop's increment then lands just past the 7-character "_rect1_", for example index 4
    // continues at index 11.
    i = rect1Index + 6;  //and after these 6 underlines
   }
   else if( !prerendered && rect2Index > -1 && i == rect2Index && ( audioFormatRect2 != null ) )
   {
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (audioFormatRect2.width * scaleV);
    y2 = y1 + (int) (audioFormatRect2.height * scaleV);
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    if( rect == null )
    {
     rect = glyphRect;
    }
    else
    {
     rect.add( glyphRect );
    }
    
    rect2X = fx - 1;  //before the the gap between characters
    // The second window's row is set only here; drawText keeps the value.
    rect2Y = 28;  // fixed vertical position
    // The pen moves past the window plus 6 extra pixels.
    fx += audioFormatRect2.width + 6;
    i = rect2Index + 6;  //and after these 6 underlines
    DebugLog.log( "HERE HERE: " + rect2Y );
   }
   else if( glyph1 != null )
   {
    // Pair kerning is looked up from the two characters' texts joined together, for example "AV".
    if( glyph2 != null && kerning != null )
    {
     String checkKern = glyph1.text + glyph2.text;
     advKern = kerning.lookup( checkKern );
    }
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (glyph1.width * scaleV);
    y2 = y1 + (int) (glyph1.height * scaleV);
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    
    // Always 1 here, since there is no clip check when only measuring.
    int ok = 1;
    
    if( ok != 0 )
    {
     if( rect == null )
     {
      rect = glyphRect;
     }
     else
     {
      rect.add( glyphRect );
     }
     // the next character's starting pixel will be separated by the
     // text advance
     fx += ( int )( glyph1.advance * scaleV);
     // ... by the absolute length of the character
     fx += ( int )( glyph1.width * scaleV);
     // this can be negative, establishing "overlap" fonts
     if( advKern != 0 )
      fx += ( int )( (glyph1.kerning + advKern) * scaleV);
     else
      fx += ( int )( glyph1.kerning * scaleV);
     
     
    }
   }
   else
   {
    //not found - handling space
    fx += ( int )( charSpace * scaleV);
   }
   
  }
  DebugLog.log( "sRect: " + rect.width );
  DebugLog.log( "setAdjustedWidth: " + textWidth );
  DebugLog.log( "fx: " + fx );
  return rect;
 }
 
 
 
 /**
  * Returns the first glyph whose text equals value, or null if none matches. The caller then moves
  * the pen by charSpace, so unknown characters behave as spaces.
  */
 public Glyph findGlyph( Glyph[] fontSource, char value )
 {
  try
  {
   Glyph[] g = fontSource;
   // A null font falls back to loading the font named "fontstrip".
   if( g == null )
   {
    g = loadGlyphs( "fontstrip" );
   }
   
   // linear search over the glyph list
   String chk = String.valueOf( value );
   // Any exception during the search, such as reaching a null slot, returns null instead of
   // continuing.
   for( int i = 0; i < g.length; i++ )
   {
    if( chk.equals( g[ i ].text ) )
    {
     return g[ i ];
    }
   }
  }
  catch( Exception e )
  {
  }
  return null;
 }
 
 /**
  * Draws one line with the given font, copying each glyph's rectangle from its font strip. It uses
  * the same alignment, marker and kerning steps as layoutLine and returns the union of the drawn
  * glyph boxes. It returns null if nothing is drawn.
  */
 protected Rectangle drawText(Graphics2D g2d, String value, int fx, int fy, Glyph[] fontSource)
 {
  
  DebugLog.log( "value: " + value );
  
  char[] array = value.toCharArray();
  
  int setAdjustedWidth = 0; // cumulative width total of all glyphs
  
  double scaleV = 1;
  
  // The alignment offsets are computed from fontSource, so a state font with different metrics can
  // shift the line slightly compared with the measured layout.
  switch( alignment )
  {
   case 1: // center
    
    for( int i = 0; i < array.length; i++ )
    {
     Glyph glyph1 = findGlyph( fontSource, array[ i ] );
     Glyph glyph2 = null;
     int advKern = 0;
     if( i < array.length-1 )
      glyph2 = findGlyph( fontSource, array[i+1] );
     if( glyph1 != null )
     {
      if( glyph2 != null && kerning != null )
      {
       String checkKern = glyph1.text + glyph2.text;
       advKern = kerning.lookup( checkKern );
      }
      if( i==0 )
      {
       //first character - add line margin
       setAdjustedWidth += (int) ((glyph1.advance + firstCharOffset) * scaleV);
      }
      else
      {
       setAdjustedWidth += (int) (glyph1.advance * scaleV);
      }
      // character width
      setAdjustedWidth += (int) (glyph1.width * scaleV);
      setAdjustedWidth -= (int) ((glyph1.kerning+advKern) * scaleV);
      fx -= (int) ((glyph1.kerning+advKern) * scaleV);
     }
     else
     {
      setAdjustedWidth += (int) (charSpace * scaleV);  // character without a glyph
     }
    }
    
    // center text by taking half the extra space
    int extra = (width - setAdjustedWidth) / 2;
    fx += extra;
    break;
   case 2: // right
    for( int i = 0; i < array.length; i++ )
    {
     Glyph glyph = findGlyph( fontSource, array[ i ] );
     if( glyph != null )
     {
      setAdjustedWidth += (int) (glyph.advance * scaleV) + (int) (glyph
        .width * scaleV) + ( int )( glyph.kerning * scaleV);
     }
     else
     {
      setAdjustedWidth += (int) (charSpace * scaleV);  // character without a glyph
     }
    }
    fx += width - setAdjustedWidth;
    break;
  }
  
  // Unlike layoutLine, the bounds start as null, so they cover only what was drawn here.
  Rectangle rect = null;
  for( int i = 0; i < array.length; i++ )
  {
   DebugLog.log( "char array: " + array[ i ] );
   
   Glyph glyph1 = null;
   Glyph glyph2 = null;
   int advKern = 0;
   int prerenderIndex = value.indexOf( "_prerender_" );
   int rect1Index = value.indexOf( "_rect1_" );
   int rect2Index = value.indexOf( "_rect2_" );
   
   
   glyph1 = findGlyph( fontSource, array[ i ] );
   if( i < array.length-1 )
    glyph2 = findGlyph( fontSource, array[ i+1 ] );
   // Marker handling matches layoutLine, except that rect2Y is not set here.
   if( prerendered && prerenderIndex > -1 && i == prerenderIndex )
   {
    //because of the pre-render separator, the following position is AFTER the image
    audioFormatX = fx - 2;  //the 2 pixels provided by the gap between characters
    fx += audioFormatNormal.width - 3;
    i += 10;
    
    prerenderDone = true;
    
   }
   else if( !prerendered && rect1Index > -1 && i == rect1Index && ( audioFormatRect1 != null ) )
   {
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (audioFormatRect1.width * scaleV);
    y2 = y1 + (int) (audioFormatRect1.height * scaleV);
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    if( rect == null )
    {
     rect = glyphRect;
    }
    else
    {
     rect.add( glyphRect );
    }
    
    // Sets the column where paintTextImage will draw the first format window, 3 pixels after the
    // pen.
    rect1X = fx + 3;  //*after* the gap between characters
    fx += audioFormatRect1.width;
    i = rect1Index + 6;  //and after these 6 underlines
   }
   else if( !prerendered && rect2Index > -1 && i == rect2Index && ( audioFormatRect2 != null ) )
   {
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (audioFormatRect2.width * scaleV);
    y2 = y1 + (int) (audioFormatRect2.height * scaleV);
    
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    if( rect == null )
    {
     rect = glyphRect;
    }
    else
    {
     rect.add( glyphRect );
    }
    
    rect2X = fx - 1;  //before the the gap between characters
    // Moves past the window plus 6 pixels, the same as in layoutLine, so text after the marker
    // lines up with the measured layout.
    fx += audioFormatRect2.width + 6;
    i = rect2Index + 6;  //and after these 6 underlines
   }
   else if( glyph1 != null )
   {
    if( glyph2 != null && kerning != null )
    {
     String checkKern = glyph1.text + glyph2.text;
     advKern = kerning.lookup( checkKern );
    }
    int x1, y1, x2, y2;
    
    x1 = (int)Math.ceil( fx );
    y1 = (int)Math.ceil( fy );
    x2 = x1 + (int) (glyph1.width * scaleV);
    y2 = y1 + (int) (glyph1.height * scaleV);
    Rectangle glyphRect = new Rectangle( x1, y1, x2 - x1, y2 - y1 );
    // fully offscreen check by attempting to intersect with the current
    // clipping rectangle
    int ok = 1;
    
    // Glyphs that fall fully outside the buffer's clip are not drawn, and the pen does not advance
    // for them either.
    Rectangle clipRect = g2d.getClipBounds();
    if( clipRect != null && !glyphRect.intersects( clipRect ) && !clipRect.contains( glyphRect ) )
    {
     ok = 0;
    }
    
    if( ok != 0 )
    {
     // Copies the glyph's rectangle (x, y, width, height) from the font strip to the pen position,
     // without scaling.
     g2d.drawImage( glyph1.image,
       x1,
       y1,
       x2,
       y2,
       glyph1.x,  // source position in the font strip
       glyph1.y,
       glyph1.x + glyph1.width,
       glyph1.y + glyph1.height,
       null );
     if( rect == null )
     {
      rect = glyphRect;
     }
     else
     {
      rect.add( glyphRect );
     }
     // the next character's starting pixel will be separated by the
     // text advance
     fx += ( int )( glyph1.advance * scaleV);
     // ... by the absolute length of the character
     fx += ( int )( glyph1.width * scaleV);
     // this can be negative, establishing "overlap" fonts
     if( advKern != 0 )
      fx += ( int )( (glyph1.kerning + advKern) * scaleV);
     else
      fx += ( int )( glyph1.kerning * scaleV);
     
    }
   }
   else
   {
    //not found - handling space
    fx += ( int )( charSpace * scaleV);
   }
   
  }
  // Cleared at the end of every line, so the flag only shows the marker during the draw of a
  // single line.
  prerenderDone = false;
  return rect;
 }
}
