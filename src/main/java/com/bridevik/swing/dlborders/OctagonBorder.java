/*
 * Traces an eight-sided outline inside the box given by getShapeMeasures, with corners cut at
 * 292/1000 and 707/1000 of the width and height. getShape and copy return this same instance.
 */
package com.bridevik.swing.dlborders;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class OctagonBorder extends GeneralPathBorder{
  @Override
  public Shape getShape(Graphics g, Rectangle r) {
    GeneralPath path = new GeneralPath();
    int retVal[]=getShapeMeasures(r,1000,1000);
    
    int shapeWidth=retVal[0];
	int shapeHeight=retVal[1];
	int shapeX=retVal[2];
	int	shapeY=retVal[3];
	
    // Integer arithmetic multiplies before dividing; a width of 200 puts this vertex at
    // 200*292/1000 = 58.
    path.moveTo(shapeX + shapeWidth*292/1000, shapeY + shapeHeight*0/1000);
    path.lineTo(shapeX + shapeWidth*707/1000, shapeY + shapeHeight*0/1000);
    path.lineTo(shapeX + shapeWidth*1000/1000, shapeY + shapeHeight*292/1000);
    path.lineTo(shapeX + shapeWidth*1000/1000, shapeY + shapeHeight*707/1000);
    path.lineTo(shapeX + shapeWidth*707/1000, shapeY + shapeHeight*1000/1000);
    path.lineTo(shapeX + shapeWidth*292/1000, shapeY + shapeHeight*1000/1000);
    path.lineTo(shapeX + shapeWidth*0/1000, shapeY + shapeHeight*707/1000);
    path.lineTo(shapeX + shapeWidth*0/1000, shapeY + shapeHeight*292/1000);
    
    path.closePath();
    return path;
  }
  
	public ShapeBorder getShape() {
		return this;
	}
	
	public PictureBorder copy() {
		return this;
	}
}
