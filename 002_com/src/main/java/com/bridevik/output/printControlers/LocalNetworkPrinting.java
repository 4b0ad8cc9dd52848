/*
 * Prepares a print job for a store's local network drop folder and walks the customer through
 * placing the order. A constructor derives the .xml data file and .jpg preview names from an
 * output file. process() creates the output folder, writes the preview image and the XML, runs the
 * inherited PDF processing and asks the view for its post-printing result. post_process runs
 * upload_job, which collects cover type, quantity and name and adds them to the XML, then shows
 * the modal UploadDialog. On approval it copies the data, preview and output files into a new,
 * uniquely named job folder and shows an invoice.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LocalNetworkPrinting extends PDFPrinting
{
/**
 * XML order data file in the output folder; createDataFile writes it and addToXml later reloads
 * and extends it.
 */
private File infoFile;
/**
 * JPEG made from the view's screen dump, copied into the job folder with the data file.
 */
private File imageFile;
private String xml;
private Number productID;
/**
 * Job metadata read by key: PagesInJob and product_id as Integer, ProductName as String.
 */
private Map metaData;
private Number jobTypeID;
/**
 * Leading part of the job folder name; getDropFolder strips one trailing underscore from this
 * field in place.
 */
private String jobPrefix;
int appID;
int appVersion;
	
	
/**
 * Every public constructor delegates here with a file name whose extension-stripped base names the
 * data and preview files, e.g. "album.pdf" gives album.xml and album.jpg in output_folder.
 */
private LocalNetworkPrinting(Component parent, JFrame frame, DLPrintable view, 
        File output_folder, boolean has_license,
		String fileName, Map md, String x, Number pid, Number jtID, String prefix,int appID, int appVersion)
{
	super(parent, frame, view, output_folder, has_license);
	
	String name = getBaseDataFilesName(fileName);
	infoFile = new File(output_folder, name + ".xml");
	imageFile = new File(output_folder, name + ".jpg");
	xml = x;
	productID = pid;
	metaData = md;
	jobTypeID = jtID;
	jobPrefix = prefix;
	this.appID=appID;
	this.appVersion=appVersion;
}

public LocalNetworkPrinting(Component parent, JFrame frame, DLPrintable view, 
                            File output_folder, File[] output_file, boolean has_license,
                            Map md, String x, Number pid, Number jtID, String prefix,int appID, int appVersion)
{
    // Base names come from the last file in the array, so [cover.pdf, pages.pdf] yields pages.xml
    // and pages.jpg; an empty array throws on index -1.
    this(parent, frame, view, output_folder, has_license, 
            output_file[output_file.length-1].getName(),
            md, x, pid, jtID, prefix,appID, appVersion);
    // The private constructor does not set output_file, so each public constructor assigns it
    // after delegating.
    this.output_file = output_file;
}
public LocalNetworkPrinting(Component parent, JFrame frame, DLPrintable view, 
        File output_folder, File output_file, boolean has_license,
        Map md, String x, Number pid, Number jtID, String prefix,int appID, int appVersion)
{
this(parent, frame, view, output_folder, has_license, 
output_file.getName(),
md, x, pid, jtID, prefix,appID, appVersion);
this.output_file = new File[1];
this.output_file[0] = output_file;
}
/**
 * Cuts at the last dot, so "a.b.pdf" gives "a.b"; the name must contain a dot, since lastIndexOf
 * returns -1 otherwise and substring throws.
 */
protected String getBaseDataFilesName(String fileName) {
	return fileName.substring(0, fileName.lastIndexOf("."));
}

	
private void createPreviewImage() throws Exception 
{
	// Takes the view's preferred screen dump with the arguments true and .5 and writes it as JPEG.
	BufferedImage bi = view.getScreenDump(
			view.getPrefferedScreenDumpIndex(), true, .5);
	Imaging.writeImageToJPEG(bi, imageFile);
}

private void createDataFile() throws Exception 
{
	BufferedWriter out = null;
  	try 
  	{
  		FileOutputStream os = new FileOutputStream(infoFile);
  		// Writes the XML text as UTF-8, the file that addToXml reloads later.
  		out = new BufferedWriter(new OutputStreamWriter(os, "UTF8"));
		out.write(xml);
  		out.close();
  	} 
  	catch (IOException e) 
  	{
  		Debug.debug(e);
  		// On an IOException the writer is closed quietly and the original exception rethrown, so
  		// process() reports it; other exceptions propagate without this close.
  		try{ if(out != null) out.close();} catch (IOException ee) { Debug.debug(ee); }
  		throw e;
  	}
}

