/*
 * Deletes a saved book project given through setProjectSummary, using a DAO opened on that
 * summary's books TOC file. If that project is currently open, it is dropped from the window
 * first. The outcome is shown in a dialog and kept in completionSuccess for callers to read after
 * doIt.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class BookDeleteCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	private BookProjectDAO dao = null;
	private BookProjectSummary summary = null;
	private boolean completionSuccess = false;
	
	public BookDeleteCommand( String name, MainWindow window )
	{
		super( name, window );
	}
	
	public void actionPerformed( ActionEvent e )
	{
		doIt();
	}
	
	public void doIt()
	{
		logStart();
		
		// Without a summary nothing happens and completionSuccess keeps its previous value.
		if ( summary != null )
		{
			File tocFile = BookProjectDAO.getBooksTOC( summary );
			dao = new BookProjectDAO( tocFile );
			
			// Check if we're deleting the current project and if so drop everything
			if ( window.getProject() != null && summary.getName().equals( window.getProject().getName() ) )
			{
				window.clearProject();
				setWindowTitle( window );
				window.clearUndo();
			}
			
			boolean success = false;
			
			try	{
				success = dao.delete( summary );
			} catch (Exception e) {
				// An exception is reported as a security problem only, and the delete as failed.
				logError( "Book delete failed", e );
				showFailure( Messages.getString( "SECURITY_PROBLEM" ) );
				completionSuccess = false;
				return;
			}
			
			// A false result from delete is reported to the user as book not found.
			if ( success )
			{
				showSuccess( summary.getName() );
				logInfo( "Completed successfully" );
			}
			else
			{
				showFailure( Messages.getString( "BOOK_NOT_FOUND" ) );
				logError( "Book file not found" );
			}
			
			// The exception path returns before this line with completionSuccess false, and also
			// skips logEnd.
			completionSuccess = success;
		}
		
		logEnd();
	}
	
	private void showFailure( String message )
	{
		StringBuffer sb = new StringBuffer();
		// The failure text is the generic delete-failed line, a newline, then the specific reason.
		sb.append( Messages.getString( "BOOK_DELETE_FAILED" ) );sb.append( Environment.NEWLINE );
		sb.append( message );
		
		SwingTools.showMessageDialog(window, 
				sb.toString(), Messages.getString( "PROBLEM_ENCOUNTERED" ), 
				JOptionPane.ERROR_MESSAGE );
	}
	
	private void showSuccess( String message )
	{
		SwingTools.showMessageDialog(window, 
				MessageFormat.format( 
						Messages.getString( "BOOK_DELETED" ), message ), 
						Messages.getString( "SUCCESS" ), 
						JOptionPane.INFORMATION_MESSAGE );
	}
	
	private void setWindowTitle(MainWindow window)
	{
		// Resets the title to the application name alone, without any project name.
		window.GetFrame().setTitle( UIManager.getString( "APPLICATION_NAME" ) ); 
	}
	
	/**
	 * Replaces the window given to the constructor.
	 */
	public void setWindow( MainWindow window )
	{
		this.window = window;
	}
	
	public void setProjectSummary( BookProjectSummary summary )
	{
		this.summary = summary;
	}
	
	public boolean isCompletionSuccess()
	{
		return completionSuccess;
	}
}
