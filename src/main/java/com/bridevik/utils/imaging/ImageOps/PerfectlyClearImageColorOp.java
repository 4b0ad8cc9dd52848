/*
 * PerfectlyClearImageColorOp is an on/off image enhancement op that passes a BufferedImage and a
 * PerfectlyClearParamBlock to ImageEnhancement.enhanceImage. A new op starts switched on with the
 * default parameter block; if the defaults cannot be loaded, the failure is logged and params
 * stays null. State is restored from the XML attribute "corect" plus the param block's own XML, or
 * from the TRANSLATOR map. When the op is on, CorrectImage runs the base class correction first
 * and then the enhancement. If the enhancement classes cannot be loaded, the source image is
 * returned.
 */
package com.bridevik.utils.imaging.ImageOps;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import bridevik.utils.xml.XMLObject;

import java.awt.image.BufferedImage;
import java.util.Map;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

//--------------------------------------------------------------------------------
/**This class represents the Perfectly Clear image enhancement
 *operation.
 *
 */

public class PerfectlyClearImageColorOp extends ImageColorOp
{
  static public String XMLType = "PerfectlyClearop";
  static public String getXMLType()
  {
    return XMLType;
  }

  public PerfectlyClearImageColorOp()
  {
    // A new op is switched on, which overrides the field's false initializer.
    corect = true;
    try
    {
      params = PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
    }
    catch (Throwable e)
    {
      Debug.debug("Failed to initlize PerfectlyClearParamBlock " +
                  "(PerfectlyClearImageColorOp). " +
                  "Will use defaulr. Err: "
                  + e.getMessage());
    }
    SetDefaultOp(this);
  }

  public PerfectlyClearImageColorOp(IXMLElement elt) throws Exception
  {
    this();
    // A missing "corect" attribute reads as false, so XML without it loads the op switched off.
    // The parameters are then read from the same element.
    corect = XMLObject.readXMLBooleanDefault(elt, "corect", false);
    getParams().setFromXML(elt);
  }

  public String getImageColorOpType()
  {
    return getXMLType();
  }

  /**
   * Values for setState(int): 1 turns the op on, 2 turns it off, and 3 toggles it.
   */
  static final public int kTurnEnhancmentOn = 1;
  static final public int kTurnEnhancmentOff = 2;
  static final public int kToggleEnhancment = 3;

  public void setState(boolean doCorect)
  {
    corect = doCorect;
  }

  /**
   * Any value other than kTurnEnhancmentOn or kTurnEnhancmentOff toggles the state, not just
   * kToggleEnhancment.
   */
  public void setState(int type)
  {
    // Example: an op that is on, given 3, turns off; given 3 again, it turns back on.
    if (type == kTurnEnhancmentOn)
      corect = true;
    else
      if (type == kTurnEnhancmentOff)
        corect = false;
      else
        corect =  ! corect;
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

  public BufferedImage CorrectImage(BufferedImage src)
  {
    BufferedImage result = src;
    try
    {
      // When off, src is returned without even the base class correction.
      if (corect)
      {
        // The base class correction runs first, and its output is what gets enhanced with params.
        result = ImageEnhancement.enhanceImage(
          super.CorrectImage(src),
          params);
      }
    }
    catch (NoClassDefFoundError e)
    {
      // The enhancement classes are unavailable, so result still holds the unmodified src.
      Debug.debug("Perfectly clear not initlized: NoClassDefFoundError");

    }
    return result;
  }

  public PerfectlyClearParamBlock getParams()
  {
    return params;
  }

  public void setParams(PerfectlyClearParamBlock paramerters)
  {
    params = paramerters;
  }

  private boolean corect = false;
  PerfectlyClearParamBlock params;

  public boolean equal(ImageColorOp op)
  {
    boolean result = false;
    if ( op instanceof PerfectlyClearImageColorOp)
    {
      // Only the parameter blocks are compared; two ops with equal params but different on/off
      // states count as equal.
      result = getParams().equals
        ( ( (PerfectlyClearImageColorOp) op).getParams());
    }
    return result;
  }

  //--------------------------------------------------------------------------
  public IXMLElement getXML()
  {
    IXMLElement result = new XMLElement(getXMLType());
    // corect is written as "true" or "false", the param block adds its own data to the same
    // element, and that element is returned.
    result.setAttribute("corect",""+ corect);
    return getParams().getXML(result);
  }

  public Object clone()
  {
    Object result = null;
    try
    {
      // After the base clone, the copy gets its own param block, either a clone of this one or
      // fresh defaults when params is null. If super.clone throws, the failure is logged and null
      // is returned.
      result =  super.clone();
      if (params == null)
      {
        ((PerfectlyClearImageColorOp)result).params  =
          PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
      }
      else
        ((PerfectlyClearImageColorOp)result).params  =
          (PerfectlyClearParamBlock)params.clone();
    }
    catch (Throwable e)
    {
      Debug.debug("Exception caught. Error generating PC params. Will " +
                  "be skipped.");
      Debug.debug(e, 15);
    }
    return result;
  }
  //--------------------------------------------------------------------------
  public String GetSignature()
  {
    StringBuffer signature = new StringBuffer();
    signature.append("PC");
    // The signature is "PC1" or "PC0", followed by the param block's signature when params is set.
    signature.append(corect?"1":"0");
    if (params != null)
      signature.append(params.GetSignature());
    return signature.toString();
  }

  /**
   * Returns an empty description.
   */
  public String getProcessingDescription()
  {
    return "";
  }

  public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
  {
    public String getSignature()
    {
      return "PerfectlyClearImageColorOp";
    }
    public boolean canEncode(Object o)
    {
      return o instanceof PerfectlyClearImageColorOp;
    }
    public Map encode(Object o)
    {
      MyMap map = new MyMap();
      // Stores the on/off state and the param block object itself under the "params" key.
      map.put("corect", new Boolean(((PerfectlyClearImageColorOp)o).getState()));
      map.put("params", ((PerfectlyClearImageColorOp)o).getParams());
      return map;
    }
    public Object decode(MyMap map)
    {
      PerfectlyClearImageColorOp op = new PerfectlyClearImageColorOp();
      op.setState(map.getBoolean("corect").booleanValue());
      // Replaces the default parameters from the constructor with the stored block, even when the
      // map holds no block.
      op.setParams((PerfectlyClearParamBlock)map.get( "params"));
      return op;
    }
  };

};
