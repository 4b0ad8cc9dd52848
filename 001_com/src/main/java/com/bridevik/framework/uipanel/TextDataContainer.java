package com.bridevik.framework.uipanel;

import com.bridevik.swing.text.MyStyledDocument;

import java.awt.Color;
import java.awt.Font;

/**
 * The data of a text item: a styled document, outline and transparency.
 */
public interface TextDataContainer extends DataContainer
{
    public TextDataContainer getTextDataContainer();

    public MyStyledDocument getDocument();

    public void setDocument(MyStyledDocument document);

    public void setDocument(String text, Font font, Color color, int justification);

    public boolean getOutline();

    public void setOutline(boolean outline);

    public float getTransparency();

    public void setTransparency(float transparency);
}
