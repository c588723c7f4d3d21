/*
 * Opens a 600 by 400 window of eight coloured buttons that act as remote-control keys. Each click
 * builds an HRcEvent with a fixed key code and passes it to the MenuViewer singleton's keyPressed,
 * as if that key had been pressed. The buttons live in static fields, which createButtons fills
 * and colorForKey reads. The constructor creates them before showing the frame and draws them only
 * after it is shown.
 */
package com.telvevel.menu4;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.havi.ui.event.HRcEvent;

public class MenuFrame extends Frame {
		
	/**
	 * Static, so the listeners and colorForKey reach the buttons without a frame reference;
	 * building a second MenuFrame replaces them.
	 */
	static MenuButton greenButton;
	static MenuButton redButton;
	static MenuButton blueButton;
	static MenuButton yellowButton;
	static MenuButton popupButton;
	static MenuButton topButton;
	static MenuButton audioButton;
	static MenuButton subtitleButton;
	
	  public MenuFrame() {

		    super();
		    // With no layout manager, the rectangle each button gets from setBounds is kept as
		    // given.
		    setLayout(null);
		    addWindowListener
		      (
		        new WindowAdapter()
		        {
		          public void windowClosing(WindowEvent e)
		          {
		            System.exit(0);
		          }
		        }
		      );
		    setSize(600,400);
		    createButtons();
		    setVisible(true);
		    validate();
		    // Must follow setVisible, because getGraphics returns null until the frame is
		    // displayable.
		    drawButtons();
	  }
	
	private void createButtons() {
		
		
	    
	    greenButton = new MenuButton("Green", new Rectangle(30, 50, 100, 50), "Green Button", Color.green);
	    // Copies the stored rectangle into the AWT bounds, so the button sits at 30, 50 in the
	    // frame and receives clicks there.
	    greenButton.setBounds(greenButton.getRectangle());
	    greenButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("Green Clicked!");
						// The arguments are source, event id 0, timestamp, no modifiers, key code
						// and key char. keyPressed passes 403 on to the title layout, and
						// colorForKey maps 403 back to this button's colour.
						HRcEvent a = new HRcEvent(greenButton, 0, System.currentTimeMillis(), 0, 403, 'G');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    
	    add(greenButton);
	    
	    redButton = new MenuButton("Red", new Rectangle(150, 50, 100, 50), "Red Button", Color.red);
	    redButton.setBounds(redButton.getRectangle());
	    redButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("Red Clicked!");
						// The same pattern as the green button. The red, blue and yellow buttons
						// send 404, 405 and 406, the other codes colorForKey recognises.
						HRcEvent a = new HRcEvent(redButton, 0, System.currentTimeMillis(), 0, 404, 'R');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(redButton);
	    
	    blueButton = new MenuButton("Blue", new Rectangle(270, 50, 100, 50), "Blue Button", Color.blue);
	    blueButton.setBounds(blueButton.getRectangle());
	    blueButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("Blue Clicked!");
						HRcEvent a = new HRcEvent(blueButton, 0, System.currentTimeMillis(), 0, 405, 'B');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(blueButton);
	    
	    yellowButton = new MenuButton("Yellow", new Rectangle(390, 50, 100, 50), "Yellow Button", Color.yellow);
	    yellowButton.setBounds(yellowButton.getRectangle());
	    yellowButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("Yellow Clicked!");
						HRcEvent a = new HRcEvent(yellowButton, 0, System.currentTimeMillis(), 0, 406, 'Y');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(yellowButton);
	    
	    popupButton = new MenuButton("Popup", new Rectangle(30, 150, 100, 50), "Popup Button", Color.orange);
	    popupButton.setBounds(popupButton.getRectangle());
	    popupButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("Popup Clicked!");
						// keyPressed has no special case for 461, so it goes straight to the title
						// layout; colorForKey would fall back to green for it.
						HRcEvent a = new HRcEvent(popupButton, 0, System.currentTimeMillis(), 0, 461, 'P');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(popupButton);
	    
	    topButton = new MenuButton("Top", new Rectangle(150, 150, 100, 50), "TopMenu", Color.gray);
	    topButton.setBounds(topButton.getRectangle());
	    topButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("TopMenu Clicked!");
						// keyPressed intercepts 465 and asks TitleChanger for title 0 instead of
						// passing the key to the layout.
						HRcEvent a = new HRcEvent(topButton, 0, System.currentTimeMillis(), 0, 465, 'T');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(topButton);
	    
	    audioButton = new MenuButton("Audio", new Rectangle(270, 150, 100, 50), "Audio", Color.gray);
	    audioButton.setBounds(audioButton.getRectangle());
	    audioButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("AudioButton Clicked!");
						// With 600, keyPressed cycles the audio registers and calls handleAction3
						// with "audio".
						HRcEvent a = new HRcEvent(audioButton, 0, System.currentTimeMillis(), 0, 600, 'A');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(audioButton);
	    
	    subtitleButton = new MenuButton("Subtitle", new Rectangle(390, 150, 100, 50), "Subtitle", Color.gray);
	    subtitleButton.setBounds(subtitleButton.getRectangle());
	    subtitleButton.addMouseListener
	      (
	    	      new MouseAdapter()
	    	      {
					public void mouseClicked(MouseEvent e) {
						System.out.println("SubtitleButton Clicked!");
						// With 601, keyPressed steps the subtitle timer registers and calls
						// handleAction3 with "sub".
						HRcEvent a = new HRcEvent(subtitleButton, 0, System.currentTimeMillis(), 0, 601, 'S');
						MenuViewer.getInstance().keyPressed(a);
						}
	    	      }
	    	    );
	    add(subtitleButton);
	    
	    

	}
	
