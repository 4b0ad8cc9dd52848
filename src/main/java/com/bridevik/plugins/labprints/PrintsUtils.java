package com.bridevik.plugins.labprints;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * The lab's configuration for lab prints and proofs: the lab folder (lab info, border images and
 * their "tn_" thumbnails, the order summary template) and the settings read from the lab info file
 * labinfodef.xml. A copy of that file in the user's preference folder takes precedence over the
 * installed one. Its layout: "LabInfo" {UseoriginalImages, ProcessFinalImages, ScaleDownImages,
 * UseFolderForOutput, MaxDPI} and "Prints" {PrintProducts {key: product}, Borders {key: {name,
 * noBorder, borderID}}, Filters {color, bw, sepia}, ProductIDs {code: id}}.
 */
public class PrintsUtils {
	public static final String kLabInfoFileName = "labinfodef.xml";
	public static final String kOrderSummaryFileName = "ordersummary.html";

	private static MySettings labInfo = null;

	/** The installed lab folder: <data folder>/labprints. */
	public static File getLabFolder() {
		return new File(BridevikUtils.getAppDataFolder(), "labprints");
	}

	public static synchronized MySettings getLabInfo() {
		if (labInfo == null) {
			labInfo = MySettings.factoryMethod();
			File file = new File(BridevikUtils.getUserPrefsFolder(), kLabInfoFileName);
			if (!file.exists())
				file = new File(getLabFolder(), kLabInfoFileName);
			try {
				labInfo.load(file);
			} catch (Exception e) {
				Debug.debug("failed to load lab info " + file);
				Debug.debug(e);
			}
		}
		return labInfo;
	}

	private static Map getPrintsMap(String key) {
		Map prints = getLabInfo().getMap("Prints");
		return (prints == null) ? null : (Map) prints.get(key);
	}

	public static Map getLabBordersMap() {
		return getPrintsMap("Borders");
	}

	public static Map getLabFiltersMap() {
		return getPrintsMap("Filters");
	}

	public static Map getProductIDsMap() {
		return getPrintsMap("ProductIDs");
	}

	private static Object getLabOption(String key) {
		Map info = getLabInfo().getMap("LabInfo");
		return (info == null) ? null : info.get(key);
	}

	private static boolean getLabFlag(String key) {
		Object value = getLabOption(key);
		return (value instanceof Boolean) && ((Boolean) value).booleanValue();
	}

	public static boolean useOriginalImages() {
		return getLabFlag("UseoriginalImages");
	}

	public static boolean processFinalImages() {
		return getLabFlag("ProcessFinalImages");
	}

	public static boolean scaleDownImages() {
		return getLabFlag("ScaleDownImages");
	}

	public static boolean useFolderForOutput() {
		return getLabFlag("UseFolderForOutput");
	}

	/** The highest resolution sent to the lab when images are scaled down; 300 when not set. */
	public static float getMaxDPI() {
		Object value = getLabOption("MaxDPI");
		return (value instanceof Number) ? ((Number) value).floatValue() : 300f;
	}

	public static File getOrderSummaryFile() {
		return new File(getLabFolder(), kOrderSummaryFileName);
	}

	/** A price in cents as money text, e.g. 1299 as "$12.99". */
	public static String formatPrintPrice(int cents) {
		return Messages.getString("LABPRINTS_CURRENCY") + new DecimalFormat("0.00").format(cents / 100.0);
	}

	/**
	 * The localized text of a lab name (proof type, paper, product): the message of that name in
	 * upper case with spaces as "_" prefixed by "LABPRINTS_", or the name itself.
	 */
	public static String getLoclaizedname(String name) {
		if (name == null) return "";
		String key = "LABPRINTS_" + name.toUpperCase().replace(' ', '_');
		String text = Messages.getString(key);
		return (text == null || text.equals(key) || text.startsWith("!")) ? name : text;
	}

	/** The longest localized value of a product field ("category1", "category2", "name"), to size combo boxes. */
	public static String getPrototypeValue(String field) {
		String result = "";
		Map products = getPrintsMap("PrintProducts");
		if (products != null) {
			for (Iterator it = products.values().iterator(); it.hasNext();) {
				Object value = ((Map) it.next()).get(field);
				if (value != null) {
					String text = getLoclaizedname(value.toString());
					if (text.length() > result.length()) result = text;
				}
			}
		}
		return result;
	}
}
