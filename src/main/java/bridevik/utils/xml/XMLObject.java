/*
 * Static helpers that read attributes of nanoxml elements. A required attribute is fetched and
 * trimmed, then parsed to the wanted type, and a missing one raises an Exception naming both the
 * attribute and the element. The Default variants catch any failure, whether the attribute is
 * missing or unparsable, and return the caller's default instead. findChild looks only at direct
 * children.
 */
package bridevik.utils.xml;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * Reads typed attributes of nanoxml elements.
 */
public class XMLObject {
	/** The first child of elt with the name, or null. */
	public static IXMLElement findChild(IXMLElement elt, String name) {
		// Only the element's own children are scanned, in document order, so a deeper match is
		// never found.
		Vector children = elt.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IXMLElement child = (IXMLElement) children.get(i);
			if (name.equals(child.getName())) return child;
		}
		return null;
	}

	private static String readAttribute(IXMLElement elt, String name) throws Exception {
		String value = elt.getAttribute(name);
		// Trimming lets padded values such as " 12 " still parse as numbers.
		if (value == null) throw new Exception("missing attribute " + name + " in " + elt.getName());
		return value.trim();
	}

	public static int readXMLInt(IXMLElement elt, String name) throws Exception {
		return Integer.parseInt(readAttribute(elt, name));
	}

	public static double readXMLDouble(IXMLElement elt, String name) throws Exception {
		return Double.parseDouble(readAttribute(elt, name));
	}

	public static int readXMLIntDefault(IXMLElement elt, String name, int defaultValue) {
		try {
			return readXMLInt(elt, name);
		} catch (Exception e) {
			// Catching Exception covers both a missing attribute and a NumberFormatException, so
			// "abc" for an int gives defaultValue.
			return defaultValue;
		}
	}

	public static float readXMLFloatDefault(IXMLElement elt, String name, float defaultValue) {
		try {
			return Float.parseFloat(readAttribute(elt, name));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double readXMLDoubleDefault(IXMLElement elt, String name, double defaultValue) {
		try {
			return readXMLDouble(elt, name);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean readXMLBooleanDefault(IXMLElement elt, String name, boolean defaultValue) {
		try {
			// Boolean.valueOf is true only for "true" in any case, so a present value like "yes"
			// gives false rather than the default.
			return Boolean.valueOf(readAttribute(elt, name)).booleanValue();
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
