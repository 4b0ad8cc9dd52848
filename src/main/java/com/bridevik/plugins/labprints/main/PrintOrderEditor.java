package com.bridevik.plugins.labprints.main;

import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.ui.DefaultLabPrintsUI;
import com.bridevik.plugins.labprints.ui.LabPrintsBorderPanel;
import com.bridevik.plugins.labprints.ui.PrintControl;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The editing commands of a prints order window: the product new prints get, the products of the
 * lab, and the actions of its menus (save, remove, borders).
 */
public class PrintOrderEditor {
	private final DefaultLabPrintsUI ui;
	private final PrintProductsDAO dao = new PrintProductsDAO();
	private PrintProduct defaultProduct;

	public PrintOrderEditor(DefaultLabPrintsUI ui, int type) {
		this.ui = ui;
		dao.loadProducts(type);
		defaultProduct = dao.getFirstProduct();
		// a proofs order starts with the lab's proof products, when it has any
		if (type == LabPrintsPlugin.kProofsType)
			for (String paper : dao.getPapers(PrintProductsDAO.kProofs)) {
				List<PrintProduct> products = dao.getProducts(PrintProductsDAO.kProofs, paper);
				if (products != null && !products.isEmpty()) {
					defaultProduct = products.get(0);
					break;
				}
			}
	}

	public PrintProductsDAO getDAO() {
		return dao;
	}

	public PrintProduct getDefaultProduct() {
		return defaultProduct;
	}

	public void setDefaultProduct(PrintProduct product) {
		if (product != null) defaultProduct = product;
	}

	/** Gives the selected prints (or, with none selected, the prints added from now on) this product. */
	public void applyProduct(PrintProduct product) {
		List<PrintOrderItem> selected = ui.getOrderList().getSelectedItems();
		if (selected.isEmpty()) {
			setDefaultProduct(product);
			return;
		}
		for (PrintOrderItem item : selected)
			item.setPrintProduct(product);
		ui.orderChanged();
	}

	/** Puts the border (null: none) on the selected prints, or on all of them. */
	public void applyBorder(LabPrintsBorderPanel.LabBorder border, boolean all) {
		for (PrintControl control : ui.getOrderList().getControls()) {
			if (all || control.isSelected()) {
				control.applyBordeer(border);
				control.getPrint().setBorderName(border == null ? null : border.getFile().getName());
			}
		}
		ui.orderChanged();
	}

	public Action getSaveAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ui.save(false);
			}
		};
	}

	public Action getRemoveSelected() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ui.getOrder().removeFiles(ui.getOrderList().getSelectedItems());
				ui.orderChanged();
			}
		};
	}

	public Action getDeleteBorderAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				applyBorder(null, false);
			}
		};
	}

	public Action getDeleteBorderAllAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				applyBorder(null, true);
			}
		};
	}

	/** Puts the border chosen in the border panel on every print. */
	public Action getApplyBorderAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				LabPrintsBorderPanel.LabBorder border = ui.getSelectedBorder();
				if (border != null) applyBorder(border, true);
			}
		};
	}
}
