/*
 * Adapts the NanoXML library to the MyXMLParser abstraction by wrapping each NanoXML element in
 * the inner MyXMLElementNanoXML class. Reading parses a Reader with NanoXML's default parser and
 * wraps the root element. Writing unwraps the root and either hands it to NanoXML's XMLWriter for
 * a file or walks the tree itself for a Writer. Wrappers share the underlying elements, so edits
 * through any wrapper change the same tree. Every method that accepts a MyXMLElement casts it to
 * the inner class, so elements must come from this parser.
 */
package bridevik.utils.xml;

import com.dordefen.shared.util.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLParserFactory;
import net.n3.nanoxml.XMLWriter;

public class MyXMLParserNanoXML extends MyXMLParser {
	
	/**
	 * object must be a MyXMLElementNanoXML, or the cast throws.
	 */
	public final void saveXMLObject(File file, MyXMLElement object) throws Exception
	{
		MyXMLElementNanoXML o = (MyXMLElementNanoXML)object;
		IXMLElement xml = o.getIXMLElement();
		
		FileWriter fw = null;
		BufferedWriter bw = null;
		try
		{
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			
			XMLWriter writer = new XMLWriter(bw);
			writer.write(xml);
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			// Closing bw flushes it and closes fw too. The second close is then a no-op. Errors
			// from closing are only logged, not thrown.
			try
			{
				if (bw != null) bw.close();
				if (fw != null) fw.close();
			}
			catch(Exception e)
			{
				Debug.debug(e);
			}
		}	
	}
	
	/**
	 * Writes the tree indented, one element a line. Unlike XMLWriter, line breaks and tabs in
	 * attribute values are written as character references, so they read back unchanged.
	 */
	public final void saveXMLObject(Writer writer, MyXMLElement object) throws Exception
	{
		write(writer, ((MyXMLElementNanoXML)object).getIXMLElement(), 0);
		writer.flush();
	}
	
