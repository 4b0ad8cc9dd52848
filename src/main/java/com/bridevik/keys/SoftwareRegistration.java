/*
 * Decides whether the user may use licensed features, using two key schemes. The older one keeps
 * the keys a user typed in a settings file in the preferences folder, each stamped with its entry
 * time and a seeded check value, and accepts when any stored key, or a lookalike-character variant
 * of it, passes VerifyKey's checks for the application and is still within its validity period.
 * The newer one asks LicenseKeyUtils about the application named by the environment. Both are
 * driven by Swing dialogs that repeat until the user activates a key or chooses to go on without
 * one.
 */
package com.bridevik.keys;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.LicenseKey.LicenseKeyData;
import com.bridevik.utils.LicenseKey.LicenseKeyUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class SoftwareRegistration
{
    /**
     * Passing kIgnore as type, version or flavour skips that comparison in validKey.
     */
    public static final int kIgnore = -1;
    
    private SoftwareRegistration(){};

 
    
    final static String[] optionsc = new String[]{"0", "I", "l", "1", "1"};
    final static String[] replacmentsc = new String[]{"O", "l", "I", "l", "I"};
    final static String[] optionsn = new String[]{"O", "l", "I"};
    final static String[] replacmentsn = new String[]{"0", "1", "1"};
    
    /**
     * Returns the dash-stripped key first and then, when the key holds any lookalike character,
     * every variant made by replacing some of those characters; the list may contain duplicates
     * and grows quickly with the number of such characters.
     */
    private static List generatePossibaleKeys(String key)
    {
        Vector keyList = new Vector(10, 10);
        
        String sKey = key.replaceAll("-", "");
        keyList.add(sKey);
        
        boolean found = false;
        for(int i = 0; i < optionsc.length; ++i)
        {
            found = found || key.indexOf(optionsc[i]) > -1;
        }
        for(int i = 0; i < optionsn.length; ++i)
        {
            found = found || key.indexOf(optionsn[i]) > -1;
        }
        
        if(found)
        {
            generatePossibaleKeys(sKey, 0, keyList);
        }
        return keyList;
    }
    
    
    /**
     * Walks the key from index; for each character matching an option (ignoring case) it adds the
     * key with that character replaced and recurses on the new key from the next index, then
     * recurses on the unchanged key, so every mix of replaced and kept characters is reached.
     * Example: "O" at index 1 yields a variant with "0" there.
     */
    private static void generatePossibaleKeys(String key, int index, List keys)
    {
        if(index < key.length())
        {
            String part = key.substring(index, index+1);
            // Positions 0 and 4 become the first two characters of DecodeKey's part 0, the letter
            // pair, so there characters map to letters; at every other position they map to
            // digits.
            String[] useOption = index != 0 && index != 4 ? optionsn : optionsc;
            String[] useReplcment = index != 0 && index != 4 ? replacmentsn : replacmentsc;
            
            for(int j = 0; j < useOption.length; ++j)
            {
                if(part.equalsIgnoreCase(useOption[j]))
                {
                    String pos = "";
                    if(index > 0)
                    {
                        pos += key.substring(0, index);
                    }
                    pos += useReplcment[j];
                    if(index + 1 < key.length())
                    {
                        pos += key.substring(index + 1);
                    }
                    keys.add(pos);
                    generatePossibaleKeys(pos, index+1, keys);
                }
            }    
            generatePossibaleKeys(key, index+1, keys);

        }
    }

    
    /**
     * keyMap holds "key", "v1" (entry time in ms) and "v2"; v2 must equal KeyUtils.getRandom(v1),
     * so a record whose time does not match its check value is rejected before any key parsing.
     */
    private static boolean validKey(Map keyMap, int appID, int appType, int ver, int flavor)
    {
        boolean result = false;
        
        String realKey = null;
        String theKey = (String)keyMap.get("key");
        long v1 = ((Long)keyMap.get("v1")).longValue();
        long v2 = ((Long)keyMap.get("v2")).longValue();
        
        if(null == theKey || 0 == theKey.length() || KeyUtils.getRandom(v1) != v2)
        {
            return false;
        }

        // Tries variants until one passes; a variant that throws while being parsed (too short, or
        // letters where digits are read) is passed over by the empty catch.
        List keyList = generatePossibaleKeys(theKey);
        for(int i = 0; i < keyList.size() && !result; ++i)
        {
            try
            {
                realKey = (String)keyList.get(i);
                
                int app = VerifyKey.AppFromKey(realKey);
                int version = VerifyKey.VersionFromKey(realKey);
                int type = VerifyKey.TypeFromKey(realKey);
                int validFor = VerifyKey.ValidForKey(realKey);
                int flvr = VerifyKey.FlavorFromKey(realKey);
                
                boolean versionValid = 
                    ver == SoftwareRegistration.kIgnore || 
                    version + 3 >= ver / 100;
                    
                boolean keyValid = VerifyKey.IsKeyValid(realKey, KeyUtils.getRange(appID, ver));
                boolean appValid = app == appID;
                boolean typeValid = appType == SoftwareRegistration.kIgnore || type == appType;
                boolean falvourValid = flavor == SoftwareRegistration.kIgnore || flvr == flavor;
                
                // Turns the key's validity digit into days; -1 means no time limit.
                int validity = validFor==KeyUtils.kUnlimited?-1:validFor==KeyUtils.k14Days?14:30;

                boolean expired = false;
                if(validity > 0)
                {
                    // Software is time limited.
                    long diff = new Date().getTime() - v1;
                    // Time-limited keys count from when the key was entered (v1): 14 days is
                    // 1,209,600,000 ms, and a clock earlier than v1 also counts as expired.
                    if(!(diff > 0 && diff < (1000L*60*60*24 * validity)))
                    {
                        expired = true;
                    }
                }
                
                result = keyValid 
                        && appValid
                        && typeValid
                        && falvourValid
                        && !expired;
            }
            catch (Throwable e)
            {
            }
        }
        return result;
    }
    
    /**
     * Key list file in the user's preferences folder; its path is fixed when the class loads.
     */
    private static final File kFileName = 
        new File(BridevikUtils.getUserPrefsFolder(), "dlprf.prf");
    
    
    /*
     *  Get the list of keys previously entered by this user
     */
    private static Collection readKeys()
    {
        try
        {
            if (kFileName.exists())
            {
                // The keys are stored under "klist" as a list of maps with key, v1 and v2 entries.
                MySettings prop = MySettings.factoryMethod("bookinfo");
                prop.load(kFileName);
                Collection keys = prop.getList("klist");
                if (keys != null)
                    return keys;
            }
        }
        catch(Exception e)
        {
            Debug.debug("Error in readKeys");
            Debug.debug(e);
        }
        // No keys entered yet (or an unreadable file): an empty list, so every check says "not registered".
        return new java.util.ArrayList();
    }
    
    /**
     * Saves a new settings object holding only the list, overwriting the file; failures are logged
     * and otherwise ignored, so callers never learn of them.
     */
    private static void writedKeys(Collection keyList)
    {        
        try
        {
            MySettings prop = MySettings.factoryMethod("bookinfo");
            
            prop.putList("klist", keyList);
            prop.save(kFileName);
        }
        catch (Exception e)
        {
            Debug.debug("Error in writedKeys");
            Debug.debug(e);
        }
    }    
    
    /**
     * Adds the key once: a stored key equal after dropping dashes and ignoring case ends the call;
     * otherwise the key is stored with the current time as v1 and that time's seeded check value
     * as v2.
     */
    private static void writeKey(String key)
    {
        Collection keyList = readKeys();
        
        for(Iterator it = keyList.iterator(); it.hasNext();)
        {
            Map keyMap = (Map)it.next();
            
            String mapKey = (String)keyMap.get("key");
            if(KeyUtils.stripKey(mapKey).equalsIgnoreCase(KeyUtils.stripKey(key)))
            {
                return;
            }
        }
        
        long s = new Date().getTime();
        MyMap newKeyMap = new MyMap();
        newKeyMap.put("key", key);
        newKeyMap.put("v1", s);
        newKeyMap.put("v2", KeyUtils.getRandom(s));
        
        keyList.add(newKeyMap);
        writedKeys(keyList);
    }

    public static void registerKey(String theKey)
    {
        writeKey(theKey);
    }

    /**
     * Any application type, version and flavour is accepted.
     */
    public static boolean hasValidRegistration(int appID)
    {
        return hasValidRegistration(appID, kIgnore, kIgnore, kIgnore);
    }

    public static boolean hasValidRegistration(int appID, int appType, int ver, int flavor)
    {
        boolean result = false;
        
        Collection keyList = readKeys();
        
        // Stops at the first stored key that passes validKey.
        for(Iterator it = keyList.iterator(); it.hasNext() && !result;)
        {
            Map keyMap = (Map)it.next();
            
            result = result || validKey(keyMap, appID, appType, ver, flavor);
        }
        return result;
    }



    /**
     * Checks the given keys (e.g. those of an in-store system) instead of the user's.
     */
    public static boolean hasValidRegistration(int appID, int appType, int ver, int flavor, Collection keyList)
    {
        boolean result = false;
        for(Iterator it = keyList.iterator(); it.hasNext() && !result;)
        {
            result = validKey((Map)it.next(), appID, appType, ver, flavor);
        }
        return result;
    }

    /**
     * Returns true only once purchaseSoftware succeeds; choosing purchase and then failing shows
     * this offer again, while the free-version button or closing the dialog returns false.
     */
    public static boolean handleRegistration(javax.swing.JFrame frame, String swName, int appID)
    {
        String regMsg = "Printing with "+ PrivateLabelManager.getPartnerName() + "\n\n"+
                         "This free, full feature version of Brightleaf's "+ swName + " software\n"+
                         "allows you to use the " + PrivateLabelManager.getPartnerName() + " printing facilities to produce your projects.\n\n"+
                         "If you would like to print your projects at home or have a commercial use\n"+
                         "in mind, or you would like to use " + swName + " to create PDF or JPEG\n"+
                         "files, you will need to purchase the appropriate license.\n\n"+
                         "\n\n"+
                         "For more information on obtaining a license please go to http://www.licensing.example\n\n";
                           
                         
        String[] options = new String[]{"Purchase/Activate Licensed Version", "Continue With Free Version"};                           

        int result = JOptionPane.showOptionDialog(
                frame, 
                regMsg,
                "Purchase Software",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null, 
                options, 
                options[0]);
        // showOptionDialog returns the index of the pressed button, so the first button equals
        // YES_OPTION; closing the dialog gives CLOSED_OPTION (-1).
        if (result != JOptionPane.YES_OPTION)
            return false;

        if (!purchaseSoftware(frame, appID))
            return handleRegistration(frame, swName, appID);
        
        return true;
    }    




    /*
     *  Licence keys of the licence server (LicenseKeyUtils); the application is the one the
     *  environment names (e.g. "all_in_one").
     */

    private static String getLicensedAppName()
    {
        return ApplicationEnvironment.getAppName();
    }

    /**
     * True while the application has no valid licence and the user has not yet answered the
     * registration offer.
     */
    public static boolean needFirstTimeRegistration(String appName)
    {
        return !LicenseKeyUtils.mayRun(appName) && !ApplicationEnvironment.getUserPreferences().didRegister();
    }

    /**
     * Offers to activate a licence key (checked by the licence server), to buy one, or to go on
     * with the free version. The answer is remembered, so the offer is not repeated at start.
     * 
     * @return true when a key was activated
     */
    public static boolean handleRegistration(JFrame frame)
    {
        UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
        // The answer is recorded before the dialog appears, so needFirstTimeRegistration turns
        // false even if the user just closes it.
        prefs.setRegistered();
        prefs.save();

        String regMsg = "Printing with " + PrivateLabelManager.getPartnerName() + "\n\n" +
                        "This free version lets you order your projects from " + PrivateLabelManager.getPartnerName() + ".\n" +
                        "To print at home or to create PDF or JPEG files you need a licence key.\n\n";
        String[] options = new String[]{"Activate Licence Key", "Buy Key Online", "Continue With Free Version"};
        while (true)
        {
            int choice = JOptionPane.showOptionDialog(frame, regMsg, "Software Registration", JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE, null, options, options[2]);
            // Index 1 opens the purchase page and then falls through to the key prompt; index 0
            // goes straight there; index 2 or closing the dialog (-1) returns false.
            if (choice == 1)
            {
                Porting.getPorting().openURL(PrivateLabelManager.getBuyUrl());
            }
            else if (choice != 0)
            {
                return false;
            }
            String key = JOptionPane.showInputDialog(frame, "Paste the licence key you have received below.", "Activate Licence Key",
                    JOptionPane.PLAIN_MESSAGE);
            // An empty or cancelled key prompt returns to the option dialog rather than ending the
            // loop.
            if (key != null && key.trim().length() > 0)
            {
                LicenseKeyData data = LicenseKeyUtils.activateLicense_GetKeyData(PrivateLabelManager.getJobChannelID(), key.trim(),
                        LicenseKeyUtils.getUserInfo(frame));
                // The activated key must allow this application and be saved; otherwise both
                // failure reasons are shown and the loop asks again.
                if (LicenseKeyUtils.mayRun(data, getLicensedAppName()) && LicenseKeyUtils.saveLicenseKey(data, true))
                {
                    JOptionPane.showMessageDialog(frame, "Registration successful\n\n");
                    return true;
                }
                JOptionPane.showMessageDialog(frame, "Registration failed.\n\n" + LicenseKeyUtils.getReasonForFailure() + "\n"
                        + LicenseKeyUtils.getReasonForKeyFailure());
            }
        }
    }

    /**
     * Whether a feature that needs a licence key (e.g. "can_print", "can_export_pdf") needs one
     * here. With a listener, a missing key is offered for activation first, and the listener is
     * called either way; the feature then runs limited when the key is still missing.
     * 
     * @return true when the key is missing
     */
    public static boolean checkForNeededKey(Component parent, String feature, ActionListener listener)
    {
        // Without a listener the missing key is only reported; with one, the user is first offered
        // activation.
        boolean needed = !LicenseKeyUtils.mayRun(getLicensedAppName());
        if (needed && listener != null)
        {
            Debug.debug("Licence key needed for " + feature);
            // A null parent gives a null frame, since getAncestorOfClass returns null for a null
            // component, and the dialogs then have no owner.
            needed = !handleRegistration((JFrame) (parent instanceof JFrame ? parent : SwingUtilities.getAncestorOfClass(JFrame.class, parent)));
        }
        if (listener != null)
        {
            // ActionEvent rejects a null source, so the feature name becomes the source when there
            // is no parent.
            listener.actionPerformed(new ActionEvent(parent == null ? (Object) feature : parent, ActionEvent.ACTION_PERFORMED, feature));
        }
        return needed;
    }

    /**
     * Whether printing is licensed, asking nothing.
     */
    public static boolean silentCanPrint()
    {
        return LicenseKeyUtils.mayRun(getLicensedAppName());
    }

    /**
     * Whether the software may be used: with a valid licence key, or as the free version when
     * that is allowed (ordering from the partner).
     */
    public static boolean swRegistrationIsValid(boolean allowFreeVersion)
    {
        // With allowFreeVersion true no licence check is made at all.
        return allowFreeVersion || LicenseKeyUtils.mayRun(getLicensedAppName());
    }

    public static boolean purchaseSoftware(javax.swing.JFrame frame, int appID)
    {
        boolean result = false;
        
        String[] options = new String[]{"Activate Software", "Buy Key Online", "Cancel"};
        String msg = 
            "Select \"Buy Key Online\" to purchase a key. \n\n" +
            "If you have purchased a key already, select \"Activate Software\"\n" +
            "to activate your software now.";
                               
        int sel =  JOptionPane.showOptionDialog(frame, 
                                                msg,
                                                "Purchase Software", 
                                                JOptionPane.YES_NO_CANCEL_OPTION, 
                                                JOptionPane.PLAIN_MESSAGE, 
                                                null, options, options[1]);

        // YES_OPTION (0) is "Activate Software" and NO_OPTION (1) "Buy Key Online"; Cancel or
        // closing leaves result false.
        if (sel == JOptionPane.YES_OPTION)
        {
            // Activate software
            result = activateSoftware(frame, appID);
        }
        else if (sel == JOptionPane.NO_OPTION)
        {
            // Purchase software
            Porting.getPorting().openURL(PrivateLabelManager.getBuyUrl());     
            // After opening the purchase page, two Debug.brief_pause calls run before the key
            // prompt appears.
            Debug.brief_pause();
            Debug.brief_pause();
            result = activateSoftware(frame, appID);
        }
        return result;
    }
    
    private static boolean activateSoftware(javax.swing.JFrame frame, int appID)
    {
        boolean result = false;
        String msg = "Paste the registration key you have received online into\n" + 
                 "the area below, and click the \"Activate Software\" button.\n";
        String key = JOptionPane.showInputDialog(frame, msg, "Activate Software", JOptionPane.PLAIN_MESSAGE);
        // Cancel gives null and ends with false; any other entry, even an empty one, is checked,
        // and a failure prompts again through recursion.
        if (key != null)
        {
            result = validateKey(frame, key, appID);
            if (!result) {
            	result = activateSoftware(frame, appID);
            }
        }
        return result;
    }

    private static boolean validateKey(javax.swing.JFrame frame, String regKey, int appID)
    {
        regKey = regKey.trim();
        
        // The key is written to the file before checking, so even a rejected key stays stored; the
        // check then covers every stored key for appID with all other fields ignored.
        registerKey(regKey);
        boolean result = hasValidRegistration(appID);

        if(result)
        {
            JOptionPane.showMessageDialog(frame, 
                                              "Registration successful\n\n");
        }
        else{
            JOptionPane.showMessageDialog(frame, 
                            "Registration failed.\n\n" + 
                            "The key \"" +
                            regKey+
                            "\" is not a valid registration key\n\n" +
                            "Please verify your registration key and try again\n\n");
        }
        return result;
    }




    
}
