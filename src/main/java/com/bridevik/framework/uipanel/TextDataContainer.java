package com.bridevik.framework.uipanel;

import com.bridevik.swing.text.MyStyledDocument;

import java.awt.Color;
import java.awt.Font;

/**
 * The data of a text item: a styled document (with its plain text, the font, colour and
 * justification of its start), outline and transparency.
 */
public interface TextDataContainer extends DataContainer
{
    public TextDataContainer getTextDataContainer();

    public MyStyledDocument getDocument();

    public void setDocument(MyStyledDocument document);

    public void setDocument(String text, Font font, Color color, int justification);

    public String getText();

    public void setText(String text);

    public Font getFont();

    public void setFont(Font font);

    public Color getColor();

    public void setColor(Color color);

    /** BaseText.kLEFT, kCENTER or kRIGHT. */
    public int getJust();

    public void setJust(int just);

    public boolean getOutline();

    public void setOutline(boolean outline);

    public float getTransparency();

    public void setTransparency(float transparency);
}
