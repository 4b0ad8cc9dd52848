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
        super(window);
    }

    protected String getIconName()
    {
        return "fade.png";
    }

    protected String getToolTip()
    {
        return Messages.getString("CalFadeSlider.FADE");
    }

    protected int getMaximum()
    {
        return 100;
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
