/*
 * Creates a new, untitled book from a product type the user picks. doIt chooses one of three
 * paths: close the open book first when it needs saving, ask first and then close, or just ask.
 * Each path ends in openNewBook. The chosen name and the type map are kept in fields, and worker
 * reads them later on the event thread. worker builds the project, loads the editor, wires the
 * page browser and the editor to each other, and sets up the bottom tabs.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.TopPanel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BookNewCommand extends SimpleCommand {

	private static final long serialVersionUID = 1L;

	private BookTypesDAO dao;

	private Map types;
	private String selection;

	public BookNewCommand(String name, MainWindow window) {
		super(name, window);
		dao = new BookTypesDAO();
		putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		doIt();
	}

	@Override
	public void doIt() {
		logStart();
		// logEnd is called only inside worker, so a run's log closes once the book has been built.
		if (window.getProject() != null && window.needsSave()) {
			saveAndOpen();
		} else if (window.getProject() != null) {
			closeAndOpen();
		} else {
			open();
		}
	}

	private void saveAndOpen() {
		boolean saved;
		boolean proceed;

		logInfo("Saving and closing currently open book first");
		// The type dialog is shown only when the close command returns true, so a close that fails
		// or is cancelled keeps the current book.
		saved = closeBook();
		if (saved) {
			proceed = askForNewBook();

			if (proceed) {
				openNewBook();
			}
		}
	}

	private void closeAndOpen() {
		boolean proceed;

		logInfo("Closing currently open book first");
		// Here the type is asked for first, so cancelling the dialog leaves the current book open
		// and untouched.
		proceed = askForNewBook();

		if (proceed) {
			closeBook();
			openNewBook();
		}
	}

	private void open() {
		boolean proceed;
		proceed = askForNewBook();
		if (proceed) {
			openNewBook();
		}
	}

	private boolean closeBook() {
		BookCloseCommand close = new BookCloseCommand("", window);
		return close.execute();
	}

	@SuppressWarnings("unchecked")
	private boolean askForNewBook() {
		// The map is rebuilt on each call, so the dialog reflects the DAO's current types; its
		// keys are already sorted because getTypes returns a TreeMap.
		types = getTypes();
		Object[] selections = types.keySet().toArray();
		selection = (String) JOptionPane.showInputDialog(window, Messages.getString("BOOK_TYPE_SELECT"), Messages
		    .getString("BOOK_CREATE_NEW"), JOptionPane.QUESTION_MESSAGE, null,
		    selections, selections[0]);

		if (selection != null && selection.length() > 0) {
			logInfo("User selects " + selection);
			return true;
		} else {
			logCancel();
			return false;
		}
	}

	private void openNewBook() {
		// invokeLater runs worker on a later turn of the event thread, so fireStateChanged below
		// fires before the new project is set on the window.
		SwingUtilities.invokeLater(worker);
		fireStateChanged(this);
	}

	@SuppressWarnings("unchecked")
	final Runnable worker = new Runnable() {
		public void run() {
			// The current cursor is saved so it can be put back after the wait cursor shown during
			// the build.
			final Cursor defaultCursor = window.getCursor();

			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			window.getUIContext().getPictureEditor().showControls();

			// selection and types were filled by askForNewBook before this runnable was queued.
			BookType bookType = (BookType) types.get(selection);
			BookProject project = new BookProject();
			Book book = BookHelper.makeNewBook(bookType);

			project.setBook(book);
			window.setProject(project);

			window.getUIContext().getUnitsController().updateUnits(book.getType());

			// retrieve internal book
			BookProjectDAO bdao = new BookProjectDAO();
			// A separate internal book for the same type is fetched and handed to the window
			// alongside the editable book.
			Book internalBook = bdao.retrieveInternalBook(book.getType());
			window.setInternalBook(internalBook);
			window.getSizeCalculator().setBookType(book.getType());

			// make the book editor
			window.getSizeCalculator().setBookType(book.getType());
			BookEditor editor = window.getUIContext().getBookEditor();
			editor.displayEditor();
			editor.loadBook(book);

			TopPanel topPanel = window.getTopPanel();
			// The browser is filled from the editor's pages, so loadBook must run first. The two
			// are then wired both ways: list selection drives the editor, and editor property
			// changes update the browser.
			topPanel.getBrowseBookPanel().loadBook(editor.getPages());
			topPanel.displayBookBrowser();
			topPanel.getBrowseBookPanel().getList().addListSelectionListener(editor);
			editor.addPropertyChangeListener(topPanel.getBrowseBookPanel());
			topPanel.getBrowseBookPanel().setSelectedPage(0);
			topPanel.getBrowseBookPanel().ensurePageIsVisible(0);
			topPanel.revalidate();

			topPanel.activateBookNavigationBar(topPanel.getBrowseBookPanel().getList());
			topPanel.activateZoomBar();

			// new bottom panel
			window.getBottomPanel().initTabs(book);
			window.getBottomPanel().displayTabs();
			window.getBottomPanel().revalidate();

			// The title needs the project set above, since it reads the book type through
			// window.getProject().
			setWindowTitle();
			window.clearUndo();
			window.invalidate();
			window.setCursor(defaultCursor);

			editor.validateBook();

			logEnd();
		}
	};

	private void setWindowTitle() {
		StringBuffer sb = new StringBuffer();
		sb.append(Messages.getString("BOOK_NEW_UNTITLED"));
		sb.append(" – ");
		// The title takes the form "<untitled text> – <localized type>", with an en dash between
		// the two parts.
		sb.append(window.getProject().getBook().getType().toLocalizedString());
		window.setWindowTitle(sb.toString());
	}

	/**
	 * A TreeMap keeps the dialog sorted by localized name. Books are made from products (the
	 * orderable variants of a book type), so every product of every category is offered; products
	 * of one type that share the type's description are told apart by their product name.
	 */
	private Map getTypes() {
		TreeMap types = new TreeMap();

		// The TreeSet drops duplicate categories, so each category's products are fetched once, in
		// ascending category order.
		Set<Integer> categories = new TreeSet<Integer>();
		Vector v = dao.retrieveTypes();
		// If the DAO returns null, no categories are collected and the dialog map stays empty.
		if (v != null) {
			for (int i = 0; i < v.size(); i++) {
				categories.add(((BookType) v.elementAt(i)).getCategory());
			}
		}
		for (Integer category : categories) {
			for (BookProduct product : dao.retrieveProducts(category)) {
				String key = product.toLocalizedString();
				// Example: if two products both localize to the same text, the second is stored
				// under "text (productName)" so it does not replace the first.
				if (types.containsKey(key)) {
					key = key + " (" + product.getName() + ")";
				}
				types.put(key, product);
			}
		}

		return types;
	}
}
