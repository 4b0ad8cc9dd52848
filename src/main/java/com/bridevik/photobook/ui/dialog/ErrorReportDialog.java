package com.bridevik.photobook.ui.dialog;

import com.bridevik.Messages;
import com.bridevik.photobook.PhotoBookApp;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tells the user about an error in the book and what to do; the technical reason is shown below
 * the instructions, so it can be passed on to support, and written to the log.
 */
public class ErrorReportDialog {

	private Component parent;
	private String instructions;
	private String reason = "";

	public ErrorReportDialog(Component parent, String instructions) {
		this.parent = parent;
		this.instructions = instructions;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void show() {
		PhotoBookApp.getLogger().error("Error report: " + reason);
		JTextArea details = new JTextArea(reason);
		details.setEditable(false);
		details.setLineWrap(true);
		details.setWrapStyleWord(true);
		JScrollPane scroller = new JScrollPane(details);
		scroller.setPreferredSize(new Dimension(380, 60));
		Object[] message = { instructions, Messages.getString("ERROR_REPORT_DETAILS"), scroller };
		JOptionPane.showMessageDialog(parent, message, Messages.getString("ERROR_REPORT_TITLE"), JOptionPane.ERROR_MESSAGE);
	}
}
