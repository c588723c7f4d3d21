package com.telvevel.media;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import com.telvevel.ui.ImageRegion;

public class ImageUtility {
	
	/**
	 * Each entry is "id,left,top,width,height", and the id is matched ignoring case; the first
	 * match wins. With no match the region is 0,0,-1,-1 with a null id. An entry with fewer than
	 * five fields or a non-numeric value throws.
	 */
	public static ImageRegion findRegion(Image image, String[] stringRegions, String regionID) {
		int left = 0;
		int top = 0;
		int width = -1;
		int height = -1;
		String region = null;
		for (int i = 0; i < stringRegions.length; i++) {
			String[] props = MiscUtility.splitString(stringRegions[i], ",");
			
			if (props[0].equalsIgnoreCase(regionID)) {
				left = Integer.valueOf(props[1]).intValue();
				top = Integer.valueOf(props[2]).intValue();
				width = Integer.valueOf(props[3]).intValue();
				height = Integer.valueOf(props[4]).intValue();
				region = props[0];
				break;
			}
		}
		return new ImageRegion(image, left, top, width, height, region);
	}
	
	/**
	 * This uses the same layout as findRegion, but with tab separators and a case-sensitive id.
	 */
	public static ImageRegion findBufferedRegion(BufferedImage image, String[] stringRegions, String regionID) {
		int left = 0;
		int top = 0;
		int width = -1;
		int height = -1;
		String region = null;
		for (int i = 0; i < stringRegions.length; i++) {
			String[] props = MiscUtility.splitString(stringRegions[i], "\t");
			
			if (props[0].equals(regionID)) {
				left = Integer.valueOf(props[1]).intValue();
				top = Integer.valueOf(props[2]).intValue();
				width = Integer.valueOf(props[3]).intValue();
				height = Integer.valueOf(props[4]).intValue();
				region = props[0];
				break;
			}
		}
		return new ImageRegion(image, left, top, width, height, region);
	}
	
	/**
	 * Loads an image from a file.
	 * @param url
	 * @param component
	 */
	public static synchronized Image loadImage(Component component, String url) {
		// This blocks until the image loads or fails, and a failure is not reported to the caller.
		// The static lock lets only one load run at a time across all threads.
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		waitForImage(component, image);
		return image;
	}
	
	/**
	 * Loads multiple images from the specified URLs
	 * @param component
	 * @param urls
	 * @return
	 */
	public static synchronized Image[] loadImages(Component component, String[] urls) {
		// The array grows by one per URL and keeps the order of urls. Empty urls give an empty
		// array.
		Image[] images = new Image[0];
		for (int i = 0; i < urls.length; i++) {
			images = appendImage(images, Toolkit.getDefaultToolkit().getImage(urls[i]));
		}
		waitForImages(component, images);
		return images;
	}
	
	public static Image cropImage(Component component, Image image, int x, int y, int width, int height) {
		CropImageFilter cropImageFilter = new CropImageFilter(x, y, width, height);
		FilteredImageSource srcImage = new FilteredImageSource(image.getSource(), cropImageFilter);
		Image tempImage = Toolkit.getDefaultToolkit().createImage(srcImage);
		waitForImage(component, tempImage);
		return tempImage;
	}
	
	/**
	 * Creates a scaled copy of an Image.
	 * <p>
	 * @param image	the image to scale.
	 * @param width
	 * @param height
	 * @return the scaled Image copy.
	 */
	public static Image scaleImage(Image image, int width, int height) {
		BufferedImage buffer = toBufferedImage(image, width, height);
		return Toolkit.getDefaultToolkit().createImage(buffer.getSource());
	}
	
	/**
	 * Copies an Image into a BufferedImage.
	 * <p>
	 * @param image
	 * @param width
	 * @param height
	 * @return the copy.
	 */
	public static BufferedImage toBufferedImage(Image image, int width, int height) {
		BufferedImage bufferedImage = VideoScreen.createImageBuffer(width, height);
		Graphics2D g = bufferedImage.createGraphics();
		g.setComposite(AlphaComposite.Src); // to copy alpha as-is
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return bufferedImage;
	}
	
	/**
	 * Retrieves the pixels from an Image, in row-major ARGB order.
	 * <p>
	 * @param image
	 * @param width		the width to grab
	 * @param height	the height to grab
	 * @return an array of int variables, where each entry represents a pixel.
	*/
	public static int[] getPixels(BufferedImage image, int width, int height) {
		// A negative size, such as -1 from an image that has not loaded, yields a one-element
		// array. A zero size yields an empty one. An interrupt leaves the array partly filled.
		int[] pixels = new int[0];
		if (width >= 0 && height >= 0) {
			pixels = new int[width * height];
			PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
			try {
			pg.grabPixels();
			} catch (InterruptedException e) {
			}
		} else {
			System.out.println("**Image was not fully loaded.**");
			pixels = new int[1];
		}
		return pixels;
	}
	
