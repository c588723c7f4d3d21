/*
 * Holds one playback position parsed from a comma-separated chapter, angle and timestamp string.
 */
package com.telvevel.media;

public class PlaybackPosition {

	private long timestamp;
	private int angle;
	private int chapter;

	/** parses a "chapter,angle,timestamp" string */
	public PlaybackPosition(String strPlaybackPosition) {		
		String[] strArray = MiscUtility.splitString(strPlaybackPosition, ",");
			
		// Example: "3,1,125000" gives chapter 3, angle 1, timestamp 125000; a string with fewer
		// than three fields throws.
		this.chapter = Integer.parseInt(strArray[0]);
		this.angle = Integer.parseInt(strArray[1]);
		this.timestamp = Long.parseLong(strArray[2]);
	}
	
	public int getChapter() {
		return this.chapter;
	}
	
	public int getAngle() {
		return this.angle;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
}
