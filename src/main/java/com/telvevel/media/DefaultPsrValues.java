/*
 * Supplies default values to subclasses. The flag getters return 0 and getVersionArray builds {1,
 * 1, 0}. The hex helpers format PSRs 16 to 18 through BDProperties and so inherit its log-level
 * switch.
 */
package com.telvevel.media;

public abstract class DefaultPsrValues {

	/**
	 * Always returns 0.
	 * @param param
	 * @return
	 */
	protected static int getDefaultIntFromString(String param) {
		int value = 0;

		return value;
	}
	
	
	protected static int getDefaultFlagA() { return 0; }
	
	protected static int getDefaultFlagC() { return 0; }
	
	protected static int getDefaultFlagG() { return 0; }
	
	
	public static int[] getVersionArray() { 
		
		// A new array is built on each call, so a caller may change its copy without affecting
		// later calls.
		int[] versions = new int[3];
		versions[0] = 1;
		versions[1] = 1;
		versions[2] = 0;
		
		return versions; 
	
	}
	
	protected static String getHexPsr18() {
		return MiscUtility.hexToString(Integer.toHexString(BDProperties.getPsr18()));
	}
	
	
	protected static String getHexPsr16() {
		return MiscUtility.hexToString(Integer.toHexString(BDProperties.getPsr16()));
	}
	
	
	protected static String getHexPsr17() {
		return MiscUtility.hexToString(Integer.toHexString(BDProperties.getPsr17()));
	}
	
}
