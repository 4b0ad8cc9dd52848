package com.bridevik;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.LocalizationSupport;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.commons.lang.WordUtils;

/**
 * Message lookup backed by properties files, with English as the fallback for missing keys.
 */
public class Messages {
    private static final int kDefaultLineWidth = 70;

    /**
     * The product bundles, added by the application host as each product is installed; a
     * program that runs without the host gets them all from init.
     */
    private static final String[] kProductBundles = {"messages_mpc", "messages_book", "messages_cal"};
    
    /**
     * Loads the message bundles of the language lang and of all products from the NLS folder,
     * unless the application environment has already loaded the user's language.
     */
    public static synchronized void init(String lang)
    {
        if (!LocalizationSupport.isLoaded())
        {
            // As the program starts, on the Swing thread: the host reads the private label, then
            // its environment loads the user's language.
            SwingTools.safeInvokeAndWait(new Runnable()
            {
                public void run()
                {
                    ApplicationHost.getInstance();
                }
            });
            LocalizationSupport localization = new LocalizationSupport();
            localization.init(lang);
            for (int i = 0; i < kProductBundles.length; i++)
            {
                localization.addBundle(kProductBundles[i]);
            }
        }
    }
        
    private static void ensureInit()
    {
        if (!LocalizationSupport.isLoaded())
        {
            init("en");
        }
    }

    private Messages() 
    {
    }

    public static String getString(String key) 
    {
        ensureInit();
        // A key found in no bundle comes back as "!key!", so the gap shows in the UI instead of
        // failing.
        return LocalizationSupport.getString(key);
    }

    /**
     * The English text of the key, whatever the user's language.
     */
    public static String getEnglishString(String key)
    {
        ensureInit();
        return LocalizationSupport.getEnglishString(key);
    }

    /**
     * The text of the key, or defaultValue when no bundle has the key.
     */
    public static String getStringWithDefault(String key, String defaultValue)
    {
        ensureInit();
        return LocalizationSupport.hasString(key) ? LocalizationSupport.getString(key) : defaultValue;
    }

    public static String getString(String key, Object... params) 
    {
    	// The value, including a "!key!" marker, is run through MessageFormat, so single quotes in
    	// it act as escapes.
    	return MessageFormat.format(getString(key), params);
    }
    
    public static String getWrappedString(String key, Object... params)
    {
        return getWrappedString(key, params, kDefaultLineWidth);
    }
    
    public static String getWrappedString(String key)
    {
        return getWrappedString(key, kDefaultLineWidth);
    }
    
    public static String getWrappedString(String key, int lineWidth)
    {
	    try {
	        return WordUtils.wrap(getString(key), lineWidth);
	    } catch (MissingResourceException e) {
	    	// Returns the same "!key!" form that getString uses for a missing key.
	    	return '!' + key + '!';
	    }
    }

    public static String getWrappedString(String key, Object [] params, int lineWidth)
    {
	    try {
	        return WordUtils.wrap(getString(key, params), lineWidth);
	    } catch (MissingResourceException e) {
	    	return '!' + key + '!';
	    }
    }
    
}
