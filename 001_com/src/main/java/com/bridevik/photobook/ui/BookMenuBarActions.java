/*
 * Static helpers behind the book menu commands; they keep no state and fetch the current
 * BookEditor from the UIContext singleton on each call. Grid commands read the current settings
 * from the first page's grid, replace one value or all three from a GridDialog, then write the
 * result to user preferences and the editor view through setGrids. Background commands collect the
 * background images of the current page, or of both pages of a spread, and apply colour or fade
 * changes through ImageOpsCommand. Selection queries and edits work on the editor's current page.
 */
package com.bridevik.photobook.ui;

import com.bridevik.framework.dialogs.GridDialog;
import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.Grid;
import com.bridevik.framework.uipanel.MouseEventOwner;
import com.bridevik.framework.uipanel.commands.ImageOpsCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.EditHandler.PictureEditHandler;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.util.UIContext;

import javax.swing.ListModel;

public class BookMenuBarActions {
    
    /**
     * Kinds accepted by getVisiblePageEditPanel; any kind other than kSelectedage or kLeftPage
     * falls through to the higher-numbered page of the spread.
     */
    public static final int kSelectedage = 0;
    public static final int kLeftPage = 1;
    public static final int kRightPage = 2;
    public static final int kSpreadPage = 3;

	/**
	 * run an integrity check on the book.
	 */
	public static void bookPreflight(){
		BookEditor editor = UIContext.getInstance().getBookEditor();
		editor.bookPreflight(false);
	}

	private static void setGrids(boolean showGrid, boolean snap, int gridValue){
		// Preferences are written first and then the view, so the saved settings and the grid on
		// screen receive the same three values.
		UserPrefs prefs = Environment.getUserPreferences();
		prefs.setShowGrid(showGrid);
		prefs.setSnapToGrid(snap);
		prefs.setGridValue(gridValue);
		BookEditor be = UIContext.getInstance().getBookEditor();
		be.getView().setGrids(showGrid, snap, gridValue);
	}

	/**
	 * Get the grid on the first page. The entire book should
	 * have the same grid settings.
	 * 
	 * @return a new default grid if the page has none.
	 */
	public static Grid getCurentGrid(){
		
		BookEditor editor = UIContext.getInstance().getBookEditor();
		ListModel model = editor.getPages();
		// Assumes the book has at least one page and that element 0 is a PageEditPanel; otherwise
		// the lookup or the cast throws.
		PageEditPanel panel = (PageEditPanel)model.getElementAt(0);
		Grid grid = panel.getGrid();
		if (grid == null) {
		    grid = new Grid();
		}
	    return 	grid;
	}	

	public static void setupGrid(){
		Grid grid = getCurentGrid();
		boolean showGrid = grid.getShowGrid();
		boolean snapToGrid  = grid.getSnapToGrid();
		int gridValue = grid.getGridValue();
		GridDialog gridDlalog = new GridDialog(
				UIContext.getInstance().getMainWindow(),
				showGrid, 
				snapToGrid, 
				gridValue);
		gridDlalog.show();
		// Nothing is applied unless the dialog was confirmed, so cancelling leaves preferences and
		// view unchanged.
		if (gridDlalog.isOkay()){
			showGrid = gridDlalog.getGridState();
			snapToGrid = gridDlalog.getSnapToGrid();
			gridValue = gridDlalog.getGridValue();
			setGrids(showGrid, snapToGrid, gridValue);
		}
	}
	
	public static void showGrid(boolean newState){
		Grid grid = getCurentGrid();
		// Only the shown state changes; snap and spacing are copied from the first page's grid so
		// setGrids keeps them.
		boolean snapToGrid  = grid.getSnapToGrid();
		int gridValue = grid.getGridValue();
		setGrids(newState, snapToGrid, gridValue);
	}
	
