/*
 * Draws a rectangle kThickness pixels wide in the UI settings' element border colour, then
 * restores the graphics colour and stroke it found.
 */
package com.bridevik.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Paints the frame that marks a selected element.
 */
public class SelectionPainter
{
    public static final int kThickness = 3;

    public static void paintSelection(Graphics2D g, int x, int y, int width, int height)
    {
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(Defaults.getDefaultElementBorderColor());
        g.setStroke(new BasicStroke(kThickness));
        // The stroke is centred on the path, so insetting by kThickness / 2 (1 with 3) and
        // shrinking by kThickness keeps the frame within the given box.
        g.drawRect(x + kThickness / 2, y + kThickness / 2, width - kThickness, height - kThickness);
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }
}
