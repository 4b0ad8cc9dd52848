/*
 * Holds one photo of a lab-prints order: a rotated image file, a crop relative to the image,
 * filter and enhancement flags, a print size, a quantity, an optional border and a product map.
 * init sizes the print from the product's width and height at 72 per unit, turns it to match the
 * image's orientation, and derives the crop with MyGeometry.fitInsideRect. Thumbnails are built by
 * rotating, cropping, filtering and bordering the image. The result is cached, and every setter
 * that changes how the item looks clears the cache. kTranslator converts items to and from MyMap
 * for settings storage. copy() builds a duplicate that shares no mutable fields.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.FileProvider;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printview.LabPrintBorder;
import com.bridevik.swing.imagelist.ImageFilter;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintOrderItem implements FileProvider,ImageFilter
{
	private RotatedFile file;
	/**
	 * Fractions of the rotated image's width and height, so (0,0,1,1) is the whole image. When
	 * null, filterImage neither crops nor filters.
	 */
	private Rectangle2D.Float crop;
	String borderName = null;
	
	/**
	 * 1 means no colour filter: filterImage skips DoColorFilter for it, and decode uses it as the
	 * default.
	 */
	private int filterType = 1;
	private boolean hasRedEyeReduction;
	private boolean hasImageEnhancment;
	private PerfectlyClearParamBlock perfectlyClearParamBlock;	
	
	/**
	 * Measured at 72 per product unit, so the default 432x288 matches a product that is 6 by 4.
	 */
	private Dimension printSize = new Dimension(432,288);
	private int quantity = 1;
	Map printProduct;
	/**
	 * Returned by getThumbnail whatever size is asked for. Cleared by the setters and by loader
	 * updates.
	 */
	BufferedImage cachedTN = null;
	
	/**
	 * Called only when setPrintProduct(PrintProduct) changes the print size.
	 */
	ChangeListener changeListener  = null;
	
	/**
	 * Leaves file and printProduct null; decode and copy fill the fields in afterwards.
	 */
	public PrintOrderItem()
	{
		
	}
	public PrintOrderItem(RotatedFile f, Map printProduct)
	{
		this();
		init(f, printProduct);
	}
	private void init(RotatedFile f, Map printProduct) 
	{
		setFile(f);
		this.printProduct = printProduct;
		// The product's "width" and "height" must be Floats. Width 4 and height 6 give 288x432.
		printSize = new Dimension(
				(int)(72*((Float)printProduct.get("width")).floatValue()),
				(int)(72*((Float)printProduct.get("height")).floatValue())
				);
		
		//rotate size   
		try
		{  
			Dimension fileSize = Imaging.getImageSize(f);
			// For 90 and 270 degrees the stored size is swapped, so the comparison below uses the
			// image as it is shown.
			if(f.getRotation() == 90 || f.getRotation() == 270)
				fileSize = new Dimension(fileSize.height, fileSize.width);
			
			// The print is turned when its orientation disagrees with the image. A 3000x2000 image
			// with a 288x432 print gives 432x288. A square image or a square print never swaps.
			if((fileSize.width > fileSize.height && printSize.width < printSize.height) || 
	  		   (fileSize.width < fileSize.height && printSize.width > printSize.height))
				printSize = new Dimension(printSize.height,printSize.width);
		}
		catch(Exception e)
		{
			// If the image size can't be read, the print is turned only when the file is rotated
			// by 90 or 270.
			if(f.getRotation() == 90 || f.getRotation() == 270)
				printSize = new Dimension(printSize.height,printSize.width);
		}
		Dimension imageSise = null;
		try
		{ 
			imageSise = Imaging.getImageSize(f);
			if(f.getRotation() == 90 || f.getRotation() == 270)
				imageSise = new Dimension(imageSise.height, imageSise.width);
			
			Rectangle imageLocation = MyGeometry.fitInsideRect(printSize, new Rectangle(imageSise),true);
			// Pixel placement becomes fractions. A location of (0,250,3000,2000) in a 3000x2500
			// image gives (0, 0.1, 1, 0.8).
			crop = new Rectangle2D.Float((float)imageLocation.x/ (float)imageSise.width, 
					                     (float)imageLocation.y/ (float)imageSise.height, 
					                     (float)imageLocation.width/ (float)imageSise.width, 
					                     (float)imageLocation.height/ (float)imageSise.height);
		}
		catch(Exception e)
		{	
			// An unreadable image falls back to the full frame.
			crop = new Rectangle2D.Float(0,0,1,1);
		}
	}
	/**
	 * Repeats init's sizing and orientation for the current product but keeps the crop.
	 * printProduct and file must be set before this is called.
	 */
	private void setPrintSize()
	{
		RotatedFile f = getFile();
		try
		{  
			printSize = new Dimension(
					(int)(72*((Float)printProduct.get("width")).floatValue()),
					(int)(72*((Float)printProduct.get("height")).floatValue())
					);
			
			Dimension fileSize = Imaging.getImageSize(f);
			
			if(f.getRotation() == 90 || f.getRotation() == 270)
				fileSize = new Dimension(fileSize.height, fileSize.width);
			
			if((fileSize.width > fileSize.height && printSize.width < printSize.height) || 
	  		   (fileSize.width < fileSize.height && printSize.width > printSize.height))
				printSize = new Dimension(printSize.height,printSize.width);
		}
		catch(Exception e)
		{
			if(f.getRotation() == 90 || f.getRotation() == 270)
				printSize = new Dimension(printSize.height,printSize.width);
		}

		cachedTN = null;
	}

	public RotatedFile getFile() {
		return file;
	}

	public BufferedImage getThumbnail()
	{
		return getThumbnail(new Dimension(120, 120), null);
	}
	public BufferedImage getThumbnail(Dimension size, final LoaderNotifier loaderNotifier)
	{
		BufferedImage image = (cachedTN != null)?cachedTN:null;
		
		if(image == null)
		{
			try
			{
				// Enough pixels are loaded so the cropped part still fills the box: a crop 0.5
				// wide needs 240 for a 120 box. With no crop the box size itself is loaded.
				Dimension realNeededSize = crop == null ? new Dimension(size) : new Dimension((int)(size.width / Math.max(crop.width,crop.height)), (int)(size.height / Math.max(crop.width,crop.height)));
				Dimension imageSize = Imaging.getImageSize(file);
				// The height follows the file's stored aspect ratio, before rotation. A width of
				// 240 for a 3000x2000 file loads 240x160.
				Dimension loadSize = new Dimension(realNeededSize.width, realNeededSize.height * imageSize.height / imageSize.width);
				image = MemoryManager.getImageLoader().fastLoadImage(file, loadSize, 
						new LoaderNotifier()
				{
					public void setBusy(boolean isBusy)
					{
						
					}
					// When the loader reports a newer image, the cache is dropped so the next call
					// rebuilds the thumbnail, and the report is passed on to the caller.
					public void updateImage(int state, String uriString,File imageFile)
					{
						cachedTN = null;
						if(loaderNotifier != null)
							loaderNotifier.updateImage(state, uriString, imageFile);
					}
				});
				 
				if(image != null)
				{
					// Rotation comes before filterImage because the crop fractions refer to the
					// rotated image.
					image = Imaging.scaleImage(image, realNeededSize.width);
				
					image = BaseImageTransforms.RotateImage(image, file.getRotation());
					
					image = filterImage(image);
					if(getBorderName() != null)
						image =  LabPrintBorder.applyBorder(image,getBorderName());
					cachedTN = image;
				}
			}catch(Exception e)
			{
				// On failure the error is only logged. The method then returns null, or the partly
				// built image if a step after loading threw.
				Debug.debug("error creating thumbnail");
				Debug.debug(e);
			}
		}
		return image;
	}
	
	public BufferedImage filterImage(BufferedImage image)
	{
		BufferedImage result = image;
		if(image != null && crop != null)
		{
			// Pixel bounds are truncated: a crop x of 0.1 on a 240-wide image starts at 24.
			Rectangle crop_rect = new Rectangle((int)(crop.x * image.getWidth()),(int)(crop.y * image.getHeight()),
					(int)(crop.width * image.getWidth()),(int)(crop.height * image.getHeight()));
	
			result = BaseImageTransforms.CropImage(image,	crop_rect);
			if(filterType != 1)
				result = BaseImageTransforms.DoColorFilter(result, filterType);
		}
		return result;
	}


	public void setFile(RotatedFile f) {
		file = f;
	}
	
	
	public static final MySettingsTranslator kTranslator = new MySettingsTranslator()
	{

		public String getSignature() {
			return"PrintOrderItem";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof PrintOrderItem;
		}

		// Path and rotation are stored separately so decode can rebuild the RotatedFile. The
		// enhancement block is stored only while enhancement is on, and the border name only when
		// one is set. The file must be non-null.
		public Map encode(Object o) 
		{
			PrintOrderItem value = (PrintOrderItem)o;

			MyMap result = new MyMap( );
			result.put("file", value.getFile().getPath()); 
			result.put("rotation", value.getFile().getRotation()); 
			
			result.put("crop", value.getCrop()); 
			result.put("filterType", value.getFilterType()); 
			result.put("hasRedEyeReduction", value.isHasRedEyeReduction()); 
			result.put("hasImageEnhancment", value.isHasImageEnhancment());
			
			if(value.isHasImageEnhancment() && value.getPerfectlyClearParamBlock() != null)
				result.put("perfectlyClearParamBlock", value.getPerfectlyClearParamBlock());
			
			result.put("printSize", value.getPrintSize());
			result.put("quantity", value.getQuantity());
			result.put("printProduct", value.getPrintProduct());
			
			if(value.getBorderName() != null)
				result.put("borderName", value.getBorderName());
			
			return result;
		}
		
		// Missing keys fall back to rotation 0, filter 1, no red-eye reduction, no enhancement and
		// quantity 1. Without "printSize" the default 432x288 remains. The crop and print size are
		// restored as stored, not recomputed from the image.
		public Object decode(MyMap map)
		{

			PrintOrderItem po = new PrintOrderItem();
			po.setFile(new RotatedFile(map.getString("file"),map.getInteger("rotation",new Integer(0)).intValue()));
			po.setCrop((Rectangle2D.Float)map.get("crop"));
			po.setFilterType(map.getInteger("filterType",new Integer(1)));
			po.setHasRedEyeReduction(map.getBoolean("hasRedEyeReduction", new Boolean(false)));
			po.setHasImageEnhancment(map.getBoolean("hasImageEnhancment", new Boolean(false)));
			po.setPerfectlyClearParamBlock((PerfectlyClearParamBlock)map.get("perfectlyClearParamBlock"));
			
			if(map.get("printSize") != null)
				po.setPrintSize((Dimension)map.get("printSize"));
			
			po.setPrintProduct((Map)map.get("printProduct"));
			
			po.setQuantity(map.getInteger("quantity",new Integer(1)));
			
			if(map.get("borderName") != null)
				po.setBorderName((String)map.get("borderName"));
			
			return po;
		}
		
	};

	public Rectangle2D.Float getCrop() {
		return crop;
	}
	public void setCrop(Rectangle2D.Float crop) {
		this.crop = crop;
		cachedTN = null;
	}
	public void setFilterType(int filterType) {
		this.filterType = filterType;
		cachedTN = null;
	}
	public int getFilterType() {
		return filterType;
	}
	public boolean isHasRedEyeReduction() {
		return hasRedEyeReduction;
	}
	public void setHasRedEyeReduction(boolean hasRedEyeReduction) {
		this.hasRedEyeReduction = hasRedEyeReduction;
		cachedTN = null;
	}
	public boolean isHasImageEnhancment() {
		return hasImageEnhancment;
	}
	public void setHasImageEnhancment(boolean hasImageEnhancment) {
		this.hasImageEnhancment = hasImageEnhancment;
		cachedTN = null;
	}
	public PerfectlyClearParamBlock getPerfectlyClearParamBlock() {
		return perfectlyClearParamBlock;
	}
	public void setPerfectlyClearParamBlock(
			PerfectlyClearParamBlock perfectlyClearParamBlock) {
		this.perfectlyClearParamBlock = perfectlyClearParamBlock;
	}
	public Dimension getPrintSize() {
		return printSize;
	}
	public void setPrintSize(Dimension printSize) {
		this.printSize = printSize;
		cachedTN = null;
	}
	public boolean isHasBorder() {
		// An item has a border exactly when it has a border name.
		return borderName != null;
	}
	public void setBorderName(String name) {
		borderName = name;
		cachedTN = null;
	}
	
	public String getBorderName() {
		return borderName;
	}
	public int getPriceCents()
	{
		// The product's "price" entry is an Integer in cents.
		return ((Integer)printProduct.get("price")).intValue();
	}


	public String getFullName()
	{ 
		// Built as "category2, name" from the product map.
		return (String)printProduct.get("category2") + ", " + getProductName(); 
	}
	public String getProductName()
	{ 
		return (String)printProduct.get("name"); 
	}

	public Map getPrintProduct() {
		return printProduct;
	}
	
	public PrintProduct getPrintProductObject()
	{
		return new PrintProduct(printProduct);
	}
	public void setPrintProduct(Map printProduct) {
		this.setPrintProduct(printProduct,false);
	}
	 
	public void setPrintProduct(Map printProduct, boolean newSize) {
		this.printProduct = printProduct;
		// With newSize true the crop becomes null, so filterImage no longer crops or filters.
		if(newSize)
			setCrop(null);
	}

	public void setPrintProduct(PrintProduct printProduct) 
	{
		// An equal product map changes nothing. Otherwise the map is replaced, the print size is
		// recomputed even if only other fields differ, and the thumbnail is cleared.
		if(this.printProduct == null || !this.printProduct.equals(printProduct.toMap()))
		{
			// Computed with iSsameSize against the previous map, before it is replaced.
			boolean sizeChanged = !printProduct.iSsameSize(this.printProduct);
			setPrintProduct(printProduct.toMap(), sizeChanged);
			setPrintSize();	
			// Only a size change reaches the listener.
			if(sizeChanged && changeListener != null)
				changeListener.stateChanged(new ChangeEvent(this));
		}
	}
	
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public ChangeListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	/**
	 * The copy shares no mutable fields with this item. Its file is built from the path and rotation, its
	 * quantity starts at 1, and the listener and thumbnail are not carried over.
	 */
	public PrintOrderItem copy()
	{
		PrintOrderItem copy = new PrintOrderItem();
		copy.file = new RotatedFile(file.getPath(), file.getRotation());
		if(crop != null)
			copy.crop = new Rectangle2D.Float(crop.x,crop.y,crop.width,crop.height);
		if(borderName != null)
			copy.borderName = new String(borderName);
		copy.filterType = filterType;
		copy.hasImageEnhancment = hasImageEnhancment;
		copy.hasRedEyeReduction = hasRedEyeReduction;
		if(perfectlyClearParamBlock != null)
			copy.perfectlyClearParamBlock = (PerfectlyClearParamBlock)perfectlyClearParamBlock.clone();
		copy.printSize = new Dimension(printSize.width,printSize.height);
		copy.quantity = 1;
		copy.printProduct = getPrintProductObject().toMap();
		
		return copy;
	}
	
}