public boolean process()
{
	boolean result = false;
    try
    {
        // mkdir creates only the final directory, not missing parents.
        if(!output_folder.exists())
          output_folder.mkdir();
        createPreviewImage();
        createDataFile();
        // Preview and XML are written before the inherited PDF processing runs.
        super.process();
        result = view.postPrinting();
    }
    catch(Throwable e)
    {
        Debug.debug(e);
        SwingTools.showMessageDialog(parent, e.getMessage());
        return false;
    }

    // Cancellation forces false; otherwise the postPrinting result is inverted, so a view
    // returning false makes process() return true.
    if(view.printingCanceled())
      result = false;
    else
      result = !result;
    return result;
}
	
protected File[] getPreviewFileList()
{	
	// The single entry is the inherited temp file, shown as one View button in UploadDialog.
	File [] list = {getTempFile()};
	return list;
}

protected String[] getPreviewFileText()
{
    // Null makes UploadDialog label each preview button with the View message.
    return null;
}

protected File getDropFolder()
{
	File jobDrop = InStoreManager.getJobDropFolder();
	String storeID = InStoreManager.getRemotePrinterStoreNumericID();
	// A null or blank store ID contributes nothing to the job name.
	storeID = 
		storeID == null || storeID.trim().length() == 0 ?
		"" : (storeID);
	
	File job = null;
	// Seconds elapsed since a fixed reference date form the unique part of the job ID.
	long diff = (new Date().getTime() - new Date(108,1,1).getTime())/1000;
	
	// Dropping one trailing underscore avoids a doubled separator: prefix "PB_", store "12" and
	// 500 seconds give "PB_12500".
	if(jobPrefix.endsWith("_"))
	  jobPrefix = jobPrefix.substring(0, jobPrefix.length()-1);
	
	// wait for a job id (seconds-based) that isn't taken yet
	String job_id;
	for(job_id = jobPrefix + "_" + storeID + diff; 
	    new File(jobDrop, job_id).exists(); 
	    job_id = jobPrefix + "_" + storeID + diff)
	{
	    // Re-reading the clock loops until the second changes and the folder name is free.
	    diff = (new Date().getTime() - new Date(108,1,1).getTime())/1000;
	}
    
	job = new File(jobDrop, job_id);
	// The new folder becomes the destination for the copies made in upload_job.
	job.mkdir();
	return job;
}

private void addToXml(int quantity, String name,String cover) 
{
	// Loads the XML that createDataFile wrote, so it needs infoFile to exist from process(); any
	// exception is caught and ignored and the upload continues.
	MySettings info = MySettings.factoryMethod();
	try
	{
		info.load(infoFile);
		info.put("Name", name);
		info.put("Quantity", quantity);
		info.put("CoverType", cover);
		info.save(infoFile);	
	}
	catch(Exception e)
	{
	}
}

public static void showInvoice(Component parent, String values[])
{
	// Labels line up by index with the eight values built in upload_job: date, order number, name,
	// type, pages, cover, quantity, unit price.
	String[] titels = { 
				Messages.getString("LocalNetworkPrinting.DateColon"),             //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.OrderNumberColon"),      //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.NameColon"),             //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.TypeColon"),             //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.PagesColon"),            //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.CoverColon"),            //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.QuantityColon"),         //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.UnitPriceColon")         //$NON-NLS-1$
				};

	showLocalInvoice.doShowInvoice(parent, titels, values);
}

