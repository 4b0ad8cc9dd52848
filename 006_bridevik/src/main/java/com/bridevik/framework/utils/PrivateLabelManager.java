/*
 * Static access point for private-label settings. ReadPrivateLableInfo loads pl.xml from Data/pl
 * into the shared fProps settings when that file exists. Each getter then reads one key from
 * fProps with a built-in default, so loaded values take effect only after ReadPrivateLableInfo has
 * run. Boolean flags go through safeGetBoolean, which accepts either Integer or Boolean values.
 * Several values defer to InStoreManager when inStoreSystem is set. The FTP job map and the
 * supported-product table are built on first use and cached in static fields.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrivateLabelManager
{
    /**
     * All folders and files below resolve against the application root; whether pl.xml exists
     * decides if the install is privately labeled.
     */
    private static final File kAppRootFolder = BridevikUtils.getAppRootFolder();
    private static final File fDataFolder = new File(kAppRootFolder, "Data");
    private static final File fPlPrefsFolder = new File(fDataFolder, "pl");
    private static final File fPlPrefsFile = new File(fPlPrefsFolder, "pl.xml");
    private static final File fPrefsFile = new File(fDataFolder, "prefs.xml");

    public static final File fImageFolder = new File(kAppRootFolder, "Images");

    final static String kPartnerID = "PRINTCO";

    private static final String kendToText = "Send To PrintCo...";
    private static final String kSendToPrintText = "Send To Print at PrintCo";
    private static final int kPrintBleed = 9; // 1/8 inch bleed at 72 points per inch
    private static final int kGutterOffset = 0;

    private static final Boolean kTRUE = new Boolean(true);
    private static final Boolean kFALSE = new Boolean(false);

    private static final String kPoweredByText = "Powered by www.printco.example";
    private static final Boolean kShowPoweredByText = kTRUE;
    private static final Boolean kBuildPlayingCardsFullDeck = kFALSE;

    /**
     * Set only by ReadPrivateLableInfo; it selects the folder that getSplashScreenFile and
     * getWindowBrandingFile look in.
     */
    private static boolean fIsPrivatelyLabeled = false;

    private static final String kSupportPhone = "1-800-555-0100";
    private static final String kSupportEmail = "support@printco.example";
    /**
     * One settings store shared by every getter in this class; it holds only what
     * ReadPrivateLableInfo loads into it.
     */
    private static MySettings fProps = MySettings.factoryMethod();

    private static final String kDefaultUserGuide = "http://www.orders.example/userguides/index.html";

    public static final String kEnablePrinterChoice = "EnablePrinterChoice";
    public static final String kEnableUltimateImposition = "EnableUltimateImposition";
    public static final String kUltimateImpositionHotFolderName = "UltimateImpositionHotFolderName";
    public static final String kUltimateImpositionQueueFolder = "UltimateImpositionQueueFolder";

    private PrivateLabelManager()
    { // not instantiable
    }

    /**
     * The flag is set from the file's existence before loading. A load error is only logged
     * through Debug, so the flag stays true and branding files are still taken from the pl folder.
     */
    public static void ReadPrivateLableInfo()
    {
        fIsPrivatelyLabeled = fPlPrefsFile.exists();
        if (!fIsPrivatelyLabeled)
          return;
        try
        {
          fProps.load(fPlPrefsFile);
        }
        catch (Throwable ex)
        {
          Debug.debug(ex);
        }
    }

    public static File getPLBase()
    {
        return fPlPrefsFolder;
    }

    public static int getJobChananID()
    {
        // The stored value is cast to Integer, so a value of any other type throws
        // ClassCastException; 1 is passed as the default.
        return ((Integer) fProps.get("job_channel_id", new Integer(1))).intValue();
    }

    public static String getPartnerID()
    {
        return fProps.get("PartnerID", kPartnerID);
    }

    public static int getDefaukrSortOrder()
    {
        return fProps.get("defaultsortorder", 2);
    }

    /**
     * Strips each "Send to" and "Order with" phrasing and any "..." from the text, then trims it.
     * The longer "Send To Print at/to" variants are replaced first, so that removing plain "Send
     * to" cannot leave "Print at" behind. Example: "Send to Print at Example..." becomes
     * "Example".
     */
    private static String getPartnerName(String text)
    {
        String partnerName  = new String(text);
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To Print at", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send to Print at", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To Print At", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send to Print At", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To Print to", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To Print To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send to Print to", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send to Print To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send to", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "send to", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "send To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Order with", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "...", "");
        partnerName = partnerName.trim();
        return partnerName;

    }
    public static String getSendToText()
    {
        // The raw value is checked first; a value of zero or one character falls through to the
        // generic PlaceOrder message.
        String sendText = (String) fProps.get("SendToText");
        if (sendText != null && sendText.length() > 1)
        {
            sendText = fProps.get("SendToText", kendToText);
            String[] partnerName = new String[1];
            // The partner name taken from the configured text fills the single argument of the
            // localized SEND_TO message.
            partnerName[0] = getPartnerName(sendText);
            return Messages.getString("PrivateLabelManager.SEND_TO", partnerName);
        }
        else
            return Messages.getString("PrivateLabelManager.PlaceOrder");
    }

    public static String getSendToPrintText()
    {
        // Same scheme as getSendToText, but it reads SendToPrintText and fills the
        // SEND_TO_PRINT_AT message.
        String sendText = (String) fProps.get("SendToPrintText");
        if (sendText != null && sendText.length() > 1)
        {
            sendText = fProps.get("SendToPrintText", kSendToPrintText);
            String[] partnerName = new String[1];
            partnerName[0] = getPartnerName(sendText);
            return Messages.getString("PrivateLabelManager.SEND_TO_PRINT_AT", partnerName);
        }
        
        else
            return Messages.getString("PrivateLabelManager.PlaceOrder");
    }

    public static File getSplashScreenFile()
    {
        // Privately labeled installs take branding images from Data/pl, others from Images.
        File path = fIsPrivatelyLabeled ? fPlPrefsFolder : fImageFolder;
        return new File(path, "splash.jpg");
    }

    public static File getWindowBrandingFile()
    {
        File path = fIsPrivatelyLabeled ? fPlPrefsFolder : fImageFolder;
        return new File(path, "slogo.gif");
    }

    /**
     * An Integer value maps nonzero to true (0 gives false, 2 gives true), and a Boolean is used
     * as is. When the key has no value, the given default applies. A value of any other type
     * throws ClassCastException from the Boolean cast.
     */
    private static boolean safeGetBoolean(String key, Boolean def)
    {
        boolean result = def.booleanValue();
        Object obj = fProps.get(key);
        if (obj != null)
        {
            if (obj instanceof Integer)
                result = ((Integer) obj).intValue() != 0;
            else
                result = ((Boolean) obj).booleanValue();
        }
        return result;
    }

    public static boolean inStoreSystem()
    {
        return safeGetBoolean("InStoreSystem", kFALSE);
    }

    public static boolean useLocalUpload()
    {
        return safeGetBoolean("UseLocalUpload", kFALSE);
    }

    public static boolean canPrint()
    {
        return safeGetBoolean("CanPrint", kTRUE);
    }

    public static boolean canExport()
    {
        return safeGetBoolean("CanExport", kTRUE);
    }

    public static boolean canShare()
    {
        // In-store systems never share, whatever the canshare setting says.
        return inStoreSystem() ? false : safeGetBoolean("canshare", kFALSE);
    }

    public static String getShareURL(String base, String id)
    {
        // The host and the id are concatenated into the query URL exactly as given.
        return "http://" + base + "/transaction/BookShareSetText.php?book_hash=" + id;
    }

    public static String getSharingHost()
    {
        // The host comes from HTTPUtils; the StringPointer it is given is created here and then
        // dropped.
        return new HTTPUtils().getNewBookSharingHost(new StringPointer());
    }

    public static String getSharingUser()
    {
        return fProps.get("sharingftpuser", "");
    }

    public static String getSharingPassowrd()
    {
        return fProps.get("sharingftppassword", "");
    }

    public static String getBookShareJobDir()
    {
        return "/";
    }

    public static boolean frameCropArea()
    {
        return safeGetBoolean("FrameCropArea", kTRUE);
    }

    public static boolean supportTextures()
    {
        return safeGetBoolean("supportTextures", kFALSE);
    }

    public static boolean canBuy()
    {
        return safeGetBoolean("CanBuy", kTRUE);
    }

    public static String getBuyUrl()
    {
        return fProps.get("BuyUrl", "http://www.orders.example/shoppingcart/swpurchase.asp");
    }

    public static String getFAQUrl()
    {
        return fProps.get("FWQUrl", "http://www.printco.example/faq.shtml");
    }

    public static String getNextVersionUrl()
    {
        return fProps.get("GetNextVersion", "http://www.printco.example/terms.shtml");
    }

    public static String getPartnerName()
    {
        // When overidesendtotext is false, a fixed placeholder "..." is returned instead of the
        // configured PartnerName. This public overload takes no argument and is separate from the
        // private text-stripping one.
        boolean show = safeGetBoolean("overidesendtotext", kTRUE);

        if (!show)
            return "...";
        return fProps.get("PartnerName", "PrintCo");
    }

    public static File getPlayingCardsFullDeck()
    {
        return new File(fPlPrefsFolder, "deck.pdf");
    }

    public static boolean buildPlayingCardsFullDeck()
    {
        return safeGetBoolean("buildFullDeckPlayingCards", kBuildPlayingCardsFullDeck);
    }

    public static boolean showPoweredByText()
    {
        return safeGetBoolean("showPoweredByText", kShowPoweredByText);
    }

    public static String getPoweredByText()
    {
        return fProps.get("PoweredByText", kPoweredByText);
    }

    public static String getShoppingCartURL()
    {
        return fProps.get("ShoppingCartURL", "");
    }

    public static boolean UseMetaDataCart() {
        return safeGetBoolean("UseMetaDataCart", kTRUE);        
    }
    
    public static boolean partnerShoppingCart()
    {
        return safeGetBoolean("PartnerShoppingCart", kTRUE);
    }

    public static int getCoverBleedValue()
    {
        return fProps.get("CoverBleedValue", 63); // .875 inches at 72 points per inch
    }

    public static int getBleedValue()
    {
        // In-store systems take the bleed from InStoreManager; others use BleedValue, which falls
        // back to kPrintBleed.
        if (inStoreSystem())
            return InStoreManager.getBleedValue();
        else
            return fProps.get("BleedValue", kPrintBleed);
    }

    public static int getNonPribtableFrameValue()
    {
        // Follows the same in-store split as getBleedValue; the non-store default is 0.
        if (inStoreSystem())
            return InStoreManager.getNonPrintabaleFrameValue();
        else
            return fProps.get("NonPribtableFrameValue", 0);
    }

    public static int getGutterOffset()
    {
        return fProps.get("Gutter", kGutterOffset);
    }

    public static boolean includeBookCoverWithBookBlock()
    {
        return safeGetBoolean("IncludeBookCoverWithBlock", kTRUE);
    }

    /**
     * Reads the same job_channel_id key as getJobChananID, but through getNumber, so the result is
     * returned as a Number.
     */
    public static Number getJobChannelID()
    {
        return fProps.getNumber("job_channel_id", Integer.valueOf(1));
    }

    public static boolean doImposition()
    {
        return safeGetBoolean("DoImposition", kFALSE);
    }

    public static boolean getJobIDOnline()
    {
        return safeGetBoolean("GetJobIDOnline", kTRUE);
    }

    public static boolean getInfoOnlyUpload()
    {
        return safeGetBoolean("InfoOnlyUpload", kFALSE);
    }

    public static boolean hasOnlineOrdering()
    {
        return safeGetBoolean("hasonlineordering", kTRUE);
    }

    public static boolean hasOfflineOrdering()
    {
        return safeGetBoolean("hasofflineordering", kFALSE);
    }

    public static boolean autoImageEnhancmentDefault()
    {
        return safeGetBoolean("autoimageinhancmentdefault", kFALSE);
    }

    public static boolean getUseWebUploadOnFail()
    {
        return safeGetBoolean("UseWebUploadOnFail", kTRUE);
    }

    public static String getWebUploadURL()
    {
        return fProps.get("WebUploadURL", "http://www.orders.example/fileupload/printcoupload.html");
    }

    public static boolean getDrawCropMarksForCards()
    {
        return safeGetBoolean("DrawCropMarksCards", kFALSE);
    }

    public static boolean getDrawCropMarksForCalendars()
    {
        return safeGetBoolean("DrawCropMarksCalrndars", kFALSE);
    }

    public static String getSupportEmail()
    {
        return fProps.get("SupportEmail", kSupportEmail);
    }

    public static String getUserGuideURL()
    {
        return fProps.get("UserGuide", kDefaultUserGuide);
    }

    public static boolean getEnablePrinterChoice()
    {
        // Unlike safeGetBoolean, this casts straight to Boolean, so an Integer stored under the
        // key throws ClassCastException.
        return ((Boolean) fProps.get(kEnablePrinterChoice, new Boolean(false))).booleanValue();
    }

    public static boolean getEnableUltimateImposition()
    {
        return ((Boolean) fProps.get(kEnableUltimateImposition, new Boolean(false))).booleanValue();
    }

    /**
     * Returns null when Ultimate Imposition is disabled. A name containing a slash or backslash is
     * treated as a full path, and folderName stays null so File uses the name alone.
     */
    public static String getUltimateImpositionFolderName()
    {
        if (!getEnableUltimateImposition())
            return null;

        String path = fProps.get(kUltimateImpositionHotFolderName, "UltimateI");
        String folderName = null;
        if (path.contains("/") || path.contains("\\"))
            folderName = null;
        else
        { // if not a full path then make one
            // A bare name is placed beside the ready-to-print folder. For example, a ready folder
            // /x/ready and the name UltimateI give /x/UltimateI. If InStoreManager returns no
            // folder, the name resolves against the working directory.
            File folder = InStoreManager.getRedayToPrintFolder();
            if (folder != null)
                folderName = folder.getParent();
        }
        path = new File(folderName, path).getAbsolutePath();
        return path;
    }

    public static File getUltimateImpositionQueueFolder()
    {
        // Returns null when disabled; otherwise it returns the configured queue path, or the fixed
        // default.
        if (!getEnableUltimateImposition())
            return null;

        File result = null;
        String path = fProps.get(kUltimateImpositionQueueFolder, "c:/impostrip");
        result = new File(path);
        return result;
    }

    public static String getSupportPhoneNumber()
    {
        return fProps.get("SupportPhoneNumber", kSupportPhone);
    }

    /**
     * Cache filled by loadFTPJobsPrefs; it stays null until one of the two sources provides
     * FTPJOBS.
     */
    static Map fFTPJOBS = null;

    /**
     * Looks in the private-label settings first, then in prefs.xml. The result is cached once
     * found. When neither source has FTPJOBS it stays null, is looked up again on the next call,
     * and callers receive an empty map.
     */
    private static Map loadFTPJobsPrefs()
    {
        if (fFTPJOBS == null)
        {
            fFTPJOBS = (Map) fProps.get("FTPJOBS");
            if (fFTPJOBS == null)
            {
                try
                {
                    // A separate settings object is loaded, so values from prefs.xml never mix
                    // into fProps.
                    MySettings prefs =  MySettings.factoryMethod();
                    prefs.load(fPrefsFile);
                    fFTPJOBS = (Map) prefs.get("FTPJOBS");
                }
                catch (Exception e)
                {
                    System.out.println("PrivateLabelManager - can not locate ftp info or prefs info");
                }
            }
        }
        if (fFTPJOBS == null)
            return new HashMap();
        return fFTPJOBS;
    }
    
    /**
     * A null value passes through as null; any non-String value throws ClassCastException; strings
     * come back trimmed.
     */
    public static String getString(Object o) {
        if (o == null)
            return null;
        else
            return ((String) o).trim();
    }

    public static String getFTPHost()
    {
        // Each FTP getter reads one key of the FTPJOBS map; a missing key, or a missing map,
        // yields null.
        Map ftpInfo = loadFTPJobsPrefs();
        Object o = ftpInfo.get("Host");
        return getString(o);        
    }

    public static String getFTPUser()
    {
        Map ftpInfo = loadFTPJobsPrefs();
        Object o = ftpInfo.get("User");
        return getString(o);
    }

    public static String getFTPPassowrd()
    {
        Map ftpInfo = loadFTPJobsPrefs();
        Object o = ftpInfo.get("Password");
        return getString(o);
    }

    public static String getFTPJobDir()
    {
        Map ftpInfo = loadFTPJobsPrefs();        
        Object o = ftpInfo.get("Dir");
        return getString(o);
    }

    public static Map getSupportedHolidays()
    {
        // Returns null when HolidayList is not configured.
        return (Map) fProps.get("HolidayList");
    }

    public static boolean hasPreferedColors()
    {
        return ((Map) fProps.get("SYSCOLORS")) != null;
    }

    public static String[] getCoverOptions()
    {
        String[] result = null;
        // In-store systems take cover names from InStoreManager; otherwise the values of
        // COVEROPTIONS are returned, not its keys.
        if (inStoreSystem())
            result = InStoreManager.getCoverListNames();
        else
        {
            Map covers = (Map) fProps.get("COVEROPTIONS");
            if (covers != null)
            {
                Set keys = covers.keySet();
                Iterator it = keys.iterator();
                // The array is sized from the key count and filled in the map's iteration order;
                // the result is null when COVEROPTIONS is absent.
                result = new String[keys.size()];
                int i = 0;
                while (it.hasNext())
                {
                    result[i++] = (String) covers.get(it.next());
                }
            }
        }
        return result;
    }

    public static Color[] getDesktopColor()
    {
        // Holds the start and end desktop colors at index 0 and 1, each with its own default.
        Color[] result = new Color[]
        { (Color) fProps.get("DESKTOPSTARTCOLOR", new Color(231, 242, 249)),
                (Color) fProps.get("DESKTOPENDCOLOR", new Color(136, 191, 228)) };
        return result;
    }

    public static Map getPreferedColors()
    {
        // When SYSCOLORS is absent, a new default scheme is built on every call, using a
        // MySettings instance as the Map; changes to it are not kept.
        Map colroScheme = (Map) fProps.get("SYSCOLORS");
        if (colroScheme == null)
        {
            colroScheme =  MySettings.factoryMethod();
            colroScheme.put("contrast", new Color(104, 146, 255));
            colroScheme.put("standard", new Color(245, 246, 248));
            colroScheme.put("desktop", new Color(127, 127, 127));
            colroScheme.put("selection", new Color(104, 146, 255));
            colroScheme.put("rollover", new Color(186, 215, 255));
            colroScheme.put("highlight", new Color(186, 215, 255));
        }
        return colroScheme;
    }

    public static boolean shouldShowProduct(int pid)
    {
        // Products missing from the table report false; the table itself is never null, because
        // getSupportedProductsTable falls back to built-in lists.
        SupportedProduct p = (SupportedProduct) getSupportedProductsTable().get(new Integer(pid));
        return p != null ? p.shouldShow : false;
    }
    public static boolean canPrintProduct(int pid)
    {
        SupportedProduct p = (SupportedProduct) getSupportedProductsTable().get(new Integer(pid));
        return p != null ? p.canPrint : false;
    }


    public static int getDisplayUnits()// 1 - inch, 2 - cm
    {
        return fProps.get("DisplayUnits", 3);// 3 - both
    }

    /**
     * These codes match the values getDisplayUnits returns.
     */
    public static final int kIntch = 1;
    public static final int kCM = 2;
    public static final int kBoth = 3;

    public static Map getSupportedBookTypes()
    {
        return (Map) fProps.get("BOOKTYPES");
    }

    static private Map productSupportMap = null;
    public static final boolean kShouldShow = true;
    public static final boolean kCanPrint = true;

    /**
     * Returns null when PRODUCTS is absent, so that getSupportedProductsTable uses its
     * channel-based lists instead.
     */
    private static Map buildProductMap()
    {
        Map products = (Map) fProps.get("PRODUCTS");
        if (products != null)
            return buildProductMap(products);
        else
            return null;
    }

    /**
     * Reads keys P1, P2, and so on until the first missing key, and marks every product found as
     * shown and printable. With P1, P2 and P4 present, P4 is ignored because P3 is missing. A
     * PRODUCTS map without P1 yields an empty table.
     */
    private static Map buildProductMap(Map products)
    {
        Map productMap = new MyMap();
        int index = 1;
        Integer pid = (Integer) products.get("P" + index++);
        while (pid != null)
        {
             put(productMap, pid.intValue(), true, true);
             pid = (Integer) products.get("P" + index++);
        }
        return productMap;
    }

    static public Map getSupportedProductsTable()
    {
        // The table is built once and then cached, so later changes to PRODUCTS or job_channel_id
        // do not affect it.
        if (productSupportMap == null)
        {
            productSupportMap = buildProductMap();
            if (productSupportMap != null)
                return productSupportMap;

            // Without a PRODUCTS list, the job channel picks a built-in list: channel 5 and
            // channel 6 each have their own, and every other channel gets the default list.
            productSupportMap =  new MyMap();
            int channal = getJobChananID();
            switch (channal)
            {
                case 5:
                    put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id, kShouldShow, kCanPrint);

                    put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    break;

                case 6:
                    put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.product_id, kShouldShow, kCanPrint);

                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id, kShouldShow, kCanPrint);
                    break;

                default:

                    put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Desktop_CD_Calendar.product_id, kShouldShow, kCanPrint);

                    put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id, kShouldShow, kCanPrint);
                    put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id, kShouldShow, kCanPrint);
                    break;
            }
        }

        return productSupportMap;
    }

    private static void put(Map map, int pid, boolean show, boolean print)
    {
        // Entries are keyed by the Integer product id; putting the same id again replaces the
        // earlier entry.
        map.put(new Integer(pid), new SupportedProduct(pid, show, print));
    }

    /**
     * Immutable entry of the supported-product table; shouldShowProduct and canPrintProduct read
     * its package-private flags directly.
     */
    public static class SupportedProduct
    {
        final int productID;
        final boolean shouldShow;
        final boolean canPrint;

        public SupportedProduct(int pid, boolean show, boolean print)
        {
            this.productID = pid;
            this.shouldShow = show;
            this.canPrint = print;
        }

    }
}
