/*
 * Spools a print order into a new temporary folder so it can be sent to a lab. The constructor
 * creates the folder and loads the confirmation-page template. Each prepareItem call then either
 * copies the original image or renders a processed JPEG, writes a thumbnail, appends an HTML row
 * to the page, adds to the per-format totals and records an OrderItem. finishOrder writes the
 * order XML, the job data file, the cover thumbnail and preview.html. updateSummary may follow to
 * put the real order ID into the page, so calls must run in that order.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.StringUtils;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platformui.BaseUI;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.mainpanel.printOption;
import com.bridevik.plugins.labprints.printview.LabPrintBorder;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

public class LabPrintsOrderSpooler 
{
	/**
	 * Source of the order type, item count, sets, print count and total price used by the summary
	 * rows and the data file.
	 */
	PrintsOrder printsOrder;
	/**
	 * These flags are fixed at construction and read by every prepareItem call; together they
	 * decide between copying the original and rendering, whether filter and border are applied,
	 * and whether rendered files go into paper/name subfolders.
	 */
	boolean useOriginal;
	boolean processFinal = false;
	boolean useFolderForOutput = false;
	
	StringBuffer orderHTML;
	MyFileSystem fs;
	/**
	 * Root of the spool; initOrdfer creates the thumbnails and images subfolders under it, and
	 * finishOrder returns it to the caller.
	 */
	File tempPrints;
	File labPrints;
	File tumbs;
	File images;
	/**
	 * Thumbnail copied as PDF.jpg by finishOrder; it is the first non-null thumbnail for normal
	 * orders, or item 1's thumbnail for proofs.
	 */
	File orderTNFile = null;
	
	/**
	 * orderSummary is the template whose %%%KEY%%% placeholders are replaced in stages;
	 * itemsSummary collects table rows and stays null until the first row is added.
	 */
	String orderSummary, itemsSummary, toytalsSummary;
	OrderSummaryTotal orderSummaryTotal = new OrderSummaryTotal();
	
	/**
	 * One entry per prepared item, serialized under "OrderItems" into LabOdr.xml.
	 */
	Vector<OrderItem> dp2orderItem;
	
	/**
	 * Read once at construction; initOrdfer and the totals report use it, while row and total
	 * prices query the UI setting again.
	 */
	boolean showPrice = BaseUI.getInstance().isShowPricingWhenPossible();	
	
	/**
	 * Construction already touches disk, because initOrdfer creates the spool folders and reads
	 * the summary template.
	 */
	public LabPrintsOrderSpooler(boolean useOriginalImages, boolean processFinalImages, PrintsOrder printsOrder)
    {
		super();

		useOriginal = useOriginalImages;
		processFinal = processFinalImages;
		useFolderForOutput = PrintsUtils.useFolderForOutput();
		this.printsOrder = printsOrder;
		
		initOrdfer(printsOrder.getSize());		
    }

	/**
	 * Builds the spool folders, sizes the item list and fills the localized labels of the
	 * confirmation template; the order number, totals and rows are filled later by finishOrder.
	 */
	protected void initOrdfer(int itemsCount)
	{
		fs = new MyFileSystem();
		
		File temp = BridevikUtils.getTempFolder();
		if( !temp.exists() )
			temp.mkdir();
		
		// The folder name joins "prints" with two random ints, for example "prints-12345" plus
		// "678", and a new name is drawn while the folder exists.
		tempPrints = new File(temp,"prints" + (new Random()).nextInt() + (new Random())
                                          .nextInt());
		while( tempPrints.exists() )
			tempPrints = new File(temp,"prints" + (new Random()).nextInt() + (new Random()).nextInt());
		tempPrints.mkdir();
		
		tumbs = new File(tempPrints,"thumbnails");
		tumbs.mkdir();

		images = new File(tempPrints,"images");
		images.mkdir();

		// itemsCount is only an initial capacity; the Vector grows if more items are prepared.
		dp2orderItem = new Vector<OrderItem>(itemsCount);
		
		// load the order summary file
		try
		{		
			// Every placeholder of the form %%%KEY%%% in the template is replaced by the text of
			// the message with that key.
			orderSummary = new FileIO().getTextFileUTF8( PrintsUtils.getOrderSummaryFile() );
			
			String [] keys = {"LABRINTS_PRINT_ORDER_CONFIRMATION","LABRINTS_PRINT_PRINT_COPY",
					"LABRINTS_PRINT_ORDER_INFO", "LABRINTS_PRINT_ORDER_INUMBER", "LABRINTS_PRINT_ORDER_INUMBER_NA",
					"LABRINTS_PRINT_PHOTO", "LABRINTS_PRINT_NAME","LABRINTS_PRINT_FORMAT","LABRINTS_PRINT_OPTIONS",
					"LABRINTS_PRINT_COMMENTS", "LABRINTS_PRINT_PRICE", "LABRINTS_PRINT_QTY", "LABRINTS_PRINT_TOTAL",
				    "LABRINTS_TOTAL_PRINTS","LABRINTS_TOTAL_PRICE","LABRINTS_TOTAL_PRICE_NOTE","LABRINTS_TOTAL_CLOSE_WINDOW",
				    "LABRINTS_TOTAL_ORDER_SUMMARY","LABRINTS_PRINT_TOTAL_QTY"};
			
			for( int i = 0; i < keys.length; i++)
			{
				String newString = Messages.getString(keys[i]);
				
				// When pricing is hidden, the three price-related labels become "-" so the page
				// shows no price headings.
				if (!showPrice && (keys[i].equalsIgnoreCase("LABRINTS_PRINT_TOTAL")
								|| keys[i].equalsIgnoreCase("LABRINTS_TOTAL_PRICE")
								|| keys[i].equalsIgnoreCase("LABRINTS_PRINT_PRICE")))
					newString = "-";
				orderSummary = StringUtils.replaceAll(orderSummary, "%%%" + keys[i] + "%%%", newString);
			}
		}
		catch (Exception e)
		{
			// A failure here is only logged, so construction still succeeds and later replacements
			// work on whatever orderSummary holds.
			Debug.debug("failed to load lab summary file");
			Debug.debug(e);
		}
	}

	/**
	 * Entry point for a first attempt; the three-argument form counts retries.
	 */
	protected void prepareItem(int index, PrintOrderItem item) throws Exception
	{
		prepareItem(index,item, 1);
	}
	
	/**
	 * Produces one item's image file, thumbnail and summary row, retrying itself on failure, and
	 * ends by recording the output path in dp2orderItem.
	 */
	protected void prepareItem(int index, PrintOrderItem item, int trial) throws Exception
	{
		// Prefixing the index keeps names unique when two items share a file name, for example
		// index 3 and beach.jpg give 3_beach.jpg.
		String fileName = "" + index + "_" + item.getFile().getName();
		// The original is used only if requested and no enhancement, red-eye or final processing
		// needs rendering.
		boolean didUseOriginal = useOriginal && !item.isHasImageEnhancment() && !item.isHasRedEyeReduction() &&
								!processFinal;
		File folder = images;
        String useName = fileName;
		// if we use original image, copy it
		if( didUseOriginal )
		{
			// The file is copied unchanged into images under fileName, so the item's rotation,
			// crop and scaling are not applied on this path.
			fs.copy_to_folder(item.getFile(), folder, new MyFileSystem.RenamingFilter()
			{
				public String filter(String s)
				{
					return fileName;
				}
			});
		}
		else
		{
			try
			{
				// else follow instructions and create new image
				Dimension  imageSize = Imaging.getImageSize(item.getFile());
	            // The image is decoded at its full stored size before rotation and crop.
	            BufferedImage image = Imaging.getBufferedImage( item.getFile(), imageSize );
	            // rotate where needed
	            image = BaseImageTransforms.RotateImage( image, item.getFile().getRotation());
	            // crop where needed
	            Rectangle2D.Float oCrop = item.getCrop() != null ? item.getCrop() : new Rectangle2D.Float( 0, 0, 1, 1 );
	            // The crop is in fractions of the image; x and y are raised to at least 0 and
	            // width and height capped at 1.
	            Rectangle2D.Float crop = new Rectangle2D.Float( Math.max( 0, oCrop.x ), Math.max( 0, oCrop.y ), Math.min( 1, oCrop.width ), Math.min( 1, oCrop.height ) );
	            // Fractions become pixels, for example 4000x3000 with crop (0.1, 0.2, 0.5, 0.5)
	            // gives x 400, y 600, width 2000, height 1500.
	            Rectangle imageCrop = new Rectangle((int)(image.getWidth()*crop.x), (int)(image.getHeight()*crop.y), (int)(image.getWidth()*crop.width), (int)(image.getHeight()*crop.height) );
	            image = BaseImageTransforms.CropImage( image, imageCrop );
	            if (PrintsUtils.scaleDownImages())
	            {
	    			Rectangle2D.Float productSize = item.getPrintProuctSize();
	    			float dpi = PrintsUtils.getMaxDPI();
	    			Dimension maxSize = null;
	    			// The product size is turned to match the image's orientation; for example a
	    			// 6x4 product at 300 DPI gives 1800x1200 for a landscape image and 1200x1800
	    			// for a portrait one, and a square product or image takes the swapped branch.
	    			if (	(productSize.getWidth() > productSize.getHeight() && image.getWidth() > image.getHeight()) ||
	    				    (productSize.getWidth() < productSize.getHeight() && image.getWidth() < image.getHeight())		
	    			   )
	    				maxSize = new Dimension((int)(productSize.getWidth() * dpi),(int)(productSize.getHeight() * dpi));
	    			else
	    				maxSize = new Dimension((int)(productSize.getHeight() * dpi),(int)(productSize.getWidth() * dpi));
	    			
	    			// Scaling only happens when both sides exceed the limit, so a 4000x1000 image
	    			// against 1800x1200 stays unscaled.
	    			if (image.getWidth() > maxSize.getWidth() && image.getHeight() > maxSize.getHeight())
	    				image = Imaging.scaleImage(image, maxSize);	           	
	            }
	            // Enhancement and red-eye run after crop and scaling, so they work on the pixels
	            // that will be printed.
	            if (item.isHasImageEnhancment())
	            {
	            	image = BaseImageTransforms.enhanceImage(image, item.getPerfectlyClearParamBlock());
	            }
	            if (item.isHasRedEyeReduction())
				{
					image = BaseImageTransforms.redEyeReduction(image);
				}
				if (processFinal)
				{
					// The colour filter is applied before the border, so the border itself is not
					// filtered.
					image = BaseImageTransforms.DoColorFilter(image,item.getFilterType());
					image = LabPrintBorder.applyBorder(image,item.getBorderName());
				}
				if (useFolderForOutput)
				{
					// output location: <images>\<paper>\<name>\<qty>__<image>.jpg
					Map product = item.getPrintProduct();
					// Missing category2 or name entries just skip that folder level, so files may
					// sit directly in images.
					String paper = (String) product.get("category2");
					String name = (String) product.get("name");
					if (paper != null)
						folder = new File(folder,paper);
					if (name != null)
						folder = new File(folder,name);
					folder.mkdirs();
					// The quantity is prefixed, so quantity 2 turns 3_beach.jpg into
					// 2__3_beach.jpg.
					useName = "" + item.getQuantity() + "__" + useName; 
				}
				// write the image
	            Imaging.writeImageToJPEG( image,  new File(folder, useName ), 90);
	            // Frees the image's resources once the JPEG is written.
	            image.flush();
	        }
			catch (Exception e)
			{
				// After any exception, memory is cleaned and the whole method is run again with
				// trial one higher; trials 1 to 3 retry, so an error on the fourth attempt is
				// logged and rethrown.
				if (trial > 3)
				{
					Debug.debug("Error in prepareItem: ");
					Debug.debug(e);
					throw e;
				}
				else
				{
					MemoryManager.cleanSomeMemory();
					// Returning here keeps the failed attempt from adding a second summary row and
					// OrderItem after the retry has added its own.
					prepareItem(index,item, trial+1);
					return;
				}
			}
			catch (OutOfMemoryError ex)
			{
				// An OutOfMemoryError gets the same four-attempt treatment as an exception.
				if (trial > 3)
				{
					Debug.debug("Error in prepareItem: ");
					Debug.debug(ex);
					throw ex;
				}
				else
				{
					MemoryManager.cleanSomeMemory();
					prepareItem(index,item, trial+1);
					return;
				}
			}
		}
		// generate the needed order data
		// the order summary page
		if (printsOrder.getType() == LabPrintsPlugin.kProofsType)
		{
			// A proofs order gets one summary row for the whole batch, written when index 1 is
			// processed.
			if( index == 1 )
			{
				orderTNFile = createThumbnail(item, fileName);
		
				// The row shows item 1's thumbnail and "+ N files" with N one less than the item
				// count, so 25 items show "+ 24 files", and the price is multiplied by the order's
				// total print count.
				String [] summaryInfo = { "thumbnails/" + fileName,
									  	  "+ "+ (printsOrder.getItemCount() - 1) + " files",
									      item.getFullName(),
									      "&nbsp;",
									      "Bulk Order",
									      (BaseUI.getInstance().isShowPricingWhenPossible()
									    		  	? formatPrice(item.getPriceCents())	: "-"),
									      " " + printsOrder.getNumberOfprintsInorder(),
									      (BaseUI.getInstance().isShowPricingWhenPossible()
									    		  	? formatPrice(item.getPriceCents()*printsOrder.getNumberOfprintsInorder()) : "-") }; 
				updateOrderSummary(index, summaryInfo);				
			}
		}
		else
		{		
			// Every item in a normal order gets its own thumbnail and row.
			File tn = createThumbnail(item, fileName);
		
			// Items without a thumbnail return null, so the cover falls to the first item that has
			// one.
			if( orderTNFile == null )
				orderTNFile = tn;
		
			String colorOp = "";
			// Filter type 2 is listed as B&W and 3 as Sepia; other values add no colour line.
			if (item.getFilterType() == 2)
				colorOp="Color: B&amp;W<BR>";
			else if (item.getFilterType() == 3)
				colorOp="Color: Sepia<BR>";
			if (item.getOptions() != null)
			{
				Iterator<printOption> iter = item.getOptions().iterator();
				while (iter.hasNext())
				{
					printOption option = iter.next();
					colorOp = colorOp + option.getCategory() + ": " + option.getName()+"<BR>";
				}
			}
			// The border name needs a dot; the text before the last one is shown, so Classic.png
			// shows Classic.
			if (item.getBorderName() != null)
				colorOp = colorOp + "<BR>Border: " + item.getBorderName().substring(0,item.getBorderName().lastIndexOf("."));
			// An empty cell gets &nbsp; so the table keeps its shape.
			if (colorOp.length() == 0)
				colorOp = "&nbsp;";
			// Quantity and total include the sets, for example 29 cents, quantity 2 and 3 sets
			// give 6 prints and a total of 174 cents.
			String [] summaryInfo = { "thumbnails/" + fileName,
								  	  fileName,
								  	  item.getFullName(),
								  	  colorOp,
								  	  "&nbsp;",
								  	  (BaseUI.getInstance().isShowPricingWhenPossible()
								  		? formatPrice(item.getPriceCents())	: "-"),
								  	  " " + printsOrder.getNumberOfSets()*item.getQuantity(),
								  	  (BaseUI.getInstance().isShowPricingWhenPossible()
								  		? formatPrice(item.getPriceCents()*item.getQuantity()*printsOrder.getNumberOfSets()) : "-")
									}; 
			
			updateOrderSummary(index, summaryInfo);
		}

		// the total summary
		orderSummaryTotal.addItem(item, printsOrder.getNumberOfSets());
		
	    // The path recorded is where the file was actually written, which is images with fileName
	    // for copied originals.
	    dp2orderItem.add( new OrderItem( item, new File( folder, useName ), didUseOriginal , printsOrder) );
	}
	
	/**
	 * Returns null when the item has no thumbnail, and writes nothing in that case.
	 */
	private File createThumbnail(PrintOrderItem item, String fileName) throws Exception
	{
		File result = null;
		BufferedImage tn = item.getThumbnail(); 
		if( tn != null )
		{
			Imaging.writeImageToJPEG( tn, new File(tumbs,fileName) );
			result = new File(tumbs,fileName);
		}
		return result;
	}
	
	/**
	 * Builds one HTML row: the index, an image cell from info[0], then one cell for each remaining
	 * entry in order.
	 */
	private void updateOrderSummary(int index, String [] info)
	{
		StringBuffer buf = new StringBuffer(1024);

		buf.append("<TR>\n");
		buf.append("<TD ALIGN=CENTER>");
		buf.append("" + index);
		buf.append("</TD>\n");

		buf.append("<TD ALIGN=CENTER>");
		buf.append("<IMG SRC=\"" + info[0] + "\"");
		buf.append("></TD>\n");

		for( int i = 1; i < info.length; i++ )
		{
			buf.append("<TD ALIGN=CENTER>");
			buf.append(info[i]);
			buf.append("</TD>\n");
		}

		// Rows are appended in call order, which is the order they appear in the page.
		itemsSummary = itemsSummary == null ? buf.toString() : itemsSummary + buf.toString();
	}
	
	/**
	 * Writes the order files into the spool and completes the confirmation page; it must follow
	 * all prepareItem calls because it reads the items list, totals and rows.
	 */
	protected File finishOrder() throws Exception
	{
		MySettings settings = MySettings.factoryMethod();

		// The settings object serializes the OrderItem list into LabOdr.xml.
		settings.put( "OrderItems", dp2orderItem );

		File orderFile = new File(tempPrints,"LabOdr.xml");
		new FileIO().writeXMLFileUTF8(settings,orderFile);

		// PDF.xml is the job data file built by createDataFile.
		createDataFile(new File(tempPrints,"PDF.xml"));

		// With no thumbnail at all, no PDF.jpg is written.
		if( orderTNFile != null )
		{
			fs.copy_to_folder(orderTNFile, tempPrints, new MyFileSystem.RenamingFilter()
			{
				public String filter(String s)
				{
					return "PDF.jpg";
				}
			});
		}

		// now finish the order confimration page
		orderSummary = StringUtils.replaceAll(orderSummary, "%%%ORDERNUMBER%%%", Messages.getString("LABRINTS_PRINT_ORDER_INUMBER_NA"));
		// The totals table is generated now, after every item has been added.
		orderSummary = StringUtils.replaceAll(orderSummary, "%%%SUMMARY%%%", "" + orderSummaryTotal.report());
		orderSummary = StringUtils.replaceAll(orderSummary, "%%%TOTALPRINTS%%%",""+printsOrder.getNumberOfprintsInorder());
		orderSummary = StringUtils.replaceAll(orderSummary, "%%%TOTALPRICE%%%", (BaseUI.getInstance().isShowPricingWhenPossible()
				    		? formatPrice(printsOrder.getPriceInCents())	: "--"));
		// The item rows replace %%%ITEM%%% last; if no row was added, itemsSummary is still null
		// here.
		orderSummary = StringUtils.replaceAll(orderSummary, "%%%ITEM%%%", itemsSummary);
		
		// preview.html is the completed page; updateSummary rewrites it later.
		new FileIO().writeToFileUTF8(orderSummary, new File(tempPrints,"preview.html"));
		
		return tempPrints;
	}
	
	/**
	 * Swaps the "number not available" text that finishOrder placed for the real order ID,
	 * replacing every occurrence of that text in the page, so it only works after finishOrder.
	 */
	public void updateSummary(String orderID)
	{
		try
		{
			orderSummary = StringUtils.replaceAll(orderSummary, Messages.getString("LABRINTS_PRINT_ORDER_INUMBER_NA"), orderID);
			new FileIO().writeToFileUTF8(orderSummary, new File(tempPrints,"preview.html"));
		}
		catch (Exception e)
		{
			Debug.debug("failed to update order summary file");
			Debug.debug(e);
		}		
	}
	
	/**
	 * All prices on the page and in the data file pass through this one formatter.
	 */
	private String formatPrice(int priceInCents)
	{
		return PrintsUtils.formatPrintPrice(priceInCents);
	}

	/**
	 * Groups items by full name into per-format rows of total quantity and total price for the
	 * summary table.
	 */
	class OrderSummaryTotal
	{
		class ReportItem
		{
			String name;
			int qty;
			int priceCents;

			/**
			 * priceCents stores the row's total, not the unit price.
			 */
			public ReportItem( String _name, int _qty, int _priceCents )
			{
				this.name = _name;
				this.qty = _qty;
				this.priceCents = _priceCents*_qty;
			}
			
			/**
			 * Merges the quantity and adds what the q prints cost at p each, so one size at two
			 * prices sums both.
			 */
			public boolean addToItem( String n, int q, int p )
			{
				boolean result = false;

				// For example, 4x6 with 2 prints at 29 cents followed by 4X6 with 3 at 35 gives
				// quantity 5 and 58 + 105 = 163 cents.
				if( name.equalsIgnoreCase(n) )
				{
					this.qty += q;
					this.priceCents += p*q;
					result = true;
				}

				return result;
			}

			public String getName()
			{
				return name;
			}

			public int getPriceCents()
			{
				return priceCents;
			}

			public int getQty()
			{
				return qty;
			}
		}

		ArrayList<ReportItem> items = new ArrayList<ReportItem>();

		public OrderSummaryTotal()
		{}

		/**
		 * The quantity includes the sets; the first row whose name matches absorbs the item,
		 * otherwise a new row is appended, so rows keep first-seen order.
		 */
		public void addItem(PrintOrderItem item, int sets )
		{
			String name = item.getFullName();
			int qty = item.getQuantity()*sets;
			int priceCents = item.getPriceCents();
			
			for( int i = 0; i < items.size(); i++ )
			{
				if( items.get(i).addToItem(name, qty, priceCents) )
					return;
			}

			items.add( new ReportItem(name, qty, priceCents) );
		}

		/**
		 * Builds the HTML table; the price column, price cells and grand-total row appear only
		 * when showPrice is set.
		 */
		public String report()
		{
			StringBuffer buf = new StringBuffer(1024);
			
			buf.append("<table border=\"1\" cellpadding=\"5\" cellspacing=\"0\" >\n");
			buf.append("<tr>\n<td valign=\"top\" colspan=3 align=\"left\"><b><u>" + Messages.getString("LABRINTS_TOTAL_ORDER_SUMMARY") + "</u></b></td></tr>");
			buf.append("<tr>\n<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_PRINT_FORMAT") + "</b></td>");
			buf.append("<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_PRINT_TOTAL_QTY") + "</b></td>");
			if (showPrice)
				buf.append("<td  align=\"center\" ><b>" + Messages.getString("LABRINTS_TOTAL_PRICE") + "</b></td></tr>");
			
			int totalCost = 0;
			for( int i = 0; i < items.size(); i++ )
			{
				ReportItem item = items.get(i);
				
				buf.append("<tr>\n");
				buf.append("<td  align=\"center\" ><b>" + item.getName() + "</b></td>\n");
				buf.append("<td  align=\"center\" ><b>" + item.getQty() + "</b></td>\n");
				if (showPrice)
					buf.append("<td  align=\"center\" ><b>" + formatPrice(item.getPriceCents()) + "</b></td>\n");
				// The total is summed even when hidden but only printed when showPrice is set.
				totalCost += item.getPriceCents();
				buf.append("</tr>\n");
			}
			if (showPrice)
			{
				buf.append("<tr>\n");
				buf.append("<td colspan=3 align=\"right\"><b>" + Messages.getString("LABRINTS_TOTAL_PRICE") + formatPrice(totalCost) + "</b></td>\n");
				buf.append("</tr>\n");
			}
			buf.append("</table><p>&nbsp;</p>");
			return buf.toString();
		}
	}

	/**
	 * Writes the job description as a single XML string in UTF-8 and returns the same target file.
	 */
	public File createDataFile(File target) throws Exception
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		String referedID = prefs.getUserRefrenceID();

		// With the vendor tags flag set, the Preferences block is wrapped in a namespaced root
		// element, followed by a vendorJobInfo block.
		boolean useKodakXmlTags = PrivateLabelManager.useKodakXMLTags();
		if (useKodakXmlTags){
			xml += "<jobinfo:PDF_xmlFile xmlns:jobinfo=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" xmlns:kodak=\"http://namespace.kdfs.kodak.com/schema/v1/KodakJobInfoExtension\" xmlns=\"http://namespace.kdfs.kodak.com/schema/v1/JobInfo\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		}
		
		// The reference ID is XML-escaped and its element is left out when it is null or empty.
		xml += "<Preferences use_content_not_value=\"true\">" +
		"<Price Type=\"String\">" + formatPrice(printsOrder.getPriceInCents()) + "</Price>" +
		"<PagesInJob Type=\"Integer\">" + printsOrder.getNumberOfprintsInorder() + "</PagesInJob>" +
		"<AppID Type=\"Integer\">" + 10 +
		"</AppID><PageType Type=\"String\">" + BridevikConstants.kProduct_Lab_Proofs.getProductID() + 
		"</PageType><OutputType Type=\"String\">jpg</OutputType>"+
		"<CouponID Type=\"String\">" + PrivateLabelManager.getPartnerID() + "</CouponID>"+
		"<ChannelID Type=\"Integer\">" + PrivateLabelManager.getJobChannelID().intValue() + "</ChannelID>"+
		"<PrintType Type=\"String\">Lab Prints</PrintType>"+
		"<AppVersion Type=\"String\">" + ApplicationEnvironment.getIntVersion() + "</AppVersion>"+
		"<ProductName Type=\"String\">Lab Prints </ProductName>" +
		"<OrderDate Type=\"Long\">" + System.currentTimeMillis() + "</OrderDate>" +
		"<ProductID Type=\"String\">" + BridevikConstants.kProduct_Lab_Prints.getProductID() + "</ProductID>" +
		((referedID != null && referedID.length() >0)? "<RefID Type=\"String\">"+org.apache.commons.lang.StringEscapeUtils.escapeXml(referedID) +" </RefID>": "")+ 
		"</Preferences>";

		// This block closes the root opened at the start, so both flag checks must stay in step.
		if (useKodakXmlTags){
			xml += "<vendorJobInfo><kodak:ApplicationID>"+6+"</kodak:ApplicationID>"+
			"<kodak:ApplicationVersion>"+ApplicationEnvironment.getIntVersion()+"</kodak:ApplicationVersion>"+
			"<kodak:ChannelID>"+PrivateLabelManager.getJobChannelID().intValue()+"</kodak:ChannelID>"+
			"<kodak:Language>"+ApplicationEnvironment.getLocale().toString()+"</kodak:Language>"+ 
			"<kodak:PrintType>Canvas</kodak:PrintType>"+
			"<kodak:ProductID>"+BridevikConstants.kProduct_Lab_Prints.getProductID()+"</kodak:ProductID>"+
			"<kodak:ProductName>Lab Prints</kodak:ProductName>";
			xml += "</vendorJobInfo>";
			xml += "</jobinfo:PDF_xmlFile>";
		}
		// The writer is closed in the finally block even if the write fails.
		OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(target), "UTF-8");
        BufferedWriter out = new BufferedWriter(outWriter);
		try
		{
			out.write(xml);
		}
		finally
		{
			out.close();
		}

		return target;
	}
	
	
}
