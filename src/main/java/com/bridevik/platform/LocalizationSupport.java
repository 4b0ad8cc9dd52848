/*
 * Loads UTF-8 .properties message bundles from the NLS folder into three static tables (localized
 * messages, English messages and base-file fallbacks) and answers string lookups from them. init
 * picks a language from the user preference or the default locale, may switch the default font for
 * Chinese, resolves the code and locale through SupportedLanguages, pushes UI defaults for
 * non-English users, then loads the common bundles. Lookups try the localized table, then the
 * fallback table, then return the key wrapped in '!'. The tables, the loaded-bundle list and langs
 * are static and shared by every instance, while languageCode and locale belong to the instance
 * that ran init. A separate static tool writes, per language, the English entries that have no
 * translation yet.
 */
package com.bridevik.platform;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.UnicodeProperties;

import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.UIManager;

public class LocalizationSupport {	
	/**
	 * English text of every bundle merged through either addBundle, read by getEnglishString.
	 */
	private static SharedProperties en_messages = new SharedProperties();
	private static SharedProperties messages = new SharedProperties();
	/**
	 * Paths already merged into messages or fallback; every add method checks this list first, so
	 * a repeated call is a no-op.
	 */
	private static ArrayList<String> loadedBundles = new ArrayList<String>();
	private static SharedProperties fallback = new SharedProperties();

	/**
	 * Stays "en" until init resolves it, so bundle file names resolve to the unsuffixed English
	 * files before then.
	 */
	private String languageCode = "en";
	/**
	 * Set only by init; the static getLocale(String) and the language accessors dereference it, so
	 * they need init to have run first.
	 */
	private static SupportedLanguages langs = null;
	private Locale locale = null;
	
	/**
	 * Replaced only in init, and only for the two Chinese preferences when the requested face is
	 * installed.
	 */
	private static String defaultFontName = "SanSerif";
	
	public void init(){					
		String lang = ApplicationEnvironment.getUserPreferences().getUserLang();
		langs = new SupportedLanguages(loadBundle(ApplicationSupport.getSupportedLanguagesFile().toString()));
		// With no stored preference, the language comes from the default locale and is saved so
		// later starts skip this step.
		if (lang == null){
			lang = langs.getLanguageCode(Locale.getDefault());
			ApplicationEnvironment.getUserPreferences().setUserLang(lang);
		}
		// Checked against the raw preference before it is narrowed to a supported code, so the
		// font can change even when the language later resolves to "en".
		if(lang.equalsIgnoreCase("cht")){
			String fontName = "MingLiU";
			Font fontTester = new Font(fontName, Font.PLAIN, 12);
			// Font construction does not fail for a missing face, so this family check is the only
			// test before switching the default font.
			if(!Font.DIALOG.equals(fontTester.getFamily()))
				defaultFontName = fontName;
		}else if (lang.equalsIgnoreCase("chs")){
			String fontName = "CFangSong-Light-HKSCS-U";
			Font fontTester = new Font(fontName, Font.PLAIN, 12);
			if(!Font.DIALOG.equals(fontTester.getFamily()))
				defaultFontName = fontName;
		}
		
		// An unlisted code becomes "en", e.g. a stored "xx" absent from the supported languages
		// file; locale is then derived from the resolved code.
		languageCode = langs.getSupportedLangugeCode(lang);
		locale = langs.getLocaleByLanguageCode(languageCode);
		
		// Tested on the raw preference; if it was unsupported, languageCode is already "en" here
		// and the unsuffixed uidefaults.properties is the one loaded.
		if(!lang.equalsIgnoreCase("en")) addUIDefaultsBundle();
		addCommonBundle();
	}		
	
	/**
	 * Whether any bundle has been loaded.
	 */
	public static boolean isLoaded(){
		return !loadedBundles.isEmpty();
	}

	static public boolean hasString(String key){
            // getString returns the marker "!key!" only when neither table has the key, so this
            // compares against that marker, ignoring case.
            return !getString(key).equalsIgnoreCase('!' + key + '!');
	}
	
	static public String getEnglishString(String key){
		return getString(key, en_messages);
	}
	
	static public String getString(String key){
            return getString(key, messages);
	}
	
	/**
	 * Lookup order is msgs first, then the base-file fallback table, then the "!key!" marker, so a
	 * missing key never yields null from a table miss.
	 */
	private static String getString(String key, SharedProperties msgs){
		String result = null;
                String nullResult = '!' + key + '!';
                try {
                    result = msgs.getProperty(key);

                    if(result == null){
                        result = fallback.getProperty(key);
                        if(result == null) result = nullResult;
                    }
                }
                catch(MissingResourceException e) {}
                return result;
	}
	
