package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.imaging.Imaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * The Class BrowsePanel.
 */
public class BrowsePanel extends SafeJPanel {
	
	private static final long serialVersionUID = 1L;

	/** The screen size. */
	public Dimension screenSize = new Dimension(72, 72);//72x72, subclasses may set their own	
	
	/** The k view as images. */
	public final static boolean kViewAsImages = true;	
	
	/** The tool bar. */
	protected JToolBar toolBar;
	
	/** The data list. */
	protected JList dataList;
	
	/** The list model. */
	protected DefaultListModel listModel;
	
	/** The default list selection model. */
	private int defaultListselectionModel = 0;
	
	/** The f active image list. */
	protected List fActiveImageList = null;
	
	/** The f checkbox mark. */
	private Image fCheckboxMark = null;	
	
	/** The hide used. */
	protected JCheckBox hideUsed = null;	
	
	/** The filter. */
	protected MyFileFilter[] filter = { ImageTypes.GetDefaultImageFileFilter() };	
	
	/** The cache. */
	protected final LocalImageCache cache = new LocalImageCache(getClass().getName(), 250);	
	
	/** The drag source. */
	protected DragSource dragSource;
	
	/** The dg listener. */
	protected DragGestureListener dgListener;
	
	/** The ds listener. */
	protected DragSourceListener dsListener;
	
	/**
	 * Constructor: an opaque panel.
	 */
	public BrowsePanel() {
		this(false);
	}

	/**
	 * A panel that lets what is behind it show through when bTransparent is set. Drag and drop
	 * and the toolbar are not set up here; callers call setupDnD or showToolBar.
	 */
	public BrowsePanel(boolean bTransparent) {
		super();
		init(bTransparent);
	}

	/**
	 * A panel whose list is laid out in the given JList layout orientation.
	 */
	public BrowsePanel(boolean bTransparent, int layoutOrientation) {
		this(bTransparent);
		setLayoutOrientation(layoutOrientation);
	}

	/**
	 * Lays the list out again after its items changed.
	 */
	public void resetListSize() {
		dataList.revalidate();
		dataList.repaint();
	}
	
