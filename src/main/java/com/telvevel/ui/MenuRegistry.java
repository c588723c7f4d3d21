package com.telvevel.ui;

import java.util.ArrayList;

/**
 * Keeps track of registered menus so that they can be looked up
 * by name.
 */
public class MenuRegistry
{
	private static ArrayList menus = new ArrayList();
	
	// static methods
	public static void register(Glyph[] menu)
	{
		menus.add(menu);
	}
	
	/**
	 * The first registered match wins, compared case-insensitively on element 0. Every registered
	 * array needs at least one element.
	 */
	public static Glyph[] findByName(String id)
	{
		for (int i = 0; i < menus.size(); i++)
			if (((Glyph[]) menus.get(i))[0].sourceName.equalsIgnoreCase(id))
				return (Glyph[]) menus.get(i);
		return null;
	}
	
	public static void clear()
	{
		menus.clear();
	}
}
