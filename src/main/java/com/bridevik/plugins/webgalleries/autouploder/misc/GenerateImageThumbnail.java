/*
 * Downloads one stored image from a bucket and uploads resized copies under a key built from its
 * event ID. run() takes the file name and gallery ID from the key path and looks up the event ID
 * through a cached database query, unless both IDs were set beforehand. It skips timed requests
 * older than the gallery's last upload. It then downloads into a per-gallery temp subfolder and
 * makes either one cover image or every configured size plus a metadata record. Errors are caught
 * and kept for getThrowable(), and the static temp folder is shared by all instances.
 */
package com.bridevik.plugins.webgalleries.autouploder.misc;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Downloader;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.autouploder.create.AWSTumbnaileImages;
import com.bridevik.plugins.webgalleries.guplod.GalleryUploaderNew;
import com.bridevik.plugins.webgalleries.guplod.UploadedFile;
import com.bridevik.plugins.webgalleries.guplod.WaterMark;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Class to generate thumbnail images
 */

public class GenerateImageThumbnail implements Runnable {

    /**
     * Static cache shared by all instances, from gallery ID to the UserID column of the users
     * table; when it holds more than 1000 entries it is emptied whole before the next insert.
     */
    public static HashMap<String, String> galleryNameMap = new HashMap<String, String>();

    /**
     * Shared temp root; each job works in a subfolder named by its gallery ID, and cleanTemp()
     * deletes the whole tree.
     */
    public static File tempFolder = new File(AutoGaleryCreation.getprefrences().getFile("tempfolder"), "temptns");
    /**
     * Parallel arrays read by the same index in thumbnailRegular(); the loop runs over
     * imageTSquareType's length, so the other three must be at least that long.
     */
    public static Dimension[] imageSizes = GalleryUploaderNew.imageSizes;
    public static boolean[] imageTSquareType = GalleryUploaderNew.imageTSquareTpe;
    public static boolean[] zoomImages = GalleryUploaderNew.zoomImages;
    public static String[] imageFolders = GalleryUploaderNew.imageFolders; // sub folder name


    boolean zoomWatermark = false;
    WaterMark textWatermark = null;
    boolean tnWatermark = false;
    WaterMark tnTextWatermark = null;

    MySettings prefs;

    String bucket;
    String key;
    String originalName;
    boolean isCoverImage = false;
    Dimension finalCoverSize = null;
    String fileName;
    String galleryID = null;
    String eventID = null;
    /**
     * When set, replaces the computed upload key, but only for cover images.
     */
    String forcedTnKey = null;

    File dstFolder;
    RotatedFile downloadedFile;
    AWSTumbnaileImages thumbnailer;
    /**
     * Send time of the request; 0 turns off the stale-request check in run().
     */
    long requestTime = 0;
    /**
     * Added to the rotation read from the downloaded file in getFile().
     */
    int userRotation = 0;

    Throwable throwable = null;

    public GenerateImageThumbnail(String bucket, String key, String originalName) {
        this(bucket, key, originalName, false);
    }

    public GenerateImageThumbnail(String bucket, String key, String originalName, int userRotation) {
        this(bucket, key, originalName, false, userRotation);
    }

    /**
     * Timed variant: a request sent before the gallery's last upload is dropped in run().
     */
    public GenerateImageThumbnail(String bucket, String key, String originalName, long requestTime) {
        this(bucket, key, originalName);
        this.requestTime = requestTime;
    }


    public GenerateImageThumbnail(String bucket, String key, String originalName, boolean isCover) {
        this(bucket, key, originalName, isCover, 0);
    }

    public GenerateImageThumbnail(String bucket, String key, String originalName, boolean isCover, int userRotation) {
        prefs = AutoGaleryCreation.getprefrences();
        this.bucket = bucket;
        this.key = key;
        this.isCoverImage = isCover;
        this.userRotation = userRotation;
        // Entities are unescaped, so "&amp;" becomes "&"; a null name stays null and is later
        // looked up in the database.
        if (originalName != null)
            this.originalName = StringEscapeUtils.unescapeHtml(originalName);

    }

    public void setGalleryID(String galleryID) {
        this.galleryID = galleryID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }


    public void setForcedTnKey(String forcedTnKey) {
        this.forcedTnKey = forcedTnKey;
    }

    public static boolean cleanTemp() {

        MyFileSystem.delete(tempFolder);
        return true;
    }


