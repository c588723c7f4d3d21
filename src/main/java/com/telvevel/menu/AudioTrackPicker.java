/*
 * Picks a three-element int array from two language strings read through getHexPsr16 and
 * getHexPsr17, matched case-insensitively against eng, spa and fra. getDefaultFlagA and
 * getDefaultFlagC turn those strings into numeric codes, and getVersionArray chooses one of five
 * cases by whether those codes are positive, logging the case it takes.
 */
package com.telvevel.menu;

import com.telvevel.debug.DebugLog;
import com.telvevel.media.DefaultPsrValues;

public abstract class AudioTrackPicker extends DefaultPsrValues {
	/**
	 * Element 0 is flagA, or 1 when flagA is zero; element 1 is a code that defaults to 1; element
	 * 2 is 0 or 1. Example: eng and spa give flagA 1 and flagC 2; the strings differ and eng has
	 * no code, so the result is [1,2,1].
	 */
	public static int[] getVersionArray() {
		int[] retArray = new int[3];
		int flagA = getDefaultFlagA();
		int flagC = getDefaultFlagC();
		String english = "eng";
		if (flagA > 0 && flagC > 0) {
			retArray[0] = flagA;
			retArray[1] = flagC;
			if (getHexPsr16().equalsIgnoreCase(getHexPsr17())) {
				if (getDefaultIntFromString(getHexPsr16()) > 0) {
					retArray[2] = 0;
				} else {
					retArray[2] = 0;
				}
			} else {
				if (getDefaultIntFromString(getHexPsr16()) > 0) {
					retArray[1] = getDefaultIntFromString(getHexPsr16());
					retArray[2] = 0;
				} else {
					if (english.equalsIgnoreCase(getHexPsr17())) {
						retArray[2] = 0;
					} else {
						retArray[2] = 1;
					}
				}
			}

			DebugLog.log("CASE #1: [" + retArray[0] + "," + retArray[1] + ","
					+ retArray[2] + "]");
		} else {
			if (flagA > 0 && flagC <= 0) {
				retArray[0] = flagA;
				retArray[1] = 1;
				retArray[2] = 0;
				DebugLog.log("CASE #2: [" + retArray[0] + "," + retArray[1]
						+ "," + retArray[2] + "]");
			} else {
				// Here flagA is always zero, because both positive-flagA cases are handled above.
				if (flagA <= 0) {
					int matchAudio = getAlternateLanguageCode(getHexPsr16());
					if (matchAudio > 0) {
						retArray[0] = 1;
						retArray[1] = matchAudio;
						DebugLog.log("matchAudio = " + matchAudio);
						if (matchAudio == 0) {
							retArray[2] = 0;
						} else {
							if (english.equalsIgnoreCase(getHexPsr17())) {
								retArray[2] = 0;
							} else {
								retArray[2] = 1;
							}
						}

						DebugLog.log("CASE #3: [" + retArray[0] + ","
								+ retArray[1] + "," + retArray[2] + "]");
					} else if (flagC > 0) {
						// Example: deu and fra give flagA 0 and flagC 3, hence [1,3,1].
						retArray[0] = 1;
						retArray[1] = flagC;
						if (english.equalsIgnoreCase(getHexPsr17())) {
							retArray[2] = 0;
						} else {
							retArray[2] = 1;
						}

						DebugLog.log("CASE #4: [" + retArray[0] + ","
								+ retArray[1] + "," + retArray[2] + "]");
					} else {
						if (flagC <= 0) {
							retArray[0] = 1;
							retArray[1] = 1;
							retArray[2] = 0;
							DebugLog.log("CASE #5: [" + retArray[0] + ","
									+ retArray[1] + "," + retArray[2] + "]");
						}
					}
				}
			}
		}

		return retArray;
	}

	/**
	 * Takes the first string's code (spa 2, fra 3) and falls back to the second string's code only
	 * when that is zero.
	 */
	protected static int getDefaultFlagC() {
		int flagC = getDefaultIntFromString(getHexPsr16());
		if (flagC > 0) {
			return flagC;
		}
		return getAlternateLanguageCode(getHexPsr17());
	}

	/**
	 * Uses a different scale from flagC: eng 1, spa 3, fra 4, anything else 0.
	 */
	protected static int getDefaultFlagA() {
		String psr16 = getHexPsr16();
		int ret = 0;

		if ("eng".equalsIgnoreCase(psr16)) {
			ret = 1;
		} else {
			if ("spa".equalsIgnoreCase(psr16)) {
				ret = 3;
			} else if ("fra".equalsIgnoreCase(psr16)) {
				ret = 4;
			}
		}

		return ret;
	}

	protected static int getAlternateLanguageCode(String language) {
		if ("spa".equalsIgnoreCase(language)) {
			return 2;
		}
		if ("fra".equalsIgnoreCase(language)) {
			return 3;
		}
		return 0;
	}

	/**
	 * Calls equalsIgnoreCase on lang itself, so lang must not be null, unlike
	 * getAlternateLanguageCode.
	 */
	protected static int getDefaultIntFromString(String lang) {
		if (lang.equalsIgnoreCase("spa")) {
			return 2;
		}
		if (lang.equalsIgnoreCase("fra")) {
			return 3;
		}
		return 0;
	}
}
