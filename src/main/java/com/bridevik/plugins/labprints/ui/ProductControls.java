/*
 * Keeps three linked combo boxes (proof type, paper and product) in step with a selected print
 * product. Only papers for the chosen proof type are offered, and only products for the chosen
 * pair. init stores the editor and fills all three from the editor's default product.
 * isValueAdjusting starts true, so no listener acts before that first fill. After it, a user
 * change cascades: a new proof type refills papers, a new paper refills products, and a new
 * product becomes selectedProduct and fires the optional apply action. Each refill detaches
 * listeners while items are cleared and re-added, then reattaches them before the final selection
 * so that selection can drive the next step.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.main.PrintProductsDAO;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ProductControls
{
	public static final int CONTROL_TYPE_ORDER = 0;
	public static final int CONTROL_TYPE_PRINTS = 1;
	
	/**
	 * Stored by init and only read back through getControlType here; it is CONTROL_TYPE_ORDER
	 * until init sets it.
	 */
	private int controlType = CONTROL_TYPE_ORDER;
	
	private PrintOrderEditor editor = null;
	
	private JComboBox proofTypeCombo;
	private JComboBox paperCombo;
	private JComboBox productCombo;
	
	private PrintProduct selectedProduct = null;
	/**
	 * True while setSelectedProduct fills the combos from code, so the listeners ignore the
	 * selection events that fill causes; it starts true so nothing cascades before the first fill.
	 */
	private boolean isValueAdjusting = true;
	
	private Action applyProductAction = null;

	/**
	 * Shows a string item through PrintsUtils.getLoclaizedname. It uses the shared text renderer
	 * from the UI settings when one exists, and the default label renderer otherwise. Items must
	 * be strings because value is cast.
	 */
	public static class ListRedered extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			ListCellRenderer renderer = BridevikUtils.getUISettings().getTextListCellRenderer();
			if ( renderer != null )
				return renderer.getListCellRendererComponent( list, PrintsUtils.getLoclaizedname( (String)value ), index, isSelected, cellHasFocus );

			return super.getListCellRendererComponent( list, PrintsUtils.getLoclaizedname( (String)value ), index, isSelected, cellHasFocus );
		}
	}
	
	/**
	 * Builds the three combos at once, but they stay empty and unwired until init supplies the
	 * editor.
	 */
	public ProductControls()
	{
		makeControls();
	}
	
	/**
	 * Must run before use, because the fill reads the editor's DAO; calling it again would attach
	 * a second set of listeners to every combo.
	 */
	public void init( PrintOrderEditor editor, int controlType )
	{
		this.editor = editor;
		this.controlType = controlType;
		PrintProduct defaultProduct = editor.getDefaultProduct();
		setSelectedProduct( defaultProduct );
		setListeners();
	}
	
	public void update( PrintProduct product )
	{
		setSelectedProduct( product );
	}
	
	/**
	 * With more than one product, the paper and product combos turn light grey to mark mixed
	 * values while the first product's values are shown. One product restores black and shows it.
	 * An empty list restores black and shows the editor's default product. The proof type combo
	 * keeps its colour in every case.
	 */
	public void update( List<PrintProduct> products )
	{
		if ( products.size() > 1 )
		{
      paperCombo.setForeground( Color.LIGHT_GRAY );
      paperCombo.repaint();
      productCombo.setForeground( Color.LIGHT_GRAY );
      productCombo.repaint();
      update( products.get( 0 ) );
		}
		else if ( products.size() == 1 ) 
		{
      paperCombo.setForeground( Color.BLACK );
      paperCombo.repaint();
      productCombo.setForeground( Color.BLACK );
      productCombo.repaint();
      update( products.get( 0 ) );
		}
		else
		{
      paperCombo.setForeground( Color.BLACK );
      paperCombo.repaint();
      productCombo.setForeground( Color.BLACK );
      productCombo.repaint();
      update( editor.getDefaultProduct() );
		}
	}
	
	/**
	 * Brackets the fill with isValueAdjusting so the listeners skip the events it causes;
	 * populateCombos does each dependent refill itself instead of relying on the cascade.
	 */
	private void setSelectedProduct( PrintProduct product )
	{
		selectedProduct = product;
		isValueAdjusting = true;
		populateCombos( product );
		isValueAdjusting = false;
	}
	
	private void makeControls()
	{
		proofTypeCombo = makeProofTypeCombo();
		paperCombo = makePaperCombo();
		productCombo = makeProductCombo();
	}
	
	private JComboBox makeProofTypeCombo()
	{
		JComboBox result = new JComboBox(); 
		result.setRenderer( new ListRedered() );
		BridevikUtils.getUISettings().fixComboBox( result, null, BridevikUtils.getUISettings().getTextListCellRenderer() );
		// The prototype value sets the combo width from one sample string instead of measuring
		// every item.
		result.setPrototypeDisplayValue( PrintsUtils.getPrototypeValue( "category1" ) );
		return result;
	}
	
	public static JComboBox makePaperCombo()
	{
		JComboBox result = new JComboBox(); 
		result.setRenderer( new ListRedered() );
		BridevikUtils.getUISettings().fixComboBox( result, null, BridevikUtils.getUISettings().getTextListCellRenderer() );
		result.setPrototypeDisplayValue( PrintsUtils.getPrototypeValue( "category2" ) );
		return result;
	}
	
	public static JComboBox makeProductCombo()
	{
		JComboBox result = new JComboBox(); 
		BridevikUtils.getUISettings().fixComboBox( result, null, LabPrintsUISettings.getInstance().getProductListCellRenderer() );
		result.setRenderer( LabPrintsUISettings.getInstance().getProductListCellRenderer() );
		result.setPrototypeDisplayValue( PrintsUtils.getPrototypeValue( "name" ) );
		return result;
	}
		
	/**
	 * Fills in dependency order: proof types, then papers for the product's category1, then
	 * products for its category1 and category2, each preferring the product's own value.
	 */
	private void populateCombos( PrintProduct product )
	{
		populateProofTypeCombo( product.getCategory1() );
		populatePaperCombo( paperCombo, editor.getDAO().getPapers( product.getCategory1() ), product.getCategory2() );
		populateProductCombo( productCombo, product.getCategory1(), product.getCategory2(), product, editor.getDAO() );
	}
	
	private void populateProofTypeCombo( String proofSelection )
	{
		// Listeners are off while items are cleared and re-added, because those changes move the
		// selection and would otherwise fire a refill for each step.
		ActionListener[] als = removeListeners( proofTypeCombo );
		
		proofTypeCombo.removeAllItems();
		for ( String type : editor.getDAO().getProofTypes() )
		{
			proofTypeCombo.addItem( type );
		}
		
		restoreListeners( proofTypeCombo, als );
		
		// setting selected item always last
		proofTypeCombo.setSelectedItem( proofSelection );
	}
	
	/**
	 * Refills paperCombo from papers and selects the entry equal to paperSelection ignoring case,
	 * else the first. papers must not be empty, since setSelectedIndex(0) on an empty combo
	 * throws. It is static so it can fill any paper combo.
	 */
	public static void populatePaperCombo( JComboBox paperCombo, Set<String> papers, String paperSelection  )
	{
		String prefSelection = null;
		
		ActionListener[] als = removeListeners( paperCombo );
		
		paperCombo.removeAllItems();
		for ( String paper : papers )
		{
			paperCombo.addItem( paper );
			// Matched ignoring case; the offered paper string is what gets selected.
			if ( paperSelection.equalsIgnoreCase( paper ) )
				prefSelection = paper;
		}
		
		// Restored before selecting so the final selection notifies listeners, which in this class
		// refill the product combo when not adjusting.
		restoreListeners( paperCombo, als );
		
		if ( prefSelection == null )
			paperCombo.setSelectedIndex( 0 );
		else
			paperCombo.setSelectedItem( prefSelection );
	}
	
	/**
	 * Refills productCombo with the DAO's products for proofType and paper, sorted by
	 * PrintProduct's comparator, and selects the one whose name matches product's ignoring case,
	 * else the first. For example, if the pair yields products named A4 and A5 and the current
	 * product is named a5, A5 is selected.
	 */
	public static void populateProductCombo( JComboBox productCombo, String proofType, String paper, PrintProduct product, PrintProductsDAO dao )
	{
		PrintProduct prefSelection = null;
		
		ActionListener[] als = removeListeners( productCombo );
		
		productCombo.removeAllItems();
		ArrayList<PrintProduct> products = dao.getProducts( proofType, paper );

		// With no product list for the pair, the categories come from the lab's
		// Prints/PrintProducts settings entry whose code matches product's code ignoring case; the
		// break leaves map on that entry.
		if( products == null )
		{
			MySettings info = PrintsUtils.getLabInfo();
  		Map prints = info.getMap( "Prints" );
  		prints = (Map)prints.get( "PrintProducts" );
  		Set printKeys = prints.keySet();
  		
  		Iterator it = printKeys.iterator();
  		String key = null;
  		Map map = null;
  		
  		while( it.hasNext() )
  		{
  			key = (String)it.next();
  			map = (Map)prints.get( key );
  			String code = (String)map.get( "code" );
  			
  			if( product.getCode().equalsIgnoreCase( code ) )
  			{
  				break;
  			}
  		}
  		
			products = dao.getProducts( (String) map.get( "category1" ), (String) map.get( "category2" ) );
		}
		
		Collections.sort( products, PrintProduct.getComparator() );
		
		for ( PrintProduct p : products )
		{
			productCombo.addItem( p );
			if( product.getName().equalsIgnoreCase( p.getName() ) )
				prefSelection = p;
		}
		
		restoreListeners( productCombo, als );
		
		if ( prefSelection == null )
			productCombo.setSelectedIndex( 0 );
		else
			productCombo.setSelectedItem( prefSelection );
	}
	
	private static ActionListener[] removeListeners( JComboBox combo )
	{
		ActionListener[] result = combo.getActionListeners();
		if ( result != null )
		{
			for ( int i = 0; i < result.length; i++ )
				combo.removeActionListener( result[ i ] );
		}
		return result;
	}
	
	private static void restoreListeners( JComboBox combo, ActionListener[] listeners )
	{
		if ( listeners != null )
		{
			for ( int i = 0; i < listeners.length; i++ )
				combo.addActionListener( listeners[ i ] );
		}
	}
	
	private void setListeners()
	{
		proofTypeCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				if ( ( (DefaultComboBoxModel)proofTypeCombo.getModel() ).getSize() == 0 || isValueAdjusting )
					return;

				// The current paper is passed as the preference, so it stays selected when the new
				// proof type still offers it.
				populatePaperCombo( paperCombo, editor.getDAO().getPapers( (String)proofTypeCombo.getSelectedItem() ), (String)paperCombo.getSelectedItem() );
			}
		} );
		
		paperCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				if ( ( (DefaultComboBoxModel)paperCombo.getModel() ).getSize() == 0 || isValueAdjusting )
					return;

				// selectedProduct supplies the preferred name, so a product with the same name
				// stays selected across a paper change.
				populateProductCombo( productCombo, (String)proofTypeCombo.getSelectedItem(), (String)paperCombo.getSelectedItem(), selectedProduct, editor.getDAO() );
			}
		} );
		
		productCombo.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent evt )
			{
				if ( ( (DefaultComboBoxModel)productCombo.getModel() ).getSize() == 0 || isValueAdjusting )
					return;

				// Only user-driven changes get past the guard, so selectedProduct tracks the
				// user's choice; the combo's event is handed on to the apply action.
				selectedProduct = (PrintProduct)productCombo.getSelectedItem();
				if ( applyProductAction != null )
					applyProductAction.actionPerformed( evt );
			}
		} );
	}
	
	public JComboBox getProofTypeControl()
	{
		return proofTypeCombo;
	}
	
	public JComboBox getPaperControl()
	{
		return paperCombo;
	}
	
	public JComboBox getProductControl()
	{
		return productCombo;
	}
	
	public int getControlType()
	{
		return controlType;
	}
	
	public PrintProduct getSelectedProduct()
	{
		return selectedProduct;
	}
	
	public void setApplyProductAction( Action applyProductAction )
	{
		this.applyProductAction = applyProductAction;
	} 
}