	/**
	 * Renders every label into its button's buffer first, then copies each buffer onto the frame's
	 * graphics once, at the button's AWT position.
	 */
	private void drawButtons() {
		
		System.out.println("button1's original size is - " + greenButton.getBounds());
		greenButton.renderLabel();
		System.out.println("button1's size is - " + greenButton.getSize());
		
		redButton.renderLabel();
		System.out.println("button1's original size is - " + redButton.getBounds());

		blueButton.renderLabel();
		yellowButton.renderLabel();
		
		popupButton.renderLabel();
		topButton.renderLabel();
		audioButton.renderLabel();
		subtitleButton.renderLabel();

		
		// Each buffer is 100 by 50, the same size as every button rectangle, so each copy covers
		// its button's area.
		Graphics2D g2d = (Graphics2D) getGraphics();
		g2d.drawImage(greenButton.getBuffer(), greenButton.getX(), greenButton.getY(), null);
		g2d.drawImage(redButton.getBuffer(), redButton.getX(), redButton.getY(), null);
		g2d.drawImage(blueButton.getBuffer(), blueButton.getX(), blueButton.getY(), null);
		g2d.drawImage(yellowButton.getBuffer(), yellowButton.getX(), yellowButton.getY(), null);
		
		g2d.drawImage(popupButton.getBuffer(), popupButton.getX(), popupButton.getY(), null);
		g2d.drawImage(topButton.getBuffer(), topButton.getX(), topButton.getY(), null);
		g2d.drawImage(audioButton.getBuffer(), audioButton.getX(), audioButton.getY(), null);
		g2d.drawImage(subtitleButton.getBuffer(), subtitleButton.getX(), subtitleButton.getY(), null);

		
		// Flushes the drawing to the screen before the Graphics obtained from getGraphics is
		// released.
		Toolkit.getDefaultToolkit().sync();
		g2d.dispose();
		
	}
	
	  public static void launch(String args[]) {
		  new MenuFrame();
	  }
	
	  /**
	   * Maps codes 403 to 406 to the green, red, blue and yellow buttons' colours, and any other
	   * code to green. createButtons must already have run, because this reads the static fields.
	   */
	  public static Color colorForKey(int code) {
		  Color result;
		  
		  switch (code) {
		  		case 403:
		  			result = greenButton.getColor();
		  			break;
		  		case 404:
		  			result = redButton.getColor();
		  			break;
		  		case 405:
		  			result = blueButton.getColor();
		  			break;
		  		case 406:
		  			result = yellowButton.getColor();
		  			break;
		  		default:
		  			result = greenButton.getColor();
		  			break;
		  }
		  
		  return result;
	  }

}
