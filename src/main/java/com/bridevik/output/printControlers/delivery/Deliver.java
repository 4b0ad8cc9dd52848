package com.bridevik.output.printControlers.delivery;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyZip;
import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.keys.SoftwareRegistration;
import com.bridevik.output.printControlers.progress.PrintProgressDialog;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * This is the base class responsible for deciding on the correct method of saving
 * to be used on the jobs being placed. It handles the packing of the files within
 * the dgl package.
 */
public abstract class Deliver {

    protected JFrame frame;
    protected Component parent;
    protected NameMapper nameMapper;
    protected boolean encrypt = false;
    String projectName;
    int productFamilyType;

    protected WindowListener cartWindowListener;

    /** The platform line separator. */
    public static final String newline = System.getProperty("line.separator");

    /**
     * Constructor that record the project name with the deliverer.
     * @param projectName The project name, to remember for later.
     */
    public Deliver(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Records the name mapper for later. Without one, files keep their own names.
     * @param mapper The nameMapper to use.
     */
    protected void setNameMapper(NameMapper mapper) {
        // A null mapper becomes an identity mapper, so SaveZipFile can call getMappedName without
        // a null check. The field stays null until this method has been called.
        if (mapper != null) {
            nameMapper = mapper;
        } else {
            nameMapper = new NameMapper() {
                public String getMappedName(File file) {
                    return file.getName();
                }
            };
        }
    }

    /**
     * Factory method for constructing the required type of Deliverer,
     * depending on product version, etc. Outside the in-store system it also checks
     * whether the job is allowed to be submitted, based on whether the program is registered or not.
     * @return a JobDeliver object tailored to the program state.
     * @throws Exception Thrown if the job is not allowed to be submitted.
     */
    public static JobDeliver getDeliverer(Component parent, String projectName) throws Exception {
        JobDeliver deliver;
        // The in-store system skips both the delivery choice and the registration check.
        if (PrivateLabelManager.inStoreSystem()) {
            deliver = new DeliverInStore(projectName);
        } else {
            // If exactly one ordering mode is enabled, it is used. With both or neither, the user
            // is asked.
            if (PrivateLabelManager.hasOnlineOrdering() && !PrivateLabelManager.hasOfflineOrdering()) {
                deliver = new DeliverOnline(projectName);
            } else if (!PrivateLabelManager.hasOnlineOrdering() && PrivateLabelManager.hasOfflineOrdering()) {
                deliver = new DeliverOffline(projectName);
            } else {
                String[] options = new String[] { Messages.getString("Deliver.DeliverOnlineButton"), Messages.getString("Deliver.DeliverOfflineButton") };

                String msg = Messages.getWrappedString("Deliver.DeliverOptionsText1") + newline + newline + Messages.getWrappedString("Deliver.DeliverOptionsText2") + newline
                                + newline + Messages.getWrappedString("Deliver.DeliverOptionsText3") + newline + newline;

                int deliverType;
                // When a progress dialog is open, the question becomes its next step instead of a
                // separate box.
                if (PrintProgressDialog.getProgressDialog() == null) {
                    deliverType = SwingTools.showOptionDialog(parent, msg, Messages.getWrappedString("Deliver.DeliverOptionsTitle"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                        options, options[0]);

                } else {
                    deliverType = PrintProgressDialog.getProgressDialog().nextStep(msg, 0, options, false);
                }

                // Only index 0 (the online button) selects online. The offline button and closing
                // the box (-1) both select offline.
                if (deliverType == JOptionPane.OK_OPTION) {
                    deliver = new DeliverOnline(projectName);
                } else {
                    deliver = new DeliverOffline(projectName);
                }
            }
            // The free version is allowed here, so an unregistered program is not stopped.
            boolean isRegsitered = SoftwareRegistration.swRegistrationIsValid(true);
            if (!isRegsitered) {
                String msg = Messages.getString("ERR_NOT_REGSITERED_1") + "\n\n" + Messages.getString("ERR_NOT_REGSITERED_2", PrivateLabelManager.getSupportPhoneNumber());
                throw new Exception(msg);
            }
        }

        return deliver;
    }

    /**
     * Gets an InputStream from any file. Leverages the Stream class.
     * @param f A given file.
     * @return An InputStream which is readable.
     */
    public static InputStream getInputStream(File f) {
        return new Stream(f).getStream();
    }

    /**
     * Gets a Stream from any file. Leverages the Stream class.
     * @param f A File object.
     * @return A readable Stream object.
     */
    public static Stream getStream(File f) {
        return new Stream(f);
    }

    /**
     * Lets the user pick a location and bundles the order files into one dgl package there.
     * It basically performs the manual File - Save As action the user would normally do.
     * @param filelist The vector of files which will be added to the MyZip.
     * @return Returns the created File, or null if the user cancelled or nothing was saved.
     * @throws Exception Thrown if the package could not be written.
     */
    protected File CreateBrideVikPrintPackage(final Vector filelist) throws Exception {
        Object params1[] = new Object[] { new String("") };
        new MyFileFilter("dgl", Messages.getString("UploadPrinting.PrintPackage", params1));

        final String _fileType = "dgl";

        SwingRunnable runnable = new SwingRunnable() {
            public void run() {
                JFileChooser chooser = makeFileChooser();
                chooser.setDialogTitle(Messages.getString("UploadPrinting.SavePackage"));
                // Only the last extension is stripped. "my.album.prj" suggests "my.album.dgl". A
                // name with no dot is kept whole.
                String shortProjectName = (projectName.lastIndexOf('.') < 0) ? projectName : projectName.substring(0, projectName.lastIndexOf('.'));
                chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), shortProjectName + "." + _fileType));

                File target = null;
                // Cancel leaves the target null. An error shows a message and also yields null.
                int retVal = chooser.showSaveDialog(parent);
                if (retVal == JFileChooser.ERROR_OPTION) {
                    SwingTools.showMessageDialog(parent, Messages.getString("MyJFileChooser.ErrorSavingFile"),
                        Messages.getString("MyJFileChooser.ErrorSavingFile"), JOptionPane.ERROR_MESSAGE);
                } else if (retVal != JFileChooser.CANCEL_OPTION) {
                    String fileName = Porting.getPorting().getChooserFilename(chooser);

                    // This check ignores case, so "Order.DGL" keeps its name.
                    String ext = (fileName.toLowerCase().endsWith(".dgl") ? "" : ".dgl");
                    // The target is rebuilt from the current directory and the chooser's filename
                    // rather than taken from getSelectedFile.
                    target = new File(chooser.getCurrentDirectory().getAbsolutePath() + File.separator + fileName + ext);
                }
                setResult(target);
            }

            private JFileChooser makeFileChooser() {
                JFileChooser result = new JFileChooser() {
                    public void changeToParentDirectory() {
                        File oldValue = getCurrentDirectory();
                        setCurrentDirectory(getFileSystemView().getParentDirectory(oldValue));
                    }

                    public void approveSelection() {
                        File f = getSelectedFile();
                        // Existing files are never overwritten. The check also covers the name
                        // with ".dgl" added, so typing "order" is refused when "order.dgl" exists.
                        if (f.exists() || (!f.getName().toLowerCase().endsWith(".dgl") && new File(f.getParentFile(), f.getName() + ".dgl").exists())) {
                            SwingTools.showMessageDialog(this, Messages.getString("MyJFileChooser.FileNameExists"),
                                Messages.getString("MyJFileChooser.CannotOverwrite"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        setSelectedFile(f);
                        super.approveSelection();
                    }
                };
                result.setOpaque(false);
                result.setDialogType(JFileChooser.SAVE_DIALOG);
                result.setFileSelectionMode(JFileChooser.FILES_ONLY);
                Object params1[] = new Object[] { "dgl: " };
                FileFilter filter = new FileFilter() {
                    public boolean accept(File f) {
                        // This matches any name ending in "dgl" in any case, even without a dot,
                        // plus directories so the user can navigate.
                        return (f != null && ((f.getName().toLowerCase()).endsWith("dgl") || f.isDirectory()));
                    }

                    public String getDescription() {
                        return Messages.getString("UploadPrinting.PrintPackage", params1);
                    }
                };
                result.setFileFilter(filter);
                result.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                    }
                });
                result.setControlButtonsAreShown(true);
                return result;
            }
        };
        // The chooser runs on the event thread, and this thread waits for its result.
        SwingTools.safeInvokeAndWait(runnable);
        File file = (File)runnable.getResult();

