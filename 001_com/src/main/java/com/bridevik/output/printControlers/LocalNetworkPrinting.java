/*
 * Exports a printable view as PDF and hands the result to an in-store job drop folder as an order.
 * process creates the output folder if needed, writes a half-scale JPEG preview and the caller's
 * XML next to the PDF names, then runs the inherited PDF export. Because hide_original is set,
 * each PDF is first written to a temp file and then passed with its requested name to stampPDF.
 * After a successful run, post_process calls upload_job. upload_job asks for a copy count and
 * shows the modal UploadDialog. On Continue it copies the XML, JPEG and PDFs into a newly named
 * job folder, adds a Qty_ marker file, and opens a filled-in HTML order form.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LocalNetworkPrinting extends PDFPrinting {
    /**
     * The XML data file and JPEG preview share the base name of the PDF output, so they sit beside
     * it in output_folder.
     */
    private File infoFile;
    private File imageFile;
    private String xml;
    private Number productID;
    private Map metaData;
    private Number jobTypeID;
    private String jobPrefix;

    int appID;
    int appVersion;
    
    /**
     * Shared by the public constructors. The XML and JPEG names come from fileName without its
     * extension, so "card.pdf" in folder F gives F/card.xml and F/card.jpg. Setting hide_original
     * makes every CreatePDF call in PDFPrinting write to a temp file first.
     */
    private LocalNetworkPrinting(Component parent, JFrame frame,
            DLPrintable view, File output_folder,boolean has_license, String fileName,
            Map metaData, String x, Number productID,
            Number jobTypeID, String prefix, int appID, int appVersion) {
        super(parent,frame, view, output_folder, has_license);
        String name = getBaseDataFilesName(fileName);
        this.infoFile = new File(output_folder, name + ".xml");
        this.imageFile = new File(output_folder, name + ".jpg");
        this.xml = x;
        this.productID = productID;
        this.metaData = metaData;
        this.jobTypeID = jobTypeID;
        this.jobPrefix = prefix;
        this.hide_original = true;
        this.appID = appID;
        this.appVersion = appVersion;
    }

    public LocalNetworkPrinting(Component parent, JFrame frame,
            DLPrintable view, File output_folder, File[] output_file, boolean has_license,
            Map metaData, String x, Number productID,
            Number jobTypeID, String prefix, int appID, int appVersion) {
        // The base name is taken from the last element of output_file. An empty array throws
        // ArrayIndexOutOfBoundsException before any field is stored.
        this(parent, frame, view, output_folder,has_license, output_file[output_file.length-1].getName(), metaData, x, productID,
                jobTypeID, prefix, appID, appVersion);
        // Assigned after this(...), because the private constructor does not set output_file.
        this.output_file = output_file;
    }

    public LocalNetworkPrinting(Component parent, JFrame frame,
            DLPrintable view, File output_folder, File output_file, boolean has_license,
            Map metaData, String x, Number productID,
            Number jobTypeID, String prefix,int appID, int appVersion) {
        this(parent, frame, view, output_folder, has_license, output_file.getName(), metaData, x, productID,
                jobTypeID, prefix,appID,appVersion);
        // Wrapping the single file in a one-element array lets every later loop treat both
        // constructor forms alike.
        this.output_file = new File[1];
        this.output_file[0] = output_file;
    }
    
    /**
     * The base name is everything before the last '.'. A name with no '.' makes the end index -1,
     * and substring throws.
     */
    protected String getBaseDataFilesName(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf("."));
    }
    
    /**
     * Saves the view's preferred screen dump to imageFile as JPEG. Any failure propagates to
     * process, which reports it and returns false before the PDF is made.
     */
    private void createPreviewImage() throws Exception {
        java.awt.image.BufferedImage bi = view.getScreenDump(
                view.getPrefferedScreenDumpIndex(), true, 0.5);
        Imaging.writeImageToJPEG(bi, imageFile);
    }

    private void createDataFile() throws Exception {
        BufferedWriter out = null;
        try {
            // The XML is written as given. An IOException is logged and rethrown, so process
            // stops without the data file.
            out = new BufferedWriter(new FileWriter(infoFile));
            out.write(xml);
            out.close();
        } catch (IOException e) {
            Debug.debug(e);
            try {
                if (out != null)
                    out.close();
            } catch (IOException e2) {
                Debug.debug(e2);
            }
            // Rethrowing the original exception keeps the write failure, not a failure from the
            // cleanup close, as the cause that process reports.
            throw e;
        }
    }

    /**
     * The preview and the data file are written before the PDF run, so an error in either stops
     * the export with no PDF made. All three files must exist for upload_job to copy them later.
     */
    public boolean process() {
        boolean result = false;
        try {
            if (!output_folder.exists())
                output_folder.mkdir();

            // dump the window at 1/2 scale...
            createPreviewImage();

            // write out the infoFile
            createDataFile();

            // create the actual PDF
            super.process();

            // The outcome comes from view.postPrinting and printingCanceled. The boolean returned
            // by the inherited process is not consulted.
            result = view.postPrinting();
        } catch (Throwable e) {
            Debug.debug(e);
            JOptionPane.showMessageDialog(parent, e.getMessage());
            return false;
        }
        if (view.printingCanceled()) {
            return false;
        }
        // Returns true only when postPrinting returned false and printing was not canceled.
        // PrintController.run then calls post_process, which starts the upload.
        return !result;
    }

    /**
     * The one file offered for viewing is the stamped PDF once one has been made; before that it
     * is the last output file.
     */
    protected File[] getPreviewFileList() {
        File [] list = {getTempFile()};
        return list;
    }
    
    /**
     * A null name array makes every view button in UploadDialog read "View".
     */
    protected String[] getPreviewFileText(){
        return null;
    }
    
    /**
     * The folder name has the form prefix-month-day-year-n. The month is as Date.getMonth gives it
     * (zero-based), the year has four digits, and n is a random draw from 0 to 9998. The date is
     * read once, so only the random part changes between draws. Drawing repeats until the name is
     * unused in the job drop folder, so an existing job folder is never reused.
     */
    protected File getDropFolder() {
        
        File jobDrop = InStoreManager.getJobDropFolder();
        Date date = new Date();
        String job_id = jobPrefix + "-" + date.getMonth() + "-"
                + date.getDate() + "-" + (1900 + date.getYear())+ "-" + new Random().nextInt(9999);
        while (new File(jobDrop, job_id).exists()) {
            job_id = jobPrefix + "-" + date.getMonth() + "-" + date.getDate()
                + "-" + (1900 + date.getYear())+ "-" + new Random().nextInt(9999);
        }
        
        // create folder
        File job = new File(jobDrop, job_id);
        // The folder must exist before the copies below use it as their target.
        job.mkdir();
        return job;
    }

    /**
     * A copy count below 1, which means the count prompt was canceled, ends the upload before the
     * dialog appears. The dialog is modal, so setVisible blocks until Continue or Cancel records a
     * status, and only kDoOK leads to copying. After a successful export, output_file holds the
     * temp PDFs, which is why they are renamed while copying.
     */
    protected void upload_job() {
        UploadDialog dialog = null;
        try {
            int quantity = selectQuantity();
            if (quantity < 1)
                return;
            dialog = new UploadDialog(frame, getPreviewFileList(), getPreviewFileText());
            dialog.setVisible(true);

            if (dialog.getStatus() == UploadDialog.kDoOK) {
                File job = getDropFolder();
                // The copy order is XML, JPEG, then every output file.
                Vector filelist = new Vector(5);
                filelist.add(infoFile);
                filelist.add(imageFile);
                for (int i = 0; i < output_file.length; i++){
                        filelist.add(output_file[i]);
                }
                
                // copy contents to drop folder
                for (int i = 0; i < filelist.size(); i++) {
                    File src = (File) filelist.get(i);
                    new MyFileSystem().copy_to_folder(src, job,
                            new MyFileSystem.RenamingFilter() {
                                public String filter(String s) {
                                    // A copied file whose name matches the latest temp PDF is
                                    // stored under the name getTempFile returns. The job folder
                                    // then holds the PDF under its requested name instead of the
                                    // generated tmp name.
                                    if (s.equals(tempPdf.getName())){
                                        return getTempFile().getName();
                                    }else
                                        return s;
                                }
                            });
                }
                
                // create qty_ file
                File quantityFile = new File(job, "Qty_" + quantity);
                quantityFile.createNewFile();

                // generate invoice and launch browser
                LaunchConfirmation(job,job.getName(),quantity);
            }
            dialog.dispose();
            Debug.brief_pause();
        } catch (Exception e) {
            // Failures from selectQuantity, the dialog, copying or marker creation end up here. A
            // null message is shown as "unknown".
            Debug.debug(e);
            String msg = "Error in uploading ("
                    + (e.getMessage() == null ? "unknown" : e.getMessage())
                    + ")";
            JOptionPane.showMessageDialog(parent, msg);
            return;
        }finally {
            if (dialog != null)
                dialog.dispose();
        }
    }
    
    public void FinalMessage(Component parent, String id){
    }
    
    /**
     * metaData must hold Integer values under "PagesInJob" and "product_id" and a String under
     * "ProductName". A missing or differently typed entry throws before the prompt appears, and
     * upload_job reports it. Each invalid entry recurses, so the prompt repeats until the user
     * enters a valid count or cancels.
     */
    private int selectQuantity(){
        Map metadata = metaData;
        int pages = ((Integer)metadata.get("PagesInJob")).intValue();
        int productID = ((Integer)metadata.get("product_id")).intValue();
        String decription = (String)metadata.get("ProductName");
        
        String Msg = decription 
        + " (" + pages + " pages)\n\n"
        +  "Cost (per item) : " 
        + InStoreManager.getPrice(productID, pages,1)
        + "\n\n"
        + "Please enter the number of copies you widh to order.";
        
         // The input dialog returns null on cancel, and 0 is then returned. Other input that fails
         // to parse asks the user again.
         int copies= 1;
         // The prompt is prefilled with "1".
         Object selectedValue =JOptionPane.showInputDialog( frame,
                 Msg, copies + "");
         if (selectedValue == null)
             return 0;
         
         try{
             copies = Integer.parseInt((String)selectedValue, 10);
             // Only text that round-trips is accepted. "007" parses to 7 but differs from "7", so
             // it is rejected, as are "0" and "-2".
             if (copies > 0 && ((String)selectedValue).equalsIgnoreCase(copies + "")){
                 return copies;
             }else{
                 JOptionPane.showMessageDialog(frame, selectedValue + " is not a valid number.\n\nPlease try again.");
                 return selectQuantity();
             }
         }catch(Exception e){
             JOptionPane.showMessageDialog(frame, selectedValue + " is not a valid number.\n\nPlease try again.");
             return selectQuantity();
         }
    }
    
    /**
     * Reads the orderform.html template from the app data folder and fills its placeholders. It
     * writes the result into the job folder as Order_<job name>.html and opens that file through
     * Porting. The unit price is getPrice with a count of 1; the total passes the chosen count
     * instead. Any failure, including a missing template, is handled here by showing the job ID,
     * so it never reaches upload_job.
     */
    private void LaunchConfirmation(File dropFolder, String JobID, int Qty) {
        try {
            Map metadata = metaData;
            int pages = ((Integer)metadata.get("PagesInJob")).intValue();
            int productID = ((Integer)metadata.get("product_id")).intValue();
            String decription = (String)metadata.get("ProductName");
            
            File orderForm = new File(BridevikUtils.getAppDataFolder(),"orderform.html");
            FileIO io = new FileIO();
            String invoiceText = io.getTextFile(orderForm);
            Date date = new Date();
            // replaceAll reads '$' and '\' in the replacement as group syntax, so values that may
            // contain them are inserted with replace.
            invoiceText = invoiceText.replaceAll("%%%ORDERNUMBER%%%",JobID);
            // Date.getMonth() is zero-based
            invoiceText = invoiceText.replaceAll("%%%ORDERDATE%%%",(date.getMonth() + 1) + "/" + date.getDate() + "/"
                    + (1900 + date.getYear()));
            invoiceText = invoiceText.replace("%%%ITEMNAME%%%",decription);
            invoiceText = invoiceText.replace("%%%QTY%%%",Qty + "");
            invoiceText = invoiceText.replace("%%%PRICEPERUNIT%%%",InStoreManager.getPrice(productID, pages,1));
            invoiceText = invoiceText.replace("%%%TOTAL%%%",InStoreManager.getPrice(productID, pages,Qty));
            File invoiceFile = new File(dropFolder, "Order_" + JobID + ".html");
            io.writeToFile(invoiceText, invoiceFile);
            Porting.getPorting().openURL(invoiceFile.toURI().toURL());
        } catch (Exception e) {
            JOptionPane.showMessageDialog(frame,
                    "An error prevented the online submission of this order\n\n" +
                    "Please go the cashier with your order number to complete this order.\n\nYour order number is: "
                            + JobID);
        }
    }

    public void process_result_file(File f){
        
    }
    
    /**
     * Replaces PDFPrinting's export-complete message. PrintController.run calls it only after
     * process returned true and the progress monitor closed.
     */
    protected void post_process() {
        upload_job();
    }

    /**
     * Modal confirmation dialog with one View button per file, an approval checkbox, and Continue
     * and Cancel buttons. The buttons record kDoOK or kDoCancel in fStatus. Continue only shows a
     * warning until the checkbox is ticked. fStatus starts at 0, so a dialog closed any other way
     * reports neither constant.
     */
    public class UploadDialog extends SafeJDialog {
        JCheckBox approved;
        
        /**
         * Single-file form; with null names its button reads "View".
         */
        public UploadDialog(Frame frame, File fileName){
            super(frame);
            File [] f = {fileName};
            init(f, null);
        }
        
        public static final int kDoOK = 1;

        public static final int kDoCancel = 3;

        int fStatus;

        public UploadDialog(Frame frame, File [] fileName, String[] names) {
            super(frame);
            init(fileName, names);
        }
        
        private void init(File [] fileName, String[] names) {
            final JButton CancelButton = JFactory.newJButton("Cancel");
            final JButton OkButton = JFactory.newJButton("Continue");

            final JTextArea jTextArea2 = JFactory.newStaticJTextArea();
            jTextArea2.setColumns(35);
            jTextArea2
                    .setText("Your files will now be uploaded to our printer.\n\n To ensure the quality of your order make sure to review your order\nby clicking the button below.");

            final JTextArea UploadText = JFactory.newStaticJTextArea();
            UploadText.setColumns(35);
            UploadText
                    .setText("You are almost there!!!\n\n"
                            + "At the end of this step, you will also receive a job confirmation number.\n\n"
                            + "Make sure to take it with you to the cashier to complete your order.");
            setTitle("Upload");
            Container container = this.getContentPane();
            container.setLayout(new BorderLayout(5, 5));

            JPanel p = JFactory.newJPanel();
            p.setLayout(new BorderLayout(5, 5));

            JPanel approve = JFactory.newJPanel();
            approve.setLayout(new FlowLayout(FlowLayout.LEFT));

            approved = JFactory.newJCheckBox("");
            approve.add(approved);

            JTextArea approveText = JFactory.newStaticJTextArea();
            approveText.setColumns(40);
            Font f = approveText.getFont();
            approveText.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            
            approveText
                    .setText("I have examined the proof for correctness of text, fonts, missing images and image quality. I understand that this proof represents the final printed item. I approve the printing to be done based on this file.");
            approve.add(approveText);
            p.add(SwingTools.wrapWithInset(approve, 5), java.awt.BorderLayout.CENTER);

            p.setOpaque(false);

            JPanel panel = JFactory.newJPanel();
            panel.setOpaque(false);
            panel.setLayout(new FlowLayout(1, 5, 5));
            p.add(panel, java.awt.BorderLayout.SOUTH);
                        
            container.add("South", p);
            // When getPlatform() returns 1, Cancel is placed before Continue; otherwise Continue
            // comes first.
            if (Porting.getPorting().getPlatform() == 1) {
                panel.add(CancelButton);
                panel.add(OkButton);
            } else {
                panel.add(OkButton);
                panel.add(CancelButton);
            }
            JPanel top_panel = JFactory.newJPanel();
            top_panel.setOpaque(false);
            top_panel.setLayout(new GridLayout2(0, 1, 5, 5));
            container.add("Center", top_panel);
            
            top_panel.add(SwingTools.wrapWithTripleBorder(UploadText, 10));
            top_panel.add(SwingTools.wrapWithTripleBorder(jTextArea2, 10));
            
            boolean mac = Porting.getPorting().getPlatform() == 1;
            {
                JPanel panel1 = JFactory.newJPanel();
                panel1.setOpaque(false);
                panel1.setLayout(new GridLayout2(0, 2, 5, 5));
                top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 10));
                {
                    JTextArea jTextArea3 = JFactory.newStaticJTextArea();

                    jTextArea3.setColumns(35);
                    jTextArea3
                            .setText("To review your job before it is sent to print, click View."
                                    + "");
                    panel1.add(jTextArea3);
                }
                {
                    JPanel viewPanel = JFactory.newJPanel();
                    viewPanel.setLayout(new GridLayout2(0, 1, 5, 5));
                    // When names is given, it needs at least as many entries as fileName, since
                    // button i takes its text from names[i].
                    for (int i = 0; i < fileName.length; i++) {
                        final JButton ViewButton = JFactory.newJButton(names != null?names[i]:"View");
                        viewPanel.add(SwingTools.wrapAtNaturalSize(ViewButton));

                        // Copied into a final local so each button's listener opens its own file,
                        // not the loop's last one.
                        final File viewFile = fileName[i];  
                        
                        ViewButton.addMouseListener(new MouseAdapter() {
                            final File file = viewFile;

                            public void mouseReleased(MouseEvent e) {
                                ViewButtonMouseReleased(file);
                            }
                        });
                    }
                    
                    panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));
                }
            }
            
            final Component dialog = this;
            OkButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!approved.isSelected()){
                        JOptionPane.showMessageDialog(dialog, "You must approve the order terms before sending files to print");
                        }else{
                            OkButtonActionPerformed(e);
                        }
                }
            });

            CancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    CancelButtonActionPerformed(e);
                }
            });

            // setModal runs inside the constructor, so it is already in effect when upload_job
            // calls setVisible and waits for the choice.
            pack();
            validate();
            SwingTools.centerOnScreen(this, 10);
            setTitle("Upload");
            setResizable(false);
            setModal(true);
        }

        public int getStatus() {
            return fStatus;
        }

        public void ViewButtonMouseReleased(File file) {
            Porting.getPorting().OpenInDefaultApplication(file);
        }

        public void GetAcrobatButtonMouseReleased(MouseEvent e) {
            Porting.getPorting().openURL("http://www.adobe.com");
        }

        public void OkButtonActionPerformed(ActionEvent e) {
            // The status is stored before the dialog hides, so getStatus already returns it when
            // the blocking setVisible call in upload_job comes back.
            fStatus = kDoOK;
            setVisible(false);
            dispose();
            Debug.brief_pause();
        }

        public void CancelButtonActionPerformed(ActionEvent e) {
            fStatus = kDoCancel;
            setVisible(false);
            dispose();
            Debug.brief_pause();
        }
    }
}
