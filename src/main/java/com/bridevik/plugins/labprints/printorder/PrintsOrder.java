package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.utils.MissingFileMapper;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * this class serves as the model for our order, it also
 * keeps tracks of other properties (like the number of sets etc.)
 * it wil do this by extending the default list model
 */
public class PrintsOrder extends DefaultListModel 
{

	
	/**
	 * order type
	 */
	int type;
	
	/**
	 * number of sets for this order
	 */
	int numberOfSets=1;

	/**
	 * user's file list
	 */
	List<File> userFileList = new ArrayList<File>();

	/**
	 * name of this order
	 */
	String name = Messages.getString("UNTITLED");
	
	/**
	 * UI type that this order was created in
	 */
	protected int uiType=0;

	/**
	 * default constructor, uses order type 11
	 */
	public PrintsOrder()
	{
		this(LabPrintsPlugin.kPrintsType);
	}

	/**
	 * constructor that allows a specific order type to be created
	 */
	public PrintsOrder(int type)
	{
		this.type = type;
	}

	/**
	 * total number of cents due for this order, counting quantities and sets.
	 * @return
	 */
	public int getPriceInCents()
	{

		int sum = 0;
		for (int i = 0; i < size(); i++)
		{
			// Each item's price times its quantity is summed, then multiplied by sets. 274x2 plus
			// 100x1 is 648, and 3 sets make 1944.
			sum += (getItem(i).getPriceCents() *  getItem(i).getQuantity());
		}
		return (sum * getNumberOfSets());
	}
	public PrintOrderItem getItem(int index)
	{
		return (PrintOrderItem) get(index);
	}

	public static PrintsOrder factoryMethod(File orderFile)  throws Exception
	{
		PrintsOrder order = new PrintsOrder();
		order.load(orderFile);
		return order;
	}

	/**
	 * creates a new thumbnail for this order
	 * @return thumbnail of the first item in the order
	 */
	private BufferedImage getThumbnail()
	{
		BufferedImage tn;
		// Only the first item is used, so the order must not be empty; createTN checks this.
		RotatedFile f = getItem(0).getFile();
		tn =MemoryManager.getImageLoader().loadImage(f,new Dimension(144,144));
		tn = BaseImageTransforms.RotateImage(tn,f.getRotation()%360);
		return tn;
	}

	/**
	 * creates a new thumbnail for this order
	 * @param tn
	 */
	public void createTN(File tn)
	{
		if(size()>0)
		{
			File f = getItem(0).getFile();
			// The thumbnail is written only when the first image exists. Any failure is ignored
			// and the caller gets no error.
			if(f.exists())
			{
				try
				{
					FileOutputStream stream = new FileOutputStream(tn);
					try
					{
						stream.write(Imaging.writeImageToPNGByteArray(getThumbnail()));

						stream.flush();
					}
					finally
					{
						stream.close();
					}
				}
				catch (Exception e) {}
			}
		}
	}

	public int getNumberOfprintsInorder()
	{
		int t=0;
		for(int i = 0;i < size();i++)
			t+=getItem(i).getQuantity();
		// Counts sets, unlike getNumberOfPrints.
		return t*getNumberOfSets();
	}

	public  Rectangle2D.Float getMaxSizeInOrder()
	{
		float maxW=0,maxH=0;
		for(int i = 0;i < size();i++)
		{
			Rectangle2D.Float size = getItem(i).getPrintProuctSize();
			// Width and height maxima are taken separately and may come from different items; an
			// empty order gives 0x0.
			maxW = Math.max(maxW,size.width);
			maxH = Math.max(maxH,size.height);
		}
		return new Rectangle2D.Float(0, 0,maxW,maxH);
	}

	public int getOrderSQI()
	{
		int sqi=0;
		for(int i = 0; i < size(); i++)
		{
			Rectangle2D.Float size = getItem(i).getPrintProuctSize();
			// Product width times height per item, truncated each time and not multiplied by
			// quantity or sets: 6x4 adds 24, 5x3.5 adds 17.
			sqi+=(int)(size.width*size.height);
		}
		return sqi;
	}
	public int getNumberOfPrints()
	{
		// Quantities only, ignoring the number of sets.
		int count=0;
		for (int i = 0; i < size(); i++)
			count+=getItem(i).getQuantity();
		return count;
	}
	public void save(File orderFile) throws Exception
	{
		MySettings order = MySettings.factoryMethod();
		order.put("type", type);
		// The key "proofItems" must match the one load reads.
		order.put("proofItems", getOrderItems());
		order.put("numberOfSets", numberOfSets);
		order.put("userFileList", userFileList);
		order.put("uiType", uiType);
		order.save(orderFile);
	}

