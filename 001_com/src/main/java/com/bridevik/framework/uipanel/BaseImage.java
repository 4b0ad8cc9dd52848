/*
 * Draws an image item on a drawing panel, fetching the file through the shared asynchronous
 * loader, which calls back into updateImage when the load status changes. paintComponent asks
 * getScreenImage for a bitmap sized to the screen; when color ops exist, the corrected bitmap is
 * kept in the loader's cache under fDisplayCacheKey. Changes to the path, color ops, fading or
 * transparency drop that entry through invalidateCache. A rotation taken from the file's metadata
 * is applied by transforming the Graphics before drawing, and it swaps width and height when
 * sizing. Printing tries the data handler's PDF path first, then a five-times-larger bitmap, and
 * then a plain paint.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.GenericCache;
import com.dordefen.shared.image.cache.ImageCacheElement;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPopupMenu;

public class BaseImage extends BaseDrawingItem implements LoaderNotifier{
	
	/**
	 * Size last requested from the loader; when a larger size is needed it becomes that width and
	 * twice that height, e.g. needing 700x200 against 640x480 gives 700x400.
	 */
	Dimension fLastImageLoadSize=new Dimension(640,480);
	/**
	 * Key of the color-corrected bitmap in the shared image cache, or null when none is stored.
	 */
	private GenericCache.HashKey fDisplayCacheKey=null;
	boolean fForceAspectRatio=true;
	/**
	 * Status reported by the loader through updateImage; paintComponent treats 3 as a failed load.
	 */
	int fLoadStatus=2;
	String fErrMesage=null;
	private int fFilebasedRotation=0;//in degrees, rotation that is specified in the metadata of the file 
	
	public BaseImage(){
	}
	
	/**
	 * Places the item at a default 144x144 box at (72,72); the handler is stored both by super and
	 * again by init.
	 */
	public BaseImage(ImageDataContainer imageDataContainer,DataHandler dataHandler){
		super(dataHandler);
		init(imageDataContainer,new Rectangle(72,72,144,144),dataHandler);
	}
	
	public void setForceAspectRatioState(boolean value){
		this.fForceAspectRatio=value;
	}
	
	/**
	 * Any exception here is only logged, so a failed init leaves the item partly set up.
	 */
	public void init(ImageDataContainer templateImage,Rectangle location,DataHandler dataHandler){
		try {
			setDataHandler(dataHandler);
			fDataContainer=templateImage;
			invalidateCache();
			setBounds(location);
		} catch (Exception e) {
			Debug.debug("Error Loading Image @ UIImage.UIImage");
		}
	}
	
	protected ImageDataHandler typedGetMyDataHandler(){
		return (ImageDataHandler)super.getMyDataHandler();
	}
	
	void pdfDrawImage(Graphics g) throws Exception{
		if(typedGetMyDataHandler()!=null){
			typedGetMyDataHandler().pdfDrawImage(g);
		}else{
			paintComponent(g);
		}
	}
	
	public boolean handleDoubleClick(MouseEvent e) {
		
		return typedGetMyDataHandler()!=null?typedGetMyDataHandler().doDoubleClick(e):
			super.handleDoubleClick(e);
	}
	protected JPopupMenu getPopupMenu() {
		return typedGetMyDataHandler()!=null?typedGetMyDataHandler().getPopupMenu():
			null;
	}

	
	
	 protected  ImageDataContainer  getData(){
		return  (ImageDataContainer)fDataContainer;
	}
	

	/**
	 * Gives 1 when there are no color ops, no filter op, or any exception while reading them.
	 */
	public int getFilterType(){
		int result = 1;
		try{
			ImageColorOpsVector ops=getColorOps();
			if(ops !=null){
				FilterOp filter=(FilterOp)ops.getImageOp(FilterOp.XMLType);
				if(filter !=null){
					result=filter.GetColorType();
				}
			}
		}catch (Exception e) {
		}
		return result;
	}
	/**
	 * Gives 0 when there are no color ops, no fade op, or any exception.
	 */
	public int getFadeLevel(){
		int result = 0;
		try{
			ImageColorOpsVector ops=getColorOps();
			if(ops !=null){
				FadeOp fade=(FadeOp)ops.getImageOp(FadeOp.XMLType);
				if(fade !=null){
					result=fade.GetFade();
				}
			}
		}catch (Exception e) {
		}
		return result;
	}

	public ImageColorOpsVector getColorOps() {
		return getData().getColorOps();
	}

	public void setColorOps(ImageColorOpsVector colorOps) {
		getData().setColorOps(colorOps);
		invalidateCache();
		repaintFromTop();
	}
	public void setTrasparency(float trans) {
		getData().setTransparency(trans);
		invalidateCache();
		repaintFromTop();
	}

	public void setFading(int fadeValue) {
		// Builds a new ops vector with the fade op added, then drops the cached corrected bitmap
		// so the next paint reapplies all ops.
		ImageColorOpsVector newOps=ImageColorOpsVector.AddColorOp(new FadeOp(fadeValue),false, getData().getColorOps());
		getData().setColorOps(newOps);
		invalidateCache();
		repaintFromTop();
			
	}
	
	public Object clone() throws CloneNotSupportedException {
		BaseImage result=(BaseImage)super.clone();
		return result;
	}

	public int getRotation() {
		return 0;
	}
	
	
	/**
	 * Only quarter turns swap the image's width and height; 0 and 180 keep them.
	 */
	public boolean hasFileBasedRotation(){
		return fFilebasedRotation==90 || fFilebasedRotation==270;
	}

	public void setImagePath(String p) {
		
		File file=new File(p);
		
		getData().setImagePath(file);
		invalidateCache();
		
		// Stores the metadata rotation in the opposite direction: metadata 90 gives (360-90)%360 =
		// 270, and metadata 0 gives 0 because the modulo maps 360 back to 0.
		fFilebasedRotation=(360-BaseDrawingPanel.metadataCache.getRotation(file))%360;
		
		repaintFromTop();
		
	}

	public File getImagePath() {
		return getData().getImagePath();
	}
	
	protected Dimension getPreferedScreenImageSize(){
		return getImageLocation().getSize();
	}
	
	/**
	 * Uses the parent, else the owner; only a BaseDrawingPanel converts to screen size, otherwise
	 * a copy of the requested size is returned.
	 */
	private Dimension normalizeSize(Dimension requredSize){
		Dimension result=new Dimension(requredSize.width,requredSize.height);
		Container parent=getParent()==null?getOwner():getParent();
		if(parent !=null && 
				parent instanceof BaseDrawingPanel){
			result= ((BaseDrawingPanel)parent).getScreenSize(requredSize);
		}
		return result;
	}
	/**
	 * Falls back to 640x480 when the size cannot be read.
	 */
	public static Dimension getRealImageFileSize(File file){
		Dimension result=new Dimension(640,480);
		try{
			result=Imaging.getImageSize(file);
			
		}catch (Exception e) {
			Debug.debug(e);
		}
		return result;
	}
	
	public static Dimension getImageSize(File file){
		int filebasedRotation=(360-BaseDrawingPanel.metadataCache.getRotation(file))%360;
		return getImageSzie(file,filebasedRotation);
	}
	/**
	 * For 90 or 270 the file size is swapped, e.g. 4000x3000 becomes 3000x4000; if reading fails
	 * the 640x480 fallback is returned unswapped.
	 */
	public static Dimension getImageSzie(File file,int filebasedRotation){
		Dimension result=new Dimension(640,480);
		try{
			result=Imaging.getImageSize(file);
			if(filebasedRotation==90 || filebasedRotation==270){
				result.setSize(result.height,result.width);
			}
		}catch (Exception e) {
			Debug.debug(e);
		}
		return result;
	}
	public Dimension getImageSzie(){
		return BaseImage.getImageSzie(getImagePath(),fFilebasedRotation);
	}
	
	/**
	 * With fForceAspectRatio set, the requested box is passed with the rotation-adjusted file size
	 * to GeometricTransforms.getRatioSize, and its result is used instead of the raw width and
	 * height.
	 */
	public void setSize(int width,int height) {
		
		//enforce aspect ratio here.
		Dimension imageSize=new Dimension(width,height); 
		
		if(fForceAspectRatio){
			Dimension newSize=new Dimension(width,height);
			Dimension realImageSize=getImageSzie();
			imageSize=GeometricTransforms.getRatioSize(realImageSize,newSize);
		
		}
		
		
		super.setSize(imageSize.width,imageSize.height);
		
		repaintFromTop();
		
	}
	
	public void setSize(Dimension d) {
		setSize(d.width,d.height);
		
	}
	
	/**
	 * The image fills the whole component, starting at its own origin.
	 */
	public Rectangle getImageLocation(){
		return new Rectangle(getSize());
	}
	
	public void setImageLocation(Rectangle newLocation){
		repaintFromTop();
	}
	
	
	/**
	 * True when either needed dimension exceeds the last load size, so a smaller request reuses
	 * the loaded image.
	 */
	private boolean needNewImage(Dimension neededSize){
		return (neededSize.width>fLastImageLoadSize.width  || neededSize.height>fLastImageLoadSize.height );
	}
	/**
	 * Removes the corrected bitmap from the shared cache so a stale color result is not drawn
	 * again.
	 */
	private void invalidateCache(){
		if(fDisplayCacheKey !=null)
			BaseDrawingPanel.imageLoader.getImageCache().removeFromCacheByKey(fDisplayCacheKey);
		fDisplayCacheKey=null;
	}
	
	/**
	 * Passes this item as the notifier, so a load that finishes later reaches updateImage; a null
	 * result is drawn as loading or error text.
	 */
	private BufferedImage getOriginalImage(Dimension neededSize){
		//need to check if we need to go to disk to load the image.
		
		if(needNewImage(neededSize)){
			fLastImageLoadSize=new Dimension(neededSize.width,neededSize.height*2);
		}
		BufferedImage result=BaseDrawingPanel.imageLoader.loadImage(getData().getImagePath(), fLastImageLoadSize,this);
		return result;
	}
	/**
	 * Callback from the loader: records status and message, repaints, and fires a state change on
	 * the panel.
	 */
	public void updateImage(int status,String msg){
		fLoadStatus=status;
		fErrMesage=msg;
		repaintFromTop();
		notifyChange();
	}
	
	private BufferedImage getScreenImage(){
		return getScreenImage(normalizeSize(getPreferedScreenImageSize()));
	}
	/**
	 * With color ops, the cached corrected bitmap is reused only when no larger load is needed and
	 * the cache still holds the key; otherwise the image is loaded, corrected and stored under a
	 * fresh key. Without ops the loaded image is returned uncached.
	 */
	private BufferedImage getScreenImage(Dimension neededSize){
		BufferedImage result=null;
		//see if you have a cached version that can be used.
		ImageColorOpsVector ops=getColorOps();
		if(ops  !=null && ops.size()>0){
			// needNewImage must be checked here, before getOriginalImage enlarges
			// fLastImageLoadSize.
			if(!needNewImage(neededSize) && BaseDrawingPanel.imageLoader.getImageCache().hasElement(fDisplayCacheKey)){
				result=((ImageCacheElement)BaseDrawingPanel.imageLoader.getImageCache().getFromCacheByKey(fDisplayCacheKey)).getImage();
			}
			if(result==null){
				BufferedImage tempImage=getOriginalImage(neededSize);
				if(tempImage !=null){
					result=getData().getColorOps().CorrectImage(tempImage);
					fDisplayCacheKey=BaseDrawingPanel.imageLoader.getImageCache().getKey();
					BaseDrawingPanel.imageLoader.getImageCache().addToCacheByKey(fDisplayCacheKey,new ImageCacheElement(result,getData().getImagePath()));
				}
			}
		}else{
			result=getOriginalImage(neededSize);
		}
		return result;
		
	}
	
	/**
	 * Changes the transform of g, so callers save it first and restore it afterwards. It returns
	 * the box to draw into, at the origin and with width and height swapped for 90 and 270; for
	 * any other value the image location is returned unchanged.
	 */
	protected Rectangle rotateForFilebasedRotation(Graphics g){
		Rectangle originalLocation=getImageLocation();
		Rectangle imageLocation=new Rectangle(originalLocation);
		if(fFilebasedRotation==90){
			imageLocation.setLocation(0, 0);
			imageLocation.setSize(imageLocation.height,imageLocation.width);
			((Graphics2D)g).translate(0,imageLocation.width);
			((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(90));
			((Graphics2D)g).translate(-originalLocation.y,originalLocation.x);
		}else
		if(fFilebasedRotation==180){
			imageLocation.setLocation(0, 0);
			((Graphics2D)g).translate(imageLocation.width,imageLocation.height);
			((Graphics2D)g).rotate(MyGeometry.Degree2Radian(180));
			((Graphics2D)g).translate(-originalLocation.x,-originalLocation.y);
		}else
		if(fFilebasedRotation==270){
			imageLocation.setLocation(0, 0);
			imageLocation.setSize(imageLocation.height,imageLocation.width);
			((Graphics2D)g).translate(imageLocation.height,0);
			((Graphics2D)g).rotate(-MyGeometry.Degree2Radian(270));
			((Graphics2D)g).translate(originalLocation.y,-originalLocation.x);
		}
		return imageLocation;
	}
	
	protected void paintComponent(Graphics g) {
		BufferedImage bi=getScreenImage();
		if(bi !=null){
			// The transform is saved before the rotation so later drawing on g is not rotated.
			AffineTransform saveAT=((Graphics2D)g).getTransform();
			Rectangle imageLocation=rotateForFilebasedRotation(g);
			
				ImageView.DrawImage(g,false, getScreenImage(), imageLocation,getData().getTransparency(), getRotation(),null);
			((Graphics2D)g).setTransform(saveAT);
		}else{
			String msg="Loading";
			// status 3: loading failed
			if(fLoadStatus==3){
				msg=fErrMesage==null?"Error Loading":fErrMesage;
			}
			// Without a bitmap, a text image the size of the item is drawn instead: the message,
			// or "Error Loading" when a failed load gave none.
			BufferedImage imag=AsynchImageLoader.createTextImage(msg, getSize());
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			
			ImageView.DrawImage(g,false, imag, new Rectangle(getSize()),getData().getTransparency(), getRotation(),null);
			
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
		}
	}
	
	/**
	 * Three attempts in order: the data handler's PDF drawing, a large bitmap, then a normal
	 * paint; the finally block leaves g with its original transform.
	 */
	protected void printComponent(Graphics g) {
		Dimension imageSize=getSize();
		AffineTransform saveAT=((Graphics2D)g).getTransform();
		
		try {
			pdfDrawImage(g);
			
		}catch (Exception e) 
		{
			try {
				// Asks for five times the on-screen size for print detail, e.g. 144x144 becomes
				// 720x720.
				Dimension printSize =new Dimension(imageSize.width*5, imageSize.height*5);
				BufferedImage bi=getScreenImage(printSize);
				((Graphics2D)g).setTransform(saveAT);
				Rectangle imageLocation=rotateForFilebasedRotation(g);
				
				// Prints fully opaque and passes the color ops along with the bitmap.
				ImageView.DrawImage(g,true, bi, imageLocation,1, getRotation(),getData().getColorOps());
			} catch (Exception ex) {
				((Graphics2D)g).setTransform(saveAT);
				paintComponent(g);
			}
		}finally{
			((Graphics2D)g).setTransform(saveAT);
		}
	}
	
	/**
	 * The DPI is worked out by the data container from the on-screen size of the image.
	 */
	public int getDPI(){
		return getData().getDPI(getImageLocation().getSize());
	}
	
	public String getToolTipText() {
		String s="";
		s="Image DPI: "+getDPI();
		return s;
	}

	public boolean canMoveInteranly() {
		return true;
	}
	
}
