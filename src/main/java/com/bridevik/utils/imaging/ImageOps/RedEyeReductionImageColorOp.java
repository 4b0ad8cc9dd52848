/*
 * RedEyeReductionImageColorOp is an on/off op that runs red-eye correction through the shared
 * RedEyeReductionWrapper instance. It starts switched off, and when on it applies the base class
 * correction before CorrectRedEye. Red-eye errors, other exceptions and NoClassDefFoundError are
 * logged and leave the source image unchanged. Only the flag is kept: as the XML attribute
 * "corect", as the signature "RedEye1" or "RedEye0", and in the TRANSLATOR map.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.RedEyeReduction.RedEyeReductionException;
import com.bridevik.utils.imaging.ImageOps.RedEyeReduction.RedEyeReductionWrapper;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

//--------------------------------------------------------------------------------
/**
 * This class represents the red eye reduction image color op. It is
 * implemented as a wrapper around RedEyeReductionWrapper. If the
 * red eye reduction library is not available the image is returned
 * unchanged.
 *
 */

public class RedEyeReductionImageColorOp extends ImageColorOp
{
  static public String XMLType = "RedEyeReductionOp";
  static public String getXMLType()
  {
    return XMLType;
  }

  public RedEyeReductionImageColorOp()
  {
    // A new op is off, so it changes nothing until setState(true) is called.
    corect = false;
    SetDefaultOp(this);
  }

  public RedEyeReductionImageColorOp(IXMLElement elt) throws Exception
  {
    this();
    // A missing "corect" attribute reads as false.
    corect = XMLObject.readXMLBooleanDefault(elt, "corect", false);
  }

  public String getImageColorOpType()
  {
    return getXMLType();
  }

  public void setState(boolean doCorect)
  {
    corect = doCorect;
  }

  public boolean getState()
  {
    return corect;
  }

  public boolean doesNothing()
  {
    // A switched-off op counts as a no-op, so ImageColorOpsVector.clearImageOpsvector drops it.
    return !getState();
  }

  public boolean equal(ImageColorOp op)
  {
    boolean result = false;
    // Any red-eye op matches, whatever its state, so there is at most one red-eye op to find or
    // remove in a vector.
    if (op instanceof RedEyeReductionImageColorOp)
      result = true;
    return result;
  }

  public BufferedImage CorrectImage(BufferedImage src)
  {
    BufferedImage result = src;
    // When off, src is returned without the base class correction.
    if (corect)
    {
      try
      {
        RedEyeReductionWrapper redEyeReduction =
          RedEyeReductionWrapper.GetInstance();
        // The base class correction runs first, and its output is what the wrapper corrects.
        result = redEyeReduction.CorrectRedEye(
          super.CorrectImage(src));
      }
      catch (RedEyeReductionException e)
      {
        // On any caught failure below, result still holds the unmodified src; Errors other than
        // NoClassDefFoundError are not caught here.
        Debug.debug(e.GetReason());
        Debug.debug(e.getMessage());
        Debug.debug(e);
      }
      catch (NoClassDefFoundError e)
      {
        Debug.debug(e.getMessage());
        Debug.debug(e);
      }
      catch (Exception e)
      {
        Debug.debug(e.getMessage());
        Debug.debug(e);
      }
    }
    return result;
  }

  public ImageColorOpsVector m_vectorImageColorOperation = null;

  private boolean corect = false;

  //--------------------------------------------------------------------------

  /**
   * Returns an empty description.
   */
  public String getProcessingDescription()
  {
    return "";
  }

  //--------------------------------------------------------------------------
  public IXMLElement getXML()
  {
    IXMLElement result = new XMLElement(getXMLType());
    // The flag is written as "true" or "false", which the XML constructor reads back.
    result.setAttribute("corect", corect + "");
    return result;
  }

  //--------------------------------------------------------------------------
  public String GetSignature()
  {
    StringBuffer signature = new StringBuffer();
    signature.append("RedEye");
    signature.append(corect ? "1" : "0");
    return signature.toString();
  }
  //----------------------------------------------------------------------------
  public Object clone()
  {
    Object result = null;
    try
    {
      // If the base clone throws, the exception is logged and null is returned.
      result = super.clone();
    }
    catch (Exception e)
    {
      Debug.debug(e);
    }
    return result;
  }
  //--------------------------------------------------------------------------
  public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
  {
    public String getSignature()
    {
      return "RedEyeReductionImageColorOp";
    }
    public boolean canEncode(Object o)
    {
      return o instanceof RedEyeReductionImageColorOp;
    }
    public Map encode(Object o)
    {
      MyMap map = new MyMap();
      // Only the on/off flag is stored, since it is the only state this op keeps.
      map.put("corect", new Boolean(((RedEyeReductionImageColorOp)o).getState()));
      return map;
    }
    public Object decode(MyMap map)
    {
      RedEyeReductionImageColorOp op = new RedEyeReductionImageColorOp();
      // Creates a new op, which starts off, then applies the stored flag.
      op.setState(map.getBoolean("corect").booleanValue());
      return op;
    }
  };


};
