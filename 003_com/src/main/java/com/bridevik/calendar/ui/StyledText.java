package com.bridevik.calendar.ui;

import java.awt.Color;
import java.awt.Font;

/**
 * A run of text with its font and colour, as the calendar's text objects hold it.
 */
public class StyledText extends com.dordefen.shared.util.StyledText
{
    public StyledText(String text, Font font, Color color)
    {
        super(text, font, color);
    }
}
