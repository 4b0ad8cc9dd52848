/*
 * Holds a gallery's optional cover image and its creation time in epoch milliseconds, where 0
 * means unset, and supplies a TRANSLATOR to and from a settings map. Encoding writes the current
 * time into an unset creation time on the object itself, so getDate shows the same day before and
 * after a save.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class GalleryInformation {

	RotatedFile coverImageFile = null;

	public void setCoverImageFile(RotatedFile coverImageFile) {
		this.coverImageFile = coverImageFile;
	}

	public RotatedFile getCoverImageFile() {
		return coverImageFile;
	}
	
	/**
	 * Uses the default locale's date style. While creationDate is 0 or negative it shows today's
	 * date, which changes from day to day.
	 */
	public String getDate () {
		if (getCreationDate() > 0) {
			return DateFormat.getDateInstance().format(new Date(getCreationDate()));
		} else {
			return DateFormat.getDateInstance().format(new Date());
		}
		
	}

	long creationDate = 0;

	private long getCreationDate() {
		return creationDate;
	}

	private void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		@SuppressWarnings("unchecked")
		@Override
		public Map encode(Object obj) {
			MyMap map = new MyMap();
			GalleryInformation info = (GalleryInformation) obj;
			{
				RotatedFile file = info.getCoverImageFile();
				// With no cover image both cover keys are left out, and decode then leaves the
				// cover null.
				if (file != null) {
					map.put("coverImageFile", file.getPath());
					map.put("coverImageFileRotation", file.getRotation());
				}
			}
			{
				long date = info.getCreationDate();
				if (date <= 0) {
					date = new Date().getTime();
					info.setCreationDate(date);
				}
				
				map.put("creationDate", date);
			}
			return map;
		}

		@Override
		public boolean canEncode(Object obj) {
			return obj instanceof GalleryInformation;
		}

		@Override
		public Object decode(MyMap map) {
			GalleryInformation info = new GalleryInformation();
			{
				String path = (String) map.get("coverImageFile");
				if (path != null) {
					// Rotation is read only when a path was stored; a path stored without a
					// rotation throws NullPointerException on unboxing.
					int rotation = (Integer) map.get("coverImageFileRotation");
					RotatedFile f = new RotatedFile(path, rotation);
					// A cover whose file no longer exists on disk is dropped, so the decoded cover
					// stays null.
					if (f.exists()) {
						info.setCoverImageFile(new RotatedFile(f));
					} 
				}
			}
			{
				long date = (Long)map.get("creationDate", Long.valueOf(0));
				if (date <= 0) {
					date = new Date().getTime();
				}
				info.setCreationDate(date);
			}
			return info;
		}

		@Override
		public String getSignature() {
			return "GalleryInformation";
		}

	};
}