	/**
	 * Uses a horizontal box blur on the pixels of an image.
	 * @param image
	 * @return
	 */
	public static BufferedImage blurImage(BufferedImage image, int width, int height, int radius) {
		return boxBlur(getPixels(image, width, height), width, height, radius);
	}
	
	public static BufferedImage boxBlur(int[] pixels, int width, int height, int radius) {
		// radius is the whole window width. For example, 5 gives 2 pixels on each side, and an
		// even 4 gives a 3-pixel window.
		int radiusWidth = (radius - 1) / 2;
		int[] resultPixels = new int[width * height];
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int red = 0;
				int green = 0;
				int blue = 0;
				int alpha = 0;
				int r = 0;
				// Columns closer than radiusWidth to either edge become 0, fully transparent, so
				// the window never reads outside the row.
				if (j < radiusWidth || j >= (width - radiusWidth)) {
					resultPixels[j + (i * width)] = 0;
				} else {
					for (int x = j - radiusWidth; x <= j + radiusWidth; x++) {
						// Channels are summed in place without shifting. The red sum stays inside
						// an int only up to a 128-pixel window, since 0xff0000 * 128 = 2139095040.
						red += pixels[x + (i * width)] & 0x00ff0000;
						green += pixels[x + (i * width)] & 0x0000ff00;
						blue += pixels[x + (i * width)] & 0x000000ff;
						r += 1;
					}
					// Dividing and masking puts each averaged channel back in its slot. Alpha
					// comes unblurred from the centre pixel.
					resultPixels[j + (i * width)] = (0 | ((pixels[j + (i * width)] & 0xFF000000) | ((red / r) & 0x00ff0000) | ((green / r) & 0x0000ff00) | ((blue / r) & 0x000000ff)));
				}
			}
		}
		
		/* Create an Image from the buffered pixels, and then create a BufferedImage */
		Image blurredImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, resultPixels, 0, width));
		BufferedImage buffer = VideoScreen.createImageBuffer(blurredImage.getWidth(null), blurredImage.getHeight(null));
		
		Graphics2D g2 = (buffer).createGraphics();
		g2.setComposite(AlphaComposite.SrcOver);
		g2.drawImage(blurredImage, 0, 0, null);
		g2.dispose();
		return buffer;
	}
	
	/**
	 * Flushes an image, waits for the tracker and runs the garbage collector.
	 * <p>
	 * @param image	the image to flush.
	 * @return true upon success.
	 */
	public static boolean waitAndFlush(Component component, Image image) {
		MediaTracker mtrImage = new MediaTracker(component);
		
		// A null image does nothing and still returns true.
		if (image != null) {
			mtrImage.removeImage(image);
			image.flush();
			image = null;
			try {
				mtrImage.waitForAll();
			} catch (Exception e) {
				return false;
			}
			System.gc();
		}
		return true;
	}
	
	/**
	 * Wait for an Image to load, or return false.
	 * @param image	the image to wait for.
	 * @return true upon successful load, false otherwise.
	 */
	public static boolean waitForImage(Component component, Image image) {
		MediaTracker mt = new MediaTracker(component);
		mt.addImage(image, 0);
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {}
		// A load error gives false. An interrupt ends the wait early, and the result reflects
		// whatever had loaded by then.
		return !mt.isErrorAny();
	}
	
	/**
	 * Wait for an array of Images to load, or return false.
	 * @param image	the images to wait for.
	 * @return true upon successful load, false otherwise.
	 */
	public static boolean waitForImages(Component component, Image[] image) {
		MediaTracker mt = new MediaTracker(component);
		
		for (int i = 0; i < image.length; i++) {
			// Each image gets its own tracker ID, and waitForAll covers every one of them.
			mt.addImage(image[i], i);
		}
		
		try {
			mt.waitForAll();
		} catch (InterruptedException e) {
		}
		return !mt.isErrorAny();
	}
	
	/**
	 * Appends an Image to an Image array.
	 * <p>
	 * @param orig
	 * @param add
	 * @return an Image array including the Image in the argument.
	 */
	public static Image[] appendImage(Image[] orig, Image add) {
		// A new array is returned on each call, and orig is left unchanged.
		Image[] dupe = new Image[orig.length + 1];
		System.arraycopy(orig, 0, dupe, 0, orig.length);
		dupe[dupe.length - 1] = add;
		return dupe;
	}
}
