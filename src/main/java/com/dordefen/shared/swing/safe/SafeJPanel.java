package com.dordefen.shared.swing.safe;

import javax.swing.JPanel;

/**
 * The program's base JPanel, the type its own Panel subclasses extend.
 */
public class SafeJPanel extends JPanel {
}
