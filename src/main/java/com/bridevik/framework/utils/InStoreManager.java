/*
 * Reads and writes kiosk configuration kept in two places: a local client-info settings file under
 * the user prefs folder, which stores the path of a system hot folder, and a shared system
 * settings file inside that hot folder. The hot folder path is read fresh from the local file on
 * every call. Nearly every other getter goes through getSystemData, which loads the shared file on
 * first use and keeps it in the static systemSettings field. Within this class that cached object
 * is replaced only by setSystemDate. Pricing, printer, archive, licence and remote printer values
 * are all read from the cached settings, with a default when the settings or the key are missing.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.porting.Porting;

import java.io.File;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class InStoreManager {
	static boolean inStoreStsrem = PrivateLabelManager.inStoreSystem();
	/**
	 * cached system data
	 */
	static MySettings systemSettings = null;
	public static final String kCustomerName = "Name";
	public static final String kQuanitty = "Quantity";
	public static final String kProductName = "ProductName";
	public static final String kOrdeDate = "OrderDate";
	public static final String kProductID = "ProductID";
	public static final String kPageType = "PageType";
	public static final String kPagesInJob = "PagesInJob";
	public static final String kCoverType = "CoverType";
	public static final String kPrintType = "PrintType";
	public static final String kOrientation = "Orientation";
	public static final String kPrice = "Price";
	public static final String kAppId = "AppID";
	public static final String kCouponId = "CouponID";
	public static final String kAppVersion = "AppVersion";

	/**
	 * Application type codes passed as appType to getAppBaseFolder and getPLFile; any other value
	 * makes getAppBaseFolder return null.
	 */
	public static int kCalendar = 1;
	public static int kCard = 2;
	public static int kBook = 3;

	/**
	 * Invoice printing types stored under kInvoicePrinting; getInvoicePrintingType falls back to
	 * kDefaultPrinter (0).
	 */
	public static int kDefaultPrinter = 0;
	public static int kDymoLabeltPrinter = 1;

	/**
	 * Job printer types stored under kJobPrinter; getJobPrinterType falls back to
	 * kGeneric_JobPrinter (0).
	 */
	public static int kGeneric_JobPrinter = 0;
	public static int kFuji_JobPrinter = 1;
	public static int kKodakNJP2_JobPrinter = 2;
	public static int kXeroxWorkFlow_JobPrinter = 3;
	public static int kXeroxprintQueue_JobPrinter = 4;
	public static int kUltimate_JobPrinter = 5;
	public static int kRemote_JobPrinter = 6;

	/**
	 * The local client info is the file info.xml inside the user prefs folder that Porting
	 * resolves from this name and the app root folder.
	 */
	public final static String kLocalPrefsLocation = "bridevikKiosk";
	public final static String kLocalPrefsFileName = "info.xml";
	
	public static final String kServerLocationInfo = "SystemInfo";
	public static final String kServerPrefsFolderName = "system";
	public static final String kServerUploadsFolderName = "Uploaded_Orders";
	public static final String kServerArchivelderName = "Archive";
	/**
	 * Appended directly to the hot folder path, so it must start with a slash; a hot folder of
	 * "D:/hot" gives "D:/hot/system/systemInfo.xml", whose parent is the kServerPrefsFolderName
	 * folder that validateSystemFolder creates.
	 */
	public static final String kServerPrefsFileName = "/system/systemInfo.xml";
	public static final String kPassowrd = "Password";
	public static final String kBleedValue = "BleedValue";
	public static final String kNonPrintableFrameSize = "NonPrintableFrameSize";
	public static final String kRegKey = "RegistrationKeys";
	public static final String kReadyToPrintFolder = "ReadyToPrintFolder";
	public static final String kArchiveCleanup = "ArchiveDays";
	public static final String kPriceTable = "PriceTable";
	public static final String kInvoicePrinting = "InvoicePrintingType";
	public static final String kCoversList = "CoversList";
	public static final String kJobPrinter = "JobPrinter";
	public static final String kUltimateImpositionHotFolderName = "UltimateImpositionHotFolderName";
	public static final String kUltimateImpositionQueueFolder = "UltimateImpositionQueueFolder";
	
	public static final String kRemotePrinterHost = "kRemotePrinterHost";
	public static final String kRemotePrinterUser = "kRemotePrinterUser";
	public static final String kRemotePrinterPassword = "kRemotePrinterPassword";
	public static final String kRemotePrinterSubDirectory = "kRemotePrinterSubDirectory";
	public static final String kRemotePrinterStoreID = "kRemotePrinterStoreID";
	public static final String kRemotePrinterStoreNumericID = "kRemotePrinterStoreNumericID";
	public static final String kRequireEmlpyeeIDForOrders = "kRequireEmlpyeeIDForOrders";

	public static final String myCalCardsName = "My Photo Calendars and Cards";
	public static final String myBooksName = "My Photo Books";

	/**
	 * private constructor use all static methods
	 */
	private InStoreManager() {

	}

	/**
	 * An in-store system is one whose client info names the system hot folder.
	 */
	public static boolean inStoreSystem() {
		// Re-reads the local client info file on each call; nothing here is cached.
		return haveSystemInfo();
	}

	/**
	 * The drive of the system hot folder is kept from the customers.
	 */
	public static boolean isRestrictedDrive(File drive) {
		String systemPath = getSystemHotFolderPath();
		// Plain prefix match of absolute paths: with a hot folder of "D:\kiosk\hot", the drive
		// "D:\" is restricted and "C:\" is not. A null drive or no configured hot folder gives
		// false.
		return systemPath != null && drive != null
				&& new File(systemPath).getAbsolutePath().startsWith(drive.getAbsolutePath());
	}

	public static final String kDoNotPrintInvoice = "DoNotPrintInvoice";

	public static boolean doNotPrintInvoice() {
		MySettings sysData = getSystemData();
		// False when there is no system data or the key is absent.
		return sysData != null && sysData.get(kDoNotPrintInvoice, false);
	}

	/**
	 * Writes to the same file that getInStoreClientInfo reads. Any exception, including a null
	 * prefs argument, gives false. The cached system data is not cleared, so a new hot folder path
	 * does not change what getSystemData returns.
	 */
	public static boolean setInStoreClientInfo(MySettings prefs) {
		boolean result = false;
		try {
			File appFolder = Porting.getPorting().getAppRootFolder();
			File localPrefsFolder = Porting.getPorting().getUserPrefsFolder(
					kLocalPrefsLocation, appFolder);
			File localPrefFile = new File(localPrefsFolder, kLocalPrefsFileName);
			prefs.save(localPrefFile);
			result = true;
		} catch (Exception e) {

			result = false;
		}
		return result;
	}

	/**
	 * Returns a new settings object on every call. Null comes back only when resolving the folders
	 * throws before the object is created.
	 */
	public static MySettings getInStoreClientInfo() {
		MySettings result = null;

		try {
			File appFolder = Porting.getPorting().getAppRootFolder();
			File localPrefsFolder = Porting.getPorting().getUserPrefsFolder(
					kLocalPrefsLocation, appFolder);
			File localPrefFile = new File(localPrefsFolder, kLocalPrefsFileName);
			result = MySettings.factoryMethod();
			result.load(localPrefFile);

		} catch (Exception e) {
			// a failed load keeps whatever settings object was created
		}
		return result;

	}

	public static boolean haveSystemInfo() {
		boolean result = false;
		MySettings prefs = getInStoreClientInfo();
		if (prefs != null) {
			// The stored value is cast to String, so a value of another type throws a
			// ClassCastException that is not caught here.
			String systemInfoPath = (String) prefs.get(kServerLocationInfo);
			if (systemInfoPath != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * creates the system folder structure if not exsits 
	 */
	private static void validateSystemFolder() {
		// mkdir makes one level only, so the hot folder itself must already exist. A failed mkdir
		// is ignored, and the later save then fails instead.
		String systemPaath = getSystemHotFolderPath();
		String[] systemDirs = { kServerPrefsFolderName, kServerUploadsFolderName,kServerArchivelderName };
		for (int i = 0; i < systemDirs.length; i++) {
			File dir = new File(systemPaath, systemDirs[i]);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
	}

	/**
	 * the the system hot folder from the local prefs
	 * @return the system hot folder string or null of not found 
	 */
	private static String getSystemHotFolderPath() {
		String result = null;
		if (result == null) {
			// No cache: the local file is loaded each time, and a failed String cast yields null.
			MySettings prefs = getInStoreClientInfo();
			if (prefs != null) {
				try {
					result = (String) prefs.get(kServerLocationInfo);
				} catch (Exception e) {
					result = null;
				}

			}
		}

		return result;
	}

	/**
	 * load the system date from system folder -> preferences folder -> system info file
	 * @return mysetting object or null if could not be found
	 */
	public static MySettings loadSystemData() {
		MySettings result = null;
		String systemPaath = getSystemHotFolderPath();
		if (systemPaath != null) {

			try {
				String systemFolderString = systemPaath
						+ kServerPrefsFileName;
				File systemInfoFolder = new File(systemFolderString);
				MySettings systemInfo = MySettings.factoryMethod();
				// Unlike getInStoreClientInfo, a failed load returns null rather than a partly
				// filled object.
				systemInfo.load(systemInfoFolder);
				result = systemInfo;
			} catch (Exception e) {

				result = null;
			}

		}
		return result;

	}

	/**
	 * returned the cached system date. will load if not loaded before. The system data static is not refreseed per client session 
	 * @return Mysettings obejct of null if not exists
	 */
	public static MySettings getSystemData() {
		MySettings result = systemSettings;
		// A null result is not stored, so loading is retried on each call until it succeeds. Once
		// something is cached it is never reloaded from disk.
		if (result == null) {
			result = loadSystemData();
			systemSettings = result;
		}
		return result;
	}

	/**
	 * saves the static system data in to the system folder -> preferences folder -> system info file
	 * @return true if success full false if not
	 */
	public static boolean saveSystemDate() {
		boolean result = false;
		String systemPaath = getSystemHotFolderPath();
		if (systemPaath != null) {
			try {
				// Creates the subfolders first so the system folder exists when the file is
				// written.
				validateSystemFolder();
				String systemFolderString = systemPaath
						+ kServerPrefsFileName;
				File systemInfoFolder = new File(systemFolderString);
				// Saves whatever object is cached, including changes made by setPrinterType. With
				// nothing cached, the call throws and the method returns false.
				systemSettings.save(systemInfoFolder);
				result = true;
			} catch (Exception e) {

				result = false;
			}

		}
		return result;
	}

	/**
	 * sets the static system data
	 * @param systemData
	 * @return boolean if sucsess or not.
	 */
	public static boolean setSystemDate(MySettings systemData) {
		// The cache is replaced before saving, so the new data stays in use even when the save
		// returns false.
		systemSettings = systemData;
		return saveSystemDate();
	}

	/**
	 * Returns the settings file itself, the same path loadSystemData reads, not its folder.
	 */
	public static File getSystemInfoFolder() {
		File result = null;
		String systemPaath = getSystemHotFolderPath();
		if (systemPaath != null) {
			String systemFolderString = systemPaath
					+ kServerPrefsFileName;
			result = new File(systemFolderString);
		}
		return result;
	}

	public static File getArchiveFolder() {
		File result = null;
		String systemPaath = getSystemHotFolderPath();
		if (systemPaath != null) {
			// Joined with "/"; e.g. "D:/hot" gives "D:/hot/Archive".
			result = new File(systemPaath + "/"
					+ kServerArchivelderName);
		}
		return result;
	}

	public static File getJobDropFolder() {
		File result = null;
		String systemPaath = getSystemHotFolderPath();
		if (systemPaath != null) {
			result = new File(systemPaath + "/"
					+ kServerUploadsFolderName);
		}
		return result;
	}

	/**
	 * The stored value must be a String path; null when it is missing or there is no system data.
	 */
	public static File getRedayToPrintFolder() {
		File result = null;
		MySettings test = getSystemData();
		if (test != null) {
			String parent = (String) test.get(kReadyToPrintFolder);
			if (parent != null) {
				result = new File(parent);
			}
		}
		return result;
	}
	public static File getUltimateImpositionHotFolder() {
		File result = null;
		MySettings test = getSystemData();
		if (test != null) {
			// The stored value must already be a File; it is cast, not converted.
			result = (File) test.get(kUltimateImpositionHotFolderName);
		}
		return result;
	}
	
	public static File getUltimateImpositionQueueFolder() {
		
		File result = null;
		MySettings test = getSystemData();
		if (test != null) {
			// A missing key falls back to the folder "c:/impostrip"; null only when there is no
			// system data.
			String parent= test.get(kUltimateImpositionQueueFolder, "c:/impostrip");
			
			result = new File(parent);
		}
		return result;
	}
	
	/**
	 * returns the product information map for a given product id
	 * @param productID
	 * @return the price map of the product or null if none is set
	 */
	private static MyMap getProductPriceInfo(int productID) {
		MyMap result = null;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			MyMap curentPrices = (MyMap) sysData.get(kPriceTable);
			if (curentPrices != null) {
				// Price table entries are keyed by the product id as a decimal string, e.g. 3
				// becomes "3".
				result = (MyMap) curentPrices.get("" + productID);
			}
		}

		return result;
	}

	public static int getMinimumPages(int productID) {
		int result = -1;
		// Every product gets 20; productID is not consulted.
		result = 20;

		return result;
	}

	public static File getBookTypesFile() {
		File result = null;
		// Existence is not checked here. If the base folder is null, new File(null, "data")
		// resolves to a relative "data".
		File appFolder = getAppBaseFolder(kBook);
		File dataFolder = new File(appFolder, "data");
		result = new File(dataFolder, "bookTypes.xml");
		return result;
	}

	public static File getPLFile(int appType) {
		File result = null;
		File appFolder = getAppBaseFolder(appType);
		// Unlike getBookTypesFile, a missing base folder gives null instead of a path.
		if ((appFolder != null) && (appFolder.exists())) {
			File dataFolder = new File(appFolder, "data");
			File plFolder = new File(dataFolder, "pl");

			result = new File(plFolder, "pl.xml");
		}
		return result;
	}

	public static File getAppBaseFolder(int appType) {
		File result = null;

		try {
			// Prefers a folder named myCalCardsName inside the app root. Otherwise it climbs four
			// parent levels and uses a Windows-style relative path. With fewer ancestors,
			// getParentFile returns null and the chain throws; the catch turns that into null.
			if ((appType == kCalendar) || (appType == kCard)) {
				File localFolder = Porting.getPorting().getAppRootFolder();
				//check local app
				File myPhotoBooks = new File(localFolder,myCalCardsName );
				if(myPhotoBooks.exists()){
					result = new File(localFolder,myCalCardsName );
				}

				else{
					File sourceCode = localFolder.getParentFile().getParentFile()
					.getParentFile().getParentFile();

					result = new File(sourceCode, "SwingCalendar\\Calendar\\Build");
				}

			} else if (appType == kBook) {
				// Same pattern for books: a local myBooksName folder, otherwise two parent levels
				// up, with the same null-on-exception result.
				File localFolder = Porting.getPorting().getAppRootFolder();
				//check local
				File myPhotoCalCardsName = new File(localFolder,myBooksName );
				if(myPhotoCalCardsName.exists()){
					 result = new File(localFolder,myBooksName );
				}

				else{
					File sourceCode = localFolder.getParentFile().getParentFile();
					File JPFlexParrent = new File(sourceCode, "PhotoBook\\Build");
					result = JPFlexParrent;
				}
			}
		} catch (Exception e) {

			result = null;
		}

		return result;
	}

	public static String getPrice(int productID, int pages, int qty) {
		// Returned unchanged when the product has no price entry, hasPricing is false, or minpages
		// is not positive.
		String result = Messages.getString("InStoreManager.seeCashier"); //if no pricing is set
		MyMap productPriceInfo = getProductPriceInfo(productID);
		if (productPriceInfo != null) {
			boolean hasPricing = productPriceInfo.get("hasPricing",
					Boolean.FALSE);

			if (hasPricing) {
				Locale anyLocale = Locale.getDefault();
				NumberFormat n = NumberFormat.getCurrencyInstance(anyLocale);

				boolean hasPerPagePrice = productPriceInfo.get(
						"hasPerPagePrice", Boolean.TRUE);
				float baseprice = ((Float) productPriceInfo.get("baseprice",
						new Float(0))).floatValue();

				float pricePerPage = ((Float) productPriceInfo.get(
						"pricePerPage", new Float(0))).floatValue();

				// Flat pricing: baseprice 4.5 with qty 2 formats 9.0 in the default locale's
				// currency.
				if (!hasPerPagePrice) {
					float pr = baseprice * qty;
					result = n.format(pr);
				} else {
					int minPages = productPriceInfo.get(
							"minpages", new Integer(20)).intValue();
					// Pages above the minimum are charged per page. With minpages 20, pages 26,
					// baseprice 10 and pricePerPage 0.5, there are 6 extra pages and a unit price
					// of 13.0; qty 2 gives 26.0. Fewer pages than the minimum add nothing.
					if (minPages > 0) {
						int extraPages = Math.max(0, pages - minPages);
						float pr = baseprice + (extraPages * pricePerPage);
						result = n.format(pr * qty);
					}
				}

			}
		}
		return result;
	}

	public static String getPassowrd() {
		// Empty string when there is no system data or no stored password.
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {

			result = sysData.get(kPassowrd, "");
		}

		return result;
	}

	public static String[] getCoverListNames() {
		// getCoverList never returns null, so the array size is always defined.
		List coverlist = getCoverList();
		String[] result = new String[coverlist.size()];

		Iterator it = coverlist.iterator();
		int i = 0;
		while (it.hasNext()) {
			result[i++] = (String) it.next();
		}

		return result;
	}

	public static List getCoverList() {

		Vector result = null;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = (Vector) sysData.get(kCoversList);
		}
		// With no stored list, a new one-entry list holding the localized select-cover prompt is
		// returned.
		if (result == null) {
			result = new Vector();
			result.add(Messages
					.getString("InStoreManager.SelectCover"));
		}
		return result;
	}

	//for def printer should set bleed vlue to 9 and non frarme should  be zero
	// for dymo bleed shuld ne zero and the ,otn printable frame size
	//both are stored in the system data
	public static void setPrinterType(boolean forDefalutPrinter) {

		// Changes only the cached settings; the values reach disk only when saveSystemDate runs.
		// The two keys are set together because getBleedValue reads both.
		MySettings sysData = getSystemData();
		if (sysData != null) {

			if (forDefalutPrinter) {
				sysData.put(kBleedValue, 9);
				sysData.put(kNonPrintableFrameSize, 0);
			} else {
				sysData.put(kBleedValue, 0);
				sysData.put(kNonPrintableFrameSize, 3 * 4);
			}
		}

	}
	public static int getInvoicePrintingType(){
		
			int result = kDefaultPrinter;
			MySettings sysData = getSystemData();
			if (sysData != null) {
				result = sysData.get(kInvoicePrinting,kDefaultPrinter );
			}
		
		
		return result;
	}

	public static int getBleedValue() {

		int result = 0;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			int framSize = getNonPrintabaleFrameValue();
			// A non-zero frame size forces the bleed to 0. After setPrinterType(false) the frame
			// is 12, so the bleed is 0 whatever is stored under kBleedValue.
			result = (framSize != 0) ? 0 : sysData.get(kBleedValue, 0)
					.intValue();

		}

		return result;
	}

	public static int getNonPrintabaleFrameValue() {
		int result = 0;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kNonPrintableFrameSize, 0);

		}
		return result;
	}

	public static int getArchiveLegthDays() {

		int result = 0;
		MySettings sysData = getSystemData();
		if (sysData != null) {

			// Defaults to 14 when the data exists but the key is absent; 0 when there is no system
			// data at all.
			result = sysData.get(kArchiveCleanup, 14);

		}

		return result;
	}

	public static Vector getRegistrationKeys() {
		Vector result = new Vector();
		MySettings sysData = getSystemData();
		if (sysData != null) {

			// Falls back to the empty Vector created above, so the result is never null when the
			// settings return the default for a missing key.
			result = (Vector) sysData.get(kRegKey, result);

		}
		return result;
	}

	final static public void setRegistrationType() {
		// A small printer licence selects the non-default settings from setPrinterType; any other
		// case uses the default printer values.
		if (InStoreManager.hasSamllPrinterLicence()) {
			InStoreManager.setPrinterType(false);

		} else {
			InStoreManager.setPrinterType(true);
		}
	}

	static public boolean hasLicense() {
		// Either licence check passing counts as licensed; the large check runs first.
		return (hasLargePrinterLicence() || hasSamllPrinterLicence());
	}

	static public boolean hasLargePrinterLicence() {
		boolean result = false;

		Vector key = InStoreManager.getRegistrationKeys();
		// Differs from hasSamllPrinterLicence only in the fourth argument passed to
		// hasValidRegistration; both read the same keys from getRegistrationKeys.
		result = SoftwareRegistration.hasValidRegistration(
				5,
				-1,
				-1,
				4, key);

		return result;
	}

	static public boolean hasSamllPrinterLicence() {
		boolean result = false;
		Vector key = getRegistrationKeys();

		result = SoftwareRegistration.hasValidRegistration(
				5, -1, -1,
				-1, key);

		return result;
	}
	public static String getRemotePrinterHost() {
		// This and the following remote printer getters return an empty string when there is no
		// system data or the key is absent.
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterHost, "");

		}
		return result;
	}
	public static String getRemotePrinterUser() {
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterUser, "");

		}
		return result;
	}
	public static String getRemotePrinterPassword() {
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterPassword , "");

		}
		return result;
	}
	public static String getRemotePrinterPSubDirectory() {
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterSubDirectory, "");

		}
		return result;
	}
	
	public static String getRemotePrinterStoreNumericID() {
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterStoreNumericID, "");

		}
		return result;
	}

	public static String getRemotePrinterStoreID() {
		String result = "";
		MySettings sysData = getSystemData();
		if (sysData != null) {
			result = sysData.get(kRemotePrinterStoreID, "");

		}
		return result;
	}

	public static boolean getRequireEmlpyeeIDForOrders() {
		boolean result = false;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			// Stored as a Boolean; false when there is no system data or the key is absent.
			result = sysData.get(kRequireEmlpyeeIDForOrders, Boolean.FALSE);

		}
		return result;
	}
	public static int getJobPrinterType() {
		int result = kGeneric_JobPrinter;
		MySettings sysData = getSystemData();
		if (sysData != null) {
			// Falls back to kGeneric_JobPrinter when the key is absent.
			result = sysData.get(kJobPrinter, kGeneric_JobPrinter);
		}
		return result;
	}
}
