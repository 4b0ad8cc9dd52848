/*
 * Shows validation results before printing in a modal dialog and records whether the user chose to
 * proceed or cancel. makeUI must run before display, because it creates the dialog. The dialog
 * stacks instructions, a scrolling table from makeTable and a button row. display blocks while the
 * dialog is open and then copies its status into action, which callers read through getAction.
 * reset hides and disposes the dialog and sets action back to CANCEL.
 */
package com.bridevik.photobook.validation;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PreprintReportView extends ReportView {

	PreprintDialog dialog; 
	public static final int CANCEL = 0, PROCEED = 1;
	/**
	 * Starts as CANCEL, so a view that was never displayed, or was reset, reports cancel.
	 */
	private int action = CANCEL;
	private static final String 
			CANCEL_MESSAGE = Messages.getString("VALIDATOR_REPORT_PRINT_ACTION_CANCEL"),
			PROCEED_MESSAGE = Messages.getString("VALIDATOR_REPORT_PRINT_ACTION_PROCEED");

	private class PreprintDialog extends MyBaseDialog {
		PreprintDialog(Frame parent) {
			super(parent);
			init();
		}

		private void init() { 
			JScrollPane scroller = JFactory.newJScrollPane();
			scroller.setOpaque(false);
			scroller.getViewport().add(makeTable());

			JPanel bgP = JFactory.newJPanel();
			bgP.setOpaque(true);
			bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
			bgP.setLayout(new BorderLayout());
			
			getContentPane().add(bgP, BorderLayout.CENTER);

			bgP.add(scroller, BorderLayout.CENTER);
			bgP.add(makeInstructions(), BorderLayout.NORTH);
			bgP.add(makeButtons(), BorderLayout.SOUTH);

			// Named locals only label the two boolean arguments of setDialogInfo.
			boolean modal = true, resizable = true;
			setDialogInfo(Messages.getString("VALIDATOR_REPORT_PRINT_TITLE"), modal, resizable); 
		}

		private JPanel makeInstructions() {
			JPanel result = JFactory.newJPanel();
			result.setLayout(new BorderLayout());
			result.setBorder(BorderFactory.createEmptyBorder(10,10,10,0));  

			StringBuffer sb = new StringBuffer();
			Object[] args = new Object[] {PROCEED_MESSAGE, CANCEL_MESSAGE};

			sb.append(Messages.getString("VALIDATOR_REPORT_PRINT_MSG1"));
			sb.append(Environment.NEWLINE);
			sb.append(Environment.NEWLINE);
			// The {0} and {1} placeholders in MSG2 receive the proceed and cancel labels, so the
			// instructions name the same text the buttons show.
			sb.append(MessageFormat.format(Messages.getString("VALIDATOR_REPORT_PRINT_MSG2"), args));

			JTextArea message = JFactory.newStaticJTextArea();
			message.setText(sb.toString());

			result.add(message, BorderLayout.WEST);
			return result;
		}

	    private JPanel makeButtons() {
		    JPanel result = JFactory.newJPanel();
	        result.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
	        
            JButton cancel = JFactory.newJButton(CANCEL_MESSAGE, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  doCancel();
                }
            });
            JButton ok = JFactory.newJButton(PROCEED_MESSAGE, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  doOk();
                }
            });
            // Platform 1 orders cancel before proceed; every other platform puts proceed first.
            if (Porting.getPorting().getPlatform() == 1) {
                result.add(cancel);
                result.add(ok);
            } else {
                result.add(ok);
                result.add(cancel);
            }
            // Cancel is the default button, so pressing Enter does not start printing.
            getRootPane().setDefaultButton(cancel);
          return result;
	    }
	}

	public PreprintReportView(MainWindow window) {
		super(window);
	}
	
	protected void makeUI() {
		dialog = new PreprintDialog(window.getWindow());
	}
	
	public void display() {
		// Because the dialog is modal, show blocks until it closes, so getStatus then reads the
		// user's final choice.
		dialog.show();
		action = dialog.getStatus();
	}
	
	public void hide() {
		dialog.setVisible(false);
	}
	
	public void reset() {
		if (dialog.isVisible())
			dialog.setVisible(false);
		// Hides first if still shown, then disposes. Clearing the inherited isVisible flag keeps
		// the view's state consistent with the closed dialog.
		dialog.dispose();
		
		action = CANCEL;
		isVisible = false;
	}
	
	public int getAction() {
		return action;
	}

}
