/*
 * Builds a form dialog that collects customer and shipping details for an order and turns them,
 * together with job metadata, into one order string. getPOF creates and shows the dialog on the
 * event thread and waits. It then stores the typed customer and ship-to values back to a per-user
 * settings file, which is used as the starting values next time, and asks getresult for the
 * output. getresult writes the same fields either as a MySettings document (kPOFXML) or as a
 * bracketed block of key=value lines. The metaData map must hold JobID and ProductName strings and
 * product_id and PagesInJob Integers.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** 
 * This dialog lets the user input the needed information for a purchase order form
 */

@SuppressWarnings("serial")
public class POFSupport extends MyBaseDialog{

	/**
	 * Output format selectors for getresult: only kPOFXML gives the settings document, and any
	 * other value gives the text block.
	 */
	public final static int kPOFXML=1;
	public final static int kPOFText=2;
	
	/**
	 * One file in the user prefs folder shared by every dialog. The constructor reads it for
	 * starting values and saveDefaults rewrites it.
	 */
	public static final File pofSettings = new File(BridevikUtils.getUserPrefsFolder(),"pofprefs.xml");
    
	/**
	 * Chooses the output format in getresult, and is set once in the constructor.
	 */
	int pofType;
	/**
	 * Job metadata, read both when building the rows and again when producing the result.
	 */
	Map metaData;
	/**
	 * Only editable rows are kept as fields, because read-only rows are labels that buildLine does
	 * not return.
	 */
	JTextField customerName;
	JTextField customerNumber;
	JTextField ConfirmTo;
	JTextField Reference;
	JTextField PurchaseOrder;
	JTextField OriginalOrder;
	JTextField ProductQty;
	JTextField ShipToName;
	JTextField ShipToStreet;
	JTextField ShipToCity;
	JTextField ShipToState;
	JTextField ShipToZip;
	JTextField ShipToPhone;
	JTextField ShipToAltPhone;
	JTextField ShipToNotes;
	JTextField OrderNotes;

