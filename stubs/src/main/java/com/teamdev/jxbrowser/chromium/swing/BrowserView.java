package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for the JxBrowser Swing view: the stand-in browser's page in a scroll pane.
 */
@SuppressWarnings("serial")
public class BrowserView extends JPanel
{
	public BrowserView(Browser browser)
	{
		super(new BorderLayout());
		add(new JScrollPane(browser.getComponent()), BorderLayout.CENTER);
	}
}
