package bridevik.utils.xml;

import java.util.Vector;

/**
 * An XML element with a name, attributes and child elements, independent of the parser behind it.
 */
public abstract class MyXMLElement {
	public abstract MyXMLElement MyNewElement(String name);

	public abstract String MyGetName();

	public abstract void MyAddChild(MyXMLElement value);

	public abstract Vector MyGetChildren();

	public abstract void MyAddAttribute(String key, String value);

	public abstract String MyGetAttribute(String key);

	/** The text inside the element (null when it has none). */
	public abstract String MyGetContent();

	public abstract void MySetContent(String content);
}
