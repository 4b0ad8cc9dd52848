/*
 * Keeps the in-store settings for a kiosk install in two XML files. A local info.xml in the user
 * prefs folder holds the path of a shared hot folder under the key SystemInfo. Every hot-folder
 * method reads that path again from info.xml, and returns null or false when it is absent. Under
 * the hot folder, system/systemInfo.xml holds the system data. getSystemData loads it once and
 * caches it in systemSettings, and the password, bleed, frame and key getters read from that
 * cache.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.porting.Porting;

import java.io.File;

public class InStoreManager {
	static boolean inStoreStsrem = PrivateLabelManager.inStoreSystem();
	/**
	 * Cache of the system data. It is null until getSystemData loads it or setSystemDate sets it,
	 * and it stays null after a failed load, so the next getSystemData call tries again.
	 */
	static MySettings systemSettings=null;

	public static final String kLocalPrefsLocation = "bridevikKiosk";
	public static final String kLocalPrefsFileName = "info.xml";
	public static final String kServerLocationInfo = "SystemInfo";
	public static final String kServerPrefsFolderName = "system";
	public static final String kServerUploadsFolderName = "Uploaded_Orders";
	public static final String kServerToPrintFolderName = "Ready_To_Print";
	public static final String kServerPrefsFileName = "/system/systemInfo.xml";
	public static final String kPassowrd = "Passowrd";
	public static final String kBleedValue = "BleedValue";
	public static final String kNonPrintableFrameSize = "NonPrintableFrameSize";
	public static final String kRegKey = "RegistrationKey";
	
	private InStoreManager(){
	}
	
	/**
	 * set the client system info on the local store in info.xml
	 */
	public static boolean setInStoreClientInfo(MySettings info){
		boolean result =false;
		// Any failure in finding the folder or writing the file is caught and reported as false
		// rather than thrown.
		try{
			File dir=Porting.getPorting().getUserPrefsFolder(kLocalPrefsLocation, Porting.getPorting().getAppRootFolder());
			File infoFile = new File(dir, kLocalPrefsFileName);
			info.save(infoFile);
			result=true;
		}catch(Exception ex){
			result =false;
		}
		return result;
	}

	public static MySettings getInStoreClientInfo(){
		MySettings result = null;
		try{
			File dir=Porting.getPorting().getUserPrefsFolder(kLocalPrefsLocation, Porting.getPorting().getAppRootFolder());
			File infoFile = new File(dir, kLocalPrefsFileName);
			// The object is created before load, so a load that throws still returns it. Null
			// comes back only when finding the folder or creating the object fails.
			result = MySettings.factoryMethod();
			result.load(infoFile);
		}catch(Exception ex){
		}
		return result;
	}
	
	
	/**
	 * True only when info.xml could be read and has a SystemInfo entry. The path itself is not
	 * checked on disk.
	 */
	public static boolean haveSystemInfo(){
		boolean result =false;
		MySettings localInfo = getInStoreClientInfo();
		if(localInfo!=null){
			String path =(String)localInfo.get(kServerLocationInfo);
			if(path!=null)result =true;
		}
		return result;
	}
	/**
	 * File.mkdir makes one level only, so the hot folder itself must already exist. A failed mkdir
	 * is not reported here; the later save fails instead.
	 */
	private static void validateSystemFolder(){
		String path = getSystemHotFolderPath();
		String[] dirs ={kServerPrefsFolderName,kServerUploadsFolderName,kServerToPrintFolderName};
		for(int i=0;i<dirs.length;i++){
			File dir =new File(path,dirs[i]);
			if(!dir.exists()){
				dir.mkdir();
			}
		}
	}
	
	private static String getSystemHotFolderPath(){
		String result =null;
			if (result == null) {
				MySettings localInfo = getInStoreClientInfo();
				if (localInfo != null) {
					try{
						result = (String) localInfo.get(kServerLocationInfo);
					}catch(Exception ex){
						result=null;
					}
				}
			}
		return result;
	}

	public static MySettings loadSystemData(){
		MySettings result =null;	
		String sysFolderPath  = getSystemHotFolderPath();
			if(sysFolderPath!=null){
				try {
			      // Plain string join with no separator added: a hot folder of D:/hot gives
			      // D:/hot/system/systemInfo.xml.
			      String dirPath = new StringBuffer().append(sysFolderPath).append(kServerPrefsFileName).toString();
				  File f =  new File(dirPath);
				  MySettings systemInfo = MySettings.factoryMethod();
				  systemInfo.load(f);
				  result = systemInfo; 
				} catch (Exception e) {
					
				}
			}
		return result;
	}
	
	public static MySettings getSystemData(){
		MySettings result = systemSettings;
		if(result==null){
			result = loadSystemData();
			systemSettings = result;
		}
		return result;
	}
	
	public static boolean saveSystemDate(){
		boolean result = false;	
		String sysFolderPath  = getSystemHotFolderPath();
			if(sysFolderPath!=null){
				try {
					validateSystemFolder();
				      String dirPath = new StringBuffer().append(sysFolderPath).append(kServerPrefsFileName).toString();
					  File f =  new File(dirPath);
					  // Throws when no system data was ever set or loaded, and the catch then
					  // returns false.
					  systemSettings.save(f);
					  result = true; 
				} catch (Exception e) {
					result = false;
				}
		}
	return result;
	}

	public static boolean setSystemDate(MySettings systemData){
		// The cache is replaced before saving, so the getters see the new data even when the write
		// fails.
		systemSettings = systemData;
		return saveSystemDate();
	}
	
	
	/**
	 * Returns the path of the systemInfo.xml file itself, the same file loadSystemData reads, not
	 * a folder.
	 */
	public static File getSystemInfoFolder(){
		File result = null;
		String sysFolderPath  = getSystemHotFolderPath();
		if(sysFolderPath!=null){
		      result = new File(new StringBuffer().append(sysFolderPath).append(kServerPrefsFileName).toString());
				}
			return result;
		
	}
	public static File getJobDropFolder(){
		File result = null;
		String sysFolderPath  = getSystemHotFolderPath();
		if(sysFolderPath!=null){
		      result = new File(sysFolderPath, kServerUploadsFolderName);
				}
			return result;
		
	}

	public static File getRedayToPrintFolder(){
		File result = null;
		String sysFolderPath  = getSystemHotFolderPath();
		if(sysFolderPath!=null){
		      result = new File(sysFolderPath, kServerToPrintFolderName);
				}
			return result;
		
	}
	
	public static String getPrice(int productID, int pages, int qty){
		
		return "See Cashier";
	}
	
	public static String getPassowrd(){
		String result = "";
		MySettings systemInfo = getSystemData();
		// With no hot folder or no readable systemInfo.xml, each of these getters returns its
		// default: empty text or 0.
		if(systemInfo != null){
			result = systemInfo.get(kPassowrd,"");
		}
		return result;
	}

	public static int getBleedValue(){
		int result = 0;
		MySettings systemInfo = getSystemData();
		if(systemInfo != null){
			result = systemInfo.get(kBleedValue,0);
		}
		return result;
	}

	
	public static int getNonPrintabaleFrameValue(){
		int result = 0;
		MySettings systemInfo = getSystemData();
		if(systemInfo != null){
			result = systemInfo.get(kNonPrintableFrameSize,0);
		}
		return result;
	}

	public static String getRegistrationKey(){
		String result = "";
		MySettings systemInfo = getSystemData();
		if(systemInfo != null){
			result = systemInfo.get(kRegKey,"");
		}
		return result;
	}

}
