/*
 * Models one picture placed on a photobook page. It holds the image file and its editing state:
 * user rotation, the image's own rectangle, color operations, shadow and lock flags, border
 * permissions, layer, a clipart flag and mirror IDs. Geometry, shape type, border, ID and caption
 * ID are not stored here; they are forwarded to a PictureHolder, so every geometry, border and ID
 * accessor needs a non-null holder. The class reports which image or border content is missing
 * locally and can rebase its image path onto a directory. The static TRANSLATOR writes it to a
 * key/value map and reads it back, leaving the holder entry to the holder's own translators.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.dordefen.shared.util.StringUtils;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PagePicture implements SupportsRemoteContent {
    /**
     * Owns the shape, position, size, rotation, border, ID and caption ID. The delegating
     * accessors below read and write it directly.
     */
    private PictureHolder holder;
    /**
     * May be a RotatedFile, and prefixImagePath keeps that subtype. Null means no image, and the
     * local and remote content checks then skip it.
     */
    private File image;
    private int userFileRotation = 0;
    /**
     * Placement rectangle of the image itself, separate from the holder's frame. It may stay null,
     * and is persisted as four float entries.
     */
    private Rectangle2D.Float imageLocation;
    private BufferedImage thumbnail;
    private ImageColorOpsVector imageOps = null; // if undefined, it will be null
    private boolean isShadow = false; // should there be a shadow around this picture?
    private boolean isImageLocked = false; // should we lock the image so you can only resize/move the holder?
    private boolean isLocked = false; // should we lock everything so you can't move it at all?
    /**
     * Boxed layer number. clone rebuilds it from intValue, and decode falls back to 0.
     */
    private Integer layer = new Integer(0); // layer for this picture
    private boolean isBorderAllowed = true;
    private boolean isAutoBorderAllowed = true;
    private boolean hasDropShadow = false;
    private boolean isClipart = false;
    /**
     * Null means no mirror IDs, and clone then leaves the copy's list null too.
     */
    private Vector<Long> mirrorIDs = null;

    /**
     * Copies this picture. The holder is cloned, which keeps its subclass, and mirrorIDs gets a
     * fresh Vector. image, imageLocation, thumbnail and colorOps are the same objects as in the
     * original, so changing the rectangle's fields shows in both. Requires a non-null holder.
     */
    public Object clone() {
        PagePicture pp = new PagePicture();
        pp.setHolder((PictureHolder) holder.clone());
        pp.setImage(image);
        pp.setUserFileRotation(userFileRotation);
        pp.setImageLocation(imageLocation);
        pp.setThumbnail(thumbnail);
        pp.imageOps = imageOps; // copy locally here
        pp.setShadow(isShadow);
        pp.setImageLocked(isImageLocked);
        pp.setLocked(isLocked);
        pp.setLayer(layer.intValue());

        pp.isBorderAllowed = isBorderAllowed;
        pp.isAutoBorderAllowed = isAutoBorderAllowed;
        pp.hasDropShadow = hasDropShadow;
        pp.isClipart = isClipart;
        if (mirrorIDs != null) {
            // clone that as well..
            Vector<Long> v = new Vector<Long>();
            // Long values are immutable, so copying the references gives a list the copy can
            // change without touching this one.
            for (Long id: mirrorIDs){
                v.add(id);
            }
            pp.setMirrorIDs(v);
        }

        return pp;
    }

    public PictureHolder getHolder() {
        return holder;

    }

    public void setHolder(PictureHolder holder1) {
        holder = holder1;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image1) {
        image = image1;
    }

    public int getUserFileRotation() {
        return userFileRotation;
    }

    public void setUserFileRotation(int userFileRotation1) {
        userFileRotation = userFileRotation1;
    }

    public BufferedImage getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(BufferedImage bufferedImage) {
        thumbnail = bufferedImage;
    }

    public PictureBorder getBorder() {
        return holder.getBorder();
    }

    public int getHeight() {
        // Holder coordinates are floats and Float.intValue truncates toward zero, so 12.9f gives
        // 12 and -0.5f gives 0. getWidth, getX and getY work the same way.
        return (new Float(holder.getHeight())).intValue();
    }

    public int getRotation() {
        return holder.getRotation();
    }

    public int getType() {
        return holder.getType();
    }

    public int getWidth() {
        return (new Float(holder.getWidth())).intValue();
    }

    public int getX() {
        return (new Float(holder.getX())).intValue();
    }

    public int getY() {
        return (new Float(holder.getY())).intValue();
    }

    public void setBorder(PictureBorder border) {
        holder.setBorder(border);
    }

    public void setHeight(int i) {
        // The int widens to float in the holder, which is exact up to 2^24 (16,777,216), so such
        // values read back unchanged.
        holder.setHeight(i);
    }

    public void setRotation(int i) {
        holder.setRotation(i);
    }

    public void setType(int i) {
        holder.setType(i);
    }

    public void setWidth(int i) {
        holder.setWidth(i);
    }

    public void setX(int i) {
        holder.setX(i);
    }

    public void setY(int i) {
        holder.setY(i);
    }

    public Rectangle2D.Float getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(Rectangle2D.Float rectangle) {
        imageLocation = rectangle;
    }

    public void setColorOps(ImageColorOpsVector colorOps) {
        imageOps = colorOps;
    }

    public ImageColorOpsVector getColorOps() {
        return imageOps;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public void setShadow(boolean isShadow) {
        this.isShadow = isShadow;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isImageLocked() {
        return isImageLocked;
    }

    public void setImageLocked(boolean isImageLocked) {
        this.isImageLocked = isImageLocked;
    }

    public Integer getLayer() {
        return layer;
    }

    public void setLayer(Integer layer) {
        this.layer = layer;
    }

    public boolean isBorderAllowed() {
        return isBorderAllowed;
    }

    public void setBorderAllowed(boolean isBorderAllowed) {
        this.isBorderAllowed = isBorderAllowed;
    }
    public boolean isAutoBorderAllowed() {
        return isAutoBorderAllowed;
    }

    public void setAutoBorderAllowed(boolean isAutoBorderAllowed) {
        this.isAutoBorderAllowed = isAutoBorderAllowed;
    }

    public boolean hasDropShadow() {
        return hasDropShadow;
    }

    public void setHasDropShadow(boolean hasDropShadow) {
        this.hasDropShadow = hasDropShadow;
    }

    public long getID() {
        return holder.getID();
    }

    public void setID(long id) {
        holder.setID(id);
    }

    public long getCaptionID(){
        return holder.getCaptionID();
    }

    public void setCaptionID(long captionID){
        holder.setCaptionID(captionID);
    }
    public boolean hasCaptionID(){
        // A caption ID equal to PictureHolder.UNDEFINED (0) counts as no caption.
        return  holder.getCaptionID() != PictureHolder.UNDEFINED;
    }

    public Vector<Long> getMirrorIDs() {
        return mirrorIDs;
    }

    public void setMirrorIDs(Vector<Long> mirrorIDs) {
        this.mirrorIDs = mirrorIDs;
    }

    /**
     * Does this picture use a user picture?
     * @return true if it does, false otherwise
     */
    public boolean isUserPicture() {
        return !BridevikUtils.owns(getImage());
    }

    public boolean isClipart() {
        return isClipart;
    }

    public void setClipart(boolean isClipart) {
        this.isClipart = isClipart;
    }
    /**
     * {@inheritDoc}
     */
    public boolean isLocalContentAvailable() {
        // Starts true, so a picture with neither border nor image counts as available. A border
        // that reports false makes the result false, and && then skips the exists() check on the
        // image.
        boolean result = true;
        if (getBorder() != null) {
            result = getBorder().isLocalContentAvailable();
        }
        if (getImage() != null) {
            result = result && getImage().exists();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Set<String> listRemoteContent() {
        Set<String> result = new HashSet<String>();

        if (!isLocalContentAvailable()) { // This saves us having to query subcomponents
            if (getBorder() != null) {
                Set<String> updates = getBorder().listRemoteContent();
                // A null set from the border is tolerated and adds nothing.
                if (updates != null) {
                    result.addAll(updates);
                }
            }
            if (getImage() != null) {
                // Once anything is missing, the image path is added whenever an image is set, with
                // no exists() check of its own. So when only the border content is missing, the
                // path of an existing image is listed too.
                result.add(getImage().getPath());
            }
        }
        return result;
    }


    public void prefixImagePath(String path) {
        // Passes false, so a "../clipart\" prefix is kept and the whole path is prefixed as it is.
        prefixImagePath(path, false);
    }

    /**
     * Replaces the image with a file under path. The isClipart argument decides clipart handling,
     * not the field. Example with isClipart true, path /books/b1 and image
     * ../clipart\flowers\rose.png: the prefix is cut to flowers\rose.png, backslashes become
     * flowers/rose.png, and on Unix the result is /books/b1/flowers/rose.png. A null image, or one
     * named "default" in any case, is left alone.
     */
    public void prefixImagePath(String path, boolean isClipart) {
        if (image != null) {
            String newPathToImage = image.getPath().toString();
            if (isClipart && newPathToImage.startsWith("../clipart\\")) {
                newPathToImage = newPathToImage.substring("../clipart\\".length());
                newPathToImage = StringUtils.replaceAll(newPathToImage, "\\", "/");
            }

            if (!newPathToImage.equalsIgnoreCase("default")) {
                newPathToImage = path + File.separator + newPathToImage;
                File imageFile = null;
                // Keeps the file's subtype, so a RotatedFile stays a RotatedFile after rebasing.
                if (image instanceof RotatedFile) {
                    imageFile = new RotatedFile(newPathToImage);
                } else {
                    imageFile = new File(newPathToImage);
                }
                setImage(imageFile);
            }

        }
    }

    /**
     * Map codec registered under the signature "PagePicture". decode reads back each key encode
     * writes, with defaults for the flags, the rotation and the layer.
     */
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
        public String getSignature() {
            return "PagePicture";
        }

        public boolean canEncode(Object o) {
            return o instanceof PagePicture;
        }

        public Map encode(Object o) {
            MyMap map = new MyMap();
            PagePicture pic = (PagePicture) o;
            map.put("holder", pic.getHolder());
            map.put("image", pic.getImage());
            map.put("userFileRotation", pic.getUserFileRotation());
            // The border is written here because the PictureHolder translators do not store it.
            if (pic.getImageLocation() != null) {
                // Written as four float entries only when the rectangle is non-null. decode
                // reassembles them in x, y, width, height order.
                map.put("image.x", pic.getImageLocation().x);
                map.put("image.y", pic.getImageLocation().y);
                map.put("image.width", pic.getImageLocation().width);
                map.put("image.height", pic.getImageLocation().height);
            }
            // getBorder reads through the holder, so encode needs a non-null holder.
            map.put("border", pic.getBorder());
            map.put("colorops", pic.getColorOps());
            map.put("isShadow", pic.isShadow());
            map.put("isImageLocked", pic.isImageLocked());
            map.put("isLocked", pic.isLocked());
            map.put("isBorderAllowed", pic.isBorderAllowed());
            map.put("isAutoBorderAllowed", pic.isAutoBorderAllowed());

            map.put("hasDropShadow", pic.hasDropShadow());
            map.put("layer", pic.getLayer());

            map.put("isClipart", pic.isClipart());
            map.put("mirrorIDs", pic.getMirrorIDs());

            return map;
        }

        public Object decode(MyMap map) {
            PagePicture pic = new PagePicture();
            // Must come first: setBorder below writes into the holder, and a null holder there
            // throws NullPointerException.
            pic.setHolder((PictureHolder) map.get("holder"));
            pic.setImage((map.getFile("image")));
            pic.setUserFileRotation(map.getInteger("userFileRotation", new Integer(0)).intValue());
            // Placeholders from a layout have no image location yet.
            if (map.get("image.x") != null)
                pic.setImageLocation(new Rectangle2D.Float(map.getFloat("image.x").floatValue(), map.getFloat("image.y").floatValue(), map.getFloat("image.width").floatValue(), map.getFloat("image.height").floatValue()));
            pic.setBorder((PictureBorder) map.get("border"));
            pic.setColorOps((ImageColorOpsVector) map.get("colorops"));
            pic.setShadow(map.getBoolean("isShadow", Boolean.FALSE).booleanValue());
            pic.setImageLocked(map.getBoolean("isImageLocked", Boolean.FALSE).booleanValue());
            pic.setLocked(map.getBoolean("isLocked", Boolean.FALSE).booleanValue());
            // Unlike the other flags, both border permissions default to true when absent,
            // matching their field initializers.
            pic.setBorderAllowed(map.getBoolean("isBorderAllowed", Boolean.TRUE).booleanValue());
            pic.setAutoBorderAllowed(map.getBoolean("isAutoBorderAllowed", Boolean.TRUE).booleanValue());
            pic.setHasDropShadow(map.getBoolean("hasDropShadow", Boolean.FALSE).booleanValue());
            pic.setLayer(map.getInteger("layer", new Integer(0)));
            pic.setClipart(map.getBoolean("isClipart", Boolean.FALSE).booleanValue());

            // The cast is unchecked, so the element type is not verified at runtime.
            pic.setMirrorIDs((Vector<Long>) map.getVector("mirrorIDs"));
            return pic;
        }
    };
}
