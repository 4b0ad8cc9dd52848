/*
 * Shows a modal prompt with a label, a 16-column password field and OK/Cancel buttons, and hands
 * the typed text back as a String. The static helpers build the dialog and block in setVisible
 * until it closes. They then return the password captured on OK, or null for any other close.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends MyBaseDialog {
	/**
	 * JPasswordField
	 */
	JPasswordField password;

	/**
	 * Result
	 */
	String result = null;

	public PasswordDialog(Frame parent, String message) {
		super(parent);

		JPanel panel = JFactory.newJPanel();
		getContentPane().add(panel);

		panel.setLayout(new BorderLayout(4, 4));
		JPanel main = JFactory.newJPanel();
		panel.add(main, BorderLayout.CENTER);
		main.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		main.add(JFactory.newJLabel(message));
		password = new JPasswordField(16);
		main.add(password);

		// OK cancel buttons part
		JPanel buttonsPart = JFactory.newJPanel();
		buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 4));
		panel.add(buttonsPart, BorderLayout.SOUTH);

		JButton CancelButton = JFactory.newJButton(Messages
				.getString("Cancel"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		JButton OkButton = JFactory.newJButton(Messages.getString("OK"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doOk();
					}
				});

		// Button order depends on the platform code: when getPlatform returns 1 Cancel comes
		// first, otherwise OK comes first.
		if (Porting.getPorting().getPlatform() == 1) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}

		// Modal is set here, which is what makes setVisible in showPasswordDialog wait for the
		// user.
		setDialogInfo(Messages.getString("Password"), true, false);
		pack();
		SwingTools.centerOnScreen(this, 10);

	}

	protected void closeActionPerformed(int status) {
		if (status == kOkay) {
			// Copied while the dialog is still open, before the parent hides and disposes it; an
			// empty field gives an empty string, not null.
			result = new String(password.getPassword());
		}

		super.closeActionPerformed(status);
	}

	public String getPassword() {
		return result;
	}

	static public String showPasswordDialog(Frame parentComponent) {
		return showPasswordDialog(parentComponent, Messages
				.getString("PasswordDialog.EnterPassword"));
	}

	static public String showPasswordDialog(Frame parentComponent, String message) {
		PasswordDialog dialog = new PasswordDialog(parentComponent, message);
		dialog.setVisible(true);
		// Runs only after the dialog has closed, so result already holds the text or null.
		return dialog.getPassword();
	}

}
