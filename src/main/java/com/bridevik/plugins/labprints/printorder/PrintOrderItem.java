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
import com.bridevik.plugins.labprints.mainpanel.printOption;
import com.bridevik.plugins.labprints.printview.LabPrintBorder;
import com.bridevik.swing.imagelist.ImageFilter;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A PrintOrderItem represents all the settings assigned to an item to be printed
 * at most a user, will be able to operate on an item in an order
 */
public class PrintOrderItem implements FileProvider, ImageFilter
{
	/**
	 * image file
	 */
	private RotatedFile file;
	/**
	 * User's "crop size" 
	 */
	private Rectangle2D.Float crop;	 
	/**
	 * border filter name  
	 */
	String borderName=null;
	/**
	 * color filter type
	 */
	private int filterType=1; //default filter type
	/**
	 * red eye reduction flag
	 */
	private boolean hasRedEyeReduction;
	/**
	 * image enhancement flag
	 */
	private boolean hasImageEnhancment;
	/**
	 * image enhancement parameters
	 */
	private PerfectlyClearParamBlock perfectlyClearParamBlock;
	
	/**
	 * print size, usually does not match print size from product. 
	 */
	private Dimension printSize = new Dimension(432,288); //default custom 6x4"@ 72dpi
	/**
	 * number of print for this item in the order
	 */
	private int quantity=1;
	/**
	 * options the user selected for the product
	 */
	ArrayList<printOption> options;

	/**
	 * product this order item will be printed on
	 */
	Map printProduct;
	
	/**
	 * cached thumbnail 
	 */
	BufferedImage cachedTN=null;
	
	/**
	 * change listener, activated when parameters are changed for this object 
	 */
	ChangeListener changeListener=null;
	
	
	/**
	 * Default constructor
	 */
	public PrintOrderItem() {
	}
	public PrintOrderItem(RotatedFile f,Map printProduct)
	{
		this();
		init(f,printProduct);
	}
	private void init(RotatedFile f,Map printProduct)
	{
		setFile(f);
		this.printProduct = printProduct;
		// Product width and height are multiplied by 72 per inch, so a 6x4 product gives 432x288.
		printSize = new Dimension(  (int) (((Float)printProduct.get("width")).floatValue()*72f) ,  (int) (((Float)printProduct.get("height")).floatValue()*72f)  );
		try
		{
			Dimension fileSize = Imaging.getImageSize(f);
			// Sizes are swapped for quarter turns so the comparison uses the image as it will be
			// shown.
			if(f.getRotation()==90 || f.getRotation()==270)
				fileSize = new Dimension(fileSize.height,fileSize.width);
			// Print orientation follows the image: a 3000x2000 file on a 4x6 product turns 288x432
			// into 432x288. A square image or a square product leaves it unchanged.
			if ((fileSize.width>fileSize.height && printSize.width<printSize.height) ||
				(fileSize.width<fileSize.height && printSize.width>printSize.height))
					printSize = new Dimension(printSize.height,printSize.width);
		}
		catch (Exception e) 
		{
			// Without an image size the rotation is the only hint, so a quarter turn swaps the
			// product size.
			if(f.getRotation()==90 || f.getRotation()==270)
				printSize = new Dimension(printSize.height,printSize.width);
		} //did the best we could do
		
		
		

		Dimension imageSise=null;
		try 
		{
			imageSise = Imaging.getImageSize(f);
			
			if(f.getRotation()==90 || f.getRotation()==270)
				imageSise = new Dimension(imageSise.height,imageSise.width);
			// The fitted rectangle is divided by the rotated image size, so crop holds fractions
			// from 0 to 1. A location of (0,250,3000,2000) in a 3000x2500 image gives (0, 0.1, 1,
			// 0.8).
			Rectangle imageLocation = MyGeometry.fitInsideRect(printSize, new Rectangle(imageSise),true);
			crop =new Rectangle2D.Float( ((float)imageLocation.x)/imageSise.width,
									((float)imageLocation.y)/(float)imageSise.height,
									((float)imageLocation.width)/(float)imageSise.width,
									((float)imageLocation.height)/(float)imageSise.height);
		} catch (Exception e) 
		{
			crop = new Rectangle2D.Float(0,0,1,1); //if we can't get th images size or get an error it will default to full size crop
		}
		
		
		
	}
	private void setPrintSize()
	{
		RotatedFile f = getFile();
		
		try 		
		{
			printSize = new Dimension( (int) (((Float)printProduct.get("width")).floatValue()*72f) ,  (int) (((Float)printProduct.get("height")).floatValue()*72f)  );
			Dimension fileSize;
			fileSize = Imaging.getImageSize(f);
			
			if(f.getRotation()==90 || f.getRotation()==270)
				fileSize = new Dimension(fileSize.height,fileSize.width);
			if ((fileSize.width>fileSize.height && printSize.width<printSize.height) ||
				(fileSize.width<fileSize.height && printSize.width>printSize.height))
					printSize = new Dimension(printSize.height,printSize.width);
		}
		catch (Exception e) 
		{
			if(f.getRotation()==90 || f.getRotation()==270)
				printSize = new Dimension(printSize.height,printSize.width);
		} //did the best we could do
		// The thumbnail depends on print size, so the cache is dropped.
		cachedTN=null;
	}
	/**
	 * @see com.bridevik.framework.utils.FileProvider#getFile()
	 */
	public RotatedFile getFile() {
		return file;
	}
	
