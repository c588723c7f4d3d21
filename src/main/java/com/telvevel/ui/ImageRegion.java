/*
 * Pairs an image with a rectangle given by its origin, width and height, plus an optional label;
 * the getters and toString only read these public fields, which callers may also change directly.
 */
package com.telvevel.ui;

import java.awt.Image;

public class ImageRegion {

	public Image image;
	public String label = null;
	public int originX = 0;
	public int originY = 0;
	public int width = -1;
	public int height = -1;
	
	public ImageRegion(Image image, int originX, int originY, int width, int height) {
		this.image = image;
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
	}
	
	public ImageRegion(Image image, int originX, int originY, int width, int height, String label) {
		this.image = image;
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.label = label;
	}
	
	/**
	 * Label first, then the four numbers: an unlabeled region at 10,20 sized 30x40 gives
	 * "null,10,20,30,40".
	 */
	public String toString() {
		return label + "," + originX + "," + originY + "," + width + "," + height;
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

}
