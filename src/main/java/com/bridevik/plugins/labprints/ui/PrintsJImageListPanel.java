/*
 * Image list panel for prints that paints only a 2-pixel white line across the top of its
 * background and sets no border on the image panel.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.swing.JImageListPanel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.swingx.painter.Painter;

public class PrintsJImageListPanel extends JImageListPanel {

    public PrintsJImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed, int wrapType, boolean defaultButtons, JLabel message, boolean supportZoomView)
    {
        super(fileList, checkBoxMark, enableBrowse,  allowHideUsed,  wrapType,  defaultButtons,  message,   supportZoomView);
    }
    /**
     * Each call returns a new painter. It fills rows 0 and 1 white over the full width and leaves
     * the rest of the area unpainted.
     */
    public static Painter getImageListPainter() {
        return new Painter() {
              public void paint(Graphics2D g, Object object, int w, int h) {
                    g.setColor(Color.white);
                    g.fillRect(0, 0, w, 2);
            }
        };
    }

    @Override
    protected void setBackroundPainter() {
        setBackgroundPainter(getImageListPainter());
    }

    /**
     * Left empty so that no border is applied to the image panel.
     */
    @Override
    protected void setImagePanelBorder() {
    }
}
