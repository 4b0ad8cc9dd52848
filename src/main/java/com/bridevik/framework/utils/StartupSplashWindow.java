/*
 * Draws startup progress onto the native splash screen that the JVM shows, when one exists. The
 * constructor gets the splash screen, loads the background image and a graphics context for its
 * overlay, then paints once. setMessage stores the text and repaints. Each repaint draws the
 * background, a white bar with the message at its left and the version text at its right, then
 * pushes the overlay to the screen.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Shows progress on startup by drawing on the native splash screen.
 */
public class StartupSplashWindow extends SplashWindow {

	public static final String CLOSING = "closing";

	/**
	 * Null when the JVM started without a splash image, which closeSplash checks before closing.
	 */
	SplashScreen spashScreen = null;
	BufferedImage image;
	Graphics2D spg;
	String progress = "";

	public StartupSplashWindow(JFrame parent, String msg, String langCode) {
		super(parent, msg, langCode);
		spashScreen = SplashScreen.getSplashScreen();
		if (spashScreen != null) {
			try {
				image = Imaging.getBufferedImage(spalshScreenFile);
				spg = spashScreen.createGraphics();
			} catch (Exception e) {
				Debug.debug(e);
			}

		}

		updateSplashScreen();

	}

	@Override
	protected void closeSplash() {
		if (spashScreen != null)
			spashScreen.close();
	}

	@Override
	public void updateSplashScreen() {
		try {
			if (spashScreen.isVisible()) {
				spg.drawImage(image, 0, 0, null);

				Font font = new Font("SansSerif", Font.PLAIN, 10);
				Rectangle r = new Rectangle(0, 380, 540, 20);

				spg.setBackground(Color.white);
				spg.setColor(Color.white);
				spg.fillRect(r.x, r.y, r.width, r.height);
				spg.setColor(Color.darkGray);
				spg.drawRect(r.x, r.y, r.width, r.height);
				// The baseline sits 4 px above the bar's bottom edge: 380 + 20 - 4 = 396.
				spg.drawString(progress, r.x + 8, r.y + r.height - 4);

				String text = version.getText();
				font = version.getFont();
				spg.setFont(font);
				int swidth = spg.getFontMetrics().stringWidth(text);
				// Right-aligns the version text so it ends at x = 532, 8 px inside the 540 px bar;
				// a 100 px wide text starts at 432.
				spg.drawString(text, 532 - swidth, r.y + r.height - 4);

				spashScreen.update();
			}
		} catch (Exception e) {
			Debug.debug(e);
		}

	}

	@Override
	public void setMessage(String message) {
		// Kept in a field so that every later repaint draws the latest message again.
		progress = message;
		updateSplashScreen();

	}
}
