/*
 * Pairs a card thumbnail file with the frame image it stands for, plus the card's orientation and
 * side, and serves as a list cell value showing the thumbnail. The constructor takes the name of
 * the folder three levels above the thumbnail as the base and keeps one static category table for
 * it. That table maps category names to sets of frame file names and comes from the content TOC or
 * from a scan of the local folders. The table is rebuilt only when a new instance names a
 * different base. getFrame asks a RemoteContentDialog to download any missing frame or trader-card
 * back before returning the frame file.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.dialogs.RemoteContentDialog;
import com.bridevik.content.ContentUpdater;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FrameInfo implements ListCellValueProvider{
	public final static int kLandScape = 1;
	public final static int kPOrtrait = 2;
	
	public final static int kFront = 1;
	public final static int kBack = 2;
	
	/**
	 * Compared with kLandScape; type is compared with kFront.
	 */
	int cardType;
	File thumb;
	File cardFrame;
	int type;
	boolean isTraderCard = false;
	public FrameInfo(int cardType, File thumb, File cardFrame,int type){
		String neededbase = thumb.getParentFile().getParentFile().getParentFile().getName();
		// Rebuilds the shared table when none exists yet or the base name differs, ignoring case,
		// from the one it was built for; lastbase starts empty.
		if((frmaesToc == null ||
		    (frmaesToc != null && !neededbase.equalsIgnoreCase(FrameInfo.lastbase))) ){
			frmaesToc = initFrameToc(neededbase);
			FrameInfo.lastbase = neededbase;
		}
		this.cardType = cardType;
		this.thumb = thumb;
		this.cardFrame = setCardFrame(thumb, cardFrame);
		this.type = type;
	}

	private Map initFrameToc(String neededbase){
		Map result = null;
		// Kept in a static field so getFrame can pass it to the download dialog.
		updater = ApplicationHost.getInstance().getContentUpdater();
		File toc = new File(updater.getLocalTOCFile());
		if(!toc.exists()){
			toc = new File(BridevikUtils.getAppRootFolder(), updater.getRemoteTOCName());
		}
		// The TOC is read only outside store mode; the table path inside it is data, then the base
		// name, then CardsImages.
		if(!PrivateLabelManager.inStoreSystem() && toc.exists()){
			MySettings map = MySettings.factoryMethod();

			try {
				map.load(toc);
				Map bmap = (Map) map.get("data");
				bmap = bmap == null ? null : (Map)bmap.get(neededbase);
				if (bmap != null) {
					// Only the presence of the key matters, and it is set only on the instance
					// whose constructor rebuilt the table.
					isTraderCard = bmap.get("Trader Cards Back") != null;
					result = (Map)bmap.get("CardsImages");
				}
			}
			catch (Exception e) {
				// A TOC that fails to load leaves result null, so the folder scan below runs
				// instead.
				Debug.debug(e);
			}
		}
		if (result == null) {//in store mode, without a TOC file or without this base in it: build the table from the local folders
			result = new HashMap();
			// Each subfolder of the app data folder's base/CardsImages becomes a category mapping
			// its file names to 1; only the keys are read later.
			File base = new File(new File(BridevikUtils.getAppDataFolder(), neededbase), "CardsImages");
			File[] categories = base.listFiles();
			if (categories == null) {
				categories = new File[0];
			}
			for (int i = 0; i < categories.length; i++) {	
				Map m = new HashMap();
				File[] files = categories[i].listFiles();
				for (int j = 0; j < files.length; j++) {
					m.put(files[j].getName(), 1);
				}
				result.put(categories[i].getName(), m);
			}
			// The trader-card backs folder is added as one more category under its own folder
			// name.
			File tc = new File(new File(BridevikUtils.getAppDataFolder(), neededbase), "Trader Cards Back");
			if(tc.exists()){
				Map m = new HashMap();
				File[] files = tc.listFiles();
				for (int j = 0; j < files.length; j++) {
					m.put(files[j].getName(), 1);
				}
				result.put(tc.getName(), m);
			}
		}
		return result;
	}

	/**
	 * Static, so every FrameInfo shares the table built for the last base seen.
	 */
	private static Map frmaesToc = null;
	private static String lastbase = "";
	private static ContentUpdater updater = null;

	/**
	 * Order sets priority: the first extension whose file name is listed wins.
	 */
	static final String[] extentions = new String[] {
		".png",
		".PNG",
		".gif",
		".GIF",
		".jpg",
		".JPG",
		".jpeg",
		".JPEG",
		".svg"
	};

	/**
	 * An explicit frame wins; otherwise the frame has the thumbnail's name with the extension
	 * stripped, in base/CardsImages/category, e.g. thumbnail rose.gif in Holiday gives
	 * Holiday/rose.png if the table lists rose.png.
	 */
	private File  setCardFrame(File thumb, File cardFrame){
		if(cardFrame != null){
			return cardFrame;
		}
		String category = thumb.getParentFile().getName();
		Map frameFiles = (Map)frmaesToc.get(category);
		if(frameFiles == null){
			frameFiles = new HashMap();
		}
		String fileName = thumb.getName();
		// A name without a dot makes lastIndexOf return -1, and substring then throws.
		fileName = fileName.substring(0,fileName.lastIndexOf("."));
		File baseFrames =new File(new File(thumb.getParentFile().getParentFile().getParentFile(), "CardsImages"), category);
		
		for(int i = 0; i < extentions.length; i++ ){
			if(frameFiles.containsKey(fileName + extentions[i])){
				return new File(baseFrames,fileName + extentions[i]);
			}
		}
		//the TOC doesn't list the frame, look for it on disk
		if(new File(baseFrames,fileName + ".png").exists() ){
			return new File(baseFrames,fileName + ".png");
		}
		if(new File(baseFrames,fileName + ".gif").exists() ){
			return new File(baseFrames,fileName + ".gif");
		}
		if(new File(baseFrames,fileName + ".jpg").exists() ){
			return new File(baseFrames,fileName + ".jpg");
		}
		if(new File(baseFrames,fileName + ".svg").exists() ){
			return new File(baseFrames,fileName + ".svg");
		}
		// Null when neither the table nor the disk has a frame with this name.
		return null;
	}
	
	public boolean isFront(){
		return type == kFront;
	}
	
	public boolean isLandscape(){
		return cardType == kLandScape;
	}
	
	public File getThumbnail(){
		return thumb;
	}
	
	public File getFrame(Component parent){
		return getFrame(parent, false);
	}
	
	/**
	 * Queues every missing file in one dialog and shows it only if something was queued; the same
	 * frame file is returned either way.
	 */
	public File getFrame(Component parent, boolean isTraderCard){
		boolean needsToget = false;
		RemoteContentDialog rcd = new RemoteContentDialog(null, updater);
		if(!cardFrame.exists()){
			
			rcd.addFile(cardFrame.getPath());
			needsToget = true;
		}
		
		if(isTraderCard){
			String fileName = cardFrame.getName();
			fileName = fileName.substring(0,fileName.lastIndexOf("."));
			// For frame base/CardsImages/Holiday/rose.png the back looked for is base/Trader Cards
			// Back/back_rose.jpg.
			File inBackFile = new File(new File(cardFrame.getParentFile().getParentFile().getParentFile(), "Trader Cards Back"),"back_"+fileName+".jpg");
			if(!inBackFile.exists()){
				rcd.addFile(inBackFile.getPath());
				needsToget = true;
			}
		}
		if(needsToget){
			rcd.show();
		}
		return cardFrame;
	}
	
	public BufferedImage getTumbnailImage(){
		// Loaded at the 72 by 72 cell size the frame panel uses.
		return MemoryManager.getImageLoader().loadImage(this.getThumbnail(), new Dimension(72,72));
	}

	@Override
	public File getDisplayFile(Object value) {
		return getThumbnail();
	}
	
}
