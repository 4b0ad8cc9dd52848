/*
 * Opens a wizard for changing the book's product (size, cover, family, page count) and applies the
 * result when the wizard calls back. wizardFinished sets the new product, clears undo and starts a
 * SwingWorker: size scaling runs in doInBackground, while cover replacement, page additions or
 * removals, the layout panel reload and the UI refresh run in done(). The worker re-fires the
 * editor's PAGE_LOADED events so an Updater can drive the status bar progress. The fields carry
 * per-run state shared by the callback, the worker and the helpers, and cleanup nulls them at the
 * end.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.photobook.content.ContentManager;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.ProductAttribute;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.helper.BookHelper;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.ui.impl.ShadowImage;
import com.bridevik.photobook.wizard.ChangeBookWizard;
import com.bridevik.utils.WizardCallback;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class BookChangeCommand extends SimpleCommand implements WizardCallback
{
	private static final long serialVersionUID = 1L;
	private BookEditor editor;
	private Book book;
	private ChangeBookWizard wizard = null;
	
	/**
	 * Product before the change; its corrected width and height are the scaling denominators, and
	 * its cover type decides whether a punch-out must be undone first.
	 */
	private BookProduct bookProduct;
	private BookProduct newBookProduct;

	private boolean finished = false;
	
	public BookChangeCommand( String name, MainWindow window )
	{
		super( name, window );
	}
	
	public void actionPerformed( ActionEvent e ) 
	{
		doIt();
	}
	
	public void doIt() 
	{
		logStart();
				
		// Without an open project no wizard is shown.
		if (window.getProject() == null)
		{
			return;
		}
		
		wizard = new ChangeBookWizard( window );
		// The wizard starts from the current book's type.
		wizard.setBookProduct( window.getUIContext().getBookEditor().getBook().getType() );
		wizard.setCallback( this );
		wizard.display();
	}
	
	public void wizardFinished()
	{
		editor = window.getUIContext().getBookEditor();
		book = editor.getBook();
		
		bookProduct = wizard.getBookProduct();
		newBookProduct = wizard.getNewBookProduct();
		
		// Only a size, cover or family change starts the update; a page-count change alone does
		// nothing here, because pages are added or removed only inside the worker's done().
		if ( wizard.isSizeChanged() || wizard.isCoverChanged() || wizard.isFamilyChanged() )
		{
			book.setProduct( newBookProduct );
			editor.getBook().setProduct( newBookProduct );
			
			// Undo history is dropped before the pages are rewritten for the new product.
			window.clearUndo();
	
			Worker worker = new Worker();
			// The Updater is attached before execute, so it receives the PAGE_LOADED events and
			// the final DONE state.
			worker.addPropertyChangeListener( new Updater() );
			worker.execute();
		}
	}
	
	private void adjustBookProduct()
	{
		// NOTE: this is only good when the book is of theme family
		BookProduct product = null;
		
		if ( book.getProduct().contains( "theme" ) ) {
			String themeID = (String) book.getProduct().getAttribute("theme").getValue();
			ProductAttribute attr = new ProductAttribute( "theme", themeID );
			Vector products = newBookProduct.filterByProductAttribute( attr );
			if (!products.isEmpty()) product = (BookProduct)products.elementAt( 0 );
		}
		
		book.setProduct( product );
		ContentManager.getInstance().setPolicy( product );
	}
	
	private void changeSize()
	{
		Vector commands = null;
		
		try	{
			// Active commands are disabled for the duration and handed back in finally, so they
			// are re-enabled even if scaling fails.
			commands = window.getCommandContext().disableActiveCommands();

			window.getSizeCalculator().setBookType( newBookProduct );
			
			// Each factor is the ratio of new to old corrected size, e.g. widths 300 and 200 give
			// scaleX 1.5.
			float scaleX = newBookProduct.getCorrectedWidth() / bookProduct.getCorrectedWidth();
			float scaleY = newBookProduct.getCorrectedHeight() / bookProduct.getCorrectedHeight();
			
			// Pages are extracted from the editor, scaled, written back to the book, and only then
			// is the editor reloaded from the book.
			Vector pages = editor.extractPages();
			
			for ( Iterator iterator = pages.iterator(); iterator.hasNext(); )
			{
				Page page = (Page) iterator.next();
				LayoutHelper.scalePage( page, scaleX, scaleY );
			}
			
			book.setPages( pages );
			editor.reloadBook( book );
			// Recreate the dummy page
			editor.reloadInternalBook( scaleX, scaleY );
		}
		catch ( Throwable t )	{
			// Any Throwable is logged and swallowed, so done() still runs its steps after a failed
			// resize.
			logError("BookChange: error in execution", t);
		} finally {
			window.getCommandContext().enableCommands( commands );
		}
	}
	
	private void changeCover()
	{
		// Need to revert to regular page for the change to work properly
		if ( bookProduct.getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT )
		{
			// In a punch-out book, page 0's first picture is a ShadowImage tied to page 1's first
			// picture; the tie and page 1's locks are released before the covers are rebuilt.
			ShadowImage shadow = (ShadowImage) editor.getPage( 0 ).getPictures().elementAt( 0 );
			shadow.releaseMaster();
			
			PictureImage master = editor.getPage( 1 ).getPictures().elementAt( 0 );
			master.setLocked( false );
			
			((BaseDrawingPanel) master.getParent()).lockSizeAndPosition( false );
			
			editor.getBook().getPage( 1 ).setLayoutLocked( false );
		}
		
		// Change type
		editor.getPage( 0 ).clear( true );
		// Pages 0 and 1000 are the front and back covers, matching the cases in updateDisplay.
		editor.getPage( 1000 ).clear( true );
		
		Page frontCover = BookHelper.makeCover( newBookProduct, 2 );
		Page backCover = BookHelper.makeCover( newBookProduct, 3 );
		
		// Each cover is removed from the book before its replacement is set, then swapped into the
		// editor.
		editor.getBook().removeFrontCover();
 		editor.getBook().setFrontCover( frontCover );
		editor.replacePage( frontCover );
		
		editor.getBook().removeBackCover();
		editor.getBook().setBackCover( backCover );
		editor.replacePage( backCover );
		
		// Change layout
		if ( newBookProduct.getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT )
		{
			// For a punch-out cover, page 1 gets a locked punch-out layout, its first picture is
			// fixed in size and position, and the front cover's shadow is bound to it as a
			// see-through view.
			PageLayout layout = LayoutHelper.makePunchOutLayout( newBookProduct );
			
			editor.getBook().getPage( 1 ).setLayoutLocked( true );
			editor.getPage( 1 ).layoutPage( layout );
						
			ShadowImage shadow = (ShadowImage) editor.getPage( 0 ).getPictures().elementAt( 0 );
			PictureImage master = editor.getPage( 1 ).getPictures().elementAt( 0 );
			
			((BaseDrawingPanel) master.getParent()).lockSizeAndPosition( true );
			
			shadow.setMaster( master );
			shadow.setAsSeeThrough();
			// Old and new values differ (0 to 1) so the event is delivered; property change
			// support skips events whose old and new values are equal.
			master.firePropertyChange( "shadow", 0, 1 );
		}
	}
	
	/**
	 * Runs the size change off the event thread; done() runs the remaining steps on the event
	 * thread once the background part ends.
	 */
	class Worker extends SwingWorker implements PropertyChangeListener
	{
		Worker()
		{
			// Listens to the editor from construction until the end of done().
			editor.addPropertyChangeListener( this );
		}
		
		protected Object doInBackground() throws Exception 
		{
			if ( wizard.isSizeChanged() )
			{
				changeSize();
			}
			
			return null;
		}

		public void propertyChange(PropertyChangeEvent evt) 
		{
			if ( "PAGE_LOADED".equals( evt.getPropertyName() )  )
			{
				// Re-fired on the worker, because the Updater listens to the worker rather than to
				// the editor.
				firePropertyChange( "PAGE_LOADED", evt.getOldValue(), evt.getNewValue() );
			}
		}

		protected void done()
		{
			if ( wizard.isCoverChanged() )
			{
				// A cover change that differs only in material keeps the existing cover pages.
				if (!bookProduct.getCoverType().isMaterialOnlyDifferent( newBookProduct.getCoverType()))
				changeCover();
			}

			if (wizard.getAdditionalPages() > 0)
			{
				// New pages are numbered on from the last page, e.g. last page 20 with 3
				// additional pages gives 21, 22 and 23.
				int insertionIndex = editor.getLastPageNumber();
				int toInsert = wizard.getAdditionalPages();	

				for (int i=1; i<=toInsert; i++)
				{
					Page page = new Page();
					page.setNumber( insertionIndex+i );
					editor.addPage( page );
				}
			}
			else if (wizard.getPagesToRemove() > 0)
			{				
				// Only empty regular pages are removed, in iteration order, up to the requested
				// count; if fewer pages are empty, fewer are removed.
				int toRemove = wizard.getPagesToRemove();
				
				int i = 0;
				Iterator pages = editor.getRegularPages().iterator();
				while (pages.hasNext())
				{
					// Checked before next(), so the loop stops as soon as the count is reached.
					if (i==toRemove)
						break;
					
					EditorPage page = (EditorPage)pages.next();
					if (page.isEmpty())
					{
						editor.removePage(page);
						i++;
					}						
				}				
			}
			
			editor.removePropertyChangeListener( this );
			
			// The values differ only so that the event is delivered to the command's listeners.
			BookChangeCommand.this.firePropertyChange( "description", "", "aaa");
			
			// reload the alternate layout panel
			window.getUIContext().getLayoutsPanel().loadLayouts( newBookProduct );
			
			// finish runs after every page edit, so the refreshed panels and the window title
			// reflect the new product.
			finish();
		}
	}
	
	private void finish()
	{
		// Selects and scrolls to page 0, the front cover.
		window.getTopPanel().getBrowseBookPanel().setSelectedPage( 0 );
		window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible( 0 );
		
		window.getUIContext().getBookImagesPanel().addActiveList( window.getUIContext().getBookEditor().getBookPictures( true ) );
		
		window.getBottomPanel().initTabs( book );
		
		window.markForSave( true );
		setWindowTitle();
		editor.revalidateBook();
		
		// After cleanup the per-run fields are null until the next wizardFinished sets them again.
		cleanup();
		
		logEnd();
	}
	
	private void setWindowTitle()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append( window.getProject().getName() != null ? window.getProject().getName() 
				: Messages.getString( "BOOK_NEW_UNTITLED" ) );
		sb.append( " - " );
		sb.append( editor.getBook().getType().getShortDescription() );
		
		window.setWindowTitle( sb.toString() );
	}
	
	/**
	 * Drives the status bar progress bar from worker events; numberOfPages is read at
	 * construction, before done() adds or removes pages.
	 */
	class Updater implements PropertyChangeListener
	{
		StatusBar status;
		JProgressBar progress;
		int numberOfPages;
		MessageFormat mf = new MessageFormat( Messages.getString( "PAGE_LOADING" ) );
		
		Updater()
		{
			init();
		}
		
		private void init()
		{
			numberOfPages = window.getProject().getBook().getPages().size();
			
			status = window.getUIContext().getStatusBar();
			progress = status.getProgressBar();
			
			// With 12 pages the bar runs from -1 to 11, so page 0 already shows progress.
			progress.setMinimum( -1 );
			progress.setMaximum( numberOfPages-1 );
			progress.setString( "" );
			status.displayProgressBar();
		}
		
		public void propertyChange(PropertyChangeEvent evt)
		{
			if ( "PAGE_LOADED".equals( evt.getPropertyName() ) )
			{
				// A PAGE_LOADED event must carry an Integer page number as its new value.
				updateDisplay( ((Integer) evt.getNewValue()).intValue() );
			}
			else if ( "state".equals( evt.getPropertyName() ) 
						&& evt.getNewValue().equals( SwingWorker.StateValue.DONE )  )
			{
				status.hideProgressBar();
			}
		}
		
		public void updateDisplay( int pageNum )
		{
			int page = 0;
			String display = "";
			// 0 maps to bar position 0 and 1000 to the last position; any other number is its own
			// position and is formatted with numberOfPages-2, e.g. page 4 of a 12-page book
			// formats with 4 and 10.
			switch ( pageNum )
			{
				case 0:
					page = 0;
					display = Messages.getString( "FRONT_COVER_LOADING" );
					break;
				case 1000:
					page = numberOfPages-1;
					display = Messages.getString( "BACK_COVER_LOADING" );
					break;
				default:
					page = pageNum;
					Object[] args = { pageNum, numberOfPages-2 };
					display = mf.format( args );
					break;
			}
			
			progress.setString( display );
			progress.setValue( page );
			// The browser gets the raw page number, so the back cover selects 1000 rather than the
			// mapped position.
			window.getTopPanel().getBrowseBookPanel().setSelectedPage( pageNum );
			window.getTopPanel().getBrowseBookPanel().ensurePageIsVisible( pageNum );
		}
	}
	
	private void cleanup()
	{
		editor = null;
		book = null;
		wizard = null;
		bookProduct = null;
		newBookProduct = null;
	}
}
