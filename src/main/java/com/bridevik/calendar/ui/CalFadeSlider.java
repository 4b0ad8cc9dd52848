/*
 * Reuses the corner slider's popup button with a fade icon and a 0 to 100 range. It routes press,
 * drag and release to the window's transparency handlers instead of the corner ones.
 */
package com.bridevik.calendar.ui;

import com.bridevik.Messages;
import com.bridevik.calendar.main.WindowFrame;

import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;

/**
 * The popup slider for the fading of the selected picture (percent).
 */
public class CalFadeSlider extends CalCornerSlider
{
    public CalFadeSlider(WindowFrame window)
    {
        super(window, "fade.png", Messages.getString("CalFadeSlider.FADE"), 100);
    }

    protected void pressed(MouseEvent e)
    {
        fWindow.TranparencySliderPressed(e);
    }

    protected void released(MouseEvent e)
    {
        fWindow.TranparencySliderReleased(e);
    }

    protected void changed(ChangeEvent e)
    {
        fWindow.TranparencySliderChanged(e);
    }
}
