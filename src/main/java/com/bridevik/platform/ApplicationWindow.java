package com.bridevik.platform;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A top-level window of the host showing one application UI.
 */
@SuppressWarnings("serial")
public class ApplicationWindow extends JFrame
{
	private JComponent ui = null;
	private boolean titleAccessAllowed = true;

	public ApplicationWindow(JComponent ui)
	{
		this.ui = ui;
		getContentPane().setLayout(new BorderLayout());
		if (ui != null)
		{
			getContentPane().add(ui, BorderLayout.CENTER);
		}
	}

	public JComponent getUI()
	{
		return ui;
	}

	/**
	 * Sizes the window to the screen on its first showing, centres it and brings it to front.
	 */
	public void display()
	{
		if (!isVisible())
		{
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			setSize(Math.min(screen.width, 1280), Math.min(screen.height, 900));
			setLocationRelativeTo(null);
		}
		setVisible(true);
		toFront();
	}

	/**
	 * While false, title changes asked for by the hosted UIs are ignored.
	 */
	public void setTitleAccessAllowed(boolean allowed)
	{
		titleAccessAllowed = allowed;
	}

	public void setTitle(String title)
	{
		if (titleAccessAllowed || getTitle() == null || getTitle().length() == 0)
		{
			super.setTitle(title);
		}
	}
}
