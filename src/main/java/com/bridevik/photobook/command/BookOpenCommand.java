/*
 * Opens a saved book chosen from a dialog and loads it into the main window. actionPerformed
 * fetches the saved summaries into fields, and doIt closes or saves any open book before asking
 * for a name. load then sets up the window on the event thread, and a SwingWorker loads the pages
 * in the background. The Updater listener turns page-load events into progress-bar text, and done
 * finishes wiring the UI before cleanup clears every per-run field. openBook(true) skips the
 * lookup and loads whatever project was given to setProject.
 */
package com.bridevik.photobook.command;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.Messages;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.TopPanel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public class BookOpenCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	private BookProjectDAO dao;

	private BookEditor editor;
	private TopPanel topPanel;
	private BookProject project;
	private Book book;
	/**
	 * Saved books keyed by name; actionPerformed fills it, askForNewBook and load read it, and
	 * cleanup sets it to null.
	 */
	private HashMap summaries;
	/**
	 * The name chosen in the dialog, used by load to find the matching summary.
	 */
	private String selection;

	// when set, the already assigned project is loaded instead of the selected one
	private boolean silent = false;

	public BookOpenCommand(String name, MainWindow window) {
		super(name, window);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// doIt relies on dao and summaries being set here. It has no setup of its own.
		dao = new BookProjectDAO();

		summaries = dao.getSummariesAsMap();

		// When nothing is saved the user is told so, and doIt is never reached.
		if (summaries.isEmpty()) {
			JOptionPane.showMessageDialog(window, Messages.getString("BOOKS_NO_SAVED"), Messages.getString("BOOKS_NO_FOUND"),
			    JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		doIt();
	}

	@Override
	public void doIt() {
		logStart();

		if (window.getProject() != null && window.needsSave()) {
			saveAndOpen();
		} else if (window.getProject() != null) {
			closeAndOpen();
		} else {
			open();
		}
	}

	private void saveAndOpen() {
		boolean proceed;

		logInfo("Saving and closing currently open book first");
		// The name dialog is reached only when the close command returns true.
		boolean saved = closeBook();

		if (saved) {
			proceed = askForNewBook();
			if (proceed) {
				openBook();
			}
		}
	}

	private void closeAndOpen() {
		// Asking first means a cancelled dialog leaves the current book open; it is closed only
		// once a name is chosen.
		boolean proceed = askForNewBook();
		if (proceed) {
			logInfo("Closing currently open book first");
			closeBook();
			openBook();
		}
	}

	private void open() {
		boolean proceed = askForNewBook();
		if (proceed) {
			openBook();
		}
	}

	private boolean askForNewBook() {
		// Arrays.sort cannot order a null key, and a null cannot be chosen as a book name, so null
		// keys are removed before sorting.
		Object[] selections = summaries.keySet().toArray();

		// get rid of null summaries
		int count = 0;
		for (int i = 0; i < selections.length; i++) {
			if (selections[i] == null) {
				count++;
			}
		}
		if (count > 0) {
			// Example: keys [A, null, B] give a count of 1 and a new array [A, B], copied in their
			// original order.
			Object[] newSelections = new Object[selections.length - count];
			for (int i = 0, j = 0; i < selections.length; i++) {
				if (selections[i] != null) {
					newSelections[j++] = selections[i];
				}
			}

			selections = newSelections;
		}

		Arrays.sort(selections);

		selection = (String) JOptionPane.showInputDialog(window, Messages.getString("BOOK_SELECT_OPEN"), Messages
		    .getString("BOOK_OPEN"), JOptionPane.QUESTION_MESSAGE, null, selections, selections[0]);

		if (selection != null && selection.length() > 0) {
			logInfo("User selects book \"" + selection + "\"");
			return true;
		} else {
			logCancel();
			return false;
		}
	}

	private boolean closeBook() {
		BookCloseCommand close = new BookCloseCommand("", window);
		return close.execute();
	}

	public void openBook() {
		openBook(false);
	}

	/**
	 * silent is stored in a field because runner takes no arguments. With true, load skips the
	 * summary lookup and uses the project already given to setProject.
	 */
	public void openBook(boolean silent) {
		this.silent = silent;
		// Loading is deferred to a later turn of the event thread, so this call returns before the
		// project is set on the window.
		SwingUtilities.invokeLater(runner);
	}

	final Runnable runner = new Runnable() {
		public void run() {
			load(silent);
		}
	};

	/**
	 * Sets up the window, the editor view, the browser and the bottom tabs on the event thread,
	 * then hands page loading to Worker. The editor must be fetched before Worker is built,
	 * because Worker's constructor registers itself on it.
	 */
	private void load(boolean silent) {
		if (!silent) {
			BookProjectSummary summary = (BookProjectSummary) summaries.get(selection);
			project = dao.retrieveProject(summary);
		}

		window.setProject(project);

		book = project.getBook();
		window.getUIContext().getUnitsController().updateUnits(book.getType());
		logInfo("Book type – " + book.getType());

		// retrieve internal book
		Book internalBook = dao.retrieveInternalBook(book.getType());
		window.setInternalBook(internalBook);
		window.getSizeCalculator().setBookType(book.getType());

		// make the book editor
		window.getSizeCalculator().setBookType(book.getType());
		editor = window.getUIContext().getBookEditor();
		editor.displayEditor();

		topPanel = window.getTopPanel();
		topPanel.getBrowseBookPanel().loadBook(editor.getPages());
		topPanel.displayBookBrowser();
		topPanel.revalidate();

		window.getBottomPanel().initTabs(book);
		window.getBottomPanel().displayTabs();
		window.getBottomPanel().revalidate();

		window.getUIContext().getPictureEditor().showControls();
		window.getUIContext().getCursors();
		CursorToolBar.resetCursor();

		// now deal with the heavy liftings
		Worker worker = new Worker();
		worker.addPropertyChangeListener(new Updater());
		worker.execute();
	}

	@SuppressWarnings("unchecked")
	class Worker extends SwingWorker implements PropertyChangeListener {

		/**
		 * Set on the background thread and read in done on the event thread, which is why it is
		 * volatile.
		 */
		private volatile boolean failed;

		Worker() {
			// Registering on the editor lets propertyChange relay page-load progress; done removes
			// this listener again.
			editor.addPropertyChangeListener(this);
		}

		@Override
		protected Object doInBackground() throws Exception {
			Vector commands = null;
			try {
				// Commands are disabled while pages load. The finally block re-enables them even
				// if loadBook throws; done() still runs and tells the user of the error.
				commands = window.getCommandContext().disableActiveCommands();
				// Unlike the UI steps in load, the pages load here, off the event thread.
				editor.loadBook(book);
			} catch (Throwable t) {
				logError("Error in execution", t);
				failed = true;
			} finally {
				// If disableActiveCommands itself threw, commands is still null when it is passed
				// back here.
				window.getCommandContext().enableCommands(commands);
			}
			return null;
		}

		// post - execution steps
		@Override
		protected void done() {
			// A failure shows an error dialog, but the remaining steps below still run.
			if (failed) {
				JOptionPane.showMessageDialog(window, Messages.getString("BOOK_OPEN_FAILED"),
				    Messages.getString("PROBLEM_ENCOUNTERED"), JOptionPane.ERROR_MESSAGE);
			}
			topPanel.activateBookNavigationBar(topPanel.getBrowseBookPanel().getList());
			topPanel.activateZoomBar();

			topPanel.getBrowseBookPanel().getList().addListSelectionListener(editor);
			editor.addPropertyChangeListener(topPanel.getBrowseBookPanel());

			// Image lists holding plain File entries are turned into RotatedFile entries before
			// the image panel receives them.
			Vector images = checkCompatibility(project.getImages());
			window.getBottomPanel().getImagePanel().addList(images);

			updateUI();

			// clean-up
			editor.removePropertyChangeListener(this);

			editor.validateBook();

			logEnd();

			// Clearing the fields last means a later open needs actionPerformed, or setDao and
			// setProject followed by openBook(true), to fill them again.
			cleanup();
		}

		/**
		 * Re-fires PAGE_LOADED as the worker's own property change, which SwingWorker delivers on
		 * the event thread, so Updater can update Swing components.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				firePropertyChange("PAGE_LOADED", evt.getOldValue(), evt.getNewValue());
			}
		}
	}

	class Updater implements PropertyChangeListener {

		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		MessageFormat mf = new MessageFormat(Messages.getString("PAGE_LOADING"));

		Updater() {
			init();
		}

		private void init() {
			numberOfPages = book.getPages().size();
			status = window.getUIContext().getStatusBar();

			progress = status.getProgressBar();
			// With a minimum of -1 and a maximum of numberOfPages - 1, each page index from 0 up
			// is one step, so the front cover at 0 already fills one step of the bar.
			progress.setMinimum(-1);
			progress.setMaximum(numberOfPages - 1);
			progress.setString(MessageFormat.format(Messages.getString("BOOK_LOADING"), project.getName()));
			status.displayProgressBar();
		}

		/**
		 * The state DONE comes from SwingWorker itself rather than from the editor, and it hides
		 * the bar once loading has finished.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				updateDisplay(((Integer) evt.getNewValue()).intValue());
			} else if ("state".equals(evt.getPropertyName())) {
				if (evt.getNewValue().equals(SwingWorker.StateValue.DONE)) {
					status.hideProgressBar();
				}
			}
		}

		public void updateDisplay(int pageNum) {
			int page = 0;
			String display = "";

			// Example with 22 pages: 0 gives the front-cover text at value 0, 1000 the back-cover
			// text at value 21, and 5 fills the loading pattern with 5 and 20, the page count
			// without the two covers.
			switch (pageNum) {
			case 0: { // front cover
				page = 0;
				display = Messages.getString("FRONT_COVER_LOADING");
				break;
			}
			case 1000: { // back cover
				page = numberOfPages - 1;
				display = Messages.getString("BACK_COVER_LOADING");
				break;
			}
			default: { // regular pages
				page = pageNum;
				Object[] args = { new Integer(pageNum), new Integer(numberOfPages - 2) };
				display = mf.format(args);
			}
			}// end switch

			progress.setString(display);
			progress.setValue(page);

			// show 1st page editor
			if (pageNum == 1) {
				// Page 0 is selected and shown only when the event numbered 1 arrives.
				topPanel.getBrowseBookPanel().setSelectedPage(0);
				editor.showPage(0);
			}
		}
	}

	/**
	 * Called from done after the pages have loaded, so getBookPictures(true) reads the fully
	 * loaded book.
	 */
	private void updateUI() {
		window.clearUndo();
		setWindowTitle();
		fireStateChanged(this);

		window.getUIContext().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
	}

	private void setWindowTitle() {
		StringBuffer sb = new StringBuffer();
		// The title is the project name, an en dash, and then the localized book type.
		sb.append(window.getProject().getName());
		sb.append(" – ");
		sb.append(window.getProject().getBook().getType().toLocalizedString());
		window.setWindowTitle(sb.toString());
	}

	/**
	 * Afterwards getProject, getDao and load see null until actionPerformed or the setters fill
	 * the fields again.
	 */
	private void cleanup() {
		dao = null;
		editor = null;
		topPanel = null;
		project = null;
		book = null;
		summaries = null;
		selection = null;
	}

	/**
	 * @return the project
	 */
	public BookProject getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(BookProject project) {
		this.project = project;
	}

	/**
	 * @return the window
	 */
	public MainWindow getWindow() {
		return window;
	}

	/**
	 * @param window the window to set
	 */
	public void setWindow(MainWindow window) {
		this.window = window;
	}

	/**
	 * @return the dao
	 */
	public BookProjectDAO getDao() {
		return dao;
	}

	/**
	 * @param dao the dao to set
	 */
	public void setDao(BookProjectDAO dao) {
		this.dao = dao;
	}

	@SuppressWarnings("unchecked")
	private Vector checkCompatibility(Vector pictureFiles) {
		// Null and empty lists pass through unchanged; otherwise only the first element is
		// checked, so a list is treated either as all RotatedFile or as all File.
		if (pictureFiles == null) {
			return pictureFiles;
		} else if (pictureFiles.size() == 0) {
			return pictureFiles;
		} else if (pictureFiles.elementAt(0) instanceof RotatedFile) {
			return pictureFiles;
		} else {
			return convertPictureFiles(pictureFiles);
		}
	}

	@SuppressWarnings("unchecked")
	private Vector convertPictureFiles(Vector pictureFiles) {
		Vector result = new Vector(pictureFiles.size());
		Iterator i = pictureFiles.iterator();
		while (i.hasNext()) {
			// Each File keeps its absolute path, which is paired with 0 in a new RotatedFile in
			// the same order.
			String path = ((File) i.next()).getAbsolutePath();
			result.add(new RotatedFile(path, 0));
		}
		return result;
	}
}
