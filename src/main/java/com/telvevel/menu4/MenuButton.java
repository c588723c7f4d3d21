/*
 * A button that paints itself into an off-screen 100 by 50 image, created on first use.
 * renderLabel fills that image with the button colour and centres the label in black; the owner
 * then draws getBuffer onto its own surface. The bounds rectangle given at construction is kept
 * apart from the component's AWT location and size, which place and setBounds change.
 */
package com.telvevel.menu4;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class MenuButton extends Component {
	
	private String name;
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private String label;
	private Color color;
	private BufferedImage image;
	
	public MenuButton(
			String name,
			Rectangle bounds,
			String label,
			Color color) {
		this.name = name;
		this.bounds = bounds;
		this.label = label;
		this.color = color;
	}
	
	public String getName() {
		return name;
	}
	
	public Rectangle getRectangle() {
		return bounds;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Color getColor() {
		return color;
	}
	
	public void renderLabel() {
		
		Graphics2D g2d = (Graphics2D) getBuffer().getGraphics();
		g2d.setColor(color); // background
		g2d.fillRect(0, 0, bounds.width, bounds.height);
		
		g2d.setColor(Color.black);	// foreground
		// center text
		FontMetrics fontMetrics = g2d.getFontMetrics();
		int labelWidth = fontMetrics.stringWidth(label);
		// Centres the label across bounds.width, with the baseline fixed at y 30: for a width of
		// 100 and a label 60 pixels wide, startX is 50 - 30 = 20.
		int startX = bounds.width / 2 - labelWidth / 2;
		g2d.drawString(label, startX, 30);
	}
	
	public void place(int x, int y, int width, int height) {
		this.setLocation(x, y);
		this.setSize(new Dimension(width, height));
		
	}
	
	public BufferedImage getBuffer() {

		if (image == null) {
			image = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getDefaultScreenDevice().getDefaultConfiguration()
			.createCompatibleImage(100, 50);
		}
		
		return image;
	}
	
}
