package com.bridevik.plugins.labprints.ui;

import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/*
 * ProductControls.java
 *
 * Builds re-usable UI controls providing standard product selection UI.
 */
public class ProductControls {

  public final static int	CONTROL_TYPE_ORDER = 0;
  public final static int CONTROL_TYPE_PRINTS = 1;

  /**
   * 0 matches CONTROL_TYPE_ORDER until init sets it.
   */
  private int controlType = 0;
  private PrintOrderEditor editor = null;
  private JComboBox proofTypeCombo, paperCombo, productCombo;
  private PrintProduct selectedProduct = null;
  /**
   * While this is true, the combo listeners ignore events, so programmatic refills don't cascade
   * or run the apply action.
   */
  private boolean isValueAdjusting = true;
  private Action applyProductAction = null;

  public ProductControls() {
    makeControls();
  }

  /**
   * Must be called before any update. The combos exist from construction, but the editor and
   * listeners only come from here.
   */
  public void init(PrintOrderEditor editor, int controlType) {
    this.editor = editor;
    this.controlType = controlType;
    PrintProduct defaultProduct = editor.getDefaultProduct();
    setSelectedProduct(defaultProduct);
    setListeners();
  }

  public void update(PrintProduct product) {
    setSelectedProduct(product);
  }

  /**
   * When more than one product is selected, the paper and product combos are greyed to mark a
   * mixed selection and the first product is shown. An empty list falls back to the editor's
   * default product.
   */
  public void update(List<PrintProduct> products) {
    if (products.size() > 1) {
      paperCombo.setForeground(Color.LIGHT_GRAY);
      paperCombo.repaint();
      productCombo.setForeground(Color.LIGHT_GRAY);
      productCombo.repaint();
      update(products.get(0));
    } else if (products.size() == 1) {
      paperCombo.setForeground(Color.BLACK);
      paperCombo.repaint();
      productCombo.setForeground(Color.BLACK);
      productCombo.repaint();
      update(products.get(0));
    } else {
      paperCombo.setForeground(Color.BLACK);
      paperCombo.repaint();
      productCombo.setForeground(Color.BLACK);
      productCombo.repaint();
      update(editor.getDefaultProduct());
    }
  }

  /**
   * The flag is raised around the refill so that setSelectedItem in each populate step does not
   * start the listener chain.
   */
  private void setSelectedProduct(PrintProduct product) {
    selectedProduct = product;
    isValueAdjusting = true;
    populateCombos(product);
    isValueAdjusting = false;
  }

  private void makeControls() {
    proofTypeCombo = makeProofTypeCombo();
    paperCombo = makePaperCombo();
    productCombo = makeProductCombo();
  }

  private JComboBox makeProofTypeCombo() {
    JComboBox result = new JComboBox();
    BridevikUtils.getUISettings().
      fixComboBox(result, null, BridevikUtils.getUISettings().
                  getTextListCellRenderer());
    result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
    return result;
  }

  private JComboBox makePaperCombo() {
    JComboBox result = new JComboBox();
    BridevikUtils.getUISettings().
      fixComboBox(result, null, BridevikUtils.getUISettings().
                  getTextListCellRenderer());
    result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
    return result;
  }

  private JComboBox makeProductCombo() {
    JComboBox result = new JComboBox();
    BridevikUtils.getUISettings().
      fixComboBox(result, null, LabPrintsUISettings.getInstance().
                  getProductListCellRenderer());
    result.setRenderer(LabPrintsUISettings.getInstance().
                       getProductListCellRenderer());
    result.setPrototypeDisplayValue("PRINTS REGULAR PAPER");
    return result;
  }

  /**
   * Utility method to populate the proof type, paper and product type combos
   * according to the specified product.
   *
   * @param product the product to use specifying proof type, paper
   * and product type.
   */
  private void populateCombos(PrintProduct product) {
    // Order matters. Each combo's contents depend on the category chosen for the one before it.
    populateProofTypeCombo(product.getCategory1());
    populatePaperCombo(product.getCategory1(), product.getCategory2());
    populateProductCombo(product.getCategory1(), product.getCategory2(),
                         product);
  }

  /**
   * Populate the proof type combo with available proof types.
   *
   * @param proofSelection the proof type that should be pre-selected
   */
  private void populateProofTypeCombo(String proofSelection) {
    // Listeners are detached while items are removed and added, because those changes can fire
    // action events. They are reattached before the final selection so that the selection itself
    // notifies.
    ActionListener[] als = removeListeners(proofTypeCombo);
    proofTypeCombo.removeAllItems();
    for (String type : editor.getDAO().getProofTypes()) {
      proofTypeCombo.addItem(type);
    }
    restoreListeners(proofTypeCombo, als);
    proofTypeCombo.setSelectedItem(proofSelection);
  }

