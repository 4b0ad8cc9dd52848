package com.bridevik.framework.menus;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Items are widths 0..kMaxWidth followed by -1, which is the "other" entry.
 */
public class JLineWidthComboBox extends MyJComboBox {
	public static final int kMaxWidth = 8;
	int fOtherWidth = 0;

	public JLineWidthComboBox() {
		this(0);
	}

	public JLineWidthComboBox(int width) {
		super();
		JFactory.configure(this);
		setMaximumRowCount(11);
		for (int i = 0; i <= kMaxWidth; i++) {
			addItem(new Integer(i));
		}
		addItem(new Integer(-1));
		addItemListener(itemListner);
		setSelectedWidth(width);
		setRenderer(Porting.getUIFactory().getCalendarListCellRenderer(this));
		setEditable(false);
		setMaximumRowCount(20);
	}

	/**
	 * When "other" is selected, returns the width typed into the dialog.
	 */
	public int getSelectedWidth() {
		int width = ((Integer) getSelectedItem()).intValue();
		width = width < 0 ? fOtherWidth : width;
		return width;
	}

	public void setSelectedWidth(int width) {
		disableActionEvents();
		removeItemListener(itemListner);
		// Widths outside 0..kMaxWidth select "other"; a width above kMaxWidth becomes fOtherWidth.
		// The listener is removed around this so no dialog opens.
		if (width > kMaxWidth) fOtherWidth = width;
		setSelectedItem(new Integer((width <= kMaxWidth && width >= 0) ? width : -1));
		addItemListener(itemListner);
		enableActionEvents();
	}

	public void otherItemSelected(ItemEvent e) {
		String inputValue = SwingTools.showInputDialog(this,
				Messages.getString("JLineWidthComboBox.LineWidth"));
		try {
			fOtherWidth = (new Integer(inputValue)).intValue();
		} catch (NumberFormatException ex) {
			// cancelled or not a number: no action is sent, so no item changes its width
			disableActionEvents();
			return;
		}
		System.out.println("otherItemSelected: " + fOtherWidth);
		System.out.println(e.toString());
	}

	ItemListener itemListner = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Only a new selection of -1 opens the width dialog. A new selection is sent again after
			// a cancelled dialog.
			enableActionEvents();
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (((Integer) e.getItem()).intValue() == -1) {
					otherItemSelected(e);
				}
			}
		}
	};

}
