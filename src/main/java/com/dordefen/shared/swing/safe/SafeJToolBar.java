package com.dordefen.shared.swing.safe;

import javax.swing.JToolBar;

/**
 * The program's base JToolBar, the type its own ToolBar subclasses extend.
 */
public class SafeJToolBar extends JToolBar {
}
