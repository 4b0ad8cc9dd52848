/*
 * doIt first checks that a project is open, that pictures are loaded and that the book has layout.
 * It then lets the user choose between overwriting and preserving filled frames; that choice sets
 * preserve and may narrow pictures to those not yet placed. A Worker runs editor.autoFillBook
 * while the other active commands are disabled, and an Updater turns PAGE_LOADED events into
 * status-bar progress. The worker's done step reselects the front cover, refreshes the
 * used-picture list and registers this command for undo. savedFrames is written only by a
 * registering run, so a redo keeps the first run's undo state.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Fills picture frames across the whole book with the project's loaded pictures ("Distribute
 * Pictures"). The work runs on a background worker, and progress is shown page by page; the
 * worker's events are re-fired by this command. Undo puts back the pictures the frames held.
 */
public class PhotoBookAutofillCommand extends SimpleCommand implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private BookEditor editor;
	private Vector pictures;
	private boolean preserve;
	/**
	 * Each filled frame with the picture it held before.
	 */
	private HashMap<PictureImage, File> savedFrames = null;

	public PhotoBookAutofillCommand(String name, MainWindow window) {
		super(name, window);
	}

	public PhotoBookAutofillCommand(PhotoBookAutofillCommand command) {
		super(command);
		this.window = command.window;
		this.editor = command.editor;
		this.pictures = command.pictures;
		this.preserve = command.preserve;
		this.savedFrames = command.savedFrames;
	}

	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	public void doIt() {
		doIt(false);
	}

	/**
	 * Silent runs (the wizard's initial fill) ask nothing: they fill every frame with the loaded
	 * pictures.
	 */
	public void doIt(boolean silent) {
		logStart();
		// Reset on every run, so a preserve choice made in an earlier run does not carry over.
		preserve = false;
		editor = window.getUIContext().getBookEditor();
		if (window.getProject() == null) { // nothing is open
			return;
		}

		// A copy of the image panel's list, so narrowing pictures to the unused ones later leaves
		// the panel's list unchanged.
		pictures = new Vector(window.getBottomPanel().getImagePanel().getFiles());
		if (pictures.isEmpty()) {
			if (!silent) {
				SwingTools.showMessageDialog(window, Messages.getString("AUTOFILL_NO_PICS") + Environment.NEWLINE
						+ Messages.getString("AUTOFILL_LOAD_PICS"), Messages.getString("CANT_PROCEED"),
						JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());
			}
			logInfo("No pictures loaded into the project, exiting"); //$NON-NLS-1$
			return;
		}

		// the book has no pages with layout
		if (!editor.bookHasLayout()) {
			if (!silent) {
				SwingTools.showMessageDialog(window, Messages.getString("AUTOFILL_NO_LAYOUT"),
						Messages.getString("CANT_PROCEED"), JOptionPane.QUESTION_MESSAGE, Environment.getWarningIcon());
			}
			return;
		}

		if (!silent) {
			if (!editor.bookHasFreePictureFrames()) {
				Object[] options = { Messages.getString("AUTOFILL_OVERWRITE"), Messages.getString("CANCEL") };
				int n = SwingTools.showOptionDialog(window, Messages.getString("AUTOFILL_NO_EMPTY_FRAMES"),
						Messages.getString("AUTOFILL_NO_EMPTY_FRAMES_TITLE"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
				// Index 1 is the Cancel button and -1 means the dialog was closed; index 0
				// (Overwrite) goes on with every loaded picture and preserve left false.
				if (n == 1 || n == -1) {
					logCancel();
					return;
				}
			} else if (!editor.getBookPictures().isEmpty()) { // some pictures in the book
				Vector unused = getUnusedPictures();
				// When every loaded picture is already in the book, preserving would leave nothing
				// to place.
				if (unused.isEmpty()) { // all used pictures
					SwingTools.showMessageDialog(window, Messages.getString("AUTOFILL_ALL_USED"),
							Messages.getString("AUTOFILL_ALL_USED_TITLE"), JOptionPane.INFORMATION_MESSAGE, null);
					return;
				}
				Object[] options = { Messages.getString("AUTOFILL_PRESERVE"), Messages.getString("AUTOFILL_OVERWRITE"),
						Messages.getString("CANCEL") };
				int n = SwingTools.showOptionDialog(window, Messages.getString("AUTOFILL_PRESERVE_OR_OVERWRITE"),
						Messages.getString("AUTOFILL_BOOK_HAS_PICS"), JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (n == JOptionPane.CANCEL_OPTION || n == JOptionPane.CLOSED_OPTION) {
					logCancel();
					return;
				} else if (n == JOptionPane.YES_OPTION) {
					preserve = true;
					pictures = unused;
				}
			}
		}
		// The Updater shows the progress bar in its constructor, and both listeners are attached
		// before execute so no event is missed.
		Worker worker = new Worker();
		worker.addPropertyChangeListener(new Updater());
		worker.addPropertyChangeListener(this);
		worker.execute();
	}

	private Vector getUnusedPictures() {
		Vector result = new Vector();
		// A set difference, so the result follows HashSet order, not load order: loaded a, b, c
		// with b in the book gives a and c in some order.
		HashSet difference = new HashSet(pictures);
		difference.removeAll(new HashSet(editor.getBookPictures())); // difference = unused pictures
		Iterator i = difference.iterator();
		while (i.hasNext()) {
			result.add(i.next());
		}
		return result;
	}

	public boolean canUndo() {
		return true;
	}

	public void undoIt() {
		logUndo();
		for (PictureImage pic : savedFrames.keySet()) {
			pic.formatPicture(savedFrames.get(pic));
		}
		// The restored frames change which pictures count as used, so the images panel's active
		// list is rebuilt.
		window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
	}

	public void redoIt() {
		logRedo();
		Worker worker = new Worker();
		// A redo must not register the command again or overwrite savedFrames, which still holds
		// the pictures from before the first fill.
		worker.setRegister(false);
		worker.addPropertyChangeListener(this);
		worker.execute();
	}

	public SimpleCommand copy() {
		return new PhotoBookAutofillCommand(this);
	}

	public void commit() {
		super.commit();
		editor = null;
		pictures = null;
		savedFrames = null;
	}

	/**
	 * Re-fires the worker's events (PAGE_LOADED, state) as this command's own.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	class Worker extends SwingWorker implements PropertyChangeListener {
		private boolean register = true;
		private volatile Throwable failure;

		/**
		 * Listening on the editor lets the fill's PAGE_LOADED events reach this worker; done
		 * removes the listener again.
		 */
		Worker() {
			editor.addPropertyChangeListener(this);
		}

		void setRegister(boolean register) {
			this.register = register;
		}

		protected Object doInBackground() throws Exception {
			Vector commands = null;
			try {
				// disableActiveCommands returns the commands it disabled, and the finally block
				// re-enables exactly those even when the fill throws.
				commands = window.getCommandContext().disableActiveCommands();
				// The fill gets its own copy of pictures.
				HashMap<PictureImage, File> filled = editor.autoFillBook(new Vector(pictures), preserve);
				if (register) {
					savedFrames = filled;
				}
			} catch (Throwable t) {
				logError("Autofill: error in execution", t); //$NON-NLS-1$
				// The failure is only recorded here; done reports it from the event thread.
				failure = t;
			} finally {
				window.getCommandContext().enableCommands(commands);
			}
			return null;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				// Re-fired through the worker so that SwingWorker delivers it to the worker's
				// listeners, the Updater and the command, on the event thread.
				firePropertyChange("PAGE_LOADED", evt.getOldValue(), evt.getNewValue());
			}
		}

		protected void done() {
			editor.removePropertyChangeListener(this);
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(0);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(0);
			window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
			// A failed first run leaves savedFrames null, so nothing is registered for undo.
			if (register && savedFrames != null) {
				window.registerCommand(PhotoBookAutofillCommand.this);
			}
			window.markForSave(true);
			editor.revalidateBook();
			if (failure != null) {
				SwingTools.showMessageDialog(window, Messages.getString("AUTOFILL_FAILED"), //$NON-NLS-1$
						Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
			logEnd();
		}
	}

	class Updater implements PropertyChangeListener {
		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		MessageFormat mf = new MessageFormat(Messages.getString("AUTOFILL_LOADING_PAGES")); //$NON-NLS-1$

		Updater() {
			// The count includes both covers, which is why inner pages are shown as numberOfPages
			// - 2.
			numberOfPages = window.getProject().getBook().getPages().size();
			status = window.getUIContext().getStatusBar();
			progress = status.getProgressBar();
			// The range starts at -1, so the front cover (value 0) already shows one step.
			progress.setMinimum(-1);
			// With 22 pages the range is -1 to 21, so the back cover's value of 21 fills the bar.
			progress.setMaximum(numberOfPages - 1);
			progress.setString(MessageFormat.format(Messages.getString("AUTOFILL_LOADING_PICS"), pictures.size()));
			status.displayProgressBar();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				updateDisplay(((Integer) evt.getNewValue()).intValue());
			} else if ("state".equals(evt.getPropertyName()) && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
				status.hideProgressBar();
			}
		}

		public void updateDisplay(int pageNum) {
			int page = 0;
			String display = "";
			// The back cover (1000) maps to the last slot so the bar reaches its maximum. With 22
			// pages the back cover shows 21, and page 5 reads "page 5 of 20".
			switch (pageNum) {
			case 0:
				page = 0;
				display = Messages.getString("AUTOFILL_LOADING_FRONT");
				break;
			case 1000:
				page = numberOfPages - 1;
				display = Messages.getString("AUTOFILL_LOADING_BACK");
				break;
			default:
				page = pageNum;
				// pageNum is the inner page's index and numberOfPages - 2 the inner page count, so
				// page 5 of a 22-page book reads "page 5 of 20".
				Object[] args = { pageNum, numberOfPages - 2 };
				display = mf.format(args);
				break;
			}
			progress.setString(display);
			progress.setValue(page);
			// The page being filled is selected and scrolled into view in the browse panel as
			// progress moves.
			window.getTopPanel().getBrowseBookPanel().setSelectedPage(pageNum);
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible(pageNum);
		}
	}
}
