package com.bridevik;

import com.bridevik.platform.LocalizationSupport;
import com.bridevik.utils.UnicodeProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.commons.lang.WordUtils;

/**
 * Message lookup backed by properties files, with English as the fallback for missing keys.
 */
public class Messages {
    private static Properties bundle				= null;
    private static Properties fallBackBundle		= null;

    private static final int kDefaultLineWidth = 70;
    
    
    public static void init(String lang)
    {
        // Only the first call loads anything; a later call with another language is ignored.
        if(bundle == null)
        {
            bundle         = getBundle(lang);
            // English is always loaded as well, whatever lang is.
            fallBackBundle = loadBundle(getMessageBundleName("en")); // this is the bundle used if the translation is missing
        }    
    }
    
    public static Properties getBundle(String lang)
    {
        try
        {
            // Any failure, including a missing bundle, falls back to the English file.
            String bundleName = initBundles(lang);
            return loadBundle(bundleName);
        }
        catch(Exception ex)
        {
            String fallBackBundleName = getMessageBundleName("en");
            return loadBundle(fallBackBundleName);
        }
    }
    
    private static Properties loadBundle(String bundleName)
    {
        UnicodeProperties	props = new UnicodeProperties();
                
        InputStream		 	inStream	= null;
        InputStreamReader	in			= null;
    
        try
        {
            // For a missing resource the stream is null and the reader constructor throws, which
            // is not caught here and reaches the fallback in getBundle.
            inStream = ClassLoader.getSystemClassLoader().getResourceAsStream(bundleName);
            in	 = new InputStreamReader(inStream, "UTF8");
            props.load(in);
            
            // Put all the strings in the messages file to UIManager.
            Enumeration en = props.keys();
            
            while (en.hasMoreElements()) 
            {
              Object key = en.nextElement();
              // Every key is also copied into UIManager defaults, so Swing lookups see the same
              // strings.
              UIManager.put(key, props.get(key));
            }
            
        }
        catch (IOException e)
        {
            System.out.println(e.getMessage());
        }
        finally
        {
            if(inStream != null) 
            {
                try 
                {
                    inStream.close();  
                    in.close();
                }
                catch (IOException e)
                {
                }
                
            }
        }
        return props;
    }
    
    public static String initBundles(String lang)
    {
        String	bundleName = getMessageBundleName(lang);
        // Set up the swing UIManager so that resources are retrieved from here.
        UIManager.getDefaults().addResourceBundle(bundleName);
        
        return bundleName;
    }
    
    public static String getMessageBundleName(String lang)
    {
        // "en" in any case maps to the unsuffixed file: "en" gives
        // "com/bridevik/messages.properties", "fr" gives "com/bridevik/messages_fr.properties".
        String suffix = (lang.equalsIgnoreCase("en") ? "" : lang);
        if (suffix.length() != 0)
        {
            suffix = "_" + suffix;
        }
        return "com/bridevik/messages" + suffix + ".properties";
    }
        
    private Messages() 
    {
    }

    public static String getString(String key) 
    {
        // init must have run first; bundle stays null until then.
        String value = bundle.getProperty(key);
        if (value == null)
        {
            value = fallBackBundle.getProperty(key);
        }
        if (value == null)
        {
            // A key found in neither bundle is looked up in the bundles the program loads for its
            // products; one found nowhere comes back as "!key!", so the gap shows in the UI
            // instead of failing.
            value = LocalizationSupport.getString(key);
        }
        return value;
    }

    /**
     * The English text of the key, whatever the user's language.
     */
    public static String getEnglishString(String key)
    {
        String value = fallBackBundle.getProperty(key);
        return value != null ? value : LocalizationSupport.getEnglishString(key);
    }

    /**
     * The text of the key, or defaultValue when no bundle has the key.
     */
    public static String getStringWithDefault(String key, String defaultValue)
    {
        String value = getString(key);
        return value.equals('!' + key + '!') ? defaultValue : value;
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
