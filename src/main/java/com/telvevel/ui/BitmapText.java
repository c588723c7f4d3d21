/*
 * Renders a string into an offscreen image by copying glyph cells out of a font image, then paints
 * that cached image at the element's position. loadFromProperties reads the character list, loads
 * glyphs and kerning, reads geometry and text, and then calls createBuffer. createBuffer runs
 * layoutText first, so the measured text size decides the buffer size, and then renderText draws
 * each line through drawLine. layoutLine and drawLine repeat the same placement arithmetic, so
 * measurement and drawing agree only while the two are kept in step. Glyph arrays are looked up in
 * MenuRegistry by font name before loading and registered there afterwards, and kerning tables are
 * cached the same way in KerningRegistry.
 */
package com.telvevel.ui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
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

import com.telvevel.media.DiscMenuConfig;
import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.MiscUtility;
import com.telvevel.media.VideoScreen;
import com.telvevel.debug.DebugLog;

public class BitmapText extends StaticIcon {
	protected static final int ALIGN_LEFT = 0;
	protected static final int ALIGN_CENTER = 1;
	protected static final int ALIGN_RIGHT = 2;
	/**
	 * Horizontal advance in pixels for any character findGlyph cannot match; the optional .space
	 * property overrides it.
	 */
	protected int spaceWidth = 8;
	/**
	 * Cached rendering of the whole text. createBuffer builds it on first use, and releaseBuffer
	 * drops it so that the next getBuffer call lays out and renders again.
	 */
	private Image buffer = null;
	/**
	 * A backslash character splits this into separate lines.
	 */
	protected String text;
	protected Glyph[] glyphs = null;
	protected KerningTable kerning = null;
	protected int lineHeight = 28;
	/**
	 * Vertical step between lines. lineHeight is used instead only when this is zero or negative.
	 */
	protected int lineSpace = 32;
	protected int shiftX = 0;
	protected int alignment = ALIGN_LEFT;
	/**
	 * Added to the first glyph's advance only when a centred line is measured.
	 */
	protected int leadingOffset = 0;
	/**
	 * Top offset of the first line. layoutText also adds it to textHeight, so it pads the bottom
	 * as well as the top.
	 */
	protected int baseY = 0;
	/**
	 * textWidth and textHeight hold the size that layoutText measures. They stay zero when no
	 * glyph of the text is found.
	 */
	protected int textWidth = 0;
	protected int textHeight = 0;
	protected int shiftY = 0;
	protected int padding = 0;
	/**
	 * Optional image that renderText draws into the buffer behind the glyphs.
	 */
	protected ImageRegion background = null;
	protected boolean capsLock = false;
	/**
	 * Optional base name of the character list file. When this is unset or empty, loadGlyphs uses
	 * the font name plus _character_list.
	 */
	protected String characterList = null;

	public BitmapText(String source, ImageBufferManager imageBuffer) {
		setup(source, imageBuffer);
	}

