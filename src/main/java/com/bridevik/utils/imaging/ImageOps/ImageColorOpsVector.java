/*
 * ImageColorOpsVector is an ordered list of ImageColorOp objects that are applied to a
 * BufferedImage in sequence, each op getting the image the previous op produced. The static
 * helpers accept a vector that may be null and create one if needed. They find the op of a given
 * type through getImageOp, then update it or insert a new one, and return the vector, so callers
 * must keep the returned reference. The list is stored as XML (getXML and the XML constructor) and
 * as a map keyed "colorop0", "colorop1" and so on through TRANSLATOR. During correction each op is
 * retried up to three times after freeing memory, and an op that throws leaves the image as it was
 * before that op.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import bridevik.utils.xml.XMLObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

//--------------------------------------------------------------------------------
/**This class holds an ordered list of image color operations
 *which are applied to an image one after another.
 *
 */

public class ImageColorOpsVector extends Vector implements Cloneable
{
  static public String getXMLType()
  {
    return XMLType;
  }

  static public final String XMLType = "ImageColorOpsVector";

  public ImageColorOpsVector()
  {
    // Starts with room for 5 ops and grows by 5 at a time.
    super(5,5);
  }

  public ImageColorOpsVector(ImageColorOpsVector other)
  {
    this();
    // addAll copies the element references, so the ops are shared with other; clone() is the
    // method that gives independent copies.
    addAll(other);
  }

