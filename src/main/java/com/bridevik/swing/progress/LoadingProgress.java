/*
 * Wraps a component in a transparent panel that paints a LoadingprogressIndicator spinner over it
 * after painting its children. setBusy passes that panel to the indicator, so the timer repaints
 * the whole layer on each step.
 */
package com.bridevik.swing.progress;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A layer over a component that shows a busy spinner while setBusy(true).
 */
public class LoadingProgress
{
    private final LoadingprogressIndicator fIndicator = new LoadingprogressIndicator();
    private final JPanel fLayer;

    private LoadingProgress(JComponent subject)
    {
        fLayer = new JPanel(new BorderLayout())
        {
            // Painting after super.paint puts the spinner on top of the subject; the indicator
            // draws nothing while it is not busy.
            public void paint(Graphics g)
            {
                super.paint(g);
                fIndicator.paintProgressr((Graphics2D) g, 0, 0, getWidth(), getHeight());
            }
        };
        fLayer.setOpaque(false);
        fLayer.add(subject, BorderLayout.CENTER);
    }

    public static LoadingProgress factoryMethod(JComponent subject)
    {
        return new LoadingProgress(subject);
    }

    public void setBusy(boolean busy)
    {
        fIndicator.setBusy(busy, fLayer);
    }

    /** The component to show in place of the subject. */
    public JComponent getProgressLayer()
    {
        return fLayer;
    }
}
