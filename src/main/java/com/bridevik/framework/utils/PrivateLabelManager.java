/*
 * Holds the program-wide private-label configuration and answers questions about features, URLs,
 * print geometry, colours and products. readPrivateLabelInfo loads a settings file into the static
 * fProps, merges a sibling uicolors.xml and lowercases the top-level keys. Nearly every getter
 * then reads fProps with a built-in default, so a load must run first; before it, fProps is null.
 * Boolean flags go through safeGetBoolean, and several switches defer to InStoreManager when the
 * in-store system is active. FTP job info and the product tables are cached in static fields the
 * first time they are found, and reloading the settings does not reset them.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.browser.Browser;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.StaticPrefs;
import com.bridevik.utils.StringPointer;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PrivateLabelManager
{
    /**
     * Default partner ID for both getPartnerID overloads when the key is absent or the file is
     * missing; package-private, so other classes in this package can read it.
     */
    static final String         kPartnerID               = "bridevikNet";
    private static final String kSendToPrintText         = "Send To PhotoVendor...";
    /**
     * Default bleed for getBleedValue outside the in-store system.
     */
    private static final int    kPrintBleed              = 9;
    /**
     * Default for getGutterOffset when Gutter is not set.
     */
    private static final int    kGutterOffset            = -1;
    /**
     * Boolean constants passed as defaults to the settings lookups and to safeGetBoolean.
     */
    private static final Boolean kTRUE                   = Boolean.TRUE;
    private static final Boolean kFALSE                  = Boolean.FALSE;
    /**
     * Default for getPoweredByText; the text is shown only when the flag is on, and
     * kShowPoweredByText keeps that flag off by default.
     */
    private static final String kPoweredByText           = "Powered by www.vendor.example";
    private static final Boolean kShowPoweredByText      = kFALSE;
    /**
     * Default for buildPlayingCardsFullDeck.
     */
    private static final Boolean kBuildPlayingCardsFullDeck = kFALSE;
    /**
     * Defaults for getSupportPhoneNumber and getSupportEmail.
     */
    private static final String kSupportPhone            = "1-800-555-0100";
    private static final String kSupportEmail            = "support@vendor-net.example";

    

    
    //Property methods
    //--------------------------------------------------------------------------------------------------------------------------
    private static MySettings fProps       = null;
    /**
     * Default for getUserGuideURL.
     */
    private static final String  kDefaultUserGuide   = "http://www.orderhub.example/userguides/index.html";
    /**
     * Public key name for the printer-choice flag; it is lowercased at lookup to match the keys
     * stored by readPrivateLabelInfo.
     */
    public static final String  kEnablePrinterChoice = "EnablePrinterChoice";
    protected static final String kUiColors          = "UICOLORS";
    /**
     * Read once when the class is initialized, so the porting UI must be available before any
     * member here is first used; getDesktopColor takes its light colour as the default.
     */
    static PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
    


    /**
     * No instances; every member is static.
     */
    private PrivateLabelManager() {}

    /**
     * Copies prop into a new settings object, lowercasing each String key and keeping other keys
     * as they are. Keys inside nested maps are not visited. For example, "PartnerID" becomes
     * "partnerid", while the "Host" key inside an FTPJOBS map stays "Host". When two keys differ
     * only in case, the one enumerated later overwrites the earlier one.
     */
    private static MySettings toLowerCase(MySettings prop)
    {
        MySettings temp = MySettings.factoryMethod();
        Enumeration e = prop.keys();
        while( e.hasMoreElements() )
        {
            Object obj = e.nextElement();
            if( obj instanceof String )
            {
                temp.put(((String)obj).toLowerCase(), prop.get(obj));
            }
            else
                temp.put(obj, prop.get(obj));
        }
        return temp;
}

    /**
     * Loads plPrefsFile into fProps and returns true only when the load, the colour merge and the
     * key pass all complete; a missing file returns false and leaves fProps untouched.
     */
    public static boolean readPrivateLabelInfo(File plPrefsFile)
    {
        boolean result = false;

        if (!plPrefsFile.exists())
            return result;

        try
        {
            // fProps is replaced before the load, so a load that throws leaves fProps pointing at
            // this new instance without the lowercase pass, and the method returns false.
            fProps = MySettings.factoryMethod();
            fProps.load(plPrefsFile);
            // expose the job channel id as a system property
            System.setProperty("bridevik.plid", "" + getJobChananID());
            // uicolors.xml sits beside the prefs file; a failure to load it is only logged and
            // does not fail the whole read.
            File uiColors = new File(plPrefsFile.getParentFile(), "uicolors.xml");
            if( uiColors.exists() )
            {
                try
                {
                    MySettings colors = MySettings.factoryMethod();
                    colors.load(uiColors);
                    // Merged before the lowercase pass, so the key ends up as "uicolors", which is
                    // the key getUIColors looks up.
                    fProps.put("UICOLORS", colors.get("UICOLORS"));
                }
                catch(Exception ex )
                {
                    Debug.debug("error loading uicolor.xml file. " + ex.getMessage());
                }
            }
            // All later getters look up lowercase keys, so this pass is what lets file keys in any
            // case, such as "CanPrint", be found.
            fProps = toLowerCase(fProps);
            result = true;
        }
        catch (Throwable ex)
        {
            Debug.debug(ex);
        }
        return result;
    }

    /**
     * Reads the installed private-label file.
     */
    public static boolean ReadPrivateLableInfo()
    {
        return readPrivateLabelInfo(ApplicationSupport.getInstalledPLFile());
    }

    /**
     * Reads job_channel_id as an Integer with default 1; getSupportedProductsTable switches on
     * this value, and getJobChannelID reads the same key through getNumber.
     */
    public static int getJobChananID()
    {
        return ((Integer)fProps.get("job_channel_id".toLowerCase(),new Integer(1))).intValue();
    }

    /**
     * Looks for the named file in the user private-label folder first, then falls back to the
     * installed folder; returns the file's "web" map, or null when neither file exists or loading
     * fails.
     */
    private static Map getWebSettings(String name)
    {
        Map result = null;
        try
        {
            File webDefs = new File(ApplicationSupport.getUserPLFolder(), name);
            if (!webDefs.exists())
            {
                webDefs = new File(ApplicationSupport.getInstalledPLFolder(), name);
            }

            if (webDefs.exists())
            {
                MySettings info = MySettings.factoryMethod();
                info.load(webDefs);
                result = info.getMap("web");
            }
        }
        catch (Throwable ex)
        {
            Debug.debug(ex);
        }
        return result;
    }
    /**
     * Web settings taken from cart.xml.
     */
    public static Map getWebCartSettings()
    {
        return getWebSettings("cart.xml");
    }
        /**
         * Web settings taken from web.xml.
         */
        public static Map getWebSettings()
    {
        return getWebSettings("web.xml");
    }
    /**
     * Reads the partner ID straight from the given file without touching fProps, so it works
     * before or apart from readPrivateLabelInfo; any failure gives kPartnerID.
     */
    public static String getPartnerID(File plPrefsFile)
    {
        String result = kPartnerID;
        if (plPrefsFile.exists())
        {
            try
            {
                MySettings props = MySettings.factoryMethod();
                props.load(plPrefsFile);
                // Lowercased so that "PartnerID" written in any case is found.
                props = toLowerCase(props);
                result = props.get("PartnerID".toLowerCase(), kPartnerID);
            }
            catch (Throwable ex)
            {
                Debug.debug(ex);
            }
        }
        return result;
    }

    /**
     * Application name, or an empty string when aioappname is unset.
     */
    public static String getAppName()
    {
        return fProps.get("aioappname".toLowerCase(), "");
    }
    public static String getPartnerID()
    {
        return fProps.get("PartnerID".toLowerCase(), kPartnerID);
    }

    public static boolean getSkipWizardScreens()
    {
        return fProps.get("skipwizardscreens".toLowerCase(), kFALSE);

    }

    public static boolean getSkipFinalUploadScreen()
    {
        return fProps.get("skipfinaluploadscreen".toLowerCase(), kFALSE);

    }
    public static boolean getWizardUseFullPagePictures()
    {
        return fProps.get("wizardusefullpagepictures".toLowerCase(), kTRUE);
    }

    public static boolean getDGLMenuAvailable()
    {
        return fProps.get("dglmenuavailable".toLowerCase(), kTRUE);
    }
    
    public static boolean startWithFastTrack()
    {
        return fProps.get("openwithfasttrack".toLowerCase(), kFALSE);
    }
    
    public static boolean verifyFTPUploads()
    {
        return fProps.get("verifyftpuploads".toLowerCase(), kTRUE);
    }
    
    /**
     * Sort order defaults to 2 when defaultsortorder is unset.
     */
    public static int getDefaukrSortOrder()
    {
        return fProps.get("defaultsortorder".toLowerCase(), 2);
    }

    public static int getScalingBase()
    {
        return fProps.get("scalingbase".toLowerCase(), 0);
    }

    /**
     * Strips the known call-to-action phrases to leave only the partner name; "Send To Print at"
     * is removed before "Send To" so the longer phrase goes whole. Example: "Send To Print at Lab
     * X..." becomes " Lab X...", then " Lab X" once the ellipsis goes, and trim gives "Lab X".
     */
    private static String getPartnerName(String text)
    {
        String partnerName = new String(text);
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To Print at", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Send To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "send To", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "Order with", "");
        partnerName = BridevikUtils.replaceStringInString(partnerName, "...", "");
        partnerName = partnerName.trim();
        return partnerName;
    }
    
    /**
     * Works before readPrivateLabelInfo by reading the installed PL file directly. Its default,
     * "bridevik", differs from the kPartnerID default used by getPartnerID.
     */
    public static  String getInstalledPartnerID()
    {
        String name ;
        // Uses the loaded settings when readPrivateLabelInfo has run; otherwise loads the
        // installed file into a local copy only, and fProps stays null.
        MySettings props = fProps; 
        if (props == null)
        {
            File plFile = ApplicationSupport.getInstalledPLFile();
            try
            {
                props = MySettings.factoryMethod();
                props.load(plFile);
                props = toLowerCase(props);
            }
            catch (Throwable ex)
            {
                Debug.debug(ex);
            }
        }
        name = (String)props.get("PartnerID".toLowerCase(), "bridevik");
       
        return name;
     }

    /**
     * A send-to text from the UI settings overrides everything. Otherwise a SendToText value
     * longer than one character is reduced to its partner name and put into the localized SEND_TO
     * message. An unset, empty or one-character value gives the localized PlaceOrder text instead.
     */
    public static String getSendToText()
    {
        
        String sendText = BridevikUtils.getUISettings().getSendToText();
        if( sendText != null )
            return sendText;
        
        sendText = (String)fProps.get("SendToText".toLowerCase());
        if( sendText != null && sendText.length() >  1)
        {
            // The key is known to be set at this point, so this second lookup returns the stored
            // value, not kSendToPrintText.
            sendText = fProps.get("SendToText".toLowerCase(), kSendToPrintText);
            // Messages.getString takes its arguments as an array; the single slot holds the
            // partner name.
            String[] partnerName = new String[1];
            partnerName[0] = getPartnerName(sendText);
            return Messages.getString( "PrivateLabelManager.SEND_TO", partnerName );
        }
        else
          return Messages.getString("PrivateLabelManager.PlaceOrder");
    }
    
    /**
     * Same flow as getSendToText, but keyed on SendToPrintText and formatted with
     * SEND_TO_PRINT_AT; the UI override it checks first is still getSendToText.
     */
    public static String getSendToPrintText()
    {
        
        String sendText = BridevikUtils.getUISettings().getSendToText();
        if( sendText != null )
            return sendText;
        
        sendText = (String)fProps.get("SendToPrintText".toLowerCase());
        if( sendText != null && sendText.length() >  1)
        {
            sendText = fProps.get("SendToPrintText".toLowerCase(), kSendToPrintText);
            String[] partnerName = new String[1];
            partnerName[0] = getPartnerName(sendText);
            return Messages.getString( "PrivateLabelManager.SEND_TO_PRINT_AT", partnerName );
        }
        else
          return Messages.getString("PrivateLabelManager.PlaceOrder");
    }


    /**
     * Looks the key up lowercased, so callers may pass mixed-case names such as "CanPrint". An
     * Integer counts as true when non-zero (0 gives false, 2 gives true), any other non-null value
     * is cast to Boolean, and an unset key gives def.
     */
    private static boolean safeGetBoolean(String key, Boolean def)
    {
        boolean result  = def.booleanValue();
        Object obj      = fProps.get(key.toLowerCase());
        if( obj != null )
        {
            if( obj instanceof Integer )
                result = ((Integer)obj).intValue() != 0;
            else
                result = ((Boolean)obj).booleanValue();
        }
        return result;
    }

    public static boolean requireUserIdentification()
    {
        return safeGetBoolean("needuserid", kFALSE);
    }    
    public static String getUserIdentificationVerificationURL()
    {
        return (String)fProps.get("verifyidurl");
    }    
    public static boolean strapAlbumSupportsSpreads()
    {
        return safeGetBoolean("allowstrapsspreads", kFALSE );
    }
    public static boolean useBackgraoungUnderText()
    {
        return safeGetBoolean("usetextbackground", kFALSE);
    }
    public static boolean supportsWebGalleirs()
    {
        return safeGetBoolean("supportswebgalleirs", kFALSE );
    }
    public static boolean isSpineEditable()
    {
        return safeGetBoolean("supportsspinetext", kTRUE );
    }
    public static boolean aGxPagesAsSpreads()
    {
        return safeGetBoolean("agxpagesasspreads", kTRUE );
    }
    public static boolean aGxPagesWithBleed()
    {
        return safeGetBoolean("agxpageswithbleed", kFALSE );
    }
    public static boolean useNewStyleGaleries()
    {
        return safeGetBoolean("usenewstylegalleries", kFALSE );
    }
    public static String getGalleriesConstantHost()
    {
        return (String)fProps.get("galleriesconstanthost");
    }
    public static Color getSpreadEmptpageColor()
    {
        Object obj = fProps.get("emptypagepolor");
        return (obj!=null?(Color)obj:Color.BLACK);
    }
    
    /**
     * Outside the in-store system no drive is restricted; inside it, InStoreManager decides.
     */
    public static boolean isRestrictedDrive(File drive)
    {
        return inStoreSystem() ? InStoreManager.isRestrictedDrive(drive) : false; 
    }
    
    /**
     * False in the in-store system whatever the setting says.
     */
    public static boolean supportOnlineContent()
    {
        return !inStoreSystem() && safeGetBoolean("supportOnlineContent", kTRUE );
    }

    public static boolean keepEncryptedInStore()
    {
        return safeGetBoolean("keepencryptedInstore", kFALSE );
    }

    public static boolean inStoreSystem()
    {
        return InStoreManager.inStoreSystem(); 
    }

    public static boolean useLocalUpload()
    {
        return safeGetBoolean("UseLocalUpload", kFALSE );
    }

    public static boolean drawWarningFrame()
    {
        return safeGetBoolean("drawWarningFrame", kFALSE );
    }
    
    public static boolean forceSafeNoBleedContent()
    {
        return safeGetBoolean("safenobleedcontent", kFALSE );
    }
    
    /**
     * Falls back to the danger-zone colour from the porting grid settings when safezonecolor is
     * unset.
     */
    public static Color getSafeZoneColor()
    {
        return (Color)fProps.get("safezonecolor", Porting.getPortingUI().getGridSettings().getDrawDangerZoneColor() );
    }

    public static int getSafeZoneDistance()
    {
        return fProps.get("safezonedistance", 18);
    }
    public static boolean useKodakXMLTags()
    {
        return safeGetBoolean("usekodakxmltags", kFALSE );
    }
    
    public static int getLowResolutionThreashhold()
    {
        return fProps.get("lowreslimit",  120);
    }
    
    public static int getVeryResolutionThreashhold()
    {
        return fProps.get("verylowreslimit",  72);
    }
    
    /**
     * The result comes from the default locale's calendar: 1 when its week starts on Sunday, and 2
     * otherwise, for example in a locale whose week starts on Monday.
     */
    public static int getCalendarStartOfWeek()
    {
        int result = 1;
        
        fProps.get("calendarstartofweek");
        Calendar cal = Calendar.getInstance();
        result = cal.getFirstDayOfWeek() == Calendar.SUNDAY?1:2;
        return result; 
    }
    
    public static boolean showeconderyCalendarBydefault()
    {
        return safeGetBoolean("defshowsecondary", kTRUE );
    }

    public static boolean hasCalendars()
    {
        return safeGetBoolean("hasCalendars", kTRUE );
    }

    public static boolean hasCards()
    {
        return safeGetBoolean("hasCards", kTRUE );
    }

    public static boolean hasPhotobooks()
    {
        return safeGetBoolean("hasPhotobooks", kTRUE );
    }

    /**
     * The in-store system turns off printing, export, proof export and sharing regardless of the
     * settings.
     */
    public static boolean canPrint()
    {
        return !inStoreSystem() && safeGetBoolean("CanPrint", kTRUE );
    }

    public static boolean canExport()
    {
        return !inStoreSystem() && safeGetBoolean("CanExport".toLowerCase(), kTRUE );
    }
    public static boolean canExportProof()
    {
        return !inStoreSystem() && safeGetBoolean("canexportproof", kTRUE );
    }
    public static boolean canShare()
    {
        return !inStoreSystem() && safeGetBoolean("canshare", kFALSE );
    }
    
    public static String getAutoUpdateURL()
    {
        return (String)fProps.get("autoupdateinfourl");
    }
    
    public static String getShareURL(String base, String id)
    {
        return "http://" + base + "/transaction/BookShareSetText.php?book_hash=" + id;
    }
    
    /**
     * Asks a new HTTPUtils for the sharing host; the StringPointer argument is created for this
     * call and not kept.
     */
    public static String getSharingHost()
    {
        return new HTTPUtils().getNewBookSharingHost(new StringPointer());
    }
    
    public static String getTransactionBaseURL()
    {
        return fProps.get("transactionbaseurl".toLowerCase(), "");
    }

    /**
     * Prefers RegistrationWebUploadURL, then WebUploadURL, then the built-in upload page.
     */
    public static String getRegistrationWebUploadURL()
    {
        String url = (String)fProps.get("RegistrationWebUploadURL".toLowerCase());
        if( url == null )
            url = fProps.get("WebUploadURL".toLowerCase(), "http://www.orderhub.example/fileupload/digilabsupload.html");
        
        return url;
    }
    
    public static String getSharingUser()
    {
        return fProps.get("sharingftpuser".toLowerCase(), "");
    }
    
    public static String getSharingPassowrd()
    {
        return fProps.get("sharingftppassword".toLowerCase(), "");
    }

    /**
     * Fixed root directory on the sharing server; it is not read from the settings.
     */
    public static String getBookShareJobDir()
    {
        return "/";
    }

    /** The FTP port of the book sharing host (sharingftpport). */
    public static int getSharingFTPPort()
    {
        return fProps.get("sharingftpport", 21);
    }
    
    public static boolean frameCropArea()
    {
        return safeGetBoolean("FrameCropArea", kTRUE);
    }

    public static boolean supportTextures()
    {
        return safeGetBoolean("supportTextures", kFALSE );
    }
    
    public static boolean canBuy()
    {
        return safeGetBoolean("CanBuy", kTRUE );
    }
    
    public static String getBuyUrl()
    {
        return fProps.get("BuyUrl".toLowerCase(), "http://www.orderhub.example/shoppingcart/swpurchase.asp");
    }

    public static String getFAQUrl()
    {
        return (String)fProps.get("FWQUrl".toLowerCase());
    }
    
    public static String getNextVersionUrl()
    {
        return fProps.get("GetNextVersion".toLowerCase(), "http://www.vendor-net.example/terms.shtml");
    }
    
    /**
     * When overidesendtotext is false the partner name is replaced by "..."; otherwise it is
     * PartnerName or the built-in default.
     */
    public static String getPartnerName()
    {
        if( !safeGetBoolean("overidesendtotext", kTRUE) )
            return "...";
        
        return fProps.get("PartnerName".toLowerCase(), "PhotoVendor");
    }

    /**
     * Path of the generated full deck in the user private-label folder; the file need not exist.
     */
    public static File getPlayingCardsFullDeck()
    {
        return new File(ApplicationSupport.getUserPLFolder(), "deck.pdf");
    }

    public static boolean buildPlayingCardsFullDeck()
    {
        return safeGetBoolean("buildFullDeckPlayingCards", kBuildPlayingCardsFullDeck );
    }

    /**
     * Needs the flag, which is off by default, and a PoweredByText longer than two characters, so
     * an empty or very short value hides the line even when the flag is on.
     */
    public static boolean showPoweredByText()
    {
        return safeGetBoolean("showPoweredByText", kShowPoweredByText) && getPoweredByText() != null && getPoweredByText().length() > 2;
    }

    public static String getPoweredByText()
    {
        return fProps.get("PoweredByText".toLowerCase(), kPoweredByText);
    }

    public static String getPricingInformationURL()
    {
        return (String)fProps.get("pricingurl".toLowerCase());
    }
    /**
     * Uses MultiItemCartUrl, or ShoppingCartURL when that is empty, then appends the job channel
     * ID as a query parameter unless the URL already contains job_channel_id in any case. Example
     * with channel 5: a URL ending "/cart" becomes "/cart?job_channel_id=5", and one ending
     * "/cart?a=1" becomes "/cart?a=1&job_channel_id=5". An empty URL is returned empty.
     */
    public static String getMultiItemShoppingCartURL()
    {
        String url = fProps.get("MultiItemCartUrl".toLowerCase(), "");
        if( url == null || url.length() == 0 )
            url = getShoppingCartURL();
  
        if( url.length() > 0 && url.toLowerCase().indexOf("job_channel_id") < 0 )
            url += (url.indexOf('?') < 0 ? "?" : "&") + "job_channel_id=" + getJobChannelID().intValue();
            
        return url;
    }
    
    /**
     * False in the in-store system; otherwise true when HasMultiItemCart is set or the cart URL
     * starts with the built-in shopping-cart prefix.
     */
    public static boolean hasMultiItemCart()
    {
        String cartURL = getShoppingCartURL();
        return !inStoreSystem() && cartURL !=null && (safeGetBoolean("HasMultiItemCart".toLowerCase(), kFALSE) ||
                                 cartURL.startsWith("http://buy.orderhub.example/shoppingcart") );
    }
    public static String getShoppingCartURL()
        {
        return fProps.get("ShoppingCartURL".toLowerCase(), "");
        }
    public static boolean UseMetaDataCart()
    {
        return safeGetBoolean("UseMetaDataCart", kTRUE );
    }
    public static boolean partnerShoppingCart()
        {
        return safeGetBoolean("PartnerShoppingCart", kTRUE );
        }
    /**
     * Default 63, that is 18 * 3 + 9.
     */
    public static int getCoverBleedValue()
    {
        return fProps.get("CoverBleedValue".toLowerCase(), 18 * 3 + 9);
    }

    /**
     * The in-store system supplies its own bleed; otherwise BleedValue is used, with default
     * kPrintBleed (9).
     */
    public static int getBleedValue()
        {
        if( inStoreSystem() )
            return InStoreManager.getBleedValue();
            
        return fProps.get("BleedValue".toLowerCase(), kPrintBleed);
    }
    /**
     * The in-store system supplies its own value; otherwise NonPrintableFrameValue is used, with
     * default 0.
     */
    public static int getNonPribtableFrameValue()
    {
        if( inStoreSystem() )
            return InStoreManager.getNonPrintabaleFrameValue();
            
        return fProps.get("NonPrintableFrameValue".toLowerCase(), 0);
    }

    public static int getGutterOffset()
    {
        return fProps.get("Gutter".toLowerCase(), kGutterOffset);
        }
    public static boolean includeBookCoverWithBookBlock()
    {
        return safeGetBoolean("IncludeBookCoverWithBlock",kTRUE);
    } 
    /**
     * Same key as getJobChananID with default 1, but read through getNumber, so any Number type
     * comes back; getMultiItemShoppingCartURL appends its intValue.
     */
    public static Number getJobChannelID()
    {
        return fProps.getNumber("job_channel_id".toLowerCase(), new Integer(1));
    } 
    
    public static boolean doImposition()
    {
        return safeGetBoolean("DoImposition",kFALSE);
    } 
    public static boolean doAddTrimBoxToPDF()
    {
        return safeGetBoolean("addtrimbox",kTRUE);
    } 
    
    public static boolean getJobIDOnline()
    {
        return safeGetBoolean("GetJobIDOnline",kTRUE);
    } 
    
    public static String getJobIDOnlineURL()
    {
        return (String)fProps.get("getjobidonlineurl".toLowerCase());
    } 

    public static String getResolveFTPServerURL()
    {
        return (String)fProps.get("resolveftpurl".toLowerCase());
    } 
    

    public static boolean getInfoOnlyUpload()
    {
        return safeGetBoolean("InfoOnlyUpload",kFALSE);
    }
    

    public static boolean hasOnlineOrdering()
    {
        return safeGetBoolean("hasonlineordering",kTRUE);
    }

    public static boolean hasOfflineOrdering()
    {
        return safeGetBoolean("hasofflineordering",kFALSE);
    }

    /**
     * True when the setting asks for it or when the Porting platform check reports true;
     * useExternalBrowser also forces it when no embedded Browser is available.
     */
    public static boolean userWantsExternalBrowser()
    {
        return safeGetBoolean("useexternalbrowser",kFALSE) || Porting.getPorting().isMac10_4();
    }

    public static boolean useExternalBrowser()
    {
        return !Browser.isHasBrowser() || userWantsExternalBrowser();
    }
        public static boolean autoImageEnhancmentDefault()
    {
        return safeGetBoolean("autoimageenhancementdefault",kFALSE);
    }

        public static boolean autoIDropShadow()
    {
        return safeGetBoolean("autodropshadowdefault",kFALSE);
    }


    public final static boolean supportImageMasks()
    {
        return safeGetBoolean("supportimagemasks", kFALSE);
    }
    
    public final static boolean supportBookTemplates()
    {
        return safeGetBoolean("supportbookbemplates", kTRUE);
    }
    public final static boolean skipBookWizard()
    {
        return safeGetBoolean("skipbookwizard", kFALSE);
    }

    /**
     * Builds the default update location from the staging flag and the partner ID. Staging
     * switches to a different host and inserts "stage/" before "content", so partner "p" gives
     * ".../software/p/allinone/stage/content" when staging and ".../software/p/allinone/content"
     * otherwise.
     */
    private static String getDefaultRemoteUpdateURL()
    {
        String stage        = isStageBase() ? "stage/" : "";
        String sStageURL    = isStageBase() ? "software.orderhub.example" : "softwarecdn.orderhub.example";
        return "http://" + sStageURL + "/software/" + getPartnerID() + "/allinone/" + stage + "content";
    }
    
    /**
     * The default URL is built on every call, even when remoteUpdateURL is set, because it is
     * evaluated as the argument.
     */
    public static String getRemoteUpdateURL()
    {
        return fProps.get("remoteUpdateURL".toLowerCase(), getDefaultRemoteUpdateURL());
    }
    
    public static int getRemoteUpdatePeriod()
    {
        return fProps.get("remoteUpdatePeriod".toLowerCase(), 24);
    }
    
    public static boolean isStageBase()
    {
       return safeGetBoolean("stageing",kFALSE);
    }

    public static boolean bShowAnimOnMainBanner()
    {
       return safeGetBoolean("showAnimOnMainBanner",kFALSE);
    }

    
    public static boolean getUseWebUploadOnFail()
    {
        return safeGetBoolean("UseWebUploadOnFail",kTRUE);
    }
    public static String getWebUploadURL()
    {
        return fProps.get("WebUploadURL".toLowerCase(), "http://www.orderhub.example/fileupload/digilabsupload.html");
    }
    public static boolean getDrawCropMarksForCards()
    {
        return safeGetBoolean("DrawCropMarksCards",kFALSE);
    }
    
    public static boolean getDrawCropMarksForCalendars()
    {
        return safeGetBoolean("DrawCropMarksCalrndars",kFALSE);
    }

    public static String getSupportPhoneNumber()
    {
        return fProps.get("SupportPhoneNumber".toLowerCase(), kSupportPhone);
    }
    
    public static String getSupportEmail()
    {
        return fProps.get("SupportEmail".toLowerCase(), kSupportEmail);
    }

    public static String getUserGuideURL()
    {
        return fProps.get("UserGuide".toLowerCase(), kDefaultUserGuide);
    }
    

    /**
     * Reads the value by casting it to Boolean, so unlike safeGetBoolean it does not accept
     * Integer values.
     */
    public static boolean getEnablePrinterChoice()
    {
        return ((Boolean)fProps.get(kEnablePrinterChoice.toLowerCase(), new Boolean(false))).booleanValue();
    }
    
    
    
    /**
     * Cached FTPJOBS map filled by loadFTPJobsPrefs; readPrivateLabelInfo does not clear it, so
     * reloading the settings keeps the first map found.
     */
    static Map fFTPJOBS = null;
    /**
     * Codes returned by getDisplayUnits: inches, centimetres, or both, which is the default.
     */
    public  static final int kIntch = 1;
    public  static final int kCM    = 2;
    public  static final int kBoth  = 3;
 

    /**
     * Cached once found. FTPJOBS is taken from the loaded settings, otherwise from the installed
     * prefs (StaticPrefs). If both give null, nothing is cached, the lookup is retried on the
     * next call, and an empty map is given, so the FTP getters below return null.
     */
    private static Map loadFTPJobsPrefs()
    {
        if (fFTPJOBS == null)
        {
            // Keys inside the map ("Host", "User", "Password", "Dir", "Port") keep their original
            // case, because the lowercase pass only changes top-level keys.
            fFTPJOBS = (Map)fProps.get("FTPJOBS".toLowerCase());
            if (fFTPJOBS == null)
            {
                try {
                    MySettings prefs = StaticPrefs.getPreferences();
                    // The installed prefs are looked up with "FTPJOBS" as written, since they do
                    // not go through toLowerCase here.
                    fFTPJOBS = (Map)prefs.get("FTPJOBS");
                }
                catch (Exception e) {
                    // Failures are only printed; the caller still gets a map.
                    System.out.println("PrivateLabelManager - can not locate ftp info or prefs info");
                }
            }
        }
        if (fFTPJOBS == null)
            return new HashMap();
        return fFTPJOBS;
    }
    
    /**
     * Casts o to String and trims it; null stays null.
     */
    public static String getString(Object o ) 
    {
        if( o == null )
            return null;
        
        return ((String)o).trim();
    }

    /**
     * The FTP getters return the trimmed entry from the FTPJOBS map, or null when the entry or the
     * map is missing.
     */
    public static String getFTPHost()
    { 
        Object o;
        Map ftpInfo = loadFTPJobsPrefs();
        o = ftpInfo.get("Host");
        return getString(o);
    }
    
    
    public static String getFTPUser()
        {
        Object o;
        Map ftpInfo = loadFTPJobsPrefs();
        o = ftpInfo.get("User");
        return getString(o);
    }
    
    public static String getFTPPassowrd()
    {
        Object o;
        Map ftpInfo = loadFTPJobsPrefs();
        o = ftpInfo.get("Password");
        return getString(o);
    }
    
    public static String getFTPJobDir()
    {
        Object o;
        Map ftpInfo = loadFTPJobsPrefs();

        o = ftpInfo.get("Dir");
        return getString(o);
    }
    
    public static String getWebsiteCopybaseURL()
    {
        return fProps.get("WebsiteCopybaseURL".toLowerCase(),"http://utils.orderhub.example/copybase/basev11/");
    }
    
    public static Map getSupportedHolidays()
    {
        return (Map)fProps.get("HolidayList".toLowerCase());
    }
    
    public static String getUIType()
    {
        return fProps.get("uitype","BridevikUI" );
    }
    
    /**
     * True only when SYSCOLORS is set; otherwise getPreferedColors builds defaults.
     */
    public static boolean hasPreferedColors()
    {
        return (Map)fProps.get("SYSCOLORS".toLowerCase()) != null;
    }
    /**
     * In the in-store system the names come from InStoreManager. Otherwise the values of
     * COVEROPTIONS are returned in the map's key iteration order, which depends on the map's type;
     * the result is null when the map is unset.
     */
    public static String[] getCoverOptions()
    {
        String [] result = null;
        if( inStoreSystem() )
        {
            result = InStoreManager.getCoverListNames();
        }
        else
        {
            Map covers = (Map)fProps.get("COVEROPTIONS".toLowerCase());
            if( covers != null )
            {
                Set keys = covers.keySet();
                Iterator it = keys.iterator();
                result = new String[ keys.size() ];
                int i = 0;
                while( it.hasNext() )
                    result[i++] = (String)covers.get(it.next());
            }
        }
        return result;
    }

    /**
     * The default start and end colours are the project panel's bottom and top button colours.
     */
    public static Color []getAllInOneDesktopColor()
    {

       PortingUI.ProjectPanelSettings pps= Porting.getPortingUI().getProjectPanelSettings();
       Color[] result = {
           (Color)fProps.get("DESKTOPSTARTCOLOR".toLowerCase(),pps.getBottomButtonColor()),
                (Color)fProps.get("DESKTOPENDCOLOR".toLowerCase(),pps.getTopButtonColor())
                    };
       return result;
   }

    
    
    /**
     * Both defaults are the light colour from the UI settings read at class initialization, giving
     * a single-colour background unless the settings define both ends.
     */
    public static Color []getDesktopColor()
    {
        Color[] result = {
                (Color)fProps.get("DESKTOPSTARTCOLOR".toLowerCase(),us.getLightColor()),
                (Color)fProps.get("DESKTOPENDCOLOR".toLowerCase(),us.getLightColor())
                    };
        return result;
    }
    /**
     * When SYSCOLORS is unset, builds a new map of six named colours from the porting UI on every
     * call, so changes a caller makes to it do not reach later calls.
     */
    public static Map getPreferedColors()
    {
        Map colroScheme = (Map)fProps.get("SYSCOLORS".toLowerCase());
        if( colroScheme == null )
        {
            PortingUI.PrivateLabelManagerSettings plms = Porting.getPortingUI().getPrivateLabelManagerSettings();
            
            colroScheme = MySettings.factoryMethod();
            colroScheme.put("contrast",    plms.getContrasColor());
            colroScheme.put("standard",    plms.getStandardColor());
            colroScheme.put("desktop",     plms.getDesktopColor());
            colroScheme.put("selection",   plms.getSelection());
            colroScheme.put("rollover",    plms.getRolloverColor());
            colroScheme.put("highlight",   plms.getHighlight());
        }
            
        return colroScheme;        
    }
    
    /**
     * Gives an empty settings map when no uicolors.xml was merged at load.
     */
    public static Map    getUIColors()
    {
        Map colroScheme = (Map)fProps.get("UICOLORS".toLowerCase());
        if( colroScheme == null )
            colroScheme = MySettings.factoryMethod();
        
        return colroScheme;        
    }
           

    public static Map getSpecialPreUplodProccesingList()
    {
        return (Map)fProps.get("STRAPIMPOSITION".toLowerCase());
    }

    /**
     * Uses maxprintablerect when set. Otherwise only the three listed partner IDs, compared
     * case-insensitively, get the fixed rectangle (x 9, y 27, width 846, height 1260); any other
     * partner gets null.
     */
    public static Rectangle getMaxPrintableRect()
    {
        Rectangle result = (Rectangle)fProps.get("maxprintablerect".toLowerCase());
        if( result == null )
        {
            String pid = getPartnerID();
            if( pid != null && (pid.equalsIgnoreCase("bridevik") || pid.equalsIgnoreCase("bridevikNet") || pid.equalsIgnoreCase("MyPhotoCreations")) )
                result = new Rectangle(9, 27, 846, 1260);
        }
        
        return result;
    }

    /**
     * getSupportedProductsTable always returns a map, so only an unknown pid gives false here.
     */
    public static boolean shouldShowProduct(int pid)
    {
        SupportedProduct p = (SupportedProduct)getSupportedProductsTable().get(new Integer(pid));
        return p!= null ? p.shouldShow : false; 
    }

    /**
     * A canprintproducts list, when present, overrides the per-product flag: pid is printable only
     * if it appears in that list, and the match needs the listed values to be Integers equal to
     * the boxed pid.
     */
    public static boolean canPrintProduct(int pid)
    {
        boolean result = false;
        Map canPrint = getCanprintProducts();
        if( canPrint != null )
        {
            result = canPrint.get(new Integer(pid)) != null;
        }
        else
        {
            SupportedProduct p = (SupportedProduct)getSupportedProductsTable().get(new Integer(pid));
            result = p!= null ? p.canPrint : false; 
        }
        return result; 
    }

    
    
    public static int getDisplayUnits() 
    {
        // Default kBoth (3).
        return fProps.get("DisplayUnits".toLowerCase(),  kBoth);
    }

    public static Map getSupportedBookTypes()
    {
        return (Map)fProps.get("BOOKTYPES".toLowerCase());
    }

    public static Map getButtonsOrder()
    {
        return (Map)fProps.get("ProductButtonOrder".toLowerCase());
    }    
    
    
    /**
     * Lazily built product caches; like fFTPJOBS, they are not cleared when the settings are
     * reloaded.
     */
    private static Map productSupportMap = null;
    private static Map productCanPrintMap = null;
    /**
     * Flags passed by buildProductMap, so every product listed in PRODUCTS is both shown and
     * printable.
     */
    public static final boolean kShouldShow = true;
    public static final boolean kCanPrint   = true;

    private static Map buildProductMap()
    {
        Map products = (Map)fProps.get("PRODUCTS".toLowerCase());
        if( products != null )
        {
            return buildProductMap(products);
        }
        return null;
    }
    
    /**
     * Reads P1, P2 and onward and stops at the first missing index, so a gap ends the list.
     * Example: P1=3, P2=7, P4=9 gives products 3 and 7 only.
     */
    private static Map buildProductMap(Map products)
    {
        Map productMap = new MyMap();
        int index = 1;
        // The post-increment builds "P1" first and leaves index at 2 for the next key.
        Integer pid = (Integer)products.get("P"+index++);
        while( pid != null )
        {
            put(productMap, pid.intValue(), kShouldShow, kCanPrint);         
            pid = (Integer)products.get("P"+index++);
        }
        return productMap;
    }

    
    /**
     * Uses the same P1, P2 scan as buildProductMap, storing each value as both key and value so
     * membership is tested by key. An unset canprintproducts leaves the cache null, and it is
     * looked up again on the next call.
     */
    public static Map getCanprintProducts()
    {
        if( productCanPrintMap == null )
        {
            Map map = (Map)fProps.get("canprintproducts");
            if( map != null )
            {
                productCanPrintMap = new HashMap();
                int i = 1;
                Object obj = map.get("P"+i);
                while( obj != null )
                {
                    productCanPrintMap.put(obj, obj);
                    // The pre-increment moves to the next index before the key is formed, so the
                    // keys run P1, P2, P3.
                    obj = map.get("P"+ ++i);
                }
            }
        }
        return productCanPrintMap;
    }
    /**
     * A PRODUCTS list in the settings takes precedence; otherwise the built-in list for the job
     * channel is used. Channels 5 and 6 have their own lists, and 1 and every other value share
     * the default list.
     */
    public static Map getSupportedProductsTable()
    {
        if( productSupportMap == null )
        {
            productSupportMap = buildProductMap();
            // The assignment above has already cached the map, so returning early keeps it for
            // later calls.
            if( productSupportMap != null )
                return productSupportMap;
            
            productSupportMap = new MyMap();
            int channal = getJobChananID();
            switch(channal)
            {
                case 1:
                default:
                     put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Desktop_CD_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.getProductID(),  true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.getProductID(),  true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.getProductID(), true, true);
                    break;

                case 5:
                     put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_PlayingCardsBox.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_TradingCardsBox.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_BuisnessBox_of_36.getProductID(), true, true);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.getProductID(), true, true);
                    put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.getProductID(), true, true);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.getProductID(),  true, true);
                    put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.getProductID(),  true, true);
                    break;

                case 6:
                     put(productSupportMap, BridevikConstants.kProduct_12x18_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_8_5x11_Calendar_Small.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_11x17_Calendar.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.getProductID(), true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.getProductID(),  true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_Wallet_Box_of_36.getProductID(),  true, true);
                     put(productSupportMap, BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.getProductID(), true, true);
                    break;
            }
        }
        
        return productSupportMap;
    }
    
    /**
     * Keys are boxed product IDs, matching the lookups in shouldShowProduct and canPrintProduct; a
     * repeated pid replaces the earlier entry.
     */
    private static void put(Map map, int pid, boolean show, boolean print)
    {
        map.put(new Integer(pid), new SupportedProduct(pid, show, print));
    }
    
    /**
     * Fixed show and print flags for one product; the fields are package-private and read directly
     * by this class.
     */
    public static class SupportedProduct
    {
        final int productID;
        final boolean shouldShow;
        final boolean canPrint;
        
        public SupportedProduct(int pid, boolean show, boolean print)
        {
            productID   = pid;
            shouldShow  = show;
            canPrint    = print;
        }
    }

    public static boolean isMPCSoftwareKeyAllowsPrinting()
    {
        return safeGetBoolean("software_key_allows_printing", kFALSE);
    }

    public static String getMPCSoftwareKey()
    {
        return fProps.getString("mpc_software_key".toLowerCase());
    }

    public static String getInStoreSoftwareKey()
    {
        return fProps.getString("instore_software_key".toLowerCase());
    }

    public static boolean getUseFileOnlyForNonEnglishProductNames()
    {
        return safeGetBoolean("UseFileOnlyForNonEnglishProductNames", kFALSE);
    }
    public static boolean getUseFileAndTranslationForNonEnglishProductNames()
    {
        return safeGetBoolean("UseFileAndTranslationForNonEnglishProductNames", kFALSE);
    }

    public static boolean hasEmailFeedback()
    {
        return safeGetBoolean("hasemailfeedback", kFALSE);
    }

    public static String getMailHost()
    {
        return fProps.getString("mailhost");
    }

    public static String getMailUser()
    {
        return fProps.getString("mailuser");
    }

    public static String getMailPwd()
    {
        return fProps.getString("mailpwd");
    }
    
    public static boolean hasTemplateAlbums()
    {
        return safeGetBoolean("hastemplatealbums", kFALSE);
    }
    public static boolean hasTemplateBooks()
    {
        return safeGetBoolean("hastemplatebooks", kFALSE);
    }
    
    /**
     * Tries filename with .gif, then .png, then .jpg in either private-label folder and returns
     * the first candidate that exists. The existence check runs at the top of each pass, so after
     * the loop the .jpg candidate is returned without a check, and callers must test exists()
     * themselves.
     */
    public static File getGraphicFile(String plSubfolderPath, String filename)
    {
        String[] fileExt = new String[] {"gif","png","jpg"};
        File retVal = null;
        for (int i=0; i<fileExt.length; i++) {
            if (retVal != null && retVal.exists())
                return retVal;
            retVal = ApplicationSupport.getFileFromEitherPLFolder(plSubfolderPath,filename + "." +fileExt[i]);
        }
        return retVal;
    }
        
    public static boolean supportOnlineGalleries()
    {
        return safeGetBoolean("supportonlinegalleries", kTRUE );
    }
    
    public static String getServerToolKey()
    {
        return fProps.getString("servertool_software_key".toLowerCase());
    }
    
    public static boolean allowImportExport()
    {
        return safeGetBoolean("allowimportexport", kTRUE );
    }

    public static Map getDropLangugeList()
    {
        return (Map)fProps.get("droplanguges".toLowerCase());
    }


    // Licence server scripts; the defaults are LicenseKeyUtils'.
    public static String getActivateSoftwareKeyUrl()
    {
        return fProps.get("activatesoftwarekeyurl", LicenseKeyUtils.defaultActivateSoftwareKeyUrl);
    }

    public static String getVerifySoftwareKeyUrl()
    {
        return fProps.get("verifysoftwarekeyurl", LicenseKeyUtils.defaultVerifySoftwareKeyUrl);
    }

    public static String getDeactivateSoftwareKeyUrl()
    {
        return fProps.get("deactivatesoftwarekeyurl", LicenseKeyUtils.defaultDeactivateSoftwareKeyUrl);
    }

    public static String getCountUsageSoftwareKeyUrl()
    {
        return fProps.get("countusagesoftwarekeyurl", LicenseKeyUtils.defaultCountUsageSoftwareKeyUrl);
    }

    public static boolean supportGoogleAnalytics()
    {
        return safeGetBoolean("supportgoogleanalytics", kFALSE);
    }

    public static String getGoogleAnalyticsCode()
    {
        return fProps.getString("googleanalyticscode");
    }

    public static boolean supportSaveAsTemplates()
    {
        return safeGetBoolean("supportsaveastemplates", kFALSE);
    }

    /** Rendering intent of the automatic colour correction of printed photos. */
    public static int getColorCorrwctionPrintingIntent()
    {
        return fProps.get("colorcorrectionprintingintent", 0);
    }

    /** Resolution (dpi) of tiled page backgrounds in PDF output. */
    public static int getTileBacgroundResolution()
    {
        return fProps.get("tilebackgroundresolution", 72);
    }

    public static int getGalleryJpegQuality()
    {
        return fProps.get("galleryjpegquality", 85);
    }

    public static boolean anonymousOfflineOrdering()
    {
        return safeGetBoolean("anonymousofflineordering", kFALSE);
    }

    /**
     * Port comes from the FTPJOBS map's "Port" entry, default 21.
     */
    public static int getFTPPort()
    {
        return getPort(loadFTPJobsPrefs(), 21);
    }

    // SFTP order upload: the SFTPJOBS map (Host, Port, User, Password, Dir)
    public static boolean hasSFTPSupport()
    {
        return safeGetBoolean("hassftpsupport", kFALSE);
    }

    /**
     * The SFTP getters fetch the SFTPJOBS map from the settings on each call instead of caching it
     * as FTPJOBS is.
     */
    public static String getSFTPHost()
    {
        return getString(getMap("SFTPJOBS").get("Host"));
    }

    /**
     * Default 22 when Port is unset.
     */
    public static int getSFTPPort()
    {
        return getPort(getMap("SFTPJOBS"), 22);
    }

    public static String getSFTPUser()
    {
        return getString(getMap("SFTPJOBS").get("User"));
    }

    public static String getSFTPPassowrd()
    {
        return getString(getMap("SFTPJOBS").get("Password"));
    }

    public static String getSFTPJobDir()
    {
        return getString(getMap("SFTPJOBS").get("Dir"));
    }

    // Upload of gallery originals: the DLPORIGINALS map (Host, User, Password)
    public static String getDLPOiginalsFTPHost()
    {
        return getString(getMap("DLPORIGINALS").get("Host"));
    }

    public static String getDLPOiginalsFTPUser()
    {
        return getString(getMap("DLPORIGINALS").get("User"));
    }

    public static String getDLPOiginalsTPPassowrd()
    {
        return getString(getMap("DLPORIGINALS").get("Password"));
    }

    /**
     * A map of the settings, empty when it is not set.
     */
    private static Map getMap(String key)
    {
        // Returns a new empty map when the key is unset, so a chained get yields null instead of
        // dereferencing null.
        Map result = (Map)fProps.get(key.toLowerCase());
        return result == null ? new HashMap() : result;
    }

    /**
     * Accepts a numeric Port, or a string that parses after trimming: " 2222 " gives 2222. A
     * missing map, a missing entry or any other type gives defaultPort, and a non-numeric string
     * makes Integer.parseInt throw NumberFormatException.
     */
    private static int getPort(Map map, int defaultPort)
    {
        Object port = map == null ? null : map.get("Port");
        return port instanceof Number ? ((Number)port).intValue() : port instanceof String ? Integer.parseInt(((String)port).trim()) : defaultPort;
    }
}
