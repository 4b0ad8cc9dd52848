/*
 * Shared numeric codes and helpers for licence keys: the application, flavour, version and
 * validity ids that VerifyKey reads from a key's digits and SoftwareRegistration compares against,
 * the range for a key's random check number, and string/number conversions. getRandom(seed) builds
 * a fresh Random from the seed each time, so one seed always yields the same long.
 */
package com.bridevik.keys;

import java.util.Date;
import java.util.Random;

public abstract class KeyUtils
{
    
    // application ids
    public static final int kCalendarApp   = 1;
    public static final int kDigiLabApp    = 2;
    public static final int kPhotoBookApp  = 3;
    
    // flavor ids
    public static final int kNoFlavor           = 0;    // Base version
    public static final int kCalendarHomeFlavor = 1;    // Calendar, at home version
    public static final int kCardsHomeFlavor    = 2;    // Cards, at home version
    public static final int kCaAndCardsBundleHomeFlavor = 3;    // Calendar, and cards bundle at home version
    public static final int kCalAndCardsBundleProFlavor  = 4;    // Calendar, and card bundle, professional version
    
    // photo book flavors
    public static final int kPhotoBookBHomeFlavor  = 3;
    public static final int kPhotoBookProFlavor = 4;
    
    // version ids
    public static final int kFullVersion        = 1;
    public static final int kLimitedVersion     = 2;
    
    // application types
    public static final int kDigiLabAppFull         = 2;
    public static final int kDigiLabAppBase         = 3;
    
    // validity periods
    public static final int kUnlimited      = 0;
    /**
     * Validity ids as carried in one key digit; SoftwareRegistration reads kUnlimited as no
     * expiry, k14Days as 14 days and any other value as 30 days.
     */
    public static final int k14Days         = 1;
    public static final int k30Days         = 2;
    public static final int kMaxValidityLimit = k30Days;
    
    
    
    private KeyUtils(){}
    
    
    /**
     * A key's two text characters must occur together somewhere in this sequence (see
     * VerifyKey.IsKeyValid).
     */
    private static final String stam = new String("AWQSCDERGVBJTUKMLOIUGFDSWERFCVGFDSXZASWERFGTYHUJ");

    private static Random rnd = new Random(new Date().getTime());

    public static String getTextSeq(){ return stam; }
    
    public static long getRandom(long seed)
    {
        return new Random(seed).nextLong();
    }

    public static Random getRandom()
    {
        return rnd;
    }

    /**
     * Exclusive upper bound for the check number drawn by Random.nextInt in VerifyKey.IsKeyValid:
     * 8192 for photo book keys and for calendar versions 300 and up, otherwise 9999, so calendar
     * version 200 gives 9999.
     */
    public static int getRange(int appID, int version) 
    {
        boolean newStyle = appID == kPhotoBookApp ||
                           appID == kCalendarApp && version >= 300;
                           
        return newStyle ? 8192 : 9999;
    }

    /**
     * Left-pads with zeros up to padding characters: N2S(7, 3) gives "007", and a number already
     * that long comes back unchanged.
     */
    public static String N2S(int i, int padding)
    {
        String num = N2S(i);
        
        for(int j=num.length(); j < padding; ++j)
        {
            num = "0" + num;            
        }
        return new String(num);
    }
    public static String N2S(int i)
    {
        return new Integer(i).toString();        
    }
    
    /**
     * An empty string counts as 0; any other text must parse as an int, or a NumberFormatException
     * is thrown.
     */
    public static int S2N(String s)
    {
        return s.length()==0?0:new Integer(s).intValue();
    }
    
    public static long S2L(String s)
    {
        return s.length()==0?0:new Long(s).longValue();
    }

    public static String stripKey(String key)
    {
        return key.replaceAll("-", "");
    }    
}
