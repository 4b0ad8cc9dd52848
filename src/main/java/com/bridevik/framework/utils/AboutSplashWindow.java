/*
 * Shows an about window built on SplashWindow: the version label at the bottom, an OK button and
 * the splash image in the center. The window is centered on the screen, shown, then brought to the
 * front on the event thread. The OK button always closes the window by disposing it, while a click
 * on the window closes it only while closingAllowed is true. finish() turns closing back on and
 * fires a CLOSING property change.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public  class AboutSplashWindow  extends SplashWindow  {
	
	/**
	 * The window is closing
	 */
	public final static String CLOSING = "closing";
	
	
	/**
	 * controls closing of the splash
	 */
	private boolean closingAllowed = true;
	
	
	/**
	 * Constructor
	 * @param parent
	 * @param msg
	 * @param langCode
	 */
	public AboutSplashWindow(final JFrame parent ,String msg, String langCode) {
		super(parent , msg , langCode);
		
		Container pane = this.getContentPane();
		pane.setLayout(new BorderLayout(0, 0));

		
		// Set before getBounds below, so centering uses 540x400. On a 1920x1080 screen that gives
		// location (690, 340).
		setSize(540,400);
		
		version.setBackground(Color.white);
		// version comes from SplashWindow; it is wrapped at its natural size and placed at the
		// bottom.
		pane.add(SwingTools.wrapAtNaturalSize(version), "South");
		
		
		JButton OkButton = JFactory.newJButton(Messages.getString("OK"),new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						closeSplash() ;
					}
				}
			) ;
	        
		OkButton.setSize( 72 , 21 );
		OkButton.setLocation( 234 , 370 );
		pane.add(OkButton);
		
		// spalshScreenFile comes from SplashWindow, and the image is loaded from its absolute
		// path.
		JLabel lbl = JFactory.newJLabel(new ImageIcon(spalshScreenFile.getAbsolutePath()));
		lbl.setSize(540, 400);
		lbl.setOpaque(false);
		pane.add(lbl, BorderLayout.CENTER);
		
		// The window closes on a click only while closingAllowed is true; the OK button ignores
		// that flag.
		addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					if (closingAllowed) {
						closeSplash();
					}
				}
			}
		);
		
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle winDim = this.getBounds(); 
		this.setLocation((screenDim.width - winDim.width)/2,
				(screenDim.height - winDim.height)/2);
		pack();
		this.setVisible(true);
		// Queues toFront and repaint on the event thread once the window is visible.
		updateSplashScreen();		
	}

	protected void closeSplash() {
		dispose();
	}

	/**
	 * update the splash screen
	 */
	public void updateSplashScreen() {
		final SplashWindow  sp = this;
		SwingTools.safeInvokeLater(new Runnable() {
			public void run() {
				sp.toFront();
				sp.repaint();
			}
		});
	}
	
	public boolean isClosingAllowed() {
		return closingAllowed;
	}

	public void setClosingAllowed(boolean closingAllowed) {
		this.closingAllowed = closingAllowed;
	}
	
	/**
	 * Fires with old value 0 and new value 1; because they differ, listeners are notified.
	 */
	public void finish() {
		setClosingAllowed(true);
		firePropertyChange(CLOSING, 0, 1);
	}
	
	/**
	 * status is ignored, so this is the same as finish().
	 */
	public void finish(boolean status) {
		finish();
	}

}
