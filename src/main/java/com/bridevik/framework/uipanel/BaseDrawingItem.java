/*
 * Base for items placed on a drawing panel: it holds the item's data container and optional data
 * handler, and wraps Swing painting and printing in a fixed order of shadow, cropped content,
 * border and children. Subclasses supply paintComponent, printComponent and getPopupMenu. An item
 * finds its panel through its parent first and its owner second, and uses it to repaint or fire
 * state changes on the top drawing panel. clone gives the copy its own data container and a
 * handler chosen by requestNewDataHandler.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.util.Debug;
import com.bridevik.swing.dlborders.DLBorder;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public abstract class  BaseDrawingItem extends SafeJComponent implements ActionListener,Cloneable,SupportsUICommands{
	
	protected float fTransparency=1;
	protected DataContainer 	fDataContainer;
	DataHandler fDataHandler=null;
	JComponent fOwner=null;
	/** The soft shadow under the item (null: none). */
	protected DropShadow dropShadow = null;
	
	/**
	 * A provider may supply the item; otherwise text and image containers get the built-in types.
	 * Other container types, or any exception, give null.
	 */
	public static BaseDrawingItem factoryMethod(DataContainer dataContainer,BaseDrawingItemProvider provider){
		BaseDrawingItem theItem=null;
		try{
			if(provider!=null){
				theItem=provider.getDrawingItem(dataContainer);
			}
			if(theItem==null){
				// fall back to the built-in item types
				if(dataContainer instanceof TextDataContainer){
					theItem = new BaseText((TextDataContainer)dataContainer);
				}else if (dataContainer instanceof ImageDataContainer) {
					// Built-in image items start without a data handler, so BaseImage falls back
					// to its own painting and has no popup menu.
					theItem = new BaseImage((ImageDataContainer)dataContainer,null);
				}
			}
		}catch (Exception e) {
			theItem=null;
			Debug.debug("Error loading class "+e.getLocalizedMessage());
		}
		
		return theItem;
		
	}
	public boolean isDefaultPlaceHolder(){
		return false;
	}
	protected void setOwner(JComponent owner){
		fOwner=owner;
	}
	public JComponent getOwner(){
		return fOwner;
	}
	protected void setDataHandler(DataHandler dataHandler){
		fDataHandler=dataHandler;
	}
	/**
	 * Returns null whatever fDataHandler holds; the stored handler is reached through
	 * getMyDataHandler.
	 */
	public DataHandler getDataHandler(){
		return null;
	}
	protected DataHandler getMyDataHandler(){
		return fDataHandler;
	}
	public  BaseDrawingItem(){
		this(null);
	}
	
	public BaseDrawingItem(DataHandler dataHandler){
		fDataHandler=dataHandler;
		
	}
	
	
	
	/**
	 * The content is clipped to the crop of the box shrunk by one pixel per side, e.g. 100x50
	 * gives 98x48 at (1,1), then the clip is widened back to the full box for the border. Any
	 * exception ends printing silently, and the finally block restores the saved clip.
	 */
	public void print(Graphics g){
		Shape svClip=((Graphics2D)g).getClip();
		try{
			paintDropShadow(g, true);
			((Graphics2D)g).setClip(svClip);
			Rectangle r=new Rectangle(getSize());
			r.grow(-1,-1);
			((Graphics2D)g).clip(getCrop(g, r));
			
			printComponent(g);
			
			r.grow(1,1);
			((Graphics2D)g).setClip(svClip);
			((Graphics2D)g).clip(r);
			
			
			// DLBorder borders have their own print drawing; other borders use the Swing print
			// path.
			if (getBorder() instanceof DLBorder)
				((DLBorder)getBorder()).printBorder(this, g, 0, 0, getWidth(), getHeight());
			else
				printBorder(g);
			printChildren(g);
		
		}catch (Exception e) {
			return;
		}finally{
			((Graphics2D)g).setClip(svClip);
		}
	}
	protected abstract void printComponent(Graphics g);
	/**
	 * Same order as print but with antialiasing; if an exception occurs, the line that turns
	 * antialiasing off is skipped.
	 */
	public void paint(Graphics g){
		Shape svClip=((Graphics2D)g).getClip();
		try{
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paintDropShadow(g, false);
			((Graphics2D)g).setClip(svClip);
			Rectangle r=new Rectangle(getSize());
			r.grow(-1,-1);
			((Graphics2D)g).clip(getCrop(g, r));
			paintComponent(g);
			
			r.grow(1,1);
			((Graphics2D)g).setClip(svClip);
			((Graphics2D)g).clip(r);
			paintBorder(g);
			
			paintChildren(g);
			
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);	
		}catch (Exception e) {
			return;
		}finally{
			((Graphics2D)g).setClip(svClip);
		}
	}
	/**
	 * call to let the system know something has changed
	 */
	
	public void notifyChange(){
		// Fires on the top drawing panel reached through the parent, else the owner; with neither,
		// nothing is notified.
		Container c=getParent();
		if(c !=null  && c instanceof BaseDrawingPanel){
			((BaseDrawingPanel)c).getDrawingPanel().fireStateChanged();
		}else{
			if(getOwner()!=null && getOwner() instanceof BaseDrawingPanel){
				((BaseDrawingPanel)getOwner()).getDrawingPanel().fireStateChanged();
			}
		}
	}
	
	/**
	 * Repaints the whole top drawing panel so neighbours and overlaps redraw too; only an item
	 * with no panel repaints itself.
	 */
	public void repaintFromTop(){
		Container c=getParent();
		if(c !=null  && c instanceof BaseDrawingPanel){
			((BaseDrawingPanel)c).getDrawingPanel().repaint();
		}else{
			if(getOwner()!=null && getOwner() instanceof BaseDrawingPanel){
				((BaseDrawingPanel)getOwner()).getDrawingPanel().repaint();
			}else{
				repaint();
			}
		}
	}
	
	
	protected abstract void paintComponent(Graphics g);

	/**
	 * The area the content is drawn in: the crop of a DLBorder (e.g. a heart for a heart shape),
	 * else the rectangle.
	 */
	protected Shape getCrop(Graphics g, Rectangle r) {
		// Intersecting with r keeps a border's crop shape from reaching outside the given
		// rectangle.
		javax.swing.border.Border border = getBorder();
		if (border instanceof DLBorder) {
			Shape crop = ((DLBorder)border).getCrop(g, this, 0, 0, getWidth(), getHeight());
			if (crop != null) {
				java.awt.geom.Area area = new java.awt.geom.Area(crop);
				area.intersect(new java.awt.geom.Area(r));
				return area;
			}
		}
		return r;
	}

	/** Paints the item's shadow (items without a shadow paint nothing). */
	protected void paintDropShadow(Graphics g, boolean printing) {
	}

	public DropShadow getDropShadow() {
		return dropShadow;
	}

	public void setDropShadow(DropShadow shadow) {
		dropShadow = shadow;
		repaintFromTop();
	}

	/** Makes the shadow again from the item's look on the next paint. */
	public void invalidateDropShadow() {
		if (dropShadow != null)
			dropShadow.setSubject(null);
	}

	/** The top drawing panel (page) the item is on, or null. */
	public BaseDrawingPanel getDrawingPanel() {
		BaseDrawingPanel panel = getContaingPanel();
		return (panel == null) ? null : panel.getDrawingPanel();
	}

	/** The drawing panel that holds the item, or null. */
	public BaseDrawingPanel getContaingPanel() {
		Container c = getParent();
		if (c instanceof BaseDrawingPanel)
			return (BaseDrawingPanel)c;
		return (getOwner() instanceof BaseDrawingPanel) ? (BaseDrawingPanel)getOwner() : null;
	}

	/** Gives the items that mirror this one (e.g. on the other side of a spread) its state. */
	public void updateMirrors() {
	}

	/** Takes on the state of the item it mirrors. */
	public void updateFromMirror(BaseDrawingItem source) {
		repaintFromTop();
	}

	public boolean isLowResolution() {
		return false;
	}
	
	public void actionPerformed(final ActionEvent e) {
		
	}
	public BaseDrawingItem getUIDrawingItem() {
		return this;
	}
	
	
	protected DataContainer requestNewDataContainer(){
		return (DataContainer) fDataContainer.clone();
	}
	
	protected DataHandler requestNewDataHandler(){
		return fDataHandler;
	}
	
	/**
	 * super.clone copies fields shallowly, so the data container is replaced with a copy; the
	 * handler is by default the same instance, and subclasses can override either request method.
	 */
	public Object clone() throws CloneNotSupportedException {
	    BaseDrawingItem item = (BaseDrawingItem) super.clone();
	    item.fDataContainer=item.requestNewDataContainer();
	    item.fDataHandler = item.requestNewDataHandler();
	    return item;
	  }
	public boolean handleEdit() {
		return true;
	}

	public boolean handleSingleClick(MouseEvent e) {
		return true;
	}

	public boolean handleDoubleClick(MouseEvent e) {
		return true;
	}
	protected abstract JPopupMenu getPopupMenu();

	
	
	/**
	 * Always reports the click as handled, whether a menu was shown or handleEdit ran.
	 */
	public boolean handleRightClick(final MouseEvent e) {
		JPopupMenu menu=getPopupMenu();
		if(menu !=null){
			menu.show(e.getComponent(), e.getX(), e.getY());
		}else
			// without a popup menu, a right click edits the item
			handleEdit();
		return true;

	}
	public String getToolTipText() {
		return null;
	}
	
	public Transferable getAsTransferable(){
		return this.fDataContainer.getAsTransferable();
	}
	
	public DataContainer getAsDataContainer(){
		return this.fDataContainer;
	}
	
	public boolean isEmpty() {
		return false;
	}
	public String toString(){
		return "UIDrawingItem";
	}
	public String getTypeName() {
		return "UIDrawingItem";
	}
	
	public boolean canRotate(){
		return true;
	}
	
	public boolean canMoveInteranly(){
		return false;
	}
	
	public boolean canShowControls(){
		return true;
	}
	public boolean canEdit() {
		return false;
	}
}
