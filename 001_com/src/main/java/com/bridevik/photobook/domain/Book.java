/*
 * Holds a photo book as an ordered vector of pages, together with its title, its BookType and a
 * template flag, and converts it to and from a settings map. Covers are kept by position. The
 * front cover is inserted at index 0 and read back as the first element, the back cover is
 * appended and read back as the last, and getRegularPages returns what lies between them. getPage
 * maps four special page numbers to fixed low indexes and treats any other number as a vector
 * index. The static TRANSLATOR writes the four fields under fixed keys and rebuilds a Book through
 * the no-argument constructor.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

public class Book {
    
    private String title;
    /**
     * Pages in book order. getPages hands out this same Vector, so changes made to the returned
     * vector change the book.
     */
    private Vector pages = new Vector();
    private BookType type;
    
    //Possible values:
    //true - if it is used as a template.
    //false - if it represents normal book.
    private boolean isTemplate = false;
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public Book() {
        super();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Book(BookType type) {
        this.type = type;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setPages(Vector pages) {
    	this.pages = pages;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getPages() {
    	return pages;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Vector getRegularPages() {
        // A null or empty vector is returned as it is, not as a new vector. Otherwise the first
        // and last elements, the two covers, are left out.
        if (pages==null || pages.isEmpty()) 
            return pages;
        else {
            Vector result = new Vector();
            // For five pages the loop copies indexes 1, 2 and 3. For one or two pages it copies
            // nothing and the result is empty.
            for (int i = 1; i < pages.size()-1; i++ )
                result.add(pages.elementAt(i));
            return result;
        }    
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setTitle(String title) {
        this.title = title;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public String getTitle() {
        return title;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setType(BookType type) {
        this.type = type;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public BookType getType() {
        return type;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Page getPage(int pageNumber) {
        int index=0;
        // BOOK_START, BOOK_END, FRONT_COVER_REVERSE and BACK_COVER_REVERSE (1001 to 1004) become
        // indexes 0 to 3. For example, getPage(Page.BOOK_END) returns the element at index 1.
        switch (pageNumber) {
            case Page.BOOK_START:
                index = 0;
                break;
            case Page.BOOK_END:
                index = 1;
                break;
            case Page.FRONT_COVER_REVERSE :
                index = 2;
                break;
            case Page.BACK_COVER_REVERSE :
                index = 3;
                break;
   	        // Any other number is used directly as the index, so getPage(5) reads element 5, and a
   	        // number past the end throws ArrayIndexOutOfBoundsException.
   	        default : 
   	            index = pageNumber;            
        }
        return (Page) getPages().elementAt(index);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setPage(Page page) {
        // This inserts rather than replaces: the page goes in at the index equal to its number,
        // and later pages shift up by one. A number below 0 or above the current size throws
        // ArrayIndexOutOfBoundsException.
        getPages().add(page.getNumber(), page);
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public Page getFrontCover() {
    	return (Page) getPages().firstElement();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public void setFrontCover(Page page) {
        // The page is renumbered and retyped, then inserted at index 0, where getFrontCover and
        // removeFrontCover look for it. An existing first page moves to index 1.
        page.setNumber(Page.FRONT_COVER_NUMBER);
        page.setType(Page.FRONT_COVER);
    	getPages().add(Page.FRONT_COVER_NUMBER, page);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Page removeFrontCover() {
        return (Page) getPages().remove(Page.FRONT_COVER_NUMBER);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Page getBackCover() {
    	return (Page) getPages().lastElement();
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    public void setBackCover(Page page) {
        page.setNumber(Page.BACK_COVER_NUMBER);
        page.setType(Page.BACK_COVER);
    	// The back cover is appended at the end rather than at index BACK_COVER_NUMBER, so its
    	// stored number 1000 is a marker and not a position. getBackCover and removeBackCover rely
    	// on it being last.
    	getPages().add(getPages().size(), page);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Page removeBackCover() {
        // lastElement throws NoSuchElementException on an empty book before anything is removed.
        Page page = (Page) getPages().lastElement();
        getPages().remove(page);
        return page;
    }
    
    public boolean isTemplate() {
        return isTemplate;
    }
    
    public void setTemplate(boolean isTemplate) {
        this.isTemplate = isTemplate;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "Book";
        }

        public boolean canEncode(Object obj) {        	
            return obj instanceof Book;
        }

        public Map encode(Object obj) {
            MyMap result = new MyMap();
            Book book = (Book)obj;
            result.put("title", book.getTitle());
            result.put("type", book.getType());
            result.put("pages", book.getPages());
            result.put("isTemplate", book.isTemplate());
            return result;
        }

        public Object decode(MyMap map) {
            // decode starts from the no-argument constructor, so type stays null until the map
            // value is applied, and the pages vector from the field initialiser is replaced by the
            // decoded one.
            Book book = new Book();
            book.setTitle((String) map.get("title"));
            book.setType((BookType) map.get("type"));
            book.setPages(map.getVector("pages"));
            book.setTemplate(map.getBoolean("isTemplate"));
            return book;
        }
    };
    
}
