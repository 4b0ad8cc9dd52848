/*
 * Handles one row taken from the users table: a row whose create_status is "98" only gets its
 * cover thumbnail rebuilt, while any other row becomes a gallery that is regrouped into categories
 * from the create_online tables and handed to AutoGalleryUploader. Both paths end by writing a new
 * create_status to the same row: 1 after a cover attempt or a finished upload, kErrorLoading (99)
 * after a thrown failure, and otherwise 0. The instance is also the EmailSender given to the
 * uploader, sending SMTP mail with the settings in prefs. Every method shares the caller's
 * connection and the galleryInfo map, which must hold "ID" and "UserID".
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.amazonS3.services.AWSConstants;
import com.bridevik.amazonS3.services.amazonS3.AmazonS3Copier;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;
import com.bridevik.plugins.webgalleries.autouploder.misc.GenerateImageThumbnail;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.guplod.WebUploadInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class AutoUploader implements Runnable, EmailSender {

    private static AutoCreateGalleriesHTTPUtils http = new AutoCreateGalleriesHTTPUtils();
    /**
     * Read once when the class loads, from the "tempfolder" preference; each gallery gets its own
     * subfolder here, named by its UserID (see loadGallery).
     */
    public static File tempGaleriesFolder = new File(AutoGaleryCreation.getprefrences().getFile(
            "tempfolder"), "temp");
    MySettings prefs = null;
    Connection connection = null;
    /**
     * Filled by CreateWorker.checkForUplod with "UserID", "ID" (the numeric row key used in every
     * WHERE clause), "Description" and "create_status".
     */
    Map<String, String> galleryInfo;

    public AutoUploader(MySettings prefs, Connection connection, Map<String, String> galleryInfo) {
        this.prefs = prefs;
        this.connection = connection;
        this.galleryInfo = galleryInfo;
    }

    /**
     * Tries up to three sources for the original cover image, and every attempt gets the same
     * coverKey through setForcedTnKey. The sources are photo_org/<ID>/ in the photos bucket, then
     * the "or/" folder under the user's image prefix in the gallery images bucket, then a listing
     * of that folder searched for a key ending in the cover name. An attempt counts as failed when
     * getThrowable() is non-null after run() returns. Errors are only logged, and the finally
     * block writes status 1 even when every attempt failed.
     */
    private void updateCoverIfPossible() {
        try {
            report("in updateCoverIfPossible");

            String sql = "SELECT * FROM users WHERE ID = " + galleryInfo.get("ID");

            java.sql.Statement stmt = connection.createStatement();
            String coverImage;
            String imageprefix;
            String userID;
            String eventID;
            try {
                ResultSet info = stmt.executeQuery(sql);
                // The result of next() is not tested; if no row matches, the getString calls
                // throw, the outer catch logs the error and status 1 is still written.
                info.next();

                coverImage = info.getString("cover_image");

                imageprefix = info.getString("imageprefix");
                userID = info.getString("ID");
                // The event id passed on below comes from the UserID column and the gallery id
                // comes from the ID column.
                eventID = info.getString("UserID");
            } finally {
                stmt.close();
            }

            String coverKey;
            // A prefix that starts with the CDN host loses one leading segment and any other
            // prefix loses two, so "host/u/7/" and "x/y/u/7/" both become "u/7/" and coverKey
            // becomes "u/7/gallery_images/<cover>". If there is no "/", indexOf gives -1 and
            // substring(0) keeps the whole string.
            if (imageprefix.startsWith("cdn.galleries.example"))
                imageprefix = imageprefix.substring(
                        1 + imageprefix.indexOf("/"));
            else {
                imageprefix = imageprefix.substring(
                        1 + imageprefix.indexOf("/"));

                imageprefix = imageprefix.substring(
                        1 + imageprefix.indexOf("/"));

            }

            coverKey = imageprefix + "gallery_images/" + coverImage;
            report("coverImage: " + coverImage);

            report("try with: bucket: photos.galleries.example      key: photo_org/"
                    + galleryInfo.get("ID") + "/" + coverImage);
            GenerateImageThumbnail git = new GenerateImageThumbnail("photos.galleries.example",
                    "photo_org/" + galleryInfo.get("ID") + "/" + coverImage,
                    null, true);
            git.setEventID(eventID);
            git.setGalleryID(userID);
            git.setForcedTnKey(coverKey);

            git.run();
            if (git.getThrowable() != null) {
                report("had en error - will try in or folder");

                // The second source is the "or/" subfolder of the same gallery_images path that
                // coverKey points into.
                String prefix = imageprefix + "gallery_images/" + "or/";

                report("try with: bucket: gaimages.galleries.example      key: " + prefix + coverImage);
                git = new GenerateImageThumbnail("gaimages.galleries.example", prefix + coverImage, null, true);
                git.setEventID(eventID);
                git.setForcedTnKey(coverKey);
                git.setGalleryID(userID);
                git.run();

                if (git.getThrowable() != null) {
                    report("had en error - will try to locate file in or folder list");

                    AmazonS3Copier copier = new AmazonS3Copier();
                    // The listing may be null; that case counts as zero files and skips the
                    // search.
                    ArrayList<String> files = copier.getObjectsList(AWSConstants.kAWSDefaultRegion,
                            "gaimages.galleries.example", prefix);

                    report("list of " + prefix + "    (" + (files == null ? 0 : files.size()) + " files)");
                    if (files != null)
                        for (String s : files) {
                            // Only the first listed key whose name ends with coverImage is tried;
                            // the loop breaks after that one attempt, whether or not it succeeds.
                            if (s.endsWith(coverImage)) {
                                report("located file: " + s);

                                git = new GenerateImageThumbnail("gaimages.galleries.example", s, null,
                                        true);
                                git.setEventID(eventID);
                                git.setGalleryID(userID);
                                git.setForcedTnKey(coverKey);
                                git.run();
                                if (git.getThrowable() != null) {
                                    report("had an error - giving up");
                                }
                                break;
                            }
                        }
                }
            }
        } catch (Exception t) {
            Debug.debug("Failed to recreate cover page image for: " + galleryInfo.get("UserID"));
            Debug.debug(t);

        } finally {
            try {
                report(galleryInfo.get("UserID") + ": Change staus (" + 1 + ")");
                // Moves the row out of status 98 so the next poll does not pick it up for the
                // cover path again.
                setUploadStarus(1);
            } catch (Exception ee) {
                report("failed to chamge upload status: 1");
                Debug.debug(ee);
            }
        }
    }

    /**
     * Runs on a CreateWorker pool thread. Throwable is caught, so any failure in loading,
     * organizing or uploading becomes status 99 and a failure notification, and the finally block
     * always reports the elapsed time and tries to store the status.
     */
    @Override
    public void run() {

        // create_status comes from an int column, so a cover-recreation row arrives as the string
        // "98" (CreateWorker.kRecreateCoverPage).
        if ((galleryInfo.get("create_status") != null) && (galleryInfo.get("create_status").equalsIgnoreCase("98"))) {
            updateCoverIfPossible();
            return;

        }

        // Stays 0 when no gallery is loaded; it becomes 1 only after UploadGallery returns without
        // throwing.
        int uploadStatus = 0;

        long start = new Date().getTime();
        try {

            AutoUploderFrame.report("Autoupload: " + galleryInfo.get("UserID"));

            AutoGaleryCreation.setGalleryUploadTime(galleryInfo.get("UserID"));

            Gallery gallery = loadGallery(galleryInfo.get("UserID"));

            if (gallery != null) {

                gallery = orgenizeGallery(gallery);

                WebUploadInfo info = WebUploadInfo.facotryMethod(gallery);
                info.setEventID(galleryInfo.get("UserID"));
                info.setCoverText(galleryInfo.get("Description"));

                report("Create & Upload");
                UploadGallery(gallery, info);
                uploadStatus = 1;

                report("Send email notification");
                finalNotofication(true, null);

                // The local working folder is removed only in the AWS version; otherwise it is
                // left on disk.
                if (AutoGaleryCreation.isAwsVersion())
                    MyFileSystem.delete(gallery.getBaseFolder());
            }
        } catch (Throwable t) {
            uploadStatus = CreateWorker.kErrorLoading;
            report("Err is CreateWorker (AutoUploader.run())");
            report(t.getMessage());
            Debug.debug(t);
            try {
                finalNotofication(false, t.getMessage());
            } catch (Exception e) {
                report("Failed to send email notification");
                Debug.debug(e);
            }
        } finally {
            try {
                report("Change staus (" + uploadStatus + ")");
                setUploadStarus(uploadStatus);
            } catch (Exception ee) {
                report("failed to chamge upload status: " + uploadStatus);
                Debug.debug(ee);
            }
            // The cast applies to the millisecond difference before the division, so 125400 ms is
            // stored as 125400 and reported as 125 sec.
            int time = (int) (new Date().getTime() - start) / 1000;
            AutoUploderFrame.report("Uploded: " + galleryInfo.get("UserID") + " (" + time + " sec.)");
        }
    }

    protected void report(String s) {
        AutoUploderFrame.report(s);
    }

    /**
     * mkdirs also creates tempGaleriesFolder if needed, and its result is not checked. The gallery
     * is given "ID" as its database id, and that id forms the photo_org/<ID> listing prefix.
     */
    private Gallery loadGallery(String name) throws Exception {
        report("Galley loading started: " + name);

        File galleryFolder = new File(tempGaleriesFolder, name);
        galleryFolder.mkdirs();

        return new ServerBasedGallery(name, galleryFolder, galleryInfo.get("ID"));
    }

    /**
     * Writes status into users.create_status for the row keyed by galleryInfo "ID". The statement
     * is closed even if the update throws, and the exception goes up to the caller, which logs it.
     */
    private void setUploadStarus(int status) throws Exception {
        java.sql.Statement stmt = connection.createStatement();
        String sql = "UPDATE users SET create_status = " + status + " WHERE ID = "
                + galleryInfo.get("ID");
        try {
            stmt.executeUpdate(sql);
        } finally {
            stmt.close();
        }
    }

    /**
     * Replaces the listing-built category with categories read from the database. Rows come
     * ordered by category_id, sort_index and image id, so each category's rows are contiguous, and
     * a group is flushed whenever the title changes. For titles A, A, B, category "A" with two
     * files is added when B is read, and "B" is added after the loop. Adjacent categories with the
     * same title merge. Files resolve against dropfolder/<ID>, not the temp folder.
     */
    private Gallery orgenizeGallery(Gallery gallery) throws Exception {

        String id = galleryInfo.get("ID");

        File galleryFolder = new File(prefs.getFile("dropfolder"), id);

        java.sql.Statement stmt = connection.createStatement();
        String sql = "SELECT create_online_category.users_id, title, server_file_name, original_file_name,is_cover, user_rotation FROM create_online_category left join (create_online_image)  on (create_online_category.users_id = create_online_image.users_id and create_online_image.category_id = create_online_category.id)where create_online_category.users_id = "
                + id
                + " and create_online_category.is_deleted = 0 and create_online_image.is_deleted = 0 order by category_id, sort_index, create_online_image.id";

        try {
            ResultSet info = stmt.executeQuery(sql);
            // Drops the category at index 0, which for a ServerBasedGallery after
            // loadFolderIntoGalery is the single category built from the bucket listing.
            gallery.deleteCategory(0);
            String prevCatgoryName = "";
            ArrayList<File> fileList = new ArrayList<File>();

            while (info.next()) {

                String title = (info.getString("title") == null) ? "" : info.getString("title");
                if (!title.equals(prevCatgoryName)
                        && fileList.size() > 0) {
                    gallery.addCategory(prevCatgoryName);
                    // addCategory appends, so the last index is the category just added.
                    gallery.addToCategroy(gallery.getCategories().size() - 1, fileList);
                    fileList = new ArrayList<File>();
                }

                File fs = new File(galleryFolder, info.getString("server_file_name"));

                // bring the rotation into 0..359, negative values included
                int userRotation = (info.getInt("user_rotation") + 3600) % 360;
                // For example -90 becomes 3510 % 360 = 270; the 3600 offset covers rotations down
                // to -3600.
                RotatedFile file = new RotatedFile(fs.getPath(), userRotation);
                fileList.add(file);

                // When several rows are flagged as cover, the last one read wins.
                if (info.getInt("is_cover") != 0)
                    gallery.setCoverImageFile(file);
                prevCatgoryName = title;
            }
            // Adds the final group, which no title change follows; with no rows at all the gallery
            // is left with no categories.
            if (fileList.size() > 0) {
                gallery.addCategory(prevCatgoryName);
                gallery.addToCategroy(gallery.getCategories().size() - 1, fileList);
            }
            info.close();
        } finally {
            stmt.close();
        }

        return gallery;
    }

    /**
     * Because this object is passed as the email sender, any mail the uploader sends goes through
     * sendMail below. Exceptions from upload() reach run(), which records status 99.
     */
    private void UploadGallery(Gallery gallery, WebUploadInfo info) throws Exception {

        report("Galley upload started: ");

        info.setGallery(gallery);
        AutoGalleryUploader uploader = new AutoGalleryUploader(info);
        uploader.setEmailSender(this);

        uploader.upload();
    }

    /**
     * type is spliced into the SQL as a column name ("photographer_customers_id" or
     * "bride_customers_id"), and the UserID is bound as a parameter. Only the first matching
     * contact is read. The method returns null when no contact matches or when any exception
     * occurs, which is logged.
     */
    private Map<String, String> getContactInfo(String type) {
        HashMap<String, String> contactInfo = null;
        try {
            Debug.debug("getContactInfo");

            String sql = "SELECT * FROM contact WHERE id in  (select contact_id from customers where customers.id in (select "
                    + type
                    + " from users_bride_link where gallery_eventid = ?))";

            Debug.debug(sql);

            java.sql.PreparedStatement stmt = connection.prepareStatement(sql);
            try {
                stmt.setString(1, galleryInfo.get("UserID"));
                ResultSet contacts = stmt.executeQuery();
                if (contacts.next()) {

                    contactInfo = new HashMap<String, String>();

                    contactInfo.put("first_name", contacts.getString("first_name"));
                    contactInfo.put("last_name", contacts.getString("last_name"));
                    contactInfo.put("email", contacts.getString("email"));
                }
            } finally {
                stmt.close();
            }

        } catch (Exception e) {
            Debug.debug(e);
        }
        return contactInfo;
    }

    /**
     * Holds "photographer" and "bride" entries only for the contacts that were found; it is empty
     * when neither is found.
     */
    private Map<String, Map<String, String>> getContactInfo() {
        HashMap<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();

        Map<String, String> photographerInfo = getContactInfo("photographer_customers_id");

        if (photographerInfo != null)
            result.put("photographer", photographerInfo);

        Map<String, String> brideInfo = getContactInfo("bride_customers_id");

        if (brideInfo != null)
            result.put("bride", brideInfo);

        return result;
    }

    private void finalNotofication(boolean succses, String msg) {

    }

    /**
     * Returns true only after Transport.send returns; any exception is logged and yields false,
     * never thrown. If "gmailmailhost" is set, that host is used with "gmailauth" and "gmailpass";
     * otherwise "mailhost" is used with "mailuser" and "mailpwd".
     */
    @Override
    public boolean sendMail(String from, String to, String cc, String bcc, String emailSubject, String emailBody) {
        boolean success = false;
        try {
            Properties props = new Properties();

            String mailHost = prefs.getString("gmailmailhost");
            // Credentials must be chosen before the fallback below replaces mailHost, because the
            // test depends on whether the gmail host was set. mailUser is captured by the
            // Authenticator, so it must stay effectively final.
            String mailUser = (mailHost != null) ? prefs.getString("gmailauth") : prefs.getString("mailuser");
            final String mailPassord = (mailHost != null) ? prefs.getString("gmailpass") : prefs.getString("mailpwd");

            if (mailHost == null)
                mailHost = prefs.getString("mailhost");

            props.put("mail.smtp.host", mailHost);
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.user", "mailUser");
            props.put("mail.smtp.port", "25");
            props.put("mail.debug", "true");
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.EnableSSL.enable", "true");

            props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.setProperty("mail.smtp.socketFactory.fallback", "false");
            // Replaces the port 25 set above; mail goes over SSL (on 465 unless the settings name
            // another "mailport") with no fallback to plain sockets.
            props.setProperty("mail.smtp.port", prefs.getString("mailport", "465"));
            // The SSL socket factory connects on the same port as mail.smtp.port.
            props.setProperty("mail.smtp.socketFactory.port", prefs.getString("mailport", "465"));

            Session session = Session.getInstance(props, new javax.mail.Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(mailUser, mailPassord);
                }
            });

            // Turns off the session debug output that the mail.debug property switched on.
            session.setDebug(false);
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(from));

            // To support multiple emails, comma separation
            msg.setRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(to, false));

            // cc and bcc are optional; null leaves those headers unset.
            if (cc != null)
                msg.setRecipients(Message.RecipientType.CC,
                        InternetAddress.parse(cc, false));

            if (bcc != null)
                msg.setRecipients(Message.RecipientType.BCC,
                        InternetAddress.parse(bcc, false));

            msg.setSubject(emailSubject);
            MimeBodyPart mbp1 = new MimeBodyPart();
            StringBuffer sb = new StringBuffer();
            sb.append(emailBody);
            mbp1.setText(sb.toString());
            // The body is sent as a single plain-text part inside a multipart message.
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);
            msg.setContent(mp);
            msg.setHeader("X-Mailer", "ReportMailer");
            msg.setSentDate(new Date());
            Transport.send(msg);
            success = true;
            report("Email notifcation sent to " + to);
        } catch (Exception e) {
            success = false;
            report("Feedback report failed to be sent: " + e.getMessage());
            Debug.debug(e);
        }
        return success;
    }
}