	public void load(File orderFile) throws Exception
	{
		MySettings order = MySettings.factoryMethod();
		order.load(orderFile);
		// Type must be stored; unlike sets and uiType it has no default.
		type=((Integer)order.get("type")).intValue();
		Vector<PrintOrderItem> printItems = (Vector<PrintOrderItem>) order.get("proofItems");

		// Items go into the list before their paths are checked. setFile below changes these same
		// objects, so the list sees the corrected paths.
		setOrderItems(printItems);

		// Convert Vector to ArrayList
		Object fList = order.get("userFileList");
		if (fList != null && fList instanceof Vector)
    		{       		 	
            		Vector v = (Vector)fList;
            		userFileList = new ArrayList<File>();
            		for (int i = 0; i < v.size(); i++)
            		    userFileList.add( (File)v.get(i));
        }
        else
		    userFileList = (ArrayList<File>)fList;
				
		// Now check all the files in this order.  Missing files are verified once and the paths corrected
		ArrayList<File> files = new ArrayList<File>();		
		files.addAll(userFileList);
		for (PrintOrderItem item: printItems)		
			files.add(item.getFile());
		// One missing-file check covers user files and item files together. The result maps
		// original files to corrected ones; files absent from the map keep their path.
		Map<File,File> map = MissingFileMapper.veriftFileLocations(ApplicationHost.getInstance().getFirstWindow(), files);

		// Copy back verify paths
		for (PrintOrderItem item: printItems)
		{
			File path = map.get(item.getFile());
			if (path != null)
				item.setFile(new RotatedFile(path, item.getFile().getRotation()));
		}	
		ArrayList<File> newUserFileList = new ArrayList<File>();
		for (File f: userFileList)
		{
			File path = map.get(f);
			newUserFileList.add((path == null? f: path));
		}
		userFileList = newUserFileList;
		
		// Sets default to 1 when absent.
		numberOfSets=order.getInteger("numberOfSets", 1);
		
		// Initialize the save order name and the UI type
		String nameString = orderFile.getName();
		// The order name is the file name up to ".xml"; a name without ".xml" makes substring
		// throw.
		name=nameString.substring(0,nameString.indexOf(".xml"));
		uiType=order.getInteger("uiType", 0);
	}

	/**
	 * @return number of items in this order
	 */
	public int getItemCount()
	{
		return size();
	}

	/**
	 * adds files to this order
	 * (MORE like print items...)
	 * @param fileList
	 * @return the PrintOrderItems created
	 */
	public List<PrintOrderItem> addFiles(List<File> fileList,Map product,String borderName)
	{
		List<PrintOrderItem> result = new ArrayList<PrintOrderItem>();
		for (File f : fileList)
		{
			result.add(addFile(f,product, borderName));
		}
		return result;							
	}	
	
	/**
	 * adds a file to this order
	 * (MORE like a print item...)
	 * @param file
	 * @return a the PrintOrderItem created
	 */
	public PrintOrderItem addFile(File file,Map product,String borderName) 
	{
		PrintOrderItem item = null;
		// Directories are added recursively and return null, as do unsupported files, so addFiles
		// may return nulls.
		if (file.isDirectory())
		{
			File[] files=file.listFiles();
			if(files!=null && files.length>0)
			{
				for(int i = 0; i < files.length; i++)
				addFile(files[i],product, borderName);
			}
		}
		else if(Imaging.isSupportedImageType(file))
		{
			RotatedFile rf = (file instanceof RotatedFile)?(RotatedFile)file:new RotatedFile(file);
			item = new PrintOrderItem(rf,product);
			item.setBorderName(borderName);
			// With the auto-correct preference on, new items start with enhancement enabled.
			if(ApplicationEnvironment.getUserPreferences().getAutoCorrect())
				item.setHasImageEnhancment(true);
			addElement(item);
		}
		//Do not add non image files
		return  item;
	}
	
	public void addOrderItem(PrintOrderItem item)
	{
		addElement(item);
	}
	
	public void removeFile(PrintOrderItem item)
	{
		removeElement(item);
	}
	
	/**
	 * removes print items from this order
	 * @param itemList
	 */
	public void removeFiles(List<PrintOrderItem> itemList)
	{
		for (PrintOrderItem item : itemList)
		{
			removeFile(item);
		}
	}

	/**
	 * sets the order contents
	 * @param items
	 */
	public void setOrderItems(Vector<PrintOrderItem> items) 
	{
		// Replaces the whole contents instead of appending.
		removeAllElements();
		for(PrintOrderItem item : items)
			addElement(item);
	}

	/**
	 * @return order items contents
	 */
	public Vector<PrintOrderItem> getOrderItems() 
	{
		Vector<PrintOrderItem> vector = new Vector<PrintOrderItem>(size());
		for (int i=0;i<size();i++)
			vector.add(getItem(i));
		return vector;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * set the order type to one of the given order type codes
	 * @param type
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * @return number of sets
	 */
	public int getNumberOfSets()
	{
		return numberOfSets;
	}

	/**
	 * set number of sets for this order
	 * @param numberOfSets
	 */
	public void setNumberOfSets(int numberOfSets)
	{
		this.numberOfSets = numberOfSets;
	}

	/**
	 * @return list of original files from disk
	 */
	public List<File> getUserFileList() {return userFileList;}

	/**
	 * sets the list of original files from disk
	 */
	public void setUserFileList(List<File> userFileList) {this.userFileList = userFileList;}

	/**
	 * @return name of this order
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * set this order's name
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return UI type that this order was created in 
	 */
	public int getUIType()
	{
		return uiType;
	}

	/**
	 * set UI type that this order was created in
	 * @param uiType
	 */
	public void setUIType(int uiType)
	{
		this.uiType = uiType;
	}
}
