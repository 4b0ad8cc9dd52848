/*
 * Holds one set of PerfectlyClear enhancement settings and converts it between three forms: an XML
 * element (getXML and setFromXML), a key/value map through the static TRANSLATOR, and a flat
 * signature string used to notice changes. The constructor is private, so instances come only from
 * the static factories, clone and TRANSLATOR.decode, and each field starts at the value in its
 * initializer. A process-wide preference block can be installed with
 * setDefaultPerfectlyClearParamBlock. getDefaultPerfectlyClearParamBlock returns that block, or a
 * fresh system default block when none is set. The same names serve as XML attributes and map
 * keys, so a new field needs adding to equal, GetSignature, getXML, setFromXML, both translator
 * methods, and clone if it holds an object.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.jniwrapper.Int;

import bridevik.utils.xml.XMLObject;

import java.util.Map;

import net.n3.nanoxml.IXMLElement;

/**
 * Class for storing all the parameters for PerfectlyClear adaptor ParamBlock.
 */
public class PerfectlyClearParamBlock implements Cloneable {
    
    /** Remove abnormal tint from the image */
    protected boolean abnormalTintRemoval = false;
    
    /** Tint correction setting. */
    protected PerfectlyClearAdaptor.Tintcorrection tint = PerfectlyClearAdaptor.Tintcorrection.TINTCORRECT_DEFAULT;
    
    /** Turn noise management on or off? True or false. Default value = true */
    protected boolean noiseManagement =             true;
    
    /** Apply TrueColor calibration or not. Set to false will eliminate the color correction matrix from the calibration stage. 
     * Default value = true*/
    protected boolean useTrueColorCalibration =     true;
    
    /** Choose the illuminant for TrueColor calibration. */
    protected int trueColorCalibration =            2;
    
    /** Adjust the strength. 
     * Value is meaningful only if automatic strength selection is off. */
    protected Int strength =                         new Int(80);
    
    /** Turn contrast correction on or off? True or false. Default value = true*/
    protected boolean applyContrast =               true;
    
    /** Strength of the contrast. */
    protected int contrast =                        95;
    
    /** Sharpening on or off. */
    protected boolean sharpen =                     true;
    
    /** Amount of sharpening applied. */
    protected float imageRatio =                    0.3f;
    
    /** Turn automatic strength selection on or off? True or false. If true, then strength selection is automatic, based on the image. 
     * If false, strength selection is determined by the Strength parameter. Default value = true*/
    protected boolean useAutomaticStrengthSelection = true;
    
    /** Set the level of aggressiveness of the selected strength. This parameter influences the selected strength. 
     * Value is only meaningful if automatic strength selection is on. */
    protected PerfectlyClearAdaptor.Aggressiveness aggressiveness = PerfectlyClearAdaptor.Aggressiveness.AGGRESSIVENESS_B;
    
    /** Maximum adaptive-strength value. Default = 100. Corresponds to 100%*/
    protected int maxStrength =                     100;
    
    /** Apply skin tone or not*/
    protected boolean applySkinTone =               true;
    
    /** Level of skin tone adjustment. */
    protected float skinTone =                      1.0f;
    
    /** Part of the serialized settings, so it is kept even though the enhancement does not read it.*/
    protected boolean lightDiffusion =              true;
    
    /**
     * Off by default, while most of the other on/off switches in this block start on; the DCF mode
     * next to it is serialized whether or not this flag is set.
     */
    protected boolean applyDCF = 					false;
    
    /** DCF mode*/
    protected PerfectlyClearAdaptor.Dcfmode dcfMode = PerfectlyClearAdaptor.Dcfmode.DCF_STANDARD;
     
	/*
	 * Tint correction weight
	 */
    protected float tintScale = 					0.5f;
    
    /*
     * Contrast mode
     */
    protected int contrastMode = 					95;
    
    /*
     *Bias mode 
     */
    protected int biasMode = 						PrivateLabelManager.getColorCorrwctionPrintingIntent();
    
    /*
     *Bias Scale  
     */
    protected float biasScale = 0.5f;
    
    
    /**
     * The block installed by setDefaultPerfectlyClearParamBlock, shared by the whole process; null
     * means no preference is set, and getDefaultPerfectlyClearParamBlock then falls back to a new
     * system default block. The instance itself is handed out, not a copy, so a change made
     * through any returned reference is seen by every later caller until the block is replaced.
     */
    private static PerfectlyClearParamBlock userPrefParamBlock = null;
    

