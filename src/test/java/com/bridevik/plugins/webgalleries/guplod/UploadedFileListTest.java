/*
 * Checks which images UploadedFileList marks as still to make and send. Each upload builds a list
 * of UploadedFileSets, runs processFileList with a WebUploadInfo, marks the files it made as sent
 * and saves the list under the gallery name. A later list with the same name compares its sets
 * against that saved state. user.home points into a fresh temporary folder for each test, so
 * nothing saved by an earlier run is seen.
 */
package com.bridevik.plugins.webgalleries.guplod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What a gallery's next upload makes and sends again: images made and sent before stay done, and
 * keep their gallery index, unless their settings changed or the user forces the upload.
 */
public class UploadedFileListTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void home() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getPath());
	}

	/**
	 * One set per photo, with a single 120 size carrying the given watermark, which may be null.
	 */
	private static UploadedFileSet set(File photo, WaterMark mark) {
		UploadedFile small = new UploadedFile(new RotatedFile(photo.getPath(), 0), 120, mark, false, false, 2, true);
		return new UploadedFileSet(new RotatedFile(photo.getPath(), 0), new UploadedFile[] { small });
	}

	/** One upload: the list as the uploader fills it, each image made into a file and sent. */
	private static UploadedFileList upload(File photo, File other, WaterMark mark, boolean force) throws Exception {
		UploadedFileList list = new UploadedFileList("Trip");
		list.add(set(photo, mark));
		list.add(set(other, null));
		WebUploadInfo info = new WebUploadInfo(null);
		info.setForecUpload(force);
		list.processFileList(info);
		ArrayList<File> sent = new ArrayList<File>();
		for (UploadedFileSet s : list.getFileList().values()) {
			UploadedFile f = s.getUploadedFiles()[0];
			// Every file that processFileList left unsent gets a made file named by its set's
			// index and is recorded as sent, as the uploader does after making and sending it.
			if (!f.isUploaded()) {
				File made = new File(photo.getParentFile(), "made_" + s.getUniqeIndex() + ".jpg");
				made.createNewFile();
				f.setGalleryFile(new RotatedFile(made.getPath(), 0));
				f.setThumbnailed(true);
				sent.add(made);
			}
		}
		// Marking comes before saving, so the next list named Trip sees these images as done.
		list.markUploadedFiles(sent);
		list.save();
		return list;
	}

	@Test
	public void onlyChangedOrForcedImagesAreSentAgain() throws Exception {
		File photo = tmp.newFile("a.jpg");
		File other = tmp.newFile("b.jpg");
		UploadedFileList first = upload(photo, other, new WaterMark("proof"), false);
		// The index from the first upload, which an unchanged image must keep.
		int index = first.getFileSetForFile(new RotatedFile(photo.getPath(), 0)).getUniqeIndex();
		assertTrue(first.getFileSetForFile(new RotatedFile(photo.getPath(), 0)).isUploaded());

		UploadedFileList again = new UploadedFileList("Trip");
		UploadedFileSet same = set(photo, new WaterMark("proof"));
		UploadedFileSet changed = set(other, new WaterMark("new mark"));
		again.add(same);
		again.add(changed);
		// The photo with the same watermark stays done under the same index. The other now has a
		// watermark, so its settings differ and it is due again.
		again.processFileList(new WebUploadInfo(null));
		assertTrue(same.isUploaded());
		assertEquals(index, same.getUniqeIndex());
		assertFalse(changed.isUploaded());

		UploadedFileList forced = new UploadedFileList("Trip");
		UploadedFileSet all = set(photo, new WaterMark("proof"));
		forced.add(all);
		WebUploadInfo info = new WebUploadInfo(null);
		// Forcing makes even the unchanged image count as not uploaded.
		info.setForecUpload(true);
		forced.processFileList(info);
		assertFalse(all.isUploaded());
	}
}
