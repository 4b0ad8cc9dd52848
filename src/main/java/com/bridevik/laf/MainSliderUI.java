package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import org.jvnet.substance.SubstanceSliderUI;

/**
 * Slider delegate of the main look and feel (the Substance delegate under the name MainLookAndFeel registers).
 */
public class MainSliderUI extends SubstanceSliderUI
{
    public MainSliderUI(JSlider c)
    {
        super(c);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainSliderUI((JSlider) c);
    }
}
