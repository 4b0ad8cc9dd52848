/*
 * Adapts one table-of-contents entry to the host's project item type and holds the UI editing it,
 * if any. Name and thumbnail changes are written into the entry and the whole table is saved at
 * once. Date and description are read straight from the entry.
 */
package com.bridevik.plugins;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

public class BaseProductProjectItem extends  AbstractProjectItem {
    File tnBase = null;
    Toc toc = null;

    /**
     * Base size for the rendered thumbnail; two thirds of it, 133 after integer division, is
     * passed on.
     */
    int thumbSize = 200;
    uTocItem tocItem;
    BaseProductApplicationUI ui;


    public BaseProductProjectItem(uTocItem uTocItem, File tnBase, Toc toc) {
	this(uTocItem,null, tnBase, toc);
    }


    public BaseProductProjectItem(uTocItem uTocItem, BaseProductApplicationUI ui, File tnBase, Toc toc) {
	this.tocItem = uTocItem;
	setUI(ui);
	this.tnBase =tnBase;
	this.toc = toc;
    }

    public void setupItem(AbstractProjectItem item) {
	setUI(((BaseProductProjectItem)item).getUI());
    }

    public BaseProductApplicationUI getUI() {
        return ui;
    }

    /**
     * A non-null UI gets this item as its change listener; null only detaches the reference.
     */
    public void setUI(BaseProductApplicationUI ui) {
        this.ui = ui;
        if (ui != null) {
            ui.installChangeListener(this);
        }
    }

    @Override
    public String getName() {
        return tocItem.getName();
    }


    public BufferedImage getThumbnailImage(LoaderNotifier notifier) {
	BufferedImage result = null;
	try {
	    // Folders whose path ends in wraps give no image, so the result stays null.
	    if (!tnBase.getAbsolutePath().endsWith("wraps")) {

		result = BaseImageTransforms.getShadowedImage(2*thumbSize / 3, 
			getThumbnail(),
			-1, -1, 
			7, -1.0f, notifier);
	    }
	} catch (Throwable e) {
	    // Any failure, errors included, is logged and replaced by a blank, transparent 72 by 72
	    // image.
	    ApplicationHost.getInstance().getLogger().error(e.getMessage());
	    result = new BufferedImage(72, 72, BufferedImage.TYPE_INT_ARGB);
	}


	return result;
    }


    public File getThumbnail() {
	return tocItem.getTnFile();
    }

    public String getDate() {
	return tocItem.getDate();
    }

    public long getLongDate() {
	return tocItem.getLongDate();
    }

    public String getDescription() {
	return tocItem.getDescription();
    }

    public void setDescription(String val) {
	tocItem.setDescription(val);
    }

    @Override
    public void setName(String name) {
	// With no entry yet, a new one is added with the thumbnail <name>.png under tnBase; a rename
	// switches the thumbnail only when that file already exists.
	if (tocItem == null) {
	    tocItem = toc.addTocItem(name, new java.util.Date(),
		    new RotatedFile(tnBase, name + ".png"), "");
	} else {
	    tocItem.setName(name);
	    File tn = new File(tnBase, name + ".png");
	    if (tn.exists()) {
		tocItem.setTnFile(new RotatedFile(tn.getPath(), 0));
	    }
	}
	saveToc();
    }

    private void saveToc() {
	// Save failures are passed to Debug.debug and not rethrown.
	try {
	    toc.save();
	} catch (Exception e) {
	    Debug.debug(e);
	}
    }

    public void setThumbnail(File tnFile) {
	tocItem.setTnFile(new RotatedFile(tnFile.getPath(), 0));
	saveToc();
    }
}
