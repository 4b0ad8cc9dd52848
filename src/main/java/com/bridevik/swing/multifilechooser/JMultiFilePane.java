/*
 * Builds a multi-file chooser panel: a folder tree stacked over an online album list on the left,
 * and a directory list with a toolbar on the right, optionally split against a picture pane. The
 * tree and the album list are wired straight into the directory list as property listeners, so
 * picking a folder on the left fills the list. The list in turn fires "newFileSelected", which
 * updates the info labels, and "DirectorySelected", which steps the tree into that folder. The
 * zoom slider rescales every thumbnail through the static size in SelctionImage, and the sort box
 * sets the list order. The constructor ends by opening the tree, and callers call aboutToClose
 * when the chooser closes.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JFolderChooser.JFolderList;
import com.bridevik.swing.MyJFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The main panel for the Multi File Selection.
 *
 */
public class JMultiFilePane extends JPanel
{

	/**
	 * Floor for the picture pane, the directory scroll pane and the tree scroll pane, so a split
	 * divider cannot squeeze any of them below 144x72.
	 */
	private static final Dimension kMinSize = new Dimension(144, 72);

	JFileTree               fileListPane;
	JScrollPane				pictureScrollPane;
	JDirectoryList			directoryListPane;
	JComponent				rightPane;
	JComponent				splitPane;
    JComboBox               sort;
    JSizeSlider zoom;
    JLabel          fileInfo,
                    targetInfo;

    /**
     * A value of zero or less means no target, and the second info label is then never filled in.
     */
    int             targetImages = -1;

	public JMultiFilePane(File dir)
	{
        // No target and no caches are passed on, so the thumbnails run without a LocalImageCache
        // or an ImageMetadataCache.
        this(dir, -1, null, null);
	}

	public JMultiFilePane(File dir, int targetImages, LocalImageCache cache, ImageMetadataCache metadataCache)
    {
        // The picture pane is off, so the 0 split type is never read.
        this(dir, false, 0, targetImages, cache, metadataCache);
    }

