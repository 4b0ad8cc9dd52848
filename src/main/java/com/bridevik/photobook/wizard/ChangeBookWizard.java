package com.bridevik.photobook.wizard;

import com.bridevik.photobook.dao.BookTypesDAO;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.utils.WizardCallback;

import java.util.Vector;

public class ChangeBookWizard {
    
    
    private BookProduct bookProduct;
    private BookProduct newBookProduct;
    
    private WizardCallback callback;
    
    private MainWindow window;
    
    private ChangeBookWizardView view;
    
    /**
     * The view is never standalone.
     */
    public ChangeBookWizard(MainWindow window) {
        this.window = window;
        this.view = new ChangeBookWizardView(window, this, false);
    }
    
    public void display() {
        view.show();
    }
    
    public void finish() {
        // Runs on every close of the view, whatever the status. The callback must be set before
        // display() or this throws.
        callback.wizardFinished();
    }
    
    /**
     * The products the book can be changed to: those of the open project's category.
     */
    public Vector getProducts() {
        return new Vector(new BookTypesDAO().retrieveProducts(window.getProject().getCategory()));
    }
    
    /**
     * False while no new product was chosen (the wizard was cancelled).
     */
    public boolean isSizeChanged() {
        return newBookProduct != null
                && ((bookProduct.getDisplayedWidth() != newBookProduct.getDisplayedWidth()) 
                || (bookProduct.getDisplayedHeight() != newBookProduct.getDisplayedHeight()));
    }
    
    public boolean isCoverChanged() {
        return newBookProduct != null && !bookProduct.getCoverType().equals(newBookProduct.getCoverType());
    }

    /**
     * True when another product was chosen, even of the same size and cover.
     */
    public boolean isFamilyChanged() {
        return newBookProduct != null && newBookProduct.getProductID() != bookProduct.getProductID();
    }

    /**
     * The pages the book needs to reach the new product's minimum.
     */
    public int getAdditionalPages() {
        return newBookProduct == null ? 0 : Math.max(0, newBookProduct.getMinPages() - getPageCount());
    }

    /**
     * The pages above the new product's maximum.
     */
    public int getPagesToRemove() {
        return newBookProduct == null ? 0 : Math.max(0, getPageCount() - newBookProduct.getMaxPages());
    }

    private int getPageCount() {
        return window.getUIContext().getBookEditor().getRegularPageCount();
    }

    /**
     * @param callback The callback to set.
     */
    public void setCallback(WizardCallback callback) {
        this.callback = callback;
    }

    public BookProduct getBookProduct() {
        return bookProduct;
    }

    public void setBookProduct(BookProduct bookProduct) {
        this.bookProduct = bookProduct;
    }

    public BookProduct getNewBookProduct() {
        return newBookProduct;
    }

    /**
     * @return Returns the book's product, as the view reads it.
     */
    public BookType getBookType() {
        return bookProduct;
    }

    public BookType getNewBookType() {
        return newBookProduct;
    }

    /**
     * @param newBookType The product chosen in the view.
     */
    public void setNewBookType(BookType newBookType) {
        this.newBookProduct = (BookProduct) newBookType;
    }
}
