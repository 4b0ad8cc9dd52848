/*
 * Lets the user choose a fade percentage for a template picture, with a live preview. The slider
 * runs from 0 to 100 and starts at the picture's current fading. Every slider change redraws the
 * preview, and GetFadeValue returns the slider's value.
 */
package com.bridevik.calendar.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.utils.imaging.ImageOps.FadeOp;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Asks how far to fade a picture towards white, with a preview.
 */
public class FadeDilaog extends BaseDialog
{
    JSlider fSlider;
    JLabel fPreview;
    BufferedImage fImage;

    public FadeDilaog(JFrame frame, TemplateImage image)
    {
        super(frame);
        try
        {
            // The preview is loaded within 160 by 160 pixels, so each redraw fades a small image
            // rather than the full picture.
            fImage = com.bridevik.imaging.Imaging.getBufferedImage(image.GetImagePath(), new Dimension(160, 160));
        }
        catch (Throwable t)
        {
            // Without a preview image the slider still works and GetFadeValue still answers;
            // preview then does nothing.
            com.dordefen.shared.util.Debug.debug(t);
        }
        fSlider = row("FadeCommand.FADE", new JSlider(0, 100, image.getFading()));
        fPreview = row("FadeDialog.PREVIEW", new JLabel());
        fSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                preview();
            }
        });
        // Called once here so the preview shows the starting fade before the slider moves.
        preview();
        finish(Messages.getString("FadeCommand.FADE"));
    }

    void preview()
    {
        if (fImage != null)
            fPreview.setIcon(new ImageIcon(getFadedImage(fImage, fSlider.getValue())));
    }

    public int GetFadeValue()
    {
        return fSlider.getValue();
    }

    /** A copy of the image washed with white (percent). */
    public static BufferedImage getFadedImage(BufferedImage image, int fading)
    {
        // A static wrapper over FadeOp, usable without opening the dialog.
        return FadeOp.getFadedImage(image, fading);
    }

    /** The image washed with white inside an area only. */
    public static BufferedImage getFadedImage(BufferedImage image, Shape area, int fading)
    {
        return FadeOp.getFadedImage(image, area, fading);
    }
}
