/*
 * Displays one thumbnail cell for a file: the image, or a folder's system icon, above the file
 * name and a checkbox. Much of its state is static and shared by every cell. setScreenSize fixes
 * the size each cell reports and draws at, the two cache setters supply the image and rotation
 * lookups and the small label font, and each layout rewrites one shared checkbox hit rectangle.
 * The caches need to be set before any non-folder file is painted, and setFile before any
 * painting.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileSystemView;

public class SelctionImage extends SafeJPanel
{
    /**
     * Screen size starts as a copy of the base, so rescaling never alters the 96x96 base.
     */
    public static final Dimension baseScreenSize = new Dimension(96, 96);
	public static Dimension screenSize = new Dimension(baseScreenSize);

	private FileSystemView fsv = FileSystemView.getFileSystemView();

	private File      			file = null;
	private ImageView 			iv = null;
	private JLabel				label = null;
	private JCheckBox			checkBox = null;
	private static LocalImageCache       cache;
	private static ImageMetadataCache       metadataCache;

	private static Font			font;
	/**
	 * Checkbox bounds in cell coordinates, shared by all cells and overwritten on every cell's
	 * layout.
	 */
	private static Rectangle	chekBoxLocation;

	public SelctionImage()
    {
    	this(null);
    }

	public SelctionImage(File file)
    {
    	this.file = file;
    	buildComponent();
    }

	private void buildComponent()
    {
    	removeAll();
    	setLayout(new BorderLayout());
    	iv = new ImageView();
    	add(iv, BorderLayout.CENTER);
    	JPanel labelPanel = JFactory.newJPanel();
    	labelPanel.setLayout(new BorderLayout());
    	checkBox = JFactory.newJCheckBox();
    	labelPanel.add(checkBox, BorderLayout.EAST);
    	label = JFactory.newJLabel(" ", JLabel.CENTER);
    	// The font stays null until setCache or setMetaDataCache has run, so cells built earlier
    	// do not get the 10-point font.
    	label.setFont(font);
    	labelPanel.add(label, BorderLayout.CENTER);
    	add(labelPanel, BorderLayout.SOUTH);

		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		labelPanel.setOpaque(true);
    	iv.setOpaque(false);
    	label.setOpaque(false);
    	setOpaque(false);
    }

    public void doLayout()
    {
    	super.doLayout();
    	chekBoxLocation = checkBox.getBounds();
    	Container parent = checkBox.getParent();
    	// Adds each container's offset up to this cell, turning the checkbox bounds from
    	// labelPanel coordinates into cell coordinates.
    	while (parent != null && !(parent instanceof SelctionImage))
    	{
    		Point loc = parent.getLocation();
    		chekBoxLocation.translate(loc.x, loc.y);
    		parent = parent.getParent();
    	}
    	// Widens the hit area by 4 pixels on every side, e.g. 16x16 at (70,80) becomes 24x24 at
    	// (66,76).
    	chekBoxLocation.grow(4, 4);
    }

	private void updateComponent(File file, boolean mark)
    {
    	// A null file leaves the checkbox, label and image view as they were.
    	if (file != null)
    	{
    		checkBox.setSelected(mark);
    		label.setText(file.getName());
    		iv.setFile(file);
    	}
    }

	public static boolean clickInChecbox(Point point)
    {
    	// The point must be in cell coordinates; it is tested against the rectangle from the most
    	// recent layout of any cell.
    	return chekBoxLocation.contains(point);
    }

	private static void initialSetup()
    {
    	JLabel label = JFactory.newJLabel();
        Font f = label.getFont();
        // The label font's family at 10 points, plain style.
        font = new Font(f.getName(), Font.PLAIN, 10);
    }

    public static void setCache(LocalImageCache c)
    {
        cache = c;
    	initialSetup();
    }

    public static void setMetaDataCache(ImageMetadataCache mdc)
    {
        metadataCache = mdc;
    	initialSetup();
    }

	public File getFile() {
		return file;
	}

	public void setFile(File file, boolean mark) {
		this.file = file;
		updateComponent(file, mark);
	}

    public static void setScreenSize(double ratio)
    {
        // Each side is cast to int, which truncates, e.g. a ratio of 1.33 gives 127x127.
        screenSize = new Dimension((int) (baseScreenSize.getWidth() * ratio), (int) (baseScreenSize.getHeight() * ratio));
    }

	public Dimension getMinimumSize()
	{
	    // The minimum, preferred and maximum sizes all return the same shared screenSize object.
	    return screenSize;
	}

	public Dimension getMaximumSize()
	{
	    return screenSize;
	}

	public Dimension getPreferredSize()
	{
	    return screenSize;
	}

    /**
     * Paints the thumbnail using the outer cell's FileSystemView and the static caches and size.
     */
    private class ImageView extends SafeJComponent
	{
		File file = null;

		public ImageView() {}

		public void setFile(File f)
		{
			file = f;
		}

    	public void paintComponent(Graphics g)
		{
			Dimension d = getSize();

			// Fill the background
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width, d.height);

			if (file.isDirectory())
			{
		 	 		Icon icon = fsv.getSystemIcon(file);
		 	 		if (icon instanceof ImageIcon)
                    {
		 	 			// Only ImageIcon icons are scaled to 32x32; other icons are painted at
		 	 			// their own size.
		 	 			icon = new ImageIcon(((ImageIcon)icon).getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH));
                    }

                    if (icon != null) {
						Dimension image_d = new Dimension(32, 32);
						// The icon is placed with the screenSize rectangle at the origin, not the
						// component's actual size.
						Rectangle image_r = MyGeometry.centerOn(image_d, new Rectangle(screenSize));
		            	icon.paintIcon(this, g, image_r.x, image_r.y);
            		}

			} else
			{
                // The image is loaded at the current screen size, then turned by any nonzero
                // rotation from the metadata cache.
                BufferedImage image = cache.loadImage(file, screenSize);
				if (image != null)
				{
                    int rotation = metadataCache.getRotation(file);
                    if (rotation != 0)
                    {
                        image = BaseImageTransforms.RotateImage(image, rotation);
                    }

                    Dimension image_d = new Dimension(image.getWidth(), image.getHeight());
                    Rectangle image_r;

                    // An image larger than the screen size on either side is fitted to the
                    // component's real size; a smaller one is placed within the screenSize
                    // rectangle.
                    if (image_d.width > screenSize.width || image_d.height > screenSize.height) {
						image_r = MyGeometry.fit(image_d, new Rectangle(d), false);
                    }
                    else {
						image_r = MyGeometry.centerOn(image_d, new Rectangle(screenSize));
                    }

            		g.drawImage(image, image_r.x, image_r.y, image_r.width, image_r.height, null);
				}
            }
	     }

	}
}