  /**
   * Populate and display library of available paper types for the given
   * proof type.
   *
   * @param proofType - proof type
   * @param paperSelection - preselected paper type
   */
  private void populatePaperCombo(String proofType, String paperSelection) {
    String prefSelection = null;
    ActionListener[] als = removeListeners(paperCombo);
    paperCombo.removeAllItems();
    for (String paper : editor.getDAO().getPapers(proofType)) {
      paperCombo.addItem(paper);
      // paperSelection must not be null. The match ignores case.
      if (paperSelection.equalsIgnoreCase(paper)) {
        prefSelection = paper;
      }
    }
    restoreListeners(paperCombo, als);
    if (prefSelection == null) {
      // No match selects the first paper. If the DAO returns no papers, setSelectedIndex(0)
      // throws.
      paperCombo.setSelectedIndex(0);
    } else {
      paperCombo.setSelectedItem(prefSelection);
    }
  }

  /**
   * Populate and display all products of the specified proof type and
   * paper selections.
   *
   * @param proofType - proof type
   * @param paper - preselected paper type
   * @param product - preselected printproduct matching proofType and paper.
   */
  private void populateProductCombo(String proofType, String paper,
                                    PrintProduct product) {
    PrintProduct prefSelection = null;
    ActionListener[] als = removeListeners(productCombo);
    productCombo.removeAllItems();
    ArrayList<PrintProduct> products = editor.getDAO().
      getProducts(proofType, paper);
    // The products are sorted before they are added, so the combo order follows the comparator.
    Collections.sort(products, PrintProduct.getComparator());
    for (PrintProduct p : products) {
      productCombo.addItem(p);
      // product must not be null. Names match ignoring case, and the last match wins.
      if (product.getName().equalsIgnoreCase(p.getName())) {
        prefSelection = p;
      }
    }
    restoreListeners(productCombo, als);
    if (prefSelection == null) {
      // No match selects the first product. If the DAO returns no products, setSelectedIndex(0)
      // throws.
      productCombo.setSelectedIndex(0);
    } else {
      productCombo.setSelectedItem(prefSelection);
    }
  }

  /**
   * Utility method to remove all Action listeners from the specified combo box.
   *
   * @param combo combobox to remove listeners from
   * @return an array of ActionListeners
   */
  private ActionListener[] removeListeners(JComboBox combo) {
    ActionListener[] result = combo.getActionListeners();
    if (result != null) {
      for (int i = 0; i < result.length; i++) {
        combo.removeActionListener(result[i]);
      }
    }
    return result;
  }

  /**
   * Utility method to restore all given ActionListeners to the specified
   * combo box.
   *
   * @param combo combobox to add listeners to
   * @param listeners array of ActionListeners
   */
  private void restoreListeners(JComboBox combo, ActionListener[] listeners) {
    if (listeners != null) {
      for (int i = 0; i < listeners.length; i++) {
        combo.addActionListener(listeners[i]);
      }
    }
  }

  /**
   * A user change cascades through the combos. Proof type refills the papers, whose selection
   * refills the products, whose selection stores the product and runs the apply action.
   */
  private void setListeners() {
    proofTypeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The size check skips events from an emptied model. The cast assumes the default combo
        // model.
        if (((DefaultComboBoxModel)proofTypeCombo.getModel()).getSize() != 0 &&
            !isValueAdjusting) {
          populatePaperCombo((String)proofTypeCombo.getSelectedItem(),
                             (String)paperCombo.getSelectedItem());
        }
      }
    });
    paperCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (((DefaultComboBoxModel)paperCombo.getModel()).getSize() != 0 &&
            !isValueAdjusting) {
          populateProductCombo((String)proofTypeCombo.getSelectedItem(),
                               (String)paperCombo.getSelectedItem(),
                               selectedProduct);
        }
      }
    });
    productCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (((DefaultComboBoxModel)productCombo.getModel()).getSize() != 0 &&
            !isValueAdjusting) {
          // set the selected product object
          selectedProduct = (PrintProduct)productCombo.getSelectedItem();
          if (applyProductAction != null) {
            applyProductAction.actionPerformed(evt);
          }
        }
      }
    });
  }

  public JComboBox getProofTypeControl() {
    return proofTypeCombo;
  }

  public JComboBox getPaperControl() {
    return paperCombo;
  }

  public JComboBox getProductControl() {
    return productCombo;
  }

  public int getControlType() {
    return controlType;
  }

  public PrintProduct getSelectedProduct() {
    return selectedProduct;
  }

  public void setApplyProductAction(Action applyProductAction) {
    this.applyProductAction = applyProductAction;
  }
}
