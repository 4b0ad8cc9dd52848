package com.dordefen.shared.storage;

import bridevik.utils.xml.MyXMLElement;
import bridevik.utils.xml.MyXMLParser;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A map of settings kept in an XML file. Each value is an element named by its type, the key in
 * the attribute "key":
 *
 * <pre>
 * &lt;settings&gt;
 *   &lt;String key="name" value="text"/&gt;            Integer Long Float Double Boolean Short Byte: value="..."
 *   (String and File values: the text Java-escaped, then XML-escaped; see encodeText)
 *   &lt;Color key="c" value="r,g,b,a"/&gt;             Point "x,y"  Dimension "w,h"  Rectangle "x,y,w,h"
 *   &lt;Font key="f" name="Dialog" style="1" size="12.0"/&gt;   Rectangle2D.Float "x,y,w,h"  Insets "top,left,bottom,right"
 *   &lt;File key="f" value="/path"/&gt;   &lt;Bytes key="b" value="base64"/&gt;   &lt;Date key="d" value="millis"/&gt;   &lt;Null key="n"/&gt;
 *   &lt;List key="l"&gt; values without key &lt;/List&gt;
 *   &lt;Map key="m"&gt; values with key &lt;/Map&gt;
 *   &lt;Object key="o" signature="Sig"&gt; the translator's map, values with key &lt;/Object&gt;
 * &lt;/settings&gt;
 * </pre>
 *
 * An object that a registered translator can encode (the first registered one asked first) is stored
 * through it and read back through the translator of its signature. Lists read back as Vectors, maps
 * as MyMaps. The order data files (PDF.xml) are read and written in their own form:
 * &lt;Preferences use_content_not_value="true"&gt; &lt;Price Type="String"&gt;$0.58&lt;/Price&gt; ... .
 */
public abstract class MySettings extends MyMap {
	private static final long serialVersionUID = 1L;

	public static final String kDefaultRootName = "settings";

	private static final Vector<MySettingsTranslator> translators = new Vector<MySettingsTranslator>();

	private String rootName = kDefaultRootName;
	/** Set when the document read was an order data file (see readContentEntries); save writes that form again. */
	private boolean useContent = false;
	private static final String kUseContent = "use_content_not_value";

	public static MySettings factoryMethod() {
		return new MySettings1();
	}

	public static MySettings factoryMethod(String rootName) {
		MySettings result = new MySettings1();
		result.rootName = rootName;
		return result;
	}

	/** Registers a translator; a second one with the same signature replaces the first. */
	public static void addTranslator(MySettingsTranslator translator) {
		if (translator == null) return;
		synchronized (translators) {
			for (int i = 0; i < translators.size(); i++) {
				if (translators.get(i).getSignature().equals(translator.getSignature())) {
					translators.set(i, translator);
					return;
				}
			}
			translators.add(translator);
		}
	}

	private static MySettingsTranslator findEncoder(Object o) {
		synchronized (translators) {
			// in registration order: the programs register a subclass's translator before its base's
			for (MySettingsTranslator t : translators)
				if (t.canEncode(o)) return t;
		}
		return null;
	}

	private static MySettingsTranslator findDecoder(String signature) {
		synchronized (translators) {
			for (MySettingsTranslator t : translators)
				if (t.getSignature().equals(signature)) return t;
		}
		return null;
	}

	public String getRootName() {
		return rootName;
	}

	public Enumeration keys() {
		return Collections.enumeration(new Vector<Object>(keySet()));
	}

	// ---- loading

