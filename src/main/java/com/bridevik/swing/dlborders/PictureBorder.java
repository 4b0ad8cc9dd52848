package com.bridevik.swing.dlborders;

import com.bridevik.utils.imaging.imagemasks.ImageMask;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.border.Border;

/**
 * A border the user puts around a photo (line, stroke, image frame, shape). It is stored by
 * PictureBorderDAO as its name, type, category, class name, thumbnail name and getParams(); the
 * base parameter "insets" is the space the border takes on each side.
 */
public abstract class PictureBorder implements Border, Cloneable, com.bridevik.ui.Thumbnailable
{
    protected Insets insets = new Insets(0, 0, 0, 0);

    private String name;
    private String className;
    private String thumbnailName;
    private BufferedImage thumbnail;
    private Integer type;
    private String category;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public String getThumbnailName()
    {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName)
    {
        this.thumbnailName = thumbnailName;
    }

    public BufferedImage getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(BufferedImage thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public Map getParams()
    {
        Map params = new HashMap();
        params.put("insets", insets);
        return params;
    }

    public void setParams(Map params)
    {
        Object i = params.get("insets");
        if (i instanceof Insets)
            insets = (Insets) ((Insets) i).clone();
    }

    /** The Swing border to set on the component (this border itself). */
    public Border getBorder()
    {
        return this;
    }

    public Insets getBorderInsets(Component c)
    {
        return (Insets) insets.clone();
    }

    public boolean isBorderOpaque()
    {
        return false;
    }

    /** Paints the border for print; the same as on screen unless a border draws finer in print. */
    public void printBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        paintBorder(c, g, x, y, width, height);
    }

    /** The mask that shapes the photo (null: none). */
    public ImageMask getMask()
    {
        return null;
    }

    public boolean hasShape()
    {
        return false;
    }

    public boolean supportsShapes()
    {
        return false;
    }

    public ShapeBorder getShape()
    {
        return null;
    }

    public void setShape(ShapeBorder shape)
    {
    }

    /** A copy that can be changed without changing this border. */
    public PictureBorder copy()
    {
        return (PictureBorder) clone();
    }

    public Object clone()
    {
        try
        {
            PictureBorder result = (PictureBorder) super.clone();
            result.insets = (Insets) insets.clone();
            return result;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }

    /** True when every file the border draws from is on this machine. */
    public boolean isLocalContentAvailable()
    {
        return true;
    }

    /** The files the border needs that are missing here. */
    public Set<String> listRemoteContent()
    {
        return new HashSet<String>();
    }

    public String toString()
    {
        return (name != null) ? name : getClass().getName();
    }

    /** The catalogue thumbnail (the same at any size asked for; the browser scales it). */
    public BufferedImage getThumbnail(java.awt.Dimension size)
    {
        return getThumbnail();
    }

    /** Borders show no text under their thumbnail. */
    public String getText()
    {
        return null;
    }

    public boolean hasChanged()
    {
        return false;
    }

    public void setHasChanged(boolean changed)
    {
    }
}
