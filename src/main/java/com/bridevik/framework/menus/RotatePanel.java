/*
 * Three-button panel for rotating counter-clockwise, undoing all rotations and rotating clockwise.
 * Missing images fall back to icons in the resource directory, and every click is reported as a
 * property change named kRotateCommandName whose new value is kCCW, kRestore or kCW.
 */
package com.bridevik.framework.menus;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RotatePanel extends ButtonPanel{
    
    public static final String kRotateCommandName   = "RotatePanel";
    
    /**
     * Paths are built once, when the class loads.
     */
    public static final String kLeftIcon            = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "rotateCCW.png").getPath();
    public static final String kRestoreon           = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "rotateCancel.png").getPath();
    public static final String kRightIcon           = new java.io.File(com.bridevik.utils.BridevikUtils.getResourceDir(), "rotateCW.png").getPath();
    
    public static final int kCCW     = -90;
    public static final int kCW      =  90;
    public static final int kRestore =  0;
    
    /**
     * One listener serves all three buttons; rotatePerformed tells them apart by event source.
     */
    ActionListener listner = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            rotatePerformed(e);
        }
    };
    
    public RotatePanel() {
        this(null, null, null, null);
    }

    public RotatePanel(Dimension scaledSize) {
        this(null, null, null, scaledSize);
    }
    
    public RotatePanel(Image ccw, Image restore, Image cw) {
        this(ccw, restore, cw, null);
    }
    
    public RotatePanel(Image ccw, Image restore, Image cw, Dimension scaledSize) {
        
        Image ccw_    = ccw == null ?     getToolkit().getImage(kLeftIcon)    : ccw    ;
        Image restore_= restore == null ? getToolkit().getImage(kRestoreon)   : restore;
        Image cw_     = cw == null ?      getToolkit().getImage(kRightIcon)   : cw     ;

        Image[] images = new Image[]{ ccw_,  restore_,    cw_};
        // The tool tips, listener indexes and rotatePerformed all use the same order as this image
        // array: 0 counter-clockwise, 1 restore, 2 clockwise.
        setup("rotatePanel", images, 0, scaledSize, false);
        
        String[] toolTips = new String [] {"Rotate counter-clockwise", "Cancel all rotations", "Rotate clockwise"};
        setToolTips(toolTips);
        
        setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
        
        addActionListener(0, listner);
        addActionListener(1, listner);
        addActionListener(2, listner);
    }
    
    /**
     * Component.firePropertyChange skips equal old and new values, so each old value is picked to
     * differ: restore uses -1 because 0 to 0 would never be sent. Listeners should read the new
     * value, which is -90, 0 or 90; no angle is accumulated here.
     */
    public void rotatePerformed(ActionEvent e) {        
        if (e.getSource() == fButtuns[0])  {
            firePropertyChange(kRotateCommandName, 0, kCCW);
        } else  if (e.getSource() == fButtuns[1])  {
            firePropertyChange(kRotateCommandName, -1, kRestore);
        } else if (e.getSource() == fButtuns[2]) {
            // rotate CW
            firePropertyChange(kRotateCommandName, 0, kCW);
        }
    }
}
