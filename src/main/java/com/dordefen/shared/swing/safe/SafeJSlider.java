package com.dordefen.shared.swing.safe;

import javax.swing.JSlider;

/**
 * The program's base JSlider, the type its own Slider subclasses extend.
 */
public class SafeJSlider extends JSlider {
}
