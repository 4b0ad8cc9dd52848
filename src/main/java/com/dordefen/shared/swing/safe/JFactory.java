/*
 * Static factory for Swing components: each public method picks a constructor and hands it to the
 * private create overloads, which pass the class, the constructor's parameter types and the
 * matching arguments to SwingTools.newInstance and cast the result back. Some methods then set
 * properties on the returned component. Overloads that take an ActionListener attach it through
 * listen. The richer button and menu-item overloads are built on the simpler ones, so changing a
 * base overload changes every variant above it. configure runs updateUI through
 * SwingTools.safeInvokeAndWait.
 */
package com.dordefen.shared.swing.safe;

import com.dordefen.shared.swing.SwingTools;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerModel;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * Creates Swing components on the Swing thread, whichever thread asks for them.
 */
public class JFactory {

	/**
	 * The parameter-type list for no-argument constructors; one shared instance serves every call
	 * because a zero-length array has nothing to change.
	 */
	private static final Class[] NONE = new Class[0];

	/**
	 * Only static methods are offered, so the class is never instantiated.
	 */
	private JFactory() {
	}

	/**
	 * Every constructor call in the class funnels through here, with types and args at matching
	 * positions; the caller's cast assumes newInstance returns an instance of c.
	 */
	private static Object create(Class c, Class[] types, Object[] args) {
		return SwingTools.newInstance(c, types, args);
	}

	private static Object create(Class c) {
		return create(c, NONE, new Object[0]);
	}

	/**
	 * Single-argument form: the one type must match the constructor's declared parameter type
	 * exactly, e.g. Icon.class rather than the icon's concrete class.
	 */
	private static Object create(Class c, Class type, Object arg) {
		return create(c, new Class[] { type }, new Object[] { arg });
	}

