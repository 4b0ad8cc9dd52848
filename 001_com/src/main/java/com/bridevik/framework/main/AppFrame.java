package com.bridevik.framework.main;

import com.dordefen.shared.swing.safe.SafeJFrame;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.framework.commands.CommandHandler;
import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.framework.commands.UndoManager;
import com.bridevik.framework.utils.AutoUpdate;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Document window holding an undo history, a dirty flag and the file it was saved to.
 */
public abstract class AppFrame extends SafeJFrame implements CommandHandler {
	public static final int kUndoLevel = 64;
	public static boolean kNeedSave = true;
	public static final boolean kSupportAutoUpdate = false;

	protected UndoManager fUndoManager = new UndoManager(kUndoLevel);

	// True if were changes that need to be saved
	private boolean fNeedsSave = false;

	// Saved file
	protected File fFile = null;

	public AppFrame() {
		// A one-shot timer per frame, 60000 ms after construction. The check only runs if
		// shouldCheckForUpdates() is true, and the default is false.
		final int delay = 60000; // one min after the application started
		ActionListener taskPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				autoCheckForUpdate();
			}
		};
		Timer timer = new Timer(delay, taskPerformer);
		timer.setRepeats(false);
		timer.start();
		// The close box does nothing by itself; closing has to go through code such as
		// AppApplication.CloseFrame so the save prompt appears.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// A missing or unreadable branding icon is only logged; Throwable is caught so
		// construction always completes.
		try {
			setIconImage(Imaging.getBufferedImage(PrivateLabelManager
					.getWindowBrandingFile()));
		} catch (Throwable e) {
			Debug.debug(e);
		}

	}

	public void dispose() {
		// After dispose, the undo and redo methods hit a null manager.
		fUndoManager = null;
		fFile = null;
		super.dispose();
	}

	public boolean blockAllActions() {
		return false;
	}

	public void setWindowTitle() {
		setTitle(PrivateLabelManager.getPartnerName() + ":" + getWindowTitle());
	}

	public void setAssociatedFile(File file) {
		fFile = file;
	}

	public String getWindowTitle() {
		if (fFile == null) {
			return "Untitled";
		} else {
			return fFile.getName();
		}
	}

	public JFrame GetFrame() {
		return this;
	}

	/**
	 * Register undo/redo command
	 */
	public void registerCommand(CommandUndoRedo theCommand) {
		fUndoManager.registerCommand(theCommand);
		// kNeedSave is a mutable static, so every frame is marked according to its current value.
		markForSave(kNeedSave);
		updateMenus();
	}

	/**
	 * Undo was pressed
	 */
	public void undoButtonMouseReleased() {
		performUndo();
	}

	/**
	 * Perform an undo action
	 */
	public void performUndo() {
		if (!blockAllActions()) {
			fUndoManager.performUndo();
			updateMenus();
		}
	}

	/**
	 * @return true if there is an undo action that we can perform
	 */
	public boolean hasUndo() {
		return fUndoManager.hasUndo();
	}

	/**
	 * @return true if we can perform undo
	 */
	public boolean CanUndo() {
		return hasUndo();
	}

	/**
	 * @return undo text
	 */
	public String getUndoString() {
		return fUndoManager.getUndoText();
	}

	/**
	 * @return true if we have a redo action that can be performed
	 */
	public boolean hasRedo() {
		return fUndoManager.hasRedo();
	}

	/**
	 * @return redo text
	 */
	public String getRedoString() {
		return fUndoManager.getRedoText();
	}

	/**
	 * Redo button was pressed
	 */
	public void performRedo() {
		if (!blockAllActions()) {
			fUndoManager.performRedo();
			updateMenus();
		}
	}

	/**
	 * @return true if we can perform redo
	 */
	public boolean canRedo() {
		return hasRedo();
	}

	/**
	 * Update menu items
	 */
	abstract public void updateMenus();

	/**
	 * Set undo menu items
	 */
	public abstract void setUndoMenu();

	/**
	 * Mark if this window should do a save or not!
	 * 
	 * @param value
	 */
	public void markForSave(boolean value) {
		fNeedsSave = value;
	}

	public boolean needsSave() {
		return fNeedsSave;
	}

	public boolean shouldSave(File f) {
		boolean result = true;
		if (f.exists()) {
			String message = "The file " + f.getName()
					+ " already exists. Do you want to replace the existing file?";
			int response = JOptionPane.showConfirmDialog(this, message);
			result = response == JOptionPane.YES_OPTION;
		}
		return result;
	}

	abstract public String getFilePostfix();

	abstract public File actualSave(File f);

	public abstract File saveFile(Component parent);

	/**
	 * Saves a new file the first time or on Save As; otherwise it replaces fFile through temp
	 * files. Returns true only if the data reached the destination.
	 */
	public boolean performSave(boolean saveAs) {
		boolean didSave = false;
		if (saveAs || (fFile == null)) {
			File file = saveFile(this);
			if (file != null) {
				String name = file.getName();
				// 1. strip any extension from the name
				if (name.indexOf(".") >= 0) {
					// Everything from the last dot is stripped. For example, "report.v2.txt" with
					// postfix "xyz" becomes "report.v2.xyz".
					name = name.substring(0, name.lastIndexOf("."));
				}
				// 2. make sure we have the right extension!
				name += "." + getFilePostfix();
				file = new DebugFile(file.getParentFile(), name);
				// 3. if the file already exists, ask the user if we should save!
				if (shouldSave(file)) {
					fFile = actualSave(file);
					if (fFile != null) {
						didSave = true;
						setWindowTitle();
					}
				} else {
					JOptionPane
							.showMessageDialog(this,
									"Save was canceled. File was not saved!");
				}
			}
		} else {
			// Write to a new file....
			File tempSave	= actualSave(new DebugFile(fFile.getParentFile(),	"caltemp" + new Random().nextInt(100000) + ".tmp"));
			// The new content is written to caltemp<N>.tmp, where N is 0..99999, in the same
			// folder. The original is then moved aside to a second temp name, and the new file is
			// moved into place.
			if (tempSave != null) {
				File oldFile = fFile;
				File newTemp = new DebugFile(oldFile.getParentFile(), "caltemp"	+ new Random().nextInt(100000) + ".tmp");
				// Clears any leftover file that has the same random name.
				newTemp.delete();
				File dstRename = fFile;
				if (!rename(fFile, newTemp)) {
					// If the original cannot be moved aside, the new content goes to
					// "new_<N><name>" and fFile is then pointed at that file.
					dstRename = new File(fFile.getParentFile(), "new_"	+ new Random().nextInt(100000) + fFile.getName());
				}
				didSave = rename(tempSave, dstRename);
				if (!didSave) {
					// Puts the original back from the aside copy.
					rename(newTemp, fFile);
					tempSave.delete();
					JOptionPane.showMessageDialog(this, "Error in saving file. Failed to rename temp file. \nCheck for free disk space.");
				} else {
					newTemp.delete();
					fFile = dstRename;
					setWindowTitle();
				}
			}
		}
		// A failed or canceled save leaves the dirty flag as it was.
		if (didSave) {
			markForSave(false);
		}
		return didSave;
	}

	/**
	 * Despite the name, this copies and then deletes the source. The delete result is ignored, so
	 * it returns true even if src remains; on a copy error it returns false and src stays.
	 */
	protected boolean rename(File src, File dst) {
		boolean didRename = false;
		if (!didRename) {
			try {
				new FileIO().copyToFile(src, dst);
				didRename = true;
				src.delete();
			} catch (Exception e) {
				Debug.debug(e);
				didRename = false;
			}
		}
		return didRename;
	}

	public boolean isSameFile(File file) {
		// Untitled frames never match. File.equals compares the paths as written, without
		// resolving them.
		return (fFile == null) ? false : fFile.equals(file);
	}

	/**
	 * Override this to return true if the window supports updates from the web
	 */
	public boolean shouldCheckForUpdates() {
		return AppFrame.kSupportAutoUpdate;
	}

	/**
	 * Allow the window to auto-check for updates. We will do it one time only
	 * per run! We will wait for 1 min first to do this check!
	 */
	public void autoCheckForUpdate() {
		if (shouldCheckForUpdates()) {
			CheckForUpdates(false);
		}
	}

	/**
	 * Perform a check for update from the help menu
	 */
	public void checkForUpdates() {
		if (shouldCheckForUpdates()) {
			CheckForUpdates(true);
		}
	}

	protected abstract AutoUpdate getAutoUpdate();

	public void CheckForUpdates(boolean showFeedback) {
		if (shouldCheckForUpdates()) {
			getAutoUpdate().CheckForUpdate(showFeedback);
		}
	}

	/**
	 * Bring up the download page for the latest version
	 */
	public void getLatestVerion() {
		if (shouldCheckForUpdates()) {
			getAutoUpdate().LaunchDownloadWebPage();
		}
	}

}
