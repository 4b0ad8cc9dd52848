/*
 * Creates a new, empty book of a type the user picks and loads it into the editor. doIt takes one
 * of three paths depending on whether a project is open and needs saving: close through
 * BookCloseCommand and then ask, ask and then close, or just ask. The chosen type name is kept in
 * selection and looked up in types by the worker Runnable. That Runnable builds the book on the
 * event dispatch thread and wires the editor, book browser and bottom tabs together, the reverse
 * of what BookCloseCommand removes.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.dao.BookProjectDAO;
import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.TopPanel;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class BookNewCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1;
	
	private BookTypesDAO dao = new BookTypesDAO();
	private MainWindow window;
	private HashMap types;
	private String selection;
	
	public BookNewCommand(String aLabel)
	{
		super(aLabel);
		putValue(MNEMONIC_KEY,(new Integer(KeyEvent.VK_N)));
	}
	
	public void actionPerformed(ActionEvent aE)
	{
		doIt();
	}

	public void doIt()
	{
		window = (MainWindow) UIContext.getInstance().getMainWindow();
		
		if (window.getProject() != null && window.needsSave())
		{
			saveAndOpen();
		}
		
		else if (window.getProject()!=null)
		{
			closeAndOpen();
		}
		else
		{
			open();
		}
	}

	
	private void saveAndOpen()
	{
		{
			// Closing first lets the user save; if they cancel the save prompt, no book type is
			// offered.
			boolean saved = closeBook();
			if (saved)
			{
				boolean proceed = askForNewBook();
				if (proceed) { openNewBook(); }
			}
		}
	}

	
	private void closeAndOpen()
	{
		// The type is asked for before closing so that cancelling keeps the current book open. The
		// close shows no save prompt here because needsSave was false.
		boolean proceed = askForNewBook();
		if (proceed)
		{
			closeBook();
			openNewBook();
		}
	}
	
	private void open()
	{
		boolean proceed = askForNewBook();
		if (proceed)
		{
			openNewBook();
		}
	}
	
	
	private boolean closeBook()
	{
		BookCloseCommand close = new BookCloseCommand("");
		return close.execute();
	}
	
	
	private boolean askForNewBook()
	{
		types = getTypes();
		
		// Keys are the book types' toString values; map order decides the list order, and the
		// first entry is preselected.
		Object[] selections = types.keySet().toArray();
		selection = (String) JOptionPane.showInputDialog(window,
				"Select a book type to start. You may add or remove pages later.",
				"Create new Photo Book",
				JOptionPane.QUESTION_MESSAGE,null,selections,selections[0]);

		if (selection == null || selection.length() <=0)
		{
			return false; // Canceled out
		}
		return true;
	}
	
	private void openNewBook()
	{
		// The worker runs only after pending events are processed, so fireStateChanged fires
		// before the new book exists.
		SwingUtilities.invokeLater(worker);
		fireStateChanged(this);
	}

	/**
	 * Reads the types and selection fields set by askForNewBook, so it must run only after a
	 * successful choice.
	 */
	final Runnable worker = new Runnable(){
		public void run()
		{

			Cursor defaultCursor = window.getCursor();
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			BookProject project = new BookProject();

			Book book = new Book();
			book.setType((BookType) types.get(selection));
			Vector pages = new Vector();
			// Inner pages are numbered from 1 with type 1, and the covers are separate pages.
			// Example: a type with 20 pages gives pages 1 to 20 plus a front and a back cover.
			for (int i=1; i<=book.getType().getNumOfPages(); i++)
			{
				// Populate with a vector of dummy pages
				Page page = new Page();
				page.setType(1);
				page.setNumber(i);
				pages.add(page);
			}
			book.setPages(pages);
			book.setFrontCover(new Page());
			book.setBackCover(new Page());
			project.setBook(book);
			window.setProject(project);

			// Get the internal library of layouts and templates associated with the projet
			BookProjectDAO bdao = new BookProjectDAO();
			Book internalBook = bdao.retrieveInternalBook(book.getType());
			window.setInternalBook(internalBook);


			// Set size calculator
			SizeCalculator.getInstance().setPageWidth(book.getType().getCorrectedWidth());
			SizeCalculator.getInstance().setPageHeight(book.getType().getCorrectedHeight());


			// put the book in the editor
			BookEditor editor = UIContext.getInstance().getBookEditor();
			editor.displayEditor();
			editor.loadBook(book);

			TopPanel topPanel = window.getTopPanel();

			// Wire book browser as appropriate listener of editor changes
			topPanel.getBrowseBookPanel().loadBook(editor.getPages());
			topPanel.displayBookBrowser();
			topPanel.getBrowseBookPanel().getList()
					.addListSelectionListener(editor);
			editor.addPropertyChangeListener(topPanel.getBrowseBookPanel());

			// Visually point and scroll to first page
			topPanel.getBrowseBookPanel().setSelectedPage(0);
			topPanel.getBrowseBookPanel().ensurePageIsVisible(0);

			topPanel.revalidate();
			topPanel.activateCursors();
			topPanel.activateBookNavigationBar(
					topPanel.getBrowseBookPanel().getList());

			// display the bottom tabs
			window.getBottomPanel().initTabs(book);
			window.getBottomPanel().displayTabs();
			window.getBottomPanel().revalidate();
			window.setTitle(
UIManager.getDefaults().getString("APPLICATION_NAME") 
							+ " - New Book (Untitled)");
			// A fresh book starts with an empty undo history.
			window.clearUndo();
			window.invalidate();
			window.setCursor(defaultCursor);
		}
	};
	
	/**
	 * Types are keyed by toString, so two types with the same text keep only the later one.
	 */
	private HashMap getTypes()
	{
		HashMap types = new HashMap();
		Vector v = dao.retrieveTypes();
		for (int i=0; i<v.size(); i++)
		{
			BookType type = (BookType) v.elementAt(i);
			types.put(type.toString(),type);
		}
		return types;
	}
	
}
