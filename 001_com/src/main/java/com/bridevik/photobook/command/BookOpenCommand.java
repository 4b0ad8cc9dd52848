/*
 * Opens a saved photo book chosen from a list and loads it into the editor while the status bar
 * shows progress page by page. actionPerformed reads the saved summaries and stops if there are
 * none. doIt picks a close/save path and prompts for a book, then defers load to the event queue.
 * load installs the project, page size and panels, then starts a Worker that loads pages in the
 * background and relays page events to an Updater. The fields hold the state of one open and are
 * cleared by cleanup when the worker finishes.
 */
package com.bridevik.photobook.command;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookProjectSummary;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.CursorToolBar;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.TopPanel;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public class BookOpenCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;
	
	private BookProjectDAO dao;
	private MainWindow window;
	private BookEditor editor;
	private TopPanel topPanel;
	private BookProject project;
	private Book book;
	private HashMap summaries;
	private String selection;
	

	public BookOpenCommand(String label) {
		super(label);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dao = new BookProjectDAO();
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		summaries = dao.getSummariesAsMap();
		
		if (summaries.isEmpty()) {
			JOptionPane.showMessageDialog(window, "There are no saved books to open", 
					"No books found", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		doIt();
	}

	public void doIt() {
 
		// An unsaved open project is closed first, and the chooser appears only if closing
		// succeeded. A saved open project is closed only after a book has been chosen. With no
		// project the chooser is shown directly.
		if (window.getProject() != null && window.needsSave()) {
			saveAndOpen();
		} else if (window.getProject() != null) {
			closeAndOpen();
		} else {
			open();
		}
	}

	private void saveAndOpen() {
		boolean saved = closeBook();
		if (saved) {
			boolean proceed = askForNewBook();
			if (proceed) {
				openBook();
			}
		}
	}

	private void closeAndOpen() {
		boolean proceed = askForNewBook();
		if (proceed) {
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

		// Null keys are dropped before sorting because Arrays.sort cannot compare them. With keys
		// {null, "b", "a"} count is 1 and the dialog lists "a", "b" with "a" preselected.
		Object[] selections = summaries.keySet().toArray();
		int count = 0; 
		for (int i=0; i<selections.length; i++) {
			if (selections[i] == null) {
				count++;
			}
		}

		if (count > 0) {
			Object newSelections[] = new Object[selections.length - count];
			int j = 0;
			for (int i=0; i<selections.length; i++) {
				if (selections[i] != null) {
					newSelections[j++] = selections[i];
				}
			}
			selections = newSelections;
		}
		
		Arrays.sort(selections);
		selection = (String) JOptionPane.showInputDialog(window,
				"Select a book to open", "Open Photo Book",
				JOptionPane.QUESTION_MESSAGE, null, selections,
				selections[0]);
		// Cancel gives null and an empty choice is rejected too, so in both cases openBook is not
		// reached.
		if ((selection != null) && (selection.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean closeBook() {
		BookCloseCommand close = new BookCloseCommand("");
		return close.execute();
	}

	/**
	 * load is queued on the event dispatch thread instead of running now, so it starts after the
	 * current event handling returns.
	 */
	private void openBook() {
		SwingUtilities.invokeLater(runner);
	}
	
	final Runnable runner = new Runnable() {
		public void run() {
			load();
		}
	};



	/**
	 * The name chosen in askForNewBook is the key into summaries. The internal book for the same
	 * type and the corrected page size are set before the editor is displayed and filled.
	 */
	private void load() {
		
		BookProjectSummary summary = (BookProjectSummary) summaries
		.get(selection);
		project = dao.retrieveProject(summary);
		window.setProject(project);
		
		book = project.getBook();

		// retrieve the internal book for this book type
		Book internalBook = dao.retrieveInternalBook(book.getType());
		window.setInternalBook(internalBook);

		SizeCalculator.getInstance().setPageWidth(
				book.getType().getCorrectedWidth());
		SizeCalculator.getInstance().setPageHeight(
				book.getType().getCorrectedHeight());

		editor = UIContext.getInstance().getBookEditor();
		editor.displayEditor();
		
		topPanel = window.getTopPanel();
		topPanel.getBrowseBookPanel().loadBook(editor.getPages());
		topPanel.displayBookBrowser();
		topPanel.revalidate();
		
		window.getBottomPanel().initTabs(book);
		window.getBottomPanel().displayTabs();
		window.getBottomPanel().revalidate();
		
		UIContext.getInstance().getCursors();
		CursorToolBar.resetCursor();

		Worker worker = new Worker();
		worker.addPropertyChangeListener(new Updater());
		worker.execute();
	}
	
	class Updater implements PropertyChangeListener {

		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		
		Updater() {
			this.init();
		}

		private void init() {
			numberOfPages = book.getPages().size();
			status = UIContext.getInstance().getStatusBar();
			progress = status.getProgressBar();
			// For a 10-page book the range is -1 to 9, so value 0 for the front cover already
			// shows some progress.
			progress.setMinimum(-1);
			progress.setMaximum(numberOfPages-1);
			progress.setString("Loading book " + project.getName());
			status.displayProgressBar();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				updateDisplay((Integer)evt.getNewValue());
			} else if ("state".equals(evt.getPropertyName())
					&& evt.getNewValue()
							.equals(SwingWorker.StateValue.DONE)) {
				status.hideProgressBar();
			}
		}

		public void updateDisplay(int pageNum) {
			
			int page = 0;
			String display = "";
			
			// 0 is treated as the front cover and 1000 as the back cover, which is placed at the
			// end of the bar. Any other number is an inner page counted out of numberOfPages minus
			// the two covers: for a 12-page book, page 3 shows "Loading page 3 of 10" at value 3.
			switch (pageNum) {
			case 0:
				page = 0;
				display = "Loading front cover";
				break;
			case 1000:
				page = numberOfPages - 1;
				display = "Loading back cover";
				break;
			default:
				page = pageNum;
				display = "Loading page " + pageNum + " of " + (numberOfPages-2);
			}

			progress.setString(display);
			progress.setValue(page);
			
			// Once the first inner page reports, page 0 is selected in the browser and shown in
			// the editor while the rest keep loading.
			if (pageNum == 1) {
				topPanel.getBrowseBookPanel().setSelectedPage(0);
				editor.showPage(0);
			}
		}
	}

	/**
	 * Listens to the editor from construction until done, on both outcomes. It forwards
	 * PAGE_LOADED to its own listeners, which is how the Updater receives it.
	 */
	class Worker extends SwingWorker implements PropertyChangeListener {

		private volatile boolean failed;

		Worker() {
			editor.addPropertyChangeListener(this);
		}

		@Override
		protected Object doInBackground() throws Exception {
			Vector commands = null;
			try {
				// disable all active commands
				commands = CommandContext.getInstance().disableActiveCommands();
				editor.loadBook(book);
				
			} catch (Throwable t) {
				Debug.debug("!!!!!!!!!!!!!!!!!!!!! Exception in book loading: ", t);
				failed = true;
		        return null;
			} finally {
				// enable all commands that were disabled
				CommandContext.getInstance().enableCommands(commands);
			}
			return null;
		}

		@Override
		protected void done() {
			// On failure only the error dialog is shown. On success the navigation bar, list
			// selection, editor-to-browser events and image list are wired before updateUI.
			if (failed) {
				JOptionPane.showMessageDialog(window, "The book could not be opened",
						"Open failed", JOptionPane.ERROR_MESSAGE);
				editor.removePropertyChangeListener(this);
				cleanup();
				return;
			}
			topPanel.activateCursors();
			topPanel.activateBookNavigationBar(topPanel.getBrowseBookPanel().getList());
			topPanel.getBrowseBookPanel().getList().addListSelectionListener(editor);
			editor.addPropertyChangeListener(topPanel.getBrowseBookPanel());
			window.getBottomPanel().getImagePanel().addList(project.getImages());
			updateUI();
			editor.removePropertyChangeListener(this);
			cleanup();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if ("PAGE_LOADED".equals(evt.getPropertyName())) {
				firePropertyChange("PAGE_LOADED", evt.getOldValue(), evt.getNewValue());
			}
		}

	}

	private void updateUI() {

		window.clearUndo();
		setWindowTitle(window);

		fireStateChanged(this);
		UIContext.getInstance().getBookImagesPanel().addActiveList(editor.getBookPictures(true));
	}

	private void setWindowTitle(MainWindow window) {
		StringBuffer sb = new StringBuffer();
		sb.append("My Photo Books \u2013 ");
		sb.append(window.getProject().getName());
		window.setTitle(sb.toString());
	}

	/**
	 * Drops every reference taken for this open, so the command instance holds no project, editor
	 * or window between runs.
	 */
	private void cleanup() {
		dao = null;
		window = null;
		editor = null;
		topPanel = null;
		project = null;
		book = null;
		summaries = null;
		selection = null;
	}
	
}