protected void upload_job()
{
	UploadDialog dialog = null;
    
	try
	{
		// A null cover type, from no configured options or a cancelled dialog, skips the whole
		// order.
		String coverType = selectCoverType(frame);
		
		if(coverType != null)
		{
			int quantity = selectQuantity(frame, metaData);
			// selectQuantity returns -1 on cancel; a typed 0 or a negative number also stops here.
			if(quantity > 0)
			{
				String name = enterName(frame);
				// The choices are stored in the XML before it is copied into the job folder.
				addToXml(quantity, name, coverType);
				dialog = new UploadDialog(frame, getPreviewFileList(), getPreviewFileText());
				// The dialog is modal, so this blocks until it is hidden; closing it other than by
				// OK or Cancel leaves status 0, which is not kDoOK.
				dialog.setVisible(true);
				if( dialog.getStatus() == dialog.kDoOK )
				{
					// The job folder is created only after approval.
					File job = getDropFolder();
					Vector filelist = new Vector(5);
					filelist.add(infoFile);
					filelist.add(imageFile);
					// Copy order: XML, preview, then each output file.
					for(int i=0; i < output_file.length; ++i)
					  filelist.add(output_file[i]);
					
					for(int i=0; i < filelist.size(); ++i)
					{
						File src = (File) (filelist.get(i));
						new MyFileSystem().copy_to_folder(src, job);
					}
					// An empty file named after the quantity, e.g. Qty_3, records the copy count
					// in the job folder.
					new File(job, "Qty_" + quantity).createNewFile(); //$NON-NLS-1$
					// Reads product_id directly as Integer; unlike selectQuantity there is no
					// ProductID fallback, so a missing key throws into the catch below.
					int pages =((Integer)metaData.get("PagesInJob")).intValue(); //$NON-NLS-1$
					int productID =((Integer)metaData.get("product_id")).intValue(); //$NON-NLS-1$
					String decription =  (String) metaData.get("ProductName"); //$NON-NLS-1$
					// The order number shown is the job folder name, and the unit price is asked
					// for quantity 1.
					String values[] = {
						DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(System.currentTimeMillis())),
						job.getName(),
						name,
						decription,
						" " + pages, //$NON-NLS-1$
						coverType, 
						" " + quantity, //$NON-NLS-1$
						InStoreManager.getPrice( productID, pages, 1)};
						
						
						showInvoice(parentFrame, values);
					
					int lineWidth = 80;
                    
					String msg = 
						Messages.getString("LocalNetworkPrinting.OrderPlacedMsg1") + newline + newline + //$NON-NLS-1$
						Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg2", lineWidth) + newline + newline + //$NON-NLS-1$
						Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg3", lineWidth) + newline + newline + //$NON-NLS-1$
						Messages.getWrappedString("LocalNetworkPrinting.OrderPlacedMsg4",lineWidth); //$NON-NLS-1$
                    
					String[] options = { Messages.getString("LocalNetworkPrinting.ClosePrj"),     //$NON-NLS-1$
							                Messages.getString("LocalNetworkPrinting.BackToPrj")}; //$NON-NLS-1$
            
					// Choosing the first option saves preferences and exits the application; the
					// second returns to the project.
					if( SwingTools.showOptionDialog(parent, 
							msg,
							Messages.getString("LocalNetworkPrinting.ClosePrj"),  //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.INFORMATION_MESSAGE,
							null, options, null)  ==  0)                            
					{
						AppApplication.getApplication().savePrefs(null);
						AppApplication.SystemExit(0);
					}
				}
			}
			// Runs whenever a cover was chosen, whether or not the order went through.
			Debug.brief_pause();
		}
	}
	catch (Exception e) 
	{
		Debug.debug( e );
		// A null exception message is replaced by the unknownErr text before ErrUploading is
		// formatted.
		Object[] params = new Object[] { e.getMessage() ==  null ? Messages.getString("unknownErr") : e.getMessage() };          //$NON-NLS-1$
		String msg = Messages.getString("ErrUploading", params);                                                   //$NON-NLS-1$
		SwingTools.showMessageDialog( parent, msg);
	}
	finally
	{
		// The dialog is disposed on every path, including an exception after it was shown.
		if(dialog != null)
		  dialog.dispose();
	}
}

public void FinalMessage(Component parent,String id, String url)
{
}

public static String enterName(Component frame)
{
    String Msg = Messages.getString("LocalNetworkPrinting.PlsTypeName");        //$NON-NLS-1$
    Object selectedValue = SwingTools.showInputDialog(
                      frame,
                      Msg,
                      "");   //$NON-NLS-1$
	// Cancelling returns a single space rather than null, so callers get a String.
	return (selectedValue == null) ? " " : (String)selectedValue; //$NON-NLS-1$
}