  /**
   * Builds the list from the child elements of elt in document order. A child for which readXML
   * returns null, or which throws, is logged and skipped, so the remaining ops are still loaded.
   */
  public ImageColorOpsVector(IXMLElement elt) throws Exception
  {
    Vector children = elt.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      IXMLElement child = (IXMLElement)children.elementAt(i);
      try
      {
        ImageColorOp ico = ImageColorOp.readXML(child);
        if (ico != null)
          add(ico);
      }
      catch(Exception e)
      {
        Debug.debug("TemplateObjectVector(XML) Exception: ",e);
      }
    }
  }

  //-----------------------------------------------------------------------
  // this function searches the elt for an ImageColorOpsVector XML, if
  // this does not exist, then it will check backward compatibility
  // information.
  static public ImageColorOpsVector getColorOpsVectorXML(IXMLElement elt)
  {
    try
    {
      // Looks for a child element named "ImageColorOpsVector". If there is none,
      // ImageColorOp.getColorOpXML reads elt itself, and any exception gives null.
      IXMLElement fOpsXML = XMLObject.findChild(elt, getXMLType());
      if (fOpsXML != null)
      {
        return new ImageColorOpsVector(fOpsXML);
      }
      // backward compatibility code to load this if the ImageColorOpVector is
      // not there
      return ImageColorOp.getColorOpXML(elt);
    }
    catch(Exception e)
    {
      Debug.debug(e);
    }
    return null;
  }

  public Object clone()
  {
    // Vector.clone copies the element array but shares the ops. The copy is emptied and refilled
    // with a clone of each op, so changes to the copy's ops do not reach this list.
    ImageColorOpsVector obj = (ImageColorOpsVector) super.clone();
    obj.removeAllElements();
    for (int i = 0; i < size(); i++)
    {
      obj.add(((ImageColorOp)elementAt(i)).clone());
    }
    return obj;
  }

  //------------------------------------------------------------------------
  public IXMLElement getXML()
  {
    // Each op writes its own child element in list order, so reading the result back with the XML
    // constructor restores the same order.
    IXMLElement result = new XMLElement(getXMLType());
    for (int j = 0; j < size(); j++)
    {
      ImageColorOp ico = (ImageColorOp) elementAt(j);
      result.addChild(ico.getXML());
    }
    return result;
  }

  //------------------------------------------------------------------------
  public void clearImageOpsvector()
  {
    // Removes every op that reports doesNothing. Removing an element shifts the later ones left,
    // so i only advances when nothing was removed; otherwise the element that moved into slot i
    // would be skipped.
    int i = 0;
    while (i < size())
    {
      ImageColorOp fop = (ImageColorOp) get(i);
      if (fop.doesNothing())
      {
        remove(fop);
      }
      else
        i++;
    }
  }

  //------------------------------------------------------------------------
  static public int getFilterType(ImageColorOpsVector opsVector)
  {
    // Defaults to kColor when there is no vector or no FilterOp in it.
    int result = FilterOp.kColor;
    if (opsVector != null)
    {
      // getImageOp returns the first op whose OpOfType matches, so only the first FilterOp is
      // consulted.
      FilterOp fop = (FilterOp) opsVector.getImageOp(
        FilterOp.getXMLType());
      if (fop != null)
      {
        result = fop.GetColorType();
      }
    }
    return result;
  }

  //------------------------------------------------------------------------
  static public ImageColorOpsVector SetImageFilter(
    int filterOp, ImageColorOpsVector opsVector)
  {
    // If a FilterOp already exists, its color type is changed in place; otherwise a new FilterOp
    // is appended at the end. A null vector is replaced by a new one, which the caller must store.
    ImageColorOpsVector result = opsVector;
    if (opsVector == null)
    {
      result = new ImageColorOpsVector();
    }
    FilterOp fop = (FilterOp) result.getImageOp(
      FilterOp.getXMLType());
    if (fop == null)
    {
      result.add(new FilterOp(filterOp));
    }
    else
    {
      fop.SetColorType(filterOp);
    }
    return result;
  }

  //------------------------------------------------------------------------
  static public ImageColorOpsVector setImageRedEyeReduction(
    boolean bDoUndo, ImageColorOpsVector opsVector)
  {
    ImageColorOpsVector result = opsVector;
    if (opsVector == null)
      result = new ImageColorOpsVector();
    RedEyeReductionImageColorOp fop =
      (RedEyeReductionImageColorOp) result.getImageOp
      (RedEyeReductionImageColorOp.getXMLType());

    // true creates the red-eye op if it is missing and switches it on; false removes the op
    // completely instead of switching it off.
    if (bDoUndo)
    {
      if (fop == null)
      {
        fop = new RedEyeReductionImageColorOp();
        // Index 0 puts red-eye reduction ahead of every op already in the list, so it runs first
        // in CorrectImage.
        result.add(0,fop);
      }
      fop.setState(bDoUndo);
    }
    else if (!bDoUndo && fop != null)
    {
      // RemoveColorOp matches through equal(), which is true for any red-eye op, so the first
      // red-eye entry is removed.
      result.RemoveColorOp(fop);
    }

    return result;
  }

  //------------------------------------------------------------------------
  static public boolean getRedEyeReductionState(ImageColorOpsVector opsVector)
  {
    // false when the vector is null or has no red-eye op.
    boolean result = false;
    if (opsVector != null)
    {
      RedEyeReductionImageColorOp fop =
        (RedEyeReductionImageColorOp) opsVector.getImageOp
        (RedEyeReductionImageColorOp.getXMLType());
      if (fop != null)
      {
        result = fop.getState();
      }
    }
    return result;
  }

  static public ImageColorOpsVector setImageEnhancment(int type, ImageColorOpsVector opsVector)
  {
    // Passes null params, so an existing op keeps its parameter block and a new op keeps its
    // defaults.
    return setImageEnhancment(type, opsVector, null);
  }

  /**
   * Params may be null if no parameters are needed.
   */
  static public ImageColorOpsVector setImageEnhancment(int type,
                                                       ImageColorOpsVector opsVector,
                                                       PerfectlyClearParamBlock params
                                                       )
  {
    ImageColorOpsVector result = opsVector;
    if (opsVector == null)
      result = new ImageColorOpsVector();
    PerfectlyClearImageColorOp fop =
      (PerfectlyClearImageColorOp) result.getImageOp
      (PerfectlyClearImageColorOp.getXMLType());
    if (fop == null)
    {
      fop = new PerfectlyClearImageColorOp();
      // Placement depends on red-eye. With a red-eye op present, the new op is appended: [RedEye,
      // Filter] becomes [RedEye, Filter, PC]. Without one, it goes first: [Filter] becomes [PC,
      // Filter].
      if (result.getImageOp(RedEyeReductionImageColorOp.getXMLType()) != null)
        result.add(fop);
      else
        result.add(0,fop);
    }
    // 1 turns the op on and 2 turns it off; any other value toggles it. A newly created op starts
    // on, so a toggle on a new op turns it off.
    fop.setState(type);
    if (params != null)
      fop.setParams(params);
    return result;
  }

  //------------------------------------------------------------------------
  static public boolean getImageFlipState(ImageColorOpsVector opsVector)
  {
    // false when the vector is null or has no FlipImageOp.
    boolean result = false;
    if (opsVector != null)
    {
      FlipImageOp fop =
        (FlipImageOp) opsVector.getImageOp(
          FlipImageOp.getXMLType());
      if (fop != null)
      {
        result = fop.isFlipped();
      }
    }
    return result;
  }

  //------------------------------------------------------------------------
  static public ImageColorOpsVector setImageFlip(int flip, ImageColorOpsVector opsVector)
  {
    ImageColorOpsVector result = opsVector;
    if (opsVector == null)
      result = new ImageColorOpsVector();
    FlipImageOp fop =
      (FlipImageOp) result.getImageOp(
        FlipImageOp.getXMLType());
    if (fop == null)
    {
      fop = new FlipImageOp();
      // Inserted at index 0 so the flip runs before the ops already present; a red-eye op added
      // later at index 0 would run ahead of it.
      result.add(0,fop);
    }
    fop.setFlip(flip);
    return result;
  }

  /**
   * Removes only the first op whose equal() accepts the argument. equal is defined by each op
   * type, so the matched entry may be a different instance from the one passed in.
   */
  public void RemoveColorOp(ImageColorOp toRemoveImgColorOp)
  {
    for (int i=0; i <size(); i++)
    {
      ImageColorOp ico = (ImageColorOp) elementAt(i);
      if (ico.equal(toRemoveImgColorOp))
      {
        remove(i);
        break;
      }
    }
  }

  //----------------------------------------------------------------------------
  static public ImageColorOpsVector AddColorOp(ImageColorOp iop, boolean addChange, ImageColorOpsVector opsVector)
  {
    ImageColorOpsVector result = opsVector;
    if (opsVector == null)
    {
      result = new ImageColorOpsVector();
    }
    // The op type string from getImageColorOpType is matched against existing ops through
    // OpOfType.
    ImageColorOp op = result.getImageOp(iop.getImageColorOpType());
    if (op == null)
    {
      // A clone is stored when no op of that type exists, so later changes to the caller's iop do
      // not affect the list.
      result.add(iop.clone());
    }
    else
    {
      if (addChange)
      {
        op.AddColorOp(iop);
      }
      else
      {
        // Replaces the existing op of that type at the same position with iop itself, not a copy,
        // so the caller's object becomes the stored op.
        result.set(result.indexOf(op), iop);
      }
    }
    return result;
  }

  public BufferedImage CorrectImage(
    BufferedImage src)
  {
    // Applies every op, from index 0 up to size()-1.
    return CorrectImage(src, 0, size());
  }

  public boolean doesNothing()
  {
    // Starts at true, so an empty list does nothing; any op that does something makes the result
    // false.
    boolean result = true;
    for (int i = 0; i < size(); i++)
    {
      ImageColorOp ico = (ImageColorOp) elementAt(i);
      result = result && ico.doesNothing();
    }
    return result;
  }

  /**
   * Return filtered color
   */
  public Color filterColor(Color color)
  {
    Color result = color;
    // Only a FilterOp changes a single color; without one the input color is returned unchanged.
    FilterOp fop =
      (FilterOp) getImageOp(FilterOp.getXMLType());
    if (fop != null)
    {
      result = fop.filterColor(color);
    }
    return result;
  }

  public BufferedImage CorrectImage(
    BufferedImage src, int from, int to)
  {
    BufferedImage result = src;
    // Applies ops from index from up to, but not including, index to. Each op is given the
    // previous op's output.
    for (int i = from; i < to; i++)
    {
      ImageColorOp ico = (ImageColorOp) elementAt(i);
      try
      {
        // A Throwable from one op is logged and result keeps the image from before that op, so the
        // remaining ops still run on it.
        result = correctImage(result, ico,0);
      }
      catch (Throwable e)
      {
        Debug.debug("Exception caught at ImageColorOpsVector.CorrectImage - recovered");
        Debug.TempMemoryStatus2("show memeory (force gc)");
        Debug.debug(e);
      }
    }
    return result;
  }

  // retries the op up to three times, freeing memory before each retry
  private BufferedImage correctImage(BufferedImage bi, ImageColorOp op, int trial)
  {
    // trial counts retries: with a first call at 0, an Error causes up to three retries on the
    // same input, four attempts in all. After that bi is returned unchanged, while Exceptions pass
    // up to the caller.
    BufferedImage result = bi;
    try
    {
      result = op.CorrectImage(bi);
    }
    catch (OutOfMemoryError ex)
    {
      if (trial < 3)
      {
        MemoryManager.cleanSomeMemory();
        trial ++;
        return correctImage(bi, op, trial);
      }
    }
    catch (Error er)
    {
      // OutOfMemoryError is handled by the catch above; this branch covers every other Error with
      // the same retry rule.
      if (trial < 3)
      {
        MemoryManager.cleanSomeMemory();
        trial ++;
        return correctImage(bi, op, trial);
      }
    }
    return result;
  }

  public ImageColorOp getImageOp(String type)
  {
    // Linear search in list order; returns null when no op matches type.
    for (int i = 0; i < this.size(); i++)
    {
      ImageColorOp op = (ImageColorOp) elementAt(i);
      if (op.OpOfType(type))
      {
        return op;
      }
    }
    return null;
  }

  public String GetSignature()
  {
    // Op signatures are joined with no separator, so the same ops in a different order give a
    // different signature.
    StringBuffer signature = new StringBuffer();
    for (int i = 0; i < this.size(); i++)
    {
      ImageColorOp op = (ImageColorOp) elementAt(i);
      signature.append(op.GetSignature());
    }
    return signature.toString();
  }

  //------------------------------------------------------------------------------
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    for (int i=0; i < this.size(); i++)
    {
      ImageColorOp op = (ImageColorOp) this.elementAt(i);
      if (i > 0)
        result.append(", ");
      result.append(op);
    }
    return result.toString();
  }

  /**
  * Returns the processing descriptions of all ops, concatenated.
  */
 public String getProcessingDescription()
 {
   StringBuffer signature = new StringBuffer();
   for (int i = 0; i < this.size(); i++)
   {
     ImageColorOp op = (ImageColorOp) elementAt(i);
     signature.append(op.getProcessingDescription());
   }
   return signature.toString();
 }

  public String GetDescriptionWebSafe()
  {
    // Joins each op's web-safe description in list order, with no separator.
    StringBuffer description = new StringBuffer();
    for (int i = 0; i < this.size(); i++)
    {
      ImageColorOp op = (ImageColorOp) elementAt(i);
      description.append(op.GetDescriptionWebSafe());
    }
    return description.toString();
  }

  /**
   * encode stores op i under "colorop" + i; ops A and B give {colorop0: A, colorop1: B}.
   */
  public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
  {
    public String getSignature()
    {
      return "ImageColorOpsVector";
    }

    public boolean canEncode(Object o)
    {
      return o instanceof ImageColorOpsVector;
    }

    public Map encode(Object o)
    {
      MyMap map = new MyMap();
      ImageColorOpsVector opsVector = (ImageColorOpsVector)o;
      for (int i = 0; i < opsVector.size(); i++)
      {
        ImageColorOp ico = (ImageColorOp)opsVector.get(i);
        map.put("colorop" + i, ico);
      }

      return map;
    }

    public Object decode(MyMap map)
    {
      ImageColorOpsVector result = new ImageColorOpsVector();
      int i = 0;
      // Reads from colorop0 upward and stops at the first missing key, so ops stored after a gap
      // are not read.
      ImageColorOp ico = (ImageColorOp)map.get("colorop" + i);
      while (ico != null)
      {
        result.add(ico);
        i++;
        ico = (ImageColorOp)map.get("colorop" + i);
      }

      // An empty result is returned as null rather than as an empty vector.
      return result.size() == 0 ? null : result;
    }
  };

};
