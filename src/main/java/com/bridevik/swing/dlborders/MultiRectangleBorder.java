/*
 * Fills the area given by getShapeMeasures with a grid of rounded square tiles. When fewer than
 * two tiles fit along either side, it falls back to one rounded rectangle. The ratio pair is put
 * in order so that the larger value goes to whichever side of the box is longer. Missing ratio1,
 * ratio2, arc and gap parameters default to 2, 3, 2 and 4.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

public class MultiRectangleBorder extends GeneralPathBorder{
  protected int _ratio1;
  protected int _ratio2;
  protected int _arc;
  protected float _gap;

  @Override
  public Shape getShape(Graphics g, Rectangle r) {
    GeneralPath path = new GeneralPath();
	// bV is true for a box taller than it is wide.
	boolean bV = r.width < r.height;
	int ratio1=_ratio1;
    int ratio2=_ratio2;

    if(ratio1 > ratio2){
      int tmp = ratio2;
      ratio2 = ratio1;
      ratio1 = tmp;
    }
	
    // After the swap, ratio1 is the smaller value; a tall box passes (small, large), a wide one
    // (large, small).
    int retVal[]=bV?getShapeMeasures(r,ratio1,ratio2):getShapeMeasures(r,ratio2,ratio1);

    int shapeWidth=retVal[0];
	int shapeHeight=retVal[1];
	int shapeX=retVal[2];
	int	shapeY=retVal[3];
    float gap = _gap;
    
    // Example: a wide shape 300 wide with ratios 2 and 3 gives tiles 100 across, so 3 columns.
    int rectWidth=bV?(shapeWidth / ratio1):(shapeWidth / ratio2);
    int arc = _arc;

    // The zero test comes first so the divisions after it never divide by zero.
    if ((rectWidth == 0) || (shapeWidth / rectWidth < 2) || (shapeHeight / rectWidth < 2)) return new RoundRectangle2D.Double(shapeX, shapeY, shapeWidth, shapeHeight, arc, arc);

    for (int i=0;i<shapeWidth / rectWidth;i++)
      for (int j=0;j<shapeHeight / rectWidth;j++){
        // The x position reduces to shapeX + gap + i*rectWidth; with rectWidth 100 and gap 4,
        // tiles start at 4, 104 and 204 and are each 92 wide.
        RoundRectangle2D rect = new RoundRectangle2D.Double(shapeX + (2*i + 1)*gap + i*(rectWidth - 2*gap), shapeY + (2*j + 1)*gap + j*(rectWidth - 2*gap), rectWidth - 2*gap, rectWidth - 2*gap, arc, arc);
        path.append(rect, true);
      }

    path.closePath();
    return path;
  }

  static int gcd(int a, int b){
    if (b==0) return a;
    return gcd(b,a%b);
  }

  @Override
  public Map getParams() {
    Map params = new HashMap();
    params.put("ratio1", _ratio1);
    params.put("ratio2", _ratio2);
    params.put("gap", _gap);
	params.put("arc", _arc);
	// The parent's entries are added last, so on a shared key the parent's value wins.
	Map sParams = super.getParams();
	params.putAll(sParams);
    return params;
  }
  
  @Override
  public void setParams(Map params) {
	super.setParams(params);
	Integer ratio1 = (Integer) params.get("ratio1");
	_ratio1 = ratio1 == null? 2: ratio1.intValue();
	Integer ratio2 = (Integer) params.get("ratio2");
	_ratio2 = ratio2 == null? 3: ratio2.intValue();
	Integer arc = (Integer) params.get("arc");
	_arc = arc == null? 2: arc.intValue();
	Float gap = (Float) params.get("gap");
	_gap = gap == null? 4: gap.floatValue();
  }
  
	public ShapeBorder getShape() {
		return this;
	}
	
	public PictureBorder copy() {
		// Returns this same instance, not a new one.
		return this;
	}
}