	public static String getDefaultFontName() {
		return defaultFontName;
	}
	
	private void addUIDefaultsBundle(){
		String name = getMessageBundleFileName("uidefaults");
		// loadBundle returns an empty set when the file cannot be read, in which case nothing
		// reaches the UIManager.
		Properties props = loadBundle(name);
		Enumeration en = props.keys();
		while(en.hasMoreElements()){
			Object key = en.nextElement();
			UIManager.put(key, props.get(key));
		}
	}
	
	// Bundles for all languages, including English
	private void addCommonBundle(){
		// addBundle("messages") already calls addFallbackBundle("messages") at its end, so the
		// third call finds the path in loadedBundles and does nothing.
		addBundle("messages");
 		addBundle("custom_messages");
 		addFallbackBundle("messages");
	}

	
	/**
	 * Resolves the localized path, e.g. languageCode "fra" gives NLS/messages_fra.properties, or
	 * NLS/messages.properties when that file is absent.
	 */
	void addBundle(String baseBundleName){
		String s = getMessageBundleFileName(baseBundleName);
                // Deduplication is keyed on the localized path only, so a second call for the same
                // base name skips the English load as well.
                if(!loadedBundles.contains(s)){
                    // Asks for an "_en" file and falls back to the unsuffixed base file when
                    // messages_en.properties does not exist.
                    String ens = getMessageBundleFileName(baseBundleName, "en");
                    Properties enp = loadBundle(ens);
                    // English goes in before the localized set; both pass through addProperties,
                    // so for a shared key the localized value is the one left in the UIManager.
                    en_messages.addProperties(enp); 


                    Properties p = loadBundle(s);
                    // Uses the host logger when one is available and Debug output otherwise.
                    if(ApplicationHost.getInstance().getLogger() != null){
                           ApplicationHost.getInstance().getLogger().info("Adding messages in bundle: " + s);
                    } else {
                           Debug.debug("Adding messages in bundle: " + s);
                    }
                    // add messages
                    messages.addProperties(p);
                    //add to list of loaded bundles    
                    loadedBundles.add(s);

                    // add any additional fallbacks which have been defined to this bundle
                    addFallbackBundle(baseBundleName);
                }
	}

	/**
	 * Adds a bundle of another folder than the NLS folder, e.g. the product descriptions of the
	 * content folders.
	 */
	void addBundle(File folder, String baseBundleName){
		// For example languageCode "fra" and base "products" look for products_fra.properties in
		// folder, then products.properties if that is missing.
		File bundle = new File(folder, baseBundleName + (languageCode.equalsIgnoreCase("en") ? "" : "_" + languageCode) + ".properties");
		if(!bundle.exists()) bundle = new File(folder, baseBundleName + ".properties");
		if(!loadedBundles.contains(bundle.getPath())){
			// The English side always reads the unsuffixed file in folder, whatever language is
			// active.
			en_messages.addProperties(loadBundle(new File(folder, baseBundleName + ".properties").getPath()));
			messages.addProperties(loadBundle(bundle.getPath()));
			loadedBundles.add(bundle.getPath());
		}
	}

	/**
	 * Fallback values are kept out of the UIManager, so they do not replace the localized
	 * ones there.
	 */
	void addFallbackBundle(String baseBundleName){
		// Always the unsuffixed base file; for English this equals the path addBundle already
		// recorded, so the fallback table stays empty in that case.
		String s = getBaseBundleFileName(baseBundleName);
		if(!loadedBundles.contains(s)){
			Properties p = loadBundle(s);
			if(ApplicationHost.getInstance().getLogger() != null){
				ApplicationHost.getInstance().getLogger().info("Adding fallback messages in bundle: " + s);
			} else {
				Debug.debug("Adding fallback messages in bundle: " + s);
			}
			// add messages
			fallback.putAll(p);
			//add to list of loaded bundles    
			loadedBundles.add(s);
		}
	}
	
	public static Properties loadBundle(String bundleFileName, String langugeCode){
		// "en" maps to no suffix, e.g. ("messages", "fra") reads NLS/messages_fra.properties;
		// there is no existence check, so a missing file yields an empty set.
		return loadBundle(new File(ApplicationSupport.getNLSFolder(), 
				bundleFileName + ((langugeCode.equalsIgnoreCase("en")) ? "" : "_" + langugeCode) + ".properties").getPath());
	}
	
