package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.feedback.effcetNotifier;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.PageDrawingItemProvider;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.ui.impl.ShadowImage;
import com.bridevik.photobook.validation.BookValidator;
import com.bridevik.photobook.validation.PageValidationEvent;
import com.bridevik.photobook.validation.ValidationListener;
import com.bridevik.swing.glassPanes.TransitionHelpGlassPane;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import com.dordefen.shared.swing.SwingTools;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds one EditorPage per book page in editPanels. A panel's list index equals its page number,
 * except the back cover: it is numbered 1000 and always kept as the last element. The four
 * auxiliary panels built from the internal book are kept outside that list.
 */
public class BookEditor implements PageContainer, BookTemplateHandler, ListSelectionListener, ChangeListener, PropertyChangeListener, BookItemListener, BookItemSelectable, ValidationListener {
     
	private PropertyChangeSupport						changeSupport;
	
	protected MainWindow								window;
	private BookView									view;
	private BookValidator							validator;
	private DefaultListModel							editPanels = new DefaultListModel();
		
	private EditorPage								bookStartPanel;
	private EditorPage								bookEndPanel;
	private EditorPage								frontCoverReverse;
	private EditorPage								backCoverReverse;
	
	/**
	 * Holds a page number, 1000 for the back cover, not a list index.
	 */
	private int										currentPage;
	private int										previousPage;
	private boolean									bookLoaded = false;
	/**
	 * The book spine (page 1005); null while no book with a spine is loaded.
	 */
	private EditorPage								spine;
	private boolean									spineSelected = false;
	/**
	 * While false, page changes do not refresh the page list.
	 */
	private boolean									listeningToChanges = true;
	private BookTemplateHandlerImpl 				templateHandler;
	
	/**
	 * The list of book listeners for
	 * book items in this editor
	 */
	private Vector bookItemListeners = new Vector();
	
	/**
	 * Leaves the window, view and validator null.
	 */
	public BookEditor(){
		super();
	}
	
	public BookEditor(MainWindow window){
		super();
		this.window = window;
		init();
	}
	
	private void init() {
		this.view = new BookView(this);
		this.validator = new BookValidator(this);
		// The picture editor follows the selection on the book's pages (as it does on the layout
		// editor's page); MainWindow registers it before it makes the book editor.
		if (window.getUIContext().getPictureEditor() != null) {
			addBookItemListener(window.getUIContext().getPictureEditor());
		}
	}
	
	protected void updateCommandsOnOpen(){
		
		window.getCommandContext().getBookCloseCommand().setEnabled(true);
		window.getCommandContext().getBookSaveCommand().setEnabled(true);
		window.getCommandContext().getBookSaveAsCommand().setEnabled(true);
		window.getCommandContext().getPageSaveAsLayoutCommand().setEnabled(true);
		// Page setup, print and both exports follow the canPrint check; share follows canShare.
		window.getCommandContext().getPageSetup().setEnabled(PrivateLabelManager.canPrint());
		window.getCommandContext().getBookPrintCommand().setEnabled(PrivateLabelManager.canPrint());
		window.getCommandContext().getBookExportAsPDFCommand().setEnabled(PrivateLabelManager.canPrint());
		window.getCommandContext().getBookExportAsJPEGCommand().setEnabled(PrivateLabelManager.canPrint());
		window.getCommandContext().getBookShareCommand().setEnabled(PrivateLabelManager.canShare());
		window.getCommandContext().getValidateBookAction().setEnabled(true);
		window.getCommandContext().getBookSendToPrintCommand().setEnabled(true);
		window.getCommandContext().getBookChangeCommand().setEnabled(true);
		window.getCommandContext().getBookAutofillCommand().setEnabled(true);
		window.getCommandContext().getEnhanceAllImages().setEnabled(true);
		window.getCommandContext().getEnhanceRemoveAllImages().setEnabled(true);
		window.getCommandContext().getSpreadPageDisplay().setEnabled(true);
		window.getCommandContext().getSinglePageDisplay().setEnabled(true);
		window.getCommandContext().getTemplateApplyCommand().setEnabled(true);
		window.getCommandContext().getTemplateSaveCommand().setEnabled(true);
		window.getCommandContext().getShowBookThemeDialog().setEnabled(true);
		
		updatePageCommands();
	}
	
	public void updatePageCommands(){
		boolean canAddPage = false, canRemovePage = false, pageNotEmpty = false, canClearPage = false, canRemoveBackground = false, canAddItems = false;
		
		// With no book loaded every page command stays disabled and the current page is never
		// looked up.
		if (this.bookLoaded){ 
			int minPages = this.window.getBook().getType().getMinPages();
			int maxPages = this.window.getBook().getType().getMaxPages();
			// The first and last panels are not counted. With 12 panels and a minimum of 10,
			// removal is disabled.
			int pageCount = this.getPageCount() - 2;						// -2 excludes the first and last panels
			
			canRemovePage = pageCount != minPages;
			canAddPage = pageCount != maxPages;
			// While pages are taken out (undo of an insert) the current page may be gone for a
			// moment; the page commands then stay off until a page is current again.
			EditorPage current = this.getCurrentPage();
			if (current != null) {
				pageNotEmpty = !current.isEmpty();
				canClearPage = !current.isLayoutLocked();
				canRemoveBackground = (current.getPictureBackground() != null) && current.isBackgroundRemovable();
				canAddItems = current.isEventHandler() && !current.isLayoutLocked();
			}
		}
		window.getCommandContext().getPageDeleteCommand().setEnabled(this.bookLoaded && canRemovePage);
		window.getCommandContext().getPageInsertCommand().setEnabled(this.bookLoaded && canAddPage);
		window.getCommandContext().getPageAppendCommand().setEnabled(this.bookLoaded && canAddPage);
		window.getCommandContext().getPageClearCommand().setEnabled(this.bookLoaded && pageNotEmpty && canClearPage);
		window.getCommandContext().getPageRemoveBackgroundCommand().setEnabled(this.bookLoaded && canRemoveBackground);
		window.getCommandContext().getCaptionAddCommand().setEnabled(this.bookLoaded && canAddItems);
		window.getCommandContext().getPictureAddHorizontalCommand().setEnabled(this.bookLoaded && canAddItems);
		window.getCommandContext().getPictureAddVerticalCommand().setEnabled(this.bookLoaded && canAddItems);
	}
	