        if (file == null)
            return null;
        if (!file.getName().toLowerCase().endsWith(".dgl")) {
            file = new DebugFile(file.getParentFile(), file.getName() + ".dgl");
        }

        // SaveZipFile returns true or throws, so write errors reach the caller as exceptions.
        if (!SaveZipFile(file, filelist))
            return null;
        displayPrintPacgaeMessage(file);
        return file;
    }

    /**
     * Displays a message to the user which informs him that the DGL package has been succesfully created.
     * @param file The name of the DGL file which was created.
     */
    protected abstract void displayPrintPacgaeMessage(File file);

    /**
     * Saves a complete folder directly to a zip package on the disk.
     * @param outputFile The filename which will be created.
     * @param folder The folder whose contents are packed.
     * @return true once the package has been written and verified.
     * @throws Exception Throws an exception if it fails to create a file, if the path is wrong, and other advanced errors.
     */
    protected boolean SaveZipFile(File outputFile, File folder) throws Exception {
        // The wait cursor is reset however the packing ends.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // waiting cursor
        try {
            MyZip zip = new MyZip();
            setEncryption(zip);
            zip.createZipFromFolder(parent, outputFile, folder);
            // The package is verified after writing. A verification failure propagates as an
            // exception.
            zip.verifyZipFile(outputFile);
        } finally {
            parent.setCursor(Cursor.getDefaultCursor()); // normal cursor
        }
        return true;

    }

    /**
     * Saves a collection of files directly to a zip package on the disk. If any entry is a directory,
     * the folder containing it is packed instead.
     * @param outputFile A File entry specifying the package's detailed path.
     * @param filelist A Collection of files to add to the package, whthout their paths.
     * @throws Exception Throws an exception if it fails to create a file, if the path is wrong, and other advanced errors.
     * @return true once the package has been written and verified.
     */
    protected boolean SaveZipFile(File outputFile, Vector filelist) throws Exception {
        // The first directory found makes the whole folder containing it get packed. The rest of
        // the list and the name mapping are then ignored.
        for (int i = 0; i < (filelist.size()); i++) {
            if (((File)filelist.elementAt(i)).isDirectory()) {
                return (SaveZipFile(outputFile, ((File)filelist.elementAt(i)).getParentFile()));
            }
        }
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); // waiting cursor
        Vector zipAdditions = new Vector(5, 5);
        Vector streams = new Vector(5, 5);

        for (int i = 0; i < (filelist.size()); i++) {
            File f = ((File)filelist.elementAt(i));
            String newName = nameMapper.getMappedName(f);
            String entryName = null;
            // The comparison ignores case, so a mapping that only changes case does not rename.
            if (!newName.equalsIgnoreCase(f.getName())) {
                File temp = new File(f.getParentFile(), newName);
                // Any file already at the mapped name is removed first. The file is renamed on
                // disk and keeps the mapped name after packing. If renameTo fails, the file is
                // read under its own name and packed under the mapped one.
                temp.delete();
                File ff = new File(f.getParentFile(), newName);
                if (f.renameTo(ff))
                    f = ff;
                else
                    entryName = newName;
            }
            Stream stream = getStream(f);
            streams.add(stream);
            // Otherwise the entry name comes from Stream, which may drop the trailing "x" of an
            // encrypted file's extension.
            zipAdditions.add(new MyZip.AdditionStream(entryName != null ? entryName : stream.getName(), stream.getFile(), stream.getStream(), stream.getSize()));
        }
        SafeProgressMonitor progressMonitor = new SafeProgressMonitor(parent, Messages.getString("UploadPrinting.PreparingFiles"), "", 0, 100);
        try {
            // The monitor pops up only if the work lasts past 50 ms.
            progressMonitor.setMillisToDecideToPopup(50);
            MyZip zip = new MyZip();
            setEncryption(zip);
            zip.createZip(outputFile, zipAdditions, progressMonitor);
            zip.verifyZipFile(outputFile);
        } catch (Exception e) {
            for (int j = 0; j < streams.size(); j++) {
                try {
                    ((Stream)streams.elementAt(j)).closeStream();
                } catch (Exception ex) {
                    Debug.debug(ex);
                }
            }
            throw e;
        } finally {
            if (progressMonitor != null)
                progressMonitor.close();

            parent.setCursor(Cursor.getDefaultCursor()); // normal cursor
        }
        return true;

    }

    /**
     * A hook for subclasses to configure encryption on the zip. Does nothing here.
     * @param zip The Zip object to configure.
     */
    protected void setEncryption(MyZip zip) {
        /* Nothing to do */
    }

    /**
     * This class is used to extract an InputStream from a File. It is aware of encrypted and non-encrypted files.
     * With this being called, it is fairly easy to decode and decrypt a DGLX without ever knowing the difference between
     * both formats.
     */
    static public class Stream {

        /** The incoming file, for housekeeping purposes. */
        File file;

        /** If the file is encrypted or not. */
        Boolean encryped;

        /** An internal, encrypted stream. */
        EncryptedFileInputStream encryptedStream;

        /** The InputStream which will ultimately be returned. */
        InputStream stream;

        /** The size of the file. */
        long fileSize;

        /** The name of the file. */
        String fileName;

        /** A tempFile object. */
        File tempFile = null;

        /**
         * Creates the stream. Does all heavy lifting.
         * @param f A given File loaded from the program.
         */
        public Stream(File f) {
            file = f;
            fileName = f.getName();
            // Whether to decrypt is decided by EncryptedFileInputStream.shouldDecrypt, not by the
            // extension.
            encryped = EncryptedFileInputStream.shouldDecrypt(f);
            try {
                if (encryped) {
                    encryptedStream = new EncryptedFileInputStream(f);
                    // For encrypted files the size is the decrypted length, not the length on
                    // disk.
                    fileSize = encryptedStream.length();
                    // "photo.dglx" becomes "photo.dgl". Only 4-letter extensions ending in "x" are
                    // trimmed. With no dot, the whole name is treated as the type.
                    String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (fileType.length() == 4 && fileType.endsWith("x"))
                        fileName = fileName.substring(0, fileName.length() - 1);
                    // The buffer is capped at 512 KB. A 100 KB file gets 102400 bytes and a 2 MB
                    // file gets 524288. A zero-length file gets a 1-byte buffer, since
                    // BufferedInputStream rejects size 0.
                    stream = new BufferedInputStream(encryptedStream, (int)Math.max(1, Math.min(fileSize, 512 * 1024)));
                } else {
                    stream = new FileInputStream(f);
                    fileSize = f.length();
                }
            } catch (Exception e) {
                // Failures are only logged. The stream then stays null, and getStream returns
                // null.
                Debug.debug(e);
            }
        }

        /**
         * Gets the InputStream behind the class.
         * @return An input stream which can be read normally.
         */
        public InputStream getStream() {
            return (stream);
        }

        /**
         * Gets the name of the file associated to the stream.
         * @return A String representing the file's name.
         */
        public String getName() {
            return (fileName);
        }

        /**
         * Gets the decrypted size of the file.
         * @return A long number representing the size of the file.
         */
        public long getSize() {
            return (fileSize);
        }

        /**
         * Gets the File associated to the InputStream.
         * @return A File object which wraps arount the InputStream's file.
         */
        public File getFile() {
            return (file);
        }

        /**
         * Closes all internal streams, and deletes the tempFile if one is set.
         * @throws Exception Thrown if a stream cannot be closed.
         */
        public void closeStream() throws Exception {
            if (encryptedStream != null)
                encryptedStream.close();
            getStream().close();
            if (tempFile != null) {
                tempFile.delete();
                tempFile = null;
            }
        }
    }

    /** Sets the product family type of the job. */
    public void setProductFamily(int family) {
        this.productFamilyType = family;
    }

    /** @return The product family type of the job. */
    public int getProductFamily() {
        return this.productFamilyType;
    }

    /**
     * @return Returns a cartWindowListener object which is used to listen
     * to certain events sent by the various carts.
     */
    public WindowListener getCartWindowListener() {
        return cartWindowListener;
    }

    /**
     * Sets the cartWindowListener which the delivery mechanism will use to get
     * notified of certain events from the carts.
     * @param cartWindowListener A window listener which the various carts can use.
     */
    public void setCartWindowListener(WindowListener cartWindowListener) {
        this.cartWindowListener = cartWindowListener;
    }
}
