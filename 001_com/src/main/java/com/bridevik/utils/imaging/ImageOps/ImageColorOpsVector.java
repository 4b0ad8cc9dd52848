/*
 * Holds an ordered list of image color operations that is applied as a pipeline, where
 * CorrectImage passes each op's output image to the next op in index order. Lists are built from
 * XML, through the settings map TRANSLATOR, or edited with the static SetImageFilter and
 * AddColorOp helpers. Those helpers look up an existing op by type, so a type already in the list
 * is updated in place rather than added again. getXML writes one child element per op in list
 * order, which the XML constructor reads back in the same order. Signatures and descriptions join
 * each op's text in list order.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class ImageColorOpsVector extends Vector implements Cloneable {
	
	public static final String XMLType = "ImageColorOpsVector";
	
	public static String getXMLType(){
		return XMLType;
	}	
	
	
	public ImageColorOpsVector()
	{
		super(5, 5);
	}
		
	public ImageColorOpsVector(ImageColorOpsVector other)
	{
		this();
		addAll(other);
	}
	
	public ImageColorOpsVector(IXMLElement elt) throws Exception
	{
		// Children are read in document order, and a child that fails to parse is logged and
		// skipped while a null result is dropped, so the list may hold fewer ops than the element
		// has children.
		Vector children = elt.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			IXMLElement child = (IXMLElement)children.elementAt(i);
			try
			{
				ImageColorOp ico = ImageColorOp.readXML(child);
				if (ico != null) add(ico);
			}
			catch(Exception e)
			{
				Debug.debug("TemplateObjectVector(XML) Exception: ", e);
			}				
		}
	}
	
	public static ImageColorOpsVector getColorOpsVectorXML(IXMLElement elt)
	{
		try
		{
			// When no list element is found, this falls back to ImageColorOp.getColorOpXML, and
			// any exception yields null.
			IXMLElement fOpsXML = XMLObject.findChild(elt, ImageColorOpsVector.getXMLType());
			if (fOpsXML != null) return new ImageColorOpsVector(fOpsXML);
			else return ImageColorOp.getColorOpXML(elt);
		}
		catch(Exception e)
		{
			Debug.debug(e);
			return null;
		}		
	}

	
	public Object clone(){
		// Vector.clone copies the element array, so clearing the copy leaves this list intact, and
		// the copy is then filled with a clone of each op.
		ImageColorOpsVector obj = (ImageColorOpsVector)super.clone();
		obj.removeAllElements();
		for(int i=0;i<size();i++)
			obj.add(((ImageColorOp)elementAt(i)).clone());
		
		return obj;
	}
	
	public IXMLElement getXML(){
		IXMLElement result = new XMLElement(getXMLType());
		for(int j=0;j<size();j++){
			ImageColorOp ico = (ImageColorOp)elementAt(j);
			result.addChild(ico.getXML());
		}
		return result;	
	}
	
	public static ImageColorOpsVector SetImageFilter(int filterOp, ImageColorOpsVector opsVector){
		ImageColorOpsVector result = opsVector;
		if(opsVector == null)
			result = new ImageColorOpsVector();
		
		// Only the first op of the filter type is updated; a null list argument yields a new list,
		// otherwise the given list is changed and returned.
		FilterOp fop = (FilterOp)result.getImageOp(FilterOp.getXMLType());	
		if(fop == null)
			result.add(new FilterOp(filterOp));
		else
			fop.SetColorType(filterOp);
		return result;
	}
	
	public static ImageColorOpsVector AddColorOp(ImageColorOp iop, boolean addChange, ImageColorOpsVector opsVector){
		ImageColorOpsVector result = opsVector;
		if(opsVector == null)
			result = new ImageColorOpsVector();
		
		// With no op of the same type a clone of iop is appended; otherwise addChange merges iop
		// into the existing op, or else iop takes the existing op's place at the same index.
		ImageColorOp op = result.getImageOp(iop.getImageColorOpType());
		if(op == null)
			result.add(iop.clone());
		else{
			if(addChange)
				op.AddColorOp(iop);
			else{
				result.set(result.indexOf(op),iop);
			}
		}
		return result;
	}
	
	public BufferedImage CorrectImage(BufferedImage src)
	{
		return CorrectImage(src,0,size());
	}
	
	/**
	 * The range is half-open, so from 1 and to 3 applies ops 1 and 2; when from is not below to,
	 * src is returned unchanged.
	 */
	public BufferedImage CorrectImage(BufferedImage src, int from, int to){
		BufferedImage result = src;
		for(int i = from; i < to; i++){
			ImageColorOp ico = (ImageColorOp)elementAt(i);
			result = ico.CorrectImage(result);
		}
		return result;
	}
	
	/**
	 * Returns the first op whose OpOfType accepts the type, or null when none does.
	 */
	public ImageColorOp getImageOp(String type){
		for(int i=0;i<size();i++){
			ImageColorOp op = (ImageColorOp)elementAt(i);
			if(op.OpOfType(type))
				return op;
		}
		return null;
	}
	
	public String GetSignature(){
		StringBuffer signature = new StringBuffer();
		for(int i=0;i<size();i++){
			ImageColorOp op = (ImageColorOp)elementAt(i);
			signature.append(op.GetSignature());			
		}
		return signature.toString();
	}
	
	public String toString(){
		StringBuffer result = new StringBuffer();
		for(int i = 0; i < size(); i++){
			ImageColorOp op = (ImageColorOp)elementAt(i);
			if(i > 0) result.append(", ");
			result.append(op);
		}
		return result.toString();
	}
	
	public String getProcessingDescription(){
		StringBuffer signature = new StringBuffer();
		for(int i=0;i<size();i++){
			ImageColorOp op = (ImageColorOp)elementAt(i);
			signature.append(op.getProcessingDescription());			
		}
		return signature.toString();	
	}
	
	public String GetDescriptionWebSafe(){
		StringBuffer description = new StringBuffer();
		for(int i=0;i<size();i++){
			ImageColorOp op = (ImageColorOp)elementAt(i);
			description.append(op.GetDescriptionWebSafe());			
		}
		return description.toString();
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator(){
		
		public String getSignature(){
			return XMLType;
		}
		
		public boolean canEncode(Object o){	
			return (o instanceof ImageColorOpsVector);
		}
		
		// Ops are stored under keys colorop0 to colorop(n-1) in list order.
		public Map encode(Object o){
			MyMap map = new MyMap();
			
			ImageColorOpsVector opsVector = (ImageColorOpsVector)o;
			for(int i=0;i<opsVector.size();i++){
				ImageColorOp ico = (ImageColorOp)opsVector.get(i);
				map.put("colorop"+i, ico);
			}
			return map;
		}
		
		public Object decode(MyMap map){
			ImageColorOpsVector result = new ImageColorOpsVector();
			
			int i = 0;
			// Reads consecutive keys from colorop0 and stops at the first missing one, so keys
			// colorop0, colorop1 and colorop3 decode to two ops; an empty result decodes to null
			// rather than an empty list.
			for(ImageColorOp ico = (ImageColorOp)map.get("colorop"+i); ico != null; ico = (ImageColorOp)map.get("colorop"+i)){
				result.add(ico);
				i++;
			}
			
			return (result.size() == 0 ? null : result);
		}
		
	};

	
}
