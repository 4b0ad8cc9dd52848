/*
 * Hosts the book's editor pages on one Swing component and builds one of three display strategies
 * (single page, spread or spine) from the user's stored preference, rebuilding it on request while
 * keeping the current book start. Book dimensions read from the book type drive how each page is
 * sized and which transform it gets from the display. Mouse, wheel, Swing drop and internal drag
 * events arrive in this component's coordinates, are hit-tested against the displayed pages, and
 * are forwarded to the page under the pointer in that page's own coordinates. The page last
 * entered is tracked in a shared field. Drags also show a floating picture glass pane over the
 * window that follows the pointer.
 */
package com.bridevik.photobook.editor.book;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.commands.MouseCommand;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.border.system.MarqueeBorder;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.editor.EditorView;
import com.bridevik.photobook.ui.common.BookViewDropShadow;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.swing.glassPanes.GlassPaneManager;
import com.bridevik.swing.glassPanes.PictureGlassPane;
import com.bridevik.swing.glassPanes.PictureHelpGlassPane;
import com.bridevik.swing.glassPanes.PuctureGlasspaneHandler;
import com.bridevik.ui.Defaults;
import com.bridevik.ui.Thumbnailable;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Acts as the editor view, the mouse listener for its own events and the glass pane handler, so
 * pages never receive raw events from Swing directly.
 */
public class BookView extends BookViewDropShadow implements EditorView, MouseMotionListener, MouseListener, MouseWheelListener, PuctureGlasspaneHandler
{

    /**
     * Read once when the class loads and used only to build selectedBorder.
     */
    public static final Color kDefaultSelectionColor = Defaults.getDefaultElementBorderColor();
    
    /**
     * View type codes stored in the user preferences as the book display type; switchViewType
     * rejects any other value.
     */
    public static final int SINGLE_PAGE_VIEW = 0;
    public static final int SPREAD_PAGE_VIEW = 1;
    public static final int SPINE_VIEW       = 2;

    /**
     * Starts as spread, but init replaces it with the stored preference before any display is
     * built.
     */
    private int viewType = SPREAD_PAGE_VIEW;
    private int bookOrientation = 0;
    /**
     * bookWidth and bookHeight hold the book type's corrected size used for inner pages, while
     * coverWidth and coverHeight hold its uncorrected size used for covers; both are turned into
     * screen pixels by SizeCalculator.translateToScreen.
     */
    private float bookWidth;
    private float bookHeight;
    private float coverWidth;
    private float coverHeight;
    /**
     * Applied to every page configured by configurePageView; initSystemBorders resets it to null.
     */
    private Border defaultBorder;
    private Border selectedBorder;
   
    protected PageContainer editor;
    
    protected BookViewDisplay viewDisplay;
    protected BookViewDisplay spineViewDisplay = null;
    
    /**
     * Page that last received an enter, shared by the mouse handlers and the internal drag
     * methods; null while the pointer is not tracked over any page.
     */
    private EditorPage currentHandler = null;   
    	
	/**
	 * editor must be assigned before init runs, because init reaches the window context through
	 * it.
	 */
	public BookView(PageContainer editor)
    {
		this.editor = editor;
		
		 init();		
    }
	
	/**
	 * The display must exist before it is registered as component listener and editors-panel
	 * property listener; a stored value matching none of the three cases leaves viewDisplay
	 * unchanged, which is null on the first call.
	 */
	public void init()
    {
        setLayout(null);
        setOpaque(false);
        // loadViewType also copies the show-bleed preference into the UI context as a side effect.
        viewType = loadViewType();
        switch(viewType)
        {
        case SINGLE_PAGE_VIEW : viewDisplay = new PageBookViewDisplay(this, editor); break;
        case SPREAD_PAGE_VIEW : viewDisplay = new SpreadBookViewDisplay(this, editor); break;
        case SPINE_VIEW : viewDisplay = new SpineBookViewDisplay(this, editor); break;
        }
        addComponentListener(viewDisplay);
        editor.getWindow().getUIContext().getEditorsPanel().addPropertyChangeListener(viewDisplay);
        addMouseMotionListener(this);
        addMouseListener(this);
        addMouseWheelListener(this);
        setDropTarget();
        // Runs after viewType is known so the navigation step matches the chosen display.
        setNavigationType();
    }