public static String selectCoverType(Component frame)
{
	String result = null;
	
	// With no configured covers no dialog is shown and null is returned.
	String[] covers = PrivateLabelManager.getCoverOptions();
	
	if(covers != null && covers.length > 0)
	{
		// The first cover is preselected.
		Object selectedValue = SwingTools.showInputDialog(frame,
				Messages.getString("LocalNetworkPrinting.ChooseCoverType"),   //$NON-NLS-1$
				Messages.getString("LocalNetworkPrinting.ChooseCoverType"),   //$NON-NLS-1$
				JOptionPane.INFORMATION_MESSAGE, 
				null,
				covers,
				covers[0]);

		if (selectedValue !=  null)
		  result = (String) selectedValue;
	}
	
	
	return result;
}

public static int selectQuantity(Component frame, Map metadata)
{
	int pages =((Integer)metadata.get("PagesInJob")).intValue();          //$NON-NLS-1$
	
	// product_id as Integer is preferred; otherwise ProductID is read as a String and passed to
	// Integer.decode, which also accepts forms such as 0x1A or #1A.
	Object pid = metadata.get("product_id");                                //$NON-NLS-1$
	int productID = -1;
	if(pid != null)
	  productID = ((Integer)pid).intValue();
	else
	{
		pid = metadata.get("ProductID");                                    //$NON-NLS-1$
		productID = Integer.decode(((String)pid).trim()).intValue();
	}
	String description = (String) metadata.get("ProductName");             //$NON-NLS-1$
	// The pagesCost and CostPerItem messages get the product name, page count and the price for
	// one copy.
	Object[] params = {description, new Integer(pages),
				InStoreManager.getPrice(productID,pages,1)};
	String Msg = Messages.getString("LocalNetworkPrinting.pagesCost", params) + newline + newline +     //$NON-NLS-1$
	             Messages.getString("LocalNetworkPrinting.CostPerItem", params) + newline + newline +   //$NON-NLS-1$
				 Messages.getString("LocalNetworkPrinting.EnterNumCopies");                             //$NON-NLS-1$
	
	int copies = 1;
	Object selectedValue = SwingTools.showInputDialog(frame, Msg, "" + copies);        //$NON-NLS-1$
	Object[] params1 = { selectedValue };
	
	if(selectedValue != null)
	{
		try
		{
			// The round-trip check rejects input that parses but is not in plain form: "03" and
			// "+3" parse to 3, but "3" differs, so the user is asked again.
			copies = Integer.parseInt((String) selectedValue, 10);
			if( ((String) selectedValue).equalsIgnoreCase("" + copies) )     //$NON-NLS-1$
			  return copies;
			else
			{
				 SwingTools.showMessageDialog(
				  frame, 
				  Messages.getString("LocalNetworkPrinting.InvalidNumber", params1) + newline + newline +         //$NON-NLS-1$
				      Messages.getString("PleaseTryAgain")); //$NON-NLS-1$
				// Each invalid entry recurses for a fresh prompt, and the retry's result, a count
				// or -1, is returned.
				return selectQuantity(frame, metadata);
			}
		}
		catch(Exception e)
		{
			// Text such as "abc" or " 3" makes parseInt throw and leads here to another attempt.
			SwingTools.showMessageDialog(
			  frame, 
			  Messages.getString("LocalNetworkPrinting.InvalidNumber", params1) + newline + newline +   //$NON-NLS-1$
			      Messages.getString("PleaseTryAgain"));                   //$NON-NLS-1$
			return selectQuantity(frame, metadata);
		}
	}
	
	// -1 means the dialog was cancelled.
	return -1;
}

/*
 * Writes a customer order confirmation page into the drop folder and opens it.
 */
