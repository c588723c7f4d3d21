/*
 * Extends the buffered text field with its own highlight flag, set by setHighlighted2 and reported
 * by isHighlighted, and stores the "font_hl" attribute in fontHighlight while passing every other
 * attribute to the inherited setField2.
 */
package com.telvevel.ui;

import com.telvevel.media.ImageBufferManager;
import com.telvevel.media.XmlElement;

public class HighlightedTextField extends BufferedTextField
{
	protected boolean highlighted2 = false;
	protected String fontHighlight = "";

	public HighlightedTextField(XmlElement noteE, ImageBufferManager imageBufferManager)
	{
		super(noteE,imageBufferManager);
	}
	
	public boolean isHighlighted()
	{
		return highlighted2;
	}
	
	public void setHighlighted2(boolean highlight)
	{
		highlighted2 = highlight;
	}
	
	protected void onFontChanged(String font)
	{
		
	}

	protected void setField2(XmlElement.Attributes.Attribute att)
	{
		try
		{
			String name = att.name;
			
			// Matching ignores case, so "FONT_HL" also sets it.
			if ("font_hl".equalsIgnoreCase(name))
			{
				fontHighlight = att.value;
			}
			else
			{
				super.setField2(att);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