    private int loadViewType()
    {    	
        UserPrefs prefs = Environment.getUserPreferences();
        editor.getWindow().getUIContext().setShowBleed(prefs.isShowBleed());
        return prefs.getBookDisplayType();        
    }
    
    /**
     * Rebuilds only when the type really changes: old listeners are detached, the book start is
     * carried over, the new display is initialised and its transforms set before it is attached,
     * and the current page is shown again. For example, going from spread to single page changes
     * the navigation step from 2 to 1.
     */
    public void switchViewType(int newViewType)
    {
        if(newViewType != SINGLE_PAGE_VIEW && newViewType != SPREAD_PAGE_VIEW && newViewType != SPINE_VIEW){
            throw new IllegalArgumentException("Invalid vew setting: " + newViewType);
        }
        if(newViewType != viewType){ //if the view setting is different we rebuild the viewer, else we ignore it
            viewType = newViewType;
            removeComponentListener(viewDisplay);
            editor.getWindow().getUIContext().getEditorsPanel().removePropertyChangeListener(viewDisplay);
            // Read before cleanup so the new display starts from the same book start as the old
            // one.
            int bookStart = viewDisplay.getBookStart();
            viewDisplay.cleanup();
            switch(viewType)
            {
            case SINGLE_PAGE_VIEW : viewDisplay = new PageBookViewDisplay(this, editor); break;
            case SPREAD_PAGE_VIEW : viewDisplay = new SpreadBookViewDisplay(this, editor); break;    
            case SPINE_VIEW : viewDisplay = new SpineBookViewDisplay(this, editor); break;
            }
            viewDisplay.setBookStart(bookStart);
            viewDisplay.init();
            viewDisplay.adjustPageTransforms();
            addComponentListener(viewDisplay);
            editor.getWindow().getUIContext().getEditorsPanel().addPropertyChangeListener(viewDisplay);
            // showPage removes every child component first, so pages left by the old display do
            // not remain on screen.
            showPage(editor.getCurrentPageNumber());
            setNavigationType();
        }
    }
    
    /**
     * Registers this view with the editors panel as the active editor view.
     */
    public void displayView()
    {
        editor.getWindow().getUIContext().getEditorsPanel().setEditorView(this); 
    }
    
    
    /**
     * Unlike reloadBookView, also rebuilds the selection and marquee borders and resets the book
     * start from the book type.
     */
    public void loadBookView(Book book)
    {        
        bookOrientation = book.getType().getOrientation(); 
        bookWidth = book.getType().getCorrectedWidth();
        bookHeight = book.getType().getCorrectedHeight();
        coverWidth  = book.getType().getWidth();
        coverHeight = book.getType().getHeight();
        
        initSystemBorders(book);
        
        viewDisplay.setBookStart(book.getType().getBookStart());
        viewDisplay.adjustDisplay();
    }
    
    /**
     * Refreshes only the dimensions and the layout; borders and the current book start are kept.
     */
    public void reloadBookView(Book book)
    {
        bookOrientation = book.getType().getOrientation(); 
        bookWidth = book.getType().getCorrectedWidth();
        bookHeight = book.getType().getCorrectedHeight();
        coverWidth  = book.getType().getWidth();
        coverHeight = book.getType().getHeight();
                
        viewDisplay.adjustDisplay();
    }
    
    public void finalizeBookLoad(){
        viewDisplay.adjustDisplay();    
        repaint();
    }
    
