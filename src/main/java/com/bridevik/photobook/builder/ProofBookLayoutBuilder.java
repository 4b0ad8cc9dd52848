package com.bridevik.photobook.builder;

import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.LayoutHelper;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Builds book layout (using the design emulating photobook proof book layout)
 * Can be used to do:
 * 1. estimate number of automatically achievable pages
 * 2. estimate wherether particular layout (grid) is suitable
 * 3. create layout (for the number of pages and specific layout grid)
 */

public class ProofBookLayoutBuilder {
	protected static final boolean DEBUG = true;
	protected int maxFrames = 20; // maximum   frames allowed in the grid
	protected int numOfPictures;
	protected Vector<File> pictures = null;
	protected int pageIncrement = 2;
	protected BuildableBook book = null;
	protected LayoutGrid layoutGrid = null;

	public ProofBookLayoutBuilder() {

	}

	/**
	 * The pictures are copied, and createBookLayout removes used ones only from this copy.
	 */
	public ProofBookLayoutBuilder(BuildableBook book, List<File> pictures) {
		this.book = book;
		this.pictures = new Vector<File>(pictures);
		this.numOfPictures = pictures.size();
		this.pageIncrement = book.getPageIncrement();

		layoutGrid = new LayoutGrid(book.getOrientation());
		// The default of 20 is replaced by the grid set's largest cell count.
		maxFrames = layoutGrid.getMaxPicsPerPage();
	}

	/**
	 * Uses up pictures from the front of the list, so a second call sees only the ones left. Keys
	 * run from 1 to numOfPages when processCover is set, otherwise from 0 to numOfPages - 1. For
	 * example, a 3x3 grid with 20 pictures over 3 pages takes 9, 9, then 2 plus 7 padding cells.
	 * Pages past the last picture still get an empty grid layout.
	 */
	public HashMap<Integer, PageLayout> createBookLayout(int numOfPages, Dimension grid,
			boolean processCover) {
		HashMap<Integer, PageLayout> result = new HashMap<Integer, PageLayout>();

		int pagePics = grid.width * grid.height;

		if (processCover) {
			// subList throws IndexOutOfBoundsException when there are fewer pictures than cover
			// pictures.
			List<File> coverPics = pictures.subList(0,
					book.getNumberOfCoverPictures());
			coverPics.clear();
		}
		
		int pages = processCover ? numOfPages : numOfPages - 1; // number of pages to process
		for (int i = processCover ? 1 : 0; i <= pages; i++) {
			if (pagePics > pictures.size()) {
				pagePics = pictures.size(); 
			}
			List<File> pics = pictures.subList(0, pagePics);
			if (pics.size() != 0) {
				List<Integer> orientations = LayoutHelper
						.determineOrientations(pics);
				if (orientations.size() < grid.width * grid.height) {
					// fill the remaining grid cells
					int missing = grid.width * grid.height - orientations.size();
					for (int j = 0; j < missing; j++) {
						orientations.add(2);
					}
				}

				PageLayout layout = LayoutHelper.makeGridLayout(
						book.getBookType(), grid, orientations);
				result.put(i, layout);
				// Clearing the sub-list removes these pictures from the backing list, so the next
				// page starts at the next unused picture.
				pics.clear();
			} else {
				PageLayout layout = LayoutHelper.makeGridLayout(book.getBookType(), grid,
						makeOrientations(grid));
				result.put(i, layout);
			}
			
		}
		return result;
	}

	/**
	 * Uses the same orientation code 2 as the padding in createBookLayout.
	 */
	private List<Integer> makeOrientations(Dimension grid) {
		List<Integer> result = new ArrayList<Integer>();
		int cells = grid.width * grid.height;
		for (int i = 0; i < cells; i++) {
			result.add(2);
		}
		return result;
	}

	private void adjustNumOfPictures() {
		if (numOfPictures < book.getMinAllowedPictures()) {
			// not enough to cover all pages - will leave some blank
			numOfPictures = book.getMinAllowedPictures();
		} else if (numOfPictures > book.getMaxAllowedPictures()) {
			numOfPictures = book.getMaxAllowedPictures();			
		}

	}

	/**
	 * Not implemented: always returns UNDEFINED
	 */
	public int estimateNumberOfPages(BookType bt, int numOfPics) {
		return BuildableBook.UNDEFINED;
	}
	
	/**
	 * Gets all grids possible for the current number of pictures
	 */
	public HashMap<Integer, Dimension> calcPageSetOptions() {
		return calcPageSetOptions(0);
	}

