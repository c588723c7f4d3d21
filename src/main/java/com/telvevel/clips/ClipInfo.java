/*
 * Holds one clip's saved state together with its live download state, built from a text record.
 * Every accessor is synchronized on the instance, so a thread updating progress and another
 * reading it see complete values.
 */
package com.telvevel.clips;

import com.telvevel.media.MiscUtility;

// Clip state parsed from a comma separated record:
// name, total size, duration, progress, enabled, label, order
public class ClipInfo {
	private String name;
	private String path;
	/**
	 * Not part of the record, so a newly parsed clip always starts as not downloading.
	 */
	private boolean downloading;
	private int progress = 0;
	private boolean enabled = false;
	private int totalSize = -1;
	private int duration = -1;
	private String label = "";
	private int order = -1;
	public int priority = 0;
	
	/**
	 * Expects at least seven comma fields; fewer throw ArrayIndexOutOfBoundsException, and fields
	 * 1, 2, 3 and 6 must be integers or parseInt throws NumberFormatException. Only the text true,
	 * in any case, enables the clip; anything else leaves it disabled.
	 */
	public ClipInfo(String data) {	
		String[] results = MiscUtility.splitString(data, ",");

		this.name = results[0];
		this.totalSize = Integer.parseInt(results[1]);
		this.duration = Integer.parseInt(results[2]);
		this.progress = Integer.parseInt(results[3]);
		
		if (results[4].equalsIgnoreCase("true")) {
			this.enabled = true;
		}
		
		this.label = results[5];
		this.order = Integer.parseInt(results[6]);
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
	}

	
	public synchronized String getName() {
		return name;
	}
	
	public synchronized String getPath() {
		return path;
	}

	public synchronized boolean isDownloading() {
		return downloading;
	}
	
	public synchronized void setDownloading(boolean status) {
		downloading = status;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}				

	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}				

	public synchronized void setDuration(int duration) {
		this.duration = duration;
	}
	
	public synchronized int getDuration() {
		return duration;
	}				

	public synchronized void setTotalSize(int size) {
		this.totalSize = size;
	}
	
	public synchronized int getTotalSize() {
		return totalSize;
	}				
	
	public synchronized void setLabel(String label) {
		this.label = label;
	}
	
	public synchronized String getLabel() {
		return label;
	}				
	
	public synchronized void setOrder(int order) {
		this.order = order;
	}
	
	public synchronized int getOrder() {
		return order;
	}				
}
