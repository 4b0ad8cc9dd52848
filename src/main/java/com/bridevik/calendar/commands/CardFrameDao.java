/*
 * Loads card frame thumbnails from disk into four maps, keyed by display category and split into
 * front or back and landscape or portrait. loadFrames scans each subfolder of the thumbnails
 * folder as a front category and the back folder as one back category, and buildFrameList files
 * each image by its pixel orientation. The getters read those maps, so loadFrames must run before
 * any of them; until then getFrameList returns null. hasTemplates is a static check that builds
 * and loads its own instance each time it is called.
 */
package com.bridevik.calendar.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.util.Environment;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CardFrameDao {
	private File framesFolder;
	private File thumbs;
	private File images;
	private File frameBackFolder;

	HashMap<String,ArrayList<FrameInfo>> frontsLandscape = null;
	HashMap<String,ArrayList<FrameInfo>> frontsPortrait = null;
	HashMap<String,ArrayList<FrameInfo>> backsLandscape = null;
	HashMap<String,ArrayList<FrameInfo>> backsPortrait = null;

	public CardFrameDao(File cardsFrameDir, File backFolder){
		framesFolder = cardsFrameDir;
		images = new File(framesFolder, "CardsImages"); //$NON-NLS-1$
		thumbs = new File(framesFolder, "Thumbnails"); //$NON-NLS-1$
		frameBackFolder = backFolder;
	}
	/**
	 * Returns true as soon as any front thumbnail for the orientation has an aspect ratio within
	 * 0.025 of aspectRatio or of its inverse, so a 1500x1000 thumbnail (1.5) matches a request of
	 * 0.667. A frame whose size cannot be read is skipped silently.
	 */
	public static boolean hasTemplates(boolean isLandscape, float aspectRatio)
	{
		CardFrameDao dao = new CardFrameDao(Environment.getCardsTemplateFolder(),Environment.getPostcardBackFolder());
		dao.loadFrames();
		HashMap<String,ArrayList<FrameInfo>> list = dao.getFrameList(true,isLandscape);
		Set<String> keys = list.keySet();
		for(String key: keys)
		{
			ArrayList<FrameInfo> frames = list.get(key);
			if(frames!=null)
			{
				for(FrameInfo frame:frames)
				{
					try
					{
						Dimension d = Imaging.getImageSize(frame.getThumbnail());
						float ar = (float)d.width/d.height;
						if(Math.abs(aspectRatio-ar)<0.025f||Math.abs(aspectRatio-(1/ar))<0.025f)
						{
							return true;
						}
					}
					catch(Exception e){

					}
				}
			}
		}
		return false;
	}
	public Set<String> getClipartCategories(boolean isLandscape)
	{
		// Landscape falls back to the portrait fronts when the landscape map is null or empty; a
		// portrait request does not fall back.
		HashMap<String,ArrayList<FrameInfo>> list = isLandscape&&frontsLandscape!=null &&frontsLandscape.size()>0? frontsLandscape:frontsPortrait;
		Set<String> front = list.keySet();
		list = isLandscape? backsLandscape:backsPortrait;
		return front;
	}
	public HashMap<String,ArrayList<FrameInfo>> getFrameList(boolean isFront, boolean isLandscape){
		HashMap<String,ArrayList<FrameInfo>> result = null;
		if (isFront) {
			result = isLandscape?frontsLandscape:frontsPortrait;
		}else{
			result = isLandscape?backsLandscape:backsPortrait;
		}
		return result;
	}
	/**
	 * Front categories win over back categories of the same name; a category found in neither
	 * returns null.
	 */
	public ArrayList<FrameInfo> getFrames(boolean isLandscape, String category)
	{
		HashMap<String,ArrayList<FrameInfo>> list = getFrameList(true,isLandscape);
		if(!list.containsKey(category))
			list = getFrameList(false,isLandscape);
        return list.get(category);
	}
	/**
	 * Each call replaces all four maps, so earlier results are discarded rather than merged.
	 */
	public void loadFrames() {
		frontsLandscape = new HashMap<String,ArrayList<FrameInfo>>();
		frontsPortrait = new HashMap<String,ArrayList<FrameInfo>>();
		backsLandscape = new HashMap<String,ArrayList<FrameInfo>>();
		backsPortrait = new HashMap<String,ArrayList<FrameInfo>>();
		FileFilter folderFilter=new FileFilter(){
			public boolean accept(File file) {
				return file.isDirectory();
			}

			public String getDescription() {
				return "Folders Only"; //$NON-NLS-1$
			}};
		File[] dirs = thumbs.listFiles(folderFilter);
		for(int i=0;dirs!=null&&i<dirs.length;i++)
		{

			// The message key drops spaces and ampersands, so a folder named "Hearts & Flowers"
			// looks up "ChooserDialog.HeartsFlowers" and shows the folder name if no text is
			// found.
			String name = dirs[i].getName().replaceAll(" ", "");
			name = name.replaceAll("&", "");
			String categoryName = Messages.getStringWithDefault("ChooserDialog." + name, dirs[i].getName());
			ArrayList<FrameInfo> list = buildFrameList(dirs[i], true, 1);
			// Categories with no file of this orientation are left out of the map.
			if(list!=null && list.size()>0)
				frontsLandscape.put(categoryName, list);
			list = buildFrameList(dirs[i], false, 1);
			if(list!=null && list.size()>0)
				frontsPortrait.put(categoryName, list);
		}
		if(frameBackFolder!=null && frameBackFolder.exists())
		{
			String backName = getCardBackName();
			ArrayList list = buildFrameList(frameBackFolder, true, 2);
			if(list!=null && list.size()>0)
				backsLandscape.put(backName, list);
			list = buildFrameList(frameBackFolder, false, 2);
			if(list!=null && list.size()>0)
				backsPortrait.put(backName, list);
		}
	}

	public String getCardBackName(){
		if (frameBackFolder != null) {
			// Only spaces are stripped here, unlike the front category keys, which also drop
			// ampersands.
			return Messages.getStringWithDefault("ChooserDialog." + frameBackFolder.getName().replaceAll(" ", ""), frameBackFolder.getName());
		}
		return "Back";
	}

	private ArrayList<FrameInfo> buildFrameList(File folder, boolean isLandscape, int type){
		ArrayList<FrameInfo> lits = new ArrayList<FrameInfo>();
		File[] files = folder.listFiles();
		for(int i=0;i<files.length;i++)
		{
			try
			{
				File image = type==2?files[i]:null;//image is used as the back of the card, not used as the front cut photo of the card.
				//thumb is used as the front of the card.
				File thumb = files[i];
				Dimension size = Imaging.getImageSize(thumb);
				// 1 = landscape, 2 = portrait
				int cardType = size.width>size.height?1:2;
				if((cardType==1)==isLandscape)
				{
					FrameInfo frameInfo = new FrameInfo(cardType,thumb, image, type);
					lits.add(frameInfo);
				}
			}
			catch(Exception e)
			{
				// A file whose size cannot be read is logged and left out of the list.
				Debug.debug(e);
			}
		}
		return lits;
	}

	public File getFramesFolder() {
		return framesFolder;
	}
}
