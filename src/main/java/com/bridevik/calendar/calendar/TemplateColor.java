package com.bridevik.calendar.calendar;

import com.bridevik.Messages;

import java.awt.Color;

/**
 * A background colour offered for a calendar template: the pages' background graphic is filled
 * with it.
 */
public class TemplateColor
{
    /** The colours offered when choosing a template. */
    public static final TemplateColor[] kColors = {
        new TemplateColor("TemplateColor.WHITE", Color.white),
        new TemplateColor("TemplateColor.CREAM", new Color(0xFB, 0xF5, 0xE4)),
        new TemplateColor("TemplateColor.SKY", new Color(0xDD, 0xEB, 0xF7)),
        new TemplateColor("TemplateColor.SAGE", new Color(0xE3, 0xEE, 0xDA)),
        new TemplateColor("TemplateColor.BLACK", Color.black),
    };

    String fKey;
    Color fColor;

    public TemplateColor(String key, Color color)
    {
        fKey = key;
        fColor = color;
    }

    public Color getColor()
    {
        return fColor;
    }

    public String toString()
    {
        return Messages.getStringWithDefault(fKey, fKey);
    }
}
