/*
 * Modal dialog that wraps a grid selector. init fills the selector and builds the panel, so it
 * must run before the dialog is shown. OK copies the selector's choice into selection, hides the
 * dialog and then notifies the change listeners, which read getGrid and getNumberOfPages. Cancel
 * only hides the dialog.
 */
package com.bridevik.photobook.ui.dialog;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.ProofBookGridSelector;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lets the user choose the grid of a proof book's pages (pictures per page and the page count it
 * gives for the pictures). OK tells the change listeners, which read getGrid and
 * getNumberOfPages.
 */
public class ProofBookGridDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private ProofBookGridSelector selector = new ProofBookGridSelector();
	private Vector<ChangeListener> listeners = new Vector<ChangeListener>();
	/**
	 * Null until OK is pressed. Cancel keeps the last choice, so getGrid returns null and
	 * getNumberOfPages returns -1 only before the first OK.
	 */
	private ProofBookGridSelector.PageGridOption selection = null;

	public ProofBookGridDialog(Frame parent) {
		super(parent, Messages.getString("COMMAND_NAME_CHANGE_PROOFBOOK_LAYOUT"), true);
	}

	/**
	 * excludePages is the number of pages that are not proof pages, -1 for none.
	 */
	public void init(BookType bookType, BookTheme bookTheme, Vector<File> pictures, int excludePages, MainWindow window) {
		selector.init(bookType, bookTheme, pictures, excludePages);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.add(new JLabel(Messages.getString("PROOF_BOOK_SELECT_LAYOUT")), BorderLayout.NORTH);
		content.add(selector, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(Messages.getString("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stored before the listeners fire, because they read it through getGrid and
				// getNumberOfPages.
				selection = selector.getSelection();
				setVisible(false);
				fireStateChanged();
			}
		});
		JButton cancel = new JButton(Messages.getString("CANCEL"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		content.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(SwingTools.wrapWithInset(content, 10));
		// Pressing Enter in the dialog acts as OK.
		getRootPane().setDefaultButton(ok);
		pack();
		// Runs after pack, so the final size is known when the dialog is centred on its parent.
		setLocationRelativeTo(getParent());
	}

	public java.awt.Dimension getGrid() {
		return selection == null ? null : selection.grid;
	}

	public int getNumberOfPages() {
		return selection == null ? -1 : selection.numOfPages;
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// Iterates over a copy, so a listener that adds another listener during the event does not
		// break the loop.
		for (ChangeListener listener : new Vector<ChangeListener>(listeners)) {
			listener.stateChanged(event);
		}
	}
}