    /**
     * Single page view moves one page per step, spread and spine views move two.
     */
    private void setNavigationType()
    {        
        int step = (viewType == SINGLE_PAGE_VIEW) ? 1 : 2;
        editor.getWindow().getUIContext().getCommonUIContext().getNavigationController().setStep(step);
    }
    
    
    /**
     * Border thickness follows the book scale only when the book type's type code is nonzero. For
     * example scale 0.8 gives selection 2 and marquee 2, scale 1.5 gives selection 4 and marquee
     * 8, and scale exactly 1.0 or type code 0 keeps 3 and 5. A new marquee is registered with the
     * UI context on each call.
     */
    private void initSystemBorders(Book book)
    {
        defaultBorder = null;
        
        int defaultSelectionThickness = 3; //default thickness
        int selectionThickness = defaultSelectionThickness;
        
        int marqueeThickness = 5; //the default marquee (if small book - this will be reduced)
        
        if(book.getType().getType() != 0)
        {
	        //lets get the book scale, and alter the borders...
	        float scale = book.getType().getScale();
	        if(scale < 1.0f)
	        {
	            selectionThickness = defaultSelectionThickness - 1;
	            marqueeThickness = marqueeThickness - 3;
	        }        
	        else if(scale > 1.0f)
	        {
	            selectionThickness = defaultSelectionThickness + 1;
	            marqueeThickness = marqueeThickness + 3;
	        }        
        }
        
        selectedBorder = BorderFactory.createLineBorder(kDefaultSelectionColor, selectionThickness);       

        MarqueeBorder marquee = new MarqueeBorder();
        marquee.setThickness(marqueeThickness);
        editor.getWindow().getUIContext().registerMarquee(marquee);        
    }
    
    //---------------------------------------
    // Size and location Calculations
    //---------------------------------------
    
    protected Dimension calcViewRawSize()
    {
       
    	// Asks the desktop to lay out again before the current size is read.
    	editor.getWindow().getUIContext().getDesktop().revalidate();
        Dimension size = getSize();
        // Takes 32 pixels off each dimension, so an 800x600 view gives 768x568; a view under 32
        // pixels wide or high yields a negative size.
        int totalW = size.width - 32;
        int totalH = size.height - 32;
                
        return new Dimension(totalW, totalH);
    }

   
    
    //---------------------------------------
    // Configuration
    //---------------------------------------
    
    public void configureCoverView(EditorPage panel){
    	// Covers use the uncorrected book size and the display's cover transform instead of the
    	// page transform.
    	configurePageView(panel, 
    		new Dimension(SizeCalculator.translateToScreen(coverWidth),
    					  SizeCalculator.translateToScreen(coverHeight)), true);
    }
    
    public void configurePageView(EditorPage panel)
    {
    	configurePageView(panel, 
        		new Dimension(SizeCalculator.translateToScreen(getBookWidth()),
        					  SizeCalculator.translateToScreen(getBookHeight())), false);
    }
    
    /**
     * Size, preferred size and non-zoom size all get the same unscaled dimension; scaling and
     * placement come from the display's transform, chosen by isCover.
     */
    public void configurePageView(EditorPage panel, Dimension pageDimension, boolean isCover)
    {
        int pageWidth = pageDimension.width;
        int pageHeight = pageDimension.height;
        
        panel.setSize(pageWidth, pageHeight);
        panel.setPreferredSize(new Dimension(pageWidth, pageHeight));
        panel.setNonZoomSize(pageWidth, pageHeight);
        panel.setBorder(defaultBorder);
        AffineTransform t = isCover ? viewDisplay.getCoverTransform() : viewDisplay.getTransform();
        panel.setTransform(t);
        panel.setGrid(editor.getWindow().getUIContext().getGridController().getGrid());
    }
    
    /**
     * Book ends are drawn transparent, with no border and no background.
     */
    protected void configureBookEnds(EditorPage panel)
    {
        configurePageView(panel);
        panel.setBorder(null);
        panel.setBackground(null);
        panel.setDrawOpaque(false);
    }
    
    /**
     * The reverse of the cover is opaque white with no border.
     */
    protected void configureCoverReverse(EditorPage panel)
    {
        configurePageView(panel);
        panel.setBorder(null);
        panel.setOpaque(true);
        panel.setBackground(Color.white);
    }
    
    /**
     * Removes every child page and the subject and resets the orientation code, leaving the stored
     * book dimensions as they were.
     */
    public void clearBook()
    {
        this.removeAll();
        removeSubject();
        bookOrientation = 0;
    }
    
