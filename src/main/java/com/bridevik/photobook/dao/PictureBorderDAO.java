/*
 * Loads and stores picture borders in a MySettings file, either as a list under "PictureBorders"
 * or as one border under "PictureBorder". After loading, image and masking borders are pointed at
 * the borders folder for their images, recursing into both compound border kinds. Each border also
 * gets a thumbnail through a size-keyed image cache. The static category lists group border
 * category keys for callers. TRANSLATOR rebuilds each border by instantiating its stored class
 * name reflectively and then filling in its fields.
 */
package com.bridevik.photobook.dao;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.border.CompoundBorder;
import com.bridevik.swing.dlborders.CompoundsBorder;
import com.bridevik.swing.dlborders.ImageBorder;
import com.bridevik.swing.dlborders.MaskingBorder;
import com.bridevik.swing.dlborders.PictureBorder;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

public class PictureBorderDAO	{

	/**
	 * Read and written by every load and save; setFile replaces it.
	 */
	private File file;
	private final LocalImageCache cache = new LocalImageCache(getClass().getName(), 250);
	/**
	 * Also used as the image folder for image and masking borders.
	 */
	private String thumbnailDirectory;
	/**
	 * Added only when the thumbnail name has no dot.
	 */
	private String thumbnailSuffix = ".gif";
	private Dimension thumbnailSize = new Dimension(64, 40);

	/**
	 * Uses the application's borders catalogue and its folder.
	 */
	public PictureBorderDAO()	{
		file = PhotoBookApp.getBordersFile();
		thumbnailDirectory = PhotoBookApp.getBordersDir().toString();
		}

	/**
	 * The catalogue borders.xml of the given borders folder.
	 */
	public PictureBorderDAO(File bordersFolder)	{
		file = new File(bordersFolder, "borders.xml");
		thumbnailDirectory = bordersFolder.toString();
		}

	/**
	 * The border categories (the message keys set by PictureBorderConstruction) of frames drawn
	 * around a picture.
	 */
	public static Vector<String> getNonShapeCategories()	{
		// Each call builds a new Vector, so callers may modify the result.
		return new Vector<String>(Arrays.asList("BORDER_CATEGORY_LINE", "BORDER_CATEGORY_BRUSH", "BORDER_CATEGORY_IMAGE",
				"BORDER_CATEGORY_FRAME", "BORDER_CATEGORY_CORNER", "BORDER_CATEGORY_ORNAMENT", "BORDER_CATEGORY_GRID"));
		}

	/**
	 * The categories of borders that cut the picture into a shape.
	 */
	public static Vector<String> getShapeCategories()	{
		return new Vector<String>(Arrays.asList("BORDER_CATEGORY_GEOMETRIC", "BORDER_CATEGORY_LETTER"));
		}

	/**
	 * The categories of soft masks laid over a picture.
	 */
	public static Vector<String> getSMaskCategories()	{
		return new Vector<String>(Arrays.asList("BORDER_CATEGORY_MASK"));
		}

	/**
	 * The catalogue border of that name, or null.
	 */
	public PictureBorder retrieveBorder(String name)	{
		// Reloads and prepares the whole catalogue on every call. name must not be null, and null
		// entries left by failed decodes are skipped.
		Vector borders = retrieveBorders();
		if (borders != null)	{
			for (Iterator iter = borders.iterator(); iter.hasNext();)	{
				PictureBorder border = (PictureBorder)iter.next();
				if (border != null && name.equals(border.getName()))
					return border;
				}
			}
		return null;
		}

	/**
	 * The settings written hold only this single border, under a different key from the list that
	 * retrieveBorders reads.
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
	 * A failed save is logged.
	 */
	public void save(Vector borders)	{
		MySettings props = new MySettings1();
		props.put("PictureBorders", borders);
		try	{
			props.save(file);
			}
		catch (Exception e)	{
			Debug.debug("Unable to save picture borders. Reason: " + e.getLocalizedMessage());
			}
		}