	public static Properties loadBundle(String bundleFileName){
		// Never returns null: an unreadable or missing file leaves props empty, and a read that
		// fails midway keeps whatever was parsed before the failure.
		UnicodeProperties props = new UnicodeProperties();
		FileInputStream inStream = null;
		InputStreamReader in = null;
		try {
			inStream = new FileInputStream(bundleFileName);
			in = new InputStreamReader(inStream, "UTF8");
			props.load(in);
		} catch (IOException e) {
		} finally {
			// The streams are closed only when the file was opened, since otherwise neither
			// exists.
			if(inStream != null){
				try {
					inStream.close();
					in.close();
				}catch(IOException e){}
			}
		}
		return props;		
	}
	
	private String getMessageBundleFileName(String baseBundleName){
		// English maps to an empty suffix so its bundles are the base files.
		String suffix = (languageCode.equalsIgnoreCase("en")) ? "" : languageCode;
		return getMessageBundleFileName(baseBundleName, suffix);
	}

	/**
	 * A non-empty suffix becomes "_suffix"; when that file is missing the base file is used, and
	 * its path is returned whether or not it exists.
	 */
	private String getMessageBundleFileName(String baseBundleName, String suffix){
		if (suffix.length() != 0)
			suffix =  "_" + suffix ;
		File bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + suffix + ".properties");
		if(!bundle.exists()) bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
		return bundle.getPath();
	}
	
	private String getBaseBundleFileName(String baseBundleName){
		File bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
		if (! bundle.exists()) bundle = new File(ApplicationSupport.getNLSFolder().getAbsolutePath(), baseBundleName + ".properties");
		return bundle.getPath();
	}

	public String getLanguageCode(){
		return languageCode;
	}
	
	Locale getLocale(){
		return locale;
	}
	
	/**
	 * Static, so it works through the shared langs and needs init to have set it.
	 */
	public static Locale getLocale(String languageCode) {
		return langs.getLocaleByLanguageCode(languageCode);
	}
	
	Properties getLanguages(){
		return langs.getLanguages();
	}
	
	List<String> getLanguageNames(){
		return langs.getLanguageNames();
	}
	
	String getLanguageCodeForLanguage(String language){
		return langs.getLanguageCodeForLanguage(language);
	}
	
	/**
     * Supported Languages
     * -------------------
     * Maintains the list of languages the program's text has been localized for,
     * as language code to language name pairs read from the supported languages file.
     * Languages dropped by the private label are removed from the list.
     */
	class SupportedLanguages {
		private String defaultLanguage = "en";
		private Properties languages = null;
    	
    	/**
    	 * Removes from the list each value in the drop map, so those values act as language-code
    	 * keys; langFile itself is modified, not a copy of it.
    	 */
    	public SupportedLanguages(Properties langFile){
    		this.languages = langFile;
    		Map filterlangugaes = PrivateLabelManager.getDropLangugeList();
			if (filterlangugaes != null){
				Collection c = filterlangugaes.values();
				 Iterator it = c.iterator();
			       while (it.hasNext()) {
			    	   languages.remove(it.next());
			       }
			}
    	}
    	
    	public String getSupportedLangugeCode(String lang){
    		// Returns "en" for an unlisted code; the key match is case-sensitive, and with no list
    		// the code passes through unchanged.
    		return (languages != null && ! languages.containsKey(lang)) ? "en" : lang;
    	}
    	
        /**
         * Chinese variants are tested first, then French, then any locale whose country is BR or
         * PT (whatever its language), and only then a plain listed language code; e.g.
         * Locale.GERMANY gives "de" if "de" is listed, otherwise "en".
         */
        public String getLanguageCode(Locale locale) {
        	String result = defaultLanguage;
        	if (locale.equals(Locale.SIMPLIFIED_CHINESE)||locale.equals(Locale.CHINESE)||locale.equals(Locale.PRC)) {
        		result = "chs";
        	} else if (locale.equals(Locale.TRADITIONAL_CHINESE)||locale.equals(Locale.TAIWAN)) {
        		result = "cht";
        	} else if (locale.equals(Locale.CANADA_FRENCH)) {
        		result = "frc";
        	} else if (locale.equals(Locale.FRANCE)) {
        		result = "fra";
        	} else if (locale.getCountry().equalsIgnoreCase("BR") || locale.getCountry().equalsIgnoreCase("PT")) {
				result = "ptb";
			} else if (languages.containsKey(locale.getLanguage())) {
				result = locale.getLanguage();
        	}
        	return result;
        }
        
        public Locale getLocaleByLanguageCode (String languageCode) {
            // Starts from the default locale so that a code matching its language keeps the
            // default country.
            Locale result = Locale.getDefault();
            if (languageCode.equalsIgnoreCase("chs")){
              result = Locale.SIMPLIFIED_CHINESE;
            } else if (languageCode.equalsIgnoreCase("cht")) {
              result = Locale.TRADITIONAL_CHINESE;
            } else if (languageCode.equals("frc")){
              result = Locale.CANADA_FRENCH;
            } else if (languageCode.equals("fra")){
              result = Locale.FRENCH;
            } else if (languageCode.equals("en") && result.equals(Locale.UK)){
              result = Locale.UK;
            } else if (languageCode.equals("ptb")){
              result = new Locale("pt");
            } else if (
                       ! result.getLanguage().equalsIgnoreCase(languageCode) &&
                       (! languageCode.equalsIgnoreCase("en") || languageCode.equalsIgnoreCase(result.getLanguage())) &&
                       languages.containsKey(languageCode)) {
            	result = new Locale(languageCode);
            }
        	return result;
        }

		Properties getLanguages() {
			return languages;
		}
		
		/**
		 * Names come in the properties table's hash order, not sorted.
		 */
		List<String> getLanguageNames() {
			List<String> result = new ArrayList<String>();
			if (languages != null) {
				for(Enumeration values = languages.elements(); values.hasMoreElements();) {
					result.add((String)values.nextElement());
		        }
			}
			return result;
		}

		/**
		 * Returns the code of the first entry whose name matches ignoring case, in hash order, or
		 * null when none matches.
		 */
		String getLanguageCodeForLanguage(String language) {
			String result = null;
			for (Map.Entry<Object,Object> entry : languages.entrySet()) {
				if (((String)entry.getValue()).equalsIgnoreCase(language)) {
					result = (String)entry.getKey();
					break;
				}
			}
			return result;
		}
        
    }
    
