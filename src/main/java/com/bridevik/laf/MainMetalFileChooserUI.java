package com.bridevik.laf;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * File chooser delegate of the main look and feel, where the VM supports the Metal file chooser.
 */
public class MainMetalFileChooserUI extends MetalFileChooserUI
{
    public MainMetalFileChooserUI(JFileChooser chooser)
    {
        super(chooser);
    }

    public static ComponentUI createUI(JComponent c)
    {
        return new MainMetalFileChooserUI((JFileChooser) c);
    }
}