    /**
     * Looks the page up through the editor; an unknown page number that returns null would make
     * panel.clear throw.
     */
    public void clearPage(int pageNum)
    {
        EditorPage panel = editor.getPage(pageNum);
        panel.clear();
        repaint();
    }
    
    public void clearPage(EditorPage panel)
    {
        panel.clear();
        repaint();
    }

    /**
     * Any exception from removeAll is logged and swallowed so that showPage can still go on to
     * show the requested page.
     */
    private void clearSpread()
    {        
        try{
            this.removeAll();
        }
        catch(Exception e)
        {
        	Debug.debug(e);            
        }
        repaint();        
    }
    
    /**
     * Updates the subject to the bounds of the pages now visible and repaints.
     */
    public void refresh()//add a refresh of the spread
    {    	
        setSubject(viewDisplay.getVisiblePageBounds());
        repaint();        
    }    
    
    public void recalculate()
    {
        viewDisplay.adjustDisplay();
    }
     
    /**
     * Clears all children, lets the display add the requested page or spread, then refreshes the
     * subject from the new visible bounds.
     */
    public void showPage(int pageNumber)
    {
        clearSpread();

        //Show the page that was requested
        viewDisplay.showPage(pageNumber);
        setSubject(viewDisplay.getVisiblePageBounds());
        repaint();        
    }

    
    
    //---------------------------------------
    // Getters
    //---------------------------------------
    
    public int getViewType()
    {
        return viewType;
    }

