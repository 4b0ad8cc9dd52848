package com.bridevik.photobook.command.action;

import com.bridevik.photobook.Messages;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.util.UIContext;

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
	
	public ValidateBook(String name)
	{
		super(name);
	}
	
    public ValidateBook(String name, Icon icon)
    {
        super(name, icon);
    }	

	public void actionPerformed(ActionEvent e)
	{
		BookEditor editor = UIContext.getInstance().getBookEditor();
		
		// Revalidation comes first so isBookValid reflects the book as it is now.
		editor.revalidateBook();
		
		// Invalid books show the validator's report and valid books a confirmation, so the user
		// always sees a result.
		if ( !editor.getValidator().isBookValid() )
		{
			editor.getValidator().showReport();
		}
		else
		{
			// show the user that there are no problems
			JOptionPane.showMessageDialog(UIContext.getInstance().getMainWindow(), 
								Messages.getString("VALIDATOR_NO_PROBLEM_MSG"), 
								Messages.getString("VALIDATOR_REPORT_TITLE"),
								JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
