/*
 * Supplies branding, feature switches, upload settings and the product list for a private-label
 * build. ReadPrivateLableInfo loads Data/pl/pl.xml under the app root into the shared fProps
 * settings when that file exists. Until it runs, and for any key the file lacks, each getter falls
 * back to its built-in default. Some values come from elsewhere: bleed and non-printable frame
 * switch to InStoreManager when InStoreSystem is set, and the FTP job details fall back to
 * Data/prefs.xml. The product table is built once, from a PRODUCTS list in pl.xml or else by job
 * channel.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StaticPrefs;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PrivateLabelManager {

    /**
     * Every file path below hangs off the app root, which is resolved once when the class loads.
     */
    private final static File kAppRootFolder = BridevikUtils.getAppRootFolder();
	private final static File fDataFolder =new File(kAppRootFolder,"Data");
    private final static File fPlPrefsFolder =new File(fDataFolder,"pl");
    private final static File fPlPrefsFile =new File(fPlPrefsFolder,"pl.xml");
    private final static File fPrefsFile = new File(fDataFolder,"prefs.xml");

    public static final File fImageFolder = new File(kAppRootFolder,"Images");

    static final String kPartnerID ="DIGI-LABS";
    private final static String kendToText ="Send To PhotoPrint...";
    private final static String kSendToPrintText ="Send To Print at PhotoPrint...";
    private final static int kPrintBleed =9;
    private final static int kGutterOffset =0;
    private final static Boolean kTRUE = new Boolean(true);
    private final static Boolean kFALSE = new Boolean(false);
    
    private final static String kPoweredByText = "Powered by www.photoprint.example";
    private final static Boolean kShowPoweredByText = kTRUE;
    
    private final static Boolean kBuildPlayingCardsFullDeck = kFALSE;
    
    /**
     * Set only by ReadPrivateLableInfo. It decides whether the splash and window logo come from
     * the pl folder or from the Images folder.
     */
    private static boolean fIsPrivatelyLabeled =false;
    private PrivateLabelManager(){
    }

    private final static String kSupportPhone= "1-800-555-0100";
    private final static String kSupportEmail = "support@photoprint.example";

	public static void ReadPrivateLableInfo(){
    	// A missing pl.xml is not an error: the flag stays false, fProps is left unloaded, and
    	// every getter returns its default.
    	fIsPrivatelyLabeled = fPlPrefsFile.exists();
        if(!fIsPrivatelyLabeled){
        	return;
        }
        try {
          // Load errors go to Debug.debug and are not rethrown. The flag has already been set
          // true, so the splash and logo are still looked up in the pl folder.
          fProps.load(fPlPrefsFile);
        } catch (Throwable e) {
          Debug.debug(e);
        }
    }
    
    /**
     * Shared by every getter and filled only by ReadPrivateLableInfo.
     */
    private static MySettings fProps = MySettings.factoryMethod();
    
    /**
     * Reads the same job_channel_id key as getJobChannelID, but defaults to 1 instead of the
     * StaticPrefs value. This is the one that picks the product list in getSupportedProductsTable.
     */
    public static int getJobChananID(){
    	return fProps.get("job_channel_id", new Integer(1));
    }
    
    public static String getPartnerID(){
        return fProps.get("PartnerID", kPartnerID);
    }
    
    public static String getSendToText(){
        return fProps.get("SendToText",kendToText);
    }

    public static String getSendToPrintText(){
        return fProps.get("SendToPrintText",kSendToPrintText);
    }

    
    public static File getSplashScreenFile(){
    	// Before ReadPrivateLableInfo runs, or without pl.xml, this is Images/splash.jpg. With
    	// pl.xml it is Data/pl/splash.jpg, whether or not that image exists.
    	File path = fIsPrivatelyLabeled?fPlPrefsFolder:fImageFolder;
    	return new File(path, "splash.jpg");
    }
    
    public static File getWindowBrandingFile(){
    	File path = fIsPrivatelyLabeled?fPlPrefsFolder:fImageFolder;
    	return new File(path,"slogo.gif");
    }
    
    public static boolean inStoreSystem(){
    	// Switches getBleedValue and getNonPribtableFrameValue over to the in-store system data.
    	// It is off unless pl.xml sets it.
    	return fProps.get("InStoreSystem", kFALSE);
    }

    public static boolean useLocalUpload(){
    	return fProps.get("UseLocalUpload", kFALSE);
    }

    public static boolean canPrint(){
    	return fProps.get("CanPrint", kTRUE);
    }
    
    public static boolean canExport(){
    	return fProps.get("CanExport", kTRUE);
    }

	public static boolean frameCropArea() {
		return fProps.get("FrameCropArea", kTRUE);
	}
    
    public static boolean canBuy(){
    	return fProps.get("CanBuy", kTRUE);
    }

    public static String getBuyUrl(){
    	return fProps.get("BuyUrl", "http://shop.photoprint.example/shoppingcart/swpurchase.asp");
    }
    
    public static String getFAQUrl(){
        return fProps.get("FWQUrl", "http://www.photoprint.example/faq.shtml");
    }

    public static String getNextVersionUrl(){
        return fProps.get("GetNextVersion", "http://www.photoprint.example/terms.shtml");
    }

    public static String getPartnerName(){
    	return fProps.get("PartnerName", "PhotoPrint");
    }
    
    public static File getPlayingCardsFullDeck(){
    	// Always in the pl folder, unlike the splash and logo files, whatever the label flag is.
    	return new File(fPlPrefsFolder, "deck.pdf");
    }
    
    public static boolean buildPlayingCardsFullDeck(){
    	return fProps.get("buildFullDeckPlayingCards", kBuildPlayingCardsFullDeck);
    }
    
    public static boolean showPoweredByText(){
    	return fProps.get("showPoweredByText", kShowPoweredByText);
    }
    
    public static String getPoweredByText(){
    	return fProps.get("PoweredByText", kPoweredByText);
    }
    
    public static String getShoppingCartURL(){
    	return fProps.get("ShoppingCartURL", StaticPrefs.getShoppingCartURL());
    }

    public static boolean UseMetaDataCart(){
    	return fProps.get("UseMetaDataCart", kTRUE);
    }
    
    public static boolean partnerShoppingCart(){
    	return fProps.get("PartnerShoppingCart", kTRUE);
    }
    
    /**
     * In-store mode reads BleedValue from the hot-folder system data instead, which gives 0 when
     * none is found. Otherwise the value comes from pl.xml, or is 9.
     */
    public static int getBleedValue(){
    	if(inStoreSystem())
    		return InStoreManager.getBleedValue();
    	return fProps.get("BleedValue", kPrintBleed);
    }

    /**
     * Same switch as getBleedValue. Here both defaults are 0.
     */
    public static int getNonPribtableFrameValue(){
    	if(inStoreSystem())
    		return InStoreManager.getNonPrintabaleFrameValue();
    	return fProps.get("NonPribtableFrameValue", 0);
    }

    
    public static int getGutterOffset(){
    	return fProps.get("Gutter",kGutterOffset);
    }

    public static boolean includeBookCoverWithBookBlock(){
    	return fProps.get("IncludeBookCoverWithBlock", kTRUE);
    }
    
    public static Number getJobChannelID(){
		return fProps.getNumber("job_channel_id", StaticPrefs.getPreferences().job_channel_id.getValue());
    }   
    
    public static boolean doImposition(){
		return fProps.get("DoImposition", kFALSE);
    }   

    
    public static boolean getJobIDOnline(){
		return fProps.get("GetJobIDOnline", kTRUE);
    }  
    
    public static boolean getInfoOnlyUpload(){
		return fProps.get("InfoOnlyUpload", kFALSE);
	}
	public static boolean getUseWebUploadOnFail(){
		return fProps.get("UseWebUploadOnFail", kTRUE);
	}
	public static String getWebUploadURL(){
		return fProps.get("WebUploadURL", "http://upload.photoprint.example/fileupload/digilabsupload.html");
	}
	public static boolean getDrawCropMarksForCards() {
		return fProps.get("DrawCropMarksCards", kFALSE);
	}
	public static boolean getDrawCropMarksForCalendars(){
		return fProps.get("DrawCropMarksCalrndars", kFALSE);
	}
	public static String getSupportEmail() {
		return fProps.get("SupportEmail", kSupportEmail);
	}
	private static final String kDefaultUserGuide ="http://guides.photoprint.example/userguides/index.html";
	public static String getUserGuideURL() {
		return fProps.get("UserGuide", kDefaultUserGuide);
	}
	public static String getSupportPhoneNumber() {
		return fProps.get("SupportPhoneNumber", kSupportPhone);
	}

	static Map fFTPJOBS =null;
	public static final int kIntch = 1;
	public static final int kCM = 2;
	public static final int kBoth = 3;
	
	/**
	 * Caches the FTPJOBS map from pl.xml, or failing that from prefs.xml. When neither has one,
	 * the field stays null and a new empty map is returned without being stored, so each later
	 * call reads prefs.xml again.
	 */
	private static Map loadFTPJobsPrefs(){
		if(fFTPJOBS==null){
			fFTPJOBS =(Map)fProps.get("FTPJOBS");
			if(fFTPJOBS==null){
				try{
					MySettings prefs = MySettings.factoryMethod();
					prefs.load(fPrefsFile);
					fFTPJOBS =(Map)prefs.get("FTPJOBS");
				}catch(Exception ex){
					System.out.println("PrivateLabelManager - can not locate ftp info or prefs info");
				}
			}
		}
		if(fFTPJOBS==null)
			return new HashMap();
		return fFTPJOBS;
	}
	
	
	/**
	 * The value must be a String or the cast throws. Surrounding spaces are dropped, so " host "
	 * becomes "host", and null passes through unchanged.
	 */
	public static String getString(Object o){
		if(o==null)
			return null;
		return ((String)o).trim();
	}
	public static String getFTPHost(){
		// Needs FTPJOBS in pl.xml or prefs.xml. Otherwise loadFTPJobsPrefs gives an empty map and
		// this call returns null. The same holds for the three getters below.
		Map ftpInfo =loadFTPJobsPrefs();
		Object o=ftpInfo.get("Host");
		return getString(o);
	}
	public static String getFTPUser(){
		Map ftpInfo =loadFTPJobsPrefs();
		Object o=ftpInfo.get("User");
		return getString(o);
	}
	public static String getFTPPassowrd(){
		Map ftpInfo =loadFTPJobsPrefs();
		Object o=ftpInfo.get("Password");
		return getString(o);
	}
	public static String getFTPJobDir(){
		Map ftpInfo =loadFTPJobsPrefs();
		Object o=ftpInfo.get("Dir");
		return getString(o);
	}
	
	public static Map getSupportedHolidays(){
		// Null when pl.xml has no HolidayList entry.
		return (Map)fProps.get("HolidayList");
	}
	

	public static boolean hasPreferedColors(){
		// True only for a SYSCOLORS entry in pl.xml. The built-in scheme from getPreferedColors
		// does not count.
		return (Map)fProps.get("SYSCOLORS")!=null;
	}
	
	public static Map getPreferedColors() {
		Map colroScheme = (Map) fProps.get("SYSCOLORS");
		if (colroScheme == null) {
			// Built fresh on each call and never stored, so changes made to the returned map are
			// lost.
			colroScheme = MySettings.factoryMethod();
			colroScheme.put("contrast",new Color(104,146,255));
			colroScheme.put("standard",new Color(245,246, 248));
			colroScheme.put("desktop",new Color(127,127, 127));
			colroScheme.put("selection",new Color(104,146,255));
			colroScheme.put("rollover",new Color(186,215,255));
			colroScheme.put("highlight",new Color(186,215,255));
		}
		return colroScheme;
	}
	
	/**
	 *  Control product shows
	 */
	
    public static boolean shouldShowProduct(int pid){
    	// Ids missing from the table are neither shown nor printable. The first call here builds
    	// the table.
    	SupportedProduct p = (SupportedProduct)getSupportedProductsTable().get(new Integer(pid));
    	return p!=null?p.shouldShow:false;
    }
    
    public static boolean canPrintProduct(int pid){
    	SupportedProduct p = (SupportedProduct)getSupportedProductsTable().get(new Integer(pid));
    	return p!=null?p.canPrint:false;
    }

    public static int getDisplayUnits(){
    	// Defaults to kBoth (3) when pl.xml has no DisplayUnits. A value from the file is returned
    	// unchecked.
    	return fProps.get("DisplayUnits", kBoth);
    }
    
    /**
     * Products that are available, keyed by product id
     */

    private static Map productSupportMap = null ;
    /**
     * Passed as the show and print flags for every channel default below, so each product added
     * there is shown and printable.
     */
    public final static boolean kShouldShow = true;
    public final static boolean kCanPrint = true;
    
    private static Map buildProductMap(){
   	 // An empty PRODUCTS map still gives a non-null, empty table. The channel defaults are then
   	 // skipped and no product is shown.
   	 Map products = (Map)fProps.get("PRODUCTS");
   	 if(products!=null)
     return buildProductMap(products);
   	 return null;
    }
    
    // reads the entries P1, P2, ... until the first missing one
    private static Map buildProductMap(Map products){
    	Map productMap = new MyMap();
		// Each value must be an Integer or the cast throws. Codes not in the switch are skipped
		// but the scan goes on, while a gap ends it. With P1=53, P2=99, P3=12 and no P4, the table
		// holds two products; with P2 missing instead, P3 is never read.
		int index = 1;
		Integer pid = (Integer) products.get("P" + (index++));
		while (pid != null) {
			switch (pid.intValue()) {
			case 62:
				// The code read from the file only picks the entry. The key stored is the
				// product_id from BridevikConstants. Every listed product is both shown and
				// printable.
				put(productMap, BridevikConstants.kProduct_Desktop_CD_Calendar.product_id,
						true, true);
				break;
			case 53:
				put(productMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id,
						true, true);
				break;
			case 56:
				put(productMap,
								BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id,
								true, true);
				break;
			case 57:
				put(productMap, BridevikConstants.kProduct_11x17_Calendar.product_id,
						true, true);
				break;
			case 54:
				put(productMap, BridevikConstants.kProduct_12x18_Calendar.product_id, true,
						true);
				break;
			case 69:
				put(productMap, BridevikConstants.kProduct_Card_TradingCardsBox.product_id,
						true, true);
				break;
			case 68:
				put(productMap, BridevikConstants.kProduct_Card_PlayingCardsBox.product_id,
						true, true);
				break;
			case 67:
				put(productMap,
						BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id,
						true, true);
				break;
			case 13:
				put(productMap,
						BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,
						true, true);
				break;
			case 12:
				put(productMap,
						BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id,
						true, true);
				break;
			case 17:
				put(productMap,
						BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id,
						true, true);
				break;
			case 16:
				put(productMap,
						BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id,
						true, true);
				break;
			case 14:
				put(productMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id,
						true, true);
				break;
			case 15:
				put(productMap,
								BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id,
								true, true);
				break;
			}
			pid = (Integer) products.get("P" + (index++));
		}
    	return productMap;
	}
    
    public static Map getSupportedProductsTable(){
    	// Built on the first call and kept for the life of the process, so a pl.xml read later
    	// does not change it.
    	if (productSupportMap==null){
    		productSupportMap =buildProductMap();
    		if(productSupportMap != null)
    			return productSupportMap;
    		// Without a PRODUCTS list the table comes from getJobChananID. Channels 5 and 6 have
    		// their own lists, and any other value, including the default 1, takes the list under
    		// default.
    		productSupportMap =new MyMap();
    		int channal = getJobChananID();
    		switch (channal) {
    		case 5:     		
    			put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			break;
    		case 6:
    			put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id,kShouldShow,kCanPrint);
    			break;
    			default:
    			put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Desktop_CD_Calendar.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id,kShouldShow,kCanPrint);
    			put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id,kShouldShow,kCanPrint);
    			break;
    			}
    	}
		return productSupportMap;
    }
    
	/**
	 * Keyed by the boxed id, so a repeated id replaces the earlier entry.
	 */
	private static void put(Map map,int pid,boolean show,boolean print){
		map.put(new Integer(pid), new SupportedProduct(pid,show,print));
	}
	
	/**
	 * Its flags are fixed once built and are package-private; shouldShowProduct and
	 * canPrintProduct read them.
	 */
	static public class SupportedProduct {
		final int productID;
		final boolean shouldShow;
		final boolean canPrint;
		public SupportedProduct(int pid,boolean show,boolean print){
			this.productID = pid;
			this.shouldShow =show;
			this.canPrint=print;
		}
	}
}