// ==================================================================================================================
// Create files to manually translate strings
// ==================================================================================================================
    public static void createFilesToLocalize(){
            Properties languages = loadBundle(ApplicationSupport.getSupportedLanguagesFile().toString());
            // English is the source of the deltas, so it gets no file of its own.
            languages.remove("en");
            String[] FileNamesBase = new String[]{"messages", "messages_book", "messages_cal", "messages_mpc", "messages_instore"};
            File outFolder = new File(ApplicationSupport.getNLSFolder(), "delta");
            outFolder.mkdirs();
      
            Writer out;
            try{
            Enumeration e = languages.keys();
            while (e.hasMoreElements()) {
                    String lang = (String)e.nextElement();
                    File deltaFile = new File(outFolder, "delta_" + lang + ".properties");
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(deltaFile), "UTF8"));
      
                    Debug.debug("Creating file: "+deltaFile.getName());

                    writeComment(out, "**********************************************************************************");
                    writeComment(out, "Notes for the translators:");
                    writeComment(out, " ");
                    writeComment(out, " - Only the text to the right of the = sign should be translated.");
                    writeComment(out, " ");
                    writeComment(out, " - Please be careful not to modify the entries to the left of the = sign.");
                    writeComment(out, " ");
                    writeComment(out, " Please preserve capitalization where applicable for the target language.");
                    writeComment(out, " ");
                    writeComment(out, " - Some sentences have numbers in curly braces inside, sometimes surrounded by quotation marks, e.g., \"The file \"{0}\" already exists\".");
                    writeComment(out, "  These entries will be replaced with some data during the program operation, e.g., the sentence above will become \"The file \"myBooks.txt\" already exists\".");
                    writeComment(out, "  These entries SHOULD NOT be changed, but their place in the sentence might be changed so that the sentence makes sense in the target language.");
                    writeComment(out, "  Usage of quotation marks around them should be governed by the rules of the target language.");
                    writeComment(out, "  Usage of quotation marks in translated sentences that have parameters in curly braces must ALWAYS be escaped, as seen in the example above");
                    writeComment(out, " ");
                    writeComment(out, " - Some sentences might have formatting code in angle brackets, e.g., <b><font color=#0099FF>");
                    writeComment(out, "   Please be careful to preserve these codes in the translated text.");
                    writeComment(out, " ");
                    writeComment(out, "Thank you!");
                    writeComment(out, "**********************************************************************************");
                    Debug.debug("--------");
                    Debug.debug(lang);
                    int total = 0;
                    int expectedTotal = 0;
      
                    // Merges all five translated files so that a key translated in any of them is
                    // not reported missing from another.
                    Properties masterOther = new Properties();
                    for (int i=0; i<FileNamesBase.length; i++){
                            Properties p = loadBundle(new File(ApplicationSupport.getNLSFolder(), FileNamesBase[i] + "_" + lang + ".properties").toString());
                            masterOther.putAll(p);
                    }
      
                    for (int i=0; i<FileNamesBase.length; i++){
                            Properties english = loadBundle(new File(ApplicationSupport.getNLSFolder(), FileNamesBase[i] + ".properties").toString());
                            Properties other = loadBundle(new File(ApplicationSupport.getNLSFolder(), FileNamesBase[i] + "_" + lang + ".properties").toString());
                            Properties delta = getDelta(english, other, masterOther);
                            // The expected figure is the size difference per file; the actual
                            // count can differ when keys sit in another file, are ProductName
                            // entries, or exist only in the translation.
                            Debug.debug( FileNamesBase[i]  + "_" + lang + ".properties" + ": " + delta.size() + "  (en: " + english.size()  + "  " + lang + ": " + other.size() + "   diff: " + (english.size() - other.size()) + "  actual: " + (delta.size()));
                            total+=delta.size();
                            expectedTotal += (english.size() - other.size());
      
                            writeProperties(out, delta, FileNamesBase[i] + "_" + lang + ".properties");
                    }
                    Debug.debug("Totsl: " + total +  "     expected diff: " + expectedTotal);
                    total = 0;
                    expectedTotal = 0;
                    out.flush();
                    out.close();
               }
            }catch(Exception e){
                Debug.debug(e);
            }

       }

        /**
         * Keeps each oldP key found in neither newP nor masterOther, with its oldP value, except
         * keys starting "ProductName."; e.g. English {A, B, ProductName.X} against {A} gives {B}.
         */
        public static Properties getDelta(Properties oldP, Properties newP, Properties masterOther){
            Properties result = new Properties();
            Enumeration e = oldP.keys();

            String key;

            while (e.hasMoreElements()) {
                    key = (String) e.nextElement();

                    if (newP.containsKey(key) || masterOther.containsKey(key))
                            continue;

                    boolean dontTranlate = key.startsWith("ProductName.");
                    if (! dontTranlate)
                            result.put(key, oldP.get(key));
            }

            return result;
        }

        public static void writeProperties(Writer out, Properties prop, String header) throws Exception{
            // The header is boxed by blank lines and "# " lines so each file's section stands out
            // in the combined delta file.
            writeComment(out, null);
            writeComment(out, null);
            writeComment(out, null);
            writeComment(out, " ");
            writeComment(out, " ");
            writeComment(out, " ");
            writeComment(out, header);
            writeComment(out, " ");
            writeComment(out, " ");
            writeComment(out, " ");
            writeComment(out, null);
            writeComment(out, null);
            writeComment(out, null);

            String pad = "                                                ";

            Enumeration e = prop.keys();
            while (e.hasMoreElements()) {
                  String key = (String) e.nextElement();
                  Object value = prop.get(key);
                  out.write(key);
                  // Pads keys with spaces to the width of pad so the " = " separators line up; a
                  // key longer than pad gets no padding.
                  out.write(pad.substring(0, Math.max(pad.length() - key.length(), 0)));
                  out.write(" = ");

                  String ss = (String)value;

                  // Newlines become a literal backslash-n so each entry stays on one line of the
                  // output.
                  ss = ss.replaceAll("\n", "\\\\n");

                  out.write(ss);
                  out.write("\n");
            }
        }

        private static void writeComment(Writer out, String comment) throws Exception{
            // A null comment writes an empty line; anything else gets a "# " prefix.
            String msg =  (comment == null) ? "" : "# " + comment;
            out.write(msg + "\n");
        }
	
    /**
     * Localized Messages
     * ------------------
     * Holds localized message strings; every entry added through addProperties is
     * also published to the UIManager defaults.
     */
	
    static class SharedProperties extends Properties{
        SharedProperties(){
            super();
        }
        /**
         * Each entry is stored here and also published to the UIManager, later additions
         * overwriting earlier ones for the same key; a null set is ignored.
         */
        void addProperties(Properties p){
            if(p != null){
                for(Map.Entry<Object, Object> entry : p.entrySet()){
                    String key = (String)entry.getKey();
                    put(key, entry.getValue());
                    UIManager.put(key, entry.getValue());
                }
            }
        }
    }

}
