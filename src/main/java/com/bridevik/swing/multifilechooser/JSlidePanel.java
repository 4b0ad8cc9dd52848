package com.bridevik.swing.multifilechooser;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A tile showing a component (e.g. a picture) that fills it, with controls laid over it; with
 * slideControls the controls show only while the mouse is over the tile.
 */
public class JSlidePanel extends JPanel
{
    protected final JComponent fContent;
    private final boolean fSlideControls;

    public JSlidePanel(JComponent content, boolean slideControls)
    {
        super(null);
        fContent = content;
        fSlideControls = slideControls;
        setOpaque(false);
        add(content);
        if (slideControls)
            addMouseListener(new MouseAdapter()
            {
                public void mouseEntered(MouseEvent e)
                {
                    showControls(true);
                }

                public void mouseExited(MouseEvent e)
                {
                    if (!contains(e.getPoint()))
                        showControls(false);
                }
            });
    }

    private boolean fSelected = false;

    /** A selected tile is drawn in the selection colour around its content. */
    public void setSelected(boolean selected)
    {
        fSelected = selected;
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (fSelected)
        {
            g.setColor(UIManager.getColor("List.selectionBackground"));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /** Controls go above the content (a lower index paints later, on top). */
    protected void addImpl(Component c, Object constraints, int index)
    {
        super.addImpl(c, constraints, (c == fContent) ? -1 : 0);
        if (fSlideControls && c != fContent)
            c.setVisible(false);
    }

    private void showControls(boolean show)
    {
        for (Component c : getComponents())
            if (c != fContent)
                c.setVisible(show);
    }

    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        fContent.setBounds(0, 0, width, height);
    }
}
