/*
 * Base browse panel: a scrolling JList over a DefaultListModel, laid out in wrapped columns and
 * drawn with a cached image renderer by default. Subclasses fill listModel, may swap the renderer
 * or model, and call setupDnD to let the selected item be dragged out as a JVM-local object.
 * Optional delete keys remove the selection, and getFiles returns a copy of the current entries.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.photobook.ui.common.ImageListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;

public class BrowsePanel extends SafeJPanel {

	private static final long serialVersionUID = 1L;
	
	public static final Dimension screenSize = new Dimension(72,72);
	
	public static final boolean kViewAsImages = true;
	/**
	 * dataList and listModel are package-visible so subclasses in this package fill the model
	 * directly.
	 */
	JList dataList;
	DefaultListModel listModel;

	private int defaultListselectionModel = DefaultListSelectionModel.SINGLE_SELECTION;
	
	List fActiveImageList = null;	
	private Image fCheckboxMark = null;
	
	JCheckBox hideUsed = null;
	MyFileFilter[] filter = {ImageTypes.GetDefaultImageFileFilter()};

	/**
	 * The cache is named after the runtime class, so subclasses use distinct names; the default
	 * renderer draws through it.
	 */
	private final LocalImageCache cache = new LocalImageCache(this.getClass()
			.getName(), 250);
	
	
	public BrowsePanel() {
		super();
		init();
	}

	public void init() {
		// Order matters: setList must create dataList before setRenderer installs a renderer on it
		// and before the scroll pane wraps it.
		formatAppearance();
		setList();
		setRenderer();

		JScrollPane scrollingList = new JScrollPane(dataList);
		this.add(scrollingList);
	}

	private void formatAppearance() {

		this.setMinimumSize(new Dimension(72,72));
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		this.setLayout(new BorderLayout());
	}

	private void setList() {

		listModel = new DefaultListModel();		
		dataList = new JList();
		dataList.setModel(listModel);
		dataList.setSelectionMode(defaultListselectionModel);
		// Vertical wrap with a row count of -1 lets cells fill the visible height and then wrap
		// into further columns.
		dataList.setLayoutOrientation(JList.VERTICAL_WRAP);
		dataList.setVisibleRowCount(-1);
		
	}

	public void resetList(){
		
		listModel.clear();
	}
	
	private void setRenderer() {
		
		ImageListCellRenderer renderer = new ImageListCellRenderer();
		renderer.setCache(cache);
		renderer.setScreenSize(screenSize);
		dataList.setCellRenderer(renderer);
	}
	
	protected void setRenderer(ListCellRenderer renderer) {
		dataList.setCellRenderer(renderer);
	}
	
	public void setSelectionModel(int model){
		dataList.setSelectionMode(model);
	}
	
	protected DragSource dragSource;
	protected DragGestureListener dgListener;
	protected DragSourceListener dsListener;
	
	/**
	 * Copy-only drags on the list; each recognized gesture sends the current selection through
	 * TransferableList.
	 */
	public void setupDnD() {
		dragSource = DragSource.getDefaultDragSource();
		dgListener = new DGestureListener();
		dsListener = new DSourceListener();
		dragSource.createDefaultDragGestureRecognizer(dataList,
				DnDConstants.ACTION_COPY, dgListener);
	
	}
	
	class DSourceListener implements DragSourceListener{

		public void dragDropEnd(DragSourceDropEvent dsde) {
			
		}//drag drop

		public void dragEnter(DragSourceDragEvent dsde) {
			
		}//drag enter

		public void dragExit(DragSourceEvent dse) {
			
		}//drag exit

		public void dragOver(DragSourceDragEvent dsde) {
			
		}//drag over

		public void dropActionChanged(DragSourceDragEvent dsde) {
			
		}
		
	}
	
	class DGestureListener implements DragGestureListener {
		public void dragGestureRecognized(DragGestureEvent e) {

			Transferable transferable = new TransferableList();
			dragSource.startDrag(e, DragSource.DefaultCopyDrop, transferable,
					dsListener);;
		}
	}
	
	/**
	 * Offers a single flavor, a JVM-local object, so the data can only be dropped within this
	 * application's JVM.
	 */
	class TransferableList implements Transferable {
		public DataFlavor[] getTransferDataFlavors()  {
			DataFlavor[] flavors = null;
			
			try{
				flavors = new DataFlavor[1];
				flavors[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType);
			}
			catch (Exception x){
				
			}
			
			return  flavors;
			
		}
		
		public boolean isDataFlavorSupported(DataFlavor flavor){
			boolean result = false;
			DataFlavor[] flavours = getTransferDataFlavors();
			if(flavours != null && flavours.length > 0){
				result = flavor.equals(flavours[0]);
			}
			return result;
		}
		
		public Object getTransferData(DataFlavor flavor) 
		throws UnsupportedFlavorException, IOException{
			// Returns only the first selected value, whatever flavor is asked for; an empty
			// selection is reported as UnsupportedFlavorException.
			Object[] values = dataList.getSelectedValues();
			if(values.length == 0){
				throw new UnsupportedFlavorException(flavor);
			}
			return values[0];
		}
	}
	
	public void enableDelete(){
		// Each call adds another key listener to the list.
		this.dataList.addKeyListener(new KeyAdapter() {
		
			@Override
			public void keyReleased(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE ||
					e.getKeyCode() == KeyEvent.VK_DELETE){
					deleteSelected();
				}
			}
		});
	}
	
	public void setToolbar(JPanel toolbar){
		
	}
	
	public void deleteSelected(){
		Object[] selected = dataList.getSelectedValues();
		for (int i=0;i<selected.length;i++){
			// removeElement drops the first equal element; with duplicate entries that may be an
			// earlier copy than the selected one.
			listModel.removeElement(selected[i]);
		}
	}
	public void setFileFilter(MyFileFilter[] newFilter) {
		
		filter = newFilter;

	}
	
	public JList getList(){
		return dataList;
	}
	
	public void setList(JList dataList) {
		// Only the field changes; the scroll pane built in init still holds the old list.
		this.dataList = dataList;
	}

	public DefaultListModel getData() {
		return listModel;
	}

	public void setData(DefaultListModel listModel) {
		// The model is set on the list and stored, so getFiles, deleteSelected and resetList then
		// act on the new model.
		this.dataList.setModel(listModel);
		this.listModel = listModel;
		
	}
	
	public Vector getFiles(){
		
		// A snapshot: editing the returned Vector leaves the model unchanged.
		Vector v = new Vector();
			Enumeration e = listModel.elements();
			while (e.hasMoreElements()){
				v.add(e.nextElement());
			}
			
		return v;
	}
	
}
