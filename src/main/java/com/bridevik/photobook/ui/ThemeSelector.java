/*
 * Holds a vector of choices, and setup turns it into a single-selection, wrapping list of
 * thumbnail labels in a scroll pane, replacing whatever the panel held before. setListData must
 * come before setup, because setup reads the data at that moment. getSelection answers null until
 * setup has built the list.
 */
package com.bridevik.photobook.ui;

import com.bridevik.ui.Thumbnailable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows themes (or other thumbnailed choices) as a list of thumbnails with their names. A change
 * of selection fires "selection" with whether something is selected.
 */
public class ThemeSelector extends JPanel {
	private static final long serialVersionUID = 1L;

	private Vector data = new Vector();
	private JList list = null;

	public ThemeSelector() {
		super(new BorderLayout());
	}

	public void setListData(Vector data) {
		// A null vector becomes an empty one, so setup's isEmpty check never meets null.
		this.data = (data == null) ? new Vector() : data;
	}

	/**
	 * Builds the list from the data; the first entry is selected.
	 */
	public void setup() {
		removeAll();
		list = new JList(data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// A visible row count of -1 with horizontal wrap lets the list fill the available width
		// and wrap into as many rows as fit.
		list.setVisibleRowCount(-1);
		list.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
				label.setVerticalTextPosition(SwingConstants.BOTTOM);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				// Values that are not Thumbnailable keep the label the default renderer made for
				// them.
				if (value instanceof Thumbnailable) {
					BufferedImage image = ((Thumbnailable) value).getThumbnail();
					label.setIcon(image == null ? null : new ImageIcon(image));
					label.setText(((Thumbnailable) value).getText());
				}
				return label;
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a selection gesture fires. The old value is the negation
				// of the new one, so the two never match and the event is never dropped as
				// unchanged: selecting gives old false, new true.
				if (!e.getValueIsAdjusting()) {
					firePropertyChange("selection", !hasSelection(), hasSelection());
				}
			}
		});
		// Selecting index 0 runs the listener added above, so the panel's own listeners hear
		// "selection" with true during setup.
		if (!data.isEmpty()) {
			list.setSelectedIndex(0);
		}
		JScrollPane scroller = new JScrollPane(list);
		scroller.setOpaque(false);
		add(scroller, BorderLayout.CENTER);
		revalidate();
	}

	private boolean hasSelection() {
		return getSelection() != null;
	}

	public Object getSelection() {
		return (list == null) ? null : list.getSelectedValue();
	}
}
