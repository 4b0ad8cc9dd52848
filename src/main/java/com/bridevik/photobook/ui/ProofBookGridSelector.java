/*
 * Offers proof-book layouts as radio buttons, one for each page count, each labelled with pictures
 * per page and number of pages. init asks a ProofBookLayoutBuilder for the page-count-to-grid
 * options, wraps them as ListStruct items, lets RadioButtonBrowsingPanel build one panel per item
 * and stacks those panels in one column. getSelection returns the PageGridOption behind the chosen
 * button, so init must run first.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.GridLayout2;
import com.bridevik.Messages;
import com.bridevik.photobook.builder.BuildableBook;
import com.bridevik.photobook.builder.ProofBookLayoutBuilder;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.ui.common.ListStruct;
import com.bridevik.photobook.ui.common.RadioButtonBrowsingPanel;

import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JPanel;

public class ProofBookGridSelector extends JPanel {

  private RadioButtonBrowsingPanel listPanel = null;

  public ProofBookGridSelector() {
    super();
  }

  public void init( BookType bookType, BookTheme bookTheme, Vector<File> pictures, int excludePages ) {
    listPanel = new RadioButtonBrowsingPanel();
    listPanel.setData( makeListData( bookType, bookTheme, pictures, excludePages ) );
    Vector<JPanel> list = (Vector<JPanel>) listPanel.makePanels();
    setLayout( new GridLayout2( list.size() + 1, 1 ) );
    for( JPanel p : list )
      add( p );
  }

  private Vector<ListStruct> makeListData( BookType bookType, BookTheme bookTheme,
                                           Vector<File> pictures, int excludePages ) {
    Vector<ListStruct> model = new Vector<ListStruct>();

    BuildableBook buildable = BuildableBook.getProofBook( bookType, bookTheme );
    ProofBookLayoutBuilder pfb = new ProofBookLayoutBuilder( buildable, pictures );

    HashMap<Integer, Dimension> options = null;
    // -1 means no pages are excluded; any other value is passed to the builder and later added
    // back to each option's page count.
    if( excludePages == -1 ) {
      options = pfb.calcPageSetOptions();
    } else {
      options = pfb.calcPageSetOptions( excludePages );
    }

    // The TreeMap orders the options by page count, from smallest to largest.
    Map<Integer, Dimension> sortedOptions = new TreeMap<Integer, Dimension>( options );

    for( Map.Entry<Integer, Dimension> e : sortedOptions.entrySet() ) {
      PageGridOption option = new PageGridOption( e.getKey(), e.getValue() );

      if( excludePages != -1 )
        option.numOfPages += excludePages;

      ListStruct struct = new ListStruct();
      struct.setObject( option );
      struct.setText( option.toLocalizedString() );
      model.addElement( struct );
    }

    return model;
  }

  public PageGridOption getSelection() {
    ListStruct struct = listPanel.getSelection();
    return (PageGridOption) struct.getObject();
  }

  /**
   * Pairs a total page count with the picture grid used on each page.
   */
  public class PageGridOption {

    public int numOfPages = -1;

    public Dimension grid = null;

    PageGridOption( int numOfPages, Dimension grid ) {
      this.numOfPages = numOfPages;
      this.grid = grid;
    }

    public String toLocalizedString() {
      // {0}: pictures per page, {1}: number of pages
      MessageFormat msg = new MessageFormat( Messages.getString( "PROOF_BOOK_LAYOUT_OPTION" ) );
      Object[] args = new Object[2];
      // Pictures per page is the grid area: a 3x4 grid gives 12.
      args[0] = grid.width * grid.height;
      args[1] = numOfPages;
      return msg.format( args );
    }
  }

}
