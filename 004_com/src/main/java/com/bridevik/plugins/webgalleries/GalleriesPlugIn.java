/*
 * Connects web galleries to the shared product plug-in framework, with the TOC file, a default
 * cover image and the thumbnail folder passed to the base constructor. newProjectItem may show a
 * first-use prompt, then runs NewGaleryWizard, saves a new Gallery, adds it to the TOC and opens a
 * GalleryPanel window for it. The static path helpers build every gallery location from the user
 * app folder "web", so the TOC, thumbnails and gallery XML files share one base. fixWebToc and
 * rebuildToc regenerate webtoc.xml from the files found on disk.
 */
package com.bridevik.plugins.webgalleries;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.browser.PlainWebPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.Toc;
import com.bridevik.plugins.uTocItem;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;
import com.bridevik.plugins.webgalleries.guplod.WebUploadInfo;
import com.bridevik.plugins.webgalleries.ui.GalleryPanel;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.TextHelper;
import com.bridevik.utils.imaging.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class GalleriesPlugIn extends BaseProductPlugIn {
	
	/**
	 * Identifies this plug-in's TOC type; it is passed to the base constructor and to each Toc
	 * built in fixWebToc and rebuildToc.
	 */
	public static final int webType = 1;
	
	public GalleriesPlugIn() {
		// The TOC lives at <base>/webtoc.xml, and thumbnails live in <base>/galleries, the same
		// folder getGaleryTNFile resolves into.
		super(webType, new File(getGaleriesBase(), "webtoc.xml"),new RotatedFile(BridevikUtils.getResourceDir(), "defaultGallery.png"),getGalleryTNBase());
	}
	
	public void init() {
		// The translators for the five gallery data types are registered before super.init() runs,
		// so they are already in place during the base initialisation.
		MySettings.addTranslator(Gallery.TRANSLATOR);
		MySettings.addTranslator(GalleryCategory.TRANSLATOR);
		MySettings.addTranslator(GalleryFile.TRANSLATOR);
		MySettings.addTranslator(GalleryInformation.TRANSLATOR);
		MySettings.addTranslator(WaterMark.TRANSLATOR);
		
		
		super.init();
	}
	
	public boolean hasSupportedProjects(){
		return PrivateLabelManager.supportsWebGalleirs();
	}
	
	public BaseProductApplicationUI getApplicationUI(ProjectItem pi) {
		// The project item's name is the gallery name, which is used to look the Gallery up before
		// a panel is built for it.
		Gallery galery=Gallery.getGalery(((BaseProductProjectItem)pi).getName());
		return createGalleryPanel(galery);
	}


	@Override
	public ApplicationDescriptor getDescriptor() {
		return new GalleryApplicationDescriptor();
	}
	
	public ProjectItem retrieveProjectItem(ProjectItem pi) {
		return null;
	}

	public ProjectItem newProjectItem() {
		// The first-use prompt appears only while the TOC has no entries and no upload account ID
		// is stored.
		if(getToc().getTOCCount()==0 && !WebUploadInfo.hasAccountID()){
			String msg=TextHelper.wrapLine(Messages.getString("GALLERY_LEARN_MORE_TEXT_1"),50);
			String[] buttons={Messages.getString("GALLERY_LEARN_MORE_IGNORE"),Messages.getString("GALLERY_LEARN_MORE_INFO"),Messages.getString("GALLERY_LEARN_MORE_START")};
			int c=JOptionPane.showOptionDialog(ApplicationHost.getInstance().getFirstWindow(), msg, "",
					JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[2]);
			// c is the index of the pressed button: 0 (ignore) goes on to the wizard; 1 and 2 open
			// a web page; any other value, including -1 from closing the dialog, also ends here
			// with null.
			if ((c != 0))
		    {
		      if (c == 2) {
				PlainWebPanel.openWebPage("https://secure.printaccounts.example/misc/newaccount.asp");
			} else if (c == 1) {
				PlainWebPanel.openWebPage("http://www.galleryvendor.example/web-galleries/what-is-it.shtml");
		      }
		      
		      return null;
		    }
			
		}
		
		BaseProductProjectItem retVal = null;
		NewGaleryWizard wizard = new NewGaleryWizard(ApplicationHost.getInstance().getFirstWindow());
		wizard.show();
		
		
		int status= wizard.getStatus();
		// Any status other than 1 leaves retVal null, so the caller gets no project item.
		if (status == 1) {
			String galeryName = wizard.getGaleryName();
			File galeryFolder=wizard.getGaleryFolder();
			// A null or all-blank name produces no gallery, even when the wizard finished.
			if (galeryName != null && galeryName.trim().length() > 0) {
				Gallery galery=new Gallery(galeryName, galeryFolder);
				// The gallery is saved before its TOC entry is made, because the entry takes the
				// gallery's name, date and cover image file.
				galery.save(false);
				
				uTocItem tocItem = getToc().addTocItem(galery.getName(), new Date(galery.getDate()), galery.getCoverImageFile(), "");
				
				BaseProductApplicationUI ui=createGalleryPanel(galery);

				retVal = new BaseProductProjectItem(tocItem, ui, getTnBase(), getToc());
				setLastProjectItem(retVal);

				// The new panel is registered as an application window under this plug-in's
				// descriptor ID, together with its menu bar, tools menus and actions.
				ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(),
						ui, ui.getMenuBar(),
						ui.getToolsMenus(), ui.getMenuBarActions());
				((GalleryPanel)ui).markForSave(true);
			}
		}
		return retVal;
	}

	
	private GalleryPanel createGalleryPanel(Gallery galery) {
		Class[] parameters = new Class[1];
		parameters[0] = Gallery.class;

		Object[] args = new Object[1];
		args[0] = galery;
		// The panel is built reflectively through its one-argument constructor that takes a
		// Gallery.
		GalleryPanel galleryPanel = (GalleryPanel) SwingTools.newInstance(GalleryPanel.class, parameters, args);
		
		return galleryPanel;
	}

	
	public boolean closeProjectItem(ProjectItem pi) {
		// Adds nothing to the base behaviour and returns its result unchanged.
		boolean retVal =  super.closeProjectItem(pi);
		
		return retVal;
	}
	
	protected void cleanUpProject(ProjectItem pi) {
	}
		

	protected void cleanTempProjects() {

	}

	
	/**
	 * Returns the thumbnail file for the given gallery file.
	 * @param galeryFile
	 * @return
	 */
	public static File getGaleryTNFile(File galeryFile){
		// The gallery name is taken from the file through ImageUtils.getFileName, then resolved as
		// in the String overload.
		return getGaleryTNFile(ImageUtils.getFileName(galeryFile));
	}
	
	/**
	 * Returns the thumbnail file for the given gallery name in the galleries thumbnail folder.
	 * @param galeryName
	 * @return
	 */
	public static File getGaleryTNFile(String galeryName){
		// For example, the name "Trip" resolves to <base>/galleries/Trip.png.
		return new File(getGalleryTNBase(), galeryName+".png");
	}

	public static File getGalleryTNBase() {
		return new File(getGaleriesBase(),"galleries");
	}
	
	public static File getGalleryInfoFolder(String galName){
		// This folder sits directly in the base folder, not under galleries: "Trip" gives
		// <base>/Trip_tn.
		return new File(getGaleriesBase(), galName +"_tn");
	}
	
	public static File getGalleryFile(String galName){
		// "Trip" gives <base>/Trip.xml; the wizard checks whether this file exists to reject a
		// name that is already taken.
		return new File(getGaleriesBase(), galName +".xml");
	}
	
	/**
	 * @return the GaleriesBase
	 */
	public  static File getGaleriesBase() {
		return BridevikUtils.getUserAppFolder("web");
	}

	@Override
	protected BaseExportProject getExporter(ProjectItem pi) {
		return new ExportGallery(pi, ApplicationHost.getInstance().getApplication().getUI()) ;
	}

	@Override
	protected BaseImportProject getImporter() {
		return new ImportGallery(ApplicationHost.getInstance().getApplication().getUI());
	}
	
	
	public void removeProjectItemListener(ProjectItem pi) {
	}
	
	public static void fixWebToc(){
		// Builds a webtoc.xml inside the chosen folder, with one entry for each file in its
		// galleries subfolder, each dated now. The thumbnail paths point to the typed prefix path
		// plus "galleries", not to the chosen folder.
		File f=MyJFileChooser.selectFolder(null, "", "Seelct Folder");
		if(f!=null)
		{
			String path=JOptionPane.showInputDialog(null, "prefix path");
			// Cancelling either the folder choice or the prefix prompt writes nothing.
			if(path!=null){
				Toc toc=new Toc(GalleriesPlugIn.webType);
				toc.setTocFile(new File(f, "webtoc.xml"));
				File galeries=new File(f,"galleries");
				// Without a galleries subfolder, the Toc is saved without any setTocItems call.
				if(galeries.exists()){
					List<uTocItem> items=new ArrayList();
					File[] gals=galeries.listFiles();
					for(int i=0;i<gals.length;i++){
						RotatedFile tn=new RotatedFile(new File(path,"galleries"), gals[i].getName());
						
						uTocItem ui = new uTocItem(ImageUtils.getFileName(gals[i].getName()), new Date(), tn, "");
						items.add(ui);
					}
					toc.setTocItems(items);
				}
				try {
					toc.save();
				} catch (Exception e) {
					// A failed save is only logged, so the user sees no error.
					Debug.debug(e);
				}
			}
		}
	}

	public void initProducts() {
		
	}
	
	public void rebuildToc(){
		Debug.debug("Perform rebuild TOC galleries");
		// Only the first button of the confirmation (index 0) continues.
		if(0==SwingTools.showConfirmDialog(ApplicationHost.getInstance().getFirstWindow(), 
				"About to recreate web galleries list.\n\nAre you sure you want to continue?")){
			Debug.debug("Recreating galleries TOC");
			try{
				File base = this.getGaleriesBase();

				File oldBases = new File(base, "oldbases");
				if(!oldBases.exists()){
					oldBases.mkdir();
				}
					
				MyFileSystem fs = new MyFileSystem();
				// The current TOC is backed up into oldbases before it is replaced, with a
				// millisecond timestamp prefix, e.g. "<millis>_webtoc.xml", so repeated rebuilds
				// do not overwrite earlier backups.
				fs.copy_to_folder(new File(base, "webtoc.xml"), oldBases, new MyFileSystem.RenamingFilter(){

					@Override
					public String filter(String oldName) {
						return ""+new Date().getTime() +"_" +oldName;
					}});
					
				Toc toc=new Toc(GalleriesPlugIn.webType);
				toc.setTocFile(new File(base, "webtoc.xml"));
				File galeries=new File(base, "galleries");
				if(!galeries.exists()){
					galeries.mkdir();
				}
					
				List<uTocItem> items=new ArrayList();
				// Each gallery is found from its <name>.xml file in the base folder, not from the
				// thumbnail folder.
				File[] gals=base.listFiles();
				for(int i=0;i<gals.length;i++){
					if(!gals[i].getName().endsWith(".xml")) continue;
					// its possible that there are other .xml file too!
					if(!gals[i].isFile()) continue;
					// Backup files, the TOC itself and the preferences file also end in .xml, so
					// they are skipped here.
					if(gals[i].getName().startsWith("bak_")) continue;
					if(gals[i].getName().equalsIgnoreCase("webtoc.xml") || gals[i].getName().equalsIgnoreCase("webpref.xml")) continue;
		        		
					// This drops the four-character ".xml" suffix: "Trip.xml" gives "Trip", whose
					// thumbnail is galleries/Trip.png.
					String name = gals[i].getName().substring(0, gals[i].getName().length() - 4);
					RotatedFile tn=new RotatedFile(new File(base, "galleries"), name + ".png");
					
		        		
					String path = (new File(base, "galleries")).getPath();
					// The thumbnail is rebuilt from the galleries path and tn's name, so it points
					// at the same file as tn.
					uTocItem ui = new uTocItem(ImageUtils.getFileName(gals[i].getName()), new Date(), new RotatedFile(new File(path), tn.getName()), "");
					
					items.add(ui);
				}
				toc.setTocItems(items);
				
				toc.save();
			}catch(Exception e){
				// Any failure, including one after the backup copy, is only logged, and the old
				// webtoc.xml stays in place if save was not reached.
				Debug.debug(e);
			}
		}
	}

}
