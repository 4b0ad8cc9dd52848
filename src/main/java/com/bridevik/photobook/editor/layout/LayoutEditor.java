package com.bridevik.photobook.editor.layout;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.command.action.LayoutSave;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.editor.book.PageContainer;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.PageDrawingItemProvider;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The Layout editor main class. This class controls the Layout Editor panel. */
public class LayoutEditor implements PageContainer, BookItemListener, BookItemSelectable, ListSelectionListener {

	/** The internal page in which we edit the layout.
	 */
	private LayoutEditorPage page = null;

	/** The layout object which we are editing.
	 */
	private PageLayout layout = null;

	/** The associated layout view.
	 */
	private LayoutView view = null;

	/** The associated layout browser.
	 */
	private LayoutBrowserController browser = null;

	/** The listeners for this class.
	 */
	private Vector bookItemListeners = new Vector();	
	
	/** The associated window.
	 */
	private MainWindow window = null;
	
	/** Creates a new <code>LayoutEditor</code> object.
	 * @param window The main window for the application.
	 */
	public LayoutEditor(MainWindow window) {
		super();
		this.window = window;
		// Runs after the window is stored, because init reads it.
		init();
	}

	/**
	 * Initializes the layout editor.
	 */
	private void init() {
		view = new LayoutView(this);
		// The picture editor receives every item event this editor forwards.
		addBookItemListener(window.getUIContext().getPictureEditor());
	}

	/**
	 * Show the layout editor.
	 */
	public void displayEditor() {
		view.displayView();
	}

	/**
	 * Configure the layout editor with a specific layout.
	 *
	 * @param layout The layout to load.
	 */
	public void loadLayout(PageLayout layout) {
		setLayout(layout);
		this.view.loadBookView(window.getBook());
		// The page must exist before loadLayout is called on it; this is the only place it is
		// created.
		createEditorPage();
		page.loadLayout(layout);
		view.finalizeBookLoad();
		if (browser != null) {
			browser.updateStatusFromEditor(layout);
		}		
	}

	/**
	 * Configure the layout editor with a specific layout that came from
	 * the layout browser. If the layout is a global layout, it will be
	 * duplicated so users don't modify the global layout by accident.
	 *
	 * @param layout The layout to load.
	 */
	public void loadLayoutFromBrowser(PageLayout layout) {
		// Type 1 layouts are edited as a copy with no name and type 2, so a save never writes back
		// to the original and delete stays disabled.
		if (layout.getType() == 1) {
			layout = layout.copy();
			layout.setName(null);
			layout.setType(2);
		}
		setLayout(layout);
		// Assumes loadLayout has already created the page.
		page.loadLayout(layout);
		if (browser != null) {
			browser.updateStatusFromEditor(layout);
		}
	}