	/**
	 * Gets all grids possible for the current number of pictures provided
	 * useful when trying to preserve book theme-based pages
	 * 
	 * @param excludePages
	 */
	public HashMap<Integer, Dimension> calcPageSetOptions(int excludePages) {
		int numOfPictures = this.numOfPictures - book.getNumberOfCoverPictures()
				- book.getNumberOfFirstPagePictures();

		HashMap<Integer, Dimension> result = new HashMap<Integer, Dimension>();

		int pages = 0;

		Integer options[] = layoutGrid.getCellCounts().toArray(new Integer[0]);
		for (Integer i : options) {
			// This is ceil(pictures / cells) plus excluded pages. For example, 50 pictures in 9
			// cells gives 5 remainder 5, so 6 pages. Grids that give the same page count share a
			// key, and the later one in key-set order wins.
			pages =  numOfPictures / i;
			int remainder = numOfPictures % i;
			if (remainder != 0) {
				pages++;
			}

			pages += excludePages;

			if (pages % 2 == 0) { // need even number of pages
				if (pages >= book.getMinPages() && pages <= book.getMaxPages()) {
					result.put(pages, layoutGrid.getGrid(i));
				}
			}
		}

		// if no grid fits
		if (result.isEmpty()) {
			if (numOfPictures < book.getMaxAllowedPictures()) {
				result.put(book.getMinPages(), layoutGrid.getGrid(4));
			} else if (numOfPictures > book.getMaxAllowedPictures()) {
				result.put(book.getMaxPages(), layoutGrid.getGrid(15));
			}
		}

		return result;
	}

	/**
	 * Determines whether provided page grid and the number of provided pictures
	 * can be accommodated within the book's maximum number of pages. Returns a
	 * recommended number of pages taking into consideration the provided grid
	 * and pictures, or UNDEFINED
	 * 
	 * @param grid
	 */
	public int isGridSuitable(Dimension grid, int excludePages) {
		int result = BuildableBook.UNDEFINED;
		int cells = (int) grid.getWidth() * (int) grid.getHeight();
		int pages = numOfPictures / cells;
		int remainder = numOfPictures % cells;
		if (remainder != 0) {
			pages++;
		}
		pages += excludePages;

		// keep an even number of pages
		if (pages % 2 != 0) {
			pages++;
		}

		if (pages <= book.getMaxPages()) {
			result = pages;
		}
		return result;
	}

	public int getMaxFrames() {
		return maxFrames;
	}

	public void setMaxFrames(int maxFrames) {
		this.maxFrames = maxFrames;
	}

	/**
	 * One grid per cell count (4, 6, 8, 9, 10, 12, 15, 16, 20). Orientations 2 and 3 put the
	 * longer side in the width, and all others in the height.
	 */
	public class LayoutGrid {

		private HashMap<Integer, Dimension> grids = null;

		LayoutGrid(int bookOrientation) {
			init(bookOrientation);
		}

		private void init(int bookOrientation) {
			grids = new HashMap<Integer, Dimension>();

			Dimension d = new Dimension(2, 2);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(3, 2)
					: new Dimension(2, 3);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(4, 2)
					: new Dimension(2, 4);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(5, 2)
					: new Dimension(2, 5);
			grids.put(d.width * d.height, d);

			d = new Dimension(3, 3);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(4, 3)
					: new Dimension(3, 4);
			grids.put(d.width * d.height, d);

			d = new Dimension(4, 4);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(5, 3)
					: new Dimension(3, 5);
			grids.put(d.width * d.height, d);

			d = (bookOrientation == 2
					|| bookOrientation == 3) ? new Dimension(5, 4)
					: new Dimension(4, 5);
			grids.put(d.width * d.height, d);
		}

		public Dimension getGrid(int numOfCells) {
			return grids.get(numOfCells);
		}

		/**
		 * Returns the live key set of the map, not a copy.
		 */
		public Set<Integer> getCellCounts() {
			return grids.keySet();
		}

		/**
		 * This is 20 for the grids built in init.
		 */
		public int getMaxPicsPerPage() {
			int result = 0;
			Set<Integer> numbers = grids.keySet();
			for (Integer i : numbers) {
				result = Math.max(result, i.intValue());
			}
			return result;
		}

		/**
		 * This is 4 for the grids built in init. Integer.MAX_VALUE would be returned only for an
		 * empty map.
		 */
		public int getMinPicsPerPage() {
			int result = Integer.MAX_VALUE;
			Set<Integer> numbers = grids.keySet();
			for (Integer i : numbers) {
				result = Math.min(result, i.intValue());
			}
			return result;
		}

	}
}
