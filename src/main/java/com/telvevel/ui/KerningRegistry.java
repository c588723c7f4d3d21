/*
 * Static list of kerning tables shared by every caller. Lookup is by case-insensitive name, the
 * first registered match wins, and clear empties the list.
 */
package com.telvevel.ui;

import java.util.ArrayList;

public class KerningRegistry {
	private static ArrayList registry = new ArrayList();

	public static void register(KerningTable kerning) {
		registry.add(kerning);
	}

	public static KerningTable lookup(String name) {
		for (int i = 0; i < registry.size(); i++) {
			if (((KerningTable) registry.get(i)).name.equalsIgnoreCase(name))
				return (KerningTable) registry.get(i);
		}
		return null;
	}

	public static void clear() {
		registry.clear();
	}
}