    /**
     * Spreads events over two folder levels taken from the first four characters, e.g. "ab12xyz"
     * gives "ab/12/", while IDs shorter than four characters all go under "AAA/".
     */
    public static String getGallerySubFolderPrefix(String eventID) {
        String prefix;
        if (eventID.length() < 4) {
                prefix = "AAA/";
        } else {
                prefix = eventID.substring(0,2)+"/"+eventID.substring(2,4)+"/";
        }
        return prefix;

    }

    private String getEventID(String galleryID) throws Exception {
        String result = galleryNameMap.get(galleryID);
        if (result == null) {
            String sql = "SELECT  * FROM  users  WHERE ID = ?";
            PreparedStatement stmt = AutoGaleryCreation.getConnection().prepareStatement(sql);
            try {
                stmt.setString(1, galleryID);
                ResultSet info = stmt.executeQuery();
                info.next();
                result =  info.getString("UserID");
            } finally {
                stmt.close();
            }
            if (result !=null) {
                // Bounds memory by clearing everything once past 1000 entries rather than evicting
                // single ones.
                if (galleryNameMap.size() > 1000) {
                    galleryNameMap.clear();
                }
                galleryNameMap.put(galleryID, result);

            }
        }

        return result;
    }


    ArrayList<String> doneFiles = new ArrayList<String>();

    @Override
    public void run() {

        try {

            // The last path segment is the file name and the one before it is the gallery ID, e.g.
            // "x/42/img.jpg" gives "img.jpg" and "42"; a key with no "/" fails on index -1 and
            // ends up in the catch below.
            String parts[] = key.split("/");
            fileName = parts[parts.length-1];

            // Figure out the Gallery ID
            if (galleryID == null || eventID == null) {
                galleryID = parts[parts.length - 2];
                eventID = getEventID(galleryID);
            }

            // get time from last succesful gallery upload
            long lastGalleryUpload = AutoGaleryCreation.getGalleryUploadTime(eventID);

            // skip timed requests that were sent before the gallery was last uploaded
            if (requestTime > 0 && lastGalleryUpload > 0 && lastGalleryUpload > requestTime) {
                // E.g. requestTime 1000 and last upload 2000 returns here; a zero on either side
                // disables the skip.
                return;
            }

            AutoUploderFrame.report("Thumbnailing: " + key);
            AutoUploderFrame.report("   original name:: " + getOriginalName(key));

            if (doneFiles.contains(key)) {
                AutoUploderFrame.report("Thumbnailing ALERT: Double thumbnail: " + key);
            }
            doneFiles.add(key);

            dstFolder = new File(tempFolder, galleryID);
            // Canonical paths resolve ".." segments, so a gallery ID or file name that would land
            // outside the temp folder is rejected; the trailing separator in isInside keeps a
            // sibling such as "temptns2" from matching by prefix.
            if (!isInside(tempFolder, dstFolder) || !isInside(dstFolder, new File(dstFolder, fileName))) {
                throw new IllegalArgumentException("Invalid key: " + key);
            }
            dstFolder.mkdirs();
            downloadedFile = getFile();
            thumbnailer = new AWSTumbnaileImages();
            thumbnailer.setLocation(dstFolder);


            if (isCoverImage) {
                thumbnailCover();
            } else {
                thumbnailRegular();
            }
            // Runs only on success; after an exception the download stays in the temp folder until
            // cleanTemp().
            MyFileSystem.delete(downloadedFile);

        } catch (Throwable t) {
            // run() cannot throw checked exceptions, so the failure is stored for the caller to
            // read through getThrowable().
            Debug.debug(t);
            throwable = t;
        }
    }


    public Throwable getThrowable() {
        return throwable;
    }

    private static boolean isInside(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return child.getCanonicalPath().startsWith(basePath);
    }

    public Dimension getCoverSize() {
        return finalCoverSize;
    }

    private RotatedFile getFile() throws Exception {
        AmazonS3Downloader downloader = new AmazonS3Downloader();
        downloader.downloadFileToFolder(null, bucket, key, dstFolder);
        // The file is expected under its key's last segment inside dstFolder; the user rotation is
        // added on top of the rotation read from the file.
        RotatedFile result =  new RotatedFile(dstFolder, fileName);
        result.setRotation(result.getRotation()+userRotation);
        return result;
    }