	protected void updateCommandsOnClose(){
		
		window.getCommandContext().getBookCloseCommand().setEnabled(false);
		window.getCommandContext().getBookSaveCommand().setEnabled(false);
		window.getCommandContext().getBookSaveAsCommand().setEnabled(false);
		window.getCommandContext().getPageSaveAsLayoutCommand().setEnabled(false);
		window.getCommandContext().getPageSetup().setEnabled(false);
		window.getCommandContext().getBookPrintCommand().setEnabled(false);
		window.getCommandContext().getBookExportAsPDFCommand().setEnabled(false);
		window.getCommandContext().getBookExportAsJPEGCommand().setEnabled(false);
		window.getCommandContext().getBookShareCommand().setEnabled(false);
		window.getCommandContext().getValidateBookAction().setEnabled(false);
		window.getCommandContext().getBookSendToPrintCommand().setEnabled(false);
		window.getCommandContext().getBookChangeCommand().setEnabled(false);
		window.getCommandContext().getBookAutofillCommand().setEnabled(false);
		window.getCommandContext().getEnhanceAllImages().setEnabled(false);
		window.getCommandContext().getEnhanceRemoveAllImages().setEnabled(false);
		window.getCommandContext().getSpreadPageDisplay().setEnabled(false);
		window.getCommandContext().getSinglePageDisplay().setEnabled(false);
		window.getCommandContext().getTemplateApplyCommand().setEnabled(false);
		window.getCommandContext().getTemplateSaveCommand().setEnabled(false);
		window.getCommandContext().getShowBookThemeDialog().setEnabled(false);
		
		// Page commands are disabled here only if bookLoaded is already false.
		updatePageCommands();
	}

			
	public void displayEditor() {
		this.view.displayView();		
	}
	
	public void loadBook(Book book){
		this.view.loadBookView(book);
		this.createAuxiliaryPanels();
		Vector pages = book.getPages();
		// The first and last entries are not counted as pages.
		PhotoBookApp.getLogger().info("Book has " + (pages.size() - 2) + " pages");
		Enumeration e = pages.elements();
		while (e.hasMoreElements()){
			this.loadPage((Page)e.nextElement());
		}
		if (book.getSpine() != null) {
			this.spine = this.createEditorPage(book.getSpine());
			this.spine.loadPage(book.getSpine());
		}
		// Relies on pages 0 and 1 already being loaded.
		this.handleBookTypeSpecifics();		
		// Must be set before updateCommandsOnOpen, because updatePageCommands enables page
		// commands only while bookLoaded is true.
		this.setBookLoaded(true);
		this.view.finalizeBookLoad();
		// Books load on a worker thread; command states change button models, which only the
		// Swing thread may do.
		SwingTools.safeInvokeAndWait(new Runnable() {
			public void run() {
				updateCommandsOnOpen();
			}
		});
	}
	
	public void reloadBook(Book book){
		this.view.reloadBookView(book);
		Vector pages = book.getPages();
		Enumeration e = pages.elements();
		while (e.hasMoreElements()){
			this.reloadPage((Page)e.nextElement());
		}
		
	}
	
	public void reloadInternalBook(float scaleHeight, float scaleWidth){
		// Each auxiliary panel is rescaled before its view is reconfigured.
		this.view.scaleInternalPage(this.bookStartPanel, scaleHeight, scaleWidth);
		this.view.scaleInternalPage(this.bookEndPanel, scaleHeight, scaleWidth);
		this.view.scaleInternalPage(this.frontCoverReverse, scaleHeight, scaleWidth);
		this.view.scaleInternalPage(this.backCoverReverse, scaleHeight, scaleWidth);
		
		this.view.configurePageView(bookStartPanel);
		this.view.configurePageView(bookEndPanel);
		this.view.configurePageView(frontCoverReverse);
		this.view.configurePageView(backCoverReverse);
	}
	
	public EditorPage loadPage(Page page){
		
		return this.loadPage(page, true);
	}
	
	public EditorPage loadPage(Page page, boolean add){
		
		PhotoBookApp.getLogger().info("Loading page " + page.getNumber());
		EditorPage panel = this.createEditorPage(page);
		panel.loadPage(page);
		panel.addChangeListener(this);
		panel.addValidationListener(this);
		if (add){
			int pageNum = page.getNumber();
			// The back cover (1000) is appended. Other pages are inserted at their own number, so
			// pages must arrive in ascending order; inserting at an index beyond the current size
			// throws ArrayIndexOutOfBoundsException.
			if (pageNum != 1000) {
				this.editPanels.add(page.getNumber(), panel);
			} else {
				this.editPanels.addElement(panel);
			}
			// After a full load, the current page is the last page loaded.
			this.currentPage = pageNum;
		}
		
		PhotoBookApp.getLogger().info("Finished loading page " + page.getNumber());
		return panel;
	}
	
