/*
 * Draws a ring of kBars bars whose shading turns one step on every timer tick. setBusy owns a
 * single Swing Timer: it starts one on the first busy call, and stops and drops it on the next
 * not-busy call; repeated calls in the same state leave the timer as it is. paintProgressr reads
 * fBusy and the fStep that the timer advances, and restores the stroke, colour and antialiasing it
 * changes.
 */
package com.bridevik.swing.progress;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A spinning "busy" mark painted over a component while something loads: setBusy starts and stops
 * it, paintProgressr paints it (nothing when not busy).
 */
public class LoadingprogressIndicator
{
    private static final int kBars = 12;

    private boolean fBusy = false;
    private int fStep = 0;
    private Timer fTimer = null;

    public LoadingprogressIndicator()
    {
    }

    /** Starts or stops the spinner; while busy the component is repainted to turn it. */
    public synchronized void setBusy(boolean busy, final JComponent component)
    {
        fBusy = busy;
        // A second setBusy(true) while the timer runs keeps the first timer, which goes on
        // repainting the first component only.
        if (busy && fTimer == null)
        {
            // A Swing Timer fires on the event thread every 100 ms, so a full turn of 12 steps
            // takes 1.2 seconds.
            fTimer = new Timer(100, new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fStep = (fStep + 1) % kBars;
                    if (component != null)
                        component.repaint();
                }
            });
            fTimer.start();
        }
        else if (!busy && fTimer != null)
        {
            fTimer.stop();
            // Dropping the timer lets a later setBusy(true) start a fresh one. The repaint clears
            // the spinner, because paintProgressr now returns at once.
            fTimer = null;
            if (component != null)
                component.repaint();
        }
    }

    /** Paints the spinner in the middle of the area while busy. */
    public void paintProgressr(Graphics2D g, int x, int y, int width, int height)
    {
        if (!fBusy)
            return;
        // The radius is a sixth of the shorter side, kept between 4 and 24. A 300×200 area gives
        // 200/6 = 33, capped at 24; a 12-pixel area gives 2, raised to 4.
        int radius = Math.max(4, Math.min(24, Math.min(width, height) / 6));
        double cx = x + width / 2.0, cy = y + height / 2.0;
        Stroke oldStroke = g.getStroke();
        Color oldColor = g.getColor();
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(Math.max(1f, radius / 4f), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (int i = 0; i < kBars; i++)
        {
            double a = 2 * Math.PI * i / kBars;
            // Adding kBars keeps the left side of % non-negative, so the shade index runs from 0
            // to 11 and alpha from 40 to 40 + 215·11/12 = 237. With fStep 3, bar 3 is faintest and
            // bar 2 darkest, and the faint bar moves forward as the step grows.
            int alpha = 40 + 215 * ((i + kBars - fStep) % kBars) / kBars;
            g.setColor(new Color(80, 80, 80, alpha));
            // Each bar runs along its angle from half the radius out to the full radius.
            g.drawLine((int) (cx + Math.cos(a) * radius / 2), (int) (cy + Math.sin(a) * radius / 2),
                       (int) (cx + Math.cos(a) * radius), (int) (cy + Math.sin(a) * radius));
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);
        // The antialiasing hint is put back only when the graphics had a value for it before.
        if (oldHint != null)
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }
}
