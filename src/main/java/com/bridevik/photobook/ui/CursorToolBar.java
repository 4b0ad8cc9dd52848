/*
 * Builds a toolbar of five tool buttons and loads the custom cursor images, keeping everything in
 * static fields so any code can ask which tool is chosen without holding a toolbar instance. init
 * must run before the button accessors or setSelectedToolCursorID are used, because they
 * dereference the static button panel directly. getSelectedToolCursorID and getSelectedToolCursor
 * instead fall back to tool 0 while that panel is null. Because the fields are static, each init
 * call replaces the images and buttons that every caller sees.
 */
package com.bridevik.photobook.ui;

import com.bridevik.platform.ApplicationSupport;
import com.bridevik.framework.menus.ButtonPanel;
import com.bridevik.imaging.Imaging;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.io.File;

import javax.swing.JRadioButton;
import javax.swing.JToolBar;

public class CursorToolBar extends JToolBar {
	//	contains the buttons for the cursor tools
	private static ButtonPanel cursors = null;
	//	 define custom cursors
	private static Cursor rotateCursor = null;
	private static Image[] images = null;
	private static Image bookCursor = null; 
	private static Image imageCursor = null; 
	
	public CursorToolBar() { }

	public void init() {
		try {
			
			//	get rotate cursor image
			Image img = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"rotatecursor.png"));
			//	create a new cursor
			rotateCursor = getToolkit().createCustomCursor(img, new Point(0, 0), "rotate");
			
		} catch (Exception e) {
			// When the rotate image cannot be read or turned into a cursor, the default cursor is
			// used so that tool 2 still gets a cursor.
			rotateCursor = Cursor.getDefaultCursor();
		}
		
		try {
			
			// Indices 0 to 4 must stay aligned with the tips array and with the cases in
			// getSelectedToolCursor.
			images = new Image[5] ;
			images[0] = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"cursor.png"));
			images[1] = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"move.png"));
			images[2] = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"rotate.png"));
			images[3] = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"add_image.png"));
			images[4] = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"add_text.png"));
			
			bookCursor = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"book_edit.png"));
			imageCursor = Imaging.getBufferedImage(new File(ApplicationSupport.getResourceFolder(),
					"picture_edit.png"));
			
			String[] tips = new String[5] ;
			tips[0] = "Select objects" ;
			tips[1] = "Move images inside frames" ;
			tips[2] = "Rotate objects" ;
			tips[3] = "Add frame" ;
			tips[4] = "Add/edit caption" ;

			cursors = new ButtonPanel("cursor buttons", images, 0, new Dimension(16, 16), tips) ;
			// The move and rotate buttons are created but hidden, so their accessors below still
			// return buttons.
			cursors.hide(1);
			cursors.hide(2) ;
			cursors.setLayout(new FlowLayout(FlowLayout.CENTER, 2,1));
			this.add(cursors) ;

		} catch (Exception e) {
			// If the first init fails here, cursors stays null and the static getters keep
			// reporting tool 0.
			e.printStackTrace();
		}
	}
	
	// identification of the cursor images is as follows
	// 0 = default -move select
	// 1 = image move
	// 2 = image rotate
	// 3 = new image holder
	// 4 = image caption
	// 52 = book edit image
	// 54 = picture edit image
	// 
	public final static Image getCursoeImage(int cursor_ID) {
		Image img = null ;
		// Ids 54 and 52 are checked before the array lookup; any other id indexes images directly,
		// so it must be 0 to 4 and init must already have run.
		if (cursor_ID == 54) return imageCursor ;
		if (cursor_ID == 52) return bookCursor ;
		img = images[cursor_ID] ;
		return img ;
	}

	public final static  Cursor getSelectedToolCursor() {
		int cursor_type;
		if (cursors == null ) cursor_type = 0 ;
		else	cursor_type = cursors.getSelecteIndex() ;
		
		// Any index outside 0 to 4 keeps this default cursor.
		Cursor retCursor = Cursor.getDefaultCursor();
		switch(cursor_type) {
			case 0 : retCursor = Cursor.getDefaultCursor(); 		break;
			case 1 : retCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR); 		break;
			case 2 : retCursor = rotateCursor; 		break;
			case 3 : retCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR); 		break;
			case 4 : retCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR); 		break;
		}
		return retCursor;
	}
   
	public final static void setSelectedToolCursorID(int cursor_ID) { cursors.setSelecteIndex(cursor_ID, true); }
	
	/**
	 * Tool 0 is the select pointer, which getSelectedToolCursor maps to the default cursor.
	 */
	public final static void resetCursor() { setSelectedToolCursorID(0); }
   
	public final static int getSelectedToolCursorID() { return (cursors == null) ? 0 : (cursors.getSelecteIndex()); }

	public JRadioButton getPointerCursorButton() { return cursors.getButtonAt(0) ; }
	
	public JRadioButton getMoveCursorButton() { return cursors.getButtonAt(1) ; }

	public JRadioButton getRotateCursorButton() { return cursors.getButtonAt(2) ; }
	
}
