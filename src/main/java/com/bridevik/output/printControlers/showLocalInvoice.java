package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This Dialog is a the local saving equivalent of the normal web based order form. It can display an exact copy of
 * the order form to the customers as well as send it to the local printer. If printing fails, the user is offered
 * to try again.
 */
public class showLocalInvoice extends MyBaseDialog {

    /** The actual order form, on its own, in the center. */
    JComponent invoicePanel;

    /** Is one of the printing types. */
    int printingType = InStoreManager.kDefaultPrinter;

    /** The multiplier used to scale the different printers. */
    float[] printerScale = { 1.0f, 0.63f, 0.53f };

    /**
     * Creates the Dialog, using the input information to generate an order form copy.
     * @param parent The parent component.
     * @param titels The titles of the order form, in the format {"Customer Name", "Order ID", "Price", etc.}.
     * @param values The values associated to the titles, provided in the same order.
     * @param printType The printing type we're providing room for.
     */
    public showLocalInvoice(Component parent, String[] titels, String[] values, int printType) {
        // The type indexes printerScale, so it must be 0, 1 or 2. Any other value makes
        // getPrintScale throw, and printing then reports failure.
        printingType = printType;
        JPanel bg = JFactory.newJPanel();
        bg.setLayout(new BorderLayout(10, 10));
        bg.setOpaque(true);
        bg.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
        getContentPane().add(bg, BorderLayout.CENTER);

        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout(new BorderLayout(10, 10));
        bg.add(SwingTools.wrapWithInset(topPanel, 10), BorderLayout.CENTER);

        JPanel mainPanel = JFactory.newJPanel();
        mainPanel.setLayout(new BorderLayout(6, 6));

        JTextArea textArea = JFactory.newJTextArea(Messages.getString("showLocalInvoice.ClickPrintOrderForm"));
        textArea.setColumns(38);

        topPanel.add(SwingTools.wrapWithInset(textArea, 6), BorderLayout.NORTH);

        invoicePanel =
            SwingTools.wrapWithBorderAndHeader(mainPanel, BorderFactory.createLineBorder(Color.BLACK),
                "<html><B>" + Messages.getString("showLocalInvoice.OrderForm") + "</B>");
        topPanel.add(SwingTools.wrapWithInset(invoicePanel, 8));
        JPanel infoPanel = JFactory.newJPanel();
        infoPanel.setLayout(new GridLayout2(0, 2, 3, 3));
        mainPanel.add(SwingTools.wrapWithInset(infoPanel, 6), BorderLayout.CENTER);

        // Rows stop at the shorter array, so extra titles or values are silently dropped. Two
        // empty arrays give an empty form.
        for (int i = 0; i < titels.length && i < values.length; i++) {
            // Titles are wrapped in HTML, so any markup inside a title is rendered rather than
            // shown as text.
            infoPanel.add(JFactory.newJLabel("<html><B>" + titels[i] + "</B>", JLabel.LEFT));
            infoPanel.add(JFactory.newJLabel(values[i], JLabel.LEFT));
        }

        JButton printButton = JFactory.newJButton(Messages.getString("showLocalInvoice.PrintOrderForm"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doPrint();
            }
        });

