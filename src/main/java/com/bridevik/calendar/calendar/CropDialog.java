/*
 * Lets the user pick a crop rectangle on a scaled preview of a template picture. The constructor
 * loads the picture within kView pixels, rotated like its blob, and sets fScale from the preview
 * width against the picture's full width. The mouse listener replaces fSelection while the user
 * drags, and the painted view shades everything outside the selection. GetCropRect divides the
 * selection by fScale to give full-size pixels.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.imaging.Imaging;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Shows a picture; the user drags the part to keep. The crop is returned in picture pixels.
 */
public class CropDialog extends BaseDialog
{
    static final int kView = 360;

    BufferedImage fImage;
    Dimension fImageSize;
    double fScale = 1;
    Rectangle fSelection;
    JComponent fView;

    public CropDialog(JFrame frame, TemplateImage image)
    {
        super(frame);
        fImageSize = image.getBlob().GetImageSize();
        try
        {
            fImage = com.bridevik.utils.imaging.BaseImageTransforms.RotateImage(Imaging.getBufferedImage(image.GetImagePath(), new Dimension(kView, kView)),
                image.getBlob().getRotation());
        }
        catch (Throwable t)
        {
            // If loading fails, fImage stays null and the dialog still opens, with an empty view
            // sized by fitView.
            com.dordefen.shared.util.Debug.debug(t);
        }
        final Dimension view = fImage != null ? new Dimension(fImage.getWidth(), fImage.getHeight()) : fitView();
        // For example, a 3600 pixel wide picture shown 360 wide gives fScale 0.1.
        fScale = (double) view.width / fImageSize.width;
        // The selection starts as the whole view, so confirming without dragging keeps the full
        // picture.
        fSelection = new Rectangle(view);
        fView = new JComponent()
        {
            protected void paintComponent(Graphics g)
            {
                if (fImage != null)
                    g.drawImage(fImage, 0, 0, null);
                Graphics2D g2 = (Graphics2D) g;
                g2.setColor(new Color(0, 0, 0, 110));
                java.awt.geom.Area shade = new java.awt.geom.Area(new Rectangle(view));
                shade.subtract(new java.awt.geom.Area(fSelection));
                g2.fill(shade);
                g2.setColor(Color.white);
                g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4}, 0));
                g2.draw(fSelection);
            }
        };
        fView.setPreferredSize(view);
        MouseAdapter mouse = new MouseAdapter()
        {
            Point fStart;

            public void mousePressed(MouseEvent e)
            {
                fStart = e.getPoint();
            }

            public void mouseDragged(MouseEvent e)
            {
                // A zero-size rectangle at the press point is grown to include the current point,
                // so a drag in any direction gives a positive width and height.
                Rectangle r = new Rectangle(fStart);
                r.add(e.getPoint());
                // Clipped to the view so the crop never runs past the picture's edges.
                fSelection = r.intersection(new Rectangle(view));
                fView.repaint();
            }
        };
        fView.addMouseListener(mouse);
        fView.addMouseMotionListener(mouse);
        row("CropDialog.DRAG", fView);
        finish(Messages.getString("COMMAND_NAME_CROP"));
    }

    /** A view of at most kView on each side with the picture's proportions. */
    private Dimension fitView()
    {
        // The long products avoid int overflow. A 3600 by 2400 picture gives w = min(360, 540) =
        // 360 and height 240, while 2400 by 3600 gives w 240 and height 360.
        int w = Math.max(1, (int) Math.min(kView, (long) kView * fImageSize.width / fImageSize.height));
        return new Dimension(w, (int) ((long) fImageSize.height * w / fImageSize.width));
    }

    /** The part to keep, in picture pixels. */
    public Rectangle GetCropRect()
    {
        // With fScale 0.1, a selection at (36, 24) sized 180 by 120 becomes (360, 240) sized 1800
        // by 1200.
        return new Rectangle((int) Math.round(fSelection.x / fScale), (int) Math.round(fSelection.y / fScale),
            (int) Math.round(fSelection.width / fScale), (int) Math.round(fSelection.height / fScale));
    }
}
