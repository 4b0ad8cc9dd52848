/*
 * A Gallery whose contents come from an object-store listing of photo_org/<dbID> instead of from
 * files read in a local folder. Loading resets the info and categories and adds one category,
 * named after the local folder, with a File for each listed image key placed in that folder.
 * Categories added by name use ServerBasedGalleryCategory.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.amazonS3.services.AWSConstants;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Copier;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ServerBasedGallery extends Gallery {

    public ServerBasedGallery(String name, File folder, String id) {
        super(name, folder, id);
    }

    @Override
    public void loadFolderIntoGalery(File folder) {
        info = new GalleryInformation();

        categories = new Vector<GalleryCategory>(10);

        addFolderIntoGalery(folder);

    }

    @Override
    public String addCategory(String name) {
        GalleryCategory category = new ServerBasedGalleryCategory(this, name);
        categories.add(category);
        return name;
    }

    @Override
    public List<GalleryCategory> addFolderIntoGalery(File folder) {
        AmazonS3Copier copier = new AmazonS3Copier();

        String prefix = "photo_org/" + dbID;

        ArrayList<String> items = copier.getObjectsList(AWSConstants.kAWSDefaultRegion, "photos.galleries.example", prefix);

        ArrayList<GalleryCategory> result = new ArrayList<GalleryCategory>(10);

        ArrayList<File> fileList = new ArrayList<File>(1000);
        for (String item : items) {
            // "photo_org/12/a.jpg" splits into {"photo_org", "12", "a.jpg"}, so parts[2] is the
            // file name; for deeper keys only the third segment is kept.
            String[] parts = item.split("/");

            // a folder key ("photo_org/<id>/") has no third part
            if (parts.length > 2 && parts[2].length() > 0) {
                File f = new File(folder, parts[2]);
                // Only names accepted by the default image filter are kept.
                if (ImageTypes.GetDefaultImageFileFilter().accept(f))
                    fileList.add(f);
            }
        }

        ServerBasedGalleryCategory category = new ServerBasedGalleryCategory(folder.getName(), fileList, this);
        categories.add(category);
        result.add(category);

        return result;
    }


}
