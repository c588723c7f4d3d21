/*
 * Declares integer codes: STATUS_ONE and STATUS_TWO as 1 and 2, and EVENT_980 to EVENT_998 as the
 * contiguous values 980 to 998, each equal to the number in its name. These are compile-time
 * constants, so Java copies them into every class that uses them, and changing one means
 * recompiling those classes too.
 */
package com.telvevel.media;

public class EventCodes {
	
	
	public static final int STATUS_ONE = 1;
	public static final int STATUS_TWO = 2;
	public static final int EVENT_980 = 980;
	public static final int EVENT_981 = 981;
	public static final int EVENT_982 = 982;
	public static final int EVENT_983 = 983;
	public static final int EVENT_984 = 984;
	public static final int EVENT_985 = 985;
	public static final int EVENT_986 = 986;
	public static final int EVENT_987 = 987;
	public static final int EVENT_988 = 988;
	public static final int EVENT_989 = 989;
	public static final int EVENT_990 = 990;
	public static final int EVENT_991 = 991;
	public static final int EVENT_992 = 992;
	public static final int EVENT_993 = 993;
	public static final int EVENT_994 = 994;
	public static final int EVENT_995 = 995;
	public static final int EVENT_996 = 996;
	public static final int EVENT_997 = 997;
	public static final int EVENT_998 = 998;
	
	
}
