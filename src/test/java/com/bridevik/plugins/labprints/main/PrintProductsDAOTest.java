/*
 * Checks the products each order type gets from PrintProductsDAO, in the product list's order:
 * order type 11 sees proof types, papers and sizes, and order type 13 sees only the canvas type.
 * Each DAO is built fresh, and loadProducts is called before any lookup.
 */
package com.bridevik.plugins.labprints.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lab's products as each order type sees them: grouped by proof type and paper in the lab
 * info's order, canvas products for gallery wraps only.
 */
public class PrintProductsDAOTest {
	/**
	 * Runs once per class, in a fixed order: first the system properties, then the private label
	 * info, then the application environment.
	 */
	@BeforeClass
	public static void install() {
		System.setProperty("app.root", new File("install").getAbsolutePath());
		System.setProperty("user.home", new File(System.getProperty("java.io.tmpdir"), "p7-test-home").getPath());
		com.bridevik.framework.utils.PrivateLabelManager.readPrivateLabelInfo(new File("install/Data/pl/pl.xml"));
		new com.bridevik.platform.ApplicationEnvironment();
	}

	/**
	 * Keeps the products' order, so assertEquals on the names checks order as well as content.
	 */
	private static List<String> names(List<PrintProduct> products) {
		List<String> result = new ArrayList<String>();
		for (PrintProduct p : products)
			result.add(p.getName());
		return result;
	}

	@Test
	public void printsAndWrapsSeeTheirOwnProducts() {
		PrintProductsDAO prints = new PrintProductsDAO();
		prints.loadProducts(11);
		assertEquals(Arrays.asList("Prints", "Proofs"), new ArrayList<String>(prints.getProofTypes()));
		assertEquals(Arrays.asList("Glossy", "Matte"), new ArrayList<String>(prints.getPapers("Prints")));
		assertEquals(Arrays.asList("4x6", "5x7", "8x10"), names(prints.getProducts("Prints", "Glossy")));
		// A paper the proof type lacks gives null from getProducts, while an unknown proof type
		// gives an empty paper list rather than null.
		assertNull(prints.getProducts("Prints", "Canvas"));
		assertTrue(prints.getPapers("Canvas").isEmpty());

		PrintProductsDAO wraps = new PrintProductsDAO();
		// A DAO loaded for another order type holds only that type's products. Nothing carries
		// over from the first DAO.
		wraps.loadProducts(13);
		assertEquals(Arrays.asList(PrintProductsDAO.kCanvas), new ArrayList<String>(wraps.getProofTypes()));
		assertEquals("8x10 Wrap", wraps.getFirstProduct().getName());
		assertFalse(wraps.getProofTypes().contains("Prints"));
	}
}
