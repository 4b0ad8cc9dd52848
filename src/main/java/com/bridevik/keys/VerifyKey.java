/*
 * Reads licence keys of 16 characters (dashes ignored) by splitting them into four interleaved
 * four-character parts and parsing digits from them. Part 3 holds the application, validity and
 * version digits, part 1 a number whose last two digits select the flavour and which seeds the
 * random check, part 2 the check number, and part 0 two letters plus a two-digit checksum.
 * IsKeyValid combines these checks, while the other methods only extract fields and throw on keys
 * that are too short or have non-digits where numbers are read.
 */
package com.bridevik.keys;

import java.util.Random;

public class VerifyKey
{
    
    /**
     * Calendar and photo book ids pass through unchanged; for any other app, kFullVersion gives
     * kDigiLabApp and any other type kPhotoBookApp.
     */
    public static int GetAppTypeID( int type, int app)
    {
        int result = 0;
        
        if(app == KeyUtils.kCalendarApp)
        {
            result = KeyUtils.kCalendarApp;
        }
        else if(app == KeyUtils.kPhotoBookApp)
        {
            result = KeyUtils.kPhotoBookApp;
        }
        else
        {
            result =  type == KeyUtils.kFullVersion 
            ? KeyUtils.kDigiLabApp
            : KeyUtils.kPhotoBookApp;
        }
        
        return result;
    }
    
    
    /**
     * Character k of every group of four goes to part k: "ABCDEFGHIJKLMNOP" gives "AEIM", "BFJN",
     * "CGKO" and "DHLP".
     */
    public static String[] DecodeKey(String key)
    {
        String[] result = new String[]{"", "", "", ""};
        
        String sKey = KeyUtils.stripKey(key);
        
        for(int i=0;i<4;++i)
        {
            int offset = i*4;
            result[0] += sKey.substring(offset + 0, offset + 1);
            result[1] += sKey.substring(offset + 1, offset + 2);
            result[2] += sKey.substring(offset + 2, offset + 3);
            result[3] += sKey.substring(offset + 3, offset + 4);
        }
        
        return result;
    }
    
    /**
     * First digit of part 3: 1 gives calendar, 3 photo book, 2 DigiLab, anything else -1.
     */
    public static int AppFromKey(String key)
    {
        int result = -1;
        
        String[] parts = VerifyKey.DecodeKey(key);
        int type = KeyUtils.S2N(parts[3].substring(0,1));
        if(type == KeyUtils.kCalendarApp)
        {
            result = KeyUtils.kCalendarApp;
        }
        else if(type == KeyUtils.kPhotoBookApp)
        {
            result = KeyUtils.kPhotoBookApp;
        }
        else if(type == KeyUtils.kDigiLabAppFull
            || type == KeyUtils.kDigiLabAppBase)
        {
            result = KeyUtils.kDigiLabApp;
        }
        return result;
    }
    
    public static int FlavorFromKey(String key)
    {
        int result = -1;
        
        String[] parts = VerifyKey.DecodeKey(key);
        int type = KeyUtils.S2N(parts[1]);
        // Last two digits of part 1: 4123 gives 23, a cards-at-home flavour, while 0 and the
        // multiples of 20 give kNoFlavor.
        int postfix = (type - ((int)type/100*100));
        if(postfix > 0 && postfix < 20)
        {
            result = KeyUtils.kCalendarHomeFlavor;
        }
        else if(postfix > 20 && postfix < 40)
        {
            result = KeyUtils.kCardsHomeFlavor;
        }
        else if(postfix > 40 && postfix < 60)
        {
            result = KeyUtils.kCaAndCardsBundleHomeFlavor;
        }
        else if(postfix > 60 && postfix < 80)
        {
            result = KeyUtils.kCalAndCardsBundleProFlavor;
        }
        else
        {
            result = KeyUtils.kNoFlavor;
        }
        return result;
    }
    
    public static int TypeFromKey(String key)
    {
        int result = -1;
        
        String[] parts = VerifyKey.DecodeKey(key);
        int type = KeyUtils.S2N(parts[3].substring(0,1));
        // Digits 1, 2 and 3 give kFullVersion; any other digit gives -1.
        if(type == KeyUtils.kFullVersion
            || type == KeyUtils.kLimitedVersion
            || type == KeyUtils.kDigiLabAppBase)
        {
            result = KeyUtils.kFullVersion;
        }
        else if(type == KeyUtils.kDigiLabAppBase)
        {
            result = KeyUtils.kDigiLabAppFull;
        }
        return result;
    }
    
    public static int VersionFromKey(String key)
    {
        String[] parts = VerifyKey.DecodeKey(key);
        // Part 3 reads as app digit, validity digit, then two version digits: "1205" gives version
        // 500.
        int version = KeyUtils.S2N(parts[3].substring(2,4));
        return version*100;
    }
    
    
    
    public static int ValidForKey(String key)
    {
        String[] parts = VerifyKey.DecodeKey(key);
        // Second digit of part 3 is a KeyUtils validity id.
        int version = KeyUtils.S2N(parts[3].substring(1,2));
        return version;
    }    
    
    
    public static boolean IsKeyValid(String key, int range)
    {
        String[] parts = VerifyKey.DecodeKey(key);
        
        // Sums the last three digits of parts 1 to 3: with parts "4123", "5678" and "1205" that is
        // 6 + 21 + 7 = 34, so part 0 must end in "34".
        int checkSum = 0;
        for(int j=1;j<4;++j)
        {
            checkSum += KeyUtils.S2N(parts[1].substring(j,j+1));
            checkSum += KeyUtils.S2N(parts[2].substring(j,j+1));
            checkSum += KeyUtils.S2N(parts[3].substring(j,j+1));
        }
        // Part 0 holds two letters that must occur in KeyUtils.getTextSeq() followed by the
        // two-digit checksum.
        String textPart = parts[0].substring(0,2);
        String checkSumPart = parts[0].substring(2,4);
        
        boolean valid = (checkSum == KeyUtils.S2N(checkSumPart));
        valid &= (KeyUtils.getTextSeq().indexOf(textPart)) > -1;
        
        // A Random with a fixed seed always draws the same sequence, so part 1 fixes which number
        // in [0, range) part 2 must equal.
        Random rnd = new Random(KeyUtils.S2N(parts[1]));
        int num = rnd.nextInt(range);

        valid &= KeyUtils.S2N(parts[2]) == num;
        
        return valid;
    }
    
    /**
     * Strict form: every field must equal the given value exactly, with no kIgnore wildcards.
     */
    public static boolean IsKeyValid(String key, int app, int version, int flavour, int type)
    {
        return
        VerifyKey.IsKeyValid(key, KeyUtils.getRange(app, version))
        && VerifyKey.AppFromKey(key) == app
        && VerifyKey.FlavorFromKey(key) == flavour
        && VerifyKey.TypeFromKey(key) == type
        && VerifyKey.VersionFromKey(key) == version;
    }
    
    
    
}