	/**
	 * Creates the internal page in which we edit the layout.
	 */
	private void createEditorPage() {
		// The page is built once and reused for every later layout.
		if (page == null) {
			page = new LayoutEditorPage(window);
			page.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());
			page.setCommandHandler(window);
			page.addPropertyChangeListener(window);
			page.addBookItemListener(this);
			view.configurePageView(page);
		}
	}

	/**
	 * Update the view with the page.
	 */
	public void showPage() {
		view.showPage();
	}


	/**
	 * Extract the edited layout.
	 */
	public PageLayout extractLayout() {
		// With no page, or no extracted data, the current layout is returned unchanged, and it may
		// be null.
		PageLayout editedLayout = null;
		if( page != null) {
			editedLayout = page.extractLayout();
		}
		
		// copy this new data (structure) into our current layout:
		if (editedLayout != null) {
			// Changes the current layout object in place rather than returning a new one.
			layout.setPictureHolders(editedLayout.getPictureHolders());
			layout.setCaptionHolders(editedLayout.getCaptionHolders());
		}
		return layout;
	}

	/* @see PageContainer#getPages() */
	public ListModel getPages() {
		DefaultListModel result = new DefaultListModel();
		if (page != null) {
			result.addElement(page);
		}
		return result;
	}
	
	/** @return The current page.
	 * @see PageContainer#getCurrentPage()
	 */
	public EditorPage getCurrentPage() {
		return page;
	}
	
	/** @return The current page number.
	 */
	public int getCurrentPageNumber() {
		return -1000;
	}

	/** @return The page corresponding to <code>pageNum</code>.
	 */
	public EditorPage getPage(int pageNum) {
		// The editor holds a single page, so every page lookup returns it whatever the number.
		return page;
	}

	/** @return The page preceding the current page.
	 */
	public EditorPage getPreviousPage() {
		return page;
	}

	/**
	 * Checks if a page is the last one in the book.
	 *
	 * @param num book page number.
	 * @return boolean True if last, false otherwise.
	 */
	public boolean isLastPage(int num) {
		return true;
	}

	/* @see PageContainer#getBookStartPanel() */
	public EditorPage getBookStartPanel() {
		return null;
	}

	/* @see PageContainer#getBookEndPanel() */
	public EditorPage getBookEndPanel() {
		return null;
	}

	/* @see PageContainer#getFrontCoverReverse() */
	public EditorPage getFrontCoverReverse() {
		return null;
	}

	/* @see PageContainer#getBackCoverReverse() */
	public EditorPage getBackCoverReverse() {
		return null;
	}

	/* @see PageContainer#getBook() */
	public Book getBook() {
		return null;
	}

	/* @see PageContainer#getSpine() */
	public EditorPage getSpine() {
		return null;
	}

	/* @see PageContainer#isSpineSelected() */
	public boolean isSpineSelected() {
		return false;
	}

	/* @see PageContainer#isBookLoaded() */
	public boolean isBookLoaded() {
		// Counts as loaded once the page has been created.
		return page != null;
	}

	/**
	 * Returns the layout.
	 *
	 * @return Returns the layout.
	 */
	public PageLayout getLayout() {
		return layout;
	}

	/**
	 * Sets the layout.
	 *
	 * @param layout The layout to set.
	 */
	public void setLayout(PageLayout layout) {
		this.layout = layout;
		if (browser != null) {
			browser.updateStatusFromEditor(layout);
		}
	}

	/** Returns the browser.
	 * @return Returns the browser.
	 */
	public LayoutBrowserController getBrowser() {
		return browser;
	}

	/** Sets the browser.
	 * @param browser The browser to set.
	 */
	public void setBrowser(LayoutBrowserController browser) {
		this.browser = browser;
	}

	/** Returns the view.
	 * @return Returns the view.
	 */
	public LayoutView getView() {
		return view;
	}

	/**
	 * Forwards the event to the registered listeners.
	 *
	 * @param event The item event.
	 */
	public void itemStateChanged(BookItemEvent event) {
		fireBookItemEvent(event);
	}	
	
	public synchronized void addBookItemListener(BookItemListener l) {
		if (l != null) {
			// Null is ignored; the same listener can be added more than once.
			bookItemListeners.add(l);
		}
	}

	public synchronized void removeBookItemListener(BookItemListener l) {
		if (l != null){
			bookItemListeners.remove(l);
		}
	}

	public Vector getSelectedObjects() {
		// Requires a page to exist.
		return getCurrentPage().getSelectedItems();
	}
	
	public void fireBookItemEvent(BookItemEvent event) {
		if (bookItemListeners == null || bookItemListeners.isEmpty()) {
			return;
		}

		Iterator i = bookItemListeners.iterator();
		while (i.hasNext()) {
			((BookItemListener) i.next()).itemStateChanged(event);
		}
	}

	/**
	 * Notifies of a selection change, does not need to be an item selection
	 * change.
	 *
	 * @param event The event that characterizes the change.
	 */
	public void valueChanged(ListSelectionEvent event) {
		JList list = (JList) event.getSource();
		// Intermediate events are skipped, including the one set up in the cancel branch below.
		if (!list.getValueIsAdjusting()) {
			int idx = list.getSelectedIndex();
			PageLayout newLayout = (PageLayout) list.getSelectedValue();
			if (newLayout != null) {
				if (window.needsSave()) {
					// The default option is index 1, "don't save".
					Object[] options = {Messages.getString("LAYOUT_SAVE"), 
						Messages.getString("DONT_SAVE"),
						Messages.getString("CANCEL")};
					// yes/no/cancel options with a warning message
					int n = SwingTools.showOptionDialog(
							window, 
							Messages.
							getString("LAYOUT_SAVE_CHANGES"), 
							Messages.getString(
								"LAYOUT_UNSAVED"), 
						1, 
						3, Environment.
								getWarningIcon(), 
						options, options[1]);
					// dialog closed or canceled
					if (n == -1 
							|| n == 2) {

//						restore the old selection as it was canceled
						PageLayout l = window.getUIContext().getLayoutsPanel().getLastSourceLayout();
						// On close or cancel, the previously loaded layout is reselected and the
						// new one is not loaded.
						if (l != null) {
							int i = window.getUIContext().getLayoutsPanel().getData().indexOf(l);
							if (i != -1) {
								// Marking the list as adjusting makes the event caused by the
								// reselection skip this handler.
								list.setValueIsAdjusting(true);
								list.setSelectedIndex(i);
								list.ensureIndexIsVisible(i);
								list.removeListSelectionListener(this);
								list.setValueIsAdjusting(false);
								list.addListSelectionListener(this);
							}
						}
						return;
					}
					else {
						if (n == 0) {
//							save the custom layout
							LayoutSave save = new LayoutSave("",window);
							save.setScrollOnSave(false);
							save.actionPerformed(new ActionEvent(
									page,
									0,
							"LayoutSave"));
							// Reselects the index read before the dialog, so the user's choice
							// still holds after the save.
							list.setSelectedIndex(idx);
						}
					}
				}
				// Undo history and the save flag are reset before the new layout loads, so old
				// edits cannot be undone onto it.
				window.clearUndo();
				window.markForSave(false);
				
				// Recorded so that a later cancel can return to this layout.
				window.getUIContext().getLayoutsPanel().setLastSourceLayout(
						newLayout);
				loadLayoutFromBrowser(newLayout);
			}
		}
	}

	/**
	 * Returns the window.
	 *
	 * @return Returns the window.
	 */
	public MainWindow getWindow() {
		return window;
	}
}
