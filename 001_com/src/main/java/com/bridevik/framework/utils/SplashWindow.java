/*
 * Builds and shows a 540 by 400 splash window as soon as it is constructed. The private label's
 * splash image fills the window, and a blue build caption sits right-aligned near its bottom edge.
 * The window is centered on the screen and brought to the front, and a click anywhere on it
 * disposes it. updateSplashScreen raises and repaints it again on the event thread.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJWindow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SplashWindow extends SafeJWindow {
	Image splashIm;

	public static SplashWindow factoryMethod(JFrame parent, String msg) {
		return new SplashWindow(parent, msg);
	}

	public SplashWindow(JFrame parent, String msg) {
		super(parent);
		Container pane = getContentPane();
		pane.setLayout(null);
		setSize(540, 400);

		Font splashFont = new Font("SansSerif", Font.PLAIN, 11);

		String str = "Build " + msg + " - All Rights Reserved";

		FontMetrics fm = getFontMetrics(splashFont);
		int w = fm.stringWidth(str);

		JLabel lbl = JFactory.newJLabel(str);
		lbl.setForeground(java.awt.Color.blue);
		lbl.setFont(splashFont);

		// The caption's right edge stays at x = 495 whatever its length: a 100-pixel string gets x
		// = 395.
		lbl.setBounds(495 - w, 360, w, 20);
		lbl.setOpaque(false);
		pane.add(lbl);

		// The image is added after the caption, so it gets the higher index in the null-layout
		// pane. Swing paints it first, and the caption shows on top.
		lbl = JFactory.newJLabel(new ImageIcon(PrivateLabelManager.getSplashScreenFile().getAbsolutePath()));
		lbl.setSize(540, 400);
		lbl.setOpaque(false);
		pane.add(lbl);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				dispose();
			}
		});

		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle winDim = this.getBounds();
		this.setLocation((screenDim.width - winDim.width) / 2, (screenDim.height - winDim.height) / 2);

		this.setVisible(true);
		toFront();
	}

	public void updateSplashScreen() {
		final SplashWindow sp = this;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				sp.toFront();
				sp.repaint();
			}
		});
	}
}
