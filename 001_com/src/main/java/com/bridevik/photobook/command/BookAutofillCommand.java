/*
 * Fills the open book's empty picture frames with the pictures loaded in the bottom image panel.
 * It first checks that a project is open and that pictures and laid-out pages exist, then asks
 * whether to overwrite or preserve existing pictures. doIt stores its choices in the window,
 * editor, pictures and preserve fields and starts a Worker that runs the editor's autofill off the
 * event thread. The Worker relays the editor's page-loaded events as its own property changes, and
 * the Updater turns them into progress-bar text and page selection. When the worker finishes, done
 * returns the browser to the front cover and cleanup clears the shared fields.
 */
package com.bridevik.photobook.command;

import static com.bridevik.photobook.PhotoBookConstants.BACK_COVER;
import static com.bridevik.photobook.PhotoBookConstants.FRONT_COVER;
import static com.bridevik.photobook.PhotoBookConstants.PAGE_LOADED_EVENT;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class BookAutofillCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1;

	private MainWindow window;
	private BookEditor editor;
	/**
	 * Pictures passed to the autofill; it starts as all loaded files and is narrowed to the unused
	 * ones when the user chooses Preserve.
	 */
	private Vector pictures;
	/**
	 * Passed to autoFillBook; it becomes true only after the Preserve choice.
	 */
	private boolean preserve;

	public BookAutofillCommand(String aLabel)
	{
		super(aLabel);
	}

	public void actionPerformed(ActionEvent aE)
	{
		doIt();
	}

	public void doIt()
	{
		// Reset on every run so a Preserve answer from an earlier run does not carry over.
		preserve = false;
		editor = UIContext.getInstance().getBookEditor();
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		if (window.getProject() == null) // nothing is open
		{
			return;
		}

		pictures = window.getBottomPanel().getImagePanel().getFiles();
		if (pictures == null || pictures.isEmpty())
		{
			JOptionPane.showMessageDialog(window,
					"You did not load any pictures for the book.\nPlease load some pictures first.",
					"Can not proceed", JOptionPane.QUESTION_MESSAGE, Environment
							.getWarningIcon());
			return;
		}

		// the book has no pages with layout
		if (!editor.bookHasLayout())
		{
			JOptionPane.showMessageDialog(window,
					"Your book does not have any pages with layouts.\nPlease layout some pages first.",
					"Can not proceed", JOptionPane.QUESTION_MESSAGE, Environment
							.getWarningIcon());
			return;
		}

		// When every frame is already filled, the only choices are overwrite or cancel, so
		// preserve stays false and all loaded pictures are used.
		if (!editor.bookHasFreePictureFrames())
		{
			Object[] options = { "Overwrite", "Cancel" };
			int n = JOptionPane
					.showOptionDialog(
							window,
							"All the frames in your book have pictures. \nDo you want to overwrite them?",
							"No empty frames", JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			// Index 1 is the Cancel button and -1 means the dialog was closed.
			if (n == 1 || n == -1)
			{
				return;
			}
		}
		else if (!editor.getBookPictures().isEmpty()) // some pictures in the book
		{

			Vector unused = getUnusedPictures();

			if (unused.isEmpty()) // all used pictures
			{
				JOptionPane
						.showMessageDialog(
								window,
								"All the pictures were already used in your book. \nPlease add more pictures if you want to fill the frames.",
								"No unused pictures",
								JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Button indexes match the YES/NO/CANCEL constants: 0 is Preserve, 1 is Overwrite and
			// 2 is Cancel. Overwrite falls through with preserve false and the full picture list.
			Object[] options =
			{ "Preserve", "Overwrite", "Cancel" };
			int n = JOptionPane
					.showOptionDialog(
							window,
							"You can either preserve or overwrite pictures in your book."
									+ "\nWhat do you want to do?",
							"Book contains pictures",
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[0]);

			if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			else if (n == JOptionPane.YES_OPTION)
			{
				preserve = true;
				pictures = unused;
			}

		}
		// The Updater is registered before execute so it receives the first page-loaded event and
		// the final state change.
		Worker worker = new Worker();
		worker.addPropertyChangeListener(new Updater());
		worker.execute();
	}

	/**
	 * Set difference of loaded pictures minus those already in the book, relying on the elements'
	 * equals and hashCode. Duplicates collapse, and the result follows HashSet order rather than
	 * panel order. Example: loaded a, b and c with a already in the book gives b and c.
	 */
	private Vector getUnusedPictures()
	{
		Vector result = new Vector();
		HashSet allPics = new HashSet(pictures);
		HashSet bookPics = new HashSet(editor.getBookPictures());
		HashSet difference = new HashSet(allPics);
		difference.removeAll(bookPics); // difference = unused pictures

		Iterator i = difference.iterator();
		while (i.hasNext())
		{
			result.add(i.next());
		}
		return result;
	}

	/**
	 * Runs the autofill in the background and forwards the editor's page-loaded events; it
	 * registers with the editor in its constructor and unregisters in done.
	 */
	class Worker extends SwingWorker implements PropertyChangeListener
	{
		/**
		 * Written on the background thread and read in done on the event thread, hence volatile.
		 */
		private volatile Throwable failure;

		Worker()
		{
			editor.addPropertyChangeListener(this);
		}

		protected Object doInBackground() throws Exception
		{
			Vector commands = null;
			try
			{
				// Other active commands are disabled while the editor fills pages, and they are
				// re-enabled in finally even when autofill throws.
				commands = CommandContext.getInstance().disableActiveCommands();
				editor.autoFillBook(pictures, preserve);
			}
			catch (Throwable t)
			{
				Debug
						.debug(
								"!!!!!!!!!!!!!!!!!!!!! Exception in autofill book: ",
								t);
				// The error is kept rather than rethrown so done can report it in a dialog.
				failure = t;

			}
			finally
			{
				CommandContext.getInstance().enableCommands(commands);
			}
			return null;
		}

		/**
		 * Re-firing through SwingWorker's firePropertyChange delivers the event to the Updater on
		 * the event dispatch thread.
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (PAGE_LOADED_EVENT.equals(evt.getPropertyName()))
			{
				firePropertyChange(PAGE_LOADED_EVENT, evt.getOldValue(), evt
						.getNewValue());
			}

		}

		/**
		 * Runs on the event thread after doInBackground, whether or not it failed. The book images
		 * panel is refreshed from the editor's pictures before the failure message, and cleanup
		 * comes last because the dialog still needs window.
		 */
		protected void done()
		{
			editor.removePropertyChangeListener(this);
			window.getTopPanel().getBrowseBookPanel()
					.setSelectedPage(FRONT_COVER);
			window.getTopPanel().getBrowseBookPanel()
					.ensurePageIsVisible(FRONT_COVER);
			UIContext.getInstance().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
			if (failure != null)
			{
				JOptionPane.showMessageDialog(window,
						"The book could not be filled completely.",
						"Autofill failed", JOptionPane.ERROR_MESSAGE);
			}
			cleanup();
		}
	}

	/**
	 * Drives the status-bar progress bar from page-loaded events and hides it once the worker's
	 * state becomes DONE.
	 */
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
			// The range runs from one below the front cover to the last page index. Example: 22
			// pages gives -1 to 21, so the back cover at 21 fills the bar.
			progress.setMinimum(FRONT_COVER - 1);
			progress.setMaximum(numberOfPages - 1);
			progress.setString("Loading " + pictures.size() + " pictures");
			status.displayProgressBar();
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			if (PAGE_LOADED_EVENT.equals(evt.getPropertyName()))
			{
				updateDisplay(((Integer) evt.getNewValue()).intValue());
			}
			else if ("state".equals(evt.getPropertyName())
					&& evt.getNewValue().equals(SwingWorker.StateValue.DONE))
			{
				status.hideProgressBar();
			}
		}

		/**
		 * Maps the editor's page number to a bar position: the front cover goes to 0, the back
		 * cover (1000) to the last index, and any other page to itself. The text counts inner
		 * pages as numberOfPages minus 2, so with 22 pages, page 5 shows "page 5 of 20". The
		 * browser is then selected and scrolled using the raw page number.
		 */
		public void updateDisplay(int pageNum)
		{
			int page = 0;
			String display = "";

			switch (pageNum)
			{
			case FRONT_COVER:
				page = 0;
				display = "Loading pictures on front cover";
				break;
			case BACK_COVER:
				page = numberOfPages - 1;
				display = "Loading pictures on back cover";
				break;
			default:
				page = pageNum;
				display = "Loading pictures on page " + pageNum + " of "
						+ (numberOfPages - 2);
				break;
			}
			progress.setString(display);
			progress.setValue(page);
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNum);
			window.getTopPanel().getBrowseBookPanel()
					.ensurePageIsVisible(pageNum);
		}
	}

	/**
	 * Drops the references after each run; doIt reloads them on the next one.
	 */
	private void cleanup()
	{
		window = null;
		editor = null;
		pictures = null;
	}
}