    public JMultiFilePane(File dir, boolean showPicturePane, int picturePanleSplitType,
                          int target, LocalImageCache cache, ImageMetadataCache metadataCache)
	{
        this.targetImages = target;

		// The picture pane holds only a label reading "picture", and it is shown only when
		// showPicturePane is true.
		JPanel picturePanel = JFactory.newJPanel();
		picturePanel.add(JFactory.newJLabel("picture"));
		pictureScrollPane = new JScrollPane(picturePanel);
		pictureScrollPane.setMinimumSize(kMinSize);

		directoryListPane = JDirectoryList.factoryMethod(cache, metadataCache);
		// Register Listeners
		directoryListPane.addPropertyChangeListener(
		new PropertyChangeListener() {
		    // fileInfo, targetInfo and fileListPane are assigned further down the constructor; the
		    // listeners read them only when an event fires, which happens after construction.
		    public void propertyChange(PropertyChangeEvent evt) {
                // Both listeners get every property change from the list; each one acts only on
                // its own name, matched without regard to case.
                if (evt.getPropertyName().equalsIgnoreCase("newFileSelected")) {
                    File    f = (File)evt.getNewValue();
                    String  info = f.getName();
                    try
                    {
                        // Only plain files get a size; a folder shows just its name, and any
                        // exception from Imaging also leaves only the name, e.g. "beach.jpg"
                        // instead of "beach.jpg (4000 x 3000)".
                        if (f.isFile())
                        {
                            Dimension size = Imaging.getImageSize(f);
                            info = info + " (" + size.width + " x " + size.height + ")";
                        }
                    }
                    catch (Exception e) {};
                    fileInfo.setText(info);

                    if (targetImages > 0)
                    {
                        // The count is read again on each selection event, so the label always
                        // tracks the current selection size.
                        int selected = directoryListPane.getSelectedFiles().size();
                        targetInfo.setText(selected + " images selected (out of " + targetImages + ")");
                    }
                }
		    }
		});
		directoryListPane.addPropertyChangeListener(
		new PropertyChangeListener() {
		    public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equalsIgnoreCase("DirectorySelected")) {
                    fileListPane.directorySelected((File)evt.getNewValue());
                }
		    }
		});

		JScrollPane dirView = new JScrollPane(directoryListPane);
		dirView.setOpaque(false);
		dirView.setBackground(Color.white);
		dirView.setMinimumSize(kMinSize);

		// add tools bar to sorting panel
        JPanel dirWithToolsPanle = JFactory.newJPanel();
        dirWithToolsPanle.setLayout(new BorderLayout());
        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new GridLayout(1, 2));

			JPanel infoPanel = JFactory.newJPanel();
			infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			infoPanel.setOpaque(false);

				JPanel messagePanel = JFactory.newJPanel();
				// Two rows, with the file label above the target label.
				messagePanel.setLayout(new GridLayout(2, 0));
				messagePanel.setOpaque(false);

                // Three spaces give each label a text height before any file is chosen.
                fileInfo   = JFactory.newJLabel("   ");
                fileInfo.setOpaque(false);
                messagePanel.add(fileInfo);

                targetInfo = JFactory.newJLabel("   ");
                targetInfo.setOpaque(false);
                messagePanel.add(targetInfo);

                infoPanel.add(messagePanel);

            topPanel.add(infoPanel);

			JPanel toolsPanel = JFactory.newJPanel();
			toolsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

                JPanel seelctButtons = JFactory.newJPanel();
                seelctButtons.setLayout(new GridLayout(2, 0));

                toolsPanel.add(seelctButtons);

                // This is null when the look and feel has no "Menu.font"; the buttons then keep
                // their default font.
                Font f = UIManager.getFont("Menu.font");

                JButton selectButton = JFactory.newJButton("Select All", new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        directoryListPane.selectAll();
                    }
                });
                Porting.getPorting().setButtonBackground(selectButton, new Color(240, 240, 240));
                Porting.getPorting().setToolbarButtonsBorder(selectButton);
                if (f != null)
                    selectButton.setFont(f);
                seelctButtons.add(selectButton);

                JButton deselectButton = JFactory.newJButton("Deselect All", new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        directoryListPane.deselectAll();
                    }
                });
                Porting.getPorting().setButtonBackground(deselectButton, new Color(240, 240, 240));
                Porting.getPorting().setToolbarButtonsBorder(deselectButton);
                seelctButtons.add(deselectButton);
                if (f != null)
                deselectButton.setFont(f);

                zoom = new JSizeSlider();

                File resources = new File(Porting.getPorting().getAppRootFolder(), "resource");
                // Starts at ratio 1.0, which maps to the base 96x96 cell.
                zoom.setCurentSize(1.0);
                // The icon-wrapped slider is used only when both images exist in the "resource"
                // folder under the app root; otherwise the bare slider is added.
                if (new File(resources, "zoomOut.png").exists() && new File(resources, "zoomIn.png").exists())
                    toolsPanel.add(zoom.wrap(true, new File(resources, "zoomOut.png"), "Zoom out",
                                             new File(resources, "zoomIn.png"), "Zoom In"));
                else
                    toolsPanel.add(zoom);

                zoom.addChangeListener(new ChangeListener()
                    {
                        @Override
                        public void stateChanged(ChangeEvent e)
                        {
                            // The ratio goes into the static size shared by every cell, e.g. 1.5
                            // makes each thumbnail 144x144.
                            double newSize = ((JSizeSlider)e.getSource()).getCurentSize();
                            SelctionImage.setScreenSize(newSize);
                            // Setting a fixed cell size and then -1 changes the list's cell-size
                            // properties twice. The final -1 leaves each cell free to take its own
                            // preferred size, which is now the new static screenSize.
                            directoryListPane.setFixedCellWidth(SelctionImage.baseScreenSize.width / 3);
                            directoryListPane.setFixedCellHeight(SelctionImage.baseScreenSize.height / 3);
                            directoryListPane.setFixedCellWidth(-1);
                            directoryListPane.setFixedCellHeight(-1);
                            // Marks this panel's layout as stale and schedules a repaint, so the
                            // resized cells get laid out and drawn again.
                            invalidate();
                            repaint();
                        };
                    });

                String []   list = {"By Name", "By Date"};
                sort = JFactory.newJComboBox(list);

                toolsPanel.add(sort);
                sort.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                        {
                            // Index 1 ("By Date") sends 2 to setSortingOrder, and index 0 ("By
                            // Name") sends 1.
                            int order = ((JComboBox)evt.getSource()).getSelectedIndex();
                            // index 1 is "By Date"
                            directoryListPane.setSortingOrder((order == 1)? 2 : 1);
                        }
                    });

            topPanel.add(toolsPanel);
        dirWithToolsPanle.add(topPanel, BorderLayout.NORTH);
        dirWithToolsPanle.add(dirView,  BorderLayout.CENTER);

        // With the picture pane on, the caller's split type picks how the list and the picture
        // pane are split.
        if (showPicturePane)
            rightPane = new JSplitPane(picturePanleSplitType, dirWithToolsPanle, pictureScrollPane);
        else
            rightPane = dirWithToolsPanle;

		// create tree
		fileListPane = JFileTree.factoryMethod(null, dir);

		JScrollPane treeView = new JScrollPane(fileListPane);
		treeView.setOpaque(true);
		treeView.setBackground(Color.white);
		treeView.setMinimumSize(kMinSize);
		treeView.setPreferredSize(new Dimension(220, 72));


		// Tree events go straight to the directory list, so directoryListPane must exist before
		// this line.
		fileListPane.addPropertyChangeListener(directoryListPane);

		// the online photo services' albums below the computer's folders
		JFolderList onlineList = new JFolderList();
		onlineList.addPropertyChangeListener(directoryListPane);
		JSplitPane folders = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeView, onlineList);
		// A weight of 1 gives all extra height to the tree, so the album list keeps its size when
		// the split grows.
		folders.setResizeWeight(1);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, folders, rightPane);
        add(splitPane);

		setSize(400, 300);
		setPreferredSize(new Dimension(400, 300));

		// The tree is opened only after every listener is registered, so the first folder it opens
		// reaches the directory list.
		openTree(dir);
    }

    private void openTree(File dir)
    {
        // A null dir falls back to the chooser's default directory.
        File openDir = ((dir == null) ? MyJFileChooser.getDefautDirectory() : dir);
        fileListPane.openInDir(openDir);
    }

    public Vector getSelectedFiles()
    {
    	// Returns the list's own Vector as is.
    	return directoryListPane.getSelectedFiles();
    }

    public void parentResized(Dimension newSize)
    {
    	// The split pane is kept 8 pixels narrower and shorter than the parent, e.g. a 600x400
    	// parent gives 592x392.
    	Dimension	nSize = new Dimension(newSize.width - 8, newSize.height - 8);
		splitPane.setPreferredSize(nSize);
		splitPane.setMaximumSize(nSize);
		splitPane.setSize(nSize);
    }

    /** Replaces the checked files. */
    public void setSelectedFiles(java.util.ArrayList<File> files)
    {
        directoryListPane.setSelectedFiles(files);
    }

    /** Called when the chooser closes: the thumbnail loader stops. */
    public void aboutToClose()
    {
        directoryListPane.stopLoading();
    }
}
