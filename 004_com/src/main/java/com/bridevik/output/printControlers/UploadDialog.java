/*
 * Shows a modal approval dialog that turns each input PDF into a stamped "proof_" copy on a
 * background thread and lets the user continue only once every proof is ready. The factory builds
 * the dialog on the event thread, and the constructor calls init, which builds the layout and
 * starts a one-shot two-second Swing timer that calls generateProofFiles. The worker thread
 * enables each file's view button as its proof appears, and sets the error and completion flags
 * that the Continue handler later checks. The shared state is proofFiles, viewButton,
 * errorInFiles, errMessage and fileVerificationComplete. getStatus reports kDoOK or kDoCancel
 * after a button closes the dialog, and 0 before either is pressed.
 */
package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJDialog;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.EncryptedFileInputStream;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFWriter;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class UploadDialog extends SafeJDialog {
    /**
     * Joins the ToReview text and the needAdobe text in the review area on platforms other than 1.
     */
    public static final String newline = System.getProperty("line.separator");

    /**
     * Status codes stored in fStatus by the two button handlers; no value 2 is used here.
     */
    public static final int kDoOK = 1;

    public static final int kDoCancel = 3;

    /**
     * Holds 0 until OkButtonActionPerformed or CancelButtonActionPerformed assigns kDoOK or
     * kDoCancel.
     */
    int fStatus;

    JCheckBox approved;

    /**
     * Set by the proof thread when a proof cannot be made; it ends the proof loop early and makes
     * Continue show the error text instead of closing.
     */
    boolean errorInFiles = false;

    /**
     * Becomes true only after the proof loop ends, whether it ended by success or by error, so
     * Continue can tell "still working" apart from "failed".
     */
    boolean fileVerificationComplete = false;

    /**
     * Localized message of the last failure, appended to the cashier message when Continue is
     * pressed after an error.
     */
    String errMessage = "";

    /**
     * One button per input file, sharing its index with fileName and proofFiles, so a button opens
     * the proof at its own index.
     */
    JButton[] viewButton;

    /**
     * Stays null until the timer fires generateProofFiles; its entries are filled from the last
     * index down to the first.
     */
    File[] proofFiles;

    boolean drawCropMarks = true;

    int cropMarksShiftToCenter = 0;

    ProgressReportPanel progress;

    /**
     * Runs the constructor on the event thread through safeInvokeAndWait and returns what the
     * runnable produced. If that call throws, the exception is logged and the dialog is built
     * directly on the calling thread instead, so a dialog is returned in both cases.
     */
    public static UploadDialog factoryMethod(final Frame frame,
            final File[] fileName, final String[] names,
            final boolean drawCropMarks, final int cropMarksShiftToCenter,
            final long fileSize) {
        SwingRunnable runnable = new SwingRunnable() {
            public void run() {
                setResult(new UploadDialog(frame, fileName, names,
                        drawCropMarks, cropMarksShiftToCenter, fileSize));
            }
        };

        UploadDialog result;
        try {
            SwingTools.safeInvokeAndWait(runnable);
            result = (UploadDialog) runnable.getResult();
        } catch (Exception e) {
            Debug.debug(e);
            result = new UploadDialog(frame, fileName, names, drawCropMarks,
                    cropMarksShiftToCenter, fileSize);
        }
        return result;
    }

    public static UploadDialog factoryMethod(JFrame frame, File fileName,
            long fileSize) {
        // Wraps the single file in a one-element array; with names null, its only button gets the
        // "View" label.
        File[] f = { fileName };
        return factoryMethod(frame, f, null, fileSize);
    }

    public static UploadDialog factoryMethod(Frame frame, File[] fileName,
            String[] names, long fileSize) {
        // Defaults to drawing crop marks with a shift of 0.
        return factoryMethod(frame, fileName, names, true, 0, fileSize);
    }

    public static String getAdobeAcrobatURL() {
        return Messages.getString("AdobeURL");
    }

    private UploadDialog(Frame frame, File[] fileName, String[] names,
            boolean drawCropMarks, int cropMarksShiftToCenter, long fileSize) {
        // init runs before the crop-mark fields are assigned; those fields are read only later,
        // when the timer's callback starts the proof thread.
        super(frame);
        init(fileName, names, fileSize);
        this.drawCropMarks = drawCropMarks;
        this.cropMarksShiftToCenter = cropMarksShiftToCenter;
    }

    /**
     * Allocates one proof slot per input, then starts a worker thread that stamps each file into a
     * sibling named "proof_" plus its name. For example, /orders/a.pdf gives /orders/proof_a.pdf.
     */
    private void generateProofFiles(final File[] fileName) {
        proofFiles = new File[fileName.length];
        Debug.purge_memory();

        Thread tagThread = Debug.newThread(new Runnable() {
            public void run() {
                // Walks from the last file to the first and stops before the next file as soon as
                // any error is recorded. With three files and a failure on index 1, index 0 is
                // never processed and its button stays disabled.
                for (int i = proofFiles.length - 1; i >= 0
                        && !isErrorInFiles(); i--) {
                    try {
                        // stampPDF returns the proof File, stored in the slot that the view button
                        // at the same index reads.
                        proofFiles[i] = PDFWriter
                                .stampPDF(
                                        fileName[i],
                                        new File(fileName[i].getParentFile(),
                                                "proof_" + fileName[i].getName()),
                                        PDFPrinting.kBleed, drawCropMarks,
                                        cropMarksShiftToCenter,
                                        new ProgressReporter() {
                                            // Shows "<Exporting> (message)" and repaints, both
                                            // on the event thread, because stampPDF calls this
                                            // from the proof thread.
                                            public void setMessage(
                                                    final String message) {
                                                SwingUtilities
                                                        .invokeLater(new Runnable() {
                                                            public void run() {
                                                                progress.setMessage(Messages
                                                                        .getString("Exporting")+ " (" +message +")");

                                                                progress.invalidate();
                                                                progress.validate();
                                                                repaint();
                                                            }
                                                        });
                                            }

                                            public void setMessageDuration(
                                                    long time) {
                                                // do nothing
                                            }

                                            public void finish() {
                                                // do nothing
                                            }

                                            @Override
                                            public void finish(boolean status) {
                                            }
                                        });
                    } catch (OutOfMemoryError e) {
                        // When stamping runs out of memory, it frees memory and falls back to
                        // copying the unstamped source under the proof name. The fallback proof
                        // then has no bleed or crop marks.
                        Debug.debug("Error is PDFWriter.stampPDF : recovering");
                        Debug.debug(e);
                        Debug.purge_memory();
                        try {
                            // fall back to copying the unstamped file as the proof
                            proofFiles[i] = new File(fileName[i]
                                    .getParentFile(), "proof_"
                                    + fileName[i].getName());
                            // Removes any existing proof file, for example one left partly written
                            // by the failed stamp, before copying over it.
                            if (proofFiles[i].exists()) {
                                MyFileSystem mfs = new MyFileSystem();
                                mfs.deleetFile(proofFiles[i]);
                            }
                            // Reads the source through EncryptedFileInputStream when shouldDecrypt
                            // says so, so the copied proof is written in readable form.
                            boolean encrypted = EncryptedFileInputStream
                                    .shouldDecrypt(fileName[i]);
                            InputStream inputStream = encrypted ? new EncryptedFileInputStream(
                                    fileName[i])
                                    : new FileInputStream(fileName[i]);

                            new FileIO().putInputStreamToFile(inputStream,
                                    proofFiles[i]);

                            Debug
                                    .debug("Error is PDFWriter.stampPDF : recovered succsesfully");
                        } catch (Throwable th) {
                            // If the fallback copy also fails, the error is recorded and the loop
                            // stops.
                            setErrorInFiles(true);
                            setErrMessage(th.getLocalizedMessage());
                        }
                    } catch (Exception ex) {
                        // Any other exception from stamping is recorded the same way, without a
                        // fallback.
                        setErrorInFiles(true);
                        setErrMessage(ex.getLocalizedMessage());
                    }
                    // Enables a file's view button only when no error has been recorded, and does
                    // so through the event-thread helper because this runs on the worker thread.
                    if (!isErrorInFiles()) {
                        setEnabled(viewButton[i], true);
                    }
                }
                // Marked complete even after an error, which lets the Continue handler show the
                // error text rather than the still-printing message.
                setFileVerificationComplete(true);
                // Hides the progress panel on the event thread once the loop is done.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progress.setVisible(false);
                        repaint();
                    }
                });
            }
        });
        tagThread.setPriority(Thread.NORM_PRIORITY);
        tagThread.start();
    }

    /**
     * Posts the enable change to the event thread, so the proof thread can call it safely.
     */
    private void setEnabled(final JButton b, final boolean state) {
        SwingTools.safeInvokeLater(new Runnable() {
            public void run() {
                b.setEnabled(state);
            }
        });
    }

    /**
     * Like setEnabled, this queues the visibility change on the event thread.
     */
    private void setVisible(final JButton b, final boolean state) {
        SwingTools.safeInvokeLater(new Runnable() {
            public void run() {
                b.setVisible(state);
            }
        });
    }

    /** This method is called from within the constructor to initialize the form. */
    private void init(final File[] fileName, String[] names, long fileSize) {
        JButton CancelButton = JFactory.newJButton(Messages
                .getString("Cancel"));
        JButton OkButton = JFactory.newJButton(Messages.getString("Continue"));
        JTextArea UploadText = JFactory.newStaticJTextArea();
        UploadText.setColumns(35);
        UploadText.setRows(4);
        String text = Messages.getString("UploadPrinting.OrderReadyToPrepared")
                + "\n\n";
        // Picks one of three closing sentences: both ordering modes, offline ordering only, or the
        // upload text for every other case, including online-only.
        if (PrivateLabelManager.hasOfflineOrdering() &&
                PrivateLabelManager.hasOnlineOrdering()) { 
            text += Messages.getString("UploadPrinting.OrderReadyForBoth")
            + "\n\n";
        } else if (PrivateLabelManager.hasOfflineOrdering()) {
            text += Messages.getString("UploadPrinting.OrderReadyForBring")
            + "\n\n";
        } else {
            text += Messages.getString("UploadPrinting.OrderReadyForUpload")
            + "\n\n";
        }
        UploadText.setText(text);
        setTitle(Messages.getString("UploadPrinting.UploadDialog"));

        JPanel container = JFactory.newJPanel();
        container.setOpaque(true);
        container.setBackground(Porting.getPortingUI().getUISettings()
                .getLightestBgColor());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(container);
        container.setLayout(new BorderLayout(5, 5));

        PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

        // Approve block...
        JPanel p = JFactory.newJPanel();
        p.setLayout(new BorderLayout(5, 5));
        JPanel approve = JFactory.newJPanel();
        approve.setLayout(new FlowLayout(FlowLayout.LEFT));
        p.add(SwingTools.wrapWithInset(approve, 5), BorderLayout.CENTER);
        approved = JFactory.newJCheckBox("");
        approve.add(approved);
        String msg = Messages.getString("UploadPrinting.ApprovalText");

        // If building the bold approval text fails, the error is only logged, and the dialog still
        // shows the bare checkbox.
        try {
            JTextArea approveText = JFactory.newStaticJTextArea();
            approveText.setColumns(40);
            approveText.setRows(4);
            approveText.setText(msg);
            Font f = approveText.getFont();
            approveText
                    .setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
            approve.add(approveText);
        } catch (Exception e) {
            Debug.debug("try to get this one!");
            Debug.debug(e);
        }
        
        p.setOpaque(false);
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(false);
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        p.add(panel, BorderLayout.SOUTH);
        p.setOpaque(true);
        p.setBackground(us.getLightestBgColor());
        container.add(BorderLayout.SOUTH, p);
        // Platform 1 puts Cancel before Continue, and the other platforms put Continue first. The
        // same test later drops the Acrobat help row.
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
        container.add(BorderLayout.CENTER,top_panel);
        top_panel.setOpaque(true);
        top_panel.setBackground(us.getLightestBgColor());

        top_panel.add(SwingTools.wrapWithTripleBorder(UploadText,10));

        //Exporting files to PDF... Progress... block
        progress = new ProgressReportPanel(Color.BLACK);
        // The proof thread's callback replaces this initial "Exporting" message with "Exporting
        // (detail)".
        progress.setMessageDuration(500);
        progress.setOpaque(false);
        progress.setMessage(Messages.getString("Exporting"));
        JLabel mLabel = progress.getMessageLabel();
        Font messageFont = new Font("SansSerif", Font.BOLD, 12);
        mLabel.setFont(messageFont);


        JPanel p1 = JFactory.newJPanel();
        p1.setLayout(new BorderLayout(8,8));
        p1.add(SwingTools.wrapInFlowLayout(progress, FlowLayout.CENTER), BorderLayout.CENTER);

        top_panel.add(p1);

        // View/Button Block
        boolean mac = (Porting.getPorting().getPlatform() == 1);
         
        JPanel panel1 = JFactory.newJPanel();
        panel1.setOpaque(false);
        panel1.setLayout(new GridLayout2(0, 2,5,5));

        top_panel.add(SwingTools.wrapWithTripleBorder(panel1,10));

        JTextArea jTextArea3 = JFactory.newStaticJTextArea();
        jTextArea3.setColumns(35);
        jTextArea3.setRows(4);
        jTextArea3.setText(Messages.getString("ToReview") +
                (mac ? "" : newline + Messages.getString("needAdobe")));
        panel1.add(jTextArea3);
        JPanel viewPanel = JFactory.newJPanel();
        viewPanel.setLayout(new GridLayout2(0, 1,5,5));
        viewButton = new JButton[fileName.length];
        // names, when given, must have at least fileName.length entries. Each button starts
        // disabled until its proof is generated.
        for (int i = 0; i < fileName.length; i++) {
            viewButton[i] = JFactory.newJButton(
                    names != null ? names[i] : Messages.getString("View"));
            setEnabled(viewButton[i], false);
            viewPanel.add(SwingTools.wrapAtNaturalSize(viewButton[i]));
            final int ind = i;
            viewButton[i].addMouseListener(new MouseAdapter() {
                final int index = ind;

                public void mouseReleased(MouseEvent e) {
                    // The isEnabled check keeps a release on a button whose proof is not ready
                    // from reaching a null proofFiles entry.
                    if (viewButton[index].isEnabled())
                        ViewButtonMouseReleased(index);
                }
            });
        }
        panel1.add(SwingTools.wrapAtNaturalSize(viewPanel));

        if (!mac) {
            JButton GetAcrobatButton = JFactory
                    .newJButton(Messages.getString("GetAcrobat"));
            JTextArea jTextArea1 = JFactory.newStaticJTextArea();
            jTextArea1.setColumns(35);
            jTextArea1.setRows(4);
            jTextArea1.setText(Messages.getString("HowToGetAcrobat"));
            panel1.add(jTextArea1);
            panel1.add(SwingTools.wrapAtNaturalSize(GetAcrobatButton));
            GetAcrobatButton.addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent e) {
                    GetAcrobatButtonMouseReleased(e);
                }
            });
        }

        // Proof generation begins two seconds after init, on the event thread, and not during
        // construction. Repeats are turned off so that only one proof thread is ever started.
        Timer t = new Timer(2000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                generateProofFiles(fileName);
            }
        });

        t.setRepeats(false);
        t.start();
        final Component dialog = this;

        // Checks run in order: proofs unfinished, then a recorded error, then approval not ticked.
        // The dialog closes with kDoOK only when all three checks pass.
        OkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!isFileVerificationComplete()) {
                    SwingTools.showMessageDialog(dialog, Messages
                            .getString("PrintController.Printing"));
                } else if (isErrorInFiles()) {
                    String msg = Messages
                            .getString("LocalNetworkPrinting.ErrorSubmissionUseCashier1")
                            + "\n\n" + getErrMessage();
                    SwingTools.showMessageDialog(dialog, msg);
                } else if (!approved.isSelected()) {
                    SwingTools.showMessageDialog(dialog, Messages
                            .getString("MustApprove"));
                } else {
                    OkButtonActionPerformed(e);
                }
            }
        });
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButtonActionPerformed(e);
            }
        });

        // Packs and centers the dialog, then marks it modal; the modality takes effect when the
        // dialog is shown.
        pack();
        this.validate();
        SwingTools.centerOnScreen(this, 10);
        setTitle(Messages.getString("UploadPrinting.UploadDialog"));
        setResizable(false);
        setModal(true);
    }

    public int getStatus() {
        return fStatus;
    }

    /**
     * Opens the proof stored at the same index as the pressed button, in the platform's default
     * application.
     */
    public void ViewButtonMouseReleased(int i) {
        ViewButtonMouseReleased(proofFiles[i]);
    }

    public void ViewButtonMouseReleased(File file) {
        Porting.getPorting().OpenInDefaultApplication(file);
    }

    public void GetAcrobatButtonMouseReleased(MouseEvent e) {
        // Opens the URL read from the AdobeURL message key.
        Porting.getPorting().openURL(getAdobeAcrobatURL());
    }

    public void OkButtonActionPerformed(ActionEvent e) {
        // Records the status first, then hides and disposes the dialog.
        fStatus = kDoOK;
        setVisible(false);
        dispose();
        Debug.brief_pause();
    }

    public void CancelButtonActionPerformed(ActionEvent e) {
        // Records kDoCancel, then hides and disposes; proofs still being written are not stopped
        // by this handler.
        fStatus = kDoCancel;
        setVisible(false);
        dispose();
        Debug.brief_pause();
    }

    /**
     * Read on the event thread by the Continue handler and written by the proof thread.
     */
    public boolean isErrorInFiles() {
        return errorInFiles;
    }

    public void setErrorInFiles(boolean errorInFiles) {
        this.errorInFiles = errorInFiles;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }

    /**
     * Turns true only after the proof thread finishes its loop.
     */
    public boolean isFileVerificationComplete() {
        return fileVerificationComplete;
    }

    public void setFileVerificationComplete(boolean fileVerificationComplete) {
        this.fileVerificationComplete = fileVerificationComplete;
    }

}
