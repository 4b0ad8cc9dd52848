/*
 * Edits one gallery in a split window: the categories are on the left and the photos of the
 * selected category on the right. Every button and menu action changes the Gallery object
 * directly, then rebuilds both lists through refreshCategories and refreshPhotos and marks the
 * window as unsaved. Photo thumbnails are loaded in the background and kept in a map, with a
 * placeholder shown until each one is ready. Uploading saves the gallery first, then runs the
 * upload wizard and the uploader.
 */
package com.bridevik.plugins.webgalleries.ui;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.commands.SimpleCommand;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.guplod.GalleryUploader;
import com.bridevik.plugins.webgalleries.guplod.WebUploadWizard;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXPanel;

/**
 * The window of a web gallery: its categories on the left, the photos of the chosen category on
 * the right. Categories are added, renamed, moved and deleted; photos and folders are added to a
 * category, removed, or made the cover; the gallery is saved and uploaded to the gallery site.
 */
public class GalleryPanel extends BaseProductApplicationUI {
	private final Gallery gallery;
	private final DefaultListModel categoryModel = new DefaultListModel();
	private final JList categoryList = new JList(categoryModel);
	private final DefaultListModel photoModel = new DefaultListModel();
	private final JList photoList = new JList(photoModel);
	private final JLabel status = new JLabel();
	/**
	 * Keyed by photo file; a photo whose thumbnail is still loading maps to a 1x1 placeholder.
	 */
	private final Map<File, ImageIcon> thumbnails = new HashMap<File, ImageIcon>();

	public GalleryPanel(Gallery gallery) {
		super();
		this.gallery = gallery;
		layoutComponents();
		// Selects the first category, if there is one, and shows its photos.
		refreshCategories(0);
	}

