package com.dordefen.shared.swing.safe;

import javax.swing.JList;

/**
 * The program's base JList, the type its own List subclasses extend.
 */
public class SafeJList extends JList {
}
