/*
 * Shows a set of picture files for review, either as a bare panel or inside a dialog with OK and
 * Cancel. The file vector comes from the constructor or setPictures and must be present before
 * init. init wraps the panel in a scroll pane and fills it with an ImageListPanel; with asFrame
 * true it also builds the dialog, which displayFrame then sizes and shows. After OK, getPictures
 * returns the list panel's current contents; after Cancel or closing the window it returns the
 * original vector. In both cases the receiver, if any, gets that result and the dialog is
 * disposed.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.photobook.wizard.PictureReceiver;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.SmartImageView;
import com.bridevik.swing.imagelist.ImageListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PicturePreviewPanel extends JPanel {
  /**
   * Thumbnail size used by makeImageView.
   */
  public static final Dimension defaultImageSize = new Dimension( 72, 72 );

  private MyBaseDialog frame = null;

  JScrollPane scroller = null;

  private Vector originalPictureFiles = null;

  private PictureReceiver receiver = null;
  ImageListPanel list;

  private boolean ok = false;

  public PicturePreviewPanel() {
    this( null );
  }


  public PicturePreviewPanel( Vector pictureFiles ) {
    this.originalPictureFiles = pictureFiles;
  }


  public void init( boolean asFrame ) {
    // init needs the file vector; calling it with none set throws instead of building an empty
    // list.
    if( originalPictureFiles == null ) {
      throw new RuntimeException(
        "Can't init PicturePreviewPanel as pictures are not set." );
    }

    // The scroll pane wraps this panel, and only the dialog adds it to a container.
    scroller = new JScrollPane( this );
    scroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
    scroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    setLayout( new BorderLayout() );
    // 2 selects the list's display mode
    list = new ImageListPanel( originalPictureFiles , 2 ,null);
    add( list , BorderLayout.CENTER );

    if( asFrame ) {
      makeFrame();
    }
  }


  private SmartImageView makeImageView( int id, File file ) {
    String label = file.getName();
    return new SmartImageView( id, defaultImageSize, file, label, this );
  }


  private class PreviewFrame extends MyBaseDialog {

    public PreviewFrame() {
      super();
    }
  }


  /**
   * Closing the window goes through doCancel, so the receiver is notified the same way as with the
   * Cancel button.
   */
  private void makeFrame() {
    frame = new PreviewFrame();
    frame.setDialogInfo( Messages.getString( "PICTURES_PREVIEW" ), true, true );
    frame.getContentPane().setLayout( new BorderLayout() );
    frame.getContentPane().add( scroller, BorderLayout.CENTER );
    frame.add( makeInstructionsPanel(), BorderLayout.NORTH );
    frame.add( makeButtonsPanel(), BorderLayout.SOUTH );
    frame.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) {
        doCancel();
      }
    } );
  }


  private JPanel makeButtonsPanel() {
    JPanel buttons = JFactory.newJPanel();
    buttons.setOpaque( true );
    JButton cancel = JFactory.newJButton( Messages.getString( "CANCEL" ), new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        doCancel();
      }
    } );
    JButton ok = JFactory.newJButton( Messages.getString( "OK" ), new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        doOK();
      }
    } );

    // button order depends on the platform
    if( Porting.getPorting().getPlatform() == 1 ) {
      buttons.add( cancel );
      buttons.add( ok );
    } else {
      buttons.add( ok );
      buttons.add( cancel );
    }

    return buttons;
  }


  private JPanel makeInstructionsPanel() {
    JPanel panel = JFactory.newJPanel();
    panel.setLayout( new FlowLayout( FlowLayout.LEFT, 20, 10 ) );
    panel.setOpaque( true );
    JLabel instructions = new JLabel();
    instructions.setText( Messages.getString( "PICTURES_PREVIEW_INST" ) );
    // The icon is read from the application's resource folder.
    File file = new File( ApplicationSupport.getResourceFolder(), "information.png" );
    instructions.setIcon( new ImageIcon( file.getAbsolutePath() ) );
    panel.add( instructions );
    return panel;
  }


  private void doOK() {
    // ok must be set before the receiver is called, because getPictures branches on it.
    ok = true;
    if( receiver != null ) {
      receiver.setPictures( getPictures() );
    }
    // frame is set only by init(true); these handlers are attached only to that dialog.
    frame.setVisible( false );
    frame.dispose();
  }


  private void doCancel() {
    // With ok false the receiver gets back the untouched original vector.
    ok = false;
    if( receiver != null ) {
      receiver.setPictures( getPictures() );
    }
    frame.setVisible( false );
    frame.dispose();
  }


  /**
   * Does nothing unless init(true) built the dialog. setFrameSize runs after pack and replaces the
   * packed size.
   */
  public void displayFrame() {
    if( frame != null ) {
      frame.pack();
      frame.validate();
      setFrameSize( frame );
      frame.setVisible( true );
    }
  }


  private void setFrameSize( JDialog frame ) {

    GraphicsEnvironment fGraphicsEnvironment;
    fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
    // Leaves a 72 pixel margin on each side: with maximum bounds of 1920x1040 the dialog becomes
    // 1776x896.
    frame.setSize( gcr.width - ( 72 * 2 ), gcr.height - ( 72 * 2 ) );
    frame.setPreferredSize( new Dimension( gcr.width - ( 72 * 2 ), ( gcr.height - ( 72 * 2 ) ) ) );
    SwingTools.centerOnScreen( frame, 72 );

  }


  public Vector getPictures() {
    // Before either button is pressed ok is false, so the original vector is returned.
    return ok ? extractProcessedFiles() : originalPictureFiles;
  }


  private Vector extractProcessedFiles() {
    // Reads the vector held by the list panel's inner list, which reflects the user's edits.
    return list.getList().getList();
  }


  public void setPictures( Vector pictureFiles ) {
    this.originalPictureFiles = pictureFiles;
  }


  public PictureReceiver getReceiver() {
    return receiver;
  }


  public void setReceiver( PictureReceiver receiver ) {
    this.receiver = receiver;
  }
}
