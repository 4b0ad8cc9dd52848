/*
 * Runs the lab prints, proofs and wraps products on top of BaseProductPlugIn, with one instance
 * per type. The constructor derives the orders folder, the TOC file in it, the product icon and
 * the thumbnail folder from the type. Order files, export, import and clean-up all use that same
 * folder: an order named X is X.xml there, and its thumbnail is X.png in the thumbnail folder.
 * init registers the order translators before the base init and then creates the thumbnail folder.
 * Order windows are DefaultLabPrintsUI instances linked back to their project items.
 */
package com.bridevik.plugins.labprints.main;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.BaseProductPlugIn;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.Toc;
import com.bridevik.plugins.uTocItem;
import com.bridevik.plugins.labprints.ExportLabPrints;
import com.bridevik.plugins.labprints.ImportLabPrints;
import com.bridevik.plugins.labprints.mainpanel.PrintOptions;
import com.bridevik.plugins.labprints.mainpanel.printOption;
import com.bridevik.plugins.labprints.printorder.OrderItem;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.ui.DefaultLabPrintsUI;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

/**
 * The lab prints (type 11), lab proofs (type 12) and, through GalleryWrapPlugIn, gallery wrap
 * (type 13) products: each keeps its orders in its own user folder (one XML file per order, a PNG
 * thumbnail, the list in printstoc.xml) and opens an order in a DefaultLabPrintsUI.
 */
public class LabPrintsPlugin extends BaseProductPlugIn {
	public static final int kPrintsType = 11;
	public static final int kProofsType = 12;

	private final int type;

	/**
	 * Same value as GalleryWrapPlugIn.kWrapType, which passes it to this class's constructor.
	 */
	public static final int kWrapsType = 13;

	/** Wraps keep their thumbnails beside the projects, in the "wraps" folder itself. */
	public LabPrintsPlugin(int type) {
		// Any type other than proofs or wraps counts as prints: type 11 gives labprints,
		// prints.png and labprints/tn; type 12 gives labproofs and labproofs/tn; type 13 gives
		// wraps and wraps.png.
		super(type, new File(getOrdersFolder(type), "printstoc.xml"),
				BridevikUtils.getResourceFile(type == kProofsType ? "proofPrints.png" : type == kWrapsType ? "wraps.png" : "prints.png"),
				type == kWrapsType ? getOrdersFolder(type) : new File(getOrdersFolder(type), "tn"));
		this.type = type;
	}

	public static File getOrdersFolder(int type) {
		return BridevikUtils.getUserAppFolder(type == kProofsType ? "labproofs" : type == kWrapsType ? "wraps" : "labprints");
	}

	public File getOrderFile(String name) {
		return new File(getOrdersFolder(type), name + ".xml");
	}

	public int getType() {
		return type;
	}

	@Override
	public void init() {
		// Registered before super.init, so order items and print options stored with MySettings
		// can be encoded and decoded from then on.
		MySettings.addTranslator(PrintOrderItem.kTranslator);
		MySettings.addTranslator(PrintOptions.kTranslator);
		MySettings.addTranslator(printOption.kTranslator);
		MySettings.addTranslator(OrderItem.kTranslator);
		super.init();
		// mkdirs does nothing when the folder already exists; for wraps this is the orders folder
		// itself.
		getTnBase().mkdirs();
	}

	@Override
	public BaseProductApplicationUI getApplicationUI(ProjectItem item) {
		// An item that already has a UI gets that UI back rather than a second window.
		if (item != null && ((BaseProductProjectItem) item).getUI() != null) return ((BaseProductProjectItem) item).getUI();
		DefaultLabPrintsUI ui = new DefaultLabPrintsUI(this, type);
		if (item != null) ui.setProjectItem((BaseProductProjectItem) item);
		return ui;
	}

	@Override
	protected BaseProductProjectItem getNewBaseProductProjectItem(uTocItem tocItem, BaseProductApplicationUI ui, File tnBase, Toc toc) {
		BaseProductProjectItem result = super.getNewBaseProductProjectItem(tocItem, ui, tnBase, toc);
		// Links the new item back to a lab prints UI; any other UI is left as it is.
		if (ui instanceof DefaultLabPrintsUI) ((DefaultLabPrintsUI) ui).setProjectItem(result);
		return result;
	}

	@Override
	public boolean hasSupportedProjects() {
		// A new DAO loads the lab's products for this type; the product is offered only when the
		// lab defines at least one proof type for it.
		PrintProductsDAO dao = new PrintProductsDAO();
		dao.loadProducts(type);
		return !dao.getProofTypes().isEmpty();
	}

	@Override
	public ApplicationDescriptor getDescriptor() {
		// Any type other than proofs gets the lab prints descriptor here; the wraps subclass
		// returns its own.
		return (type == kProofsType) ? new LabProofsApplicationDescriptor() : new LabPrintsApplicationDescriptor();
	}

	@Override
	protected BaseExportProject getExporter(ProjectItem item) {
		return new ExportLabPrints(this, item.getName(), ApplicationHost.getInstance().getFirstWindow());
	}

	@Override
	protected BaseImportProject getImporter() {
		return new ImportLabPrints(ApplicationHost.getInstance().getFirstWindow(), type);
	}

	/** Removes the deleted order's file and thumbnail. */
	@Override
	protected void cleanUpProject(ProjectItem item) {
		// The results of delete are ignored, so a missing order file or thumbnail is not an error.
		getOrderFile(item.getName()).delete();
		new File(getTnBase(), item.getName() + ".png").delete();
	}

	@Override
	public void removeProjectItemListener(ProjectItem item) {
	}

	@Override
	public void initProducts() {
	}

	@Override
	public void rebuildToc() {
	}
}
