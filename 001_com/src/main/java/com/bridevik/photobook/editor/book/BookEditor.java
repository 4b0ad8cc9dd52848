/*
 * Keeps the ordered list of page editing panels for a photo book and ties them to a BookView and
 * the main window. loadBook builds one panel per Page and puts it at the index equal to its page
 * number, with the back cover (number 1000) kept at the end; it also builds four separate panels
 * from the internal book. Page-level activity flows upward: property changes are re-fired to this
 * editor's listeners, book item events go to its registered BookItemListeners, and change events
 * refresh the list model. Insert, remove and move operations rewrite page numbers so each panel's
 * number matches its index again, and spreads pair neighbouring pages by number.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.framework.dialogs.ReportDialog;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.PageEditPanel;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.PageDrawingItemProvider;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.UIContext;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BookEditor
        implements
            BookTemplateHandler,
            ListSelectionListener,
            ChangeListener,
            PropertyChangeListener,
            BookItemListener,
            BookItemSelectable
{

    private PropertyChangeSupport changeSupport;
    private MainWindow window;
    private BookView view;
    /**
     * Index i holds the panel for page number i. Index 0 is the front cover, the last element is
     * the back cover numbered 1000, and the regular pages sit between them; most methods below
     * rely on this layout.
     */
    private DefaultListModel editPanels = new DefaultListModel();
    /**
     * These four panels show internal-book pages 1001 to 1004 and are never put in editPanels, so
     * they take no part in numbering, spreads or the book-wide queries.
     */
    private PageEditPanel bookStartPanel;
    private PageEditPanel bookEndPanel;
    private PageEditPanel frontCoverReverse;
    private PageEditPanel backCoverReverse;
    /**
     * Set only by showPage, which first copies the old value into previousPage; both start at 0,
     * the front cover.
     */
    private int currentPage;
    private int previousPage;
    private BookTemplateHandlerImpl templateHandler;
    private Vector bookItemListeners = new Vector();

    /**
     * Leaves window and view unset; only setView can assign the view afterwards.
     */
    public BookEditor()
    {
    }

    public BookEditor(MainWindow window)
    {
        this.window = window;
        init();
    }

    private void init()
    {
        view = new BookView(this);
    }
    
    public void displayEditor()
    {
    	view.displayView();
    }

    /**
     * Steps run in this order: the view is prepared, the auxiliary panels are built, pages are
     * inserted in Vector order, a fixed cover is handled, and the view is finalized. Because each
     * page goes to the index equal to its number, the pages must arrive in ascending order without
     * gaps, apart from the back cover. Otherwise the list model's add rejects the index. For
     * example, pages 0, 1, 2 and 1000 land at indices 0, 1, 2 and 3.
     */
    public void loadBook(Book book)
    {
        view.loadBookView(book);

        createAuxiliaryPanels();

        Vector pages = book.getPages();
        Enumeration e = pages.elements();
        while (e.hasMoreElements())
        {
            loadPage((Page) e.nextElement());
        }
        
        //Cover type 1 is a fixed cover.
        if(getBook().getType().getCoverType() == 1)
        {
        	// handleFixedCover looks up panels 0 and 1000, so it can only run once all pages are
        	// in the list.
        	handleFixedCover();
        }

        view.finalizeBookLoad();
    }

    /**
     * The panel is returned so addPage can renumber after it. It is registered for change events
     * so that stateChanged refreshes its list cell.
     */
    public PageEditPanel loadPage(Page page)
    {
        PageEditPanel panel = createEditorPage(page);
        panel.loadPage(page);
        int pageNum = page.getNumber();
        //Page number 1000 is the back cover, always kept last.
        if (pageNum != 1000)
        {
            editPanels.add(page.getNumber(), panel);
        }
        else
        {
            editPanels.addElement(panel);
        }
        panel.addChangeListener(this);
        return panel;
    }

    /**
     * The panel is built without layout handling, without this editor as a listener or template
     * handler, and it is not added to editPanels.
     */
    public PageEditPanel loadInternalPage(Page page)
    {
        PageEditPanel panel = createInternalEditorPage();
        panel.loadPage(page);
        return panel;
    }

    private PageEditPanel createEditorPage(Page page)
    {
        PageEditPanel panel = new PageEditPanel(UIContext.getInstance()
                .getMainWindow(), new Rectangle(), true, true, 0);

        panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());

        panel.canHandlePageLayout(true);

        panel.setBookTemplateHandler(this);

        panel.setCommandHandler(UIContext.getInstance().getMainWindow());

        panel.addPropertyChangeListener((MainWindow) UIContext.getInstance()
                .getMainWindow());

        panel.addPropertyChangeListener(this);

        panel.addBookItemListener(this);

        view.configurePageView(panel);

        return panel;
    }

    public PageEditPanel createInternalEditorPage()
    {
        PageEditPanel panel = new PageEditPanel(UIContext.getInstance()
                .getMainWindow(), new Rectangle(), true, false, 0);

        panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());

        panel.canHandlePageLayout(false);

        return panel;
    }

    /**
     * Each panel is configured by the view before its page is loaded and adjusted afterwards. The
     * pages come from the internal book, not from getBook.
     */
    private void createAuxiliaryPanels()
    {
        //Create book start panel
        bookStartPanel = createInternalEditorPage();
        view.configureBookEnds(bookStartPanel);
        bookStartPanel.loadPage(getInternalBook().getPage(1001));
        view.adjustInternalPage(bookStartPanel);

        //Create book end panel
        bookEndPanel = createInternalEditorPage();
        view.configureBookEnds(bookEndPanel);
        bookEndPanel.loadPage(getInternalBook().getPage(1002));
        view.adjustInternalPage(bookEndPanel);

        //Create front cover reverse panel
        frontCoverReverse = createInternalEditorPage();
        view.configureCoverReverse(frontCoverReverse);
        frontCoverReverse.loadPage(getInternalBook().getPage(
                1003));
        view.adjustInternalPage(frontCoverReverse);

        //Create back cover reverse panel
        backCoverReverse = createInternalEditorPage();
        view.configureCoverReverse(backCoverReverse);
        backCoverReverse.loadPage(getInternalBook().getPage(
                1004));
        view.adjustInternalPage(backCoverReverse);
    }
    
    /**
     * Both cover panels stop handling events and drag and drop, and they get the fixed cover
     * background image.
     */
    public void handleFixedCover()
    {
    	getPage(0).disableEventHandling();
    	getPage(0).disableDnD();
    	getPage(0).setPictureBackground(ImageUtil.getFixedCoverBackground(), null);
    	
    	getPage(1000).disableEventHandling();
    	getPage(1000).disableDnD();
    	getPage(1000).setPictureBackground(ImageUtil.getFixedCoverBackground(), null);
    }

    /**
     * Detaches each panel from this editor and the window, then swaps in a new empty model. Code
     * still holding the model returned earlier by getPages keeps the old instance.
     */
    public void clearBook()
    {
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            PageEditPanel panel = (PageEditPanel) e.nextElement();
            
            panel.removeChangeListener();
            panel.removePropertyChangeListener(this);
            panel.removePropertyChangeListener(window);

            view.clearPage(panel);
            panel = null;
        }
        
        BaseDrawingPanel.clearGlobalCache();
        
        editPanels = new DefaultListModel();
        view.clearBook();
    }

    public Book getBook()
    {
        return window.getBook();
    }

    public Book getInternalBook()
    {
        return window.getInternalBook();
    }

    public int getPageCount()
    {
        return editPanels.getSize();
    }

    public DefaultListModel getPages()
    {
        return editPanels;
    }

    /**
     * Skips index 0 and the last index, so it returns only the pages between the covers; with
     * fewer than three panels the result is empty.
     */
    public Vector getRegularPages()
    {
        Vector result = new Vector();
        for (int i = 1; i < editPanels.size() - 1; i++)
        {
            result.add(editPanels.elementAt(i));
        }
        return result;
    }

    public int getCurrentPageNumber()
    {
        return currentPage;
    }

    public int getPreviousPageNumber()
    {
        return previousPage;
    }

    /**
     * Relies on the number set by showPage; before any showPage call this is the front cover.
     */
    public PageEditPanel getCurrentPage()
    {
        return getPage(getCurrentPageNumber());
    }

    public PageEditPanel getPreviousPage()
    {
        return getPage(getPreviousPageNumber());
    }

    /**
     * Any number other than 1000 is used directly as a list index, so it must be within the list's
     * range.
     */
    public PageEditPanel getPage(int pageNumber)
    {
        return pageNumber == 1000
                ? (PageEditPanel) editPanels.lastElement()
                : (PageEditPanel) editPanels.elementAt(pageNumber);
    }

    /**
     * Compares against the number stored on the panel just before the back cover, which is the
     * last regular page.
     */
    public boolean isLastPage(int pageNum)
    {
        return pageNum == ((PageEditPanel) editPanels
                .elementAt(editPanels.size() - 2)).getPage().getNumber();
    }

    /**
     * Reads the panel's stored number, not its index, and needs at least two panels in the list.
     */
    public int getLastPageNumber()
    {
        return ((PageEditPanel) editPanels.elementAt(editPanels.size() - 2))
                .getPage().getNumber();
    }

    public void showPage(int pageNumber)
    {
        previousPage = currentPage;
        currentPage = pageNumber;
        view.showPage(pageNumber);
    }

    /**
     * Scans every panel, both covers included, and stops at the first one with a layout.
     */
    public boolean bookHasLayout()
    {
        boolean result = false;
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            PageEditPanel panel = (PageEditPanel) e.nextElement();
            if (panel.pageHasLayout())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Only regular pages are checked, and here a page counts as empty when it merely lacks a
     * layout. countBookEmptyPages also requires no background and no content, so the two results
     * can differ.
     */
    public boolean bookHasEmptyPages()
    {
        boolean result = false;
        Iterator i = getRegularPages().iterator();
        while (i.hasNext())
        {
            PageEditPanel panel = (PageEditPanel) i.next();
            if (!panel.pageHasLayout())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    public int countBookEmptyPages()
    {
        int result = 0;
        Iterator i = getRegularPages().iterator();
        while (i.hasNext())
        {
            PageEditPanel panel = (PageEditPanel) i.next();
            if (!panel.pageHasLayout() && !panel.pageHasBackground()
                    && !panel.pageHasContent())
            {
                result++;
            }
        }
        return result;
    }

    public Vector getBookPictures()
    {
        return getBookPictures(false);
    }
    
    /**
     * Collects files panel by panel in list order, covers included, and does not remove
     * duplicates.
     */
    public Vector getBookPictures(boolean includeBackground)
    {
        Vector result = new Vector();
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            result.addAll(((PageEditPanel) e.nextElement())
                    .getPagePictureFiles(includeBackground));
        }
        return result;
    }

    /**
     * Gathers all unused frames only to test whether the result is empty;
     * countBookFreePictureFrames does the same gathering and returns the size.
     */
    public boolean bookHasFreePictureFrames()
    {
        Vector frames = new Vector();
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            frames.addAll(((PageEditPanel) e.nextElement())
                    .getUnusedPictureFrames());
        }
        return !frames.isEmpty();
    }

    public int countBookFreePictureFrames()
    {
        Vector frames = new Vector();
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            frames.addAll(((PageEditPanel) e.nextElement())
                    .getUnusedPictureFrames());
        }
        return frames.size();
    }

    /**
     * Every panel gets the same pictures vector, starting with the front cover and ending with the
     * back cover; what each panel takes from it is decided by autoFillPictures.
     */
    public void autoFillBook(Vector pictures, boolean preserve)
    {
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            ((PageEditPanel) e.nextElement())
                    .autoFillPictures(pictures, preserve);
        }
    }

    /**
     * Pages are returned in list order, so the back cover comes last.
     */
    public Vector extractPages()
    {
        Vector pages = new Vector();
        Enumeration e = editPanels.elements();
        PageEditPanel panel;
        while (e.hasMoreElements())
        {
            panel = (PageEditPanel) e.nextElement();
            pages.add(panel.extractPage());
        }
        return pages;
    }

    /**
     * Returns the page paired with pageNumber in a spread, or -1 when there is none. The two
     * covers pair with each other, page 1 and any number at or past getPageCount() - 2 stand
     * alone, and other pages pair an even number with the next odd one. Example with 12 panels
     * (two covers plus pages 1 to 10): 4 gives 5, 9 gives 8, and 10 gives -1 because 10 >= 12 - 2.
     */
    public int getSpreadMember(int pageNumber)
    {
        int result = -1;
        switch(pageNumber)
        {
            case 0:
                result = 1000;
                break;
                
            case 1000:
                result = 0;
                break;
                
            case 1:
                break;
                
            default:
                if(pageNumber >= getPageCount() - 2)
                {
                    break;
                }
                
                if(pageNumber % 2 == 0)
                {
                    result = pageNumber + 1;
                }
                else
                {
                    result = pageNumber - 1;
                }
                break;
        }
        return result;
    }
    
    /**
     * Returns null when the page has no spread partner.
     */
    public PageEditPanel getSpreadMember(PageEditPanel panel)
    {
        PageEditPanel result = null;
        int i = getSpreadMember(panel.getPage().getNumber());
        if(i != -1)
        {
            result = getPage(i);
        }
        return result;
    }
    
    /**
     * Sets the flag on both members only when a partner exists; a lone page is left unchanged.
     */
    public void makeSpread(int pageNumber)
    {
        int secondMember = getSpreadMember(pageNumber);
        if(secondMember != -1)
        {
            getPage(pageNumber).setSpread(true);
            getPage(secondMember).setSpread(true);
        }
    }
    
    public void breakSpread(int pageNumber)
    {
        int secondMember = getSpreadMember(pageNumber);
        if(secondMember != -1)
        {
            getPage(pageNumber).setSpread(false);
            getPage(secondMember).setSpread(false);
        }
    }
    
    public void makeSpread(PageEditPanel panel)
    {
        makeSpread(panel.getPage().getNumber());
    }
    
    public void breakSpread(PageEditPanel panel)
    {
        breakSpread(panel.getPage().getNumber());
    }

    /**
     * loadPage inserts the panel at index pageNumber. Every later regular page is then renumbered
     * to its new index, unless the new page is now the last regular one. Example with pages 1 to
     * 10: adding a page numbered 4 moves old page 4 to index 5 and renumbers it 5, and so on up to
     * old page 10, which becomes 11.
     */
    public PageEditPanel addPage(Page page)
    {
        PageEditPanel panel = loadPage(page);
        int pageNumber = page.getNumber();
        if (pageNumber != getLastPageNumber())
        {
            adjustPageNumbers(pageNumber);
        }
        return panel;
    }
    
    /**
     * Unlike addPage(Page), this re-inserts an existing panel. It hooks the listeners back on,
     * renumbers from the panel's index, and rebuilds its spread if the panel is flagged as part of
     * one. A panel whose page is null is ignored.
     */
    public void addPage(PageEditPanel panel)
    {
        Page page = panel.getPage();
        if(page != null)
        {
        	int pageNumber = page.getNumber();
	        panel.addChangeListener(this);
            panel.addPropertyChangeListener(this);
            panel.addPropertyChangeListener(window);
            panel.addBookItemListener(this);
	        if (pageNumber == 1000)
	        {
	            editPanels.addElement(panel);
	        }
	        else
	        {
	            editPanels.add(pageNumber, panel);
	            adjustPageNumbers(pageNumber);
	        }
	        if (panel.isSpread())
	        {
	            makeSpread(panel);
	        }
        }
    }
    
    public void removePage(Page page)
    {
        removePage(getPage(page.getNumber()));
    }
    
    public PageEditPanel removePage(int pageNum)
    {
        PageEditPanel panel = getPage(pageNum);
        removePage(panel);
        return panel;
    }
    
    /**
     * The spread is broken first, while numbers still match indices, because getSpreadMember works
     * on numbers. After removal, pages from the removed number onward are renumbered; at that
     * point getLastPageNumber still reads the old number. Example: removing page 4 from pages 1 to
     * 10 renumbers indices 4 to 10. Index 10 is now the back cover, so it stays 1000.
     */
    public void removePage(PageEditPanel panel)
    {
        
        if (panel.isSpread()) breakSpread(panel);
        panel.removeChangeListener();
        panel.removePropertyChangeListener(this);
        panel.removePropertyChangeListener(window);
        
        panel.removeBookItemListener(this);
        panel.setBorder(view.getDefaultBorder());
        
        editPanels.removeElement(panel);
        Page page = panel.getPage();
        if (page != null && page.getNumber() != getLastPageNumber())
        {
            adjustPageNumbers(page.getNumber(), getLastPageNumber());
        }
    }

    /**
     * Both arguments are list positions, which equal page numbers for every panel except the back
     * cover.
     */
    public void movePage(int fromIndex, int toIndex)
    {
        if (fromIndex == toIndex) return;
        
        //Save the page being moved.
        PageEditPanel page = (PageEditPanel) editPanels
                .getElementAt(fromIndex);
        
        //Break the spread of the page being moved.
        breakSpread(getPage(fromIndex));
        
        //Remove the page being moved from where it is.
        editPanels.removeElementAt(fromIndex);
        
        //Place the page in its new spot.
        editPanels.insertElementAt(page, toIndex);

        // The moved page still carries its old number at this point, since renumbering happens
        // below. The spread broken here is therefore the one found by its new index.
        breakSpread(toIndex);
        
        //Adjust page number of affected pages.
        if (fromIndex < toIndex)
        {
            // Only the positions between the two indices change order, so only that range is
            // renumbered; the lower bound is passed first because the loop counts upward.
            adjustPageNumbers(fromIndex, toIndex);
        }
        else
        {
            adjustPageNumbers(toIndex, fromIndex);
        }
    }

    /**
     * The last element always gets 1000, so a renumbering range that reaches the end keeps the
     * back cover's number.
     */
    private void adjustPageNumber(int index)
    {
        PageEditPanel panel = (PageEditPanel) editPanels.elementAt(index);
        Page page = panel.getPage();
        if (panel != editPanels.lastElement())
        {
            page.setNumber(index);
        }
        else
        {
            page.setNumber(1000);
        }
    }

    private void adjustPageNumbers(int startIndex)
    {
        adjustPageNumbers(startIndex, editPanels.getSize()-2);
        //-1 for 0-based addressing, and -1 for skipping, and addressing,
        //the back cover.
    }

    private void adjustPageNumbers(int startIndex, int endIndex)
    {
        for (int i = startIndex; i <= endIndex; i++)
        {
            adjustPageNumber(i);
        }
    }

    /**
     * Returns true when no panel reports preflight items. Otherwise the status read from the
     * report dialog after show returns decides the result.
     */
    public boolean bookPreflight(boolean isPrinting)
    {
        boolean result = true;
        Vector items = new Vector();
        String[] coloms = {"Image", "Page", "Status"};
        String msg = "Please review your document preflight results."
            + "\nAre you sure you want to print this project as is?"
            + "\nSelect \"Okay\" to continue or \"Cancel\" to go back and fix the project.";

        String title = "Document and Image Resolution Information";

        Cursor scCursor = view.getCursor();
        // The wait cursor covers the scan of all panels and is restored before any dialog appears.
        view.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        Vector v;
        Enumeration e = editPanels.elements();
        PageEditPanel panel;
        while (e.hasMoreElements())
        {
            panel = (PageEditPanel) e.nextElement();
            v = panel.pagePreflight();
            if (v != null && v.size() > 0)
            {
                items.addAll(v);
            }
        }

        view.setCursor(scCursor);

        if (items.size() > 0)
        {
            ReportDialog dialog = new ReportDialog(window, items, coloms, msg, isPrinting,
                    title);
            dialog.show();
            //Status 1 means the user chose to continue.
            result = dialog.getStarus() == 1;
        }
        else
            if (isPrinting)
            {
                // With no items, this message appears only when printing; otherwise the method
                // returns true without any dialog.
                JOptionPane.showMessageDialog(view.getParent(),
                        "No problems found in book.");
            }
        return result;
    }

    /**
     * Each panel reloads its page as a template, and the view is repainted once at the end.
     */
    public void reloadBookAsTemplate()
    {
        Enumeration e = editPanels.elements();
        while (e.hasMoreElements())
        {
            PageEditPanel panel = (PageEditPanel) e.nextElement();
            panel.reloadPageAsTemplate();
        }
        view.repaint();
    }

    /**
     * Re-fires each panel's property change as this editor's own, so its listeners receive page
     * events with this editor as the source.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        firePropertyChange(event.getPropertyName(), event.getOldValue(), event
                .getNewValue());
    }

    /**
     * Null listeners are ignored, and the support object is created on first use, so an editor
     * that never had listeners fires nothing.
     */
    public synchronized void addPropertyChangeListener(
            PropertyChangeListener listener)
    {
        if (listener == null)
        {
            return;
        }
        if (changeSupport == null)
        {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener)
    {
        if (listener == null || changeSupport == null)
        {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Events whose old and new values are non-null and equal are dropped; if either value is null,
     * the event is always passed on.
     */
    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue)
    {
        PropertyChangeSupport changeSupport = this.changeSupport;
        if (changeSupport == null)
        {
            return;
        }
        if (oldValue != null && newValue != null && oldValue.equals(newValue))
        {
            return;
        }
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void itemStateChanged(BookItemEvent event)
    {
        fireBookItemEvent(event);
    }

    public void addBookItemListener(BookItemListener l)
    {
        bookItemListeners.add(l);
    }

    public void removeBookItemListener(BookItemListener l)
    {
        bookItemListeners.remove(l);
    }

    public Vector getSelectedObjects()
    {
        return getCurrentPage().getSelectedItems();
    }

    /**
     * Forwards the event to listeners in registration order; a listener added twice is called
     * twice, since the Vector keeps duplicates.
     */
    public void fireBookItemEvent(BookItemEvent event)
    {
        if (bookItemListeners != null && !bookItemListeners.isEmpty())
        {
            Iterator i = bookItemListeners.iterator();
            while (i.hasNext())
            {
                ((BookItemListener) i.next()).itemStateChanged(event);
            }
        }
    }

    /**
     * Setting the panel back at its own index makes DefaultListModel fire contentsChanged for that
     * cell, so a list showing the pages repaints it. The panel must be in the model; otherwise
     * indexOf gives -1 and set fails.
     */
    public void stateChanged(ChangeEvent event)
    {
        PageEditPanel panel = (PageEditPanel) event.getSource();
        getPages().set(getPages().indexOf(panel), panel);
    }

    /**
     * Intermediate selection events are ignored. Only numbers up to the last regular index, or
     * 1000, are passed to showPage. A selected panel numbered beyond that, such as an internal
     * page, still fires the selection property and the item event but does not change the current
     * page.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        JList list = (JList) event.getSource();
        if (!list.getValueIsAdjusting())
        {
            PageEditPanel panel = (PageEditPanel) list.getSelectedValue();
            if (panel != null && panel.getPage() != null)
            {
                if (panel.getPage().getNumber() <= editPanels.size() - 2
                        || panel.getPage().getNumber() == 1000)
                {
                    showPage(panel.getPage().getNumber());
                }
                panel.firePropertyChange("selection", false, true);
                panel.fireBookItemEvent();
            }
        }
    }

    public BookView getView()
    {
        return view;
    }

    public void setView(BookView view)
    {
        this.view = view;
    }

    public PageEditPanel getBackCoverReverse()
    {
        return backCoverReverse;
    }

    public PageEditPanel getBookEndPanel()
    {
        return bookEndPanel;
    }

    public PageEditPanel getBookStartPanel()
    {
        return bookStartPanel;
    }

    public PageEditPanel getFrontCoverReverse()
    {
        return frontCoverReverse;
    }
    
    /**
     * The handler is created on first use and reused for later templates.
     */
    public void handleBookTemplate(BookTemplateSummary summary)
    {
        if(templateHandler == null) templateHandler = new BookTemplateHandlerImpl(this);
        templateHandler.handleBookTemplate(summary);
    }
}