	protected void loadFromProperties(String value) {
		try {

			// The key passed in ends in .name, and everything before it is the prefix for this
			// element's other keys; "menu.title.name" gives the prefix "menu.title". A value
			// without .name throws here and ends in the catch, so nothing is configured.
			String name = value.substring(0, value.indexOf(".name"));
			elementId = DiscMenuConfig.getMenuProperty(name + ".name");

			// characterList is read before the glyphs load, so loadGlyphs sees this element's value.
			characterList = DiscMenuConfig.getMenuProperty(name + "." + "character_list");
			glyphs = loadGlyphs(DiscMenuConfig.getMenuProperty(name + ".font"));

			// The x, y, width and height keys are required. A missing or non-numeric value throws,
			// so the rest of the setup, including the buffer, is skipped.
			posX = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "x"));
			posY = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "y"));
			width = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "width"));
			height = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "height"));
			text = DiscMenuConfig.getMenuProperty(name + "." + "value");

			if (DiscMenuConfig.getMenuProperty(name + "." + "space") != null) {
				spaceWidth = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "space"));
			}
			if (DiscMenuConfig.getMenuProperty(name + "." + "line_height") != null) {
				lineHeight = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "line_height"));
			}

			if (DiscMenuConfig.getMenuProperty(name + "." + "line_space") != null) {
				lineSpace = Integer.parseInt(DiscMenuConfig.getMenuProperty(name + "." + "line_space"));
			}

			String capsLockProperty = DiscMenuConfig.getMenuProperty(name + "." + "caps_lock");
			String alignmentProperty = DiscMenuConfig.getMenuProperty(name + "." + "alignment");
			if (capsLockProperty != null) {
				if (capsLockProperty.equalsIgnoreCase("true")) {
					capsLock = true;
				}
			}
			// The text is upper-cased before createBuffer runs, so layout and drawing both look up
			// the upper-case glyphs.
			if (capsLock) {
				text = text.toUpperCase();
			}
			// "center" is the only value recognised. Any other value keeps left alignment, so
			// ALIGN_RIGHT is never chosen here.
			if (alignmentProperty != null) {
				if (alignmentProperty.equalsIgnoreCase("center")) {
					alignment = ALIGN_CENTER;
				}
			}

			// One-entry value arrays, with start and end values equal, hold the element at its
			// configured position and size. createBuffer below then replaces width, height,
			// startWidth and startHeight with the measured size.
			xValues = new int[1];
			xValues[0] = posX;

			yValues = new int[1];
			yValues[0] = posY;

			widthValues = new int[1];
			widthValues[0] = width;

			heightValues = new int[1];
			heightValues[0] = height;

			startWidth = width;
			endWidth = width;

			startY = posY;
			endY = posY;

			startX = posX;
			endX = posX;

			startHeight = height;
			endHeight = height;

			opacity = 1.0f;
			createBuffer();
			// Passes the buffer's pixel area to ImageBufferManager.addPixels.
			ImageBufferManager.addPixels(buffer.getWidth(null) * buffer.getHeight(null));

		} catch (Throwable t) {
			DebugLog.log(this.getClass().getName() + ".setField(): " + t);
		}
	}

	/**
	 * Each measured dimension that is positive replaces the configured one. For example, textWidth
	 * 120 with textHeight 0 gives a buffer 120 wide by height tall.
	 */
	protected void createBuffer() {
		if (buffer == null) {
			layoutText();
			if (textWidth > 0 && textHeight > 0) {
				buffer = VideoScreen.createImageOrNull(textWidth, textHeight);
			} else if (textWidth > 0) {
				buffer = VideoScreen.createImageOrNull(textWidth, height);
			} else if (textHeight > 0) {
				buffer = VideoScreen.createImageOrNull(width, textHeight);
			} else {
				buffer = VideoScreen.createImageOrNull(width, height);
			}
			renderText();
		}
	}

	protected void layoutText() {

		try {

			if (text == null)
				return;
			// For empty text or a single space, textWidth and textHeight stay zero, and
			// createBuffer falls back to the configured size.
			if (" ".equalsIgnoreCase(text) || text.length() == 0)
				return;

			int x = 0;
			int y = baseY;
			Rectangle b0, b = null;
			// Both delimiter characters are backslashes, so any run of backslashes ends a line.
			// StringTokenizer skips the empty segments between them.
			StringTokenizer st = new StringTokenizer(text, "\\\\");
			while (st.hasMoreTokens()) {
				b0 = layoutLine(st.nextToken(), x, y);
				if (b == null) {
					b = b0; // first line
				} else {
					if (b0 != null) {
						b.add(b0);
					}
				}
				if (lineSpace > 0) {
					y += lineSpace;
				} else {
					y += lineHeight;
				}
			}

			if (b != null) {

				// b.y already starts at baseY, so baseY counts twice. With baseY 4 and one line of
				// glyphs 28 high, textHeight is 4 + 28 + 4 = 36.
				textHeight = b.y + b.height + baseY;
				textWidth = b.width;
				// The measured size replaces the configured width and height. Those survive only
				// when no glyph is found, or, for the width, when centred text is narrower.
				if (height != textHeight) {
					height = textHeight;
				}
				// Centred text keeps at least the configured width, so the centring offset from
				// layoutLine stays inside the buffer. A configured width of 200 with text 150 wide
				// keeps 200.
				if (alignment == ALIGN_CENTER && textWidth < width) {
					textWidth = width;
				} else if (width != textWidth) {
					width = textWidth;
				}
			}
			// These follow width and height even when no glyph was found and b stayed null.
			startWidth = width;
			startHeight = height;

		} catch (Throwable t) {
			DebugLog.log("ZText.renderText(): " + t);
			t.printStackTrace();
		}

	}

	/**
	 * Measures one line without drawing it. The alignment pass fixes the starting x, and then each
	 * glyph's cell is joined into the returned bounds. The result is null when no character of the
	 * line has a glyph.
	 */
	protected Rectangle layoutLine(String line, int x, int y) {

		char[] chars = line.toCharArray();
		int space = 0;
		double scale = 1.0;

		switch (alignment) {
		case ALIGN_CENTER:
			// Sums the line width. Each glyph adds its advance and width minus its kerning and
			// pair value, the first glyph also adds leadingOffset, and unmatched characters add
			// spaceWidth. Two glyphs of advance 2, width 10 and kerning 0 in width 100 give space
			// 24 and x = (100 - 24) / 2 = 38.
			for (int i = 0; i < chars.length; i++) {
				Glyph g = findGlyph(glyphs, chars[i]);
				Glyph g1 = null;
				int bigram = 0;
				if (i < chars.length - 1)
					g1 = findGlyph(glyphs, chars[i + 1]);
				if (g != null) {
					if (g1 != null && kerning != null) {
						String s = g.text + g1.text;
						bigram = kerning.lookup(s);
					}
					if (i == 0)
						space += (int) ((g.advance + leadingOffset) * scale);
					else
						space += (int) (g.advance * scale);
					space += (int) (g.width * scale) - (int) ((g.kerning + bigram) * scale);
					x -= (int) ((g.kerning + bigram) * scale);
				} else
					space += (int) (spaceWidth * scale);
			}

			x += (width - space) / 2;
			// Here textWidth holds the line's starting x. layoutText replaces it with the bounds
			// width after the last line.
			textWidth = x;
			break;
		case ALIGN_RIGHT:
			// Adds the advance, width and kerning of each glyph, or spaceWidth for unmatched
			// characters, and starts the line that far left of the right edge.
			for (int i = 0; i < chars.length; i++) {
				Glyph g = findGlyph(glyphs, chars[i]);
				if (g != null) {
					space += (int) (g.advance * scale);
					space += (int) (g.width * scale);
					space += (int) (g.kerning * scale);
				} else
					space += (int) (spaceWidth * scale);
			}
			x += width - space;
			break;
		case ALIGN_LEFT:
			break;
		}
		Rectangle b = null;

		for (int i = 0; i < chars.length; i++) {
			int x0, y0, x1, y1;
			int bigram = 0;
			Glyph g1 = null;
			Glyph g = findGlyph(glyphs, chars[i]);
			if (i < chars.length - 1)
				g1 = findGlyph(glyphs, chars[i + 1]);
			if (g != null) {
				if (g1 != null && kerning != null) {
					String s = g.text + g1.text;
					bigram = kerning.lookup(s);
				}
				x0 = (int) Math.ceil(x);
				y0 = (int) Math.ceil(y);
				x1 = x0 + (int) (g.width * scale);
				y1 = y0 + (int) (g.height * scale);
				Rectangle dirty = new Rectangle(x0, y0, x1 - x0, y1 - y0);
				boolean show = true;
					if (show) {
						if (b == null)
							b = dirty;
						else
							b.add(dirty);
						// The next glyph starts after this glyph's advance and width plus its
						// kerning, and also the pair value when the kerning table gives one. With
						// x 10, advance 2, width 12, kerning -1 and pair -2, the next x is 21.
						x0 += (int) (g.advance * scale) + (int) (g.width * scale);
						if (bigram != 0) {
							x0 += (int) ((g.kerning + bigram) * scale);
						} else
							x0 += (int) (g.kerning * scale);
						x = x0;
					}
			} else
				x += (int) (spaceWidth * scale);
		}
		return b;
	}

	/**
	 * paint and paintAt draw through this, so a buffer released earlier is rebuilt on the next
	 * paint.
	 */
	public Image getBuffer() {
		if (buffer == null) {
			createBuffer();
		}
		return buffer;
	}

	/**
	 * Draws the background, then each line through drawLine, stepping y exactly as layoutText
	 * does. The composite uses the current opacity, which loadFromProperties sets to 1 before the
	 * first render.
	 */
	public synchronized void renderText() {

		Graphics2D g = (Graphics2D) buffer.getGraphics();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
        if (background != null) {
			g.drawImage(background.image, 0, 0, background.getWidth(), background.getHeight(), null);
		}

		try {

			if (text == null)
				return;
			if (" ".equalsIgnoreCase(text) || text.length() == 0)
				return;
                
			int x = 0;
			int y = baseY;
			Rectangle b0, b = null;
			StringTokenizer st = new StringTokenizer(text, "\\\\");

			while (st.hasMoreTokens()) {
				b0 = drawLine(g, st.nextToken(), x, y);
				if (b == null) {
					b = b0; // first line
				} else {
					if (b0 != null) {
						b.add(b0);
					}
				}
				if (lineSpace > 0) {
					y += lineSpace;
				} else {
					y += lineHeight;
				}
			}

		} catch (Throwable t) {
			DebugLog.log("ZText.renderText(): " + t);
			t.printStackTrace();
		}

	}

	/**
	 * The next getBuffer call lays out and renders again, which is how a change to text reaches
	 * the screen.
	 */
	public void releaseBuffer() {
		buffer.flush();
		buffer = null;
	}

	/**
	 * Moves the element back to its start position and keeps the size that layoutText measured.
	 */
	public void applyValues() {
		setPosX(startX);
		setPosY(startY);
		setWidth(width);
		setHeight(height);
		setOpacity(100);
	}

	/**
	 * Draws only when the element is visible and its rectangle touches the clip, or when there is
	 * no clip. The clip is narrowed to the element while drawing and restored afterwards. Returns
	 * the painted rectangle, or null when nothing was drawn or drawing threw.
	 */
	public Rectangle paint(Graphics2D g, boolean render) {
		if (isVisible()) {
			Rectangle dirty = new Rectangle(posX, posY, width, height);
			Rectangle clip = g.getClipBounds();
			if ((clip == null) || (dirty.intersects(clip)) || (clip.contains(dirty))) {
				try {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
					g.setClip(dirty);
					drawImage(g, getBuffer(), posX, posY, width, height, null);
					g.setClip(clip);
					return new Rectangle(posX, posY, width, height);
				} catch (Exception ex) {
					DebugLog.log("StaticIconV2.render(): " + getElementId() + " - " + ex);
				}
			}
		} 
		return null;
	}

	/**
	 * Works like paint, but places the buffer at x and y and sizes it by the element's own width
	 * and height fields.
	 */
	public Rectangle paintAt(Graphics2D g, int x, int y, int width, int height) {

		if (isVisible()) {
			Rectangle dirty = new Rectangle(x, y, this.width, this.height);
			Rectangle clip = g.getClipBounds();
			if ((clip == null) || (dirty.intersects(clip)) || (clip.contains(dirty))) {
				try {
					g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
					g.setClip(dirty);
					drawImage(g, getBuffer(), x, y, this.width, this.height, null);
					g.setClip(clip);
					return new Rectangle(x, y, this.width, this.height);
				} catch (Exception ex) {
					DebugLog.log("BufferedText.render(): " + getElementId() + " - " + ex);
				}
			}
		} 
		return null;
	}

	/**
	 * Uses the same alignment and advance arithmetic as layoutLine and also draws each glyph.
	 * Glyphs whose cell lies outside the current clip are not drawn and are left out of the
	 * returned bounds.
	 */
	protected Rectangle drawLine(Graphics2D g, String line, int x, int y) {

		char[] chars = line.toCharArray();
		int space = 0;
		double scale = 1.0;

		switch (alignment) {
		case ALIGN_CENTER:
			for (int i = 0; i < chars.length; i++) {
				Glyph g0 = findGlyph(glyphs, chars[i]);
				Glyph g1 = null;
				int bigram = 0;
				if (i < chars.length - 1)
					g1 = findGlyph(glyphs, chars[i + 1]);
				if (g0 != null) {
					if (g1 != null && kerning != null) {
						String s = g0.text + g1.text;
						bigram = kerning.lookup(s);
					}
					if (i == 0)
						space += (int) ((g0.advance + leadingOffset) * scale);
					else
						space += (int) (g0.advance * scale);
					space += (int) (g0.width * scale) - (int) ((g0.kerning + bigram) * scale);
					x -= (int) ((g0.kerning + bigram) * scale);
				} else
					space += (int) (spaceWidth * scale);
			}
			x += (width - space) / 2;
			break;
		case ALIGN_RIGHT:
			for (int i = 0; i < chars.length; i++) {
				Glyph gp = findGlyph(glyphs, chars[i]);
				if (gp != null) {
					space += (int) (gp.advance * scale);
					space += (int) (gp.width * scale);
					space += (int) (gp.kerning * scale);
				} else
					space += (int) (spaceWidth * scale);
			}
			x += width - space;
			break;
		case ALIGN_LEFT:
			break;
		}

		Rectangle b = null;
		for (int i = 0; i < chars.length; i++) {
			int x0, y0, x1, y1;
			int bigram = 0;
			Glyph g1 = null;
			Glyph g0 = findGlyph(glyphs, chars[i]);
			if (i < chars.length - 1) {
				g1 = findGlyph(glyphs, chars[i + 1]);
			}
			if (g0 != null) {
				if (g1 != null && kerning != null) {
					String s = g0.text + g1.text;
					bigram = kerning.lookup(s);
				}
				x0 = (int) Math.ceil(x);
				y0 = (int) Math.ceil(y);
				x1 = x0 + (int) (g0.width * scale);
				y1 = y0 + (int) (g0.height * scale);
				Rectangle dst = new Rectangle(x0, y0, x1 - x0, y1 - y0);
				boolean show = true;
				Rectangle clip = g.getClipBounds();
				if (clip != null) {
					if ((dst.intersects(clip)) || (clip.contains(dst))) {
						show = true;
					} else {
						show = false;
					}
				} 
				if (show) {
					// The source rectangle is the glyph's cell in the font image, starting at
					// g0.x, g0.y. At scale 1.0 this is a straight pixel copy.
					g.drawImage(g0.image, x0, y0, x1, y1, g0.x, g0.y, g0.x + g0.width, g0.y + g0.height, null);
					if (b == null)
						b = dst;
					else
						b.add(dst);
					x0 += (int) (g0.advance * scale) + (int) (g0.width * scale);
					if (bigram != 0) {
						x0 += (int) ((g0.kerning + bigram) * scale);
					} else
						x0 += (int) (g0.kerning * scale);
					x = x0;
				}
			} else
				x += (int) (spaceWidth * scale);
		}
		return b;
	}

	/**
	 * Compares the character, as a one-character string, with each glyph's text in turn. Returns
	 * the first match, or null for a null array or when nothing matches. Layout and drawing each
	 * call this up to twice per character.
	 */
	public Glyph findGlyph(Glyph[] src, char c) {
		try {
			String s = String.valueOf(c);
			if (src != null) {
				for (int i = 0; i < src.length; i++) {
					if (s.equals(src[i].text))
						return src[i];
				}
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * When no glyph array is registered under this font name, reads name.png, the first line of
	 * the character list file and name.csv. Glyph i is built from CSV line i together with the
	 * character list, so the CSV may have no more lines than that first line has characters.
	 * Kerning is loaded whether or not the glyphs were cached.
	 */
	protected Glyph[] loadGlyphs(String name) {
		Glyph[] vg = null;
		vg = MenuRegistry.findByName(name); // check whether the glyph map is already loaded
		if (vg == null) {
			try {
				Image srcGlyphs = imageLoader.findItem(name + ".png").image;
				File list = null;
				if (characterList != null && !characterList.equalsIgnoreCase("")) {
					list = new File(ImageBufferManager.getBasePath() + characterList + ".txt");
				} else {
					list = new File(ImageBufferManager.getBasePath() + name + "_character_list" + ".txt");
				}

				// The list is read as UTF-8 so that it can hold non-ASCII characters. Only its
				// first line is used.
				BufferedReader fp0 = new BufferedReader(new InputStreamReader(new FileInputStream(list), "UTF8"));

				String s0 = fp0.readLine();
				String[] bigraph = null;

				bigraph = new String[s0.length()];

				File f = new File(ImageBufferManager.getBasePath() + name + ".csv");
				BufferedReader fp1 = new BufferedReader(new FileReader(f));
				int j = 0;
				String line = null;
				while ((line = fp1.readLine()) != null) {
					bigraph[j] = line;
					j++;
				}

				vg = new Glyph[bigraph.length];

				for (int i = 0; i < bigraph.length; i++) {
					vg[i] = new Glyph(srcGlyphs, MiscUtility.splitString(bigraph[i], ","), i, s0, name);
				}

				MenuRegistry.register(vg);
			} catch (Exception ex) {

			}

		}

		loadKerning(name);

		return vg;
	}

	/**
	 * Loads at most once per element. It reuses a registered table with the same name, or else
	 * reads left=right lines from the kerning file and registers a new table. Lines that split
	 * into fewer than two parts are skipped.
	 */
	protected void loadKerning(String name) {
		if (kerning == null) {
			kerning = KerningRegistry.lookup(name);
			if (kerning == null) {
				// DiscMenuConfig.findKerningFile maps name_kerning to the file's base name. When
				// that file does not exist, kerning stays null and every pair value is 0.
				File f = new File(ImageBufferManager.getBasePath() + DiscMenuConfig.findKerningFile(name + "_kerning") + ".txt");
				if (f.exists()) {
					try {
						BufferedReader fp = new BufferedReader(new FileReader(f));
						String s = null;
						ArrayList left = new ArrayList();
						ArrayList right = new ArrayList();
						while ((s = fp.readLine()) != null) {
							String[] value = MiscUtility.splitString(s, "=");
							if (value == null || value.length < 2)
								continue;
							left.add(value[0]);
							right.add(value[1]);
						}
						if (left.get(0) != null) {
							kerning = new KerningTable(name, left, right);
							KerningRegistry.register(kerning);
						}
					} catch (FileNotFoundException ex) {
						ex.printStackTrace();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
	}

    /**
     * Single point through which paint and paintAt draw the buffer, scaled to the given size.
     */
    protected void drawImage(Graphics2D g, Image image, int x, int y, int width, int height, ImageObserver io) {
        g.drawImage(image, x, y, width, height, io);

    }
}
