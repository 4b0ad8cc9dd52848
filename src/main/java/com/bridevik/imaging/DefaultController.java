/*
 * Supplies the imaging layer with ordered lists of image-reading adapters and with fixed adapters
 * for writing. getAdapters builds a fresh Vector on every call from the platform check and six
 * skip flags. Each adapter is pulled through a getter that caches it in a field, so successive
 * lists and the writer getters share the same instances. The skip setters change only the flags,
 * which shape the next list built.
 */
package com.bridevik.imaging;

import com.dordefen.shared.porting.PortingLite;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.adapter2.ImagingAdapter2ImageIO;
import com.bridevik.imaging.adapter2.ImagingAdapter2ImageLoader;
import com.bridevik.imaging.adapter2.ImagingAdapter2Jimi;
import com.bridevik.imaging.adapter2.ImagingAdapter2MyQT2;
import com.bridevik.imaging.adapter2.ImagingAdapter2Sanselan;
import com.bridevik.imaging.adapter2.ImagingAdapter2Vic;

import java.util.Vector;

/**
 * Picks image adapters by platform. Each adapter is created on first use and reused after that.
 */
public class DefaultController implements Imaging.Controller {
	
	private ImagingAdapter2ImageIO adapter_ImageIO = null;

	/**
	 * The first call creates the adapter through its factory and stores it; later calls return
	 * that stored object.
	 */
	private ImagingAdapter2ImageIO getImageIO() {
		if (adapter_ImageIO == null) {
			adapter_ImageIO = ImagingAdapter2ImageIO.factoryMethod();
		}
		return adapter_ImageIO;
	}

	private ImagingAdapter2Sanselan adapter_Sanselan = null;

	private ImagingAdapter2Sanselan getSanselan() {
		if (adapter_Sanselan == null) {
			adapter_Sanselan = ImagingAdapter2Sanselan.factoryMethod();
		}
		return adapter_Sanselan;
	}

	private ImagingAdapter2Vic adapter_Vic = null;

	private ImagingAdapter2Vic getVic() {
		if (adapter_Vic == null) {
			adapter_Vic = ImagingAdapter2Vic.factoryMethod();
		}
		return adapter_Vic;
	}

	private ImagingAdapter2Jimi adapter_Jimi = null;

	private ImagingAdapter2Jimi getJimi() {
		if (adapter_Jimi == null) {
			adapter_Jimi = ImagingAdapter2Jimi.factoryMethod();
		}
		return adapter_Jimi;
	}

	private ImagingAdapter2MyQT2 adapter_MyQT = null;

	private ImagingAdapter2MyQT2 getMyQT() {
		if (adapter_MyQT == null) {
			adapter_MyQT = ImagingAdapter2MyQT2.factoryMethod();
		}
		return adapter_MyQT;
	}

	private ImagingAdapter2ImageLoader adapter_ImageLoader = null;

	private ImagingAdapter2ImageLoader getImageLoader() {
		if (adapter_ImageLoader == null) {
			adapter_ImageLoader = ImagingAdapter2ImageLoader.factoryMethod();
		}
		return adapter_ImageLoader;
	}

	/**
	 * Writers ignore the skip flags: JPEG and PNG always use ImageIO, TIFF always uses Jimi.
	 */
	public JPEGWriter getJPEGWriter() {
		// This is the same cached ImageIO instance that appears in the reading lists, so one
		// object serves both reading and JPEG and PNG writing.
		return getImageIO();
	}

	public TIFFWriter getTIFFWriter() {
		return getJimi();
	}

	public PNGWriter getPNGWriter() {
		return getImageIO();
	}

	/**
	 * Lists adapters numbered from 1 in the order they are tried.
	 */
	public void dump() {
		Debug.debug(this.getClass().getName());
		// The non-transparency list is dumped, so Sanselan is shown after ImageIO rather than
		// first.
		Vector v = getAdapters();
		for (int i = 0; i < v.size(); i++) {
			Object adapter = v.get(i);
			Debug.debug((i + 1) + ": " + adapter);
		}
		Debug.debug();
	}
	
	public Vector getTransparencyAdapters(){
		// Callers needing alpha use this order so Sanselan is tried before every other adapter.
		return getAdapters(true);
	}

	public Vector getAdapters() {
		return getAdapters(false);
	}

	/**
	 * Returns a new Vector in priority order. With transparency, Sanselan moves from after ImageIO
	 * to the front. Any platform other than 1 or 2 throws an Error.
	 */
	public Vector getAdapters(boolean transparency) {
		// platform 1 uses QuickTime, platform 2 uses Vic
		if(PortingLite.getPlatform() == PortingLite.kMac){
			// Mac order is Sanselan (transparency only), ImageLoader, QuickTime, ImageIO, Sanselan
			// (no transparency), Jimi. For example, transparency with skipQT set yields Sanselan,
			// ImageLoader, ImageIO, Jimi.
			Vector result = new Vector();

			if (transparency && !skipSanselan) {
				result.add(getSanselan());
			}

			if (!skipImageLoader) {
				result.add(getImageLoader());
			}

			if (!skipQT) {
				result.add(getMyQT());
			}

			if (!skipImageIO) {
				result.add(getImageIO());
			}

			// The two Sanselan checks test opposite transparency values, so Sanselan is added at
			// most once per list.
			if (!transparency && !skipSanselan) {
				result.add(getSanselan());
			}

			if (!skipJimi) {
				result.add(getJimi());
			}

			return result;
		}else if(PortingLite.getPlatform() == PortingLite.kWindows){
			// Same order as on Mac, with Vic taking QuickTime's slot.
			Vector result = new Vector();

			if (transparency && !skipSanselan) {
				result.add(getSanselan());
			}

			if (!skipImageLoader) {
				result.add(getImageLoader());
			}

			if (!skipVic) {
				result.add(getVic());
			}

			if (!skipImageIO) {
				result.add(getImageIO());
			}

			if (!transparency && !skipSanselan) {
				result.add(getSanselan());
			}

			if (!skipJimi) {
				result.add(getJimi());
			}

			return result;
		}
		// This is an Error, not an Exception, so callers catching Exception do not catch it.
		throw new Error("Unknown Platform");
	}

	/**
	 * Skip flags only filter getAdapters lists. With all of them set, the list is empty.
	 */
	private boolean skipVic = false;
	private boolean skipImageIO = false;
	private boolean skipJimi = false;
	private boolean skipQT = false;
	private boolean skipImageLoader = false;
	private boolean skipSanselan = false;

	/**
	 * A new value affects only lists built afterwards; Vectors already returned keep their
	 * contents.
	 */
	public void setSkipImageIO(boolean skipImageIO) {
		this.skipImageIO = skipImageIO;
	}

	public void setSkipJimi(boolean skipJimi) {
		this.skipJimi = skipJimi;
	}

	public void setSkipImageLoader(boolean skipImageLoader) {
		this.skipImageLoader = skipImageLoader;
	}

	public void setSkipQT(boolean skipQT) {
		this.skipQT = skipQT;
	}

	public void setSkipVic(boolean skipVic) {
		this.skipVic = skipVic;
	}

	public void setSkipSanselan(boolean skipSanselan) {
		this.skipSanselan = skipSanselan;
	}
}
