/*
 * Lets the user pick a saved book by name and deletes it through BookProjectDAO, closing it first
 * if it is the book open in the editor. The outcome is shown in a success or failure dialog.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class BookDeleteCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1;
	
	private BookProjectDAO dao = new BookProjectDAO();
	private MainWindow window;
	
	public BookDeleteCommand(String aLabel)
	{
		super(aLabel);
	}
	
	public void actionPerformed(ActionEvent aE)
	{
		doIt();
	}

	public void doIt()
	{
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		HashMap summaries = getSummaries();
		
		// Returning on an empty table of contents also keeps selections[0] below from being read
		// on an empty array.
		if (summaries.isEmpty())
		{
			JOptionPane.showMessageDialog(window,
					"There are no saved books to delete","No books found",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Names are sorted so the list reads alphabetically, and the first one is preselected.
		Object [] selections = summaries.keySet().toArray();
		Arrays.sort(selections);
		String selection = (String) JOptionPane.showInputDialog(window,
				"Select a book to delete","Delete Photo Book",
				JOptionPane.QUESTION_MESSAGE,null,selections,selections[0]);

		// showInputDialog returns null when the user cancels or closes the dialog.
		if (selection == null || selection.length() <=0)
		{
			return; // Canceled out
		}
		
		// if the selected book is the one open in Editor, close first
		
		if (window.getProject() != null && selection.equals(window.getProject().getName()))
		{
			window.clearProject();
			setWindowTitle(window);
			window.clearUndo();
		}
		
		// Any exception from delete is reported with the same reason text, and a false result is
		// reported as a missing file.
		boolean success = false;
		try
		{
			success = dao.delete((BookProjectSummary) summaries.get(selection));
		}
		catch (Exception e)
		{
			showFailure("Security Exception");
			return;
		}
		if (success)
		{
			showSuccess(selection);
		}
		else
		{
			showFailure("Book file not found");
		}
	}

	private void showFailure(String message)
	{
		JOptionPane.showMessageDialog(window,
				"Book deletion failed. Reason:\n" + message,
				"Problem Encountered",
				JOptionPane.ERROR_MESSAGE);
	}
	
	
	private void showSuccess(String message)
	{
		JOptionPane.showMessageDialog(window,
				"Book \"" + message + "\" was deleted",
				"Success",
				JOptionPane.INFORMATION_MESSAGE);
	}
	
	
	/**
	 * Maps each summary's name to the summary; if two books share a name, the later one in the
	 * table of contents replaces the earlier one.
	 */
	private HashMap getSummaries()
	{
		HashMap summaries = new HashMap();
		Vector v = dao.retrieveTOC();
		for (int i=0; i<v.size(); i++)
		{
			BookProjectSummary summary = (BookProjectSummary) v.elementAt(i);
			summaries.put(summary.getName(),summary);
		}
		return summaries;
	}
	
	private void setWindowTitle(MainWindow window)
	{
		window.setTitle("My PhotoBooks");
	}
}