	 public POFSupport(Frame parent,Map metaInfo,int  type) {
	        super(parent);
	    	pofType=type;
	    	metaData=metaInfo;
	    	JPanel bgP=JFactory.newJPanel(); 
	    	bgP.setOpaque(true);
	        bgP.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
	    	JPanel topPanel= JFactory.newJPanel();
	    	topPanel.setLayout(new BorderLayout(1,1));
	    	getContentPane().add(bgP,BorderLayout.CENTER);
	    	
			JPanel mainPanel=JFactory.newJPanel();
			mainPanel.setLayout(new BorderLayout(5,5)); 
			bgP.add(mainPanel,BorderLayout.CENTER);

	    	JPanel buttonsPart=JFactory.newJPanel();
	    	mainPanel.add(buttonsPart,BorderLayout.SOUTH);
	    	
	    	JButton OkButton=JFactory.newJButton("OK",new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
	    			doOk();
	    		}
	    	});
	    	buttonsPart.add(OkButton);
	    	// build the list of fields we want to get input for 
	    	JPanel pofPanel=JFactory.newJPanel();
			mainPanel.add(SwingTools.wrapWithInset(pofPanel, 6),BorderLayout.CENTER);
	    	pofPanel.setLayout(new GridLayout2(0,2,3,3));
	    	MySettings prefs=MySettings.factoryMethod();
	    	try {
				// If the file is missing or cannot be read the dialog still opens. Values that
				// come back null are shown as empty text by buildLine.
				prefs.load(pofSettings);
			} catch (Exception e) {
		}
	   	// Read-only row: buildLine returns null here, so the return value is not kept.
	   	buildLine(pofPanel,"Order Number:",(String)metaInfo.get("JobID"),false);
	   	customerName  = buildLine(pofPanel,"Name:",(String)prefs.get("customerName"),true);
	   	// The customer number starts empty even though saveDefaults stores it.
	   	customerNumber = buildLine(pofPanel,"Customer Number:","",true);
	   	ConfirmTo= buildLine(pofPanel,"Email:",(String)prefs.get("ConfirmTo"),true);       
	   	Reference = buildLine(pofPanel,"Reference:","",true);
	   	PurchaseOrder = buildLine(pofPanel,"Purchase Order:","",true);
	   	OriginalOrder = buildLine(pofPanel,"Original Order:","",true);
	   	String description=(String)metaInfo.get("ProductName");
	   	buildLine(pofPanel,"Description:",description,false);
	   	// The copies field starts at 1, and getresult passes on whatever text is in it.
	   	ProductQty = buildLine(pofPanel,"Copies:","1",true);
	   	ShipToName = buildLine(pofPanel,"Ship To:",(String)prefs.get("ShipToName"),true);
	   	ShipToStreet= buildLine(pofPanel,"Street:",(String)prefs.get("ShipToStreet"),true);
	   	ShipToCity= buildLine(pofPanel,"City:",(String)prefs.get("ShipToCity"),true);
	   	ShipToState= buildLine(pofPanel,"State:",(String)prefs.get("ShipToState"),true);
	   	ShipToZip= buildLine(pofPanel,"Zip Code:",(String)prefs.get("ShipToZip"),true);
	   	ShipToPhone= buildLine(pofPanel,"Day Phone:",(String)prefs.get("ShipToPhone"),true);
	   	ShipToAltPhone = buildLine(pofPanel,"Evening Phone:",(String)prefs.get("ShipToAltPhone"),true);
	   	ShipToNotes = buildLine(pofPanel,"Shipping Notes:","",true);
	   	OrderNotes = buildLine(pofPanel,"Order Notes:","",true); 	
	    pack();
	    validate(); 
	    SwingTools.centerOnScreen(this, 72);
	        	
	 }
	 
	 public static String getPOF(final  Frame parent,final Map md) {
		 return getPOF(parent, md,kPOFText);
	 }

	 /**
	  * The dialog is created and shown inside safeInvokeAndWait, so its fields are read only after
	  * that call returns. saveDefaults runs before getresult, so the values typed this time become
	  * the starting values for the next dialog.
	  */
	 public static String getPOF(final  Frame parent,final Map md,final int pofType ) {
		String result=null;
		   	SwingRunnable sr= new SwingRunnable() {
				public void run()
				{
					POFSupport  pofDialog  =new POFSupport(parent,md,pofType);
					pofDialog.setDialogInfo("",true,false);
					 pofDialog.setVisible(true);
					 setResult(pofDialog);
				}
		   	};
		   	  SwingTools.safeInvokeAndWait(sr);
		   	// The same dialog instance that was shown, handed back from the event thread through
		   	// the runnable's result.
		   	POFSupport dialog=(POFSupport)sr.getResult();
		   	dialog.saveDefaults();
		   	return dialog.getresult();
	 	} 
	 
	/**
	 * Adds a right-aligned header, then either a left-aligned label (and returns null) or a
	 * 24-column text field (and returns it). A null text is shown as empty in both cases. Each
	 * call adds exactly two components in order, so headers and values pair up by position in
	 * pofPanel.
	 */
	private JTextField buildLine(JPanel pofPanel,String header,String text,boolean editabale)
	{
		JTextField result=null;
		pofPanel.add(JFactory.newJLabel(header,SwingConstants.RIGHT));
		if (!editabale)
		{
			pofPanel.add(JFactory.newJLabel((text!=null?text:""),SwingConstants.LEFT));
		}
		else
		{
		   	result= JFactory.newJTextField();
		   	result.setText((text!=null?text:""));
		   	result.setColumns(24);
			pofPanel.add(result);
			
		}
		return result;
	}
	
	/**
	 * Writes into a fresh settings object and saves it over pofSettings, so only these keys remain
	 * in the file. Save failures are ignored.
	 */
	private void saveDefaults()
	{
	   	MySettings prefs=MySettings.factoryMethod();
	   	prefs.put("customerName",customerName.getText());
	   	prefs.put("customerNumber",customerNumber.getText());
	   	prefs.put("ConfirmTo",ConfirmTo.getText());
	   	prefs.put("ShipToName",ShipToName.getText());
	   	prefs.put("ShipToStreet",ShipToStreet.getText());
	   	prefs.put("ShipToCity",ShipToCity.getText());
	   	prefs.put("ShipToState",ShipToState.getText());
	   	prefs.put("ShipToZip",ShipToZip.getText());
	   	prefs.put("ShipToPhone",ShipToPhone.getText());
	   	prefs.put("ShipToAltPhone",ShipToAltPhone.getText());
	   	try {
			prefs.save(pofSettings);
		} catch (Exception e) {
		}
	   	
	}

	private void put(StringBuffer buf,String val1,String val2)
	{
		// Appends one key=value line with the platform line separator, for example "ProductQty=1".
		buf.append(val1);
   		buf.append("=");
   		buf.append(val2);
   		buf.append(System.getProperty("line.separator"));
	}
	
	
	public String getresult()
	{
		String result=null;
		// Any exception in either branch, such as a missing or non-Integer metadata value, leaves
		// result null, so callers get null instead of an error.
		try {
		if (pofType == kPOFXML)
		{
	   		MySettings prefs=MySettings.factoryMethod();
		   	prefs.put("OrderNumber",(String)metaData.get("JobID"));
		   	prefs.put("CustomerName",customerName.getText());
		   	prefs.put("CustomerNumber",customerNumber.getText());
		   	prefs.put("ConfirmTo",ConfirmTo.getText());
		   	final long time = new Date().getTime();
		   	// Gives a 14-digit local timestamp, from year down to seconds. The text branch uses
		   	// the same pattern.
		   	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		   	prefs.put("OrderDate",dateFormat.format(new Date(time)));
		   	prefs.put("Reference",Reference.getText());
		   	prefs.put("PurchaseOrder",PurchaseOrder.getText());
		   	prefs.put("OriginalOrder",OriginalOrder.getText());
		   	prefs.put("ProductDescription",(String)metaData.get("ProductName"));
		   	prefs.put("ProductQty",ProductQty.getText());
		   	DecimalFormat format  = new DecimalFormat("0000");
		    // The id is turned into its decimal string and parsed back with the pattern, and the
		    // parsed Number is turned into a string again. So a product_id of 42 is stored as
		    // "42".
		    Number n = format.parse ("" + ((Integer)metaData.get("product_id")).intValue());
		   	String id=""+n;		   	
		   	prefs.put("ProductCode",id);
		   	prefs.put("NumberOfPages",""+((Integer)metaData.get("PagesInJob")).intValue());
		   	prefs.put("ShipToName",ShipToName.getText());
		   	prefs.put("ShipToStreet",ShipToStreet.getText());
		   	prefs.put("ShipToCity",ShipToCity.getText());
		   	prefs.put("ShipToState",ShipToState.getText());
		   	prefs.put("ShipToZip",ShipToZip.getText());
		   	prefs.put("ShipToPhone",ShipToPhone.getText());
		   	prefs.put("ShipToAltPhone",ShipToAltPhone.getText());
		   	prefs.put("ShipToNotes",ShipToNotes.getText());
		   	prefs.put("OrderNotes",OrderNotes.getText());
		   	
		   	// MySettings serializes every value put above into a single string.
		   	StringWriter Sw= prefs.save();
		    result= Sw.toString();
		}
		else
		{
			StringBuffer buf = new StringBuffer();
			// Every text order starts with the BEGIN header and a Schema=6 line, then has one
			// key=value line per field, and ends with END_OF_ORDER.
			buf.append("[BEGIN_ORDER_HEADER]"+System.getProperty("line.separator")+"Schema=6"+System.getProperty("line.separator"));
		   	put(buf,"OrderNumber",(String)metaData.get("JobID"));
		   	put(buf,"CustomerName",customerName.getText());
		   	put(buf,"CustomerNumber",customerNumber.getText());
		   	put(buf,"ConfirmTo",ConfirmTo.getText());
		   	final long time = new Date().getTime();
		   	SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		   	put(buf,"OrderDate",dateFormat.format(new Date(time)));
		   	put(buf,"Reference",Reference.getText());
		   	put(buf,"PurchaseOrder",PurchaseOrder.getText());
		   	put(buf,"OriginalOrder",OriginalOrder.getText());
		   	put(buf,"ProductDescription",(String)metaData.get("ProductName"));
		   	put(buf,"ProductQty",ProductQty.getText());
		   	// The text branch writes the product id as a plain integer string.
		   	put(buf,"ProductCode",""+((Integer)metaData.get("product_id")).intValue());
		   	put(buf,"NumberOfPages",""+((Integer)metaData.get("PagesInJob")).intValue());
		   	put(buf,"ShipToName",ShipToName.getText());
		   	put(buf,"ShipToStreet",ShipToStreet.getText());
		   	put(buf,"ShipToCity",ShipToCity.getText());
		   	put(buf,"ShipToState",ShipToState.getText());
		   	put(buf,"ShipToZip",ShipToZip.getText());
		   	put(buf,"ShipToPhone",ShipToPhone.getText());
		   	put(buf,"ShipToAltPhone",ShipToAltPhone.getText());
		   	put(buf,"ShipToNotes",ShipToNotes.getText());
		   	put(buf,"OrderNotes",OrderNotes.getText());
	   		// Only the text format includes the application version line.
	   		put(buf,"version",ApplicationEnvironment.getStrVersion());
		   	buf.append("[END_OF_ORDER]"+System.getProperty("line.separator"));
		   	result= buf.toString();
		}
		} 
		catch (Exception e) {
		}
		return result;
	}
}