    private void thumbnailCover() throws Exception {
        // The cover is always 1600 wide, with height keeping the aspect ratio, e.g. 4000x3000
        // becomes 1600x1200; if the size cannot be read, the reported size is 0x0.
        int coverwidth = 1600;
        try {
            Dimension coverSize = Imaging.getImageSize(downloadedFile);
            finalCoverSize = new Dimension(coverwidth, (int) (((float) (coverwidth * coverSize.height)) / coverSize.width));

        } catch (Exception e) {
            finalCoverSize = new Dimension();
        }

        String tnkey;
        // E.g. event "ab12x" and file "c.jpg" give "ab/12/ab12x/gallery_images/c.jpg".
        if (forcedTnKey == null) tnkey = getGallerySubFolderPrefix(eventID) + eventID + "/gallery_images/" + fileName;
        else tnkey = forcedTnKey;
        UploadedFile uImage = new UploadedFile(downloadedFile, coverwidth, null, false, true, 2, true);

        BufferedImage image = null;
        uImage.setImageType(UploadedFile.kCoverImage);
        thumbnailer.thumbnailImage(uImage, image, tnkey);
    }


    private String getOriginalName(String sergverName) {
        return getOriginalName(sergverName, originalName);
    }

    /**
     * A non-null originalName is returned unchanged; otherwise the server name is looked up in
     * create_online_image, and any failure, including no matching row, falls back to the server
     * name itself.
     */
    public static String getOriginalName(String sergverName, String originalName) {
        String result =  originalName;
        if (originalName == null) {
            // get file name from data
            // or fail and we will use server file name
            result = sergverName;

            try {
                String sql =  "SELECT original_file_name FROM create_online_image where server_file_name = ?";
                PreparedStatement stmt = AutoGaleryCreation.getConnection().prepareStatement(sql);
                try {
                    stmt.setString(1, result);

                    ResultSet info = stmt.executeQuery();
                    info.next();
                    String name  = info.getString("original_file_name");
                    if (name != null)
                        result = name;
                } finally {
                    stmt.close();
                }

            } catch (Exception e) {
              Debug.debug("Failed to filnd original image name. Will use server name");
                Debug.debug(e)      ;
            }
        }
        return result;
    }

    private void thumbnailRegular() throws Exception {

        // One record is built for all sizes, handed only to non-square sizes during the loop, and
        // then written whole under the tnmeta key.
        StringBuffer metaData = new StringBuffer(512);
        String originalName = getOriginalName(downloadedFile.getName());
        metaData.append("<originalName>").append(StringEscapeUtils.escapeXml(originalName)).append("</originalName>\n");
        metaData.append("<originalPath>").append(StringEscapeUtils.escapeXml(key)).append("</originalPath>\n");
        metaData.append("<displayName>").append(StringEscapeUtils.escapeXml(originalName)).append("</displayName>\n");
        metaData.append("<originalRotation>").append(ImageMetadata.getRotation(downloadedFile)).append("</originalRotation>\n");
        metaData.append("<userRotation>").append(userRotation).append("</userRotation>\n");
        metaData.append("<fileName>").append(StringEscapeUtils.escapeXml(downloadedFile.getName())).append("</fileName>\n");
        Dimension originalSize = Imaging.getImageSize(downloadedFile);
        // Height and width are written as attribute-style text inside the element, e.g. `
        // height="3000" width="4000"`.
        metaData.append("<originalSize>").append(" height=\"").append(originalSize.height).append("\" width=\"").append(originalSize.width + "\"").append("</originalSize>\n");
        BufferedImage image = null;
        for (int i = 0; i < imageTSquareType.length; i++) {
            // Each size goes to its own subfolder, e.g.
            // "ab/12/ab12x/gallery_images/<imageFolders[i]>/c.jpg".
            String tnkey = getGallerySubFolderPrefix(eventID)+eventID + "/gallery_images/" + imageFolders[i] + "/" + fileName;
            UploadedFile uImage = new UploadedFile(downloadedFile, imageSizes[i].width, zoomImages[i] ? textWatermark : tnTextWatermark, false, true, 2, imageTSquareType[i], true);
            uImage.setImageType(zoomImages[i] ? UploadedFile.kZoomImage : UploadedFile.kTNImage);
            uImage.setSubFolder(imageFolders[i]);
            // The image returned by each pass is handed to the next pass, so the sizes are
            // produced in array order.
            image = thumbnailer.thumbnailImage(uImage, image, tnkey, imageTSquareType[i] ? null : metaData);
        }

        String metaDataKey = getGallerySubFolderPrefix(eventID)+eventID + "/tnmeta/" + fileName;
        thumbnailer.writeTnMetaData(metaDataKey, metaData.toString());

    }
}
