package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.PictureBorder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps picture borders in the borders file. A list is stored under "PictureBorders" and a single
 * border under "PictureBorder".
 */
public class PictureBorderDAO	{

	private File file;
	private final LocalImageCache cache = new LocalImageCache(getClass().getName(), 250);
	private String thumbnailDirectory;
	private String thumbnailSuffix = ".gif";
	private Dimension thumbnailSize = new Dimension(64, 40);

	public PictureBorderDAO()	{
		file = PhotoBookApp.getBordersFile();
		thumbnailDirectory = PhotoBookApp.getBordersDir().toString();
		}

	/**
	 * The settings written here hold only this one border under "PictureBorder".
	 */
	public void save(PictureBorder border)	{
		MySettings props = new MySettings1();
		props.put("PictureBorder", border);
		try	{
			props.save(file);
			}
		catch (Exception e)	{
			Debug.debug("Unable to save border " + border.getName() + ". Reason: " + e.getLocalizedMessage());
			}
		}

	/**
	 * A failed save is ignored without logging.
	 */
	public void save(Vector borders)	{
		MySettings props = new MySettings1();
		props.put("PictureBorders", borders);
		try	{
			props.save(file);
			}
		catch (Exception e)	{ }
		}

	/**
	 * Returns null when loading fails or the key is absent. Thumbnails load only for non-empty
	 * names.
	 */
	public Vector retrieveBorders()	{
		Vector borders = null;
		MySettings props = new MySettings1();
		try	{
			props.load(file);
			borders = (Vector)props.get("PictureBorders");
			Iterator iter = borders.iterator();
			while (iter.hasNext())	{
				PictureBorder border = (PictureBorder)iter.next();
				String tn = border.getThumbnailName();
				if (tn != null && tn.length() != 0)
					border.setThumbnail(loadThumbnail(tn));
				}
			}
		catch (Exception e)	{ }
		return borders;
		}

	public PictureBorder retrieve()	{
		PictureBorder border = null;
		MySettings props = new MySettings1();
		try	{
			props.load(file);
			border = (PictureBorder)props.get("PictureBorder");
			border.setThumbnail(loadThumbnail(border.getThumbnailName()));
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve picture border " + (border != null ? border.getName() : null) + ". Reason: " + e.getLocalizedMessage());
			}
		return border;
		}

	/**
	 * Redirects all later loads and saves to the named file.
	 */
	public void setFile(String fileName) {
		this.file = new File(fileName);
		}

	public Dimension getThumbnailSize() {
		return thumbnailSize;
		}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
		}

	/**
	 * For example, the name "frame1" resolves to the borders directory plus "frame1.gif".
	 */
	private BufferedImage loadThumbnail(String thumbnailName)	{
		String tn = thumbnailDirectory + File.separator + thumbnailName + thumbnailSuffix;
		File thumbnailFile = new File(tn);
		if (thumbnailFile.exists() && !cache.hasImage(thumbnailFile, getThumbnailSize()))
			cache.loadImage(thumbnailFile, getThumbnailSize());
		return cache.loadImage(thumbnailFile, getThumbnailSize());
		}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

		public String getSignature()	{
			return "PictureBorder";
			}

		public boolean canEncode(Object o)	{
			return o instanceof PictureBorder;
			}

		public Map encode(Object o)	{
			MyMap map = new MyMap();
			PictureBorder border = (PictureBorder)o;
			map.put("name", border.getName());
			map.put("type", border.getType());
			map.put("className", border.getClassName());
			map.put("thumbnailName", border.getThumbnailName());
			map.put("params", border.getParams());
			return map;
			}

		// Builds the border from the stored class name by reflection. The class needs a
		// no-argument constructor and must be a PictureBorder. If creating it fails, null is
		// returned.
		public Object decode(MyMap map)	{
			PictureBorder border = null;
			String className = (String)map.get("className");
			if (className != null && className.length() != 0)	{
				try	{
					Class c = Class.forName(className);
					border = (PictureBorder)c.newInstance();
					}
				catch (Exception e)	{ return border; }
				}
			border.setName((String)map.get("name"));
			border.setType(map.getInteger("type"));
			// The class name is kept on the object so it can be encoded again.
			border.setClassName((String)map.get("className"));
			border.setThumbnailName((String)map.get("thumbnailName"));
			border.setParams(map.getMap("params"));
			return border;
			}

		};

	}
