/*
 * Gives the book display and editors access to the page list, the current and previous page, a
 * page by number, the cover, spine and book start and end panels, the loaded book and the main
 * window.
 */
package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.ui.MainWindow;

import javax.swing.ListModel;

public interface PageContainer {
	
	public ListModel getPages();
	public EditorPage getCurrentPage();
	public int getCurrentPageNumber();
	
	public EditorPage getPage(int pageNum);
	public EditorPage getPreviousPage();
	public boolean isLastPage(int pageNum);
	
	public EditorPage getBookStartPanel();
	public EditorPage getBookEndPanel();
    public EditorPage getFrontCoverReverse();
    public EditorPage getBackCoverReverse();
    public EditorPage getSpine();
    
    public Book getBook();
    public boolean isBookLoaded();
	public MainWindow getWindow();
}
