/*
 * Applies a stored book template to the editor's pages. The template is fetched by summary, using
 * the book type's scale when the type is not 0. If the book has more regular pages than the
 * template, random copies of template pages are appended until the counts match. Then either the
 * template pages are loaded straight onto the pages, or, when any panel already has a layout,
 * every page is cleared and reloaded while reusing the book's existing pictures. Cover pages are
 * taken out of the template first and applied only when the cover type is not fixed.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.util.Debug;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;

import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Random;
import java.util.Vector;

public class BookTemplateHandlerImpl
{

    private BookEditor editor;

    public BookTemplateHandlerImpl(BookEditor editor)
    {
        this.editor = editor;
    }

    public void handleBookTemplate(BookTemplateSummary summary)
    {
        BookTemplateDAO dao = new BookTemplateDAO();
        BookTemplate template = null;
        
        BookType bookType = editor.getBook().getType();
        
        //Fetch template of the appropriate type.
        if(bookType.getType() != 0)
        {
            template = dao.retrieveTemplate(summary, bookType.getScale());
        }
        else    //If not a standard book type.
        {
            template = dao.retrieveTemplate(summary);
        }
        
        if (template != null)
        {
            applyTemplate(template);
        }
    }

    /**
     * Example: a book with 24 regular pages and a template with 20 gives a diff of 4. A smaller
     * book gives a diff of 0 or less, and the template's extra pages are simply never loaded.
     */
    private void applyTemplate(BookTemplate template)
    {
    	//Diff is the number of pages beyond the template's size
    	//the book is.
        int diff = editor.getRegularPages().size()
                - template.getBook().getRegularPages().size();
        Debug.debug("00000000 Page diff: " + diff);
        if (diff > 0)
        {
            expandTemplate(template, diff);
        }
        
        if (!editor.bookHasLayout())
        {
            applyTemplateToNewBook(template);
        }
        else
        {
            applyTemplateToExistingBook(template);
        }
    }
    
    /**
     * Each copy comes from a randomly chosen regular template page, with the generator seeded by
     * the clock so results differ between runs. Copies are numbered after the existing pages and
     * have their spread flag cleared so they are not paired. With 20 template pages and an
     * expansion of 4, the copies get numbers 21 to 24.
     */
    private void expandTemplate(BookTemplate template, int expansion)
    {
        Random rand = new Random(System.currentTimeMillis());
        Vector pages = template.getBook().getRegularPages();
        int j = pages.size();
        for(int i = 0; i < expansion; i++)
        {
            int pageNum = rand.nextInt(pages.size());
            Page page = ((Page)pages.get(pageNum)).copy();
            j++;
            page.setNumber(j);
            page.setSpread(false);
            template.getBook().setPage(page);
        }
    }
    
    /**
     * formatCovers runs first and calls removeFrontCover and removeBackCover on the template book.
     * Only then is its page list walked and paired one to one with the regular pages, stopping
     * when either side runs out.
     */
    private void applyTemplateToNewBook(BookTemplate template)
    {
        formatCovers(template);

        ListIterator t = template.getBook().getPages().listIterator();
        Enumeration e = editor.getRegularPages().elements();
        while (e.hasMoreElements() && t.hasNext())
        {
            ((EditorPage) e.nextElement()).loadPage((Page) t.next());
        }
    }

    /**
     * The pictures are collected before any panel is cleared, so each reloaded page can be given
     * the book's earlier pictures.
     */
    private void applyTemplateToExistingBook(BookTemplate template)
    {
        Vector pictures = editor.getBookPictures();
        formatCovers(template, pictures);

        ListIterator t = template.getBook().getPages().listIterator();
        Enumeration e = editor.getRegularPages().elements();
        EditorPage panel;
        while (e.hasMoreElements() && t.hasNext())
        {
            panel = (EditorPage) e.nextElement();
            panel.clear(false);
            panel.loadPage((Page) t.next(), pictures);
        }
    }

    /**
     * The covers are taken from the template even when the cover is fixed; in that case the
     * editor's cover panels are left as they are.
     */
    private void formatCovers(BookTemplate template)
    {
        Page frontCover = template.getBook().removeFrontCover();
        Page backCover = template.getBook().removeBackCover();
        
        Book book = editor.getWindow().getProject().getBook();
        
        //Check for a fixed cover type.
        if(book.getType().getCoverType().getType() != CoverType.COVER_TYPE_FIXED)
        {
	        editor.getPage(0).loadPage(frontCover);
	        editor.getPage(1000).loadPage(backCover);
        }
    }

    private void formatCovers(BookTemplate template, Vector pictures)
    {
        EditorPage panel;

        Page frontCover = template.getBook().removeFrontCover();
        Page backCover = template.getBook().removeBackCover();

        Book book = editor.getWindow().getProject().getBook();
        
        //Check for a fixed cover type.
        if(book.getType().getCoverType().getType() != CoverType.COVER_TYPE_FIXED)
        {        
	        panel = editor.getPage(0);
	        panel.clear(false);
	        panel.loadPage(frontCover, pictures);
	
	        panel = editor.getPage(1000);
	        panel.clear(false);
	        panel.loadPage(backCover, pictures);
        }
    }

}
