/*
 * Shows the book one spread at a time, as a single image per spread with page numbers in the
 * labels beneath. The spread index moves by a signed step and wraps around, and the spread's file
 * is named by that index; spread 0 is the cover. Whether the book draws on its inner covers shifts
 * every page number by one and decides whether the last spread has a right page. As in the
 * single-page view, the next spread is preloaded and the index is then restored.
 */
package com.bridevik.photobook.output.jpegpreviewdialog;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.bridevik.Messages;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.output.DLPrintable;
import com.bridevik.swing.AsynchImageView;
import com.bridevik.swing.progress.LoadingprogressIndicator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SpreadPreviewDialog extends PreviewDialog
{
    
    public SpreadPreviewDialog(Frame frame, File outoutFolder, DLPrintable pview, int bleedAmount, 
            boolean booksDrawasOnInnerCovers, Dimension pageSize, Dimension coverSize)
    {
        super(frame, outoutFolder, pview, bleedAmount, booksDrawasOnInnerCovers, pageSize, coverSize);
    }

    protected void configureLeftPage(JPanel leftOPanel)
    {
        // Center the cover.
        leftOPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
    }
    
    /**
     * Unlike the single-page dialog, the full fitted size is kept, because one image holds the
     * whole spread.
     */
    protected Dimension configureScreenSize(Dimension imageSpaceSize, Dimension screenSize)
    {
        imageSpaceSize.height -= 103;
        Rectangle r = GeometricTransforms.fitInsideRect(imageSpaceSize, new Rectangle(screenSize), true);
        prefSize = r.getSize();
        return prefSize;
    }




    private String[] getSpreadNames(int currentSpread)
    {
        // This is the number of the last spread when the inner covers hold no pages: 20 pages give
        // (21/2)+1 = 11, and spread 11 then shows page 20 alone on the left.
        int spreads = ((view.getActualPageCount() + 1)/2) + 1;
        String leftName;
        String rightName;
        if (currentSpread == 0)
        {
            leftName = "";
            rightName = Messages.getString("COVER");
        }
        else
        {
            if (booksDrawasOnInnerCovers) 
            {
                // 0 => "" : "Cover"
                // 1 => 1 : 2
                // 2 => 3 : 4
                // 3 => 5 : 6
                // 4 => 7 : 8
                // 5 => 9 : 10
                leftName = "" + ((currentSpread - 1) * 2 + 1);
                rightName = "" + ((currentSpread - 1) * 2 + 2);
            }
            else
            {
                // 0 => "" : "Cover"
                // 1 => "" : 1  
                if (currentSpread == 1)
                {
                    leftName = "";
                    rightName = "" + ((currentSpread - 1) * 2 + 1);
                }
                else
                // 2 => 2 : 3
                // 3 => 4 : 5
                // 4 => 6 : 7 
                {
                    if (currentSpread == spreads)
                    {
                        leftName = "" + (currentSpread - 1) * 2;
                        rightName = "";
                    }
                    else
                    {
                        leftName = "" + (currentSpread - 1) * 2;
                        rightName = "" + ((currentSpread - 1) * 2 + 1);
                    }
                }
            }
        }
        String[] result = { leftName, rightName };
        return result;
    }

    private File getSpreadViews(int i)
    {
        // Highest spread index, matching the naming in getSpreadNames: with 20 pages it is 10 when
        // inner covers are used (last spread 19:20) and 11 otherwise. Stepping past either end
        // wraps to the other end.
        int spreads =  booksDrawasOnInnerCovers ? ((view.getActualPageCount() + 1) / 2) : ((view.getActualPageCount() + 1) / 2) + 1;
        currentSpread += i;
        if (currentSpread < 0)
        {
            currentSpread = spreads;
        }
        else
        if (currentSpread > spreads)
        {
            currentSpread = 0;
        }
        return new File(folder, getFileName(Math.max(0, currentSpread)));
    }


    protected void show(int i)
    {
        File view = getSpreadViews(i);
        leftPage.removeAll();
        // The whole spread is one image placed in the left panel; the right panel is not touched
        // here.
        AsynchImageView image = getImage(view, currentSpread);
        leftPage.add(image);
        String[] names = getSpreadNames(currentSpread);
        leftLabel.setText(names[0]);
        rightLabel.setText(names[1]);
        // The right label is left-aligned when isCoverLabel accepts its text, otherwise centred.
        rightLabel.setHorizontalAlignment(isCoverLabel(names[1]) ? SwingConstants.LEFT : SwingConstants.CENTER);
        
        int svCurrentSpread = currentSpread;
        new LoadingprogressIndicator();
        // Advances again only to find the following spread's file, which is preloaded with a
        // notifier that does nothing. currentSpread is restored afterwards, so the call moves by
        // exactly i.
        view = getSpreadViews(i);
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
        currentSpread = svCurrentSpread;
        pack();
        repaint();
    }

}