	/**
	 * Scans directory for images and loads all file to a list.
	 * @param file to be added
	 */
	public void loadImages(File file) {
		// Recurses depth-first into subdirectories and appends files in listFiles order.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be read.
			if (files == null) {
				return; // directory could not be read
			}
			for (int i=0; i < files.length; i++) {
				loadImages(files[i]);
			}			
		} else {
			// Unsupported files are skipped silently.
			if (Imaging.isSupportedImageType(file)) {
				listModel.addElement(file);
			}
		}
	}	
		
	/**
	 * Gets the local image cache
	 * @return - image caches
	 */
	public LocalImageCache getCache() {
		return cache;
	}

	/** The scroll pane around the list. */
	protected JScrollPane scrollingList;

	/**
	 * Initialization method for an opaque panel.
	 */
	public void init()
	{
		init(false);
	}

	/**
	 * Initialization method for this panel.
	 * The GUI layout are specified here.
	 */
	public void init(boolean bTransparent) 
	{
		// setList must run before setRenderer and before the scroll pane wraps dataList.
		formatAppearance();
		setList();
		setRenderer();
		
		scrollingList = new JScrollPane(dataList);
		// Both the scroll pane and its viewport must be non-opaque for the panel background to
		// show through.
		scrollingList.setOpaque(false);
		scrollingList.getViewport().setOpaque(false);
		if (bTransparent) {
			setOpaque(false);
			dataList.setOpaque(false);
			scrollingList.setBorder(BorderFactory.createEmptyBorder());
		}
		// With no constraint, BorderLayout places the list in CENTER.
		add (scrollingList);
		// The toolbar is created but is not added until showToolBar is called.
		toolBar = new JToolBar(JToolBar.VERTICAL);
		toolBar.setFloatable(false);
		toolBar.setOpaque(!bTransparent);
	}

	/** The scroll pane around the list. */
	public JScrollPane getScrollingList() {
		return scrollingList;
	}
	
	
	/**
	 * Sets the layout orientation on the list
	 * @param orienjtation
	 */
	public void setLayoutOrientation(int orienjtation) {
		dataList.setLayoutOrientation(orienjtation);
	}

	
	/**
	 * Sets the selection mode
	 * @param selectionMode
	 */
	public void setSelectionMode(int selectionMode) {
		dataList.setSelectionMode(selectionMode);
	}
	
	/**
	 * Formats appearance.
	 */
	private void formatAppearance(){
		// The minimum size fits one 72x72 thumbnail.
		setMinimumSize(new Dimension(72,72));
		setBorder(BorderFactory.createEmptyBorder());
		setLayout(new BorderLayout());
	}
	
	/**
	 * Sets up the list.
	 */
	@SuppressWarnings("unchecked")
	private void setList() {
		listModel = new DefaultListModel();
		dataList = new JList();
		dataList.setModel(listModel);
		// 0 is ListSelectionModel.SINGLE_SELECTION.
		dataList.setSelectionMode(defaultListselectionModel);
		dataList.setLayoutOrientation(JList.VERTICAL);
		// -1 lets a wrapping orientation set later through setLayoutOrientation fill the available
		// width.
		dataList.setVisibleRowCount(-1);		
		dataList.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				thisMouseClicked(e);
			}
		});
	}

	/**
	 * This method is called when the mouse is clicked on the list.
	 */
	public void thisMouseClicked(java.awt.event.MouseEvent e) {
		if (e.getClickCount() > 1) {
			Container window = getTopLevelAncestor();
			if (window != null && window instanceof JFrame) {
				Point p = e.getPoint();
				p.translate(16, -16);
				SwingUtilities.convertPointToScreen(p, this);
			}
		}
	}
	
	/**
	 * Reset the list model.
	 *
	 * void
	 */
	public void resetList(){
		listModel.clear();	
	}
		
	/**
	 * This method builds the cell renderer for this list.
	 */
	protected void setRenderer(){
		// The default renderer shares this panel's cache and draws 72x72 thumbnails.
		ImageListCellRenderer listCellRenderer = new ImageListCellRenderer();
		listCellRenderer.setCache(cache);
		listCellRenderer.setScreenSize(screenSize);
		dataList.setCellRenderer(listCellRenderer);
	}
	
	/**
	 * Sets list cell renderer
	 * @param listCellRenderer renderer
	 */
	public void setRenderer(ListCellRenderer listCellRenderer){				
		// Replacing the renderer drops the cache-backed default one.
		dataList.setCellRenderer(listCellRenderer);
	}
			
	/**
	 * Sets selection model.
	 * @param model
	 */
	public void setSelectionModel(int model){				
		dataList.setSelectionMode(model);
	}	
	
	
	/**
	 * Sets up Drag-and-Drop
	 */
	public void setupDnD() {
		//get the default DragSource to use
		dragSource = DragSource.getDefaultDragSource();
		
		//get instances of listeners for the DragGestureListener and DragSourceListener interfaces
		dgListener = new DGestureListener();
		// dsListener must be set before any gesture, because DGestureListener passes it to
		// startDrag.
		dsListener = new DSourceListener();
		// Copy only. The recognizer stays bound to the list current at this call, even after
		// setList.
		dragSource.createDefaultDragGestureRecognizer(dataList,
													  DnDConstants.ACTION_COPY,
													  dgListener);
	}
	
	/**
	 * Enable to delete selected from imageList
	 */
	public void enableDelete(){
		dataList.addKeyListener(new java.awt.event.KeyAdapter() { 
		    public void keyReleased(java.awt.event.KeyEvent e) {
		    	// Fires on release of Backspace or Delete while the list has focus.
		    	if ((e.getKeyCode() == java.awt.event.KeyEvent.VK_BACK_SPACE) || (e.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE)) {
		    		deleteSelected();
		    	}
		    }
		});
	}	
	
	/**
	 * Deletes selected files from image list.
	 */
	public void deleteSelected(){
		// The selection is taken as an array first, so removing entries inside the loop does not
		// disturb it.
		Object[] files = dataList.getSelectedValues();
		for (int i=0; i < files.length; i++) {
			// Removes the first entry equal to each selected value.
			listModel.removeElement(files[i]);
		}
	}
	
	/**
	 * Sets new file filter.
	 * 
	 * @param newFilter New file filter.
	 */	
	public void setFileFilter(MyFileFilter[] newFilter) {
		filter = newFilter;
	}
	
	/**
	 * A DragSourceListener for handling DragSourceEvents
	 */
	class DSourceListener implements DragSourceListener {
		/**
		 * @see java.awt.dnd.DragSourceListener#dragDropEnd(DragSourceDropEvent)
		 */
		public void dragDropEnd(DragSourceDropEvent dsde) {
		}
	  
		/**
		 * Determines what cursor to use
		 */
		public void dragEnter(DragSourceDragEvent dsde) {
			// The hand cursor is set both on entry and on every drag-over, so it persists during
			// the drag.
			dsde.getDragSourceContext().setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
		}
 
		/**
		 * @see java.awt.dnd.DragSourceListener#dragExit(DragSourceEvent)
		 */
		public void dragExit(DragSourceEvent dse) {
		}

		/**
		 * Determines whether to keep same cursor
		 */
		public void dragOver(DragSourceDragEvent dsde) {
			dsde.getDragSourceContext().setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
		}
 
		/**
		 * @see java.awt.dnd.DragSourceListener#dropActionChanged(DragSourceDragEvent)
		 */
		public void dropActionChanged(DragSourceDragEvent dsde) {
		}
   } 
	/**
	 * A DragGestureListener for handling DragGestureEvents
	 */
	class DGestureListener implements DragGestureListener {
		/**
		 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(DragGestureEvent)
		 */
		public void dragGestureRecognized(DragGestureEvent dge){
			// A new transferable is made per drag. It reads the selection only when
			// getTransferData is called.
			Transferable transferable = new TransferableList();
			dragSource.startDrag(dge, DragSource.DefaultCopyDrop,
								  transferable, dsListener);
		}
	}
	/**
	 * To use Transferable Objects when performing Drag-and-Drop.
	 */
	class TransferableList implements Transferable{
		public DataFlavor[] getTransferDataFlavors(){
			DataFlavor[] df=null;
			try{
			  df = new DataFlavor[1];
			  // This flavor passes the object by reference within the same JVM. If construction
			  // fails, the array holds a null entry.
			  df[0]= new DataFlavor("application/x-java-jvm-local-objectref");
			}catch (Exception e){}
			return df;
		}

		public boolean isDataFlavorSupported(DataFlavor flavor){
			boolean flg=false;
			DataFlavor[] fv = getTransferDataFlavors();
			if((fv!=null)&&(fv.length>0)){
				// Only the single local-object flavor is accepted.
				flg = flavor.equals(fv[0]);
			}
			return flg;
		}
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,IOException{
			Object[] values=dataList.getSelectedValues();
			if (values.length == 0) {
				throw new UnsupportedFlavorException(flavor);
			}
			// Only the first selected value is transferred.
			return values[0];
		}
	}
	
	/**
	 * Gets the JList
	 * @return
	 */
	public JList getList(){
		return dataList;
	}
	
	/**
	 * Sets the JList
	 * @param list
	 */
	public void setList(JList list){
		// Only the field changes. The scroll pane, renderer, listeners and drag recognizer stay on
		// the old list.
		dataList = list;
	}

	/**
	 * Gets the listModel
	 * @return
	 */
	public DefaultListModel getData(){
		return listModel;
	}
	
	/**
	 * Sets the listModel
	 * @param model
	 */
	public void setData(DefaultListModel model){
		// The model is set on the list and the field, so loadImages and deleteSelected use the new
		// model.
		dataList.setModel(model);
		listModel = model;
	}
	
	/**
	 * Gets all the files
	 * @return
	 */
	public Vector getFiles(){
		Vector v = new Vector();
		// Returns a copy. Later list changes do not affect it.
		for (Enumeration e = listModel.elements() ; e.hasMoreElements() ;) {
			v.add(e.nextElement());
		}
		return v;
	}
	
	public JToolBar getToolBar(){
		return toolBar;
	}
	
	public void showToolBar() {
		// The toolbar goes on the WEST side. revalidate makes the layout pick it up.
		add (toolBar,BorderLayout.WEST);
		revalidate();
	}
	
	public void addButtons (Vector<AbstractButton> buttons){
		for (AbstractButton button:buttons){
			// Buttons are appended in Vector order.
			toolBar.add(button);
		}		
	}
	
	public void addButton (AbstractButton button){
		toolBar.add(button);						
	}
}