	public static void snapToGrid(boolean newState){
		Grid grid = getCurentGrid();
		// Only snapping changes; visibility and spacing are copied from the first page's grid.
		boolean showGrid    = grid.getShowGrid();
		int gridValue = grid.getGridValue();
		setGrids(showGrid, newState, gridValue);
	}
	
	/**
	 * get the page the user 'sees' as the active page.
	 * 
	 * @param kind one of kSelectedage, kLeftPage, kRightPage; type of page to return
	 */
	public static PageEditPanel getVisiblePageEditPanel(int kind){
		BookEditor editor = UIContext.getInstance().getBookEditor();
		int index = editor.getCurrentPageNumber();
		if (kind == kSelectedage)
			return editor.getPage(index);
		// For a spread the two page indexes are ordered with min and max, e.g. current 5 with
		// member 4 gives left 4 and right 5, whichever of the two is current.
		int spreadMember = editor.getSpreadMember(index);
		if (kind == kLeftPage)
			return editor.getPage(Math.min(index, spreadMember));
		return editor.getPage(Math.max(index, spreadMember));
	}

	/**
	 * build array of PictureImages that this menu bar item will operate on,
	 * together with their pages: element 0 holds the images, element 1 the pages.
	 * Two entries each for a spread, one otherwise.
	 * 
	 * @return an array whose entries are null if no background image found.
	 */
	public static final Object[] getTargetImages(){
		PictureImage[] images = null;
		PageEditPanel[] panels = null;
		PageEditPanel leftPage = null;
		PageEditPanel rightPage = null;
		
		PageEditPanel currPage = getVisiblePageEditPanel(kSelectedage);
		// No page or no background gives an array whose two entries are both null, which callers
		// test before casting.
		if (currPage == null || currPage.getBackgroundImage() == null)
			return new Object[]{images, panels};

		// A spread needs both pages, each background cast to PictureImage, so images and panels
		// stay index-aligned: entry 0 is left, entry 1 is right.
		if (currPage.isSpread()) {
			leftPage = getVisiblePageEditPanel(kLeftPage);
			rightPage = getVisiblePageEditPanel(kRightPage);
			images = new PictureImage[2];
			panels = new PageEditPanel[2];
			panels[0] = leftPage;
			images[0] = (PictureImage)panels[0].getBackgroundImage();
			panels[1] = rightPage;
			images[1] = (PictureImage)panels[1].getBackgroundImage();
		} else {
			images = new PictureImage[1];
			panels = new PageEditPanel[1];
			panels[0] = currPage;
			images[0] = (PictureImage)panels[0].getBackgroundImage();
		}
		return new Object[]{images, panels};
	}
	
	public static void backgroundColorChanged(int newColor){
		Object[] imagePanels =  getTargetImages();
		if (imagePanels[0] == null || imagePanels[1] == null) 
			return;
		ImageOpsCommand oc = new ImageOpsCommand(
				UIContext.getInstance().getMainWindow(), 
				(PictureImage[])imagePanels[0],
				(PageEditPanel[])imagePanels[1]);
		// The colour goes in the first argument with -1 in the second, the mirror of
		// backgroundFade, which passes -1 first and the fade level second.
		oc.feedback(newColor, -1);
		oc.doIt();
	}
		
	
	public static void backgroundFade(int fadeType){
		Object[] imagePanels =  getTargetImages();
		if (imagePanels[0] == null || imagePanels[1] == null) 
			return;

		if (fadeType < 0) {
			// negative level: open the picture editor instead
			PictureEditHandler peh = new PictureEditHandler((PictureImage[])imagePanels[0]);
			peh.handleEdit();
		} else {
			// Fade levels of zero or more are passed to ImageOpsCommand as the second feedback
			// argument.
			ImageOpsCommand oc = new ImageOpsCommand(
					UIContext.getInstance().getMainWindow(), 
					(PictureImage[])imagePanels[0],
					(PageEditPanel[])imagePanels[1]);
			oc.feedback(-1, fadeType);
			oc.doIt();
		}
	}
	
