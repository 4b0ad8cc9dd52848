package com.bridevik.plugins.labprints.main;

import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The lab's print products (from the lab info) of one order type, grouped by proof type
 * (category1) and paper (category2): the "Canvas" products for gallery wraps (13), the others for
 * prints (11) and proofs (12). Products keep the order of the lab info.
 */
public class PrintProductsDAO {
	public static final String kCanvas = "Canvas";
	public static final String kProofs = "Proofs";

	private final Map<String, Map<String, ArrayList<PrintProduct>>> products = new LinkedHashMap<String, Map<String, ArrayList<PrintProduct>>>();

	public void loadProducts(int type) {
		products.clear();
		Map prints = PrintsUtils.getLabInfo().getMap("Prints");
		Map all = (prints == null) ? null : (Map) prints.get("PrintProducts");
		if (all == null) return;
		// keys in their natural order, so the lab info decides the order (p01, p02, ...)
		for (Iterator it = new TreeMap(all).values().iterator(); it.hasNext();) {
			PrintProduct product = new PrintProduct((Map) it.next());
			// canvas products are the gallery wraps' (type 13), the others the prints' and proofs'
			if (kCanvas.equalsIgnoreCase(product.getCategory1()) != (type == LabPrintsPlugin.kWrapsType)) continue;
			Map<String, ArrayList<PrintProduct>> papers = products.get(product.getCategory1());
			if (papers == null) {
				papers = new LinkedHashMap<String, ArrayList<PrintProduct>>();
				products.put(product.getCategory1(), papers);
			}
			ArrayList<PrintProduct> list = papers.get(product.getCategory2());
			if (list == null) {
				list = new ArrayList<PrintProduct>();
				papers.put(product.getCategory2(), list);
			}
			list.add(product);
		}
	}

	public Collection<String> getProofTypes() {
		return products.keySet();
	}

	public Set<String> getPapers(String proofType) {
		Map<String, ArrayList<PrintProduct>> papers = products.get(proofType);
		return (papers == null) ? new java.util.LinkedHashSet<String>() : papers.keySet();
	}

	/** A copy of the products of that proof type and paper, or null when there are none. */
	public ArrayList<PrintProduct> getProducts(String proofType, String paper) {
		Map<String, ArrayList<PrintProduct>> papers = products.get(proofType);
		ArrayList<PrintProduct> list = (papers == null) ? null : papers.get(paper);
		return (list == null || list.isEmpty()) ? null : new ArrayList<PrintProduct>(list);
	}

	/** The first product of the first proof type and paper. */
	public PrintProduct getFirstProduct() {
		for (Map<String, ArrayList<PrintProduct>> papers : products.values())
			for (ArrayList<PrintProduct> list : papers.values())
				if (!list.isEmpty()) return list.get(0);
		return null;
	}
}
