/*
 * Frames a photo with one of two frame pictures, picked by the area's shape. getInsets scales the
 * stored insets by how the area's size compares with the frame picture's own size. getCrop cuts
 * those scaled insets off the area, so the crop follows the stretched frame. getParams and
 * setParams carry the settings, and the two file names decide which content is missing locally.
 */
package com.bridevik.swing.dlborders;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A frame image stretched over the photo: "imageV"/"imageH" for upright and wide photos, with the
 * frame's own size ("imageSizeV"/"imageSizeH") and the frame's width on each side of that image
 * ("insetsV"/"insetsH"). The insets shrink or grow with the photo.
 */
public class DefaultImageBorder extends ImageBorder
{
    protected String imageV, imageH;
    protected Insets insetsV = new Insets(0, 0, 0, 0), insetsH = new Insets(0, 0, 0, 0);
    /**
     * Sizes start at 1x1, so scaling has a non-zero divisor until setParams gives the frame's
     * size.
     */
    protected Dimension imageSizeV = new Dimension(1, 1), imageSizeH = new Dimension(1, 1);

    private boolean isVertical(int width, int height)
    {
        // A square area counts as wide and uses the H set.
        return height > width;
    }

    /** The frame's insets for an area of the given size. */
    private Insets getInsets(int width, int height)
    {
        boolean v = isVertical(width, height);
        Insets i = v ? insetsV : insetsH;
        Dimension s = v ? imageSizeV : imageSizeH;
        // Example: a left inset of 20 on a frame picture 400 wide, drawn 200 wide, gives sx 0.5
        // and a left inset of 10.
        double sx = (double) width / s.width, sy = (double) height / s.height;
        return new Insets((int) Math.round(i.top * sy), (int) Math.round(i.left * sx),
                          (int) Math.round(i.bottom * sy), (int) Math.round(i.right * sx));
    }

    public Insets getBorderInsets(Component c)
    {
        // Without a component there is no size to scale by, so a copy of the inherited unscaled
        // insets is returned.
        return (c == null) ? (Insets) insets.clone() : getInsets(c.getWidth(), c.getHeight());
    }

    public Shape getCrop(Graphics g, Component c, int x, int y, int width, int height)
    {
        Insets i = getInsets(width, height);
        return new Rectangle(x + i.left, y + i.top, width - i.left - i.right, height - i.top - i.bottom);
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        String name = isVertical(width, height) ? imageV : imageH;
        // With no name for that shape nothing is painted; otherwise the picture is loaded at the
        // area's size.
        if (name != null)
            drawImage(null, getImageFile(name), g, new Rectangle(x, y, width, height), 0);
    }

    public Map getParams()
    {
        Map params = super.getParams();
        params.put("imageV", imageV);
        params.put("imageH", imageH);
        params.put("insetsV", insetsV);
        params.put("insetsH", insetsH);
        params.put("imageSizeV", imageSizeV);
        params.put("imageSizeH", imageSizeH);
        return params;
    }

    public void setParams(Map params)
    {
        super.setParams(params);
        imageV = (String) params.get("imageV");
        imageH = (String) params.get("imageH");
        // An absent key or a value of the wrong type leaves the current insets and sizes
        // unchanged.
        if (params.get("insetsV") instanceof Insets)
            insetsV = (Insets) params.get("insetsV");
        if (params.get("insetsH") instanceof Insets)
            insetsH = (Insets) params.get("insetsH");
        if (params.get("imageSizeV") instanceof Dimension)
            imageSizeV = (Dimension) params.get("imageSizeV");
        if (params.get("imageSizeH") instanceof Dimension)
            imageSizeH = (Dimension) params.get("imageSizeH");
    }

    public boolean isLocalContentAvailable()
    {
        return listRemoteContent().isEmpty();
    }

    public Set<String> listRemoteContent()
    {
        Set<String> result = new HashSet<String>();
        // A file counts as remote when it is named but not on disk; if both names give the same
        // missing file, the set lists it once.
        for (String name : new String[] { imageV, imageH })
            if (name != null && !getImageFile(name).exists())
                result.add(getImageFile(name).toString());
        return result;
    }
}