	public static void formatSelectedObjects(){
		if (hasSelection()) {
			BookEditor editor = UIContext.getInstance().getBookEditor();
			PageEditPanel currPage = editor.getCurrentPage();
			// Passes 2 to editSelected, where editSelectedObjects passes 1.
			currPage.editSelected(2);
		}
	}

	public static void editSelectedObjects(){
		if (hasSelection()) {
			BookEditor editor = UIContext.getInstance().getBookEditor();
			PageEditPanel currPage = editor.getCurrentPage();
			currPage.editSelected(1);
		}
	}
	
	public static void rotateSelected(int newValue){
		if (hasSelection()) {
			// The selected item is wrapped in a MouseEventOwner for the command, then the new
			// rotation value is set on it.
			RotateCommand rc = new RotateCommand(
					UIContext.getInstance().getMainWindow(),
					new MouseEventOwner(getSelected()));
			rc.setNewRotation(newValue);
		}
	}

	
    public static boolean hasEventTarget(){
        boolean retValue = false;
        // Any exception while reaching the editor or current page, including a null reference,
        // makes the answer false instead of propagating.
        try {
			BookEditor editor = UIContext.getInstance().getBookEditor();
			PageEditPanel currPage = editor.getCurrentPage();
			retValue = currPage.isEventHandler();
        } catch (Exception e){
        	retValue = false;
        }
		return retValue;
    }
    
    public static boolean haveBook(){
    	boolean retValue = false;
    	try {
			BookEditor editor = UIContext.getInstance().getBookEditor();
			// True only means getCurrentPage returned without throwing; the page itself is not
			// checked.
			editor.getCurrentPage();
			retValue = true;
    	} catch (Exception e){
    		retValue = false;
    	}
    	return retValue;
    }
		
	public static boolean hasSelection(){
		// Unlike hasEventTarget, exceptions from a missing editor or page propagate to the caller.
		BookEditor editor = UIContext.getInstance().getBookEditor();
		PageEditPanel currPage = editor.getCurrentPage();
		return currPage.hasSelection() ;
	}

	public static boolean isSelectionIext(){
		BookEditor editor = UIContext.getInstance().getBookEditor();
		PageEditPanel currPage = editor.getCurrentPage();
		return currPage.isSelectionText();
	}

	public static boolean isSelectionImage(){
		BookEditor editor = UIContext.getInstance().getBookEditor();
		PageEditPanel currPage = editor.getCurrentPage();
		return currPage.isSelectionImage();
	}

	public static BaseDrawingPanel getSelected(){
		BookEditor editor = UIContext.getInstance().getBookEditor();
		PageEditPanel currPage = editor.getCurrentPage();
		return currPage.getSelectedItem();
	}
	
	public static boolean hasBackround(){
		Object[] imagePanels =  getTargetImages();
		// True only when getTargetImages found a background, i.e. both entries were filled.
		return (imagePanels != null && imagePanels[0] != null && imagePanels[1] != null);
	}

	// returns a default value when there is no background image
	public static int getBackgroundFilterType(){
		// Default of 1 when no background exists; otherwise the filter type of the first image,
		// which is the left page for a spread.
		int retValue = 1;
		Object[] imagePanels =  getTargetImages();
		if (imagePanels != null && imagePanels[0] != null) {
			PictureImage[] images = (PictureImage[])imagePanels[0];
			retValue = images[0].getFilterType();
		}
		
		return retValue;
	}

	public static int getBackgroundFadeType(){
		// Default of 0 when no background exists; otherwise the first image's fade level.
		int retValue = 0;
		Object[] imagePanels =  getTargetImages();
		if (imagePanels != null && imagePanels[0] != null) {
			PictureImage[] images = (PictureImage[])imagePanels[0];
			retValue = images[0].getFadeLevel();
		}
		
		return retValue;
	}
}