private void LaunchConfirmation(File dropFolder, String JobID, int Qty)
{
	try
	{
		Map metadata = (Map) metaData;
		int pages =((Integer)metadata.get("PagesInJob")).intValue();        //$NON-NLS-1$
		int productID =((Integer)metadata.get("product_id")).intValue();    //$NON-NLS-1$
		String decription =  (String) metadata.get("ProductName");          //$NON-NLS-1$
	
		// The order form template is read from the application data folder and its %%%
		// placeholders are filled in.
		File orderForm = new File(BridevikUtils.getAppDataFolder(), 
		    "orderform.html"); //$NON-NLS-1$
		FileIO io = new FileIO();
		String invoiceText = io.getTextFile(orderForm);
		Date date = new Date();
	
		// replaceAll interprets $ and backslash in the replacement text, so such characters in
		// inserted values are not copied literally.
		invoiceText = invoiceText.replaceAll("%%%ORDERNUMBER%%%", JobID); //$NON-NLS-1$
		// Deprecated Date getters are zero-based for months and offset by 1900 for years, giving
		// month/day/four-digit year without zero padding.
		invoiceText =
			invoiceText.replaceAll(
				"%%%ORDERDATE%%%", 
				"" + ((date.getMonth()+1) + "/" + date.getDate() + "/" + (1900+date.getYear()))   //$NON-NLS-1$ //$NON-NLS-2$ 
				);
		invoiceText = invoiceText.replaceAll("%%%ITEMNAME%%%", decription); //$NON-NLS-1$
		invoiceText = invoiceText.replaceAll("%%%QTY%%%", "" + Qty);           //$NON-NLS-1$ //$NON-NLS-2$
		invoiceText = invoiceText.replaceAll("%%%PRICEPERUNIT%%%",
				InStoreManager.getPrice(productID,pages,1)
						);
		// The total is the price for Qty copies; the per-unit price uses 1.
		invoiceText = invoiceText.replaceAll("%%%TOTAL%%%",
				InStoreManager.getPrice(productID,pages,Qty)
						);
			
		File invoiceFile = new File(dropFolder, "Order_" + JobID + ".html"); //$NON-NLS-1$ $NON-NLS-2$
		io.writeToFile(invoiceText, invoiceFile);
		Porting.getPorting().openURL(invoiceFile.toURI().toURL());
	}
	catch(Exception e)
	{
		// On any failure the JobID is inserted into the third error message.
		Object[] params = {JobID};
		SwingTools.showMessageDialog(frame, 
		        Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier1") + newline + newline +//$NON-NLS-1$
		        Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier2") + newline + newline +//$NON-NLS-1$
		        Messages.getString("LocalNetworkPrinting.ErrorSubmissionUseCashier3", params));            //$NON-NLS-1$
	}
}

/**
 * Modal confirmation dialog that lists the preview files as View buttons; OK is accepted only once
 * the approval checkbox is ticked, and getStatus reports the choice.
 */
public class UploadDialog extends SafeJDialog
{
	public static final int kDoOK = 1;
	public static final int kDoCancel = 3;
	/**
	 * Stays 0 until a button sets kDoOK or kDoCancel.
	 */
	int fStatus;
	JCheckBox approved;
	
	public UploadDialog(Frame frame, File[] fileName, String[] names)
	{
		super(frame);
		init(fileName, names);
	}

	public UploadDialog(Frame frame, File fileName)
	{
	    super(frame);
	    File[] f = { fileName };
	    init(f, null);
	}
	
