package bridevik.utils.xml;

import java.io.File;
import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes trees of MyXMLElement.
 */
public abstract class MyXMLParser {
	public static MyXMLParser getParser() {
		return new MyXMLParserNanoXML();
	}

	public abstract void saveXMLObject(File file, MyXMLElement object) throws Exception;

	public abstract void saveXMLObject(Writer writer, MyXMLElement object) throws Exception;

	/** Returns the root element, or null unless its name is xml_name. */
	public abstract MyXMLElement readXMLObject(Reader src, String xml_name) throws Exception;

	/** Returns the root element, whatever its name. */
	public abstract MyXMLElement readXMLObject(Reader src) throws Exception;

	public abstract MyXMLElement factoryMethod(String name);

	public abstract MyXMLElement createRootElement(String name);
}
