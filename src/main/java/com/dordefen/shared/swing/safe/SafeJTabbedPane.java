package com.dordefen.shared.swing.safe;

import javax.swing.JTabbedPane;

/**
 * The program's base JTabbedPane, the type its own TabbedPane subclasses extend.
 */
public class SafeJTabbedPane extends JTabbedPane {
}
