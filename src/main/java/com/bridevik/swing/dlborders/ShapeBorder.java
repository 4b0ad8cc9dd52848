/*
 * Base for borders that clip the photo to the shape returned by getCrop. paintBorder draws that
 * shape's outline only when a positive stroke and a colour are both set. The colour is saved by
 * getParams as six hex digits. setParams reads it back from either a hex String or a Color.
 */
package com.bridevik.swing.dlborders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Map;

/**
 * A border that crops the photo to a shape. Optional parameters: "color" (hex "RRGGBB") and
 * "stroke" (outline width); with a stroke the outline of the shape is drawn in that colour.
 */
public abstract class ShapeBorder extends PictureBorder implements DLBorder
{
    protected Color color = null;
    protected int stroke = 0;

    public abstract Shape getCrop(Graphics g, Component c, int x, int y, int width, int height);

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // With the default stroke of 0 or a null colour nothing is drawn, and the shape acts only
        // as a crop.
        if (stroke <= 0 || color == null)
            return;
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        // The colour, stroke and antialias hint are saved first and restored afterwards, so later
        // painting on the same Graphics is not affected.
        Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(color);
        // BasicStroke is centred on the path, so half of its width falls outside the crop shape.
        g2.setStroke(new BasicStroke(stroke));
        g2.draw(getCrop(g, c, x, y, width, height));
        g2.setStroke(oldStroke);
        g2.setColor(oldColor);
        // A null previous hint is not put back, so antialiasing stays on in that case.
        if (oldHint != null)
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    public Map getParams()
    {
        Map params = super.getParams();
        if (color != null)
            params.put("color", String.format("%06x", color.getRGB() & 0xFFFFFF));
        if (stroke > 0)
            params.put("stroke", stroke);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        Object c = params.get("color");
        if (c instanceof Color)
            color = (Color) c;
        else if (c instanceof String)
            color = new Color(Integer.parseInt((String) c, 16));
        Object s = params.get("stroke");
        if (s instanceof Number)
            stroke = ((Number) s).intValue();
    }

    public boolean hasShape()
    {
        return true;
    }

    public ShapeBorder getShape()
    {
        return this;
    }
}