    /**
     * Private, so blocks are only created inside this class; the field initializers run as part of
     * this constructor, including the PrivateLabelManager call that fills biasMode.
     */
    private PerfectlyClearParamBlock() {
    }
    
   
    /**
     * Get a default instance of the System Default PerfectlyClearParamBlock 
     * @return The default Object. Null, if not possible to configure with the defaults
     */
    public static final PerfectlyClearParamBlock getSystemDefaultPerfectlyClearParamBlock() {
        PerfectlyClearParamBlock result = null;
        try {
            // Construction can throw through the field initializers, such as the
            // PrivateLabelManager call for biasMode. Any Throwable, errors included, is caught
            // below and turned into a null result, so callers must handle null.
            result = new PerfectlyClearParamBlock();
        } catch (Throwable e) {
            result = null;
        }      
        return result;
    }
    
    /**
     * Get a default instance of the perfectly clear parameters
     * @return The default Object. Null, if not possible to configure with the defaults
     */
    public static final PerfectlyClearParamBlock getDefaultPerfectlyClearParamBlock() {
        // Returns the installed preference block itself when one is set. Otherwise it builds a new
        // system default block on every call, so two calls without a preference give two distinct
        // objects.
        return userPrefParamBlock != null ? userPrefParamBlock : getSystemDefaultPerfectlyClearParamBlock();
    }

    
    
    /**
     * Set the User Preferences  
     */
    public static void setDefaultPerfectlyClearParamBlock( PerfectlyClearParamBlock params ) {
        // Passing null clears the preference, so later calls to getDefaultPerfectlyClearParamBlock
        // return fresh system default blocks again. The reference is stored as given, so changes
        // the caller makes to params afterwards also show up in the default.
        userPrefParamBlock = params;
    }
    
    
    /** Test if given PCParams are equal to the current ones */
    public boolean equal( PerfectlyClearParamBlock params ) {
        // A null argument gives false. The float fields imageRatio, skinTone, tintScale and
        // biasScale are compared exactly with ==, with no tolerance, and strength is compared by
        // its getValue() number rather than as an object.
        boolean result = params != null
            && abnormalTintRemoval ==params.abnormalTintRemoval
            && tint ==params.tint
            && noiseManagement ==params.noiseManagement
            && useTrueColorCalibration ==params.useTrueColorCalibration
            && trueColorCalibration ==params.trueColorCalibration
            && strength.getValue() ==params.strength.getValue()
            && applyContrast ==params.applyContrast
            && contrast== params.contrast
            && sharpen ==params.sharpen
            && imageRatio ==params.imageRatio
            && useAutomaticStrengthSelection ==params.useAutomaticStrengthSelection
            && aggressiveness ==params.aggressiveness
            && maxStrength ==params.maxStrength
            && applySkinTone ==params.applySkinTone
            && skinTone ==params.skinTone
            && lightDiffusion ==params.lightDiffusion
            && applyDCF ==params.applyDCF
            && dcfMode ==params.dcfMode 
            && tintScale ==params.tintScale 
            && contrastMode ==params.contrastMode 
            && biasMode ==params.biasMode 
            && biasScale ==params.biasScale
            ;
         return result;
    }
    
