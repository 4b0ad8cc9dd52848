/*
 * Shows the book one page at a time. A page index moves by a signed step and wraps around, and the
 * page's rendered file is shown on the right with an empty placeholder on the left. Page 0 is the
 * cover, and its image is stretched across both halves. After each move, the next page in the same
 * direction is handed to the shared image loader ahead of time and the index is put back, so each
 * call moves by exactly one step.
 */
package com.bridevik.photobook.output.jpegpreviewdialog;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.bridevik.Messages;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.output.DLPrintable;
import com.bridevik.swing.AsynchImageView;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SingleSideBookPreviewDialog extends PreviewDialog
{
    /**
     * Index of the shown page, from 0 for the cover up to the book's actual page count inclusive.
     */
    int currentPage = 0;
    public SingleSideBookPreviewDialog(Frame frame, File outoutFolder, DLPrintable pview, int bleedAmount, 
        boolean booksDrawasOnInnerCovers, Dimension pageSize, Dimension coverSize)
    {
        super(frame, outoutFolder, pview, bleedAmount, booksDrawasOnInnerCovers, pageSize, coverSize);
    }
    
    protected void configureLeftPage(JPanel leftOPanel)
    {
        leftOPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    }
    
    /**
     * Fits an area two pages wide, with 103 taken off its height, into the screen, then keeps half
     * the fitted width as the size of one page; for example a 600x900 space becomes 1200x797
     * before fitting.
     */
    protected Dimension configureScreenSize(Dimension imageSpaceSize, Dimension screenSize)
    {
        imageSpaceSize.width += imageSpaceSize.width;
        imageSpaceSize.height -= 103;
        Rectangle r = GeometricTransforms.fitInsideRect(imageSpaceSize, new Rectangle(screenSize), true);
        prefSize = r.getSize();
        prefSize.width = prefSize.width/2;
        return prefSize;
    }

    private File getPageView(int i)
    {
        currentPage += i;
        int numberOfpages = view.getActualPageCount();
        // Wraps in both directions: with 20 pages, stepping back from 0 gives 20 and stepping
        // forward from 20 gives 0.
        if (currentPage < 0)
        {
            currentPage = numberOfpages;
        }
        else
        if (currentPage > numberOfpages)
        {
            currentPage = 0;
        }
        return new File(folder, getFileName(currentPage));
    }

    private String getPageName(int currentPage)
    {
        return this.currentPage == 0 ? Messages.getString("COVER") : "" + currentPage;
    }
    
    public void show(int i)
    {
        File view = getPageView(i);
        leftPage.removeAll();
        rightPage.removeAll();
        AsynchImageView leftImage = getImage(null, 0);
        AsynchImageView rightImage = getImage(view, currentPage);
        // For the cover, the left placeholder collapses to 1x1 and the right image gets twice the
        // one-page width, so it fills the whole area.
        if (currentPage == 0) {
            Dimension smallSize = new Dimension(1, 1);
            leftImage.setPreferredSize(smallSize);
            leftImage.setSize(smallSize);
            leftImage.setMinimumSize(smallSize);
            leftImage.setMaximumSize(smallSize);

            Dimension largelSize = new Dimension(2*prefSize.width, prefSize.height);
            rightImage.setPreferredSize(largelSize);
            rightImage.setSize(largelSize);
            rightImage.setMinimumSize(largelSize);
            rightImage.setMaximumSize(largelSize);
        }
        leftImage.setHorizonthalJust(SwingConstants.RIGHT);
        rightImage.setHorizonthalJust(SwingConstants.LEFT);
        leftPage.add(leftImage);
        rightPage.add(rightImage);
        String name = getPageName(currentPage);
        leftLabel.setText(" ");
        rightLabel.setText(name);
        rightLabel.setHorizontalAlignment(isCoverLabel(name) ? SwingConstants.LEFT : SwingConstants.CENTER);
        int svCurrentPage = currentPage;
        // Steps once more in the same direction only to find the neighbouring page. That page is
        // preloaded at prefSize with a notifier that ignores its callbacks, and currentPage is
        // restored below.
        view = getPageView(i);
        if (view != null) {
            MemoryManager.getImageLoader().loadImage(view, prefSize, new LoaderNotifier() {

                public void updateImage(int id, String urlText, File tempImageFileName)
                { 
                }

                public void setBusy(boolean busy)
                {
                }
                
            });
        }
        currentPage = svCurrentPage;
        pack();
        repaint();
    }

}
