/*
 * Sends System.out and System.err to numbered, dated text files in a logs folder while still
 * echoing them to the original console, starts a new file every 24 hours, and can upload older
 * logs by FTP. InitLogs removes stale empty files and then calls redirectLogs, which takes the
 * next number from persisted settings via getLogNumber; a daemon timer repeats redirectLogs once a
 * day. The static fields log_file, console and log_stream carry the current redirection from one
 * roll to the next, and findLogs uses log_file to keep the active file out of uploads. Uploads run
 * only while fUploadLogs is true, and files are deleted only after uploadLogs returns without an
 * exception.
 */
package com.bridevik.utils;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyDateFormat;
import com.dordefen.shared.util.MyZip;
import com.dordefen.shared.util.TeeOutputStream;
import com.dordefen.shared.util.TimeStampPrintStream;
import com.bridevik.porting.Porting;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public abstract class DebugLogManager {
	/**
	 * The flag starts false, and every upload method checks it again. Until setUploadState(true)
	 * is called, even a direct call to uploadOldLogs(String) does nothing.
	 */
	public static boolean fUploadLogs = false;

	public static final void setUploadState(boolean uploadState) {
        fUploadLogs = uploadState;
    }
	
	public static final void InitLogs() {String kLogPrefix = "log";InitLogs(kLogPrefix);}
	public static final void InitLogs(String prefix) {
		// The anonymous TimerTask captures this final local so that every daily roll reuses the
		// same prefix.
		final String kPrefix = prefix;
		cleanLogFolder();
		redirectLogs(kPrefix);
        // start a new log file once a day
        Timer timer = new Timer(true);
        // The first roll happens 24 hours after start, not at midnight, so a file dated by the
        // roll-over day can hold most of the previous day's output. Starting at 15:00, the next
        // file begins at 15:00 the following day. The timer's thread is a daemon, so it does not
        // keep the JVM running once a tool's work is done.
        timer.schedule(new TimerTask() {public void run() {DebugLogManager.redirectLogs(kPrefix);}},1000*60*60*24,1000*60*60*24);
	}
	
	/**
	 * The counter is read from settings, stored back and saved on every call, so each call uses up
	 * a number and the count keeps rising across runs. The first call returns 0 when no value is
	 * stored; a stored 41 yields 42. A stored value that is not a Long makes the cast throw.
	 */
	public static final long getLogNumber() {
        MySettings settings = BridevikUtils.GetSettings();
        Long result = (Long)settings.get(kLogNumber);
        if (result == null) result = new Long(0);
        else result = new Long(result.longValue() + 1);
        settings.put(kLogNumber,result);
        BridevikUtils.SaveSettings();
        return result;
    }
	
	private static final String kLogNumber = "LogNumber";
	
	/**
	 * Only files that are both empty and at least 7 days old are removed. A missing log folder
	 * makes listFiles return null, and nothing happens.
	 */
	private static void cleanLogFolder() {
		try {
	        File debug_dir = getLogFolder();
	        File[] files = debug_dir.listFiles();

	        // we want to delete logs if they are at least one week old
	        // and are zero length
	        Calendar calendar = GregorianCalendar.getInstance();
	        calendar.add(Calendar.DAY_OF_YEAR,-7);
	        long threshold = calendar.getTimeInMillis(); 
	        if (files == null) return;
	        for (int i = 0; i < files.length; i++) {
	            File file = files[i];
	            if (!file.isFile()) continue;
	            if (file.length() > 0) continue;
	            if (file.lastModified() > threshold) continue;
	            file.delete();
	        }
		} catch (Exception e) {Debug.debug(e);}
	}
		
	/** The log folder, logs/ in the user's program folder. */
	public static File getLogFolder() {
		return new File(BridevikUtils.getUserAppFolder(), "logs");
	}

	/**
	 * log_file is the file currently written to, and findLogs excludes it from uploads. console is
	 * the System.out seen on the first redirect, captured once. log_stream is the raw file stream
	 * of the current log, which the next roll closes.
	 */
	private static File log_file = null;
	private static PrintStream console = null;
	private static OutputStream log_stream = null;
	/**
	 * Builds the name as prefix, date and a zero-padded number; a null or blank prefix becomes
	 * "log". For example, log number 42 gives "log_<yyyy-MM-dd>_00042.txt". The loop pads to five
	 * digits, so a number with six or more digits gets no leading zeros.
	 */
	private static void redirectLogs(String prefix) {
	    BufferedOutputStream bos = null;
	    PrintStream ps = null;
		try {
	        // redirect logs to file
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            if (prefix == null) prefix = "";
            if (prefix.trim().length () < 1) prefix = "log";
	        prefix = prefix + "_" + formatter.format(new Date());
	        File debug_dir = getLogFolder();
	        debug_dir.mkdirs();
	        int log_number = (int)getLogNumber();
	        String log_number_s = log_number + "";
	        String log_name = prefix + "_";
	        for (int i = 0; i < 5 - (log_number_s.length());i++)
	            log_name = log_name + '0';
	        log_name = log_name + log_number_s;
	        log_file = new File(debug_dir,log_name + ".txt");

            // FileOutputStream creates the file, or truncates one that already has this name.
            OutputStream os = new FileOutputStream(log_file);
            // The previous file stream is kept here so that it can be closed only after System.out
            // and System.err point at the new stream.
            OutputStream old_stream = log_stream;
            log_stream = os;
            PrintStream old_ps = System.out;
            // Tee with the console the program started with, not with the stream of the previous
            // log file, so each day's file gets only its own lines, stamped once.
            if (console == null) console = System.out;
            os = new TeeOutputStream(console,os);
            ps = new TimeStampPrintStream(os);
            System.setOut(ps);
            System.setErr(ps);
            // The old PrintStream is flushed first so its buffered lines reach the old file before
            // that file's stream closes. Only the file stream is closed, so the console stays
            // open. On the first call there is no old stream, so nothing is closed.
            if (old_stream != null) {old_ps.flush(); old_stream.close();}
            Debug.debug("logs directed to",log_file);
		} catch (Exception e) {
		    // If anything above fails, System.out still points at the previous stream, and this
		    // message goes there.
		    System.out.println("DebugLogManager.redirectLogs Exception: " + e.getLocalizedMessage());
		    Debug.debug(DebugLogManager.class,e);
		}
	}
	
	/**
	 * Everything here is written through System.out, so after InitLogs it lands in the current log
	 * file as well as on the console. The apparent IP lookup goes through HTTPUtils and can take
	 * time on a slow network.
	 */
	public static void writeSystemInfoToLogs() {

		Debug.debug("bridevik.application",System.getProperty("bridevik.application"));
		Debug.debug("bridevik.settings",System.getProperty("bridevik.settings"));
	    System.out.println(new BridevikUtils().getNetMetadata());
		System.out.println("apparent ip address: " + new HTTPUtils().getApparentIPAddress());
		
		// When this property is set, the modification time of the module file is logged. The
		// classpath entries below are logged the same way, which records which build of each file
		// is running.
		String moduleName = System.getProperty("exe4j.moduleName");
		if (moduleName != null) {
			File file = new File(moduleName);
			if (file.exists())
				System.out.println(file.getName() + ": " + new MyDateFormat().getDateTime(new Date(file.lastModified())));
		}
		String classPath = System.getProperty("java.class.path");
		if (classPath != null) {
			// This splits on the platform's path separator.
			String[] classPathEntries = StringUtils.split(classPath,File.pathSeparator);
			for (int i = 0; i < classPathEntries.length; i++) {
				String entry = classPathEntries[i];
				if (entry.length() > 0) {
					File file = new File(entry);
					if (file.exists())
						System.out.println(file.getName() + ": " + new MyDateFormat().getDateTime(new Date(file.lastModified())));
				}
			}
		}
	    // The kk pattern prints hours from 1 to 24, so five minutes past midnight appears as
	    // 24-05.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss-SSS");
	    System.out.println("date/time: " + formatter.format(new Date()).toLowerCase());
	    System.out.println(Porting.getPorting().getPlatformDescription());
	    System.out.println("");

		Properties ps = System.getProperties();
		Enumeration e = ps.propertyNames();
		// propertyNames is copied into a Vector so that it can be sorted. Natural String order
		// puts uppercase names before lowercase ones.
		Vector v = new Vector(Collections.list(e));
		Collections.sort(v);
		for (int i = 0; i < v.size(); i++) {
			String name = (String)v.get(i);
			String value = ps.getProperty(name);
			System.out.println(name + ": " + value);
		}
		
		Porting.getPorting().writeSystemSpecificInfoToLogs();
    }
	
	/**
	 * Returns the non-empty regular files whose name contains the prefix anywhere, or all of them
	 * when the prefix is null. As a side effect, it deletes empty files older than 30 days. A
	 * directory that is missing, or is not a directory, yields an empty list.
	 */
	private static List findLogs(File dir,String prefix) {
		List result = new Vector();
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DAY_OF_YEAR,-30);
		long delete_threshold = cal.getTimeInMillis();
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
		        String name = file.getName();
		        if (!file.isFile()) continue;
				if (file.length() < 1) {
					if (file.lastModified() < delete_threshold) file.delete();
				} else if (prefix == null || name.indexOf(prefix) >= 0)
					result.add(file);
			}
		}
		return result;
	}
	/**
	 * Gathers every non-empty file in the log folder, of any name, plus crash files whose name
	 * contains hs_err in the working directory.
	 */
	private static List findLogs() {
		List result = new Vector();
		result.addAll(findLogs(getLogFolder(),null));
		result.addAll(findLogs(new File("."),"hs_err"));
		// File.equals compares paths. This removal works because findLogs builds entries from
		// getLogFolder(), the same parent used when log_file was created.
		if (log_file != null) result.remove(log_file);
		return result;
	}

    /**
     * Uploads the old logs on a low priority background thread.
     */
    public static final void uploadOldLogs() {
    	if(fUploadLogs){
    		// The user id is read on the calling thread, before the background thread starts.
    		final String user_id = BridevikUtils.getUniqueUserID();
    		Thread fThread=Debug.newThread(new Runnable() {public void run() {
    			uploadOldLogs(user_id);}});
    		fThread.setPriority(Thread.MIN_PRIORITY);
    		fThread.start();
    	}
    }

    public static final void uploadOldLogs(String user_id) {
    	if(fUploadLogs){
    		try {
    			// Without a connection this returns at once, and the logs stay on disk for a later
    			// attempt.
    			if (!new HTTPUtils().CheckConnection()) return;
    			StaticPrefs.FTPHost host = StaticPrefs.getDefaultFTPHost();
    			List srcs = findLogs();
    			String dst_dir = user_id; 
    			String root_dir = "userlogs";
    			uploadLogs(srcs,dst_dir,host.host,host.port,host.username,host.password,root_dir);
    			// This loop is reached only if uploadLogs did not throw. A failure part way
    			// through therefore keeps every file, including ones already sent, and they are
    			// uploaded again next time.
    			for (int i = 0; i < srcs.size(); i++) {
    				File file = (File)srcs.get(i);
    				file.delete();
    			}
    		} catch (Exception e) {
    			System.out.println("DebugLogManager.uploadLogs Exception: " + e.getLocalizedMessage());
    			Debug.debug(DebugLogManager.class,e);
    		}
    	}
    }

    /**
     * The sequence is: connect, log in, set the transfer type, then create and enter root_dir and
     * dst_dir. A failure to create a directory is only printed, but a failing changeDirectory
     * throws. connect runs before the try, so if it fails, disconnect is not called.
     */
    private static void uploadLogs(List /*File*/ srcs,String dst_dir,String host,int port,String user,String password,String root_dir) throws Exception {
    	if(fUploadLogs){
    		FTPAdapter fFTPAdapter = null;
    		fFTPAdapter = FTPAdapter.factoryMethod();
    		fFTPAdapter.connect(host,port);
    		try {
    		fFTPAdapter.login(user,password);	
    		fFTPAdapter.setTransferType(0);
    		if (root_dir != null) {
    			try {fFTPAdapter.makeDirectorySilent(root_dir);}
    			catch (Exception e) {System.out.println("Exception: " + e.getLocalizedMessage()); Debug.debug(DebugLogManager.class,e);}
    			fFTPAdapter.changeDirectory(root_dir);
    		}
    		if (dst_dir != null) {
    			try {fFTPAdapter.makeDirectorySilent(dst_dir);}
    			catch (Exception e) {System.out.println("Exception: " + e.getLocalizedMessage()); Debug.debug(DebugLogManager.class,e);}
    			fFTPAdapter.changeDirectory(dst_dir);
    		}
    		for (int i = 0; i < srcs.size(); i++) {
    			File file = (File)srcs.get(i);
    			// A file that disappeared after listing is skipped.
    			if (!file.exists()) continue;
    			MyZip zipper = new MyZip();
    			// Each log is zipped whole into memory and uploaded under its own name plus .zip.
    			// The first failed upload throws and stops the remaining files from being sent.
    			byte[] bytes = zipper.createZipBytes(file);
    			if (!fFTPAdapter.uploadSimple(bytes,file.getName() + ".zip"))
    				throw new Exception("upload of " + file.getName() + " did not complete");
    		}
    		} finally {fFTPAdapter.disconnect();}
    	}
    }

}