	public EditorPage reloadPage(Page page){
		EditorPage panel = this.getPage(page.getNumber());
		panel.clear(false);
		// Sized before loading, as a new page is: the background takes the page's (new) size.
		view.configurePageView(panel);
		panel.loadPage(page);
		return panel;
	}
	
	public EditorPage loadInternalPage(Page page){
		EditorPage panel = this.createInternalEditorPage();
		panel.loadPage(page);				
		return panel;
	}
	
	protected EditorPage makeEditorPage(Page page) {
		return new EditorPage(window.getWindow(), new Rectangle(), true, true, 0, this.window);
	}

	private EditorPage createEditorPage(Page page){
		EditorPage panel = this.makeEditorPage(page);
		panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());
		panel.canHandlePageLayout(true);
		panel.setBookTemplateHandler(this);
		panel.setCommandHandler(this.window);
		panel.addPropertyChangeListener(this.window);
		panel.addPropertyChangeListener(this);
		panel.addBookItemListener(this);
		view.configurePageView(panel);
		return panel;
	}

	public EditorPage createInternalEditorPage(){
		EditorPage panel = new EditorPage(window.getWindow(), new Rectangle(), true, false, 0, this.window);
		panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());
		panel.canHandlePageLayout(false);
		panel.setOpaque(false);
		return panel;
	}
	
	
	/**
	 * Creates auxiliary pages for editor
	 * spread page handling.
	 * 
	 */
	private void createAuxiliaryPanels(){
		Page page = null;
		
		this.bookStartPanel = this.createInternalEditorPage();
		this.view.configureBookEnds(this.bookStartPanel);
		page = this.getInternalBook().getPage(1001);
		this.bookStartPanel.loadPage(page);
		this.view.scaleInternalPage(bookStartPanel);
		
		this.bookEndPanel = this.createInternalEditorPage();
		this.view.configureBookEnds(this.bookEndPanel);
		page = this.getInternalBook().getPage(1002);
		this.bookEndPanel.loadPage(page);
		this.view.scaleInternalPage(bookEndPanel);
		
		this.frontCoverReverse = this.createInternalEditorPage();
		this.view.configureCoverReverse(this.frontCoverReverse);
		page = this.getInternalBook().getPage(1003);
		this.frontCoverReverse.loadPage(page);
		this.view.scaleInternalPage(frontCoverReverse);

		
		
		this.backCoverReverse = this.createInternalEditorPage();
		this.view.configureCoverReverse(this.backCoverReverse);
		page = this.getInternalBook().getPage(1004);
		this.backCoverReverse.loadPage(page);
		this.view.scaleInternalPage(backCoverReverse);
		
		
	}
	
	private void handleBookTypeSpecifics(){
		// Handle linking shadow and picture for 
		// see-through book covers
		if (this.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
			// With cover type 2, the first picture of page 0 must be a ShadowImage and the first
			// picture of page 1 a PictureImage, or these casts fail.
			ShadowImage shadow = (ShadowImage) this.getPage(0).getPictures().elementAt(0);
			PictureImage master = this.getPage(1).getPictures().elementAt(0);
			shadow.setMaster(master);
			shadow.setAsSeeThrough();
			// Old and new values differ, so the event is not suppressed as unchanged.
			master.firePropertyChange("shadow", 0, 1);
		}
	}
	
	public void validateBook() {
		this.validator.validate(this.editPanels.elements());
		PhotoBookApp.getLogger().info("Book loading validation results:\n\n" + this.validator.getTextReport());
		if (this.getBook().isValidateOnLoad() && !this.validator.isBookValid()){
			this.validator.showReport();
		}
		this.validator.showMonitor();
		// Only from here on does validationRequired react to page events.
		this.validator.setLoadValidationComplete(true);
	}
	
	public void revalidateBook(){
		this.validator.revalidate(this.editPanels.elements());
	}
	
	public void bookClosed(){
		this.updateCommandsOnClose();
	}
	
	public void clearBook(){
		Enumeration e = this.editPanels.elements();
		while (e.hasMoreElements()){
			EditorPage panel = (EditorPage) e.nextElement();
			// Listeners are detached so old panels stop notifying this editor and the window.
			panel.removeChangeListener(this);
			panel.removeValidationListener();
			panel.removePropertyChangeListener(this);
			panel.removePropertyChangeListener(this.window);
			view.clearPage(panel);
			panel = null;
		}
		BaseDrawingPanel.clearGlobalCache();
		// A new model replaces the old one rather than clearing it.
		this.editPanels = new DefaultListModel();
		this.spine = null;
		this.spineSelected = false;
		this.setBookLoaded(false);
		this.view.clearBook();
		this.validator.reset();
	}
	
	public Book getBook(){
		return this.window.getBook();
	}
	
	public Book getInternalBook(){
		return this.window.getInternalBook();
	}
	
	public int getPageCount(){
		return this.editPanels.getSize();
	}
	
	public DefaultListModel getPages(){
		return this.editPanels;
	}
	
	public Vector<EditorPage> getPagesAsVector(){
		Vector<EditorPage> result = new Vector<EditorPage>();
		for(int i = 0; i < this.editPanels.size(); ++i){
			result.add((EditorPage)this.editPanels.elementAt(i));
		}
		return result;
	}

	public int getRegularPageCount(){
		return this.editPanels.size() - 2;
	}

	public Vector<EditorPage> getRegularPages(){
		Vector<EditorPage> result = new Vector<EditorPage>();
		
		// Indices 1 to size-2. With 10 panels this returns panels 1..8.
		for(int i = 1; i < this.editPanels.size()-1; ++i){		// add things in between the first and last pages
			result.add((EditorPage)this.editPanels.elementAt(i));
		}
		
		return result;
	}
	
	public int getCurrentPageNumber(){
		return this.currentPage;
	}
	
	public int getPreviousPageNumber(){
		return this.previousPage;
	}
	
	public EditorPage getCurrentPage(){
		return this.getPage(this.getCurrentPageNumber());
	}
	
	public EditorPage getPreviousPage(){
		EditorPage result = null;
		if ((this.previousPage <= this.getLastPageNumber()) ||			// previous page must still exist
			(this.previousPage == 1000)) {								// back cover is an exception since its page number in the book is 1000
			
			result = this.getPage(this.getPreviousPageNumber());
		}
		return result;
	}
	
	public EditorPage getPage(int pageNumber){
		// Page number 1000 resolves to the last element. Any other number is used directly as the
		// list index, so numbers and indices must stay in step. A page not made yet (while a book
		// loads) gives null.
		if (pageNumber == 1000) {
			return this.editPanels.isEmpty() ? null : (EditorPage)this.editPanels.lastElement();
		}
		return (pageNumber >= 0 && pageNumber < this.editPanels.size()) ? (EditorPage)this.editPanels.elementAt(pageNumber) : null;
	}
	
	public boolean isLastPage(int pageNum){
		return pageNum == ((EditorPage)this.editPanels.elementAt(this.editPanels.size()-2)).getPage().getNumber();
	}
	
	public int getLastPageNumber(){
		return ((EditorPage)this.editPanels.elementAt(this.editPanels.size()-2)).getPage().getNumber();
	}
		
	public boolean isNumberOfPagesValid(){
		// Counts all panels, first and last included.
		return this.getPageCount() % 2 == 0;
	}	
		
	public void showPage(int pageNumber){
		this.previousPage = this.currentPage;
		this.currentPage = pageNumber;
				
		this.view.showPage(pageNumber);
		this.getPage(pageNumber).requestFocus();
		this.updatePageCommands();
	}
	

	
	public boolean bookHasLayout(){
		boolean result = false;
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			EditorPage panel = (EditorPage)e.nextElement();
			if (panel.pageHasLayout()){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public boolean bookHasEmptyPages(){
		boolean result = false;
		
		Iterator i = this.getRegularPages().iterator();
		
		while (i.hasNext()){
			EditorPage panel = (EditorPage)i.next();
			if (!panel.pageHasLayout()){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public int countBookEmptyPages(){
		int result = 0;
		
		Iterator i = this.getRegularPages().iterator();
		
		while (i.hasNext()){
			EditorPage panel = (EditorPage)i.next();
			// Needs no layout, no background and no content. bookHasEmptyPages only checks layout,
			// so it can report true while this count is 0.
			if ((!panel.pageHasLayout()) && (!panel.pageHasBackground()) && (!panel.pageHasContent())){
				++result;
			}
		}
		
		return result;
	}
	
	public List getBookImages(){
		Vector result = new Vector();
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			result.addAll(((EditorPage)e.nextElement()).getPageImages());
		}
		
		return result;
	}
	
	public Vector getBookPictures(){
		return this.getBookPictures(false);
	}
	
	public Vector getBookPictures(boolean includeBackground) {
		Vector result = new Vector();
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			result.addAll(((EditorPage)e.nextElement()).getPagePictureFiles(includeBackground));
		}
		
		return result;
	}
	
	

	
	public Vector<File> getEditablePictureFiles() {
		Vector<File> result = new Vector();
		
		Vector<PictureImage> pics = new Vector();
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			pics.addAll(((EditorPage)e.nextElement()).getEditablePictures());
		}
		
		for (PictureImage pic : pics) {
			result.add(pic.getImagePath());
		}
		
		
		return result;
	}
	
	/**
	 * Unlike countBookFreePictureFrames, type 2 pages are included here.
	 */
	public boolean bookHasFreePictureFrames(){
		Vector frames = new Vector();
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			frames.addAll(((EditorPage)e.nextElement()).getUnusedPictureFrames());
		}
	
		return !frames.isEmpty();
	}
	
	public int countBookFreePictureFrames(){
		Vector frames = new Vector();
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			EditorPage editorPanel = (EditorPage)e.nextElement();
			if ((editorPanel.getPage().getType() == Page.FRONT_COVER)  && (this.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT)) {
				continue;		// pages of type 2 take no pictures with cover type 2
			}
			frames.addAll(editorPanel.getUnusedPictureFrames());
		}
	
		return frames.size();		
	}
	
	public HashMap autoFillBook(Vector pics, boolean preserve) {
		HashMap result = new HashMap();
		
		// Copied so that consuming pictures below leaves the caller's vector whole;
		// checkForSpecialCases still needs the full set.
		Vector allPictures = new Vector(pics);
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements() && (allPictures.size() != 0)) {
			EditorPage editorPanel = (EditorPage)e.nextElement();
			if ((editorPanel.getPage().getType() == Page.FRONT_COVER)  && (this.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT)) {
				continue;		// pages of type 2 take no pictures with cover type 2
			}
			// With preserve only empty frames are counted, keeping pictures already placed;
			// otherwise every frame on the page is refilled.
			int count = (preserve) ? editorPanel.getUnusedPictureFrames().size() : editorPanel.getPictures().size();	// picture frames in page 
			if (count == 0) {
				continue;
			}
			else if (count > allPictures.size()) {
				count = allPictures.size();		// use up any remaining pictures
			}
			
			// The subList is a view of allPictures, so clearing it removes these pictures and the
			// next page starts with the ones still unused.
			List pictures = allPictures.subList(0, count);
			result.putAll(editorPanel.autoFillPictures(pictures, preserve));
			pictures.clear();
			
		}
		
		this.checkForSpecialCases(pics);
		return result;
	}
	
	/**
	 * Checks for special page filling cases
	 * and handles accordingly
	 * 
	 * @param pics
	 */
	private void checkForSpecialCases(Vector pics) {
		if (this.window.getBook().getBackCover().getAutoFillType() == 1) {
			// The element at size-1 is the back cover; it receives the full original picture list.
			this.autoFillByTimeSummary((EditorPage)this.editPanels.getElementAt(this.editPanels.size()-1), pics);
		}
	}
	

	
	private void autoFillByTimeSummary(EditorPage page, Vector pictures) {
		TreeMap<Date,Vector<File>> days = new TreeMap(); // {date of picture} -> {list of pictures taken on the date}
		File pic = null;
		Date date = null;
		Date pictureDate= null;
		Iterator i = pictures.iterator();
		while( i.hasNext() ) {
			pic = (File)i.next();
			pictureDate = ImageMetadata.getBestDate(pic);
			
			// Drops the time of day, so all pictures from one calendar day share a key; the
			// TreeMap keeps the days in ascending order.
			date = new Date(pictureDate.getYear(), pictureDate.getMonth(), pictureDate.getDate());
			if( days.get(date) == null ) {
				days.put(date, new Vector<File>());
			}
			days.get(date).add(pic);
		}
		
		Vector<PictureImage> framesToFill = page.getEditablePictures();
		Vector<File> selectedPictures = new Vector();
		
		// select pictures to use
		Vector<File> dayPictures = null;
		Iterator i1 = days.keySet().iterator();
		boolean firstPass = true;
		int available = new HashSet(pictures).size();
		// The first pass takes only pictures whose orientation matches the frame, using the next
		// day in date order for each frame. Later passes take any picture not yet chosen. Every
		// qualifying picture of that day is added, so the selection can exceed the frame count.
		while( selectedPictures.size() < framesToFill.size() && selectedPictures.size() < available ) {
			for( PictureImage frame : framesToFill ) {
				if( !i1.hasNext() ) {
					// When the days run out, iteration restarts from the earliest day, and this
					// frame gets no day in this pass.
					i1 = days.keySet().iterator();
					continue;
				}
				
				dayPictures = days.get((Date)i1.next());
				if (dayPictures != null ) {
					Iterator files = dayPictures.iterator();
					while( files.hasNext() ) {
						File file = (File)files.next();
						if( firstPass ) {
							if( LayoutHelper.determineOrientation(frame) == LayoutHelper.determineOrientation(file) && !selectedPictures.contains(file) ) {
								selectedPictures.add(file);
							}
						} else {
							if( !selectedPictures.contains(file) ) {
								selectedPictures.add(file);
							}
						}
					}
				}
			}
			firstPass = false;
		}
		
		// The final order comes from this comparator, not from the day order used to choose the
		// pictures.
		Collections.sort(selectedPictures, ImageUtils.getComparator(0));
		
		page.autoFillPictures(selectedPictures, false, false);	
	}
	
	public Vector extractPages(){
		Vector pages = new Vector();
		
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			EditorPage panel = (EditorPage)e.nextElement();
			pages.add(panel.extractPage());
		}
		
		return pages;		
	}
	
	public Page extractSpine(){
		return (this.spine != null) ? this.spine.extractPage() : null;
	}
	
	public int getSpreadMember(int pageNumber){
		int result = -1;
		
		switch(pageNumber){
			case 1000:
				// The back cover pairs with panel 0, and panel 1 always stands alone.
				result = 0;
				break;
			case 0:
				result = 1000;
				break;
			case 1:
				result = -1;
				break;
			default:
				// The last regular page has no partner. With 10 panels, page 8 and above return
				// -1.
				if (pageNumber >= this.getPageCount()-2) {			// -2 excludes the first and last panels
					result = -1;
				} else {
					// Even pages pair with the next odd page, e.g. 2-3 and 4-5, so page 4 returns
					// 5 and page 5 returns 4.
					result = (pageNumber % 2 == 0) ? pageNumber + 1 : pageNumber - 1; 
				}
		}
		
		return result;
	}
	
	public EditorPage getSpreadMember(EditorPage panel){
		EditorPage result = null;
		
		int i = this.getSpreadMember(panel.getPage().getNumber());
		if (i != -1){
			result = this.getPage(i);
		}
		
		return result;
	}
	
	public void makeSpread(int pageNumber){
		int secondMember = this.getSpreadMember(pageNumber);
		if (secondMember != -1){
			this.getPage(pageNumber).setSpread(true);
			this.getPage(secondMember).setSpread(true);
		}
	}
	
	public void breakSpread(int pageNumber){
		int secondMember = this.getSpreadMember(pageNumber);
		if (secondMember != -1){
			this.getPage(pageNumber).setSpread(false);
			this.getPage(secondMember).setSpread(false);
		}
	}
	
	public void makeSpread(EditorPage panel){
		this.makeSpread(panel.getPage().getNumber());
	}
	
	public void breakSpread(EditorPage panel){
		this.breakSpread(panel.getPage().getNumber());
	}
		
	public EditorPage addPage(Page page){
		EditorPage panel = this.loadPage(page);		
		int pageNumber = page.getNumber();
					
		if (pageNumber != this.getLastPageNumber()) {
			// Later panels moved up one index, so their numbers are rewritten from the insertion
			// point to size-2, leaving the back cover out.
			adjustPageNumbers(pageNumber);
		}

		this.validationRequired(new PageValidationEvent(panel, 0));
		this.updatePageCommands();
		return panel;
	}
	
	
	public void addPage(EditorPage panel){
		Page page = panel.getPage();
		if (page != null) {
			int pageNumber = page.getNumber();
			panel.addChangeListener(this);
			panel.addValidationListener(this);
			panel.addPropertyChangeListener(this);
			panel.addPropertyChangeListener(this.window);
			panel.addBookItemListener(this);
			
			if (pageNumber == 1000) {		// back cover
				this.editPanels.addElement(panel);
			} else {
				editPanels.add(pageNumber, panel);
				adjustPageNumbers(pageNumber);
			}
			
			
			if (panel.isSpread()){
				this.makeSpread(panel);
			}
			
			this.validationRequired(new PageValidationEvent(panel, 0));
			this.updatePageCommands();
		}
	}
	
	public void removePage(Page page){
		this.removePage(this.getPage(page.getNumber()));
	}
	
	public EditorPage removePage(int pageNum){
		EditorPage panel = this.getPage(pageNum);
		this.removePage(panel);
		return panel;
	}
	
	public void removePage(EditorPage panel){
		// Breaking the spread first keeps the partner page from staying marked as spread.
		if (panel.isSpread()){
			this.breakSpread(panel);
		}
		
		panel.removeChangeListener(this);
		panel.removeValidationListener();
		panel.removePropertyChangeListener(this);
		panel.removePropertyChangeListener(this.window);
		panel.removeBookItemListener(this);
		panel.setBorder(this.view.getDefaultBorder());
		this.editPanels.removeElement(panel);
		
		Page page = panel.getPage();
		// When the removed page was the last regular page, nothing after it needs renumbering.
		if (page != null && page.getNumber() != this.getLastPageNumber() ){
			// getLastPageNumber still reads the old number of the panel now at size-2, one above
			// its index. Example: removing page 3 from 11 panels renumbers indices 3..9, and index
			// 9 is the back cover, which adjustPageNumber keeps at 1000.
			adjustPageNumbers(page.getNumber(), getLastPageNumber());
		}
				
		this.validationRequired(new PageValidationEvent(panel, 2));
		this.updatePageCommands();
	}
	
	public void movePage(int fromIndex, int toIndex){
		if (fromIndex == toIndex){
			return;
		}
		
		EditorPage page = (EditorPage)this.editPanels.getElementAt(fromIndex);
		// Spreads are broken at both the old and new positions, since the moved page and its
		// former neighbours change pairs.
		this.breakSpread(this.getPage(fromIndex));
		this.editPanels.removeElementAt(fromIndex);
		this.editPanels.insertElementAt(page, toIndex);
		this.breakSpread(toIndex);
		
		// Only the range between the two positions changed order, so only those panels are
		// renumbered.
		if (fromIndex < toIndex){
			adjustPageNumbers(fromIndex, toIndex);
		} else {
			adjustPageNumbers(toIndex, fromIndex);
		}
	}
	
	/**
	 * Moves the spread that starts at fromIndex (two pages) so that it starts at toIndex. When
	 * moving forward the spread lands after the spread that stood at toIndex.
	 */
	public void moveSpread(int fromIndex, int toIndex){
		if (fromIndex == toIndex){
			return;
		}
		EditorPage left = (EditorPage)this.editPanels.getElementAt(fromIndex);
		EditorPage right = (EditorPage)this.editPanels.getElementAt(fromIndex + 1);
		this.editPanels.removeElement(left);
		this.editPanels.removeElement(right);
		this.editPanels.insertElementAt(left, toIndex);
		this.editPanels.insertElementAt(right, toIndex + 1);
		adjustPageNumbers(Math.min(fromIndex, toIndex), Math.max(fromIndex, toIndex) + 1);
	}
	
	public void replacePage(Page page){
		// add=false keeps the new panel out of the list and leaves currentPage unchanged; set then
		// replaces the old panel at its index.
		EditorPage newPage = this.loadPage(page, false);
		
		int idx = this.indexOf(page);
		
		this.editPanels.set(idx, newPage);
		
	}
	
	private int indexOf(Page page){
		// The back cover maps to the last index; every other page maps to its number.
		return page.getNumber() == 1000 ? this.editPanels.indexOf(editPanels.lastElement()) : page.getNumber();
	}
	
	private void adjustPageNumber(int index) {
		EditorPage panel = (EditorPage)this.editPanels.elementAt(index);
		Page page = panel.getPage();
		// The last element always keeps 1000, so the back cover never takes its index as its
		// number.
		if (panel != this.editPanels.lastElement()){
			page.setNumber(index);
		}
		else {
			page.setNumber(1000);
		}		
	}

	private void adjustPageNumbers(int startIndex) {
		this.adjustPageNumbers(startIndex, this.editPanels.getSize() - 2);		// stops before the last panel
	}
	
	private void adjustPageNumbers(int startIndex, int endIndex) {
		for (int i = startIndex; i <= endIndex; ++i) {
			this.adjustPageNumber(i);
		}
	}
	
	public void reloadBookAsTemplate(){
		Enumeration e = this.editPanels.elements();
		
		while (e.hasMoreElements()){
			EditorPage panel = (EditorPage)e.nextElement();
			panel.reloadPageAsTemplate();
		}
	
		this.view.repaint();
	}

	
	/************************ Start Property Change Support ************************/
	
	/**
	 * passthrough for pageitem events
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Re-fires page item events with this editor as the source.
		this.firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
	}
	/**
	 * Adds the specified <code>PropertyChangeListener</code> to the list of
	 * listeners who will be notified of property changes.
	 * 
	 * @param listener
	 *            the property change listener to add.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		// Created on first registration; null listeners are ignored.
		if (this.changeSupport == null) {
			this.changeSupport = new PropertyChangeSupport(this);
		}
		this.changeSupport.addPropertyChangeListener(listener);
	}
	/**
	 * Removes the specified <code>PropertyChangeListener</code> from the list
	 * of listeners who will be notified of property changes.
	 * 
	 * @param listener
	 *            the propety change listener to remove.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null && this.changeSupport != null) {
			this.changeSupport.removePropertyChangeListener(listener);
		}
	}
	/**
	 * Fires a property change event for the specified property. If no
	 * listener has been added then no property change event is fired.
	 * 
	 * @param propertyName
	 *            the name of the changed property.
	 * @param oldValue
	 *            the property's previous value.
	 * @param newValue
	 *            the property's new value.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeSupport changeSupport = this.changeSupport;
		if (changeSupport != null) {
			// Don't fire an event if the old is the same as the new
			if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
				return;
			}
			changeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}	

	/************************ End Property Change Support ************************/
	
	
	/**
	 * Item state changed event 
	 * for this BookEditor
	 * generated by page book 
	 * item selections to pass up
	 * to parent window handler of this
	 * BookEditor instance 
	 */
	public void itemStateChanged(BookItemEvent event) {
		this.updatePageCommands();
		this.fireBookItemEvent(event);
	}	

	/************************ Start BookItemListener Support ************************/
	/**
	 * Adds the specified <code>BookItemListener</code> to the list of
	 * listeners who will be notified of book item events.
	 * 
	 * @param listener
	 *            the book item change listener to add.
	 */
	public synchronized void addBookItemListener(BookItemListener listener) {
		if (listener != null) {
			this.bookItemListeners.add(listener);
		}
	}
	/**
	 * Removes the specified <code>BookItemListener</code> from the list
	 * of listeners who will be notified of book item events.
	 * 
	 * @param listener
	 *            the book item listener to remove.
	 */
	public synchronized void removeBookItemListener(BookItemListener listener) {
		if (listener != null) {
			this.bookItemListeners.remove(listener);
		}
	}
	/**
	 * implementation of BookItemSelectable
	 * interface to allow our Book Items 
	 * listeners to access information from
	 * the selected BookItem that originates
	 * the BookItem event
	 */	
	public Vector getSelectedObjects(){
		return this.getCurrentPage().getSelectedItems();
	}
	/**
	 * Dispatches the book item event to all
	 * of the BookItemListeners of this book editor
	 * @param event
	 *            the book item event to dispatch.
	 */
	public void fireBookItemEvent(BookItemEvent event) {
		if (this.bookItemListeners == null || this.bookItemListeners.isEmpty()) {
			return;
		}
		Iterator i = this.bookItemListeners.iterator();
		while (i.hasNext()) {
			((BookItemListener) i.next()).itemStateChanged(event);
		}
	}
	/************************ End BookItemListener Support ************************/
	
	
	
	
	/************************ Start ChangeListener / ListSelectionListener support *********************/
	
	public void stateChanged(ChangeEvent event){
		if (!this.listeningToChanges) {
			return;
		}
		final EditorPage panel = (EditorPage)event.getSource();
		// Setting the same panel at its own index makes the list model fire contentsChanged, so
		// its cell is repainted. Pages also change on worker threads (loading, autofill), and the
		// list and its listeners are Swing's, so the refresh runs on the Swing thread.
		Runnable refresh = new Runnable() {
			public void run() {
				int index = getPages().indexOf(panel);
				if (index >= 0) {
					getPages().set(index, panel);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			refresh.run();
		} else {
			SwingUtilities.invokeLater(refresh);
		}
	}
	
	/**
	 * The page-turn transition flies the page from its cell in the page list to the view, so both
	 * must be on screen and the view must have room for the page (a hosted editor that is not
	 * laid out yet, e.g. while the Fast Track wizard still fills the book, has none).
	 */
	private boolean isTransitionPossible(JList list, int item) {
		Rectangle end = this.view.getVisiblePageBounds();
		return this.view.isShowing() && list.isShowing() && window.GetFrame() != null
				&& list.getCellBounds(item, item) != null
				&& end != null && end.width > 0 && end.height > 0;
	}

	public void valueChanged(ListSelectionEvent event) {
		JList list = (JList)event.getSource();
		
		// Intermediate selection changes during a drag are ignored.
		if (!list.getValueIsAdjusting()){
			EditorPage panel = (EditorPage)list.getSelectedValue();
			
			if ((panel == null) || (panel.getPage() == null)){
				return;
			}
			if (this.spineSelected && this.spine != null){
				this.view.switchViewType(BookView.SPINE_VIEW);
				this.spine.firePropertyChange("selection", false, true);
				this.spine.fireBookItemEvent();
				return;
			}
			if ((panel.getPage().getNumber() <= this.editPanels.size()-2) || (panel.getPage().getNumber() == 1000)){		// only pages that still exist in the book, or the back cover

				int item = list.getSelectedIndex();
				int spreadmember = this.getSpreadMember(panel.getPage().getNumber());
				
				// The transition plays only when neither the selected page nor its spread partner
				// is the one currently shown.
				if ((panel.getPage().getNumber() != currentPage) && (spreadmember != currentPage) && isTransitionPossible(list, item)){
					
						Rectangle start = list.getCellBounds(item, item);
						
						Rectangle  end = this.view.getVisiblePageBounds();
						// Shifts the target back by the shadow size.
						end.translate(-this.view.getShadowSize(), -this.view.getShadowSize());
						
						BufferedImage image = panel.getAsBufferedImage(end.getSize());
						
						// In view type 0, or when the page has no partner inside the book, the
						// target is half the visible width. Page 0 goes to the right half.
						if ((view.getViewType() == BookView.SINGLE_PAGE_VIEW) || (spreadmember <= 0) || (spreadmember == 1000)){
							end.width  = end.width / 2;
							end.x =  (panel.getPage().getNumber() == 0) ? end.x + end.width : end.x;  // page 0 is drawn on the right side
						}
						else {
							start.add(list.getCellBounds(spreadmember, spreadmember));								
							
							BufferedImage image2 = ((EditorPage) list.getModel().getElementAt(this.getSpreadMember(item))).getAsBufferedImage(end.getSize());
							
							BufferedImage bi = new BufferedImage(end.width, end.height, BufferedImage.TYPE_INT_RGB);
							Graphics2D big = bi.createGraphics();				
							// The lower-numbered page of the pair is drawn in the left half and
							// the higher one in the right half.
							big.drawImage(spreadmember > item ? image : image2, 0, 0, end.width/2, end.height, null);
							big.drawImage(spreadmember < item ? image : image2, end.width/2, 0, end.width/2, end.height, null);
							
							image = bi;
														
						}
						
						start = SwingUtilities.convertRectangle(list, start, window);
						end = SwingUtilities.convertRectangle(view, end, window);
						// Shrinks the target by 3 pixels on each side.
						end.grow(-3, -3);
						
						TransitionHelpGlassPane.factoryMethod(window.GetFrame(), start, end, image, new effcetNotifier(){
							public void visualeFeedbackCompleted() {
								// The page switch waits until the transition animation has
								// completed; a later selection made meanwhile wins.
								if (list.getSelectedValue() == panel) {
									showPage(panel.getPage().getNumber());
								}								
							}				
						});
					        
						
					
				}				
				else {
					// selected page is already shown, no transition needed
					showPage(panel.getPage().getNumber());
				}
			}
			
			// Selection events fire even when the selected page was not shown.
			panel.firePropertyChange("selection", false, true);
			panel.fireBookItemEvent();
			
		}
	}
	
	

	
	
	/********************** End ChangeListener / ListSelectionListener support ****************************/
	

	
	
	/***************** Start ValidationListener support ***********************/
	
	public void validationRequired(PageValidationEvent event){
		
		// Page events are ignored until validateBook has finished the load-time validation.
		if (this.validator.isLoadValidationComplete()){
			EditorPage panel = (EditorPage) event.getSource();
			
			if (this.validator != null){
				switch(event.operation){
					// Operation 1 revalidates only the page that raised the event. All other
					// operations, including the 0 sent by addPage and the 2 sent by removePage,
					// revalidate the whole book.
					case 1:
						this.validator.revalidate(panel);
						break;
					default: this.validator.revalidate(this.editPanels.elements());
				}
			}
		}
	}
	
	
	/******************* End ValidationListener support ***********************/
	
	
	
	public BookView getView() {
		return this.view;
	}
	
	public void setView(BookView view) {
		this.view = view;
	}
	
	/**
	 * Returns back cover reverse book page
	 * panel
	 *
	 */
	public EditorPage getBackCoverReverse() {
		return backCoverReverse;
	}

	/**
	 * Returns book end page
	 * panel
	 *
	 */	
	public EditorPage getBookEndPanel() {
		return bookEndPanel;
	}

	/**
	 * Returns book start page
	 * panel
	 *
	 */	
	public EditorPage getBookStartPanel() {
		return bookStartPanel;
	}

	/**
	 * Returns front cover reverse
	 * book page panel
	 *
	 */
	public EditorPage getFrontCoverReverse() {
		return frontCoverReverse;
	}
	
	public void handleBookTemplate(BookTemplateSummary summary) {
		// Created on first use and reused for later templates.
		if (templateHandler == null) {
			templateHandler = new BookTemplateHandlerImpl(this);
		}
		
		templateHandler.handleBookTemplate(summary);
	}
		
	public EditorPage getSpine() {
		return spine;
	}

	public boolean isSpineSelected() {
		return spineSelected;
	}

	public void setSpineSelected(boolean spineSelected) {
		this.spineSelected = spineSelected;
	}

	public void setListeningToChanges(boolean listeningToChanges) {
		this.listeningToChanges = listeningToChanges;
	}

	public MainWindow getWindow() {
		return window;
	}

	/**
	 * The numbers of the pages printed on transparent material: the pages of type 2 of a book
	 * with a see-through cover (cover type 2), separated by blanks.
	 */
	public String getTransparencyPagesList() {
		StringBuffer result = new StringBuffer();
		if (this.getBook().getType().getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT) {
			Enumeration e = this.editPanels.elements();
			while (e.hasMoreElements()){
				Page page = ((EditorPage)e.nextElement()).getPage();
				if (page.getType() == Page.FRONT_COVER) {
					result.append(page.getNumber()).append(' ');
				}
			}
		}
		return result.toString();
	}

	/**
	 * The book's type, cover and page count as the XML elements of an order's job info.
	 */
	public String getBookInfoAsXML() {
		Book book = this.getBook();
		return "<kodak:BookInfo>"
				+ "<kodak:BookType>" + org.apache.commons.lang.StringEscapeUtils.escapeXml(book.getType().getDescription()) + "</kodak:BookType>"
				+ "<kodak:CoverType>" + book.getType().getCoverType().getType() + "</kodak:CoverType>"
				+ "<kodak:PageCount>" + this.getRegularPageCount() + "</kodak:PageCount>"
				+ "</kodak:BookInfo>";
	}

	public boolean isBookLoaded() {
		return bookLoaded;
	}

	public void setBookLoaded(boolean bookLoaded) {
		this.bookLoaded = bookLoaded;
	}

	/**
	 * @return	the validator associated with the editor
	 */
	public BookValidator getValidator() {
		return this.validator;
	}
	

}