	/**
	 * Makes a button with the message text for key that runs action when it is clicked.
	 */
	private JButton button(String key, final Runnable action) {
		JButton b = JFactory.newJButton(Messages.getString(key));
		b.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				action.run();
			}
		});
		return b;
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		categoryList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Waits until the selection stops changing, so a drag across the list refreshes
				// the photos only once.
				if (!e.getValueIsAdjusting()) refreshPhotos();
			}
		});
		categoryList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				GalleryCategory c = (GalleryCategory) value;
				// Shows each category as its name followed by its photo count, for example "Beach
				// (12)".
				return super.getListCellRendererComponent(list, c.getName() + " (" + c.getNumberOfImages() + ")", index, selected, focus);
			}
		});
		JPanel left = JFactory.newJPanel();
		left.setLayout(new BorderLayout());
		left.add(new JLabel(Messages.getString("GALLERY_CATEGORIES")), BorderLayout.NORTH);
		left.add(new JScrollPane(categoryList), BorderLayout.CENTER);
		JPanel catButtons = JFactory.newJPanel();
		catButtons.setLayout(new java.awt.GridLayout(0, 1, 2, 2));
		catButtons.add(button("GALLERY_ADD_CATEGORY", new Runnable() {
			public void run() {
				addCategory();
			}
		}));
		catButtons.add(button("GALLERY_RENAME_CATEGORY", new Runnable() {
			public void run() {
				renameCategory();
			}
		}));
		catButtons.add(button("GALLERY_DELETE_CATEGORY", new Runnable() {
			public void run() {
				deleteCategory();
			}
		}));
		catButtons.add(button("GALLERY_MOVE_UP", new Runnable() {
			public void run() {
				// The index the gallery returns is selected. With no selection, -1 is passed, and
				// refreshCategories clamps it to 0.
				refreshCategories(gallery.moveCategoryUp(categoryList.getSelectedIndex()));
				markForSave(true);
			}
		}));
		catButtons.add(button("GALLERY_MOVE_DOWN", new Runnable() {
			public void run() {
				refreshCategories(gallery.moveCategoryDown(categoryList.getSelectedIndex()));
				markForSave(true);
			}
		}));
		left.add(catButtons, BorderLayout.SOUTH);

		photoList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// With horizontal wrapping, -1 fills each row with as many cells as the width allows.
		photoList.setVisibleRowCount(-1);
		// Fixed cell sizes spare the list from asking the renderer to measure every cell. The
		// thumbnails are at most 110 pixels, which leaves room for the name.
		photoList.setFixedCellWidth(140);
		photoList.setFixedCellHeight(140);
		photoList.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				File f = (File) value;
				JLabel l = (JLabel) super.getListCellRendererComponent(list, f.getName(), index, selected, focus);
				l.setIcon(getThumbnail(f));
				l.setHorizontalTextPosition(SwingConstants.CENTER);
				l.setVerticalTextPosition(SwingConstants.BOTTOM);
				l.setHorizontalAlignment(SwingConstants.CENTER);
				return l;
			}
		});
		JPanel right = JFactory.newJPanel();
		right.setLayout(new BorderLayout());
		right.add(new JScrollPane(photoList), BorderLayout.CENTER);
		JPanel photoButtons = JFactory.newJPanel();
		photoButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
		photoButtons.add(button("GALLERY_ADD_PHOTOS", new Runnable() {
			public void run() {
				addPhotos();
			}
		}));
		photoButtons.add(button("GALLERY_ADD_FOLDER", new Runnable() {
			public void run() {
				addFolder();
			}
		}));
		photoButtons.add(button("GALLERY_REMOVE_PHOTOS", new Runnable() {
			public void run() {
				removePhotos();
			}
		}));
		photoButtons.add(button("GALLERY_SET_COVER", new Runnable() {
			public void run() {
				setCover();
			}
		}));
		photoButtons.add(button("GALLERY_UPLOAD", new Runnable() {
			public void run() {
				upload();
			}
		}));
		photoButtons.add(status);
		right.add(photoButtons, BorderLayout.SOUTH);

		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);
	}

	/** A small picture of a photo, made in the background the first time it is shown. */
	private ImageIcon getThumbnail(final File f) {
		ImageIcon icon = thumbnails.get(f);
		if (icon == null) {
			// The placeholder goes in before the worker starts, so a repaint while the photo is
			// loading does not start a second load.
			thumbnails.put(f, new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
			new SwingWorker<BufferedImage, Object>() {
				protected BufferedImage doInBackground() throws Exception {
					BufferedImage image = MemoryManager.getImageLoader().loadImage(f, new Dimension(110, 110));
					if (image != null && (image.getWidth() > 110 || image.getHeight() > 110)) {
						// the loader may answer a larger cached copy
						double scale = 110.0 / Math.max(image.getWidth(), image.getHeight());
						// Math.max keeps very thin images at least one pixel wide or high. For
						// example, 2000x10 scales to 110x0, which becomes 110x1.
						BufferedImage small = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)), Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
						java.awt.Graphics2D g = small.createGraphics();
						g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						g.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
						g.dispose();
						image = small;
					}
					int rotation = (f instanceof RotatedFile) ? ((RotatedFile) f).getRotation() : 0;
					// The rotation is applied after shrinking, so only the small image is turned.
					return (rotation != 0 && image != null) ? BaseImageTransforms.RotateImage(image, rotation) : image;
				}

				// Runs on the event thread. On failure the placeholder stays in the map, so that
				// photo is not loaded again.
				protected void done() {
					try {
						BufferedImage image = get();
						if (image != null) {
							thumbnails.put(f, new ImageIcon(image));
							photoList.repaint();
						}
					} catch (Exception e) {
						Debug.debug(e);
					}
				}
			}.execute();
			// Returns the placeholder until the worker replaces it.
			icon = thumbnails.get(f);
		}
		return icon;
	}

	private void refreshCategories(int select) {
		categoryModel.clear();
		for (GalleryCategory c : gallery.getCategories())
			categoryModel.addElement(c);
		// The requested index is clamped. For example, 5 with three categories selects index 2,
		// and the old count passed after an add selects the last category.
		if (categoryModel.size() > 0) categoryList.setSelectedIndex(Math.max(0, Math.min(select, categoryModel.size() - 1)));
		// Called directly because setSelectedIndex does not fire a change when the index stays the
		// same or the list is empty.
		refreshPhotos();
	}

	private void refreshPhotos() {
		photoModel.clear();
		GalleryCategory c = (GalleryCategory) categoryList.getSelectedValue();
		if (c != null) for (RotatedFile f : c.getFiles())
			photoModel.addElement(f);
		// The count covers the whole gallery, not just the selected category.
		status.setText(Messages.getString("GALLERY_PHOTO_COUNT", new Object[] { Integer.valueOf(gallery.getNumberOfImsges()) }));
		// Repaints so the counts in the category labels are brought up to date.
		categoryList.repaint();
	}

	private void addCategory() {
		String name = JOptionPane.showInputDialog(this, Messages.getString("GALLERY_CATEGORY_NAME"));
		if (name != null && name.trim().length() > 0) {
			gallery.addCategory(name.trim());
			refreshCategories(categoryModel.size());
			markForSave(true);
		}
	}

	private void renameCategory() {
		int index = categoryList.getSelectedIndex();
		if (index < 0) return;
		String name = JOptionPane.showInputDialog(this, Messages.getString("GALLERY_CATEGORY_NAME"), ((GalleryCategory) categoryModel.get(index)).getName());
		if (name != null && name.trim().length() > 0) {
			gallery.setCategoryName(index, name.trim());
			refreshCategories(index);
			markForSave(true);
		}
	}

	private void deleteCategory() {
		int index = categoryList.getSelectedIndex();
		if (index < 0) return;
		// Whether a category may be deleted is decided by the gallery.
		if (!gallery.canDeleteCategory(index)) {
			SwingTools.showMessageDialog(this, Messages.getString("GALLERY_CANT_DELETE_CATEGORY"));
			return;
		}
		gallery.deleteCategory(index);
		// Keeps the same position; after deleting the last category the clamp selects the new last
		// one.
		refreshCategories(index);
		markForSave(true);
	}

	private JFileChooser chooser(int mode) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(mode);
		chooser.setMultiSelectionEnabled(true);
		// Only the file chooser gets the gallery's first filter.
		if (mode == JFileChooser.FILES_ONLY) chooser.setFileFilter(Gallery.filter[0]);
		return chooser;
	}

	private void addPhotos() {
		int index = categoryList.getSelectedIndex();
		if (index < 0) return;
		JFileChooser chooser = chooser(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			List<File> files = new ArrayList<File>();
			for (File f : chooser.getSelectedFiles())
				if (!gallery.inGallery(f)) files.add(new RotatedFile(f.getPath(), 0));
			gallery.addToCategroy(index, files);
			refreshCategories(index);
			markForSave(true);
		}
	}

	/** Adds a folder: each of its folders with photos becomes a category. */
	private void addFolder() {
		JFileChooser chooser = chooser(JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			gallery.addFolderIntoGalery(chooser.getSelectedFile());
			refreshCategories(categoryModel.size());
			markForSave(true);
		}
	}

	private void removePhotos() {
		int index = categoryList.getSelectedIndex();
		List selected = Arrays.asList(photoList.getSelectedValues());
		if (index < 0 || selected.isEmpty()) return;
		// Passes a copy that can be changed, unlike the fixed-size list from Arrays.asList.
		gallery.removeFromCategory(index, new ArrayList(selected));
		refreshCategories(index);
		markForSave(true);
	}

	private void setCover() {
		Object f = photoList.getSelectedValue();
		// The instanceof check also covers the case of no photo being selected.
		if (f instanceof RotatedFile) {
			gallery.setCoverImageFile((RotatedFile) f);
			markForSave(true);
		}
	}

	/** Saves the gallery, asks the upload questions and uploads it to the gallery site. */
	public void upload() {
		// An empty gallery is not uploaded, and the wizard does not open.
		if (gallery.getNumberOfImsges() == 0) {
			SwingTools.showMessageDialog(this, Messages.getString("GALLERY_EMPTY"));
			return;
		}
		// Saves before the wizard opens, which also clears the unsaved mark.
		save();
		WebUploadWizard wizard = new WebUploadWizard(this, Messages.getString("UPLOAD_GALLERY"), gallery);
		wizard.show();
		// Uploads only when the wizard ends successfully.
		if (wizard.getStatus() == WebUploadWizard.kCompleteedSuccsesfuly) GalleryUploader.factoryMethod(wizard.getInfo(), this).upload();
	}

	public void installChangeListener(PropertyChangeListener pcl) {
		addPropertyChangeListener(pcl);
	}

	/**
	 * Builds a new menu on every call.
	 */
	public List<MenuElement> getMenuBar() {
		JMenu menu = new JMenu(Messages.getString("GALLERY_MENU"));
		menu.add(new JMenuItem(action("GALLERY_ADD_PHOTOS", new Runnable() {
			public void run() {
				addPhotos();
			}
		})));
		menu.add(new JMenuItem(action("GALLERY_ADD_FOLDER", new Runnable() {
			public void run() {
				addFolder();
			}
		})));
		menu.add(new JMenuItem(action("GALLERY_ADD_CATEGORY", new Runnable() {
			public void run() {
				addCategory();
			}
		})));
		menu.add(new JMenuItem(action("GALLERY_UPLOAD", new Runnable() {
			public void run() {
				upload();
			}
		})));
		List<MenuElement> result = new ArrayList<MenuElement>();
		result.add(menu);
		return result;
	}

	private Action action(String key, final Runnable run) {
		return new SimpleCommand(Messages.getString(key)) {
			public void actionPerformed(ActionEvent e) {
				run.run();
			}
		};
	}

	public List<MenuElement> getToolsMenus() {
		return new ArrayList<MenuElement>();
	}

	public List<Action> getMenuBarActions() {
		List<Action> result = new ArrayList<Action>();
		result.add(action("GALLERY_UPLOAD", new Runnable() {
			public void run() {
				upload();
			}
		}));
		return result;
	}

	/**
	 * Does nothing here.
	 */
	public void loadFile(String name) {
	}

	/**
	 * Puts the menu bar panel above the split pane.
	 */
	public void setMacMenuBar(JXPanel panel) {
		add(panel, BorderLayout.NORTH);
	}

	public String getTitle() {
		return gallery.getName();
	}

	public boolean save() {
		return save(false);
	}

	/**
	 * Always returns true and clears the unsaved mark.
	 */
	public boolean save(boolean saveAs) {
		gallery.save(saveAs);
		markForSave(false);
		return true;
	}
}