	/**
	 * Installs the component's look and feel delegate again, on the Swing thread: for components
	 * that were constructed on another thread.
	 */
	public static void configure(final JComponent c) {
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				c.updateUI();
			}
		});
	}

	public static JPanel newJPanel() {
		return (JPanel) create(JPanel.class);
	}

	public static JScrollPane newJScrollPane() {
		return (JScrollPane) create(JScrollPane.class);
	}

	public static JSplitPane newJSplitPane(int orientation) {
		// The type names the primitive int so the JSplitPane(int) constructor is chosen, while the
		// value travels boxed because arguments are passed in an Object array.
		return (JSplitPane) create(JSplitPane.class, int.class, new Integer(orientation));
	}

	public static JTabbedPane newJTabbedPane() {
		return (JTabbedPane) create(JTabbedPane.class);
	}

	public static JToolBar newJToolBar() {
		return (JToolBar) create(JToolBar.class);
	}

	public static JSeparator newJSeparator() {
		return (JSeparator) create(JSeparator.class);
	}

	public static JTable newJTable() {
		return (JTable) create(JTable.class);
	}

	// ------------------------------------------------------------------ labels and text

	public static JLabel newJLabel() {
		return (JLabel) create(JLabel.class);
	}

	public static JLabel newJLabel(String text) {
		return (JLabel) create(JLabel.class, String.class, text);
	}

	public static JLabel newJLabel(String text, int horizontalAlignment) {
		return (JLabel) create(JLabel.class, new Class[] { String.class, int.class },
				new Object[] { text, new Integer(horizontalAlignment) });
	}

	public static JLabel newJLabel(Icon icon) {
		return (JLabel) create(JLabel.class, Icon.class, icon);
	}

	public static JLabel newJLabel(Icon icon, int horizontalAlignment, String toolTip) {
		// The icon and alignment go through the constructor; the tool tip is set afterwards, and a
		// null tool tip leaves the label without one.
		JLabel label = (JLabel) create(JLabel.class, new Class[] { Icon.class, int.class },
				new Object[] { icon, new Integer(horizontalAlignment) });
		label.setToolTipText(toolTip);
		return label;
	}

	public static JTextField newJTextField() {
		return (JTextField) create(JTextField.class);
	}

	public static JTextField newJTextField(String text) {
		return (JTextField) create(JTextField.class, String.class, text);
	}

	public static JTextField newJTextField(String text, int columns) {
		return (JTextField) create(JTextField.class, new Class[] { String.class, int.class },
				new Object[] { text, new Integer(columns) });
	}

	public static JTextField newJTextField(Document doc) {
		// A null text passes through to the three-argument JTextField constructor, so the field
		// starts from the document's own content.
		return newJTextField(doc, null);
	}

	public static JTextField newJTextField(Document doc, String text) {
		// Uses the JTextField(Document, String, int) constructor with 0 columns, so the preferred
		// width follows the content rather than a fixed column count.
		return (JTextField) create(JTextField.class, new Class[] { Document.class, String.class, int.class },
				new Object[] { doc, text, new Integer(0) });
	}

	public static JTextArea newJTextArea() {
		return (JTextArea) create(JTextArea.class);
	}

	public static JTextArea newJTextArea(String text) {
		return (JTextArea) create(JTextArea.class, String.class, text);
	}

	public static JTextArea newJTextArea(Document doc) {
		return (JTextArea) create(JTextArea.class, Document.class, doc);
	}

	public static JTextArea newStaticJTextArea() {
		// An empty string gives the same read-only, label-like area with no text.
		return newStaticJTextArea("");
	}

	/**
	 * A read-only, word-wrapped text area that looks like a label.
	 */
	public static JTextArea newStaticJTextArea(String text) {
		JTextArea area = newJTextArea(text);
		area.setEditable(false);
		// Not focusable, so keyboard traversal skips the area even though it is a text component.
		area.setFocusable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// Non-opaque, so the parent's background shows through, and with the label font and colour
		// set below, it blends in with neighbouring labels.
		area.setOpaque(false);
		area.setFont(UIManager.getFont("Label.font"));
		area.setForeground(UIManager.getColor("Label.foreground"));
		return area;
	}

	// ------------------------------------------------------------------ buttons

	private static <T extends AbstractButton> T listen(T b, ActionListener l) {
		// A null listener is simply skipped, so callers may pass null to get a plain component;
		// the generic return keeps the caller's concrete type without a cast.
		if (l != null)
			b.addActionListener(l);
		return b;
	}

	public static JButton newJButton() {
		return (JButton) create(JButton.class);
	}

	public static JButton newJButton(String text) {
		return (JButton) create(JButton.class, String.class, text);
	}

	public static JButton newJButton(String text, ActionListener l) {
		return listen(newJButton(text), l);
	}

	public static JButton newJButton(String text, Icon icon, ActionListener l) {
		return listen((JButton) create(JButton.class, new Class[] { String.class, Icon.class },
				new Object[] { text, icon }), l);
	}

	public static JButton newJButton(Icon icon, String toolTip, ActionListener l) {
		// Passes null text so only the icon shows; unlike the seven-argument overload, the tool
		// tip is set even when it is null or empty.
		JButton b = newJButton(null, icon, l);
		b.setToolTipText(toolTip);
		return b;
	}

	public static JButton newJButton(Icon icon, Icon rolloverIcon, String toolTip, Dimension size, ActionListener l) {
		// Delegates with no text and no margin; every optional part is left to the general
		// overload below.
		return newJButton(null, icon, rolloverIcon, toolTip, size, l, null);
	}

	/**
	 * A button with any of text, icon, rollover icon, tool tip, fixed size and margin (null for none).
	 */
	public static JButton newJButton(String text, Icon icon, Icon rolloverIcon, String toolTip, Dimension size,
			ActionListener l, Insets margin) {
		// Starts from the text/icon/listener overload, then applies each optional setting only
		// when it is non-null (and, for the tool tip, non-empty).
		JButton b = newJButton(text, icon, l);
		if (rolloverIcon != null) {
			b.setRolloverIcon(rolloverIcon);
			// Rollover is switched on explicitly so the rollover icon actually shows when the
			// pointer enters the button.
			b.setRolloverEnabled(true);
		}
		if (toolTip != null && toolTip.length() > 0)
			b.setToolTipText(toolTip);
		if (size != null) {
			// Size, preferred, minimum and maximum are all set to the same value, e.g. 24x24, so
			// layout managers can neither stretch nor shrink the button.
			b.setSize(size);
			b.setPreferredSize(size);
			b.setMinimumSize(size);
			b.setMaximumSize(size);
		}
		if (margin != null)
			b.setMargin(margin);
		return b;
	}

	public static JCheckBox newJCheckBox() {
		return (JCheckBox) create(JCheckBox.class);
	}

	public static JCheckBox newJCheckBox(String text) {
		return (JCheckBox) create(JCheckBox.class, String.class, text);
	}

	public static JRadioButton newJRadioButton() {
		return (JRadioButton) create(JRadioButton.class);
	}

	public static JRadioButton newJRadioButton(String text) {
		return (JRadioButton) create(JRadioButton.class, String.class, text);
	}

	// ------------------------------------------------------------------ lists, combos, spinners

	public static JComboBox newJComboBox() {
		return (JComboBox) create(JComboBox.class);
	}

	public static JComboBox newJComboBox(Object[] items) {
		return (JComboBox) create(JComboBox.class, Object[].class, items);
	}

	public static JList newJList() {
		return (JList) create(JList.class);
	}

	public static JList newJList(Object[] items) {
		return (JList) create(JList.class, Object[].class, items);
	}

	public static JSpinner newJSpinner() {
		return (JSpinner) create(JSpinner.class);
	}

	public static JSpinner newJSpinner(SpinnerModel model) {
		return (JSpinner) create(JSpinner.class, SpinnerModel.class, model);
	}

	// ------------------------------------------------------------------ menus

	public static JMenuBar newJMenuBar() {
		return (JMenuBar) create(JMenuBar.class);
	}

	public static JPopupMenu newJPopupMenu() {
		return (JPopupMenu) create(JPopupMenu.class);
	}

	public static JMenu newJMenu(String text) {
		return (JMenu) create(JMenu.class, String.class, text);
	}

	public static JMenuItem newJMenuItem() {
		return (JMenuItem) create(JMenuItem.class);
	}

	public static JMenuItem newJMenuItem(String text) {
		return (JMenuItem) create(JMenuItem.class, String.class, text);
	}

	public static JMenuItem newJMenuItem(String text, ActionListener l) {
		return listen(newJMenuItem(text), l);
	}

	/**
	 * A menu item run by the action (and enabled with it), showing text.
	 */
	public static JMenuItem newJMenuItem(String text, Action action) {
		// The no-argument constructor is used because setAction configures the item from the
		// action.
		JMenuItem item = newJMenuItem();
		// setAction takes the action's properties, including its name, into the item, so setText
		// must come after it; in the reverse order the action's name would replace text.
		item.setAction(action);
		item.setText(text);
		return item;
	}

	public static JMenuItem newJMenuItem(String text, String toolTip, ActionListener l) {
		JMenuItem item = newJMenuItem(text, l);
		item.setToolTipText(toolTip);
		return item;
	}

	public static JCheckBoxMenuItem newJCheckBoxMenuItem(String text, String toolTip, ActionListener l) {
		// Created with its text, then given the listener through listen, so a null listener leaves
		// the item without one; the tool tip is set even when null.
		JCheckBoxMenuItem item = listen((JCheckBoxMenuItem) create(JCheckBoxMenuItem.class, String.class, text), l);
		item.setToolTipText(toolTip);
		return item;
	}
}
