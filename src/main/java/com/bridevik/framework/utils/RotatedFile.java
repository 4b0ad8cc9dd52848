/*
 * Stores a file path together with an image rotation in degrees. Constructors that get no explicit
 * rotation copy it from another RotatedFile or look it up in the image metadata cache. TRANSLATOR
 * lets MySettings save the file as a path and rotation pair and rebuild it later.
 */
package com.bridevik.framework.utils;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.io.File;
import java.util.Map;

/**
 * A file that carries the rotation to apply to its image.
 */
@SuppressWarnings("serial")
public class RotatedFile extends File implements FileProvider {

  //----------------------------------------------------------------------------
  //--- Data
  //----------------------------------------------------------------------------
  
  private int rotation = 0;
  
  //----------------------------------------------------------------------------
  //--- Constructors
  //----------------------------------------------------------------------------

  public RotatedFile(File dir, String name) {
    // Goes through the File constructor, so the rotation comes from the metadata cache for that
    // path.
    this(new File(dir, name));
  }

  public RotatedFile(String pathname) {
    // Goes through the File constructor, so the rotation comes from the metadata cache for that
    // path.
    this(new File(pathname));
  }

  public RotatedFile(String pathname, int rotation) {
    super(pathname);
    setRotation(rotation);
  }

  public RotatedFile(File file) {
    super(file.getPath());
    // A RotatedFile source keeps its own rotation without a cache lookup, and a plain File gets
    // the cached rotation for its image.
    setRotation(file instanceof RotatedFile ? ((RotatedFile) file).getRotation()
        : MemoryManager.getImageMetadataCache().getRotation(file));
  }

  public RotatedFile(File file, int rotation) {
    // This constructor stores the absolute path, while the File-only constructor keeps getPath as
    // it was given.
    super(file.getAbsolutePath());
    setRotation(rotation);
  }
  
  //----------------------------------------------------------------------------
  //--- Properties
  //----------------------------------------------------------------------------

  public int getRotation() {
    return rotation;
  }

  /** Set the rotation in degrees.  Normalize the value to 0..359. */
  public void setRotation(int rotation) {
    // Adding 360 before the remainder turns negative angles into the range, for example -90
    // becomes 270 and 450 becomes 90. This holds for any input of -360 or more.
    this.rotation = (rotation+360)%360;
  }
  
  //----------------------------------------------------------------------------
  //--- FileProvider
  //----------------------------------------------------------------------------

  public RotatedFile getFile() { return this; }
  
  //----------------------------------------------------------------------------
  //--- Translation
  //----------------------------------------------------------------------------
  
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
	  // MySettings uses this signature string to find this translator for encoding and decoding.
	  public String getSignature() { return "RotatedFile"; }
	  public boolean canEncode(Object obj) { return obj instanceof RotatedFile; }
	  public Map encode(Object obj) {
	  	MyMap map = new MyMap();
	  	RotatedFile file = (RotatedFile)obj;
	  	map.put("path",file.getPath());
	  	map.put("rotation",file.getRotation());
	    return map;
	  }
	  public Object decode(MyMap map) {
	  	String path = (String)map.get("path");
	  	// RotatedFile(String) first takes the cached rotation, and the stored rotation then
	  	// replaces it.
	  	RotatedFile file = new RotatedFile(path);
	  	file.setRotation( map.getInteger("rotation") );
	    return file;
	  }
	};
}
