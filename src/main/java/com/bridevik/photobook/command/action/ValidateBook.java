/*
 * Action that re-runs the book editor's validation. It then shows the validator's report when the
 * book is invalid, or an information dialog saying no problems were found.
 */
package com.bridevik.photobook.command.action;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.Messages;
import com.bridevik.photobook.editor.book.BookEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public class ValidateBook extends AbstractAction
{
	public ValidateBook()
	{
		super();
	}
	
	private MainWindow window;

	public ValidateBook(String name, MainWindow window)
	{
		super(name);
		this.window = window;
	}
	
    /**
     * This constructor and the no-argument one leave window null, which actionPerformed
     * dereferences on its first line.
     */
    public ValidateBook(String name, Icon icon)
    {
        super(name, icon);
    }	

	public void actionPerformed(ActionEvent e)
	{
		BookEditor editor = window.getUIContext().getBookEditor();
		
		// Revalidation runs first so the validity check below reads a fresh pass over the current
		// book.
		editor.revalidateBook();
		
		if ( !editor.getValidator().isBookValid() )
		{
			editor.getValidator().showReport();
		}
		else
		{
			// show the user that there are no problems
			JOptionPane.showMessageDialog(window, 
								Messages.getString("VALIDATOR_NO_PROBLEM_MSG"), 
								Messages.getString("VALIDATOR_REPORT_TITLE"),
								JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
