/*
 * A GalleryCategory whose addFile wraps each added file as a RotatedFile with rotation 0 before
 * adding it to the file list, so files added this way carry no user rotation.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryFile;

import java.io.File;
import java.util.List;

public class ServerBasedGalleryCategory extends GalleryCategory {

    public ServerBasedGalleryCategory(String name, List<File> files, Gallery gallery) {
        super(name, files, gallery);
    }

    public ServerBasedGalleryCategory(Gallery gallery, String name) {
        super(gallery, name);
    }

    @Override
    public void addFile(File file) {
        getFileList().add(new GalleryFile(new RotatedFile(file.getPath(), 0)));
    }
}