        JButton closeButton = JFactory.newJButton(Messages.getString("showLocalInvoice.NoPrint"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOk();
            }
        });

        JPanel p = JFactory.newJPanel();
        p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        p.add(SwingTools.wrapAtNaturalSize(closeButton), BorderLayout.SOUTH);
        p.add(SwingTools.wrapAtNaturalSize(printButton), BorderLayout.SOUTH);
        topPanel.add(SwingTools.wrapAtNaturalSize(p), BorderLayout.SOUTH);

        // Packing first gives the dialog its real size, which the centering below relies on.
        pack();
        validate();
        SwingTools.centerOnScreen(this, 72);
    }

    /**
     * Shows the local order form using the configured invoice printing type, unless invoice printing is turned off.
     * @param parent The parent component.
     * @param titels The titles of the order form, in the format {"Customer Name", "Order ID", "Price", etc.}
     * @param values The values associated to the titles, provided in the same order.
     */
    public static void doShowInvoice(final Component parent, final String[] titels, final String[] values) {
        // When invoice printing is turned off, no dialog is shown at all.
        if (!InStoreManager.doNotPrintInvoice()) {
            doShowInvoice(parent, titels, values, InStoreManager.getInvoicePrintingType());
        }
    }

    /**
     * Performs the work of showLocalInvoice.
     * @param parent The parent component.
     * @param titels The titles of the order form, in the format {"Customer Name", "Order ID", "Price", etc.}
     * @param values The values associated to the titles, provided in the same order.
     * @param printingType Is one of the printing types.
     */
    public static void doShowInvoice(final Component parent, final String[] titels, final String[] values, final int printingType) {
        // The dialog is built and shown on the event thread, and the caller waits for that
        // runnable to finish.
        SwingTools.safeInvokeAndWait(new Runnable() {
            public void run() {
                showLocalInvoice dialog = new showLocalInvoice(parent, titels, values, printingType);
                dialog.setDialogInfo(Messages.getString("showLocalInvoice.OrderForm"), true, false);
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Sends the invoice off to the local printer, then displays a message box informing the user what has been
     * going on. It takes care of all work related to printing, away from the caller.
     */
    private void doPrint() {
        // A failed print offers a retry. A successful one offers a reprint. Each retry or reprint
        // nests another doPrint call.
        boolean didPrint = printInvoice();
        String msg;
        if (!didPrint) {
            msg = Messages.getString("showLocalInvoice.ErrorPrintingOrderForm1") + newline + newline
                            + Messages.getWrappedString("showLocalInvoice.ErrorPrintingOrderForm2") + newline + newline + Messages.getString("LikeToTryAgain");
            String[] options = { Messages.getString("TryAgain"), Messages.getString("showLocalInvoice.NoTryAgain") };

            // The returned value is the index of the chosen option. OK_OPTION is 0, which is
            // "TryAgain". Closing the box returns -1 and counts as no retry.
            if (SwingTools.showOptionDialog(getParent(), msg,  Messages.getString("showLocalInvoice.OrderNotPrinted"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null) == JOptionPane.OK_OPTION) {
                doPrint();
            } else {
                msg = Messages.getString("showLocalInvoice.InvoiceNotPrinted1") + newline + newline
                                + Messages.getWrappedString("showLocalInvoice.InvoiceNotPrinted2") + newline + newline
                                + Messages.getWrappedString("showLocalInvoice.InvoiceNotPrinted3") + newline + newline + Messages.getString("LikeToTryAgain");
                // Declining once leads to this second warning, which again offers a retry as
                // option 0.
                if (JOptionPane.showOptionDialog(getParent(), msg, Messages.getString("showLocalInvoice.OrderFormNotPrinted"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null) == JOptionPane.OK_OPTION) {
                    doPrint();
                }
            }
        } else {
            msg = Messages.getWrappedString("showLocalInvoice.OrderUploadedAndReady1") + newline + newline
                            + Messages.getWrappedString("showLocalInvoice.OrderUploadedAndReady2") + newline + newline
                            + Messages.getWrappedString("showLocalInvoice.OrderUploadedAndReady3") + newline + newline
                            + Messages.getWrappedString("showLocalInvoice.OrderUploadedAndReady4");
            // The option order is reversed here: index 1 is "PrintAgain".
            String[] options = { Messages.getString("showLocalInvoice.NoPrintAgain"), Messages.getString("showLocalInvoice.PrintAgain") };

            // The second option prints again
            if (SwingTools.showOptionDialog(getParent(), msg,  Messages.getString("showLocalInvoice.OrderFormPrinted"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null) == 1) {
                doPrint();
            }
        }
        // Every doPrint level closes the dialog on return, so after one retry doOk runs twice.
        super.doOk();
    }

    /**
     * A small helper method for easily figuring out what scaling we'll need to use.
     * @return A float representing the factor scaling we'll apply to the invoice.
     */
    private float getPrintScale() {
        return (printerScale[printingType]);
    }

    /**
     * A helper function, which cleanly prints off the dialog to the graphics object, depending on what type of
     * printer the invoice is for.
     * @param graphics The graphics object which we'll draw the invoice to.
     * @param pageFormat The size in which to layout the graphics on the paper.
     */
    private void printInvoice(Graphics graphics, PageFormat pageFormat) {
        // The caller's transform is saved so it can be put back after drawing. Translate and
        // rotate below change it in place.
        AffineTransform svTransform = ((Graphics2D)graphics).getTransform();
        int deltaX = (int)pageFormat.getImageableX();
        int deltaY = (int)pageFormat.getImageableY();
        // Scale 1.0 draws upright at the imageable origin. Any other scale turns the form
        // sideways.
        if (getPrintScale() != 1.0f) {
            float scale = getPrintScale();
            // Translating by the page width and then rotating 90 degrees maps form point (x, y) to
            // page point (width - y, x). Form x then runs down the page, and form y runs leftwards
            // from the right edge.
            graphics.translate((int)pageFormat.getWidth(), 0);
            ((Graphics2D)graphics).rotate(MyGeometry.Degree2Radian(90));
            ((Graphics2D)graphics).scale(scale, scale);
            // Offsets are in rotated, scaled units, so the two margins swap axes and are divided
            // by the scale. For example, imageableY 72 at scale 0.63 gives 114 + 3 = 117. The
            // fixed 3 and 36 are extra padding in the same units.
            deltaX = (int)(pageFormat.getImageableY() / scale) + 3;
            deltaY = (int)(pageFormat.getImageableX() / scale) + 36;
        }
        graphics.translate(deltaX, deltaY);
        // Only the bordered form is printed, not the text and buttons around it.
        invoicePanel.print(graphics);
        ((Graphics2D)graphics).setTransform(svTransform);
    }

    /**
     * A helper function that prints the invoice using the desired printer.
     * @return True if this function succeeeded, false otherwise.
     */
    private boolean printInvoice() {
        boolean result = true;
        PrinterJob printerJob = PrinterJob.getPrinterJob();
        try {
            PageFormat pageFormat = printerJob.defaultPage();
            // Scaled types take their printable area from the print service's default instead of
            // from defaultPage.
            if (getPrintScale() != 1.0f) {
                PrintService ps = printerJob.getPrintService();
                if (ps != null) {
                    try {
                        MediaPrintableArea area = (MediaPrintableArea)ps.getDefaultAttributeValue(MediaPrintableArea.class);
                        pageFormat = new PageFormat();
                        Paper paper = new Paper();

                        // The area in inches is multiplied by 72 points per inch. A 0.25 inch left edge becomes
                        // 18.0. The paper's own size is left at the Paper default.
                        paper.setImageableArea(area.getX(MediaPrintableArea.INCH) * 72, area.getY(MediaPrintableArea.INCH) * 72, area
                            .getWidth(MediaPrintableArea.INCH) * 72, area.getHeight(MediaPrintableArea.INCH) * 72);
                        pageFormat.setPaper(paper);
                    } catch (Exception e) {
                        // Any failure falls back to the default page, for example a service with
                        // no default area (a null area) or a failed cast.
                        pageFormat = printerJob.defaultPage();
                    }
                }
            }

            printerJob.setPrintable(new Printable() {
                public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
                    int result = NO_SUCH_PAGE;
                    // Only page 0 exists. Answering NO_SUCH_PAGE for index 1 ends the job after
                    // one page.
                    if (pageIndex == 0) {
                        printInvoice(graphics, pageFormat);
                        result = PAGE_EXISTS;
                    }
                    return result;
                }
            }, pageFormat);
            // No print dialog is shown, so the job goes straight to the job's current service. Any
            // exception makes the method return false.
            printerJob.print();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