    /** 
     * Get the signature. Changes when there is a properties change 
     */
    public String GetSignature() {
        // Appends every field's value in declaration order with no separator, and the wrapper
        // fields contribute their getValue() number. With the initializer values the string is
        // "false", then the tint number, then "truetrue280true95true0.3" and so on. Reordering the
        // appends or adding a field changes the string produced for the same settings.
        StringBuffer signature = new StringBuffer();
        signature.append( abnormalTintRemoval + "");
        signature.append( tint.getValue() + "");
        signature.append( noiseManagement + "");
        signature.append( useTrueColorCalibration + "");
        signature.append( trueColorCalibration + "");
        signature.append( strength.getValue() + "");
        signature.append( applyContrast + "");
        signature.append( contrast + "");
        signature.append( sharpen + "");
        signature.append( imageRatio + "");
        signature.append( useAutomaticStrengthSelection + "");
        signature.append( aggressiveness.getValue() + "");
        signature.append( maxStrength + "");
        signature.append( applySkinTone + "");
        signature.append( skinTone + "");
        signature.append( lightDiffusion + "");
        signature.append( applyDCF + "");
        signature.append( dcfMode.getValue() + "");
        signature.append( tintScale + "");
        signature.append( contrastMode + "");
        signature.append( biasMode + "");
        signature.append( biasScale + "");
        
        return signature.toString();
    }   

    
    /**
     * Report the XML representation of the parameters
     */
     public IXMLElement getXML( IXMLElement result ) {
         
         // Writes every attribute onto the element passed in and returns that same element.
         // strength is cast to int so the attribute holds a whole number, which setFromXML reads
         // back with readXMLIntDefault under the same name.
         result.setAttribute("abnormalTintRemoval",               "" + abnormalTintRemoval);
         result.setAttribute("tint",                              "" + tint.getValue());
         result.setAttribute("noiseManagement",                   "" + noiseManagement);
         result.setAttribute("useTrueColorCalibration",           "" + useTrueColorCalibration);
         result.setAttribute("trueColorCalibration",              "" + trueColorCalibration);
         result.setAttribute("strength",                          "" + (int)strength.getValue());
         result.setAttribute("applyContrast",                     "" + applyContrast);
         result.setAttribute("contrast",                          "" + contrast);
         result.setAttribute("sharpen",                           "" + sharpen);
         result.setAttribute("imageRatio",                        "" + imageRatio);
         result.setAttribute("useAutomaticStrengthSelection",     "" + useAutomaticStrengthSelection);
         result.setAttribute("aggressiveness",                    "" + aggressiveness.getValue());
         result.setAttribute("maxStrength",                       "" + maxStrength);
         result.setAttribute("applySkinTone",                     "" + applySkinTone);
         result.setAttribute("skinTone",                          "" + skinTone);
         result.setAttribute("lightDiffusion",                    "" + lightDiffusion);
         result.setAttribute("applyDCF",                          "" + applyDCF);
         result.setAttribute("dcfMode",                           "" + dcfMode.getValue());
         result.setAttribute("tintScale",                         "" + tintScale);
         result.setAttribute("contrastMode",                      "" + contrastMode);
         result.setAttribute("biasMode",                          "" + biasMode);
         result.setAttribute("biasScale",                         "" + biasScale);
         
         return result;
     }
    
     
    /**
     * Installs state from an xml node
     */
     public void setFromXML( IXMLElement elt ) throws Exception {
         // Each attribute is read with the block's current value as its default, so an element
         // without an attribute leaves that field unchanged. Applied to a system default block,
         // this fills missing entries with the initializer values. The four wrapper fields are
         // rebuilt as new objects from the numbers that were read.
         abnormalTintRemoval = XMLObject.readXMLBooleanDefault(elt,"abnormalTintRemoval",            abnormalTintRemoval);
         tint = new PerfectlyClearAdaptor.Tintcorrection( XMLObject.readXMLIntDefault(elt,"tint",        tint.getValue()) );
         noiseManagement = XMLObject.readXMLBooleanDefault(elt, "noiseManagement",                   noiseManagement);
         useTrueColorCalibration = XMLObject.readXMLBooleanDefault(elt, "useTrueColorCalibration",    useTrueColorCalibration);
         trueColorCalibration = XMLObject.readXMLIntDefault( elt, "trueColorCalibration",             trueColorCalibration);
         strength = new Int( XMLObject.readXMLIntDefault(elt,"strength",                              (int)strength.getValue() ));
         applyContrast = XMLObject.readXMLBooleanDefault(elt, "applyContrast",                       applyContrast);
         contrast = XMLObject.readXMLIntDefault(elt, "contrast",                                     contrast);
         sharpen = XMLObject.readXMLBooleanDefault(elt, "sharpen",                                   sharpen);
         imageRatio = XMLObject.readXMLFloatDefault(elt, "imageRatio",                               imageRatio);
         useAutomaticStrengthSelection = XMLObject.readXMLBooleanDefault(elt,"useAutomaticStrengthSelection",   useAutomaticStrengthSelection);
         aggressiveness = new PerfectlyClearAdaptor.Aggressiveness( XMLObject.readXMLIntDefault(elt, "aggressiveness", aggressiveness.getValue()) );
         maxStrength = XMLObject.readXMLIntDefault(elt, "maxStrength",                               maxStrength);
         applySkinTone = XMLObject.readXMLBooleanDefault(elt, "applySkinTone",                       applySkinTone);
         skinTone = XMLObject.readXMLFloatDefault(elt, "skinTone",                                   skinTone);
         lightDiffusion = XMLObject.readXMLBooleanDefault(elt, "lightDiffusion",                     lightDiffusion);
         applyDCF = XMLObject.readXMLBooleanDefault(elt, "applyDCF",                                 applyDCF);
         dcfMode = new PerfectlyClearAdaptor.Dcfmode( XMLObject.readXMLIntDefault(elt, "dcfMode",    dcfMode.getValue()) );
         tintScale = XMLObject.readXMLFloatDefault( elt, "tintScale",                                tintScale);
         biasScale = XMLObject.readXMLFloatDefault( elt, "biasScale",                                biasScale);
         contrastMode = XMLObject.readXMLIntDefault( elt, "contrastMode",                            contrastMode);
         biasMode = XMLObject.readXMLIntDefault( elt, "biasMode",                                    biasMode);
     }
    
    
    /**
     * super.clone copies every primitive field. The wrapper-typed fields tint, strength,
     * aggressiveness and dcfMode are then replaced with new objects holding the same numbers, so
     * the copy and the original do not share them. Any exception is logged through Debug and null
     * is returned, so callers that cast the result must allow for null.
     */
    public Object clone() {
        Object result = null;
        
        try {
            result = super.clone();
            
            ((PerfectlyClearParamBlock)result).tint = new PerfectlyClearAdaptor.Tintcorrection( tint.getValue());
            ((PerfectlyClearParamBlock)result).strength = new Int( strength.getValue() );
            ((PerfectlyClearParamBlock)result).aggressiveness = new PerfectlyClearAdaptor.Aggressiveness( aggressiveness.getValue() );
            ((PerfectlyClearParamBlock)result).dcfMode = new PerfectlyClearAdaptor.Dcfmode( dcfMode.getValue() );
        } catch (Exception e) {
            Debug.debug( e );
        }
        
        return result;
    }

    
    /**
     * Only four flags have accessors. The other fields are protected, so code in this package or
     * in subclasses reads and writes them directly.
     */
    public boolean isUseTrueColorCalibration() {
        return useTrueColorCalibration;
    }

