/*
 * Builds and runs the window of one lab prints or proofs order. The constructor creates the order,
 * the editor, the tile list, the border panel and the menu, lays the window out, and only then
 * binds the order through setOrder. User input from the side buttons, the sets spinner and the
 * tiles' forwarded events ends in orderChanged, which refreshes the price label and marks the
 * window for saving. Events that views raise while laying out a loaded order only refresh the
 * price. loadFile and save read and write the order file that the plug-in names, and save also
 * writes a thumbnail and renames the project item.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.commands.SimpleCommand;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.printorder.LabPrintsOrderUploadPrinter;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.MenuElement;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jdesktop.swingx.JXPanel;

/**
 * The window of a lab prints (type 11) or lab proofs (type 12) order: the prints as tiles with
 * their quantity, crop and options; on the left the photos to add, the product (proof type, paper,
 * size) and border for the selected prints, the number of sets and the price; the order is saved
 * in the plug-in's folder and sent to the lab.
 */
public class DefaultLabPrintsUI extends BaseProductApplicationUI {
	private final LabPrintsPlugin plugin;
	private final int type;
	private PrintsOrder order;
	private final PrintOrderEditor controls;
	private final OrderDisplayList orderList;
	private final LabPrintsMenu menu;
	private final ProductControls productControls = new ProductControls();
	private final LabPrintsBorderPanel borderPanel;
	private final JLabel priceLabel = new JLabel();
	/**
	 * The number of sets starts at 1 and stays between 1 and 99 in steps of 1.
	 */
	private final JSpinner setsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
	private PrintsMainToolbar toolbar;
	private BaseProductProjectItem projectItem;

