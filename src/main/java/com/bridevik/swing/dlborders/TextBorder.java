/*
 * Clips the photo to the outline of a text. The glyphs are laid out in bold at size 100, then
 * scaled separately in x and y so that the outline's bounds fill the target rectangle exactly.
 */
package com.bridevik.swing.dlborders;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Crops the photo to the outline of a text ("text", usually one letter, in the font "fontName"),
 * stretched over the photo.
 */
public class TextBorder extends GeneralPathBorder
{
    protected String text = "A";
    protected String fontName = "SansSerif";

    public Shape getShape(Graphics g, Rectangle r)
    {
        // For empty or whitespace-only text the rectangle itself is returned, so the photo is not
        // cropped.
        if (text.trim().length() == 0)
            return r;
        Font font = new Font(fontName, Font.BOLD, 100);
        // A null transform with antialiasing and fractional metrics turned on gives the outline in
        // plain font units.
        TextLayout layout = new TextLayout(text, font, new FontRenderContext(null, true, true));
        Shape outline = layout.getOutline(null);
        Rectangle2D b = outline.getBounds2D();
        AffineTransform t = new AffineTransform();
        // The transforms apply last-first: the outline is moved so its bounds start at 0,0, then
        // scaled, then moved to r. Bounds 60 wide into a 300-wide r give an x scale of 5.
        t.translate(r.x, r.y);
        t.scale(r.width / b.getWidth(), r.height / b.getHeight());
        t.translate(-b.getX(), -b.getY());
        return t.createTransformedShape(outline);
    }

    public Map getParams()
    {
        Map params = super.getParams();
        params.put("text", text);
        params.put("fontName", fontName);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        // A missing key keeps the default. A value that is not a String throws ClassCastException.
        if (params.get("text") != null)
            text = (String) params.get("text");
        if (params.get("fontName") != null)
            fontName = (String) params.get("fontName");
    }
}
