/*
 * Slider from -30 to 30, default -10, whose value v stands for a scale of 2^(v/10), shown as a
 * percentage tooltip.
 */
package com.bridevik.framework.menus;

public class JSizeSlider extends MySlider {

    final int kMin = -30;
    final int kMax = 30;
    final int kDefault = -10;

    public JSizeSlider() {
        super (-30, 30, -10);
    }
    
    // slider value v maps to a size of 2^(v/10)
    public double getCurentSize() {
        double val = getValue()/10.;
        return Math.pow(2.0, val);
    }
    
    public void setCurentSize(double v) {

        double val = 1.;
        if (v >= 1.) {
            val = Math.log(v)/Math.log(2.);
        } else {
            val = -Math.log(Math.abs(1./v))/Math.log(2.);
        }
            
        // The log is truncated before scaling, so only whole powers of two are reached: 3 gives
        // 1.58, then 10, i.e. size 2.
        int ival = Math.min(Math.max(((int) val)*10, kMin), kMax);
        
        setValue(ival);
    }
    
    protected String getTextualRepresentation() {
        return "" + (int) (100*getCurentSize()) + "%";
    }
}
