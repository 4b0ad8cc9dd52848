/*
 * Proof book variant of the wizard: it always uses the proof book view and the proof books table
 * of contents, offers no empty book, and builds with a ProofBookBuilder set up with the page count
 * and grid chosen on the view's grid screen.
 */
package com.bridevik.photobook.wizard;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.builder.BookBuilder;
import com.bridevik.photobook.builder.ProofBookBuilder;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.ProductFamily;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

public class ProofBookWizard extends EasyBookWizard
{
	/**
	 * -1 and null until the grid screen's next() sets them from the chosen option.
	 */
	private int numOfPages = -1;
	private Dimension grid = null;
	
	public ProofBookWizard(MainWindow window)
	{
		super(window);
	}
	
	public ProofBookWizard(ProductFamily productFamily, MainWindow window)
	{
		super(productFamily, window, false);
	}

	@Override
	protected EasyBookWizardView selectView(Component parent, boolean standalone){
		// The standalone flag is ignored; the proof view is always created as non-standalone with
		// the main window as parent.
		return new ProofBookWizardView(parent, this);
	}

	@Override
	protected BookBuilder getBookBuilder(BookTheme bookTheme, BookType bookType, Vector<File> pictures){
		// Reached through the base getBookBuilder overloads; passes the grid screen's choices on
		// to the builder.
		ProofBookBuilder builder =  new ProofBookBuilder(bookTheme, bookType, pictures, window);
		builder.setNumOfPages(numOfPages);
		builder.setGrid(grid);
		return builder;
	}
	
	@Override
	protected File getBooksTOC(){
		// Proof projects use their own list whatever the product family.
		return (PhotoBookApp.getProofBooksTOC()); 
	}
	
	public void setNumOfPages(int numOfPages){
		this.numOfPages = numOfPages;
	}
	
	public void setGrid(Dimension grid){
		this.grid = grid;
	}

	@Override
	protected boolean isEmptyBookOptionAvailable(){
		return false;
	}
}