	/**
	 * @return a thumbnail image for this item 
	 */
	public BufferedImage getThumbnail()
	{
		return getThumbnail(new Dimension(120,120),null);
	}
	
	/**
	 * @see com.bridevik.swing.imagelist.ImageFilter#getThumbnail(java.awt.Dimension, com.dordefen.shared.image.LoaderNotifier)
	 */
	public BufferedImage getThumbnail(Dimension size,final LoaderNotifier loaderNotifier)
	{
		// A cached thumbnail is returned whatever size is asked for; setters that change the look
		// clear it.
		BufferedImage image = cachedTN;
		if (image != null) {
			return image;
		}
		try
		{
			// The thumbnail is loaded larger by the inverse of the larger crop fraction, so the
			// cropped part still fills the requested box. A 120 box with a crop width of 0.5 loads
			// 240 pixels wide.
			Dimension realNeededSize = crop==null ? new Dimension(size) : new Dimension((int)(size.width/Math.max(crop.width,crop.height)),(int)(size.height/Math.max(crop.width,crop.height)));
			Dimension imageSize = Imaging.getImageSize(file);
			// Height follows the stored, unrotated image aspect: a 240 width on a 3000x2000 file
			// loads 240x160.
			Dimension loadSize = new Dimension(realNeededSize.width,realNeededSize.height*imageSize.height/imageSize.width);
			image = MemoryManager.getImageLoader().fastLoadImage(file,loadSize,new LoaderNotifier() 
					{
						public void setBusy(boolean isBusy) {}
						public void updateImage(int status, String msg, File file) 
						{
							// Each loader update drops the cache, so the next call rebuilds from
							// the newer image instead of keeping an early one.
							cachedTN=null;
							if(loaderNotifier!=null)
								loaderNotifier.updateImage(status, msg, file);
						}
					}
				);	
			// a caller that cannot wait for the notice (the order spooler) gets the real picture now
			if (loaderNotifier == null && (image == null || com.dordefen.shared.image.AsynchImageLoader.isGenericImage(image)))
				image = MemoryManager.getImageLoader().loadImage(file, loadSize);
			if (image != null) 
			{
				image = Imaging.scaleImage(image, realNeededSize.width); //Get to the needed size(we cropped)
				// Rotation has to come before filterImage, because init computes the crop
				// fractions against the rotated image size.
				image = BaseImageTransforms.RotateImage(image, file.getRotation()); //Rotate                                  

				image = filterImage(image); //crop and filter
				
				// The border is applied to the already cropped and filtered image.
				if(getBorderName() != null)
					image = LabPrintBorder.applyBorder(image, getBorderName()); //Apply the border if selected
				
				// Only a finished image is cached. A null load or an exception leaves cachedTN
				// empty, so the next call tries again.
				cachedTN=image;
			}
		}
		catch (Exception e) 
		{
			Debug.debug("error creating thumbnail");
			Debug.debug(e);
		}
		return image;
	}