	private void init(final File[] fileName, String[] names)
	{
		final JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"));    //$NON-NLS-1$
		JButton OkButton = JFactory.newJButton(Messages.getString("Continue"));            //$NON-NLS-1$
		JTextArea    jTextArea2 = JFactory.newStaticJTextArea();
		jTextArea2.setColumns(35);
		jTextArea2.setText(
		   Messages.getString("LocalNetworkPrinting.UploadingYourFiles1") + PrintController.newline + PrintController.newline +   //$NON-NLS-1$
		   Messages.getWrappedString("LocalNetworkPrinting.UploadingYourFiles2"));                                        //$NON-NLS-1$
		JTextArea    UploadText = JFactory.newStaticJTextArea();
		UploadText.setColumns(35);
		UploadText.setText(
		   Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt1") + PrintController.newline + PrintController.newline +  //$NON-NLS-1$
		   Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt2") + PrintController.newline + PrintController.newline +  //$NON-NLS-1$
		   Messages.getString("LocalNetworkPrinting.AlmostThereKeepReceipt3"));                                                   //$NON-NLS-1$
		setTitle(Messages.getString("Upload"));                       //$NON-NLS-1$
		Container     container = getContentPane();
		container.setLayout(new BorderLayout(5, 5));

		JPanel       p         = JFactory.newJPanel();         
		p.setLayout(new BorderLayout(5,5));
		
		JPanel approve = JFactory.newJPanel();
		approve.setLayout(new FlowLayout(FlowLayout.LEFT));
		approved = JFactory.newJCheckBox(""); //$NON-NLS-1$
		approve.add(approved);
		JTextArea approveText = JFactory.newStaticJTextArea();
		approveText.setColumns(40);
		Font f = approveText.getFont();
		approveText.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
		approveText.setText(
		    Messages.getWrappedString("LocalNetworkPrinting.IExaminedProof", 80)); //$NON-NLS-1$
		approve.add(approveText);
		
		p.add(SwingTools.wrapWithInset(approve, 5), BorderLayout.CENTER);
		p.setOpaque(false);
		
		JPanel       panel     = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		p.add(panel, BorderLayout.SOUTH);
		container.add(BorderLayout.SOUTH, p);
		
		// platform 1 is the Mac, where Cancel comes first
		if(Porting.getPorting().getPlatform() == 1)
		{
			panel.add(CancelButton);
			panel.add(OkButton);
		}
		else
		{
			panel.add(OkButton);
			panel.add(CancelButton);
		}
		
		JPanel top_panel = JFactory.newJPanel();
		top_panel.setOpaque(false);
		top_panel.setLayout(new GridLayout2(0, 1, 5, 5));
		container.add(BorderLayout.CENTER, top_panel);
		
		top_panel.add(SwingTools.wrapWithTripleBorder(UploadText, 10));
		top_panel.add(SwingTools.wrapWithTripleBorder(jTextArea2, 10));
		
        boolean mac = Porting.getPorting().getPlatform() == 1;
        
		JPanel panel1 = JFactory.newJPanel();          
		panel1.setOpaque(false);
		panel1.setLayout(new GridLayout2(0, 2, 5, 5));
		top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));

		JTextArea    jTextArea3 = JFactory.newStaticJTextArea();
		jTextArea3.setColumns(35);
		jTextArea3.setText(Messages.getString("ToReview") + ""); //$NON-NLS-1$ //$NON-NLS-2$
		panel1.add(jTextArea3);

		JPanel viewPanel = JFactory.newJPanel();
		viewPanel.setLayout(new GridLayout2(0,1,5,5));
		for(int i=0; i < fileName.length; ++i)
		{
		    // When names is given it needs at least as many entries as fileName; otherwise every
		    // button reads View.
		    JButton ViewButton   = JFactory.newJButton(names != null ? names[i] : Messages.getString("View"));  //$NON-NLS-1$
		    viewPanel.add(SwingTools.wrapAtNaturalSize(ViewButton));
		    // Each listener keeps its own file, so every button opens the file it was created for.
		    File f1=fileName[i];
		    ViewButton.addMouseListener(new MouseAdapter() 
		    {
				final File file = f1;
				public void mouseReleased(
					java.awt.event.MouseEvent e) 
				{
					ViewButtonMouseReleased(file);
				}
		    });

		}
		panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));   
		
		final Component dialog = this;
		OkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without the box ticked, OK only shows the MustApprove message and the dialog
				// stays open.
				if( !approved.isSelected() )
				  SwingTools.showMessageDialog(dialog, Messages.getString("MustApprove")); //$NON-NLS-1$
				else
				  OkButtonActionPerformed(e);
			}
		});
		CancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButtonActionPerformed(e);
			}
		});

		pack();       
		validate();
		SwingTools.centerOnScreen(this, 10);
		setTitle(Messages.getString("Upload"));
		setResizable(false);
		// Modality is set here, so the later setVisible(true) in upload_job blocks.
		setModal(true);

	}

	public int getStatus()
	{
	  return fStatus;
	}

    public void ViewButtonMouseReleased(File file)
	{
        // Opens the file in the platform's default application.
        Porting.getPorting().OpenInDefaultApplication(file);
	}
	

	public void GetAcrobatButtonMouseReleased(java.awt.event.MouseEvent event)
	{
		Porting.getPorting().openURL(Messages.getString("AdobeURL"));//$NON-NLS-1$
	}

	public void OkButtonActionPerformed(java.awt.event.ActionEvent event)
	{
		// The status is set before hiding, so the blocked caller sees kDoOK once setVisible(false)
		// releases it.
		fStatus = kDoOK;
		this.setVisible(false);
		dispose();
		Debug.brief_pause();
	}

	public void CancelButtonActionPerformed(
			java.awt.event.ActionEvent event) {
		fStatus = kDoCancel;
		this.setVisible(false);
		dispose();
		Debug.brief_pause();
	}
}

    public void process_result_file(File f)
    {
    }

	protected void post_process()
	{

			// Delegates to upload_job.
			upload_job();
	}
}
