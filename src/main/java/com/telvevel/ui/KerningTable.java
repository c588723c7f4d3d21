/*
 * Maps two-character glyph pairs to horizontal pixel adjustments, with a default for pairs not
 * listed. It is filled once from two matching lists.
 */
package com.telvevel.ui;

import java.util.ArrayList;

public class KerningTable
{

    protected String name = "";

	private String[] keys = null;
	private int[] values = null;
	public int notFound = -1;
	private double defaultValue = 0.0;
	
	public KerningTable()
	{
		super();
	}
	
	public KerningTable(String id, ArrayList keys, ArrayList values)
	{
		name = id;
		load(keys, values);
	}
	
	/**
	 * Searches the keys in order. An unloaded table returns 0; a loaded one returns the default
	 * cut to an int, so -2.7 becomes -2.
	 */
	public int lookup(String code)
	{
	    if( keys != null )
	    {
			for(int i=0; i<keys.length; i++)
			{
				if(code.equals(keys[i]))
				{
					return values[i];
				}
			}
			return (int)defaultValue;
	    }

		return 0;
	}

	/**
	 * Loads only once. Entry 0 holds no pair; its value is the default. Pair i goes into slot i-1,
	 * so the last slot stays null and never matches. Example: keys [x, AV] and values [-2, -5]
	 * give AV = -5 and a default of -2.
	 */
	public synchronized void load(ArrayList inKeys, ArrayList inVals)
	{
	    if( keys != null )
	        return;
	    
	    keys = new String[inKeys.size()];
	    values = new int[inVals.size()];
	    
		for(int i=1; i<inKeys.size(); i++)
		{
		    // The seven-character entity is replaced by U+201C, so "&#8220;A" becomes U+201C
		    // followed by A.
		    if( inKeys.get(i).toString().startsWith("&#8220;") )
		    {
		        //the left double quote may arrive as the entity "&#8220;"
		        String key = inKeys.get(i).toString().substring(7);
		        String newKey = new String("\u201c" + key);
				keys[i-1] = newKey;
		    }
		    else
		    {
				keys[i-1] = inKeys.get(i).toString();
		    }
			values[i-1] = Integer.parseInt(inVals.get(i).toString());
		}
		
		defaultValue = Double.parseDouble(inVals.get(0).toString());
	}

}
