/*
 * Holds one glyph of a bitmap font: the character it renders, its rectangle inside a shared source
 * image, and its spacing values. Every constructor except the first parses a token array in which
 * tokens 1 to 4 are x, y, width and height, and copies x and y into the origin. These constructors
 * differ only in how they pick the character: from a caller's string indexed by code, from token 0
 * with escaped names, or from the fixed symbol table indexed by code. A code past the end of the
 * chosen source leaves the text null.
 */
package com.telvevel.ui;

import com.telvevel.debug.DebugLog;
import java.awt.Image;
import java.util.ArrayList;

public class Glyph {
	public Image image;

	public String sourceName = null;
	public String text = null;
	/**
	 * Stays -1 unless the first constructor sets it, so glyphs built from tokens show -1 in
	 * toString.
	 */
	public int code = -1;
	public int x = 0, y = 0;
	public int width = -1, height = -1;
	public int originX = 0, originY = 0;

	public double advance = 0, kerning = 0;
	public boolean flag = false;

	// characters indexed by glyph code:
	private static final String[] symbols = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z", "!", "#", "$", "%", "&", "“", "”", "\"", "‘", "’",
			"'", "`", "(", ")", "*", "+", ",", ".", "/", ":", ";", "<", "=",
			">", "?", "@", "[", "\\", "]", "^", "_", "|", "°", "•", "©", "®",
			"™", "~", "–", "-", "–", "¯", "—", "«", "»", "Á", "À", "Å", "Ä",
			"Â", "Ã", "Æ", "Ç", "É", "È", "Ê", "Ë", "Ï", "Í", "Î", "Ì", "Ñ",
			"Ó", "Ò", "Ö", "Õ", "Ô", "Œ", "Ø", "Ú", "Ü", "Û", "Ù", "Ÿ", "?", "?",
			"?", "ß", "¡", "¿", "€", "£", "a", "b", "c", "d", "e", "f", "g",
			"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
			"u", "v", "w", "x", "y", "z" };

	public Glyph(Image src, String _text, int _code, int _x, int _y, int _width,
			int _height) {
		this.image = src;
		text = _text;
		code = _code;
		x = _x;
		y = _y;
		width =  _width;
		height = _height;
		advance = kerning = 0;

	}

	private String[] charStrings = null;

	private String[] tokens = null;
	private int[] codes = null;

	/**
	 * Splits strs into one-character strings and takes the one at position code, so strs "ABC"
	 * with code 1 gives text "B". korner becomes sourceName. A negative code throws inside the
	 * try, is logged, and leaves text null.
	 */
	public Glyph(Image src, String[] tokenArray, int code, String strs,
			String korner) {
		if (charStrings == null) {
			charStrings = new String[strs.length()];
			for (int i = 0; i < charStrings.length; i++)
				charStrings[i] = String.valueOf(strs.charAt(i));
			sourceName = korner;
		}
		String _text = null;
		image = src;
		try {
			if (code < charStrings.length)
				_text = charStrings[code];
		} catch (Exception e) {
			DebugLog.log("invalid glyph: " + e);
		}
		text = _text;
		// parseInt sits outside the try, so a missing or non-numeric token throws out of the
		// constructor instead of being logged.
		x = Integer.parseInt(tokenArray[1]);
		y = Integer.parseInt(tokenArray[2]);
		width = Integer.parseInt(tokenArray[3]);
		height = Integer.parseInt(tokenArray[4]);
		originX = Integer.parseInt(tokenArray[1]);
		originY = Integer.parseInt(tokenArray[2]);

	}

	public Glyph(Image src, String[] glyphTokens) {
		String _text = null;
		image = src;
		try {
			// escaped names for comma and quote:
			if ("&comm".equals(glyphTokens[0])) {
				_text = ",";
			} else if ("&quot".equals(glyphTokens[0])) {
				_text = "\"";
				kerning = 2;
			} else
				_text = glyphTokens[0];
		} catch (Exception e) {
			DebugLog.log("invalid glyph: " + e);
		}
		text = _text;
		x = Integer.parseInt(glyphTokens[1]);
		y = Integer.parseInt(glyphTokens[2]);
		width = Integer.parseInt(glyphTokens[3]);
		height = Integer.parseInt(glyphTokens[4]);
		originX = Integer.parseInt(glyphTokens[1]);
		originY = Integer.parseInt(glyphTokens[2]);

	}

	/**
	 * Looks up text in the fixed symbols table, so code 10 gives "A". Codes at or past
	 * symbolCount() leave text null.
	 */
	public Glyph(Image src, String[] glyphTokens, int code) {
		String _text = null;
		image = src;
		try {
			if (code < symbols.length)
				_text = symbols[code];
		} catch (Exception e) {
			DebugLog.log("invalid glyph: " + e);
		}
		text = _text;
		x = Integer.parseInt(glyphTokens[1]);
		y = Integer.parseInt(glyphTokens[2]);
		width = Integer.parseInt(glyphTokens[3]);
		height = Integer.parseInt(glyphTokens[4]);
		originX = Integer.parseInt(glyphTokens[1]);
		originY = Integer.parseInt(glyphTokens[2]);

	}

	public Glyph(Image src, String[] glyphTokens, int code,
			ArrayList kerningTable, ArrayList kerningIndex) {
		String _text = null;
		image = src;
		// Every glyph built through this constructor gets the same kerning of -9, whatever the two
		// lists hold.
		kerning = -9;

		try {
			if (code < symbols.length)
				_text = symbols[code];
		} catch (Exception e) {
			DebugLog.log("invalid glyph: " + e);
		}
		text = _text;
		x = Integer.parseInt(glyphTokens[1]);
		y = Integer.parseInt(glyphTokens[2]);
		width = Integer.parseInt(glyphTokens[3]);
		height = Integer.parseInt(glyphTokens[4]);
		originX = Integer.parseInt(glyphTokens[1]);
		originY = Integer.parseInt(glyphTokens[2]);

	}

	/**
	 * Formats the glyph as [text,code,x,y,width,height]. A null text prints as null.
	 */
	public String toString() {
		return new StringBuffer().append("[").append(text).append(",")
				.append(code).append(",").append(x).append(",").append(y)
				.append(",").append(width).append(",").append(height).append(
						"]").toString();
	}

	/**
	 * Upper bound for codes that map to a symbol in the table-based constructors.
	 */
	public static int symbolCount() {
		return Glyph.symbols.length;
	}
	
	private static String[] stringCache = null;
	private static String[] keyCache = null;
	private static String[] labelCache = null;
	private static String[] textCache = null;
	private static String[] nameCache = null;

}
