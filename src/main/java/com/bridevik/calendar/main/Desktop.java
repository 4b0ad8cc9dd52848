package com.bridevik.calendar.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The area around the canvas inside the editor's scroll pane: the canvas sits in the middle with
 * a margin and a shadow.
 */
public class Desktop extends JComponent
{
    static final int kMargin = 24;

    protected DrawingPane fTheCanvas;

    public Desktop(BaseWindow theWindow, DrawingPane theCanvas)
    {
        fTheCanvas = theCanvas;
        setLayout(null);
        add(theCanvas);
        UpdateSize();
    }

    public void CleanUp()
    {
        removeAll();
        fTheCanvas = null;
    }

    /** Sizes the desktop to the canvas plus margins, or to the visible area when that is larger. */
    public void UpdateSize()
    {
        if (fTheCanvas == null)
            return;
        Dimension canvas = fTheCanvas.getPreferredSize();
        setPreferredSize(new Dimension(canvas.width + 2 * kMargin, canvas.height + 2 * kMargin));
        revalidate();
        doLayout();
        repaint();
    }

    public void doLayout()
    {
        if (fTheCanvas == null)
            return;
        Dimension canvas = fTheCanvas.getPreferredSize();
        int x = Math.max(kMargin, (getWidth() - canvas.width) / 2);
        int y = Math.max(kMargin, (getHeight() - canvas.height) / 2);
        fTheCanvas.setBounds(x, y, canvas.width, canvas.height);
    }

    public void paint(Graphics g)
    {
        if (fTheCanvas != null)
        {
            Rectangle r = fTheCanvas.getBounds();
            g.setColor(new Color(0, 0, 0, 60));
            g.fillRect(r.x + 4, r.y + 4, r.width, r.height);
        }
        super.paint(g);
    }
}
