/*
 * Runs an autofill by delegating to one of two concrete commands, chosen from the current book
 * editor and the initial-fill flag. The delegate is created lazily for each run and cleared
 * afterward, so every run chooses again.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.editor.book.ProofBookEditor;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class BookAutofillCommand extends SimpleCommand
{
	private boolean isInitialFill = false;

	private SimpleCommand realCommand = null;
	
	public BookAutofillCommand( String name, MainWindow window )
	{
		super( name, window );
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		this.doIt();
	}
	
	public void doIt() 
	{
		this.doIt( false );
	}
	
	/**
	 * Runs the autofill through the command matching the current book editor.
	 * 
	 * @param silent
	 */
	public void doIt( boolean silent ) 
	{
		logStart();
		
		// Without an open project nothing runs and no delegate is created.
		if (window.getProject() == null)
		{
			return;
		}
				
		if (realCommand == null) this.initCommand();

		// Any delegate that is not the proof-book command is cast to the photo-book type;
		// initCommand creates only these two.
		if (realCommand instanceof ProofBookAutofillCommand)
		{
			((ProofBookAutofillCommand) realCommand).doIt(silent);
		}
		else
		{
			((PhotoBookAutofillCommand) realCommand).doIt(silent);
		}
		
		resetCommand();
	}
	
	public SimpleCommand initCommand() 
	{
		SimpleCommand command = null;
				
		// A proof-book editor gets the proof-book command unless this is the initial fill, in
		// which case the photo-book command runs even for a proof book.
		if ( window.getUIContext().getBookEditor() instanceof ProofBookEditor
				&& !isInitialFill )
		{
			command = new ProofBookAutofillCommand( (String)this.getValue( AbstractAction.NAME ), window );
		}
		else
		{
			command = new PhotoBookAutofillCommand( (String)this.getValue( AbstractAction.NAME ), window );
		}
		
		realCommand = command;
		
		return command;
	}
	
	public void resetCommand()
	{
		realCommand = null;
	}

	public boolean isInitialFill()
	{
		return isInitialFill;
	}

	public void setInitialFill( boolean isInitialFill )
	{
		this.isInitialFill = isInitialFill;
	}

}
