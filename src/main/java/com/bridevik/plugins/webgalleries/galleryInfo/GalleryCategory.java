/*
 * Holds one named, ordered list of gallery images and keeps it in step with an image list view:
 * property change events set the sort order or replace the list with the view's contents. Files
 * come in through addFile, which flattens folders recursively and records each image's rotation,
 * and are stored as GalleryFile entries. The TRANSLATOR writes the name, sort order and files
 * under numbered keys and reads them back. The owning gallery is not stored, so a decoded category
 * has gallery left null.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.ComponentProvider;
import com.bridevik.framework.utils.FileProvider;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.imagelist.JImageList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JList;

public class GalleryCategory implements PropertyChangeListener, FileProvider, ComponentProvider  {
	Gallery		gallery;
	String		name;
	/**
	 * Display order of the category; sortCategory reorders it and the updateList event replaces
	 * it.
	 */
	List<GalleryFile> 		fileList = new ArrayList(50);
	/**
	 * Comparator index passed to JImageList.getComparator; it is changed by the sortOrderChanged
	 * event and saved with the category.
	 */
	int sortOrder = 0;

	public GalleryCategory(String name, List<File> files, Gallery gallery) {
		this(gallery, name);
		for (int i = 0; i < files.size(); i++) {
			addFile(files.get(i));
		}
	}
	
	/**
	 * For a folder, addFile recurses, so the category takes every image below it and is named
	 * after the folder.
	 */
	public GalleryCategory(File file, Gallery gallery) {
		this(gallery, file.getName());
		addFile(file);
	}
	
	public GalleryCategory(Gallery gallery, String name){
		this();
		this.gallery=gallery;
		this.name=name;
		
	}
	public GalleryCategory(){
	}
	
	/**
	 * True when any entry of Gallery.filter accepts f.
	 */
	protected boolean accept(File f) {
		boolean ret = false;
		for(int j = 0; j < Gallery.filter.length; j++) {
			if(Gallery.filter[j].accept(f))
				return true;
		}
		return ret;
	}
	
	public void removeFromCategory(List files) {
		Iterator it = files.iterator();
		while(it.hasNext())
			removeFromCategory((File)it.next());
	}

	/**
	 * Path comparison ignores case, and only the first match is removed.
	 */
	public void removeFromCategory(File file) {
		for (int i = 0; i < fileList.size(); i++) {
			GalleryFile gFile = fileList.get(i);
			if (gFile.getFile().getPath().equalsIgnoreCase(file.getPath())) {
				fileList.remove(gFile);
				break;
			}
		}
	}

	/**
	 * Elements that are not File objects are skipped.
	 */
	public void addToCategroy(List files) {
		Iterator it = files.iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof File)
				addFile((File)obj);
		}
	}

	public void sortCategory() {
		Collections.sort(fileList, JImageList.getComparator(sortOrder));
	}
	
	/**
	 * Every entry equal to oldFile is replaced, so duplicates all follow the rename.
	 */
	public void fileRenamed(RotatedFile oldFile, RotatedFile newFile) {
		
		for(GalleryFile f : fileList) {
			if(f.getFile().equals(oldFile)) {
				f.setFile(newFile);
			}
		}
	}

	/**
	 * Skips hidden, missing and unaccepted files and .lnk files. A RotatedFile is copied and keeps
	 * its own rotation; a plain File gets its rotation from the image metadata cache. Duplicates
	 * are not checked, and folders that cannot be listed are skipped.
	 */
	public void addFile(File file) {
		if(file.isFile()) {
			if(file.exists() && !file.isHidden() && accept(file) && !file.getName().toLowerCase().endsWith(".lnk")){
				RotatedFile f = (file instanceof RotatedFile) ? new RotatedFile(((RotatedFile)file)) : new RotatedFile(file.getPath(), MemoryManager.getImageMetadataCache().getRotation(file));
				fileList.add(new GalleryFile(f));
			}
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null)
				for (int i = 0; i < files.length; i++)
					addFile(files[i]);
		}
	}
	/**
	 * sortOrderChanged expects an Integer new value. updateList expects the event source to be a
	 * JList whose model holds the files in their new order, and replaces fileList with them.
	 */
	public void propertyChange(PropertyChangeEvent evt) { 
		if(evt.getPropertyName().equalsIgnoreCase("sortOrderChanged")){
			sortOrder=(Integer)evt.getNewValue();
		}else if(evt.getPropertyName().equalsIgnoreCase("updateList")){			
			JList list=(JList)evt.getSource();
			int size=list.getModel().getSize();
			Vector newList=new Vector(size);
			for(int i=0;i<size;i++){
				newList.add(list.getModel().getElementAt(i));
			}		
			updateFileList(newList);
		}
	}	
	public static MySettingsTranslator TRANSLATOR=new MySettingsTranslator(){
		public String getSignature()	{
			return "GalleryCategory";
		}
		public boolean canEncode(Object obj){ 
			return obj instanceof GalleryCategory;
		}
		@SuppressWarnings("unchecked")
		public Map encode(Object obj){
			// Files are stored as F0, F1, ... because decode reads consecutive keys until one is
			// missing.
			MyMap map=MySettings.factoryMethod();
			GalleryCategory cat =(GalleryCategory)obj;

			map.put("name",cat.getName());			
			map.put("sortOrder",cat.getSortOrder());
			List<GalleryFile> v= cat.getFileList();
			if(v!=null){
				for(int i=0;i<v.size();i++) {
					map.put("F"+i,v.get(i));
				}
			}
			return map;
		}
		@SuppressWarnings("unchecked")
		public Object decode(MyMap map) {
			GalleryCategory cat= new GalleryCategory();

			cat.setName((String)map.get("name"));
			cat.setSortOrder(map.get("sortOrder", 0));

			List<GalleryFile> list= new ArrayList<GalleryFile>();
			int i = 0;
			// Reading stops at the first missing index; .lnk entries are dropped while the entries
			// after them are still read.
			Object obj1 = map.get("F" + (i++));
			while(obj1 != null) {
				GalleryFile gf = (GalleryFile)obj1;
				if (!gf.getFile().getName().toLowerCase().endsWith(".lnk"))
					list.add(gf);
				obj1 = map.get("F" + (i++));
			}
			
			cat.setFileList(list);
			return cat;
		}
	};	
	
	public Vector<RotatedFile> getFiles(){
		Vector<RotatedFile> v= new Vector<RotatedFile>(fileList.size());
		for(int i=0;i<fileList.size();i++){
			v.add(fileList.get(i).getFile());
		}
		return v;
	}	
	
	public boolean inCategory(File f) {
		for(int i=0;i<fileList.size();i++){
			if(fileList.get(i).equals(f))
				return true;
		}
		return false;
	}

	public	void updateFileList(List<File> fileList) {
		List list = GalleryFile.getGalleryFilesList(fileList);
		setFileList(list);
	}

	public void updateFileList() {
	}

	public int getNumberOfImages() {
		return getFileList().size();
	}

	/**
	 * Zero-based position of the entry whose file equals f, or -1 when there is none.
	 */
	public int getImageImdex(File f) {
		int ret = 0;
		for(GalleryFile gf : fileList) {
			if(gf.getFile().equals(f))
				return ret;
			else
				++ret;
		}
		return -1;
	}

	public boolean isEmpty() {
		return getFileList().size() == 0;
	}

	public List<File> getFileListAsFiles() {
		ArrayList<File> ret = new ArrayList<File>();
		for(GalleryFile gf : fileList) {
			ret.add(gf.getFile());
		}
		return ret;
	}

	/**
	 * pathMap is keyed by the stored file; entries without a key keep their path.
	 */
	public void verifyFileLocations(Map<File, File> pathMap) {
		for (GalleryFile gf : fileList) {
			File newPath = pathMap.get(gf.getFile());
			if(newPath != null)
				gf.setFile(new RotatedFile(newPath));
		}
	}
	public List<GalleryFile> getFileList() {
		return fileList;
	}
	private void setFileList(List<GalleryFile> fileList) {
		this.fileList = fileList;
	}
	public RotatedFile getFile() {
		return new RotatedFile((File)null, getName());
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	/**
	 * First file of the category, or null when it is empty.
	 */
	public RotatedFile getDisplayeFile() {
		RotatedFile ret = null;
		Vector<RotatedFile> files = getFiles();
		if (files != null && files.size() > 0)
			ret = files.get(0);
		return ret;
	}

}
