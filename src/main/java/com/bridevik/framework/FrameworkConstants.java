/*
 * Provides application-wide constants and helpers: unit codes, a hook that starts message loading
 * for a language, and the build version read from data/vinfo.xml under the application root.
 * getVersionInfo parses that file into a map with string, integer and release-build entries. When
 * the file is absent it falls back to "1.0.0", 100 and true. getVersion returns just the string
 * form from that map.
 */
package com.bridevik.framework;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyMap;
import com.dordefen.shared.util.TextUtils;
import com.bridevik.Messages;
import com.bridevik.porting.Porting;

import java.io.File;
import java.util.Vector;

//==============================================================================
/**Contains constants related to GUI frameworks
 */
//==============================================================================
public final class FrameworkConstants
{

    public static String getVersion()
    {
        String result = "1.0.0";
        MyMap mymap = getVersionInfo();
        if (mymap != null)
        {
            // The default covers a map that lacks the "version" key.
            result = mymap.get("version", "1.0.0");
        }
        return result;
    }
    
    public static MyMap getVersionInfo()
    {
        MyMap result = new MyMap();
        
        File dataFolder = new File(Porting.getPorting().getAppRootFolder(), "data");
        
        File file = new File(dataFolder, "vinfo.xml");
        
        String sVersion = "1.0.0";
        int iVersion = 100;
        boolean releseBuild = true;
         
        // Without the file, the defaults above are returned unchanged.
        if (file.exists())
        {
            MySettings props = MySettings.factoryMethod();
            try
            {
                props.load(file);

                sVersion = props.get("version", sVersion);
                // Dotted parts are handled one by one. For "2.3.45" the last part is cut to "4"
                // (becoming "5" when getPlatform() returns 1), giving "2.3.4" and the integer 234.
                Vector temp = TextUtils.tokenizeString(sVersion, ".");
                
                StringBuffer v = new StringBuffer();
                StringBuffer nv = new StringBuffer();
                for(int i = 0; i < temp.size(); i++)
                {
                    String val = (String) temp.get(i);
                    if (i == (temp.size()-1))
                    {
                        // last part keeps only its first digit; bumped by one on platform 1
                        val = val.substring(0, 1);
                        if(Porting.getPorting().getPlatform() == 1)
                        {
                            val = ""+(new Integer(val).intValue() + 1);
                        }
                    }
                    nv.append(val);
                    v.append(val);
                    if (i != (temp.size()-1))
                    {
                        v.append(".");
                    }
                }
                sVersion = v.toString();
                // nv joins the parts with no dots, so its digits read as one decimal number.
                iVersion = new Integer(nv.toString()).intValue();
                
                String rVersion = props.get("rversion", "true");
                // Only "false", in any case, marks a non-release build; a missing key counts as a
                // release build.
                releseBuild = !rVersion.equalsIgnoreCase("false");
            }
            catch (Exception e)
            {
                result.put("ReleseBuild", new Boolean(true));
            }
        }
        
        result.put("version",       sVersion);
        result.put("StringVersion", sVersion);
        result.put("IntVersion", new Integer(iVersion));
        result.put("ReleseBuild", new Boolean(releseBuild));
        
        return result;
    }

    public static void initlizeLanguages(String lang)
    {
        // Messages.init loads bundles only on its first call, so later calls with another language
        // change nothing.
        Messages.init(lang); // set up languages
    }

    // //////////////////////////////////////////
    // /////////// General Constants ///////////
    // //////////////////////////////////////////
    
    public static final int	kInch			= 1;
    public static final int	kMM				= 2;
    public static final int	kPixel		    = 3;
    /**
     * Inches are used when no unit has been chosen.
     */
    public static final int	kDefaultUnits	= kInch;

}
