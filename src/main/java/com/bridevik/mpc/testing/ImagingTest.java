/*
 * Reports memory per image by decoding each supported image under a chosen folder one after
 * another on the calling thread. perform gathers the files recursively and passes no target size
 * to the decoder. Each image is measured three times against the usage before decoding: with the
 * image still held, after a GC with it held, and after a GC once it is released. Each report is
 * compared with an expected size of four bytes per pixel.
 */
package com.bridevik.mpc.testing;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.ProgressReporter;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;

public class ImagingTest extends BaseTestCase {

	File folder;
	
	ArrayList<File> testEllements;
	
	public ImagingTest(JFrame parent, ProgressReporter reporter) {
		super(parent, reporter);
		MemoryManager.init();
		MemoryStatus("Initilized memory manager", true);		
		this.folder = MyJFileChooser.selectFolder(parent, "Seelct Image Folder", "Select Folder");						
	}
	
	public void perform() {
		if (folder != null) {
			testEllements = new ArrayList<File>(1000);
			this.getFiles(folder);			
			// null is handed straight to Imaging.getBufferedImage as the target size.
			this.runTest(null);
		}
	}
	
	/**
	 * Same walk as in the cache test: files that pass the type check are kept, and directories are
	 * descended into, skipping any whose listing is null.
	 */
	private void getFiles(File file) {
		if (file.isFile()) {
			if (Imaging.isSupportedImageType(file)) {
				testEllements.add(file);
			}
		}
		else {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					this.getFiles(files[i]);
				}
			}
		}
	}
	
	private void runTest(Dimension size) {						
		MemoryStatus("Reday to start Loading", true);
		report("Loading " + testEllements.size() + "  files");
		
		int index = 1;
		for (File ellement : testEllements) {
			report("-----------");
			// Post-increment, so the first file is reported as "Loading #1".
			MemoryStatus("Loading #" + index++, true);
			long startMem = getUsedMemory();
			long expectedSize = 0;
			BufferedImage image = null;
			// Any Throwable is caught, including a NullPointerException if no image comes back, so
			// expectedSize stays 0 and the memory lines are still printed.
			try {
				image = Imaging.getBufferedImage(ellement, size);
				// Four bytes per pixel, e.g. 640x480 gives 1,228,800 bytes.
				expectedSize = (image.getWidth() * image.getHeight() * 4);
				report("Image size " + image.getWidth() + ", " + image.getHeight() + "(" + expectedSize + ")");
			} catch (Throwable e) {				
				report("Exception is getBufferedImage: " + e.getMessage());
			}

			long endMem = getUsedMemory();					
			report("(Before GC (with image))  Used: " + (endMem - startMem) + "  (" + Debug.MemMB(endMem - startMem) + ")  expected: " + expectedSize + "  (" + Debug.MemMB(expectedSize) + ")");			
			System.gc();
			endMem = getUsedMemory();					
			report("(Aftre GC (with image))  Used: " + (endMem - startMem) + "  (" + Debug.MemMB(endMem - startMem) + ")  expected: " + expectedSize + "  (" + Debug.MemMB(expectedSize) + ")");						
			// Drops the last local reference so the next GC can reclaim the pixels; the final
			// difference shows what stays allocated.
			image = null;
			System.gc();
			endMem = getUsedMemory();	
			report("(Aftre GC (without image))  Used: " + (endMem - startMem) + "  (" + Debug.MemMB(endMem - startMem) + ")  expected: " + expectedSize + "  (" + Debug.MemMB(expectedSize) + ")");						
			Debug.brief_pause(100);
		}
		report("Done Test");
		System.gc();
		MemoryStatus("Final Status ", true);
		report("------------------------------------------------");
	}

}
