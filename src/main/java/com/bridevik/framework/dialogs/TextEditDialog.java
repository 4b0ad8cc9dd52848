/*
 * Shows a modal, resizable dialog with a TextEditinPanel over a styled document, above a centered
 * row of OK and Cancel buttons. Each button closes the dialog through MyBaseDialog, which records
 * the close status. The caller then reads isOkay or getStatus, and then getDocument, once the
 * dialog returns. Window focus is passed on to the text pane so typing goes straight into the
 * text.
 */
package com.bridevik.framework.dialogs;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;
import com.bridevik.swing.text.TextEditinPanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.text.StyledDocument;

public class TextEditDialog extends MyBaseDialog 
{
    JButton cancelButton = JFactory.newJButton();
    JButton okButton = JFactory.newJButton();

    TextEditinPanel textPanel;

    public TextEditDialog(JFrame frame)
	{
		// Passes no document and no background color to TextEditinPanel, with select-all off.
		this(frame,null,false,null);
	}

    public TextEditDialog(JFrame frame, StyledDocument document, boolean selectAll, Color bgColor)
	{
		super(frame);

		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BorderLayout(5,5));
		mainPanel.setOpaque(true);
		mainPanel.setBackground(BridevikUtils.getUISettings().getPanelBGColor());
		getContentPane().add(mainPanel);

		textPanel = new TextEditinPanel(this, document, selectAll, bgColor);
		mainPanel.add(SwingTools.wrapWithInset(textPanel, 8), BorderLayout.CENTER);

		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart, BorderLayout.SOUTH);
		buttonsPart.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));
		// These locally built buttons are the ones added to the row; their labels and listeners
		// are set here.
		JButton CancelButton =
			JFactory.newJButton(
				Messages.getString("Cancel"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doCancel();
					}
				});
		JButton OkButton =
			JFactory.newJButton(
				Messages.getString("OK"),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doOk();
					}
				});

		// platform 1 puts Cancel before OK
		if(Porting.getPorting().getPlatform() == 1)
		{
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		}
		else
		{
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}

		GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle maxBounds = fGraphicsEnvironment.getMaximumWindowBounds();
		// The width is capped at 800 and kept 20 pixels narrower than the usable screen: with 1000
		// pixels available it is 800, with 700 it is 680. The height comes from the UI settings.
		setPreferredSize(new Dimension(Math.min(800,maxBounds.width-20),BridevikUtils.getUISettings().getTextEditHeight()));


		// Runs on every focus gain, not just the first, so coming back to the dialog puts the
		// caret in the text again.
		this.addWindowFocusListener(new WindowAdapter()
			{
		public void windowGainedFocus(WindowEvent e)
			{
				textPanel.getTextPane().requestFocusInWindow();
			}
		});

		// setDialogInfo already packs and centers on the parent; the later pack and centerOnScreen
		// set the final place, on the screen.
		setDialogInfo(Messages.getString("COMMAND_NAME_INVOKE_EDIT_TEXT"), true, true);
		pack();
		SwingTools.centerOnScreen(this,10);

	}

    /**
     * Records kCancel as the close status, then hides and disposes the dialog.
     */
    public void doCancel()
	{
		super.doCancel();
	}

    /**
     * Records kOkay, so isOkay returns true, then hides and disposes the dialog; always returns
     * true.
     */
    public boolean doOk()
	{
		return super.doOk();
	}

	public StyledDocument getDocument()
	{
		return textPanel.getDocument();
	}

	public TextEditinPanel getTextEditingPanel()
	{
		return textPanel;
	}

}