    /**
     * Stores the code only; the display is not rebuilt, for which switchViewType is needed.
     */
    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }

    public float getBookWidth()
    {
        return bookWidth;
    }

    public float getBookHeight()
    {
        return bookHeight;
    }

    protected int getBookOrientation()
    {
        return bookOrientation;
    }

    /**
     * Comes from the editor's current page, not from the pages shown in this view.
     */
    public Vector getSelectedObjects() {

        return editor.getCurrentPage().getSelectedItems();
    }
    
    public Border getDefaultBorder()
    {
        return defaultBorder;
    }

    public Border getSelectedBorder()
    {
        return selectedBorder;
    }
        
    
    //---------------------------------------
    // Event Handling
    //---------------------------------------    
    protected EditorPage getHandler(Point mouseLocation)
    {
        // Walks the displayed pages in array order, skipping null pages and pages that are not
        // event handlers, and returns the first whose mouseInside accepts the point. The point is
        // shifted into each page's coordinates in place and shifted back on a miss, so on a hit it
        // is left in page coordinates; callers pass a fresh copy for that reason. For a page at
        // (100,50), a pointer at (130,70) is tested as (30,20). Any exception yields null.
        try{
            if(viewDisplay!= null)
            {
                EditorPage [] pages = viewDisplay.getDisplayedPages();
                
                for(int i=0;i<pages.length;i++)
                {
                    if(pages[i] != null)
                    {
                    	if(pages[i].isEventHandler())
                        {
                            Point offset = pages[i].getBounds().getLocation();
                            mouseLocation.translate(-offset.x, -offset.y);
                                                        
                            if(pages[i].mouseInside(mouseLocation))
                            {
                                return pages[i];

                            }
                            mouseLocation.translate(offset.x, offset.y);                       
                        }
                    }
                }
            }
            
            return null;
          }
          catch(Exception e)
          {
        	  return null;
          }
    }
    
    protected EditorPage getHandler(DropTargetDragEvent evt)
    {
        // Copies the location so the hit test cannot change the event's own point.
        return getHandler(new Point(evt.getLocation()));
    }
    
    /**
     * Builds a new drag event with the same context and actions but with the location made
     * relative to the target page.
     */
    protected DropTargetDragEvent getDropTargetDragEvent(DropTargetDragEvent evt, EditorPage terget)
    {
          Point mousePoint = evt.getLocation();
          Point location = terget.getLocation();
          return new DropTargetDragEvent(evt.getDropTargetContext(), 
                                         new Point(mousePoint.x - location.x, mousePoint.y - location.y), 
                                         evt.getDropAction(),
                                         evt.getSourceActions());         
    }

    /**
     * Help pane currently shown, or null.
     */
    PictureHelpGlassPane helpPane = null;
    
    /**
     * Shows a help pane built from the file over the editor's window and keeps it so it can be
     * hidden later.
     */
    public void showHelpGlassPane(File file)
    {
    	helpPane = new PictureHelpGlassPane(file);

        GlassPaneManager.showGlassPane(editor.getWindow().getWindow(),helpPane);
        
    }
    
    /**
     * Hides the help pane shown by showHelpGlassPane and drops the reference.
     */
    public void hideelpGlassPane()
    {
    	GlassPaneManager.hideGlassPane(editor.getWindow().getWindow(), helpPane);
        helpPane = null;
    }

	@Override
	public JComponent getAsComponent() {
		return this;
	}
	
	  /**
	   * Returns the picture pane now shown, or null when none is.
	   */
	  @Override
	  public PictureGlassPane getPictureGlassPane() {   //use to get the picture glasspane
		  return this.glassPane;
	  }
	  
	  /**
	   * Any non-null command registered here takes over mouse release and drag handling from the
	   * pages.
	   */
	  @Override
	  public void registerMouseCommandHandler(MouseCommand mouseCommand) {
		  this.tempDragHandler = mouseCommand;
	  }
    
	
	MouseCommand tempDragHandler = null;
	
	/**
	 * The pane is shown first and the locations converted afterwards, so the conversion from this
	 * component's coordinates targets a pane that is already in the window.
	 */
	@Override
	 public void showPictureGlassPane(BufferedImage[] img,Point [] locs,Dimension size) {  //use to show the picture glasspane
		 
		Point[] nlocs = new Point[locs.length];
		
		glassPane = new PictureGlassPane(img,locs,size);
		GlassPaneManager.showGlassPane(editor.getWindow().getWindow(),glassPane);
		
		 for(int i=0;i<locs.length;i++)
         {
			 // A point at (0,0) is passed on unconverted; the single-object overload always
			 // supplies (0,0).
			 if(locs[i].x ==0 && locs[i].y==0)
      		{
				 
      			 nlocs[i] = locs[i];
      		}
			 else
			 {
			 nlocs[i] = SwingUtilities.convertPoint(this,locs[i].x,locs[i].y,
					this.glassPane);
			 }
         }
		 
		glassPane.update(nlocs);
		
	 }
	
	PictureGlassPane glassPane = null;
	
    /**
     * Turns the dragged object into one image: a File is loaded at 72x72 and rotated, a
     * Thumbnailable gives its thumbnail, a BufferedImage is used as is, and any other object shows
     * no pane. The image is placed at (0,0) with size 72x72.
     */
    @Override
    public void showPictureGlassPane(Object o) { //use to show the picture glasspane
    	BufferedImage image = null;
        if(o instanceof File){
        	image = MemoryManager.getImageLoader().loadImage((File)o,new Dimension(72,72));
            // A RotatedFile supplies its own rotation; any other file takes the rotation recorded
            // in the image metadata cache.
            int rotattion = (o instanceof RotatedFile) ? ((RotatedFile)o).getRotation() : MemoryManager.getImageMetadataCache().getRotation((File)o);
            image = BaseImageTransforms.RotateImage(image, rotattion);
        } else if(o instanceof Thumbnailable){
        	image = ((Thumbnailable) o).getThumbnail();
        } else if(o instanceof BufferedImage){
        	image = (BufferedImage)o;
        }
        
        if(image != null) {
        		BufferedImage[] img = {image};
	            Point[] locs = {new Point(0,0)};
	            showPictureGlassPane(img, locs, new Dimension(72,72));
        }
    }

    /**
     * Converts each point from this component's coordinates into the pane's; does nothing while no
     * pane is shown.
     */
    @Override
    public void updatePictureGlassPane(Point [] location) { //use to update the picture glasspane
    	
    	if(glassPane !=null){
    		Point[] nlocation = new Point[location.length];
        	for (int i = 0; i < location.length; i++) {
				nlocation[i] = SwingUtilities.convertPoint(this, location[i].x, location[i].y, glassPane);
			}
			 glassPane.update(nlocation);    
    }
	}
    
    /**
     * Single-point form of the same conversion, also a no-op without a pane.
     */
    @Override
    public void updatePictureGlassPane(Point location) { //use to update the picture glasspane
	if(glassPane !=null)
    	glassPane.update(SwingUtilities.convertPoint(this,location.x,location.y,glassPane));
	}

    
    /**
     * Hides the pane and drops the reference, which turns later update calls into no-ops.
     */
    @Override
    public void hidePictureGlassPane() { //use to hide the picture glasspane
    	GlassPaneManager.hideGlassPane(editor.getWindow().getWindow(),glassPane);
    	
    	glassPane = null;
	}

	/**
	 * Runs the same four-state enter, exit and over tracking as mouseMoved for an internal drag,
	 * on currentHandler, and returns the drag target that the current page finds at the point in
	 * its own coordinates, or null when no page is current. For a page at (200,0), a drag at
	 * (250,40) reaches it as (50,40).
	 */
	@Override
	public Object internalDragOverStart(Point location, Object obj) {
		
		updatePictureGlassPane(location);   //Update this always
		 Point mousePoint;
		
		mousePoint = location;
  		EditorPage handler = getHandler(new Point(location));
  		// Pointer outside every page with nothing entered: no target and no page is notified.
  		if (currentHandler == null && handler == null) return null;
          else if (currentHandler == null && handler != null)
          {
              currentHandler = handler;
              mousePoint = new Point(location.x - currentHandler.getLocation().x,
            		  location.y - currentHandler.getLocation().y);
              currentHandler.handleDragEnter(mousePoint,obj);
          }
          
          else if (currentHandler != null && handler == null)
          {
              currentHandler.handleDragExit();
              currentHandler = null;
          }
          
          else if (currentHandler != null && handler != null)
          {
        	  mousePoint = new Point(location.x - currentHandler.getLocation().x,
            		  location.y - currentHandler.getLocation().y);
              // On crossing to another page, the old page is exited and the point recomputed
              // against the new page before it is entered and dragged over.
              if (currentHandler != handler)
              {
            	  currentHandler.handleDragExit();
                  currentHandler = handler;
                  mousePoint = new Point(location.x - currentHandler.getLocation().x,
                		  location.y - currentHandler.getLocation().y);
                  currentHandler.handleDragEnter(mousePoint,obj);
              }
              currentHandler.handleDragOver(mousePoint,obj);
          }
  		return currentHandler == null ? null : currentHandler.findDragTarget(mousePoint);
	}

	/**
	 * Ends an internal drag by exiting the page still entered, so the next drag starts from a
	 * clean state.
	 */
	@Override
	public void internalDragOverEnd() {
		if (currentHandler != null)
		  {
		     currentHandler.handleDragExit();
		     currentHandler = null;
		  }
	}

    /**
     * Registers this component as a Swing drop target that accepts copy actions; its listener
     * tracks its own activeHandler apart from currentHandler.
     */
    protected void setDropTarget()
    {
        // create the drop target
        new DropTarget(this,
                       DnDConstants.ACTION_COPY,
                       new DropTargetListener()
                       {
                           // Page under the pointer during a Swing drag, kept separate from the
                           // mouse tracking state.
                           EditorPage activeHandler = null;
                           
                           // Each new drag starts with no page entered and shows the picture pane
                           // for the dragged object.
                           public void dragEnter(DropTargetDragEvent evt)
                           {
                               activeHandler = null; 
                               
                               //Here we show the Glasspane
                               showPictureGlassPane(EditorPage.getDragObject(evt)); //GP Open
                              
                           }
                           
                           // Same four-state tracking as mouseMoved; enter, over and action-change
                           // events are rebuilt in the page's coordinates, while dragExit receives
                           // the original event.
                           public void dragOver(DropTargetDragEvent evt) 
                           {                               
                        	   updatePictureGlassPane(evt.getLocation());  //update the picture glas pane
                               EditorPage handler = getHandler(new Point(evt.getLocation()));
                               
                               if(activeHandler == null && handler == null) return;                                
                               else if(activeHandler == null && handler != null)
                               {
                                   activeHandler = handler;
                                   activeHandler.dragEnter(getDropTargetDragEvent(evt, activeHandler));
                               }
                               else if(activeHandler  != null && handler == null)
                               {
                            	   activeHandler.dragExit(evt);
                                   activeHandler = null;
                               }
                               else if(activeHandler  != null && handler != null)
                               {
                                   if(activeHandler != handler)
                                   {
                                	   activeHandler.dragExit(evt);
                                       activeHandler = handler;
                                       getDropTargetDragEvent(evt, activeHandler);
                                       activeHandler.dragEnter(getDropTargetDragEvent(evt, activeHandler));
                                   }
                                   activeHandler.dragOver(getDropTargetDragEvent(evt, activeHandler));
                               }                               
                           }
                           
                           // Leaving the view exits the active page and hides the picture pane.
                           public void dragExit(DropTargetEvent evt)
                           {                               
                               if(activeHandler != null) activeHandler.dragExit(evt);
                               activeHandler = null;
                               //Here we hide the Glasspane
                               hidePictureGlassPane(); //GP close
                               
                           }
                           
                           // Forwarded only while a page is active, with the location made
                           // relative to that page.
                           public void dropActionChanged(DropTargetDragEvent evt)
                           {  
                               if(activeHandler != null) 
                            	   activeHandler.dropActionChanged(getDropTargetDragEvent(evt, activeHandler));
                           }
                           
                           // The drop event is passed on unchanged to the active page, and the
                           // picture pane is hidden whether or not a page took the drop.
                           public void drop(DropTargetDropEvent evt)
                           {                                		   
                               if(activeHandler != null)
                               {
                            	   activeHandler.drop(evt);                             
                                   activeHandler = null;                                    
                               }    
                               hidePictureGlassPane(); //GP close

                           }
                       } );              
    }
     


    //-----------------------------------------
    // Mouse Event Handling Stuff ...
    //-----------------------------------------
    
    protected EditorPage getHandler(MouseEvent e)
    {        
        // Copies the point so the hit test cannot change the event.
        return getHandler(new Point(e.getPoint()));
    }
    
    /**
     * Builds a new event whose source is the target page and whose point is relative to it, with
     * every other field copied; a press at (130,70) on a page at (100,50) arrives at (30,20).
     */
    protected MouseEvent getMouseEvent(MouseEvent e, EditorPage terget)
    {
          Point mousePoint = e.getPoint();
          Point location = terget.getLocation();
          return new MouseEvent(terget, e.getID(), e.getWhen(), e.getModifiers(), mousePoint.x - location.x, mousePoint.y - location.y,  e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }    

    /**
     * Has no body here; called after forwarded clicks, presses, releases and drags.
     */
    public void updateWindow()
    {        
        
    }
    
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // The wheel event is forwarded with its original coordinates.
        EditorPage handler = getHandler(e);
        if (handler != null)
        {
            handler.mouseWheelMoved(e);   
        }
    }
    
    /**
     * The click is forwarded in this view's coordinates, and clearing currentHandler makes the
     * next move enter the page again.
     */
    public void mouseClicked(MouseEvent e)
    {
        EditorPage handler = getHandler(e);
        if(handler != null)
        {
            handler.mouseClicked(e);
            currentHandler = null;
            updateWindow();
        }    
    }

    /**
     * Records the page under the pointer as entered when the pointer comes into the view.
     */
    public void mouseEntered(MouseEvent e)
    {
        EditorPage handler = getHandler(e);
        
        if(handler != null)
        {            
            handler.mouseEntered(getMouseEvent(e, handler));
            currentHandler = handler;            
        }
    }

    /**
     * Tells the page under the exit point that the pointer left, without changing currentHandler.
     */
    public void mouseExited(MouseEvent e)
    {
        EditorPage handler = getHandler(e);
        
        if(handler != null)
        {
            handler.mouseExited(getMouseEvent(e, handler));            
        }        
    }

    /**
     * When no page has been entered yet, an enter is sent first so the page always sees an enter
     * before a press.
     */
    public void mousePressed(MouseEvent e)
    {
        EditorPage handler = getHandler(e);
        
        if(handler != null)
        {
            if(currentHandler == null)
            {
                currentHandler = handler;
                handler.mouseEntered(getMouseEvent(e, handler));
            }
            handler.mousePressed(getMouseEvent(e, handler));
            updateWindow();
        }        
    }

    /**
     * With a registered command, the release goes only to it. Otherwise the page under the pointer
     * gets the release if it is the current page or the event is a popup trigger, and else the
     * current page does, so a drag that ended outside its page still finishes there.
     */
    public void mouseReleased(MouseEvent e)
    {
    	
    	if(tempDragHandler != null){
    		tempDragHandler.doIt();
    		
    	}else{
        EditorPage handler = getHandler(e);            

        if(handler != null && ((handler == currentHandler) || (e.isPopupTrigger())))
        {
            handler.mouseReleased(getMouseEvent(e, handler));            
            updateWindow();
        }
        else if(currentHandler != null)
        {
            currentHandler.mouseReleased(getMouseEvent(e, currentHandler));            
            updateWindow();
        }
      }        
    }
    
    /**
     * A registered command receives the raw point as feedback. Without one, only a drag that stays
     * over the current page is forwarded; entering, leaving or crossing pages while dragging is
     * ignored.
     */
    public void mouseDragged(MouseEvent e)
    {
    	
    	if(tempDragHandler != null){
    		
    		tempDragHandler.mouseFeedback(e.getPoint());
    		
    	}else{

        EditorPage handler = getHandler(e);
        
        if(currentHandler == handler && handler != null)
        {
            handler.mouseDragged(getMouseEvent(e, handler));            
            updateWindow();
        }
        else if(currentHandler == null && handler != null)
        {
            
        }
        else if(currentHandler != null && handler == null)
        {
            
        }
        else if(currentHandler != handler && handler != null && currentHandler != null)
        {
            
        }
    	}
    }
    
    /**
     * Keeps currentHandler in step with the pointer: the same page gets a move, a new page gets
     * enter then move, and leaving sends exit to the page left. Crossing from one page to another
     * sends exit to the old page before enter and move to the new one.
     */
    public void mouseMoved(MouseEvent e)
    {
        EditorPage handler = getHandler(e);
        
        //Four possible states
        if(currentHandler == handler && handler != null)
        {            
            handler.mouseMoved(getMouseEvent(e, handler));            
        }
        else if(currentHandler == null && handler != null)
        {
            currentHandler = handler;
            handler.mouseEntered(getMouseEvent(e, handler));
            handler.mouseMoved(getMouseEvent(e, handler));
        }
        else if(currentHandler != null && handler == null)
        {
            currentHandler.mouseExited(getMouseEvent(e, currentHandler));
            currentHandler = null;
        }
        else if(currentHandler != handler && handler != null && currentHandler != null)
        {
            currentHandler.mouseExited(getMouseEvent(e, currentHandler));
            currentHandler = handler;
            handler.mouseEntered(getMouseEvent(e, handler));
            handler.mouseMoved(getMouseEvent(e, handler));
        }                
    }
    
    //---------------------------------------
    // view pass throughs
    //---------------------------------------

    public void setToolTipText(String s){ super.setToolTipText(s); }
    /**
     * Size queries and page lists below are answered by the current display strategy.
     */
    public Dimension getActualSize(){ return viewDisplay.getActualSize(); }
    public Dimension getViewSize(){ return viewDisplay.getViewSize(); }

    public EditorPage[] getDisplayedPages()
    {
      return viewDisplay.getDisplayedPages();
    }
    
    public Rectangle getVisiblePageBounds()
    {
        return viewDisplay.getVisiblePageBounds();
    }
   
}