    public void setUseTrueColorCalibration(boolean useTrueColorCalibration) {
        this.useTrueColorCalibration = useTrueColorCalibration;
    }
    
    public boolean isSharpen() {
        return sharpen;
    }

    public void setSharpen(boolean sharpen) {
        this.sharpen = sharpen;
    }
    
    public boolean isApplySkinTone() {
		return applySkinTone;
	}

	public void setApplySkinTone(boolean applySkinTone) {
		this.applySkinTone = applySkinTone;
	}

	public boolean isLightDiffusion() {
		return lightDiffusion;
	}
	
	public void setLightDiffusion(boolean lightDiffusion) {
		this.lightDiffusion = lightDiffusion;
	}
    
    /**
     * Static translator that turns a block into a map and back. encode uses the same names as the
     * XML attributes, and decode always builds a new block rather than filling an existing one.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {

        public String getSignature() {
            // A fixed literal that identifies this translator's data, so renaming the class does
            // not change it.
            return "PerfectlyClearParamBlock";
        }

        public boolean canEncode( Object o ) {
            // encode casts its argument without checking, so a call with anything that fails this
            // test would throw a ClassCastException there.
            return o instanceof PerfectlyClearParamBlock; 
        }

        public Map encode( Object o ) {
            // Booleans, ints and floats are boxed. The wrapper fields are stored as plain Integer
            // numbers, and strength is cast to int as in getXML.
            MyMap map = new MyMap();
            PerfectlyClearParamBlock op = (PerfectlyClearParamBlock)o;
            
            map.put("abnormalTintRemoval",               new Boolean(op.abnormalTintRemoval));
            map.put("tint",                              new Integer(op.tint.getValue()));
            map.put("noiseManagement",                   new Boolean(op.noiseManagement));
            map.put("useTrueColorCalibration",           new Boolean(op.useTrueColorCalibration));
            map.put("trueColorCalibration",              new Integer(op.trueColorCalibration));
            map.put("strength",                          new Integer((int)op.strength.getValue()));
            map.put("applyContrast",                     new Boolean(op.applyContrast));
            map.put("contrast",                          new Integer(op.contrast));
            map.put("sharpen",                           new Boolean(op.sharpen));
            map.put("imageRatio",                        new Float(op.imageRatio));
            map.put("useAutomaticStrengthSelection",     new Boolean(op.useAutomaticStrengthSelection));
            map.put("aggressiveness",                    new Integer(op.aggressiveness.getValue()));
            map.put("maxStrength",                       new Integer(op.maxStrength));
            map.put("applySkinTone",                     new Boolean(op.applySkinTone));
            map.put("skinTone",                          new Float(op.skinTone));
            map.put("lightDiffusion",                    new Boolean(op.lightDiffusion));
            map.put("applyDCF",                          new Boolean(op.applyDCF));
            map.put("dcfMode",                           new Integer(op.dcfMode.getValue()));
            map.put("contrastMode",                      new Integer(op.contrastMode));
            map.put("biasMode",                          new Integer(op.biasMode));
            map.put("tintScale",						 new Float( op.tintScale));
            map.put("biasScale",                         new Float( op.biasScale));

            return map;
        }

        public Object decode( MyMap map ) {
            PerfectlyClearParamBlock op = null;
            
            try {
                op = new PerfectlyClearParamBlock();
                    
                // The first eighteen keys are read with no default. The block already exists at
                // this point, so a failure partway still leaves a partly decoded op to return.
                op.abnormalTintRemoval              =map.getBoolean("abnormalTintRemoval");
                op.tint                             =new PerfectlyClearAdaptor.Tintcorrection(map.getInteger("tint"));
                op.noiseManagement                  =map.getBoolean("noiseManagement");
                op.useTrueColorCalibration          =map.getBoolean("useTrueColorCalibration");
                op.trueColorCalibration             =map.getInteger("trueColorCalibration");
                op.strength                         =new Int(map.getInteger("strength").intValue());
                op.applyContrast                    =map.getBoolean("applyContrast");
                op.contrast                         =map.getInteger("contrast");
                op.sharpen                          =map.getBoolean("sharpen");
                op.imageRatio                       =map.getFloat("imageRatio");
                op.useAutomaticStrengthSelection    =map.getBoolean("useAutomaticStrengthSelection");
                op.aggressiveness                   =new PerfectlyClearAdaptor.Aggressiveness(map.getInteger("aggressiveness"));
                op.maxStrength                      =map.getInteger("maxStrength");
                op.applySkinTone                    =map.getBoolean("applySkinTone");
                op.skinTone                         =map.getFloat("skinTone");
                op.lightDiffusion                   =map.getBoolean("lightDiffusion");
                op.applyDCF                         =map.getBoolean("applyDCF");
                op.dcfMode                          =new PerfectlyClearAdaptor.Dcfmode(map.getInteger("dcfMode"));
                // These four reads carry defaults equal to the field initializers (0.5f, 95, the
                // PrivateLabelManager value, 0.5f). A map without these keys therefore decodes to
                // the same values a new block starts with.
                op.tintScale						=map.getFloat("tintScale", 0.5f);
                op.contrastMode                     =map.getInteger("contrastMode", 95);
                op.biasMode                         =map.getInteger("biasMode", PrivateLabelManager.getColorCorrwctionPrintingIntent());
                op.biasScale                        =map.getFloat("biasScale", 0.5f);
                
            } catch( Throwable e ) {
                // On any Throwable the message is logged and op is still returned. Fields read
                // before the failure hold decoded values and the rest keep their initializer
                // values; op is null only when the constructor itself threw.
                Debug.debug("Failed to initlize PerfectlyClearParamBlock (.decode). Will use defaulr. Err: " + e.getMessage());
            }
            
            return op;
        }        
    };
    
}
