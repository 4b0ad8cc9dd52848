/*
 * Reads and writes page layouts in MySettings files under the key "PageLayouts". Reads can combine
 * an installed file and a user's file, while saves and deletes touch only the active file. On
 * reading, each layout is tagged SYSTEM or USER by the file it came from. Its picture-holder and
 * caption coordinates can be converted from storage to screen units through SizeCalculator, and it
 * gets a thumbnail loaded through a size-keyed image cache. A save reads the whole active file,
 * replaces the matching entry, sorts the list and writes it all back. TRANSLATOR turns a
 * PageLayout into a key/value map for the settings store and back.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.util.SizeCalculator;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class PageLayoutDAO	{

	/**
	 * Value compared in retrieveLayouts(String); any other value, including null, selects the
	 * user's file.
	 */
	public static final String SYSTEM_LAYOUTS = "SYSTEM_LAYOUTS";
	/**
	 * Gates only the count log in the three-argument retrieveLayouts; the other methods log
	 * unconditionally.
	 */
	public static boolean DEBUG = true;

	/**
	 * The active file: the one saves and deletes write.
	 */
	private File file;
	/**
	 * The installed layouts (type 1) and the user's own layouts (type 2); reading takes both.
	 */
	private File systemFile;
	private File userFile;
	/**
	 * Shared by every thumbnail load; entries are looked up by file together with thumbnailSize.
	 */
	private final LocalImageCache cache = new LocalImageCache(getClass().getName(), 250);
	/**
	 * First folder searched for a thumbnail; the user's layouts folder is the fallback.
	 */
	private String thumbnailDirectory;
	/**
	 * Appended to a layout's thumbnail name, so "cover" is looked up as "cover_tn.jpg".
	 */
	private String thumbnailSuffix = "_tn.jpg";
	/**
	 * Size at which thumbnails are cached and returned; changing it makes later loads use a
	 * different cache key.
	 */
	private Dimension thumbnailSize = new Dimension(64, 40);

	/**
	 * The active file starts as the user's file, so saves and deletes go there until setActiveFile
	 * changes it.
	 */
	public PageLayoutDAO()	{
		systemFile = PhotoBookApp.getLayoutsFile();
		userFile = PhotoBookApp.getUserLayoutsFile();
		file = userFile;
		thumbnailDirectory = PhotoBookApp.getLayoutsDir().toString();
		}

	public void setSystemFile(File systemFile) {
		this.systemFile = systemFile;
		}

	public void setUserFile(File userFile) {
		this.userFile = userFile;
		}

	/**
	 * The active file may differ from both read files; retrieve() also loads from it.
	 */
	public void setActiveFile(File activeFile) {
		this.file = activeFile;
		}

	/**
	 * Starts the active file with an empty list of layouts.
	 */
	public void createLayoutsFile() {
		// save(Vector) writes only the given list, so anything already in the active file is
		// replaced by an empty list.
		save(new Vector());
		}

	/**
	 * Saves the layout into the active file; a layout without a name gets a new unique one. With
	 * translateDimensions the layout is first converted from screen to storage units.
	 */
	public void save(PageLayout layout, boolean translateDimensions) {
		// readLayouts returns null both for a missing file and for one that failed to load; the
		// exists() check below tells the two apart.
		Vector layouts = readLayouts(file);
		if (layouts == null) {
			// an existing file that could not be read is kept as it is
			if (file != null && file.exists())
				return;
			// A missing file is treated as an empty list, so the first save creates it.
			layouts = new Vector();
			}
		// The suffix is the current entry count, so saving into a file of 3 layouts yields a name
		// like "layout_<millis>_3".
		if (layout.getName() == null)
			layout.setName("layout_" + System.currentTimeMillis() + "_" + layouts.size());
		if (translateDimensions)
			translateDimensionsToStorage(layout);
		// Removing before adding replaces an entry equal to this layout instead of storing a
		// duplicate; save(Vector) then re-sorts the list.
		layouts.remove(layout);
		layouts.add(layout);
		save(layouts);
		}

	/**
	 * Removes the layout of that name from the active file.
	 */
	public void delete(PageLayout layout) {
		// Nothing is written when the file is missing or unreadable, or when the layout has no
		// name.
		Vector layouts = readLayouts(file);
		if (layouts != null && layout.getName() != null) {
			layouts.remove(layout);
			save(layouts);
			}
		}

	/**
	 * SYSTEM_LAYOUTS reads the installed file, USER_LAYOUTS the user's; both untranslated.
	 */
	public Vector retrieveLayouts(String which) {
		// No thumbnails are attached and nothing is translated; a missing or unreadable file gives
		// an empty list.
		Vector layouts = SYSTEM_LAYOUTS.equals(which) ? readLayouts(systemFile, PageLayout.SYSTEM) : readLayouts(userFile, PageLayout.USER);
		return layouts != null ? layouts : new Vector();
		}

	/**
	 * The layouts of an orientation, from the installed file and, when asked, the user's.
	 */
	public Vector retrieveLayouts(int orientation, boolean translateDimensions, boolean withUserLayouts) {
		// Each call reads the files afresh, so the in-place screen translation below changes only
		// the returned objects, not what is stored.
		Vector layouts = new Vector();
		Vector all = withUserLayouts ? readAll() : readLayouts(systemFile, PageLayout.SYSTEM);
		if (all == null)
			all = new Vector();
		for (Iterator i = all.iterator(); i.hasNext();) {
			PageLayout layout = (PageLayout) i.next();
			if (layout.getOrientation() == orientation) {
				if (translateDimensions)
					translateDimensionsToScreen(layout);
				// Every matching layout gets a thumbnail field; it is null when no thumbnail file
				// exists.
				layout.setThumbnail(loadThumbnail(layout.getThumbnailName()));
				layouts.add(layout);
				}
			}
		if (DEBUG)
			Debug.debug("Layouts found: " + layouts.size());
		return layouts;
		}

	/**
	 * The layout of that name and orientation, or null.
	 */
	public PageLayout retrieveLayout(String name, int orientation, boolean translateDimensions, boolean withUserLayouts) {
		// name must not be null. The first match wins, and installed layouts come before the
		// user's, so an installed layout hides a user layout of the same name and orientation.
		Vector layouts = retrieveLayouts(orientation, translateDimensions, withUserLayouts);
		for (Iterator i = layouts.iterator(); i.hasNext();) {
			PageLayout layout = (PageLayout) i.next();
			if (name.equals(layout.getName()))
				return layout;
			}
		return null;
		}

	/**
	 * The installed layouts followed by the user's.
	 */
	private Vector readAll() {
		// Never returns null: a missing installed file yields just the user's layouts, or an empty
		// list.
		Vector all = readLayouts(systemFile, PageLayout.SYSTEM);
		if (all == null)
			all = new Vector();
		// Skipped when the user file is unset or is the same file, so one file is never read in
		// twice.
		if (userFile != null && !userFile.equals(systemFile)) {
			Vector user = readLayouts(userFile, PageLayout.USER);
			if (user != null)
				all.addAll(user);
			}
		return all;
		}

	/**
	 * The type is not stored in the file (TRANSLATOR omits it), so it is set here from the file
	 * the layout came from.
	 */
	private Vector readLayouts(File from, int type) {
		Vector layouts = readLayouts(from);
		if (layouts != null) {
			for (Iterator i = layouts.iterator(); i.hasNext();)
				((PageLayout) i.next()).setType(type);
			}
		return layouts;
		}

	/**
	 * Null means the file is unset, missing or failed to load; a file that loads but lacks the key
	 * gives an empty list.
	 */
	private Vector readLayouts(File from) {
		Vector layouts = null;
		if (from != null && from.exists()) {
			MySettings props = new MySettings1();
			try {
				props.load(from);
				layouts = (Vector) props.get("PageLayouts");
				if (layouts == null)
					layouts = new Vector();
				}
			catch (Exception e) {
				Debug.debug("Unable to read page layouts from " + from + ". Reason: " + e.getLocalizedMessage());
				}
			}
		return layouts;
		}

	public void save(PageLayout layout)	{
		// Passing true here would turn every existing entry into screen units, and they would be
		// written back that way.
		// Changes the caller's layout in place, so after saving it holds storage units.
		save(layout, true);
		}

	/**
	 * Sorts the caller's vector in place, so its elements must be mutually Comparable. The whole
	 * list replaces the file's content, and a failed write is only logged.
	 */
	public void save(Vector layouts)	{
		MySettings props = new MySettings1();
		layouts.trimToSize();
		Collections.sort(layouts);
		props.put("PageLayouts", layouts);
		try	{
			props.save(file);
			}
		catch (Exception e)	{
			Debug.debug("Unable to save page layout. Reason: " + e.getLocalizedMessage());
			}
		}

	/**
	 * Reads both files, sorts by the layouts' natural order, and optionally converts them to
	 * screen units. An exception part way through returns the list with only some layouts
	 * converted.
	 */
	public Vector retrieveLayouts(boolean translateDimensions)	{
		Vector layouts = null;
		MySettings props = new MySettings1();
		PageLayout layout;
		try	{
			layouts = readAll();
			Debug.debug("Layouts found: " + layouts.size());
			if (layouts != null)	{
				layouts.trimToSize();
				Collections.sort(layouts);
				Iterator iter = layouts.iterator();
				while (iter.hasNext())	{
					layout = (PageLayout)iter.next();
					Debug.debug("Layout found: " + layout.getName());
					Debug.debug("Picture Holders found: " + layout.getPictureHolders());
					if (translateDimensions)
						translateDimensionsToScreen(layout);
					layout.setThumbnail(loadThumbnail(layout.getThumbnailName()));
					}
				}
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve page layout. Reason: ");
			e.printStackTrace();
			}
		return layouts;
		}

	/**
	 * Defaults to screen units, the form the layout editor's coordinates use.
	 */
	public Vector retrieveLayouts()	{
		return retrieveLayouts(true);
		}

	/**
	 * Unlike the three-argument form, this always converts to screen units and always includes the
	 * user's layouts. The result stays null if an exception happens before the list is created.
	 */
	public Vector retrieveLayouts(int orientation)	{
		Vector allLayouts = null;
		Vector layouts = null;
		MySettings props = new MySettings1();
		PageLayout layout;
		try	{
			allLayouts = readAll();
			Debug.debug("Layouts found: " + allLayouts.size());
			if (allLayouts != null)	{
				layouts = new Vector();
				Iterator iter = allLayouts.iterator();
				while (iter.hasNext())	{
					layout = (PageLayout)iter.next();
					if (layout.getOrientation() == orientation)	{
						translateDimensionsToScreen(layout);
						layout.setThumbnail(loadThumbnail(layout.getThumbnailName()));
						layouts.add(layout);
						}
					}
				}
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve page layout. Reason: ");
			e.printStackTrace();
			}
		if (layouts != null && !layouts.isEmpty())	{
			layouts.trimToSize();
			Collections.sort(layouts);
			}
		return layouts;
		}

	/**
	 * bookType must not be null. Scaling runs before the screen conversion, so LayoutHelper
	 * receives storage-unit values.
	 */
	public Vector retrieveLayouts(BookType bookType)	{
		int orientation = bookType.getOrientation();
		Vector allLayouts = null;
		Vector layouts = null;
		MySettings props = new MySettings1();
		PageLayout layout;
		try	{
			allLayouts = readAll();
			Debug.debug("Layouts found: " + allLayouts.size());
			if (allLayouts != null)	{
				layouts = new Vector();
				Iterator iter = allLayouts.iterator();
				while (iter.hasNext())	{
					layout = (PageLayout)iter.next();
					if (layout.getOrientation() == orientation)	{
						if (bookType.getType() != 0)		// Book types other than type 0 need the layout scaled
							LayoutHelper.scaleLayout(layout, bookType);
						translateDimensionsToScreen(layout);
						layout.setThumbnail(loadThumbnail(layout.getThumbnailName()));
						layouts.add(layout);
						}
					}
				}
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve page layout. Reason: ");
			e.printStackTrace();
			}
		if (layouts != null && !layouts.isEmpty())	{
			layouts.trimToSize();
			Collections.sort(layouts);
			}
		return layouts;
		}

	/**
	 * Reads a single layout stored under "PageLayout", not the "PageLayouts" list. If that key is
	 * absent, setThumbnail throws on null, the exception is caught, and null is returned. No type
	 * is set and nothing is translated.
	 */
	public PageLayout retrieve()	{
		PageLayout layout = null;
		MySettings props = new MySettings1();
		try	{
			props.load(file);
			layout = (PageLayout)props.get("PageLayout");
			layout.setThumbnail(loadThumbnail(layout.getThumbnailName()));
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve page layout " + (layout != null ? layout.getName() : null) + ". Reason: " + e.getLocalizedMessage());
			}
		return layout;
		}

	public Dimension getThumbnailSize() {
		return thumbnailSize;
		}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
		}

	/**
	 * Looks first in thumbnailDirectory and then in the user's layouts folder. For example,
	 * "cover" becomes <layoutsDir>/cover_tn.jpg.
	 */
	private BufferedImage loadThumbnail(String thumbnailName)	{
		String tn = thumbnailDirectory + File.separator + thumbnailName + thumbnailSuffix;
		File thumbnailFile = new File(tn);
		// the user's own layouts keep their thumbnails in the user's layouts folder
		if (!thumbnailFile.exists())
			thumbnailFile = new File(PhotoBookApp.getUserLayoutsDir(), thumbnailName + thumbnailSuffix);
		// The cache is filled only when it lacks this file at this size; the return line then
		// fetches the image through the cache.
		if (thumbnailFile.exists() && !cache.hasImage(thumbnailFile, getThumbnailSize()))
			cache.loadImage(thumbnailFile, getThumbnailSize());
		// a layout without a thumbnail (such as LayoutGen's) has none to load
		return thumbnailFile.exists() ? cache.loadImage(thumbnailFile, getThumbnailSize()) : null;
		}

	/**
	 * Converts the current values in place and keeps no record of whether a layout was already
	 * converted, so a layout must not be passed twice.
	 */
	public static void translateDimensionsToScreen(PageLayout layout)	{
		Vector holders = layout.getPictureHolders();
		if (holders!= null && !holders.isEmpty())	{
			translateHolderDimensionsToScreen(holders);
			}
		Vector captions = layout.getCaptionHolders();
		if (captions!= null && !captions.isEmpty())	{
			translateCaptionDimensionsToScreen(captions);
			}
		}

	/**
	 * Inverse of translateDimensionsToScreen, applied by save before writing so the file holds
	 * storage units.
	 */
	private void translateDimensionsToStorage(PageLayout layout)	{
		Vector holders = layout.getPictureHolders();
		if (holders!= null && !holders.isEmpty())	{
			translateHolderDimensionsToStorage(holders);
			}
		Vector captions = layout.getCaptionHolders();
		if (captions!= null && !captions.isEmpty())	{
			translateCaptionDimensionsToStorage(captions);
			}
		}

	/**
	 * Converts position and size alike, so a holder keeps its proportions within the page.
	 */
	private static void translateHolderDimensionsToScreen(Vector holders)	{
		Iterator iter = holders.iterator();
		PictureHolder holder;
		while (iter.hasNext())	{
			holder = (PictureHolder)iter.next();
			holder.setX(SizeCalculator.translateToScreen(holder.getX()));
			holder.setY(SizeCalculator.translateToScreen(holder.getY()));
			holder.setWidth(SizeCalculator.translateToScreen(holder.getWidth()));
			holder.setHeight(SizeCalculator.translateToScreen(holder.getHeight()));
			}
		}

	private static void translateCaptionDimensionsToScreen(Vector captions)	{
		Iterator iter = captions.iterator();
		Caption caption;
		while (iter.hasNext())	{
			caption = (Caption)iter.next();
			caption.setX(SizeCalculator.translateToScreen(caption.getX()));
			caption.setY(SizeCalculator.translateToScreen(caption.getY()));
			caption.setWidth(SizeCalculator.translateToScreen(caption.getWidth()));
			caption.setHeight(SizeCalculator.translateToScreen(caption.getHeight()));
			}
		}

	/**
	 * Called only through translateDimensionsToStorage.
	 */
	private void translateHolderDimensionsToStorage(Vector holders)	{
		Iterator iter = holders.iterator();
		PictureHolder holder;
		while (iter.hasNext())	{
			holder = (PictureHolder)iter.next();
			holder.setX(SizeCalculator.translateToStorage(holder.getX()));
			holder.setY(SizeCalculator.translateToStorage(holder.getY()));
			holder.setWidth(SizeCalculator.translateToStorage(holder.getWidth()));
			holder.setHeight(SizeCalculator.translateToStorage(holder.getHeight()));
			}
		}

	private void translateCaptionDimensionsToStorage(Vector captions)	{
		Iterator iter = captions.iterator();
		Caption caption;
		while (iter.hasNext())	{
			caption = (Caption)iter.next();
			caption.setX(SizeCalculator.translateToStorage(caption.getX()));
			caption.setY(SizeCalculator.translateToStorage(caption.getY()));
			caption.setWidth(SizeCalculator.translateToStorage(caption.getWidth()));
			caption.setHeight(SizeCalculator.translateToStorage(caption.getHeight()));
			}
		}

	/**
	 * Encode and decode must use the same key names. The thumbnail image and the SYSTEM/USER type
	 * are not stored; reading restores the type.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

			public String getSignature()	{
			return "PageLayout";
			}

		public boolean canEncode(Object o)	{
			return o instanceof PageLayout;
			}

		public Map encode(Object o)	{
			MyMap map = new MyMap();
			PageLayout layout = (PageLayout)o;
			map.put("name", layout.getName());
			map.put("thumbnailName", layout.getThumbnailName());
			map.put("orientation", layout.getOrientation());
			map.put("pictureHolders", layout.getPictureHolders());
			map.put("captions", layout.getCaptionHolders());
			// Decode defaults "locked" to false when the key is absent.
			map.put("locked", layout.isLocked());
			return map;
			}

		public Object decode(MyMap map)	{
			PageLayout layout = new PageLayout();
			layout.setName((String)map.get("name"));
			layout.setOrientation(map.getInteger("orientation"));
			layout.setThumbnailName((String)map.get("thumbnailName"));
			layout.setPictureHolders(map.getVector("pictureHolders"));
			layout.setCaptionHolders(map.getVector("captions"));
			layout.setLocked(map.getBoolean("locked", Boolean.FALSE));
			return layout;
			}

		};

	}
