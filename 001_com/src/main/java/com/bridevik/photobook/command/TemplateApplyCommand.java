/*
 * Reformats the whole book with a chosen template on a background thread while a status-bar
 * progress bar tracks each page. actionPerformed asks for confirmation, clears the window's undo
 * history and starts a Worker. The Worker runs the template handler with the active commands
 * disabled and relays the handler's PAGE_LOADED events to its own listeners. Its done method
 * selects the first page, then either marks the project for saving or reports the error. The
 * Updater listens to the Worker and turns those events into progress text and page selection.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.command.event.TemplateApplyEvent;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class TemplateApplyCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;
	
	MainWindow window;
	BookTemplateHandler handler;
	BookTemplateSummary template;
	
	public TemplateApplyCommand(String name)
	{
		super(name);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(!(e instanceof TemplateApplyEvent)) return;
		window = ((MainWindow)UIContext.getInstance().getMainWindow());
		Object[] options = {"Apply template", "Cancel"};
		int n = JOptionPane.showOptionDialog(window,"This operation changes layout of all the pages in your book. \nIt cannot be undone. \nPlease confirm or cancel.",
											"Confirm operation",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,
											Environment.getWarningIcon(),options,options[1]);
		// Index 1 is the Cancel button and -1 is JOptionPane.CLOSED_OPTION when the dialog is
		// closed; both leave everything unchanged.
		if(n == 1 || n == -1) return;
		TemplateApplyEvent templateEvent = (TemplateApplyEvent)e;
		handler = (BookTemplateHandler)templateEvent.getSource();
		template = templateEvent.getTemplate();
		// Undo history is cleared because the template rewrites every page and cannot be undone.
		window.clearUndo();
		Worker worker = new Worker();
		// Updater reads window and template in its constructor, so both must be set before it is
		// created here.
		worker.addPropertyChangeListener(new Updater());
		worker.execute();

	}
	
	class Worker extends SwingWorker implements PropertyChangeListener
	{

		/**
		 * Written on the background thread and read in done on the event thread, hence volatile;
		 * null means success.
		 */
		volatile Throwable failure;

		Worker()
		{
			handler.addPropertyChangeListener(this);
		}
		@Override
		protected Object doInBackground() throws Exception
		{
			Vector commands = null;
			try
			{
				commands = CommandContext.getInstance().disableActiveCommands();
				// Any Throwable is caught and recorded so that done can show an error dialog.
				handler.handleBookTemplate(template);
			}
			catch(Throwable t)
			{
				Debug.debug("!!!!!!!!!!!!!!!!!!!!! Exception in applying book template: ",t);
				failure = t;
			}
			finally
			{
				// Runs on failure too, so the commands disabled above are turned back on.
				CommandContext.getInstance().enableCommands(commands);
			}
			return null;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if("PAGE_LOADED".equals(evt.getPropertyName()))
			{
				// Re-firing through the SwingWorker delivers the event to the Updater on the event
				// dispatch thread.
				firePropertyChange("PAGE_LOADED",evt.getOldValue(),evt.getNewValue());
			}
			
		}
		
		protected void done()
		{
			handler.removePropertyChangeListener(this);
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(0);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(0);
			if(failure == null)
			{
				window.markForSave(true);
			}
			else
			{
				JOptionPane.showMessageDialog(window,"The template could not be applied to all the pages of your book.","Template error",JOptionPane.ERROR_MESSAGE);
			}
			// cleanup nulls the shared fields, so it has to come after the last use of window
			// above.
			cleanup();
			UIContext.getInstance().getBookImagesPanel().addActiveList(UIContext.getInstance().getBookEditor().getBookPictures(true));
			
		}
	}
	
	class Updater implements PropertyChangeListener
	{

		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		
		Updater()
		{
			init();
		}
		
		private void init()
		{
			numberOfPages = window.getProject().getBook().getPages().size();
			status = UIContext.getInstance().getStatusBar();
			progress = status.getProgressBar();
			progress.setMinimum(-1);
			progress.setMaximum(numberOfPages -1);
			progress.setString("Formatting book with " + template.getName() + " template");
			status.displayProgressBar();
			
		}
		
		public void propertyChange(PropertyChangeEvent evt)
		{
			if("PAGE_LOADED".equals(evt.getPropertyName()))
			{
		        updateDisplay(((Integer)evt.getNewValue()).intValue());
			}
			else if("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE))
			{
				status.hideProgressBar();
			}
			
		}
		
		public void updateDisplay(int pageNum)
		{
			int page = 0;
			String display = "";
			switch(pageNum)
			{
				// front cover
				case 0 :
					page = 0;
					display = "Formatting front cover";
					break;
				// back cover
				case 1000 :
					// The back cover is reported as 1000 but is shown and selected as page index
					// 1.
					page = 1;
					display = "Formatting back cover";
					break;
				default :
					page = pageNum;
					// Example: with 22 pages in the book, PAGE_LOADED 5 shows "Formatting page 5
					// of 20" and moves the bar and the selection to page 5.
					display = "Formatting page " + (pageNum) + " of " + (numberOfPages - 2);
					
			}
			progress.setString(display);
			progress.setValue(page);
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(page);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(page);
		}
	}
	
	private void cleanup()
	{
		window = null;
		handler = null;
		template = null;
	}
}
