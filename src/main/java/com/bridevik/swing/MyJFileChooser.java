/*
 * Wraps JFileChooser for open, save and folder dialogs and remembers the folder last used.
 * getInitialFolder picks a starting folder from the given path, then the in-memory last_folder,
 * then the "last_folder" settings entry, then the user home, then "."; setResult writes a chosen
 * file's folder back to both the field and the settings. MyFileChooser applies the Porting
 * platform setup and enforces an overwrite or must-exist rule in approveSelection before the
 * dialog may close. Public methods create a chooser, set its mode, starting path and filters
 * through setDefaultPath and configure, show it, and return the selected File or null on cancel.
 */
package com.bridevik.swing;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public abstract class MyJFileChooser 
{
	private final static boolean kUSE_FILE_DIALOG = true;

	/**
	 * Values for MyFileChooser.fMode; exactly one rule applies to a chooser at a time.
	 */
	private final static int	kModeNone=0;
	private final static int	kModeVerifyOverwrite=1;
	private final static int	kModeNoOverwrite=2;
	private final static int	kModeMustExist=3;
	
	/**
	 * Passing null skips the argument check, so the result comes from the remembered folder,
	 * settings, home or ".".
	 */
	public static File getDefautDirectory() {return getInitialFolder(null);} 
	/**
	 * Changes nothing unless the file exists; for an existing file its parent folder becomes the
	 * default.
	 */
	public static void setDefautDirectory(File file) {setResult(file);}
	
	/**
	 * Example: choosing an existing /docs/a.txt stores /docs in last_folder and in the settings
	 * and saves them; a save to a new name that does not exist yet leaves both unchanged.
	 */
	private static void setResult(File file)
	{
		if(	file!=null&& 
			file.exists())
		{
			// A bare relative name like "a.txt" has a null parent; making it absolute first gives
			// getParentFile a real folder.
			if(!file.isAbsolute())
				file = file.getAbsoluteFile();
			
			if(file.isDirectory())
				last_folder = file;
			else
				last_folder = file.getParentFile();
			
			MySettings settings= BridevikUtils.GetSettings();
			settings.put("last_folder",last_folder);
			BridevikUtils.SaveSettings();
		}
	}
	
	private static File getInitialFolder(File initial_folder)
	{
		if(null!=initial_folder && initial_folder.exists())
		{
			// Uses the absolute file so a relative file name still yields a parent folder rather
			// than null.
			if(initial_folder.isFile())
				return initial_folder.getAbsoluteFile().getParentFile();
			if(initial_folder.isDirectory())
				return initial_folder;
		}
		
		if(null!=last_folder && last_folder.exists() && last_folder.isDirectory())
			return last_folder;
		
		MySettings settings = BridevikUtils.GetSettings();
		File file = settings.getFile("last_folder");
		if(null!=file && file.exists()&&file.isDirectory())
			return file;
			
		String user_home = System.getProperty("user.home");		
		if(user_home!=null)
		{
			File home = new File(user_home);
			if(home.exists()&&home.isDirectory())
				return home;		
		}
			
		// Final fallback: the current working directory, returned without checking that it exists.
		return new File(".");
	}
	
	/**
	 * Static and shared by every dialog in the process; the settings copy is what carries the
	 * folder across restarts.
	 */
	private static File last_folder = null;
	
	private static class MyFileChooser extends JFileChooser
	{	
		private MyFileChooser(File initial_value)
		{
			super(initial_value);
			init();
		}
		
		/**
		 * A null FileSystemView or FileView from Porting keeps the Swing default.
		 */
		private void init()
		{
			Porting.getPorting().InitializeJFileChooser(this);
			FileSystemView fsv = Porting.getPorting().getFileSystemView();
			if(fsv!=null)
				this.setFileSystemView(fsv);
			
			FileView fv = Porting.getPorting().getFileView();
			if(fv!=null)
				this.setFileView(fv);
		}
		
		// Rule checked in approveSelection before the selection is accepted
		private int   fMode = kModeNone;
		
		public void setPermitAll()       
		{
			fMode = kModeNone;
		}

		
		public void setVerifyOverwrite() 
		{
			fMode = kModeVerifyOverwrite;
		} 
		
		public void setNoOverwrite()     
		{
			fMode = kModeNoOverwrite;
		}
		
		public void setMustExist()       
		{
			fMode = kModeMustExist;
		}
		
			
		/**
		 * Returning before super.approveSelection keeps the dialog open so the user can choose
		 * again. Example: in must-exist mode a typed name not on disk shows an error and the
		 * dialog stays; in verify mode anything but Yes, including closing the prompt, also keeps
		 * it open.
		 */
		public void approveSelection()
    	{
	    	File f = getSelectedFile();

	    	if ((fMode == kModeNoOverwrite) && f.exists()) 
	    	{
	      		JOptionPane.showMessageDialog(
		        	this,
		        	"This filename already exists.",
			  		"Cannot Overwrite",
			  		JOptionPane.ERROR_MESSAGE);
	      		return;
	    	} 
	    	else if ((fMode == kModeMustExist) && !f.exists()) 
	    	{
	      		JOptionPane.showMessageDialog(
		        	this,
		        	"File does not exist",
			  		"File does not exist.",
			  		JOptionPane.ERROR_MESSAGE);
	      		return;
	    	} 
	    	else if ((fMode == kModeVerifyOverwrite) && f.exists()) 
	    	{
	      		int result = JOptionPane.showConfirmDialog(
		        	this,
		        	"The file "+f.getName()+" already exists, would you like to overwrite it?",
			  		"Overwrite?",
			  		JOptionPane.YES_NO_OPTION,
			  		JOptionPane.QUESTION_MESSAGE);
	      		if(result != JOptionPane.YES_OPTION)
	      			return;
	    	}
	    	setSelectedFile(f);
	    	super.approveSelection();
      	}
	}
        
    /**
     * Returns Porting's formatted path of an existing file, or null on cancel; unlike openFile it
     * does not record the folder.
     */
    public static String selectApplication(JFrame fcp)
	{
		MyFileChooser fc;
		String out = null;
	
		fc = new MyFileChooser(getInitialFolder(null));
		fc.setMustExist();
		String[] type = Porting.getPorting().getApplicationFileTypes();			
		fc.setFileFilter(new MyFileFilter(type,"Application"));	
		fc.setDialogTitle("Select Default Image Editor");
		fc.setApproveButtonText("Select Application");

		int returnVal = fc.showOpenDialog(fcp);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = fc.getSelectedFile();
			out = Porting.getPorting().formatApplicationPath(file);
		}
		else 
			return null;
		
		return out;
		
	}
	
            
	public static File saveFile(Component lastFrame)
	{
		return saveFile(lastFrame,"Save File",null,null,null);
	}
	
	/**
	 * The one filter is both the only extra entry and the selected default.
	 */
	public static File saveFile(Component lastFrame,String title,MyFileFilter filter)
	{
		return saveFile(lastFrame,title,null,new FileFilter[]{filter},filter);
	}
	        
	public static File saveFile(Component lastFrame,String title,String approve_button_text,FileFilter[] filters,MyFileFilter default_filter)
	{
		return saveFile(lastFrame,null,title, approve_button_text,filters, default_filter);
	}
	
	public static File saveFile(Component lastFrame,File path,String title,String approve_button_text,FileFilter[] filters,MyFileFilter default_filter)
	{
		return saveFile(lastFrame,path,title,approve_button_text,filters, default_filter,false);
	}
	
	public static File saveFile(Component lastFrame, File path, String title, String approve_button_text,FileFilter[] filters, MyFileFilter default_filter, boolean allow_overwrite)
	{
		int returnVal;
		MyFileChooser fc2;
	
		// Without allow_overwrite the dialog itself refuses existing names through
		// approveSelection.
		fc2 = new MyFileChooser(getInitialFolder(path));
		if(!allow_overwrite)
			fc2.setNoOverwrite();
		
		fc2.setCurrentDirectory(getInitialFolder(path));
		setDefaultPath(fc2,path);

		configure(fc2,lastFrame,title,filters,default_filter,null);			
		// configure can set a file filter, and JFileChooser may clear a selected file that filter
		// rejects, so the suggested name is applied again afterwards.
		setDefaultPath(fc2,path);
		
		returnVal = fc2.showSaveDialog(lastFrame);
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File results = fc2.getSelectedFile();
			// Example: "report" with a default extension of "png" becomes "report.png";
			// "report.txt" already has one and is kept.
			if(getExtension(results)==null && default_filter!=null)
				results  = setExtension(results,default_filter.getDefaultExtension());
			
			// Checked again because adding the extension can produce an existing name the dialog
			// never saw; the method then reopens in that folder, repeating until a free name is
			// chosen or the user cancels.
			if(!allow_overwrite && results.exists())
			{
				JOptionPane.showMessageDialog(
					lastFrame,
					"This filename already exists.",
					"Cannot Overwrite",
					JOptionPane.ERROR_MESSAGE);
				return saveFile(lastFrame,results.getParentFile(),title,approve_button_text,filters,default_filter,allow_overwrite);
			}
			
			setResult(results);
			return results;				
		}
		else
			return null;			
	}	
		
	public static File openFile(Component lastFrame,File new_file,String title,FileFilter filter)
	{
		return openFile(lastFrame,new_file,title,new FileFilter[]{filter},filter);
	}
	
	public static File openFile(Component lastFrame,String title,FileFilter filter)
	{
		return openFile(lastFrame,null,title,new FileFilter[]{filter},filter);
	}
	
	
	/**
	 * No filters are passed, so the chooser keeps its standard accept-all filter.
	 */
	public static File openFile(Component lastFrame)
	{
		return openFile(lastFrame,null,"Select A File",null,null);
	}
	
	public static File openFile(Component lastFrame,String title,FileFilter watcher[],FileFilter default_filter)
	{
		return openFile(lastFrame,null,title,watcher,default_filter);
	}		
	
	public static File openFile(Component lastFrame,File new_file,String title,FileFilter filter[],FileFilter default_filter)
	{
		return openFile(lastFrame,new_file,title,filter,default_filter,null);
	}
	
	/**
	 * Must-exist mode; a non-null ip is registered as a property listener and shown as the
	 * accessory.
	 */
	public static File openFile(Component lastFrame,File new_file,String title,FileFilter filter[],FileFilter default_filter,ImagePreview ip)
	{
		MyFileChooser fc;
		int returnVal;
		
		fc = new MyFileChooser(getInitialFolder(new_file));
		fc.setMustExist();
		
		fc.setCurrentDirectory(getInitialFolder(new_file));
		setDefaultPath(fc,new_file);
					
		configure(fc,lastFrame,title,filter,default_filter,ip);			
			
		returnVal = fc.showOpenDialog(lastFrame);
	
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File results = fc.getSelectedFile();
			setResult(results);
			return results;
		}
		else
			return null;
	}
	
	/**
	 * A directory opens the chooser inside it; anything else, including a path that does not exist
	 * yet, opens its parent with that name preselected.
	 */
	private static void setDefaultPath(MyFileChooser chooser,File default_path)
	{
		if(default_path==null)
			return;
		else if(default_path.isDirectory())
		{
			chooser.setCurrentDirectory(default_path);
		}
		else
		{
			chooser.setCurrentDirectory(default_path.getParentFile());
			chooser.setSelectedFile(default_path);
		}
	}
	
	public static File selectFolder(Component lastFrame,String title,String approve_button_text)
	{
		return selectFolder(lastFrame,null,title,approve_button_text);
	}
	public static File selectFolder(Component lastFrame,String title,String approve_button_text,File initial_dir)
	{
		return selectFolder(lastFrame,initial_dir,title,approve_button_text);
	}
	public static File selectFolder(Component lastFrame,File default_path,String title,String approve_button_text)
	{
		return selectFolder(lastFrame,default_path,title,approve_button_text,null);
	}
	
	
	public static File selectFolder(Component lastFrame,File default_path,String title,String approve_button_text,ImagePreview ip)
	{
		return selectFolder(lastFrame,default_path,title,approve_button_text,ip,JFileChooser.DIRECTORIES_ONLY);
	}

	public static File selectFolder(Component lastFrame,File default_path,String title,String approve_button_text,ImagePreview ip,int showOption)
	{
		MyFileChooser fc = new MyFileChooser(getInitialFolder(default_path));
		fc.setCurrentDirectory(getInitialFolder(default_path));
		setDefaultPath(fc,default_path);
		FileSystemView fsv = fc.getFileSystemView();
		File init_dirs[] = fsv.getRoots();
		for (int i =0; i<init_dirs.length;i++)
		{
			File dir = init_dirs[i];
		}
			
		int returnVal;
		fc.setMustExist();
		// showOption is a JFileChooser selection mode such as DIRECTORIES_ONLY or
		// FILES_AND_DIRECTORIES.
		fc.setFileSelectionMode(showOption);
		fc.setApproveButtonText(approve_button_text);
		configure(fc,lastFrame,title,null,null,ip);			
			

		returnVal = fc.showOpenDialog(lastFrame);

		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
			File results = fc.getSelectedFile();
			// Only when a plain file is chosen is its folder remembered, and only in memory, not
			// in the settings.
			if(null!=results&&results.isFile())
				last_folder = results.getParentFile();
			return results;
		}
	return null;
	}
	/** As above; with rememberFolder a chosen folder also becomes the folder the next chooser opens in. */
	public static File selectFolder(Component lastFrame,File default_path,String title,String approve_button_text,ImagePreview ip,int showOption,boolean rememberFolder)
	{
		File result = selectFolder(lastFrame,default_path,title,approve_button_text,ip,showOption);
		// Only a directory result is remembered, and only in memory; the settings entry is not
		// written.
		if (rememberFolder && result != null && result.isDirectory())
			last_folder = result;
		return result;
	}
	private static JComponent getAccessoryPanel(JFileChooser fJFileChooser,JComponent accessory)
	{
		return null;
	}

	/**
	 * The default filter is added first so it heads the list; skipping it in the loop avoids a
	 * duplicate entry, and setFileFilter at the end makes it the selected one.
	 */
	private static void configure(MyFileChooser fc, Component lastFrame, String title, FileFilter filter[], FileFilter default_filter,ImagePreview ip)
	{	
		
		if(title!=null)
			fc.setDialogTitle(title);
		
		if(default_filter!=null)
			fc.addChoosableFileFilter(default_filter);
		
		if(filter!=null)
			for(int i=0;i<filter.length; i++)
			{
				FileFilter f = filter[i];
				if(f!=null && f!=default_filter)
					fc.addChoosableFileFilter(f);
				
			}
		
		if(default_filter!=null)
			fc.setFileFilter(default_filter);

		
		if(ip!=null)
			fc.addPropertyChangeListener(ip);
		
		// With no panel returned, the preview itself becomes the accessory when one is given.
		JComponent accessory = getAccessoryPanel(fc, ip);
		if(accessory!=null)
			fc.setAccessory(accessory);
		else if(ip!=null)
			fc.setAccessory(ip);
			
	}		
	
	/**
	 * Replaces only the text after the last dot: "a.tar.gz" with "zip" gives "a.tar.zip", "notes"
	 * gives "notes.zip"; the parent folder is kept.
	 */
	public static File setExtension(File file, String new_extension)
	{
		File old_parent = file.getParentFile();
		String name = file.getName();

		int x = 0;
		if((x = name.lastIndexOf('.'))<0)
			name +="."+new_extension;
		else
			name = name.substring(0,x+1)+new_extension;
		
		return new File(old_parent,name);
	}
	
	
	private final static String getExtension(File f) 
	{
		return getExtension(f.getName());
	}
	
	/**
	 * Lower-cases the text after the last dot, so "photo.JPG" gives "jpg", "notes" gives null, and
	 * "name." gives an empty string, which saveFile treats as having an extension.
	 */
	private final static String getExtension(String filename) 
	{
		int i = filename.lastIndexOf('.');

		if (i<0)
			return null;

		String ext = filename.substring(i+1);
		return ext.toLowerCase();
	}
}