	/**
	 * @see com.bridevik.swing.imagelist.ImageFilter#filterImage(java.awt.image.BufferedImage)
	 */
	public BufferedImage filterImage(BufferedImage image)
	{
		BufferedImage result = image;
		if (image != null && crop != null)
		{
			// Fractions become pixels by truncation: 0.1 of a 2500 high image is row 250.
			Rectangle crop_rect =new Rectangle(
				(int)(crop.x*image.getWidth()),
				(int)(crop.y*image.getHeight()),
				(int)(crop.width*image.getWidth()),
				(int)(crop.height*image.getHeight()));
			result = BaseImageTransforms.CropImage(image,crop_rect);
			// Filter type 1 is the default and skips the color filter. With a null crop neither
			// crop nor filter is applied.
			if (filterType != 1)
			{
				result = BaseImageTransforms.DoColorFilter(result, filterType);
			}
		}
		return result;
	}
	
	/**
	 * @param f
	 */
	public void setFile(RotatedFile f) {this.file = f;}
	
	
	/**
	 * translator for reading and writting objects of this type
	 */
	public static final MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		/**
		 * @see com.dordefen.shared.storage.MySettingsTranslator#getSignature()
		 */
		public String getSignature() {return "PrintOrderItem";}
		/**
		 * @see com.dordefen.shared.storage.MySettingsTranslator#canEncode(java.lang.Object)
		 */
		public boolean canEncode(Object o) {return o instanceof PrintOrderItem;}
		/**
		 * @see com.dordefen.shared.storage.MySettingsTranslator#encode(java.lang.Object)
		 */
		public Map encode(Object o) 
		{
			PrintOrderItem value = (PrintOrderItem)o;
			MyMap result = new MyMap();
			
			result.put("file",value.getFile().getPath());
			result.put("rotation", value.getFile().getRotation());
			
			result.put("crop",value.getCrop());
			result.put("filterType",value.getFilterType());
			result.put("hasRedEyeReduction",value.isHasRedEyeReduction());
			result.put("hasImageEnhancment",value.isHasImageEnhancment());
			// The parameter block is written only while enhancement is on; otherwise decode leaves
			// it null.
			if (value.isHasImageEnhancment() && value.getPerfectlyClearParamBlock()!=null)
				result.put("perfectlyClearParamBlock",value.getPerfectlyClearParamBlock());
			result.put("printSize",value.getPrintSize());
			result.put("quantity",value.getQuantity());
			result.put("printProduct", value.getPrintProduct());
			if(value.getBorderName() != null)
				result.put("borderName",value.getBorderName());
			
			if(value.getOptions()!=null && value.getOptions().size()>0)
			{
				ArrayList<printOption> options = value.getOptions();
				// Options are stored as a Vector, and decode turns them back into an ArrayList.
				Vector v = new Vector(options.size());
				v.addAll(options);
				result.put("options", v);
			}
			
			return result;
		}
		/**
		 * @see com.dordefen.shared.storage.MySettingsTranslator#decode(com.dordefen.shared.util.MyMap)
		 */
		public Object decode(MyMap map) 
		{
			PrintOrderItem po = new PrintOrderItem();
			po.setFile(new RotatedFile(map.getString("file"),map.getInteger("rotation",0)));
			// A missing crop decodes as null.
			po.setCrop((Rectangle2D.Float) map.get("crop"));
			po.setFilterType(map.getInteger("filterType",1));
			po.setHasRedEyeReduction(map.getBoolean("hasRedEyeReduction", false));
			po.setHasImageEnhancment(map.getBoolean("hasImageEnhancment", false));
			po.setPerfectlyClearParamBlock((PerfectlyClearParamBlock) map.get("perfectlyClearParamBlock"));			
			// With no stored print size the default 432x288 is kept rather than derived from the
			// product.
			if (map.get("printSize") != null)
				po.setPrintSize((Dimension) map.get("printSize"));
			po.setPrintProduct((Map) map.get("printProduct"));
			po.setQuantity(map.getInteger("quantity",1));
			if(map.get("borderName") != null)
				po.setBorderName((String)map.get("borderName"));
			
			if(map.get("options")!=null)
			{
				Vector v = (Vector) map.get("options");
				ArrayList<printOption> options = new ArrayList<printOption>();
				options.addAll(v);
				po.setOptions(options);
			}
			
			return po;
		}
	};
	/**
	 * @return Returns the crop.
	 */
	public Rectangle2D.Float getCrop()
	{
		return crop;
	}
	/**
	 * set a new crop rectangle. crop are mesured using normalized values ranging from 0-1. 
	 * Not allowed beyond 0 to 1 range.
	 * @param crop The crop to set.
	 */
	public void setCrop(Rectangle2D.Float crop)
	{
		this.crop = crop;
		cachedTN=null;
	}

	/**
	 * @param filterType The filterType to set.
	 */
	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
		cachedTN=null;
	}
	/**
	 * @return Returns the filterType.
	 */
	public int getFilterType()
	{
		return filterType;
	}

	/**
	 * @return Returns the hasRedEyeReduction.
	 */
	public boolean isHasRedEyeReduction()
	{
		return hasRedEyeReduction;
	}
	/**
	 * @param hasRedEyeReduction The hasRedEyeReduction to set.
	 */
	public void setHasRedEyeReduction(boolean hasRedEyeReduction)
	{
		this.hasRedEyeReduction = hasRedEyeReduction;
		cachedTN=null;
	}
	
	/**
	 * @return <code>true</code> if this element has image enhancement
	 */
	public boolean isHasImageEnhancment()
	{
		return hasImageEnhancment;
	}
	/**
	 * @param hasImageEnhancment <code>true</code> if image enhancement is required
	 */
	public void setHasImageEnhancment(boolean hasImageEnhancment)
	{
		this.hasImageEnhancment = hasImageEnhancment;
		cachedTN=null;
	}
	/**
	 * @return Returns the perfectlyClearParamBlock.
	 */
	public PerfectlyClearParamBlock getPerfectlyClearParamBlock()
	{
		return perfectlyClearParamBlock;
	}
	/**
	 * @param perfectlyClearParamBlock The perfectlyClearParamBlock to set.
	 */
	public void setPerfectlyClearParamBlock(
		PerfectlyClearParamBlock perfectlyClearParamBlock)
	{
		this.perfectlyClearParamBlock = perfectlyClearParamBlock;
	}
	
	/**
	 * @return this item print size, this may or may not match product size
	 */
	public Dimension getPrintSize() {return printSize;}
	/**
	 * set the item's print size, this may or may not match product's size
	 * @param cropSize
	 */
	public void setPrintSize(Dimension cropSize) {this.printSize = cropSize;cachedTN=null;}
	
	/**
	 * @return product sizes, this may or may not match print size
	 */
	public Rectangle2D.Float getPrintProuctSize()
	{
		 Rectangle2D.Float r = new Rectangle2D.Float();
		 r.setRect(0, 0, ((Float)printProduct.get("width")).floatValue(), ((Float)printProduct.get("height")).floatValue());
		 return r;
	}
	/**
	 * @return <code>true</code> if there is a border defined for this item
	 */
	public boolean isHasBorder() {return borderName!=null;}
	/** 
	 * set a border for this item
	 * @param name of border template to use for this item
	 */
	public void setBorderName(String name) {this.borderName = name;cachedTN=null;}
	
	/**
	 * @return name of border for this item
	 */
	public String getBorderName() {return borderName;}
	
	/**
	 * @return options the user selected for this product
	 */
	public ArrayList<printOption> getOptions() {	return options;	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(ArrayList<printOption> options) {	this.options = options;	}

	/**
	 * get price in cents for a single print of this item, including the selected options
	 * @return price in cents
	 */
	public int getPriceCents()
	{
		int priceOption = 0;
		if (this.options != null){
			for(Iterator it = options.iterator(); it.hasNext();)
			{
				printOption printOpt = (printOption) it.next();
				priceOption += printOpt.getPrice();
			}
		}
		// Price of one print is the product price plus every option price, without quantity. 199
		// with options of 50 and 25 gives 274.
		return ((Integer)printProduct.get("price")).intValue()
				 + priceOption;
	}
	
	public String getFullName()
	{
		return (String)printProduct.get("category2")+", "+getProductName();

	}
	/**
	 * @return This item's product name
	 */
	public String getProductName()
	{
		return (String)printProduct.get("name");
	}
	
	/**
	 * @return This item's product properties map
	 */
	public Map getPrintProduct() { return printProduct; }
	/**
	 * @return This item's product object as object
	 */
	public PrintProduct getPrintProductObject()
	{
		return new PrintProduct(printProduct);
	}
	public void setPrintProduct(Map printProduct)
	{
		// Keeps the crop and print size as they are.
		setPrintProduct(printProduct,false);
	}

	public void setPrintProduct(Map printProduct, boolean newSize)
	{
		this.printProduct = printProduct;
		// A new size drops the crop, since its fractions were fitted to the old print size.
		if (newSize)
		{
			setCrop(null);
		}
	}
	
	/**
	 * set a product for this item 
	 * @param printProduct
	 */
	public void setPrintProduct(PrintProduct printProduct) 
	{
		// Setting an equal product again changes nothing, so crop, print size and thumbnail stay.
		if (this.printProduct==null || !this.printProduct.equals(printProduct.toMap()))
		{
			// Size is compared against the old map, so this must run before the map is replaced.
			boolean sizeChanged = !printProduct.iSsameSize(this.printProduct);
			setPrintProduct(printProduct.toMap(),sizeChanged);
			// Print size is re-derived on every product change, but the listener hears only about
			// size changes.
			setPrintSize();
			if(sizeChanged && changeListener!=null)
				changeListener.stateChanged(new ChangeEvent(this));
		}
	}
	
	/**
	 * @return number of prints for this item in the order
	 */
	public int getQuantity() { return quantity;}
	
	/**
	 * set number of prints for this item in the order
	 * @param quantity prints for this item in the order
	 */
	public void setQuantity(int quantity) { this.quantity = quantity;}
	
	/**
	 * @return ChangeListener for this order item 
	 */
	public ChangeListener getChangeListener() {	return changeListener;	}
	
	/**
	 * set ChangeListener for this order item
	 * @param changeListener
	 */
	public void setChangeListener(ChangeListener changeListener) {	this.changeListener = changeListener;	}
	
	public PrintOrderItem copy()
	{
		PrintOrderItem copy = new PrintOrderItem();
		copy.file=new RotatedFile(this.file.getPath(),this.file.getRotation());
		if (this.crop!=null)
			copy.crop = new Rectangle2D.Float(this.crop.x,this.crop.y,this.crop.width,this.crop.height);

		if (this.borderName != null)
			copy.borderName = new String(this.borderName);

		copy.filterType=this.filterType;
		copy.hasImageEnhancment=this.hasImageEnhancment;
		copy.hasRedEyeReduction=this.hasRedEyeReduction;
		if (this.perfectlyClearParamBlock != null)
			copy.perfectlyClearParamBlock = (PerfectlyClearParamBlock) this.perfectlyClearParamBlock.clone();
		copy.printSize = new Dimension(this.printSize.width,this.printSize.height);

		// A copy always starts at quantity 1, with no change listener and no cached thumbnail.
		copy.quantity = 1;
		// The product map is rebuilt through PrintProduct rather than shared.
		copy.printProduct = this.getPrintProductObject().toMap();
		// The options list is shared, so changes to its contents show in both items.
		copy.options = this.getOptions();
		
		return copy;
	}

}
