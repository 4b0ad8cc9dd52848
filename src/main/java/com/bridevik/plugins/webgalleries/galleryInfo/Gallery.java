/*
 * Models a web gallery: an ordered set of image categories plus gallery information, stored as an
 * XML settings file and read back through the TRANSLATOR objects. Building a gallery from a folder
 * opens a progress dialog. The dialog's background worker first counts the images to size the
 * progress bar, then turns the loose images and each subfolder into categories. Saving writes the
 * settings file and then a PNG cover thumbnail. Decoding a saved gallery passes its files to
 * MissingFileMapper and rewrites, in each category, the paths found in the returned map.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.porting.Porting;
import com.bridevik.swing.imagelist.JImageList;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.MissingFileMapper;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.jdesktop.swingworker.SwingWorker;

public class Gallery{

	/**
	 * Image filter shared with GalleryCategory.accept and addFolderIntoGalery; a file counts as an
	 * image when any entry accepts it.
	 */
	public static final MyFileFilter[] filter={ImageTypes.GetDefaultImageFileFilter()};
	/**
	 * Not part of the encoded map: load sets it from the file that was read, and getName derives
	 * the gallery name from it.
	 */
	public File   					 galeryFile;		//filename
	public GalleryInformation        info;
	public Vector<GalleryCategory>   categories;		
	File							 baseFolder;
	/**
	 * True when a database id was given; the progress dialog is then created with no parent
	 * window.
	 */
	boolean 						 standAloneUploader = false;
	public String					dbID;
	
	public Gallery(){}
	public Gallery(String galName, File f) {
		this(galName, f, null);
	}
	/**
	 * Picks an unused settings file before building: if the file for "Trip" exists, Trip_1.xml,
	 * Trip_2.xml and so on are tried in the galleries base folder until one does not exist.
	 */
	public Gallery(String galName, File f, String dbID) {
		this.standAloneUploader = dbID != null;
		this.dbID = dbID;
		galeryFile=GalleriesPlugIn.getGalleryFile(galName);
		// galName must be unique
		int i=1;
		while (galeryFile.exists()){
			galeryFile = new File(GalleriesPlugIn.getGaleriesBase(), galName + "_" + i +".xml");
			i++;
		}
		createGalery(f);
	}
	public static String getGalleriesConstantHost() {
		return PrivateLabelManager.getGalleriesConstantHost();
	}
	public static Gallery getGalery(String galName) {
		return load(GalleriesPlugIn.getGalleryFile(galName));
	}
	/**
	 * Returns null when reading or casting fails, so callers of getGalery must handle a missing
	 * gallery. The file is set afterwards because the translator does not store it.
	 */
	private static Gallery load(File f){
		MySettings galery=MySettings.factoryMethod();
		Gallery g=null;
		try{
			galery.load(f);
			g=(Gallery)galery.get("Gallery");
			g.setGaleryFile(f);
		}catch(Exception e){
			Debug.debug("Exception: load () - gallery file not loaded: "+f.getPath());
			Debug.debug("Exception: load : "+e.getMessage());
		}
		return g;
	}
	/**
	 * Renders the cover image to a PNG thumbnail whose unrotated width (or height, for quarter
	 * turns) is 200 pixels, keeping the aspect ratio. Any failure is only logged.
	 */
	public void saveCoverTN(){
		try{
			RotatedFile f = getCoverImageFile();  		
			int rotation = f.getRotation();
			Dimension imgDims = Imaging.getImageSize(f);
			Dimension reqSize = null;
			int finalImageMaxDim = 200;
			// Example: a reported size of 4000x3000 gives 200x150 at rotation 0 or 180, and
			// 266x200 at 90 or 270 (4000*200/3000, truncated), before the image is rotated.
			if (rotation == 0 || rotation == 180)
				reqSize = new Dimension(finalImageMaxDim, (int)((float)imgDims.height * finalImageMaxDim / imgDims.width));
			else
				reqSize = new Dimension((int)((float)imgDims.width * finalImageMaxDim / imgDims.height), finalImageMaxDim);
			
			BufferedImage img = MemoryManager.getImageLoader().loadImage(f.getFile(), reqSize);
			img = Imaging.scaleImage(img, reqSize);
			// Rotation is applied after scaling, so reqSize is in the file's stored orientation.
			if (rotation != 0)
				img = BaseImageTransforms.RotateImage(img, rotation);
			if (img != null){
				File tnFile = GalleriesPlugIn.getGaleryTNFile(galeryFile);        		
				tnFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(tnFile);
				try {
					fos.write(Imaging.writeImageToPNGByteArray(img));
					fos.flush();
				} finally {
					fos.close();
				}
			}
		}catch(Exception e){
			Debug.debug(e);
		}
	}
	/**
	 * The saveAS flag is not used. The thumbnail is regenerated even when writing the settings
	 * file failed.
	 */
	public void save(boolean saveAS) {
		MySettings galery=MySettings.factoryMethod();
		galery.put("Gallery", this);
		try{
			galery.save(galeryFile);
		}catch(Exception e){
			Debug.debug("save () - gallery file not saved.");
			Debug.debug(e);
		}
		saveCoverTN();
	}
	public String getName() {
		return new MyFileSystem().getFilenameWithoutExtension(galeryFile);
	}
	public String getDate(){ return info.getDate();}
	
	public void setCoverImageFile(RotatedFile f)	{ getInfo().setCoverImageFile(f);}
	/**
	 * Falls back in order: first the cover set in the gallery information, then the first file of
	 * the first non-empty category, then defaultGallery.png from the resource folder with no
	 * rotation. Requires categories to be non-null.
	 */
	public RotatedFile getCoverImageFile()	{ 
		RotatedFile ret=getInfo().getCoverImageFile();
		for (int i = 0; i < categories.size() && ret == null; i++) {
			List<RotatedFile> files = categories.get(i).getFiles();
			if (files != null && files.size() > 0) {
				ret = files.get(0) instanceof RotatedFile ? files.get(0) : new RotatedFile(files.get(0).getPath());
			}
		}
		if(ret == null) {
			ret = new RotatedFile(new File(BridevikUtils.getResourceDir(), "defaultGallery.png").getPath(), 0);
		}
		return ret;
	}
	public List<File> getFileList() {		
		ArrayList<File> ret = new ArrayList<File>();
		for(GalleryCategory cat : categories) {
			ret.addAll(cat.getFileListAsFiles());
		}
		return ret;
	}
	public void verifyFileLocations(Map pathMap) {
		for(GalleryCategory cat : categories) {
			cat.verifyFileLocations(pathMap);
		}
	}

	/**
	 * Position of f across all categories in order. With categories of 3 and 5 images, the third
	 * file of the second category gives 3 + 2 = 5. When f is in no category, the result equals the
	 * total image count.
	 */
	public int getImageIndex(File f) {
		int ret = 0;
		for (GalleryCategory cat : categories) {
			int idx = cat.getImageImdex(f);
			if(idx >= 0)
				return ret + idx;
			else
				ret += cat.getNumberOfImages();
		}
		return ret;
	}
	/**
	 * Only a directory is loaded; for anything else info and categories stay null.
	 */
	private void createGalery(File f) {
		if (f.isDirectory()) {
			baseFolder=f;
			loadFolderIntoGalery(f);
		}
	}
	/**
	 * Progress dialog that drives the background load. The gallery's addFolderIntoGalery calls
	 * reportProgress from the worker thread, and the Cancel button sets the flag that
	 * reportProgress returns.
	 */
	public class LoadGalleryProgressDialog extends MyBaseDialog {
		JLabel progressInfo;
		JProgressBar progressBar;
		File folder;
		int totalImages;
		/**
		 * Written on the event thread by doCancel and read by the worker thread, hence volatile.
		 */
		volatile boolean canceled = false;

		public LoadGalleryProgressDialog(JFrame parent, File f){
			super(parent);
			this.folder = f;
			this.progressInfo = new JLabel(Messages.getString("GALLERY_LOADING"));
			this.progressBar = new javax.swing.JProgressBar(0, 100);
			setLayout(new BorderLayout(16, 16));
			JPanel cont = JFactory.newJPanel();
			cont.setLayout(new BorderLayout(16, 16));
			cont.setOpaque(true);
			cont.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
			getContentPane().add(cont);
			JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"), new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					doCancel();
				}
			});
			cont.add(SwingTools.wrapWithInset(SwingTools.wrapAtNaturalSize(CancelButton), 12), BorderLayout.SOUTH);
			cont.add(SwingTools.wrapWithInset(progressInfo, 12), BorderLayout.CENTER);
			cont.add(SwingTools.wrapWithInset(progressBar,12),BorderLayout.NORTH);
			setDialogInfo(Messages.getString("GALLERY_LOADING"));
			setPreferredSize(new Dimension(320, 200));
			pack();
			SwingTools.centerOnScreen(this, 10);
		}
		public void setVisible(boolean visible)
		{
			// The loader starts only on a change from hidden to visible, so a repeated
			// setVisible(true) does not start a second load. The worker is started before the
			// dialog is shown.
			if (visible && !isVisible()){
				final class LoadingTask extends SwingWorker<Boolean, Integer> {
					File folder;
					public LoadingTask(File folder) {
						this.folder = folder;
					}
					@Override
					public Boolean doInBackground() {
						// The count becomes the progress maximum; it is posted to the event thread
						// because Swing components are touched only there.
						totalImages = countFiles(folder);
						SwingTools.safeInvokeLater(new Runnable() { public void run() { progressBar.setMaximum(totalImages); } });
						addFolderIntoGalery(folder);
						return Boolean.TRUE;
					}
					/**
					 * get() rethrows any exception from doInBackground so it can be logged; the
					 * dialog is hidden whether or not loading succeeded.
					 */
					public void done() {
						try {
							get();
						} catch (Exception e) {
							Debug.debug(e);
						}
						LoadGalleryProgressDialog.this.setVisible(false);
					}
				}
				LoadingTask loader = new LoadingTask(folder);
				loader.execute();
			}
			super.setVisible(visible);
		}

		/**
		 * Called from the worker thread with the number of images already loaded. The bar and the
		 * message (file name, count, total) are updated later on the event thread. The returned
		 * cancel flag tells the caller to stop.
		 */
		public boolean reportProgress(File f, int i)
		{
			final int value = i;
			final String s[]={f.getName(),""+i,""+totalImages};
			SwingTools.safeInvokeLater(new Runnable()
			{
				public void run()
				{
					progressBar.setValue(value);
					progressInfo.setText(Messages.getString("GALLERY_LOADING_PROGRESS",s));
					repaint();
				}
			});
			return canceled;
		}
		public void doCancel()
		{
			canceled = true;
			super.doCancel();
		}
	}
	
	LoadGalleryProgressDialog loadGalleryProgressDialog=null;
	/**
	 * Resets info and categories, then shows the progress dialog, which loads f in the background.
	 * The field is assigned before setVisible so the worker finds the dialog when it reports
	 * progress.
	 */
	public void loadFolderIntoGalery(File f) {
		info=new GalleryInformation();
		categories=new Vector<GalleryCategory>(10);
		loadGalleryProgressDialog = new LoadGalleryProgressDialog(standAloneUploader ? null : ApplicationHost.getInstance().getFirstWindow(), f);
		loadGalleryProgressDialog.setVisible(true);
	}
	/**
	 * Counts non-hidden images that the default filter accepts, recursing into non-hidden
	 * subfolders; a folder whose listFiles returns null counts 0. Example: two images at the top
	 * and three in a subfolder give 5.
	 */
	private int countFiles(File f)
	{
		int res = 0;
		File files[] = f.listFiles();
		if(files == null)
			return res;
		for(int i=0; i<files.length; i++) {
			if(!files[i].isHidden()) {
				if(files[i].isDirectory())
					res+=countFiles(files[i]);
				else if(ImageTypes.GetDefaultImageFileFilter().accept(files[i]))
					++res;
			}
		}
		return res;
	}
	/**
	 * Loose images in f become one category named after f; each non-hidden subfolder becomes a
	 * category holding every image beneath it. Progress is reported before each subfolder, and a
	 * cancel stops the loop only after that subfolder has been added. Both the returned list and
	 * the gallery's categories are sorted with comparator 0.
	 */
	public List<GalleryCategory> addFolderIntoGalery(File f) {
		MyFileSystem fs = new MyFileSystem();
		int i;
		File files[] = f.listFiles();
		Vector<File> filesVector = new Vector<File>(files.length);
		for(i=0; i<files.length; i++)
			if(!files[i].isHidden() && (files[i].isDirectory() || ImageTypes.GetDefaultImageFileFilter().accept(files[i])))
				filesVector.add(files[i]);

		Vector<File> files2 = fs.filterFilesOnly(filesVector);
		files2 = fs.filterOnly(files2, filter);
		Vector<File> folders = fs.filterFoldersOnly(filesVector);

		ArrayList<GalleryCategory> result = new ArrayList<GalleryCategory>(200);

		if (files2.size() > 0) {
			GalleryCategory cat = new GalleryCategory(f.getName(), files2, this);
			cat.sortCategory();
			categories.add(cat);
			result.add(cat);
		}

		boolean isCanceled = false;
		File fol = null;
		int imgCnt = 0;
		for (i = 0; i < folders.size() && !isCanceled; i++) {
			fol = folders.get(i);
			if(!fol.isHidden()) {
				if (loadGalleryProgressDialog != null)
					isCanceled = loadGalleryProgressDialog.reportProgress(fol, imgCnt);
				GalleryCategory cat = new GalleryCategory(fol, this);
				cat.sortCategory();
				imgCnt += cat.getNumberOfImages();
				categories.add(cat);
				result.add(cat);
			}
		}
		Collections.sort(result, JImageList.getComparator(0));
		Collections.sort(categories, JImageList.getComparator(0));
		return result;
	}
	public void setCategoryName(int index, String name)	{
		categories.get(index).setName(name);
	}	
	public void addToCategroy(int index, List files) {
		categories.get(index).addToCategroy(files);
	}
	public void removeFromCategory(int index, List files){
		categories.get(index).removeFromCategory(files);
	}
	public void fileRenamed(RotatedFile oldFile, RotatedFile newFile) { 
		for (GalleryCategory cat : categories)
			cat.fileRenamed(oldFile, newFile);
	}
	/**
	 * Only an empty category may be deleted; deleteCategory itself does not check.
	 */
	public boolean canDeleteCategory(int cat){		
		return categories.get(cat).isEmpty();
	}

	public void deleteCategory(int cat) {
		categories.remove(cat);
	}
	/**
	 * Default names count the existing categories: with three categories the new one is "Category
	 * #3". Names are not checked for duplicates.
	 */
	public String addCategory(){
		return addCategory(	"Category #"+categories.size());
	}
	public String addCategory(String name) {
		GalleryCategory cat=new GalleryCategory(this, name);
		categories.add(cat);
		return name;
	}
	/**
	 * Returns -1 when the category moved up and 0 when it was already first, so a caller can shift
	 * its selected index by the result.
	 */
	public int  moveCategoryUp(int cat) {
		int ret=0;
		if(cat>0){
			changeOrder(cat, cat-1);
			ret=-1;
		}
		return ret;
	}
	/**
	 * Returns 1 when the category moved down and 0 when it was already last.
	 */
	public int  moveCategoryDown(int cat) {
		int ret=0;
		if(cat<(categories.size()-1)){
			changeOrder(cat, cat+1);
			ret=1;
		}
		return ret;
	}
	/**
	 * Swaps the two entries rather than shifting the ones between them.
	 */
	public void changeOrder(int src, int dst) {
		GalleryCategory srcCategroy=categories.get(src);
		GalleryCategory dstCategroy=categories.get(dst);
		categories.set(src, dstCategroy);
		categories.set(dst,srcCategroy);
	}	
	/**
	 * Encodes only baseFolder, info and categories; the settings file, dbID and standAloneUploader
	 * are not stored.
	 */
	public static MySettingsTranslator TRANSLATOR=new MySettingsTranslator(){
		public String getSignature()	{
			return "Gallery";
		}
		public boolean canEncode(Object obj){ 
			return obj instanceof Gallery;
		}
		@SuppressWarnings("unchecked")
		public Map encode(Object obj){
			MyMap map=new MyMap();
			Gallery gallery=(Gallery)obj;

			map.put("baseFolder", gallery.getBaseFolder());
			map.put("info",gallery.getInfo());
			map.put("categories",gallery.getCategories());
			return map;
		}
		@SuppressWarnings("unchecked")
		public Object decode(MyMap map) {
			Gallery gallery=new Gallery();

			gallery.setBaseFolder((File)map.get("baseFolder"));
			gallery.setInfo((GalleryInformation)map.get("info"));
			gallery.setCategories((Vector)map.get("categories"));
			// Files of the decoded categories are passed to MissingFileMapper with the
			// application's first window. Each category then replaces the paths found as keys in
			// the returned map.
			Map<File, File> newPathMap = MissingFileMapper.veriftFileLocations(ApplicationHost.getInstance().getFirstWindow(), gallery.getFileList());
			gallery.verifyFileLocations(newPathMap);
			
			return gallery;
		}
	};
	public File getBaseFolder() {
		return baseFolder;
	}
	public void setBaseFolder(File baseFolder) {
		this.baseFolder = baseFolder;
	}
	public List<GalleryCategory> getCategories() {
		return categories;
	}

	public void setCategories(Vector categories) {
		this.categories = categories;
	}

	public GalleryInformation getInfo() {
		return info;
	}

	public void setInfo(GalleryInformation info) {
		this.info = info;
	}
	public File getGaleryFile() {
		return galeryFile;
	}
	public int getNumberOfImsges() {
		int total = 0;
		for (GalleryCategory cat : categories) {
			total += cat.getNumberOfImages();
		}
		return total;
	}
	public void setGaleryFile(File galeryFile) {
		this.galeryFile = galeryFile;
	}
	/**
	 * Unlike getFileList, this collects the RotatedFile entries returned by each category's
	 * getFiles.
	 */
	public List<File> getAllGalleryFiles() {
		ArrayList<File> result = new ArrayList<File>();
		for (int idx = 0; idx < categories.size(); idx++) {
			result.addAll(categories.get(idx).getFiles());
		}
		return result;
	}
	public boolean inGallery(File f) {
		for(int i = 0; i < categories.size(); i++)
			if(categories.get(i).inCategory(f))
				return true;
		return false;
	}
}
