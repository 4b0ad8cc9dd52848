package com.dordefen.shared.swing.safe;

import javax.swing.JComponent;

/**
 * The program's base JComponent, the type its own Component subclasses extend.
 */
public class SafeJComponent extends JComponent {
}