	public DefaultLabPrintsUI(LabPrintsPlugin plugin, int type) {
		super();
		this.plugin = plugin;
		this.type = type;
		order = new PrintsOrder(type);
		controls = new PrintOrderEditor(this, type);
		orderList = new OrderDisplayList(this);
		// The border panel starts with the borders of the editor's default product, until prints
		// are selected.
		borderPanel = new LabPrintsBorderPanel(controls.getDefaultProduct());
		menu = new LabPrintsMenu(this);
		// The layout must come first because it adds the sets spinner's listener, so the spinner
		// update in setOrder reaches the order.
		layoutComponents();
		setOrder(order);
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		toolbar = PrintsMainToolbar.factoryMethod(getCommonUIContext(), getMainToolbarActionProvider(), true, 800);
		// The navigation step starts as the cell count of the default grid (its width times its
		// height), so one step turns one full page.
		toolbar.initNavigation(orderList, DisplayGrids.getDefaultGrid().width * DisplayGrids.getDefaultGrid().height);
		toolbar.setPerPageListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The new per-page value is read through its string form, so it must print as a
				// whole number or parseInt throws.
				if (ActionableProperties.PER_PAGE_DIPLAY_PROPERTY.equals(evt.getPropertyName()))
					toolbar.setNavigationStep(Integer.parseInt(String.valueOf(evt.getNewValue())));
			}
		});
		add(toolbar, BorderLayout.NORTH);

		JPanel side = JFactory.newJPanel();
		side.setOpaque(false);
		side.setLayout(new BoxLayout(side, BoxLayout.Y_AXIS));
		side.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		JButton add = JFactory.newJButton(Messages.getString("LABPRINTS_ADD_PHOTOS"));
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addPhotos();
			}
		});
		side.add(add);

		// Proof orders get the order-type product controls, while prints orders get the
		// prints-type ones.
		productControls.init(controls, isProofOrder() ? ProductControls.CONTROL_TYPE_ORDER : ProductControls.CONTROL_TYPE_PRINTS);
		productControls.setApplyProductAction(new SimpleCommand("") {
			public void actionPerformed(ActionEvent e) {
				PrintProduct product = productControls.getSelectedProduct();
				// The editor applies the chosen product to the prints first. The border list is
				// then reset for that product.
				controls.applyProduct(product);
				borderPanel.reetBorders(product);
			}
		});
		JPanel product = JFactory.newJPanel();
		product.setOpaque(false);
		// Six rows in one column hold the three label and control pairs: proof type, paper and
		// size.
		product.setLayout(new GridLayout(6, 1, 2, 2));
		product.setBorder(BorderFactory.createTitledBorder(Messages.getString("LABPRINTS_PRODUCT")));
		product.add(new JLabel(Messages.getString("LABPRINTS_PROOF_TYPE")));
		product.add(productControls.getProofTypeControl());
		product.add(new JLabel(Messages.getString("LABPRINTS_PAPER")));
		product.add(productControls.getPaperControl());
		product.add(new JLabel(Messages.getString("LABPRINTS_SIZE")));
		product.add(productControls.getProductControl());
		side.add(product);

		// The border section and its apply button are added only when the panel offers any border.
		if (borderPanel.hasBorders()) {
			JPanel borders = JFactory.newJPanel();
			borders.setLayout(new BorderLayout());
			borders.setOpaque(false);
			borders.setBorder(BorderFactory.createTitledBorder(Messages.getString("LABPRINTS_BORDER")));
			borders.add(borderPanel, BorderLayout.CENTER);
			JButton apply = JFactory.newJButton(Messages.getString("LABPRINTS_APPLY_BORDER"));
			apply.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// getSelectedBorder gives null when nothing or no LabBorder is selected in the
					// list, and that null is passed on unchanged.
					controls.applyBorder(getSelectedBorder(), false);
				}
			});
			borders.add(apply, BorderLayout.SOUTH);
			side.add(borders);
		}

		JPanel sets = JFactory.newJPanel();
		sets.setOpaque(false);
		sets.add(new JLabel(Messages.getString("LABPRINTS_NUMBER_OF_SETS")));
		sets.add(setsSpinner);
		setsSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The spinner's value is read as a Number and stored on the order before the price
				// is recomputed.
				order.setNumberOfSets(((Number) setsSpinner.getValue()).intValue());
				orderChanged();
			}
		});
		side.add(sets);
		side.add(priceLabel);

		JButton orderButton = JFactory.newJButton(Messages.getString("LABPRINTS_ORDER"));
		orderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				placeOrder();
			}
		});
		side.add(orderButton);
		add(side, BorderLayout.WEST);

		orderList.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String name = evt.getPropertyName();
				// On a selection change, the product controls show the products of all selected
				// prints. The borders follow the first selected print, or the default product when
				// nothing is selected.
				if (OrderDisplayList.kSelectionChanged.equals(name)) {
					List<PrintProduct> products = new ArrayList<PrintProduct>();
					for (PrintOrderItem item : orderList.getSelectedItems())
						products.add(item.getPrintProductObject());
					productControls.update(products);
					borderPanel.reetBorders(products.isEmpty() ? controls.getDefaultProduct() : products.get(0));
				} else if (!OrderDisplayList.kPageChanged.equals(name) && !ActionableProperties.ORDER_ITEM_RESOLUTION_CHANGE.equals(name)
						&& ("markforsave".equals(name) || ActionableProperties.DELETE_ORDER_ITEM.equals(name) || ActionableProperties.ORDER_ITEM_QTY_CHANGE.equals(name)
								|| ActionableProperties.PRINT_PRODUCT_CHANGE.equals(name) || ActionableProperties.PRINT_PRODUCT_OPTION_CHANGE.equals(name)
								|| "zoompanchamge".equals(name))) {
					// the views also report crop and border when they lay out a loaded order: only the user's own input changes it
					if (("zoompanchamge".equals(name) || "markforsave".equals(name)) && !(java.awt.EventQueue.getCurrentEvent() instanceof java.awt.event.InputEvent)) {
						// Not caused by user input: the price is refreshed but the order is not
						// marked as changed.
						updatePrice();
						return;
					}
					// Deletes, quantity changes, product and option changes, and user crops or
					// saves all refresh the price and mark the order for saving.
					orderChanged();
				}
			}
		});
		add(orderList, BorderLayout.CENTER);
	}

	/**
	 * Replaces the order and rebinds the tile list to it. The spinner is then synced to the
	 * order's sets. If that value differs from the spinner's, the spinner listener fires and marks
	 * the window changed.
	 */
	private void setOrder(PrintsOrder order) {
		this.order = order;
		orderList.setOrder(order);
		setsSpinner.setValue(Integer.valueOf(order.getNumberOfSets()));
		updatePrice();
	}

	/** A print's options popup does not outlive the order window. */
	public void removeNotify() {
		PrintOptionsPopUp.hideAllPopups();
		super.removeNotify();
	}

	public PrintOrderEditor getControls() {
		return controls;
	}

	public boolean isProofOrder() {
		return type == LabPrintsPlugin.kProofsType;
	}

	public PrintsOrder getOrder() {
		return order;
	}

	public OrderDisplayList getOrderList() {
		return orderList;
	}

	public LabPrintsBorderPanel.LabBorder getSelectedBorder() {
		Object value = borderPanel.getList().getSelectedValue();
		// The list may hold values other than LabBorder, or nothing at all. In both cases the
		// result is null.
		return (value instanceof LabPrintsBorderPanel.LabBorder) ? (LabPrintsBorderPanel.LabBorder) value : null;
	}

	public void setProjectItem(BaseProductProjectItem projectItem) {
		this.projectItem = projectItem;
	}

	/** Something in the order changed: the price is shown again and the order needs saving. */
	public void orderChanged() {
		updatePrice();
		// Marking for save is what makes the window ask to save before it closes.
		markForSave(true);
	}

	private void updatePrice() {
		// The label shows the number of prints in the order and the total price, with cents
		// formatted by PrintsUtils.
		priceLabel.setText(Messages.getString("LABPRINTS_TOTAL", new Object[] { Integer.valueOf(order.getNumberOfprintsInorder()),
				PrintsUtils.formatPrintPrice(order.getPriceInCents()) }));
	}

	/** Lets the user choose photos (or folders of photos) and adds a print of each with the current product. */
	public void addPhotos() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		// Folders can be chosen as well as files. The filter only limits what the dialog lists.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setFileFilter(new FileNameExtensionFilter(Messages.getString("LABPRINTS_PHOTOS"), "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff"));
		// A cancelled or closed dialog adds nothing.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) addFiles(Arrays.asList(chooser.getSelectedFiles()));
	}

	public void addFiles(List<File> files) {
		PrintProduct product = controls.getDefaultProduct();
		// Without a default product there is nothing to print on, so no file is added and the user
		// is told.
		if (product == null) {
			SwingTools.showMessageDialog(this, Messages.getString("LABPRINTS_NO_PRODUCTS"));
			return;
		}
		// Every new print gets the default product's map, whatever prints are currently selected.
		order.addFiles(files, product.toMap(), null);
		// The chosen files, folders included, are also kept in the order's user file list, as
		// chosen.
		order.getUserFileList().addAll(files);
		orderChanged();
	}

	/** Sends the order to the lab: it is spooled, previewed, approved and delivered. */
	public void placeOrder() {
		// An order without prints is refused with a message before any upload starts.
		if (order.size() == 0) {
			SwingTools.showMessageDialog(this, Messages.getString("LABPRINTS_EMPTY_ORDER"));
			return;
		}
		new LabPrintsOrderUploadPrinter(order).process();
	}

	public void installChangeListener(PropertyChangeListener pcl) {
		addPropertyChangeListener(pcl);
	}

	public List<MenuElement> getMenuBar() {
		List<MenuElement> result = new ArrayList<MenuElement>();
		// The menu bar's top-level elements are copied into a new list.
		for (MenuElement element : menu.getMenuBar().getSubElements())
			result.add(element);
		return result;
	}

	public List<MenuElement> getToolsMenus() {
		return menu.getToolsMenus();
	}

	public List<Action> getMenuBarActions() {
		List<Action> result = new ArrayList<Action>();
		// These two menu actions run the same code as the side panel's add-photos and order
		// buttons.
		result.add(new SimpleCommand(Messages.getString("LABPRINTS_ADD_PHOTOS")) {
			public void actionPerformed(ActionEvent e) {
				addPhotos();
			}
		});
		result.add(new SimpleCommand(Messages.getString("LABPRINTS_ORDER")) {
			public void actionPerformed(ActionEvent e) {
				placeOrder();
			}
		});
		return result;
	}

	public void setMacMenuBar(JXPanel panel) {
		JPanel north = JFactory.newJPanel();
		north.setOpaque(false);
		north.setLayout(new BorderLayout());
		north.add(panel, BorderLayout.NORTH);
		// A Swing component has only one parent, so adding the toolbar here moves it out of the
		// window's north slot. Adding north then replaces whatever held that slot.
		north.add(toolbar, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
	}

	public String getTitle() {
		return order.getName();
	}

	/** Opens the saved order of that name. */
	public void loadFile(String name) {
		try {
			// The order is read from the file the plug-in names. On any failure the current order
			// stays and the exception's message is shown.
			setOrder(PrintsOrder.factoryMethod(plugin.getOrderFile(name)));
			// setOrder may fire the sets spinner's listener, which marks the window changed.
			// Clearing the mark here keeps a freshly opened order unmodified.
			markForSave(false);
		} catch (Exception e) {
			Debug.debug(e);
			SwingTools.showMessageDialog(this, Messages.getString("LABPRINTS_OPEN_FAILED") + "\n" + e.getMessage());
		}
	}

	public boolean save() {
		return save(false);
	}

	/**
	 * Saves the order under its name in the plug-in's folder, with a thumbnail of its first print. An
	 * untitled order, or Save As, asks for a name first.
	 */
	public boolean save(boolean saveAs) {
		String name = order.getName();
		// A name is asked for on Save As, or when the order has no name or still has the localized
		// untitled name.
		if (saveAs || name == null || name.equals(Messages.getString("UNTITLED"))) {
			// The dialog is pre-filled with the current name.
			name = (String) JOptionPane.showInputDialog(this, Messages.getString("LABPRINTS_SAVE_AS"), Messages.getString("WindowFrame.SAVE_AS"),
					JOptionPane.QUESTION_MESSAGE, null, null, name);
			// A cancelled dialog or a blank name saves nothing and returns false.
			if (name == null || name.trim().length() == 0) return false;
			name = name.trim();
		}
		try {
			// The name is set on the order before writing, so the saved order carries the name of
			// its file.
			order.setName(name);
			order.save(plugin.getOrderFile(name));
			// The thumbnail is a PNG named after the order, in the plug-in's thumbnail folder.
			File tn = new File(plugin.getTnBase(), name + ".png");
			order.createTN(tn);
			if (projectItem != null) {
				// The project item is renamed only when its name differs. Its thumbnail is
				// replaced only if a thumbnail file was actually written.
				if (!name.equals(projectItem.getName())) projectItem.setName(name);
				if (tn.exists()) projectItem.setThumbnail(tn);
			}
			markForSave(false);
			return true;
		} catch (Exception e) {
			Debug.debug(e);
			SwingTools.showMessageDialog(this, Messages.getString("LABPRINTS_SAVE_FAILED") + "\n" + e.getMessage());
			return false;
		}
	}
}