	public void load(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			load(in);
		} finally {
			in.close();
		}
	}

	public void load(InputStream in) throws Exception {
		load(new InputStreamReader(in, "UTF-8"));
	}

	/** Adds the values of the document to this map. */
	public void load(Reader reader) throws Exception {
		MyXMLElement root = MyXMLParser.getParser().readXMLObject(reader);
		if (root == null) throw new Exception("empty settings document");
		rootName = root.MyGetName();
		useContent = "true".equals(root.MyGetAttribute(kUseContent));
		if (useContent) readContentEntries(root, this);
		else readEntries(root, this);
	}

	/** An order data file: each element is named by its key, its type in "Type", its value as its text. */
	private static void readContentEntries(MyXMLElement element, Map map) throws Exception {
		Vector children = element.MyGetChildren();
		for (int i = 0; i < children.size(); i++) {
			MyXMLElement child = (MyXMLElement) children.get(i);
			if (child.MyGetName() == null) continue;
			String content = child.MyGetContent();
			map.put(child.MyGetName(), decodeElement(simple(child, child.MyGetAttribute("Type"), encodeText(content == null ? "" : content))));
		}
	}

	private static void readEntries(MyXMLElement element, Map map) throws Exception {
		Vector children = element.MyGetChildren();
		for (int i = 0; i < children.size(); i++) {
			MyXMLElement child = (MyXMLElement) children.get(i);
			if (child.MyGetName() == null) continue;
			map.put(child.MyGetAttribute("key"), decodeElement(child));
		}
	}

	private static float[] numbers(String value, int count) throws Exception {
		String[] parts = value.split(",");
		if (parts.length != count) throw new Exception("expected " + count + " numbers: " + value);
		float[] result = new float[count];
		for (int i = 0; i < count; i++) result[i] = Float.parseFloat(parts[i].trim());
		return result;
	}

	private static int[] ints(String value, int count) throws Exception {
		float[] f = numbers(value, count);
		int[] result = new int[count];
		for (int i = 0; i < count; i++) result[i] = (int) f[i];
		return result;
	}

	private static Object decodeElement(MyXMLElement e) throws Exception {
		String type = e.MyGetName();
		String v = e.MyGetAttribute("value");
		if (type.equals("Null")) return null;
		if (type.equals("String")) return v == null ? "" : decodeText(v);
		if (type.equals("Integer")) return Integer.valueOf(v.trim());
		if (type.equals("Long")) return Long.valueOf(v.trim());
		if (type.equals("Float")) return Float.valueOf(v.trim());
		if (type.equals("Double")) return Double.valueOf(v.trim());
		if (type.equals("Short")) return Short.valueOf(v.trim());
		if (type.equals("Byte")) return Byte.valueOf(v.trim());
		if (type.equals("Boolean")) return Boolean.valueOf(v.trim());
		if (type.equals("File")) return new File(decodeText(v));
		if (type.equals("Date")) return new Date(Long.parseLong(v.trim()));
		if (type.equals("Bytes")) return Base64.getDecoder().decode(v.trim());
		if (type.equals("Color")) {
			int[] c = ints(v, 4);
			return new Color(c[0], c[1], c[2], c[3]);
		}
		if (type.equals("Point")) {
			int[] c = ints(v, 2);
			return new Point(c[0], c[1]);
		}
		if (type.equals("Dimension")) {
			int[] c = ints(v, 2);
			return new Dimension(c[0], c[1]);
		}
		if (type.equals("Rectangle")) {
			int[] c = ints(v, 4);
			return new Rectangle(c[0], c[1], c[2], c[3]);
		}
		if (type.equals("Rectangle2D.Float")) {
			float[] c = numbers(v, 4);
			return new Rectangle2D.Float(c[0], c[1], c[2], c[3]);
		}
		if (type.equals("Insets")) {
			int[] c = ints(v, 4);
			return new Insets(c[0], c[1], c[2], c[3]);
		}
		if (type.equals("Font")) {
			Font font = new Font(e.MyGetAttribute("name"), Integer.parseInt(e.MyGetAttribute("style").trim()), 1);
			return font.deriveFont(Float.parseFloat(e.MyGetAttribute("size").trim()));
		}
		if (type.equals("List")) {
			Vector<Object> list = new Vector<Object>();
			Vector children = e.MyGetChildren();
			for (int i = 0; i < children.size(); i++) {
				MyXMLElement child = (MyXMLElement) children.get(i);
				if (child.MyGetName() != null) list.add(decodeElement(child));
			}
			return list;
		}
		if (type.equals("Map") || type.equals("Object")) {
			MyMap map = new MyMap();
			readEntries(e, map);
			if (type.equals("Map")) return map;
			String signature = e.MyGetAttribute("signature");
			MySettingsTranslator translator = findDecoder(signature);
			if (translator == null) {
				Debug.debug("MySettings: no translator for", signature);
				return map;
			}
			return translator.decode(map);
		}
		throw new Exception("unknown settings type " + type);
	}

	// ---- saving

	public void save(File file) throws Exception {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			save(out);
		} finally {
			out.close();
		}
	}

	public void save(OutputStream out) throws Exception {
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		save(writer);
		writer.flush();
	}

	public StringWriter save() throws Exception {
		StringWriter writer = new StringWriter();
		save(writer);
		return writer;
	}

	public void save(Writer writer) throws Exception {
		MyXMLParser parser = MyXMLParser.getParser();
		MyXMLElement root = parser.createRootElement(rootName);
		if (useContent) {
			root.MyAddAttribute(kUseContent, "true");
			for (Iterator it = entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				MyXMLElement typed = encodeElement(root, entry.getValue());
				MyXMLElement child = root.MyNewElement(String.valueOf(entry.getKey()));
				child.MyAddAttribute("Type", typed.MyGetName());
				child.MySetContent(decodeText(typed.MyGetAttribute("value")));
				root.MyAddChild(child);
			}
		} else
			writeEntries(root, this);
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		parser.saveXMLObject(writer, root);
	}

	private static void writeEntries(MyXMLElement element, Map map) throws Exception {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			MyXMLElement child = encodeElement(element, entry.getValue());
			child.MyAddAttribute("key", String.valueOf(entry.getKey()));
			element.MyAddChild(child);
		}
	}

	private static String join(Object... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Text is stored Java-escaped (backslashes doubled, line breaks and non-ASCII characters as
	 * escapes) and XML-escaped, and the XML writer escapes its ampersands once more: the path
	 * substitutions of ExportImportPackage look for text in this form.
	 */
	private static String encodeText(String s) {
		return StringEscapeUtils.escapeXml(StringEscapeUtils.escapeJava(s));
	}

	private static String decodeText(String s) {
		return StringEscapeUtils.unescapeJava(StringEscapeUtils.unescapeXml(s));
	}

	private static MyXMLElement simple(MyXMLElement parent, String type, String value) {
		MyXMLElement e = parent.MyNewElement(type);
		e.MyAddAttribute("value", value);
		return e;
	}

	private static MyXMLElement encodeElement(MyXMLElement parent, Object o) throws Exception {
		if (o == null) return parent.MyNewElement("Null");
		MySettingsTranslator translator = findEncoder(o);
		if (translator != null) {
			MyXMLElement e = parent.MyNewElement("Object");
			e.MyAddAttribute("signature", translator.getSignature());
			writeEntries(e, translator.encode(o));
			return e;
		}
		if (o instanceof String) return simple(parent, "String", encodeText((String) o));
		if (o instanceof Integer) return simple(parent, "Integer", o.toString());
		if (o instanceof Long) return simple(parent, "Long", o.toString());
		if (o instanceof Float) return simple(parent, "Float", o.toString());
		if (o instanceof Double) return simple(parent, "Double", o.toString());
		if (o instanceof Short) return simple(parent, "Short", o.toString());
		if (o instanceof Byte) return simple(parent, "Byte", o.toString());
		if (o instanceof Boolean) return simple(parent, "Boolean", o.toString());
		if (o instanceof File) return simple(parent, "File", encodeText(((File) o).getPath()));
		if (o instanceof Date) return simple(parent, "Date", String.valueOf(((Date) o).getTime()));
		if (o instanceof byte[]) return simple(parent, "Bytes", Base64.getEncoder().encodeToString((byte[]) o));
		if (o instanceof Color) {
			Color c = (Color) o;
			return simple(parent, "Color", join(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha()));
		}
		if (o instanceof Point) {
			Point p = (Point) o;
			return simple(parent, "Point", join(p.x, p.y));
		}
		if (o instanceof Dimension) {
			Dimension d = (Dimension) o;
			return simple(parent, "Dimension", join(d.width, d.height));
		}
		if (o instanceof Rectangle) {
			Rectangle r = (Rectangle) o;
			return simple(parent, "Rectangle", join(r.x, r.y, r.width, r.height));
		}
		if (o instanceof Rectangle2D.Float) {
			Rectangle2D.Float r = (Rectangle2D.Float) o;
			return simple(parent, "Rectangle2D.Float", join(r.x, r.y, r.width, r.height));
		}
		if (o instanceof Insets) {
			Insets i = (Insets) o;
			return simple(parent, "Insets", join(i.top, i.left, i.bottom, i.right));
		}
		if (o instanceof Font) {
			Font f = (Font) o;
			MyXMLElement e = parent.MyNewElement("Font");
			e.MyAddAttribute("name", f.getName());
			e.MyAddAttribute("style", String.valueOf(f.getStyle()));
			e.MyAddAttribute("size", String.valueOf(f.getSize2D()));
			return e;
		}
		if (o instanceof Map) {
			MyXMLElement e = parent.MyNewElement("Map");
			writeEntries(e, (Map) o);
			return e;
		}
		if (o instanceof Collection || o instanceof Object[]) {
			MyXMLElement e = parent.MyNewElement("List");
			Collection items = o instanceof Collection ? (Collection) o : java.util.Arrays.asList((Object[]) o);
			for (Iterator it = items.iterator(); it.hasNext();)
				e.MyAddChild(encodeElement(e, it.next()));
			return e;
		}
		throw new Exception("MySettings cannot store a " + o.getClass().getName() + " (no translator)");
	}
}
