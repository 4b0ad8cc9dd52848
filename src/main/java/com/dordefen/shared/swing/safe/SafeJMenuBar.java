package com.dordefen.shared.swing.safe;

import javax.swing.JMenuBar;

/**
 * The program's base JMenuBar, the type its own MenuBar subclasses extend.
 */
public class SafeJMenuBar extends JMenuBar {
}
