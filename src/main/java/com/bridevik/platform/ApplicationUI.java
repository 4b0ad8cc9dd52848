package com.bridevik.platform;

import com.bridevik.utils.BridevikUtils;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The panel an application shows in its ApplicationWindow. It paints the tile image named at
 * construction (a file of the resource folder) over its whole area.
 */
@SuppressWarnings("serial")
public abstract class ApplicationUI extends JPanel
{
	private ApplicationWindow window = null;
	private Image tile = null;

	public ApplicationUI(int resID, String tileFileName)
	{
		File tileFile = BridevikUtils.getResourceFile(tileFileName == null ? "desktop.jpg" : tileFileName);
		if (tileFile != null && tileFile.exists())
		{
			tile = new ImageIcon(tileFile.getPath()).getImage();
		}
	}

	public ApplicationWindow getWindow()
	{
		return window;
	}

	public void setWindow(ApplicationWindow window)
	{
		this.window = window;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int w = tile == null ? -1 : tile.getWidth(this);
		int h = tile == null ? -1 : tile.getHeight(this);
		if (w > 0 && h > 0)
		{
			for (int y = 0; y < getHeight(); y += h)
				for (int x = 0; x < getWidth(); x += w)
					g.drawImage(tile, x, y, this);
		}
	}
}
