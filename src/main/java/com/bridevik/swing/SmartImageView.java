/*
 * Lays out the picture in the centre, its name below and two turn buttons above. setFile stores
 * the file and turn, then redraws. Each button feeds a new angle back through setFile and fires an
 * imageRotated change. Pictures come from an AsynchImageLoader with this view as notifier:
 * showImage accepts a null picture, and updateImage redraws when the loader reports on the shown
 * file.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A picture shown at a size with its name, turned as its file says (RotatedFile or EXIF), with
 * buttons to turn it; it loads in the background.
 */
public class SmartImageView extends JPanel implements LoaderNotifier
{
    private final Dimension fSize;
    private final JLabel fImage = new JLabel("", SwingConstants.CENTER);
    private final JLabel fLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel fControls = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
    private final AsynchImageLoader fLoader;
    private File fFile;
    private int fRotation;

    public SmartImageView(int id, Dimension size, File file, String label, Component parent)
    {
        // Uses the shared loader and metadata cache from MemoryManager.
        this(id, size, file, label, parent, MemoryManager.getImageLoader(), MemoryManager.getImageMetadataCache());
    }

    public SmartImageView(int id, Dimension size, File file, String label, Component parent, AsynchImageLoader loader,
                          ImageMetadataCache metadata)
    {
        super(new BorderLayout(2, 2));
        // A copy is kept, so later changes to the caller's Dimension do not resize the view.
        fSize = new Dimension(size);
        fLoader = loader;
        fImage.setPreferredSize(fSize);
        fLabel.setText(label);
        add(fImage, BorderLayout.CENTER);
        add(fLabel, BorderLayout.SOUTH);
        fControls.setOpaque(false);
        fControls.add(rotateButton("<", -90));
        fControls.add(rotateButton(">", 90));
        add(fControls, BorderLayout.NORTH);
        // A RotatedFile carries its own turn; the turn of any other file comes from the metadata
        // cache.
        setFile(file, (file instanceof RotatedFile) ? ((RotatedFile) file).getRotation() : metadata.getRotation(file));
    }

    private JButton rotateButton(String text, final int degrees)
    {
        JButton b = new JButton(text);
        b.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Adding 360 before the modulo keeps the result in 0..359 for an angle in that
                // range, e.g. 0 turned by -90 gives (360+0-90)%360 = 270.
                setFile(fFile, (360 + fRotation + degrees) % 360);
                // An old value of -1 differs from any angle in 0..359, so the event is not dropped
                // as unchanged.
                firePropertyChange("imageRotated", -1, fRotation);
            }
        });
        return b;
    }

    /** The shown file with the turn it is shown with. */
    public RotatedFile getFile()
    {
        return new RotatedFile(fFile, fRotation);
    }

    public void setFile(File file, int rotation)
    {
        fFile = file;
        fRotation = rotation;
        showImage();
    }

    /** Shows or hides the name and the turn buttons. */
    public void resetUI(boolean showLabel, boolean showControls)
    {
        fLabel.setVisible(showLabel);
        fControls.setVisible(showControls);
        revalidate();
    }

    private void showImage()
    {
        // The picture is requested at fSize, with this view as the notifier for later reports.
        BufferedImage bi = (fFile == null) ? null : fLoader.loadImage(fFile, fSize, this);
        // The turn is applied to the loaded picture each time it is shown, not to the file.
        if (bi != null && fRotation != 0)
            bi = BaseImageTransforms.RotateImage(bi, fRotation);
        fImage.setIcon(bi == null ? null : new ImageIcon(bi));
        repaint();
    }

    public void updateImage(int state, String message, File file)
    {
        // Reports with no file, or about any other file, are ignored.
        if (file != null && file.equals(fFile))
            showImage();
    }

    public void setBusy(boolean busy)
    {
    }
}