	/**
	 * Recurses depth first and writes two spaces per level of indent, so an element at indent 2
	 * starts with four spaces.
	 */
	private static void write(Writer w, IXMLElement xml, int indent) throws Exception
	{
		for (int i = 0; i < indent; i++) w.write("  ");
		w.write("<" + xml.getName());
		// Attributes are written in the order NanoXML enumerates them.
		for (java.util.Enumeration e = xml.enumerateAttributeNames(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			w.write(" " + key + "=\"" + escape(xml.getAttribute(key)) + "\"");
		}
		Vector children = xml.getChildren();
		String content = xml.getContent();
		// Only a null content counts as empty here, so content "" still gives an open and a close
		// tag.
		if (children.isEmpty() && content == null)
		{
			w.write("/>\n");
			return;
		}
		w.write(">");
		// Content goes directly after the start tag, before any children.
		if (content != null) w.write(escape(content));
		if (!children.isEmpty())
		{
			w.write("\n");
			for (int i = 0; i < children.size(); i++)
			{
				IXMLElement child = (IXMLElement)children.get(i);
				// Unnamed children hold text, which is escaped and written inline with no
				// indentation.
				if (child.getName() != null) write(w, child, indent + 1);
				else if (child.getContent() != null) w.write(escape(child.getContent()));
			}
			// The close tag is indented only when children put it on a new line; otherwise it
			// follows the content, as in <a>x</a>.
			for (int i = 0; i < indent; i++) w.write("  ");
		}
		w.write("</" + xml.getName() + ">\n");
	}
	
	/**
	 * Replaces the five predefined entities and writes each control character below space as a
	 * decimal reference, so a tab becomes &#9;. s must be non-null.
	 */
	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default:
					if (c < ' ') sb.append("&#").append((int)c).append(';');
					else sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public final MyXMLElement readXMLObject(Reader src) throws Exception
	{
		// A new parser is made on each call. Unlike the named overload, this one leaves src open.
		IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
		parser.setReader(new StdXMLReader(new BufferedReader(src)));
		IXMLElement xml = (IXMLElement)parser.parse();
		// A null parse result gives null rather than an empty wrapper.
		return xml == null ? null : new MyXMLElementNanoXML(xml);
	}
	
	public final MyXMLElement readXMLObject(Reader src, String xml_name) throws Exception
	{
		IXMLParser parser = XMLParserFactory.createDefaultXMLParser();
		
		BufferedReader br = null;
		IXMLElement xml = null;
		try
		{
			br = new BufferedReader(src);
			IXMLReader reader = new StdXMLReader(br);
			parser.setReader(reader);
			xml = (IXMLElement)parser.parse();
		}
		catch(Exception e)
		{
			throw e;
		}		
		finally
		{
			// Closing br also closes the caller's src.
			if (br != null) br.close();
		}
		
		if (xml == null) return null;
		
		String name = xml.getName();
		// Returns null unless the root name matches xml_name exactly, case included.
		if (name == null || name.compareTo(xml_name) != 0) return null;
		
		return new MyXMLElementNanoXML(xml);
	}
	
	/**
	 * Returns a detached element with no attributes or children. createRootElement just delegates
	 * here.
	 */
	public final MyXMLElement factoryMethod(String name){
		return new MyXMLElementNanoXML(name);
	}
	
	public final MyXMLElement createRootElement(String name)
	{	
		return factoryMethod(name);
	}
	
	
	
	/**
	 * An inner, non-static class, so instances belong to an enclosing parser. Each wraps a single
	 * NanoXML element that is fixed at construction.
	 */
	public class MyXMLElementNanoXML extends MyXMLElement {
		private final IXMLElement fIXMLElement;
		
		public final IXMLElement getIXMLElement()
		{
			return fIXMLElement;
		}
		
		public MyXMLElementNanoXML(String name)
		{
			fIXMLElement = new XMLElement(name);
		}
		
		public MyXMLElementNanoXML(IXMLElement fIXMLElement)
		{
			this.fIXMLElement = fIXMLElement;
		}
		
		/**
		 * The new element is not attached. Pass it to MyAddChild to place it in a tree.
		 */
		public MyXMLElement MyNewElement(String name){
			return new MyXMLElementNanoXML(name);
		}		

		public String MyGetName(){
			return fIXMLElement.getName();
		}
		
		/**
		 * value must be a MyXMLElementNanoXML.
		 */
		public void MyAddChild(MyXMLElement value){
			// Attaches the wrapped element itself, so later changes made through value show up in
			// this tree.
			fIXMLElement.addChild(((MyXMLElementNanoXML)value).getIXMLElement());
		}
		
		/**
		 * Each call builds new wrappers, but they share the underlying elements, so changes made
		 * through them reach this tree.
		 */
		public Vector MyGetChildren(){
			Vector result = new Vector();
			Vector list = fIXMLElement.getChildren();
			for(int i=0;i<list.size();i++){
				IXMLElement child = (IXMLElement)list.get(i);
				result.add(new MyXMLElementNanoXML(child));
			}
			return result;
		}
		
		/**
		 * Returns the first child with the name, or null.
		 */
		public MyXMLElement MyFindChild(String s){
			// Names are compared with equals, so case matters, and unnamed text children never
			// match.
			Vector children = MyGetChildren();
			for(int i=0;i<children.size();i++){
				MyXMLElement child = (MyXMLElement)children.get(i);
				String name = child.MyGetName();
				if(name != null && name.equals(s))	return child;
			}
			return null;
		}
		
		public void MyAddAttribute(String key,String value){
			fIXMLElement.setAttribute(key, value);
		}
		
		public String MyGetAttribute(String key){
			return fIXMLElement.getAttribute(key);
		}
		
		public String MyGetContent(){
			return fIXMLElement.getContent();
		}
		
		public void MySetContent(String content){
			fIXMLElement.setContent(content);
		}
		
	}
}
