package com.bridevik.photobook.ui.impl;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.DataContainer;
import com.bridevik.framework.uipanel.DataHandler;
import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.framework.uipanel.ImageDataHandler;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.Environment;
import com.bridevik.photobook.Messages;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.system.HolderBorder;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.BorderSetEvent;
import com.bridevik.photobook.command.event.ImageAddEvent;
import com.bridevik.photobook.domain.PictureBorder;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.menu.MenuFactory;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.common.DragTarget;
import com.bridevik.photobook.util.ImageUtil;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.util.UIContext;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.glassPanes.HelpMessageGlassPane;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class PictureImage extends BaseImage implements PropertyChangeListener,ImageDataHandler, DragTarget{

	private static final long serialVersionUID = 1L;

	/**
	 * Orientation values are derived by comparing width and height.
	 */
	public static final int UNDEFINED = 0;
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	public static final int SQUARE = 3;
	
	private boolean isBackgroundImage = false;
	private boolean isSpreadBackground = false;
	private boolean isRightSpreadMember = false;
	private boolean isCover = false;

	private boolean isShadow = false;
	private boolean isImageLocked = false;
	
	private Border defaultBorder = new HolderBorder();
	private PictureBorder pictureBorder = null;
	private Rectangle holderLocation = null;
	private Rectangle2D.Float imageLocation = null;

	private int holderOrientation = UNDEFINED;
	private int pictureOrientation = UNDEFINED;
	private boolean editorVisible = false;

	public PictureImage() {
		super();
		setDataHandler(this);
	}
	
	/**
	 * The container's bounds must not be null, because the holder orientation is derived from them
	 * right away.
	 */
	public PictureImage(PictureDataContainer pdc) {
		super(pdc,null);
		setDataHandler(this);
		
		setForceAspectRatioState(false);
		holderLocation = pdc.getBounds();
		imageLocation = pdc.getImageBounds();
		setColorOps(pdc.getColorOps());
		setHolderOrientation();
		
		setBorder(defaultBorder);
		setShadow(pdc.isShadow());
	}

	public DragTarget getTarget() {
		return this;
	}

	public void accept(Object data) {
		accept(data,null);
	}
	/**
	 * Dropped files go through the image add command and borders through the set border command;
	 * any other data is ignored. The help message stays up for 5000 ms.
	 */
	public void accept(Object data, Point loc) {
		if (data instanceof File) {
			ImageAddEvent e = new ImageAddEvent(this,(File)data);
			CommandContext.getInstance().getImageAddCommand().actionPerformed(e);
			
			//show a help message at the image's top left corner
			JFrame frame = UIContext.getInstance().getMainWindow();
			Point msgLoc = new Point(0, 0);
			SwingUtilities.convertPointToScreen(msgLoc, this);
			
			String msg = Messages.getString(isBackgroundImage()? "HELP_DROP_BACKGROUND" : "HELP_CLICK_PAGELIST");
			HelpMessageGlassPane.showHelpMessage(frame, msgLoc, msg, 5000);
		}
		else if (data instanceof PictureBorder) {
			BorderSetEvent e = new BorderSetEvent(this, (PictureBorder)data);
			CommandContext.getInstance().getPictureSetBorderCommand().actionPerformed(e);
		}
	}
	
	/**
	 * sets all of the properties of the PictureImage to reflect the given file.
	 * 
	 * @param file
	 */
	public void formatPicture(File file) {
		formatPicture(file, null);
	}

	/**
	 * sets all of the properties of the PictureImage to reflect the given file.
	 * @param file
	 * @param vector if specified, the image is created with these colorOps, pass null for none
	 */
	public void formatPicture(File file, ImageColorOpsVector vector) {
		//not all picture images have an image border , we don't
		//know if this one does we have to flip flop
		//   -if a picture border is set (previous), keep it
		//   -if a picture border is not set and default holder, set it
		//   -if a picture border is not set and not default holder, don't set it
		Border border = getBorder();
		File previousPath = getPictureDataContainer().getImagePath();
		getPictureDataContainer().setImagePath(file);
		// Any exception while loading restores the container's previous path, and the repaint and
		// notifications below are skipped.
		try {
			setImagePath(file.getAbsolutePath());
			
			if (file instanceof RotatedFile) {
				setUserFileRotation(((RotatedFile)file).getRotation());
			}
			setColorOps(vector);
			if(Environment.getUserPreferences().getAutoCorrect()){ //Auto enhance image on loading
			 enhanceImage();
			}			
				setPictureOrientation(getImageSize(file));
				
				//bottom line, reset the border
				if (pictureBorder == null) {
					if (ImageUtil.isDefaultImage(file)) {
						border = defaultBorder;
					}
					else {
						border = null;
					}
				}
				setBorder(border);
				// The image rectangle is recomputed from the new file's size so that it fills the
				// holder.
				this.imageLocation = placeImage(new Rectangle(getImageSzie()));
		} catch (Exception e) {
			getPictureDataContainer().setImagePath(previousPath);
			return;
		}
		
		// repaint and notify the drawing panel
		((EditorPage)getParent()).getDrawingPanel().repaint();
		((EditorPage)((EditorPage) getParent()).getDrawingPanel()).fireStateChanged();
		((EditorPage)((EditorPage) getParent()).getDrawingPanel()).fireValidationEvent();
		
		// fire a property change so listeners refresh
		firePropertyChange ("shadow", 0, 1);
	}

	private PictureDataContainer getPictureDataContainer() {
		return (PictureDataContainer)getData();
	}
	/**
	 * @return the current image location
	 */
	public Rectangle getImageLocation() {
		// Returns a new integer rectangle that encloses the float one, so callers cannot change
		// the stored location. For example, x 1.5 and width 2 become x 1 and width 3.
		return imageLocation == null? super.getImageLocation():new Rectangle(imageLocation.getBounds());
	}
	
	public void setImageLocation(Rectangle rect) {
		imageLocation = new Rectangle2D.Float(rect.x, rect.y, rect.width, rect.height);
		super.setImageLocation(rect);
	}
	
	/**
	 * Reloads the picture from the path stored in the container.
	 */
	public void formatPicture() { formatPicture(getPictureDataContainer().getImagePath()); }
	public void setDefaultImage() {
		formatPicture(ImageUtil.getDefaultImage(this));
	}
	/**
	 * A user image is one that is not the placeholder, not a punch-out and not from the
	 * backgrounds directory.
	 */
	public boolean isUserImage() {
		return !isDefaultPlaceHolder() && !isPunchOut() &&
		       !getImagePath().getParentFile().equals(PhotoBookApp.getBackgroundsDir());
	}
	public boolean isDefaultPlaceHolder() {
		return ImageUtil.isDefaultImage(this);
	}
	public boolean isPunchOut() {
		return ImageUtil.isPunchOut(this);
	}
	
	/**
	 * A null border clears the picture border; only a default placeholder that is not a punch-out
	 * gets the holder border back.
	 */
	public void setPictureBorder(PictureBorder border) {
		if (border != null) {
			//put the image border up
			setBorder(border.getBorder());
			pictureBorder = border;
			getParent().repaint();
		}
		else {
			
			//clear all other borders
			removePictureBorder();
			if(isDefaultPlaceHolder() && !isPunchOut()){
				setBorder(defaultBorder);
			}
			getParent().repaint();
		} 
		
		((EditorPage)((EditorPage) getParent()).getDrawingPanel()).fireStateChanged();
		// fire a property change so listeners refresh
		firePropertyChange ("shadow", 0, 1);
	}
	
	public void removePictureBorder() {
		setBorder(null);
		pictureBorder = null;
		if(isDefaultPlaceHolder() && !isPunchOut()){
			setBorder(defaultBorder);
		}
		
		getParent().repaint();
		
		// fire a property change so listeners refresh
		firePropertyChange ("shadow", 0, 1);
	}
	
	public PictureBorder getPictureBorder() { return pictureBorder; }
	
	/**
	 * @param imageLocation the location to adjust from
	 * @return the adjusted image location
	 */
	public Rectangle2D.Float placeImage(Rectangle imageLocation) {
		Rectangle2D.Float loc = new Rectangle2D.Float(imageLocation.x, imageLocation.y,imageLocation.width, imageLocation.height );
		return isSpreadBackground? placeSpreadBackgroundImage(loc):placePictureImage(loc);
	}
	
	private Rectangle2D.Float placePictureImage(Rectangle2D.Float loc) {
		return SizeCalculator.getInstance().scaleRectToFillTarget(loc, new Rectangle(getSize()));
	}
	
	/**
	 * The spread rectangle starts on the left page and is twice the holder width; covers skip the
	 * spine shift. For example, with width 500 and spine 20, a right member gets x = -480 and a
	 * left member x = -20, both with width 1000, before bleed is added outward.
	 */
	private Rectangle2D.Float placeSpreadBackgroundImage(Rectangle2D.Float loc) {
		//create our raw bleed bounds
        Rectangle r = new Rectangle(getSize());
 	   	
        if(isRightSpreadMember){
     	   //move it to the right side of the recngle.
     	   r.x = r.x - r.width;
     	   
     	   if(!isCover())
     		   r.x += PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType());
        }
        else{
     	   if(!isCover())
     		   r.x -= PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType());
        }
        
        //double the width to cover the spread
        r.width = r.width + r.width;
	    
	    //add the bleed outward
	    Rectangle adjRect = getBleedBounds(r);
		return SizeCalculator.getInstance().scaleRectToFillTarget(loc, adjRect);
	}

	
	/**
	 * Rescales the image location to fill the holder of the given size,
	 * spread backgrounds are scaled across both pages
	 * @param d
	 */
	private void resizeImage(Dimension d) {
        Rectangle bounds = new Rectangle(d);
        
        //for spread background images, we scale based on a spread, taking
		//in holder size, wrapping around spine
		if (isSpreadBackground) {
			Dimension nd = new Dimension(d.width - (2 * PDFPrinting.kBleed), d.height - (2 * PDFPrinting.kBleed));
	        bounds = new Rectangle(nd);
			
			if(isCover){
	       	   	bounds.width += PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType(), true);
	        }
			
			if(isRightSpreadMember){
	       	   //move it to the right side of the recngle.
	       	   	bounds.x = bounds.x - bounds.width - 1;
	       	   
	       	   	if(!isCover)
	       	   		bounds.x += PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType())>>1;
	        }
	        else{
	       	   if(!isCover)
	       	   		bounds.x -= PrintableBook.getSpineWidth(UIContext.getInstance().getBookEditor().getBook().getType())>>1;
	        }
		
	        //double the width to cover the spread
	      	bounds.width *= 2;
		} else if (isBackgroundImage) {        
            //shrink back to holder guide and let the getBleedBounds
	        //enforce the adjust for bleed
	        bounds = new Rectangle(0,0,d.width - (2 * PDFPrinting.kBleed), d.height - (2 * PDFPrinting.kBleed));
	    }
        
        Rectangle adjRect = (isBackgroundImage || isSpreadBackground)? getBleedBounds(bounds):new Rectangle(bounds);
	    Rectangle2D.Float current = imageLocation;
        imageLocation = SizeCalculator.getInstance().scaleRectToFillTarget(current, adjRect);
	}
	
	
	protected Dimension getPreferedScreenImageSize() {
		return imageLocation == null? super.getPreferedScreenImageSize():
			imageLocation.getBounds().getSize();
	}
	
	/**
	 * Adjusts the bounds for bleed, using the cover adjustment on covers.
	 * @param rect
	 * @return the adjusted bounds
	 */
	private Rectangle getBleedBounds(Rectangle rect){
		return isCover? SizeCalculator.getInstance().adjustCoverBoundsForBleed(rect):SizeCalculator.getInstance().adjustBoundsForBleed(rect);
	}
	private Rectangle getBleedBounds(Dimension d){
		return isCover? SizeCalculator.getInstance().adjustCoverBoundsForBleed(d):SizeCalculator.getInstance().adjustBoundsForBleed(d);
	}

	/**
	 * Swaps the width and height of the parent around its center
	 */
	private void adjustHolder() {
		// Rotates the parent a quarter turn about its center. For example, 400x200 at (0,0) gives
		// deltaX 100 and new bounds (100,-100,200,400), and the center stays at (200,100). Odd
		// sizes can move the center by one pixel because of integer division.
		Rectangle parentBounds = getParent().getBounds();
		int deltaX = (parentBounds.width / 2 - parentBounds.height /2);
		Rectangle bounds = new Rectangle(parentBounds.x + deltaX,
										 parentBounds.y - deltaX,
										 parentBounds.height,
										 parentBounds.width);

		holderLocation = bounds;
		setHolderOrientation();
		getParent().setBounds(bounds);
	}
	
	public int getHolderOrientation() { return holderOrientation; }
	public void setHolderOrientation() {
		// Equal width and height count as SQUARE.
		if (holderLocation.getWidth() > holderLocation.getHeight()) holderOrientation = LANDSCAPE;
		else if (holderLocation.getWidth() < holderLocation.getHeight()) holderOrientation = PORTRAIT;
		else holderOrientation = SQUARE;
	}
	
	private void setPictureOrientation(Dimension d) {
		if (d.getWidth() > d.getHeight()) pictureOrientation = LANDSCAPE;
		else if (d.getWidth() < d.getHeight()) pictureOrientation = PORTRAIT;
		else pictureOrientation = SQUARE;
	}
	
	private int getPictureOrientation() { return pictureOrientation; }
	////////////////////////////// end size manipulation //////////////////////////////////
	
	public void setSize(int width, int height) {
        Dimension d = new Dimension(width, height);
        
		resizeImage(d);
        
      		super.setSize(d.width,d.height);
        
	}
	public void setSize(Dimension d) {
		setSize(d.width, d.height);
	}
	
	/**
	 * Cover backgrounds grow by the cover bleed and other holders are moved to the origin;
	 * non-cover backgrounds are returned unchanged.
	 */
	public Rectangle getImageBoundingBox(){
		Rectangle result = super.getImageBoundingBox();
		
		if(isBackgroundImage() && isCover){
			result = SizeCalculator.getInstance().adjustCoverBoundsForBleed(result);
		}
		else if(!isBackgroundImage()){
			//regular holders use their size at the origin
			result = new Rectangle(result.getSize());
		}
		
		return result;
	}
	
	///////////////////////////////////end context handling ////////////////////////////
	
	public DataContainer getAsDataContainer() {
		PictureDataContainer pdc = (PictureDataContainer)getPictureDataContainer();
		pdc.setImageBounds(imageLocation);
		pdc.setBorder(getPictureBorder());
		pdc.setShadow(isShadow);
		return pdc;
	}
	
    //**************************************************************************************
    //some utility methods
    /**
     * Draws the image into the location with rounded corners and the given transparency
     * @param g
     * @param anImage
     * @param location
     */
	public static final void DrawImage(Graphics g, boolean isPrinting, BufferedImage anImage, Rectangle location, float transparency) {
					
 		//save off the clip and set the new one
		Shape svClip = ((Graphics2D)g).getClip();
		Composite fSaveComposite =  ((Graphics2D)g).getComposite();				
		((Graphics2D)g).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER,	transparency));	
								
		RoundRectangle2D r2 = new RoundRectangle2D.Double(location.x, location.y, location.width,location.height, 10, 10);
		
		((Graphics2D)g).setClip(r2);
		((Graphics2D)g).clip(r2);
		
		((Graphics2D)g).drawImage(anImage,
			location.x, location.y, location.x+location.width, location.y+location.height,
			0, 0, anImage.getWidth(null), anImage.getHeight(null),																
			null);
	
		//set back to the old clip
		((Graphics2D)g).setClip(svClip);
		((Graphics2D)g).setComposite(fSaveComposite);		
	    
	}
	
	/**
	 * A default placeholder's image cannot be moved inside its holder.
	 */
	public boolean canMoveInteranly() {
		return !isDefaultPlaceHolder();
	}
	
	public boolean isBackgroundImage() { return isBackgroundImage; }
	public void setBackgroundImage(boolean backgroundImage) { this.isBackgroundImage = backgroundImage; }
	
	public boolean isSpreadBackground() { return isSpreadBackground; }
	public boolean isRightSpreadMember() { return isRightSpreadMember; }
	
	public void setRightSpreadMember(boolean rightSpreadMember) { this.isRightSpreadMember = rightSpreadMember;}
	public void setSpreadBackground(boolean isSpreadBackground) { this.isSpreadBackground = isSpreadBackground; }
	
	public boolean isCover() { return isCover; }
	public void setCover(boolean isCover) { this.isCover = isCover; }
	
	public void setHolderLocation(Rectangle holderLocation) {
		this.holderLocation = holderLocation;
	}
	
	public boolean isShadow() {
		return isShadow;
	}
	public void setShadow(boolean isShadow) {
		this.isShadow = isShadow;
	}
	
	public boolean isImageLocked() {
		return isImageLocked;
	}

	public void setImageLocked(boolean isImageLocked) {
		this.isImageLocked = isImageLocked;
	}

	/**
	 * Any failure in cloning is rethrown as InternalError.
	 */
	public Object clone() {
		try {
			PictureImage clone = (PictureImage)super.clone();
			return clone;
		} catch(Exception e) { throw new InternalError(e.toString()); }
	}

	public void pdfDrawImage(Graphics g) throws Exception{
		Rectangle imageLocation = rotateForFilebasedRotation(g);
		ImageView.DrawImage(g, true, getPictureDataContainer().getImagePath(), new Rectangle(imageLocation.getBounds()),		
				getData().getTransparency(), getRotation(), getColorOps());
	}

	public boolean doDoubleClick(MouseEvent e) {
		return true;
	}
	
	private Point getMouseLocationOnScreen(MouseEvent evt) {
		Point p = new Point(evt.getPoint());
		Component src = (Component)evt.getComponent();
        
        SwingUtilities.convertPointToScreen(p, src);
		return p;
	}
	/**
	 * Any property change closes the editor flag and repaints the current editor view.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		editorVisible = false;
		UIContext.getInstance().getCurrentEditorView().repaint();
	}

	//////////////////////////////////////  help command ////////////////////////////////
	public JPopupMenu getPopupMenu() {
		return MenuFactory.getPopup(this);
	}
	protected JPopupMenu getCommonPopupMenu() {
		return MenuFactory.getCommonPopup();
	}
	/////////////////////////////////////  DataHandler Calls  ////////////////////////////////////////////
	/**
	 * creates a copy of this image's data container
	 */
	protected DataContainer requestNewDataContainer() {
		return (DataContainer)getPictureDataContainer().clone();
	}
	
	/**
	 * Copies are handled by this same instance.
	 */
	protected DataHandler requestNewDataHandler() {
		return this;
	}

	/**
	 * Files are refused when they are background thumbnails or when the image is locked; borders
	 * are accepted even when locked.
	 */
	public boolean accepts(Object data) {
		return ((data instanceof File) && !ImageUtil.isBackgroundThumbnailFile((File)data) && !isImageLocked()) ||
			   (data instanceof PictureBorder);
	}
	
	public ImageDataContainer getData() {

		return super.getData();
	}
}
