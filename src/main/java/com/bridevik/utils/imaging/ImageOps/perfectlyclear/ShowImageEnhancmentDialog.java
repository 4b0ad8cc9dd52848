/*
 * Shows one image from a list twice, side by side: as loaded, and enhanced with the system default
 * PerfectlyClear settings. Previous and next buttons let the user step through the list, and
 * stepping wraps around at both ends. Every change, whether stepping or toggling the enhancement
 * checkbox, goes through showImage, which rebuilds the center panel from the current index and
 * loads the image again. The OK button passes straight to the base dialog's doOk.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Show a dialog with an image, original
 * and enhanced side by side, and let the
 * user step through the images
 */
public class ShowImageEnhancmentDialog extends MyBaseDialog {

    /**
     * Used both as the size the image is loaded at and as the size of each of the two views.
     */
    Dimension defaultSize = new Dimension(360,360);
    
    JCheckBox autoEnhance;
    JCheckBox autoSharp;
    JRadioButton sharpLow;
    JRadioButton sharpMedium;
    JRadioButton sharpHigh;
    /**
     * Position in fileList of the image on show. The constructor displays entry 0 at once, so the
     * list needs at least one entry.
     */
    int index = 0;
    
    JPanel centerPanel; //central image panel
    /**
     * showImage reads the entries as RotatedFile for their rotation, so the list given to the
     * constructor must hold RotatedFile objects.
     */
    List<RotatedFile> fileList; //list of images to go through
    
    
    public ShowImageEnhancmentDialog( Dialog parent, List<File> fileList ) {
        this(parent, fileList, null, null);
    }
    
    public ShowImageEnhancmentDialog( Dialog parent, List fileList, AsynchImageLoader imageLoader, ImageMetadataCache metadataCache ) {
        super(parent);
        this.fileList = fileList;
        
        JPanel panel= JFactory.newJPanel();
        panel.setLayout( new BorderLayout());
        panel.setOpaque( true );
        panel.setBackground( Porting.getPortingUI().getUISettings().getLightestBgColor() );
        
        getContentPane().add( panel );
        
        JPanel mainPanel = JFactory.newJPanel();
        mainPanel.setLayout( new BorderLayout(10,10));
        panel.add( mainPanel, BorderLayout.CENTER );
        
        JPanel topPanel = JFactory.newJPanel();
        topPanel.setLayout( new FlowLayout( FlowLayout.CENTER ));
        File prevFile = new File( new File(BridevikUtils.getAppRootFolder(), "resource"), "goPrevious.png" );
        JButton prev = JFactory.newJButton( new ImageIcon( prevFile.getPath() ), Messages.getString("ShowImageEnhancmentDialog.PREV_IMAGE"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                prevImage();
            }
        } );
        topPanel.add( prev );
        mainPanel.add( topPanel, BorderLayout.NORTH );
        
        File nextFile = new File( new File(BridevikUtils.getAppRootFolder(), "resource"), "goNext.png" );
        JButton next = JFactory.newJButton( new ImageIcon( nextFile.getPath() ), Messages.getString("ShowImageEnhancmentDialog.NEXT_IMAGE"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextImage();
            }
        } );
        topPanel.add( next );
        
        
        JPanel buttonsPart = JFactory.newJPanel();
        mainPanel.add(buttonsPart, BorderLayout.SOUTH);
        buttonsPart.setLayout(new BorderLayout(8, 8));
        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
        buttonsPart.add(optionsPanel, BorderLayout.NORTH);
        
        
        autoEnhance = JFactory.newJCheckBox(Messages.getString("GALLERY_IMAGE_ENHAMCMENT_YES"));
        // Selected at start, so the first view already shows the enhanced copy. Toggling it calls
        // stateChanged, which redraws both images.
        autoEnhance.setSelected( true );
        autoEnhance.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stateChanged();
            }
        });
        optionsPanel.add(autoEnhance);
        optionsPanel.add(Box.createHorizontalStrut(24));
        
        JButton OkButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOk();
            }
        });
        buttonsPart.add(SwingTools.wrapAtNaturalSize(OkButton), BorderLayout.CENTER);
        
        // centerPanel and autoEnhance must exist before the showImage call below, because it fills
        // centerPanel and reads the checkbox.
        centerPanel = JFactory.newJPanel( );
        centerPanel.setLayout( new BorderLayout(15,15));
        mainPanel.add( centerPanel, BorderLayout.CENTER);
        
        showImage();
        
        setDialogInfo(Messages.getString("EnhanceImageCommand.EnhancePrefs"));
        // Packed after the first image is in place, so the dialog is sized to fit both views.
        pack();
        SwingTools.centerOnScreen(this, 10);
    }
        
    public boolean doOk() {
        return super.doOk();
    }
    
    /** Draw the panel components */
    private void showImage() {
        
        JPanel panel = JFactory.newJPanel();
        panel.setLayout( new BorderLayout(0,0));
        // Clears the previous pair before adding the new one, so only the current image is shown.
        centerPanel.removeAll();
        centerPanel.add( panel );
        
        JPanel labelPanel = JFactory.newJPanel();
        labelPanel.setLayout( new GridLayout(0,2));
        labelPanel.add( JFactory.newJLabel(Messages.getString("ShowImageEnhancmentDialog.ORIGINAL"), JLabel.CENTER));
        labelPanel.add( JFactory.newJLabel(Messages.getString("ShowImageEnhancmentDialog.ENHANCED"), JLabel.CENTER));
        panel.add( labelPanel, BorderLayout.NORTH );
        
        
        RotatedFile f = fileList.get( index );
        // The image is loaded again on every redraw, including when only the checkbox changed.
        BufferedImage image = MemoryManager.getImageLoader().loadImage(f, defaultSize);
        
        ImageView imageView = new ImageView( defaultSize, f, image, f.getRotation());
        // Enhancement works on the image already loaded at defaultSize, not on the full-size file.
        BufferedImage enhancedImage = getEnhancedImage( image );        
        ImageView enhancedImageView = new ImageView( defaultSize, f, enhancedImage, f.getRotation());
        
        panel.add( SwingTools.wrapWithInset( imageView, 16), BorderLayout.WEST   );
        panel.add( SwingTools.wrapWithInset( enhancedImageView, 16), BorderLayout.EAST   );
        
        // The components were replaced, so the layout is redone and the dialog repainted.
        invalidate();
        validate();
        repaint();
    }

    
    /** 
     * Get the enhanced image based on latest choices of the color enhancer checkbox values
     * @param image an image to enhance
     * @return a reference to the enhanced image
     */
    private BufferedImage getEnhancedImage( BufferedImage image ) {
        // When the box is unchecked the same image object is returned, so both sides show
        // identical pictures.
        BufferedImage result = image;
        
        if( autoEnhance.isSelected() ) {
            // This always uses the system default block, so a preference installed with
            // setDefaultPerfectlyClearParamBlock has no effect on this preview.
            result = ImageEnhancement.enhanceImage( image, PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock() );
        }
        
        return result;
    }
    
    private void prevImage() {
        // Stepping back from the first entry wraps to the last; with three files, index 0 becomes
        // 2.
        index = index==0 ? fileList.size()-1 : index -1;
        showImage();
    }
    
    private void nextImage() {
        // Stepping forward from the last entry wraps to the first; with three files, index 2
        // becomes 0.
        index = index == fileList.size()-1 ? 0 : index+1;
        showImage();
    }
    
    private void stateChanged() {
        showImage();
    }
}
