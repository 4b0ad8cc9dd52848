/*
 * Measures how much memory the shared image cache uses while it loads every supported image under
 * a chosen folder. The constructor starts the memory manager and asks for the folder, and perform
 * then collects the files and requests each one at 640x480. loadingList holds the elements whose
 * load has not finished yet. Elements leave it either at once, when the cache already holds the
 * image, or through the loader's callback. A Swing timer polls that list and reports used memory
 * each time its size changes. When the list is empty, the timer stops, the caches are cleared and
 * memory at start and end is reported.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.ProgressReporter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.Timer;

public class ImageCacheTest extends BaseTestCase {

	File folder;
	
	ArrayList<TestEllement> testEllements;
	
	/**
	 * Pending TestEllement objects. They are removed by identity, because TestEllement does not
	 * override equals.
	 */
	ArrayList loadingList = new ArrayList();
	
	Timer timer = null;
	/**
	 * Starts at -1, which the list size can never be, so the first timer tick always reports.
	 */
	int lastLoaded = -1;
		
	ProgressReporter reporter;
	
	public ImageCacheTest(JFrame parent, ProgressReporter reporter) {
		super(parent, reporter);
		MemoryManager.init();
		MemoryStatus("Initilized memory manager", true);		
		this.folder = MyJFileChooser.selectFolder(parent, "Seelct Image Folder", "Select Folder");						
	}
	
	public void perform() {
		if (folder != null) {
			testEllements = new ArrayList<TestEllement>(1000);
			this.getTestEllements(folder);
			
			this.runTest(new Dimension(640, 480));
		}
	}
	
	/**
	 * Recursive walk: supported image files are added, and anything else is listed and descended
	 * into. listFiles returns null for a non-directory or an unreadable folder, and that entry is
	 * skipped.
	 */
	private void getTestEllements(File file) {
		if (file.isFile()) {
			if (Imaging.isSupportedImageType(file)) {
				testEllements.add(new TestEllement(file));
			}
		}
		else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					this.getTestEllements(files[i]);
				}
			}
		}
	}
	
	/**
	 * Holds both this test's lock and the list's lock; removing an element that is already gone
	 * just returns false.
	 */
	private synchronized void removeFromLoadingList(Object obj) {
		synchronized (loadingList) {
			loadingList.remove(obj);
		}
	}
	
	private void runTest(Dimension size) {		
		final long startMem = getUsedMemory();
		for (TestEllement ellement : testEllements) {
			// Every element is queued before any load starts; if a loader callback fired before
			// its element was added, its removal would do nothing and the element would stay
			// pending.
			loadingList.add(ellement);
		}
		
		MemoryStatus("Reday to start Loading", true);
		report("Loading " + testEllements.size() + "  files");
		
		
		for (TestEllement ellement : testEllements) {
			Dimension loadSize = size;
			// When size is null, the image's own size is read, and 1000x1000 is used if reading it
			// throws.
			if (loadSize == null) {
				try {
					loadSize = Imaging.getImageSize(ellement.getFile());
				}
				catch(Exception e) {
					loadSize = new Dimension(1000, 1000);
				}
			}
			// A true result means the cache already holds the image, so the element is removed
			// here, even if the callback never reports.
			if(ellement.load(loadSize)) {
				removeFromLoadingList(ellement);
			}			
		}
						
		// Fires every 5 time units on the event thread; a tick that sees a new list size runs two
		// GC calls with pauses before it reports.
		timer = new Timer(5, new ActionListener() {
                 public void actionPerformed(ActionEvent evt) {
                     if (loadingList.size() > 0) {
                    	 if (lastLoaded != loadingList.size()) {
                    		 lastLoaded = loadingList.size();
                    		 
                    		 long curentUsed = getUsedMemory();
                    		 System.gc();
                    		 Debug.brief_pause(500);
                    		 System.gc();
                    		 Debug.brief_pause(500);
                    		 
                    		 // used is read before the GC calls; dividing by 1048576 (1024*1024)
                    		 // truncates to whole MB, e.g. 52,428,800 bytes gives 50.
                    		 report("Used: " + ((curentUsed - startMem) / 1048576)  + " MB       calculated size: " + MemoryManager.getImageLoader().getImageCache().getCacheMemorySize() + " MB");
                    	 }           
                     }
                     else {
                    	 finihsText(startMem);             	 
                     }
                 }
             });
		
		timer.setRepeats(true);	
		timer.start();		
	}

	private void finihsText(final long startMem) {
		// The timer is stopped first so no further tick can enter this method while the caches are
		// cleared.
		timer.setRepeats(false);
		timer.stop();
		report("Loadied " + testEllements.size() + "  files");
		report("------------------------------------------------");
		MemoryManager.getImageLoader().clearCache();
		MemoryManager.getImageMetadataCache().clear();
		testEllements.clear();
		loadingList.clear();		
		System.gc();
		Debug.brief_pause(500);
		System.gc();
		Debug.brief_pause(500);
		System.gc();
		MemoryStatus("cache cleared", true);
		long endMem = getUsedMemory();
		// dif is start minus end, so a positive value means less memory is in use after clearing
		// than before loading.
		report("start: " + startMem + "   end: " + endMem + "  dif: " + (startMem - endMem) + "  (" + Debug.MemMB(startMem - endMem) + ")");
		report("------------------------------------------------");
	}
	
	public class TestEllement {
		File file;
		
		public TestEllement(File file) {
			this.file = file;
		}
		
		@SuppressWarnings("unchecked")
		public boolean load(Dimension size) {
			// Captured so the anonymous notifier removes this element, not itself, from the
			// pending list.
			final TestEllement mySelf = this;
				MemoryManager.getImageLoader().loadImage(file, size, new LoaderNotifier() {
					public void setBusy(boolean isBusy) {
					}
					// status callback from the image loader; any status other than kLoading ends loading
					public void updateImage(int state, String name, File file) {
						if (state != kLoading) {
							removeFromLoadingList(mySelf);
						}
					}
				});
			// Checked right after the request; true only if the cache already holds the image at
			// this size.
			return MemoryManager.getImageLoader().getImageCache().hasImage(file, size);			
		}
		
		public File getFile() {
			return file;
		}		
	}	
	
}
