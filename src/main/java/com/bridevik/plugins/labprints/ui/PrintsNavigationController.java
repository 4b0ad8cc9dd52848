/*
 * Turns the pages of one OrderDisplayList by step prints and shows "page x of y" between a
 * previous and a next button. setList makes the list use step as its cells per page and listens
 * for its page-changed events. update then recomputes the label and enables each button only when
 * a page lies in its direction.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Pages through the prints of an order list: previous and next buttons around a "page x of y"
 * label. The step is the number of prints a page shows.
 */
public class PrintsNavigationController {
	private OrderDisplayList list = null;
	private int step = 8;
	private final JButton previous;
	private final JButton next;
	private final JLabel pageLabel = new JLabel();

	public PrintsNavigationController() {
		previous = JFactory.newJButton("<");
		previous.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list != null) list.setFirstIndex(list.getFirstIndex() - step);
			}
		});
		next = JFactory.newJButton(">");
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list != null) list.setFirstIndex(list.getFirstIndex() + step);
			}
		});
		update();
	}

	public void setList(OrderDisplayList list) {
		this.list = list;
		// Only page changes are listened to. Those fire after each rebuild and page turn, so the
		// count stays current.
		list.addPropertyChangeListener(OrderDisplayList.kPageChanged, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				update();
			}
		});
		list.setCellsPerPage(step);
		update();
	}

	public void setStep(int step) {
		// The step is at least 1, keeping the page arithmetic free of division by zero.
		this.step = Math.max(1, step);
		if (list != null) list.setCellsPerPage(this.step);
		update();
	}

	private void update() {
		int count = (list == null) ? 0 : list.getItemCount();
		// Example with 20 prints and step 8: pages = (20 + 7) / 8 = 3, and first index 16 gives
		// page 16 / 8 + 1 = 3. An empty list still shows one page.
		int pages = Math.max(1, (count + step - 1) / step);
		int page = (list == null) ? 1 : Math.min(pages, list.getFirstIndex() / step + 1);
		pageLabel.setText(Messages.getString("LABPRINTS_PAGE_OF", new Object[] { Integer.valueOf(page), Integer.valueOf(pages) }));
		previous.setEnabled(page > 1);
		next.setEnabled(page < pages);
	}

	public List<JComponent> getControls() {
		List<JComponent> result = new ArrayList<JComponent>();
		result.add(previous);
		result.add(pageLabel);
		result.add(next);
		return result;
	}
}
