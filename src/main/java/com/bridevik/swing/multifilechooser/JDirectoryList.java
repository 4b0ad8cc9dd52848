/*
 * Shows a directory's image files and folders as thumbnails in wrapping rows, with a check-box
 * selection kept apart from the JList selection. A kDirectorySelected property change refills the
 * model with the non-hidden files and folders the filter accepts, sorts them, and starts a
 * low-priority thread that loads uncached thumbnails and repaints their cells on the Swing thread.
 * The renderer shows a placeholder until a thumbnail is cached and restarts the loader if none is
 * running. A double-click on a folder fires kDirectorySelected. Any other click fires
 * kNewFileSelected and toggles the check state when it falls in the check box. Checked files live
 * in selectedFileList, which the synchronized methods share.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJList;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class JDirectoryList extends SafeJList implements PropertyChangeListener
{
	/**
	 * Property fired for each click that is not a folder double-click, whether or not the check
	 * state changed.
	 */
	public static final String kNewFileSelected = "newFileSelected";
	public static final int kSortByName = 2;
	public static final int kSortByDate = 1;
	/**
	 * Holds regular files only. A folder is never stored and counts as checked when everything
	 * under it is.
	 */
	Vector selectedFileList = new Vector(30, 30);
	File dir = null;
	DefaultListModel fListModel;
	/**
	 * Any value other than kSortByDate sorts by name.
	 */
	int sortingOrder = kSortByName;
	/**
	 * Non-null while a loader runs and cleared when it ends, so loadThumbnails starts at most one
	 * thread at a time.
	 */
	Thread loadingThread = null;
	private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");
	MyFileFilter[] filter = { ImageTypes.GetDefaultImageFileFilter() };
	private final LocalImageCache cache;
	private final ImageMetadataCache metadataCache;

	public JDirectoryList() {
		this(null, null);
	}
	public JDirectoryList(LocalImageCache c, ImageMetadataCache mdc)
	{
		// Scales the cache to the screen with a floor of 100 entries: a 1920x1080 screen gives
		// 50000000 / 10368000 = 4, so the floor of 100 applies.
		int cacheSize = Math.max(100, 50000000 / (SelctionImage.screenSize.width*SelctionImage.screenSize.height*5));
		cache = c == null ? new LocalImageCache(getClass().getName(), cacheSize) : c;
		metadataCache = mdc == null ? ImageMetadataCache.factoryMethod(getClass().getName(), cacheSize) : mdc;
		SelctionImage.setCache(cache);
		SelctionImage.setMetaDataCache(metadataCache);
		fListModel = new DefaultListModel();
		setModel(fListModel);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		// With HORIZONTAL_WRAP and a visible row count of -1, Swing fits as many cells on each row
		// as the width allows.
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(-1);
		setCellRenderer(new ListCellRenderer() {
			private SelctionImage iv = new SelctionImage();
			public Component getListCellRendererComponent(
				JList list,
				Object value,
				int index,
				boolean isSelected,
				boolean cellHasFocus)
			{
				if (value != null && value instanceof File ) {
					File file = (File) value;
					// Show a placeholder until the thumbnail is cached (a file that failed to load
					// shows under its own name)
					if (file.isFile() && !cache.imageBlackListed(file) &&
						(!file.exists() ||
						 !cache.hasImage(file, SelctionImage.screenSize))) {
						// Files that do not exist also get the placeholder. The loader call does
						// nothing while a loader is already running, so repeated repaints start no
						// extra threads.
						file = kLoadingImage;
						loadThumbnails();
					}

					// The check state is looked up on the original value and not on the
					// placeholder file.
					iv.setFile(file, isFileSelected((File) value));
					JComponent c = SwingTools.wrapWithInset(iv, 3);
					c.setBackground(isSelected ? list.getSelectionBackground() : Color.white);
					c.setOpaque(true);
					return c;
				}
				// Any value that is not a File is drawn as a plain "Untitled" label.
				return JFactory.newJLabel("Untitled");

			}

		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				thisMouseClicked(e);
			}
		});
	}

	public static JDirectoryList factoryMethod() {
		return factoryMethod(null, null);
	}
	public static JDirectoryList factoryMethod(LocalImageCache c, ImageMetadataCache mdc) {
		return new JDirectoryList(c, mdc);
	}
	File oldSelected = null;
	public void thisMouseClicked(MouseEvent e)
	{
		System.out.println("mouse clicked");
		// locationToIndex returns the nearest cell, so a click past the last cell counts as a
		// click on it. It returns -1 only for an empty list.
		int index = locationToIndex(e.getPoint());
		Object obj = index >= 0 ? getModel().getElementAt(index) : null;
		if (obj != null && obj instanceof File) {
			System.out.println("proccesing mouse click");
			File selected = (File) obj;
			if (selected != null) {
				if (e.getClickCount() == 2 && selected.isDirectory()) {
					firePropertyChange(JFileTree.kDirectorySelected,
						oldSelected, selected);
					oldSelected = selected;
				} else {
					Debug.brief_pause();
					Rectangle r = getCellBounds(index, index);
					Point mouse = e.getPoint();
					// Makes the point cell-relative, so the check-box test does not depend on
					// where the cell sits: a click at (215,160) in a cell at (200,150) becomes
					// (15,10).
					mouse.translate(-r.x, -r.y);
					if (SelctionImage.clickInChecbox(mouse)) {
						if (isFileSelected(selected)) {
							fileDeSelected(selected);
						} else {
							fileSelected(selected);
						}
					}
					// oldSelected is shared with the double-click branch, so the old value is the
					// last file clicked in either way.
					firePropertyChange(kNewFileSelected, oldSelected, selected);
                    oldSelected = selected;
					this.repaint(getCellBounds(index, index));
				}
			}
		}
	}

	/**
	 * Folders are checked recursively through fileSelected, so on a deep tree this walks every
	 * file below them.
	 */
	public void selectAll() {
		for (int i = 0; i < fListModel.size(); i++) {
			File f = (File) fListModel.get(i);
			fileSelected(f);
		}
		repaint();
	}

	public void deselectAll() {
		for (int i = 0; i < fListModel.size(); i++) {
			File f = (File) fListModel.get(i);
			fileDeSelected(f);
		}
		repaint();
	}

	/**
	 * A folder counts as checked only if every entry below it does, checked recursively and
	 * stopping at the first unchecked one. An empty folder gives true, since the loop never runs.
	 */
	private synchronized boolean isFileSelected(File file) {
		if (file.isFile()) {
			return selectedFileList.contains(file);
		} else {
			File[] list = file.listFiles();
			if (list == null) {
				// not a folder that can be read (a broken link, a device)
				return false;
			}
			boolean result = true;
			for (int i = 0; i < list.length && result; i++) {
				result = result && isFileSelected(list[i]);

			}
			return result;
		}
	}
	/**
	 * Selecting a folder adds every regular file beneath it, including files the list's filter
	 * would not show. Duplicates are skipped with a linear contains check.
	 */
	private synchronized void fileSelected(File file) {
		if (file.isFile()) {
			if (!selectedFileList.contains(file)) {
				selectedFileList.add(file);
			}
		} else {
			File[] list = file.listFiles();
			for (int i = 0; list != null && i < list.length; i++) {
				fileSelected(list[i]);
			}
		}
	}
	private synchronized void fileDeSelected(File file) {
		if (file.isFile()) {
			// Vector.remove drops the first match, and fileSelected never adds a second copy.
			selectedFileList.remove(file);
		} else {
			File[] list = file.listFiles();
			for (int i = 0; list != null && i < list.length; i++) {
				fileDeSelected(list[i]);
			}
		}
	}
	/* (non-Javadoc)
	 * @see PropertyChangeListener.propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange( PropertyChangeEvent evt )
	{
		// The property name is matched ignoring case.
		if (evt.getPropertyName().equalsIgnoreCase(JFileTree.kDirectorySelected)) {
			File dir = (File) evt.getNewValue();
			fListModel.removeAllElements();
			// listFiles returns null for an unreadable folder, which leaves the list empty.
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				// a fifo, socket or broken link is no picture (opening a fifo waits for a writer for ever)
				if (!files[i].isHidden() && (files[i].isFile() || files[i].isDirectory())) {
					// A file is added once, at the first filter that accepts it.
					for (int j = 0; j < filter.length; j++) {
						if (filter[j].accept(files[i])) {
							fListModel.addElement(files[i]);
							break;
						}

					}

				}
			}
			sortList();
			// Clears a stop request left from an earlier directory. A loader that is still running
			// reads the same model object, so on its next pass it picks up the new entries.
			stopLoading = false;
			loadThumbnails();
			this.invalidate();
			this.repaint();
		}
	}
	//TODO: We need make caching recursive to all subdirectories on background
	private void loadThumbnails() {
		if (loadingThread == null) {
			final DefaultListModel list = fListModel;
			final JList dataList = this;
			loadingThread = Debug.newThread(new Runnable() {
				// Makes one pass over the model and returns true if it loaded at least one image.
				// run repeats passes until one loads nothing, which catches entries added during a
				// pass.
				private boolean load() {
					boolean result = false;
					// Images are loaded at twice the screen size in each dimension, while cache
					// presence is checked at the screen size.
					Dimension loadSize = new Dimension(SelctionImage.screenSize.width*2, SelctionImage.screenSize.height*2);
					for (int i = 0; i < list.size() && !stopLoading; i++) {
						File file = (File) list.get(i);
						// a file that failed to load is not tried again (else the passes never end)
						if (file.isFile() && !cache.hasImage(file, SelctionImage.screenSize) && file.exists() && !cache.imageBlackListed(file)) {
							cache.loadImage(file, loadSize);
							// the list is laid out on the Swing thread only
							final int index = i;
							javax.swing.SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									// The model may have shrunk or been refilled by the time this
									// runs, so the index is checked against the current size.
									Rectangle cell = index < dataList.getModel().getSize() ? dataList.getCellBounds(index, index) : null;
									if (cell != null) {
										dataList.repaint(cell);
									}
								}
							});
							result = true;
						}
					}
					return result;
				}
				public void run() {
					try {
						while (load()) {
							/*nothing*/
						}
					} catch (Exception e) {
						Debug.debug(e.getMessage());
						Debug.StackTrace(e);
					} finally {
						// Cleared even after an exception, so a later render or directory change
						// can start a new loader.
						loadingThread = null;
					}
				}
			});
			loadingThread.setPriority(Thread.MIN_PRIORITY);
			loadingThread.start();
		}
	}
	/**
	 * Re-sorts the current entries at once, and later directory loads sort with the same order.
	 */
	public void setSortingOrder(int sortorder) {
		sortingOrder = sortorder;
		sortList();
		repaint();
	}
	public int getSortingOrder() {
		return sortingOrder;
	}

	private Comparator nameComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			// String.compareTo is case-sensitive, so "Zebra.jpg" sorts before "apple.jpg".
			return ((File) o1).getName().compareTo(((File) o2).getName());
		}
	};
	private Comparator dateComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			// Files come before folders and folders compare equal. Arrays.sort on objects is
			// stable, so folders keep the order they had in the model.
			if (((File) o1).isFile() && ((File) o2).isFile()) {
				Date d1 = metadataCache.getBestDate((File) o1);
				Date d2 = metadataCache.getBestDate((File) o2);
				return d1.compareTo(d2);
			} else if (((File) o1).isFile()) {
				return -1;
			} else if (((File) o2).isFile()) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Sorts a copy, then writes each element back in place, so the model keeps its size while the
	 * order changes.
	 */
	private void sortList() {
		int			numItems = fListModel.getSize();
		File[] 		files 	 = new File[numItems];

		for (int i=0; i < numItems; i++)
			files[i] = (File) fListModel.getElementAt(i);

		Comparator currentComparator;
		if (sortingOrder == kSortByDate)
			currentComparator = dateComparator;
		else
			currentComparator = nameComparator;
		
		Arrays.sort(files, currentComparator);
		for (int i=0; i < numItems; i++)
			fListModel.setElementAt(files[i], i);
	}

	public Vector getSelectedFiles()
	{
		// Returns the live Vector and not a copy, so callers see later check changes.
		return selectedFileList;
	};

	/** Replaces the checked files by the given ones and repaints. */
	public synchronized void setSelectedFiles(java.util.Collection<File> files)
	{
		// A null collection just clears the selection. Folders in it are expanded to their files
		// through fileSelected.
		selectedFileList.clear();
		if (files != null) {
			for (File f : files) {
				fileSelected(f);
			}
		}
		repaint();
	}

	/** Asks the thumbnail loader to stop; it ends after the file it is loading. */
	public void stopLoading()
	{
		stopLoading = true;
	}
	/**
	 * Volatile so the loader thread sees a stop request made from another thread.
	 */
	private volatile boolean stopLoading = false;
}
