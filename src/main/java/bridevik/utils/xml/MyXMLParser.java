package bridevik.utils.xml;

import java.io.Reader;
import java.io.Writer;

/**
 * Reads and writes trees of MyXMLElement.
 */
public abstract class MyXMLParser {
	public static MyXMLParser getParser() {
		return new MyXMLParserNanoXML();
	}

	public abstract void saveXMLObject(Writer writer, MyXMLElement object) throws Exception;

	/** Returns the root element, whatever its name. */
	public abstract MyXMLElement readXMLObject(Reader src) throws Exception;

	public abstract MyXMLElement createRootElement(String name);
}
