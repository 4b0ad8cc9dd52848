package com.bridevik.photobook.wizard;

import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.util.UIContext;

public class ChangeBookWizard {
    
    
    private BookType bookType;
    private BookType newBookType;
    
    private WizardCallback callback;
    
    
    /**
     * The view is built as the object is constructed, so the UIContext main window must already
     * exist before a ChangeBookWizard is created. It is never standalone.
     */
    private ChangeBookWizardView view = 
        new ChangeBookWizardView(UIContext.getInstance().getMainWindow(), this, false);
    
    
    public void display() {
        view.show();
    }
    
    public void finish() {
        // Runs on every close of the view, whatever the status. The callback must be set before
        // display() or this throws.
        callback.wizardFinished();
    }
    
    public boolean isSizeChanged() {
        // Needs both bookType and newBookType to be set. newBookType is only set once the cover
        // step's next() runs.
        return ((bookType.getDisplayedWidth() != newBookType.getDisplayedWidth()) 
                || (bookType.getDisplayedHeight() != newBookType.getDisplayedHeight()));
    }
    
    public boolean isCoverChanged() {
        return !bookType.getCoverType().equals(newBookType.getCoverType());
    }

    /**
     * @param callback The callback to set.
     */
    public void setCallback(WizardCallback callback) {
        this.callback = callback;
    }

    /**
     * @return Returns the bookType.
     */
    public BookType getBookType() {
        return bookType;
    }

    /**
     * @param bookType The bookType to set.
     */
    public void setBookType(BookType bookType) {
        this.bookType = bookType;
    }

    /**
     * @return Returns the newBookType.
     */
    public BookType getNewBookType() {
        return newBookType;
    }

    /**
     * @param newBookType The newBookType to set.
     */
    public void setNewBookType(BookType newBookType) {
        this.newBookType = newBookType;
    }
}