	/**
	 * If the file lacks "PictureBorders", the vector is null. The iterator call then throws, the
	 * outer catch logs it, and null is returned.
	 */
	public Vector retrieveBorders()	{
		Vector borders = null;
		MySettings props = new MySettings1();
		try	{
			props.load(file);
			borders = (Vector)props.get("PictureBorders");
			Iterator iter = borders.iterator();
			while (iter.hasNext())	{
				// an entry that fails is logged and the later ones are still prepared
				try	{
					PictureBorder border = (PictureBorder)iter.next();
					setImageDir(border);
					// Null entries stay in the returned list unprepared, and an empty thumbnail
					// name leaves the thumbnail unset.
					String tn = border != null ? border.getThumbnailName() : null;
					if (tn != null && tn.length() != 0)
						border.setThumbnail(loadThumbnail(tn));
					}
				catch (Exception e)	{
					Debug.debug("Unable to prepare picture border. Reason: " + e.getLocalizedMessage());
					}
				}
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve picture borders. Reason: " + e.getLocalizedMessage());
			}
		return borders;
		}

	/**
	 * Reads the single border written by save(PictureBorder). A missing entry throws at
	 * getThumbnailName and returns null after logging.
	 */
	public PictureBorder retrieve()	{
		PictureBorder border = null;
		MySettings props = new MySettings1();
		try	{
			props.load(file);
			border = (PictureBorder)props.get("PictureBorder");
			setImageDir(border);
			String tn = border.getThumbnailName();
			if (tn != null && tn.length() != 0)
				border.setThumbnail(loadThumbnail(tn));
			}
		catch (Exception e)	{
			Debug.debug("Unable to retrieve picture border " + (border != null ? border.getName() : null) + ". Reason: " + e.getLocalizedMessage());
			}
		return border;
		}

	/**
	 * Image borders read their images from the borders folder, also inside compound borders.
	 */
	private void setImageDir(PictureBorder border)	{
		// The trailing separator lets borders join the folder directly with an image file name. A
		// null border matches no branch and is ignored.
		if (border instanceof ImageBorder)
			((ImageBorder)border).setImageDir(thumbnailDirectory + File.separator);
		else if (border instanceof MaskingBorder)
			((MaskingBorder)border).setImageDir(thumbnailDirectory + File.separator);
		else if (border instanceof CompoundsBorder)	{
			setImageDir(((CompoundsBorder)border).getOutsideBorder());
			setImageDir(((CompoundsBorder)border).getInsideBorder());
			}
		else if (border instanceof CompoundBorder)	{
			// This compound kind keeps its two parts in its params map, so each is fetched from
			// there and prepared recursively.
			setImageDir((PictureBorder)border.getParams().get("outsideBorder"));
			setImageDir((PictureBorder)border.getParams().get("insideBorder"));
			}
		}

	public void setFile(String fileName) {
		this.file = new File(fileName);
		}

	public Dimension getThumbnailSize() {
		return thumbnailSize;
		}

	public void setThumbnailSize(Dimension thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
		}

	private BufferedImage loadThumbnail(String thumbnailName)	{
		// Catalogues written by PictureBorderConstruction name the thumbnail file with its extension.
		String tn = thumbnailDirectory + File.separator + thumbnailName + (thumbnailName.indexOf('.') < 0 ? thumbnailSuffix : "");
		File thumbnailFile = new File(tn);
		if (thumbnailFile.exists() && !cache.hasImage(thumbnailFile, getThumbnailSize()))
			cache.loadImage(thumbnailFile, getThumbnailSize());
		// a border without a thumbnail file (such as PictureBorderConstruction's) has none to load
		return thumbnailFile.exists() ? cache.loadImage(thumbnailFile, getThumbnailSize()) : null;
		}

	/**
	 * The thumbnail image and image folder are not stored; retrieveBorders and retrieve restore
	 * them after decoding.
	 */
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
			map.put("category", border.getCategory());
			return map;
			}

		// Returns null when className is missing or empty, or when instantiation fails, including
		// a class without an accessible no-argument constructor or one that is not a
		// PictureBorder.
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
			if (border == null)
				return null;
			border.setName((String)map.get("name"));
			border.setType(map.getInteger("type"));
			border.setClassName((String)map.get("className"));
			border.setThumbnailName((String)map.get("thumbnailName"));
			border.setParams(map.getMap("params"));
			border.setCategory(map.getString("category"));
			return border;
			}

		};

	}
