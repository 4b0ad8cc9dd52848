package com.bridevik.photobook.builder;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.CoverType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PictureHolder;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.helper.LayoutKey;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * BookLayoutBuilder creates layout structure for a photo book.<br>
 * <br>
 * It guesses the most optimal number of pages for given number of pictures.<br>
 * Then for each page it generates number of pictures that need to be placed on that page.<br>
 * This layout structure can later be used to construct a final layout.<br>
 */
public class BookLayoutBuilder {

	private static final boolean DEBUG = false;

	private int maxFrames = 5;

	private int numOfPictures;

	private BookType bookType = null;

	private Vector themeLayouts = null;

	private Vector pictures = null;

	private boolean punchoutCover = false;

	private boolean firstPageFixed = false;

	private int firstPicOrientation = PictureHolder.UNDEFINED;

	private double actualAvg = 0.0;

	private int pageIncrement = 2;

	public BookLayoutBuilder() {
	}

	public BookLayoutBuilder(BookType bookType, Vector themeLayouts, Vector pictures) {
		this.bookType = bookType;
		this.themeLayouts = themeLayouts;
		this.maxFrames = bookType.getMaxPicsPerPage();

		// trimToSize changes the caller's vector. The copy is what fillLayoutMap later consumes,
		// so the caller's vector keeps its pictures. numOfPictures is the real count before
		// clamping.
		pictures.trimToSize();
		this.pictures = new Vector(pictures);
		this.numOfPictures = pictures.size();

		// Only cover type 2 and first page type 1 switch on the single-picture first page.
		punchoutCover = bookType.getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT;
		if (bookType.getFirstPageType() != null) {
			firstPageFixed = bookType.getFirstPageType().getType() == 1;
		}
		pageIncrement = bookType.getPageIncrement();
	}

	public HashMap createBookLayout() {
		adjustNumOfPictures();
		return buildLayout();
	}

	public int estimateNumberOfPages(BookType bt, int numOfPics) {

		int result = 0;

		// This sets maxFrames from bt, and later calls on this builder use that value.
		this.maxFrames = bt.getMaxPicsPerPage();
		int adjustedNumberOfPictures = adjustNumOfPictures(bt, numOfPics);

		HashMap pageSet = calcPageSet(bt, adjustedNumberOfPictures);
		result = findBestPageNum(pageSet);

		return result;
	}

	private int adjustNumOfPictures(BookType bookType, int numOfPics) {

		int result = 0;

		if (numOfPics < getMinAllowedPics(bookType)) {
			result = getMinAllowedPics(bookType);
		} else if (numOfPics > getMaxAllowedPics(bookType)) {
			result = getMaxAllowedPics(bookType);
		} else {
			result = numOfPics;
		}

		return result;
	}

	private void adjustNumOfPictures() {

		if (numOfPictures < getMinAllowedPics(bookType)) {
			numOfPictures = getMinAllowedPics(bookType);
		} else if (numOfPictures > getMaxAllowedPics(bookType)) {
			numOfPictures = getMaxAllowedPics(bookType);
		}
	}

	public static int getMinAllowedPics(BookType type) {

		// At least one picture per page plus the front cover pictures. For example, 20 pages and
		// one cover picture give 21.
		int result = type.getMinPages();

		if (type.getCoverType().getFrontCoverTemplate() != null) {
			int numOfCoverPics = type.getCoverType().getFrontCoverTemplate().getPictures().size();
			result = result + numOfCoverPics;
		}

		return result;
	}

	public static int getMaxAllowedPics(BookType type) {

		int result = 0;

		if (type.getCoverType().getType() == CoverType.COVER_TYPE_PUNCHOUT
				|| (type.getFirstPageType() != null && type.getFirstPageType().getType() == 1)) {
			// One page holds a single picture and the rest hold up to the maximum. For example, 20
			// pages at 5 per page give 96. Cover pictures are not added in this case.
			result = (type.getMaxPages() - 1) * type.getMaxPicsPerPage() + 1;
		} else {
			if (type.getCoverType().getFrontCoverTemplate() != null) {
				int numOfCoverPics = type.getCoverType().getFrontCoverTemplate().getPictures().size();
				result = (type.getMaxPages() * type.getMaxPicsPerPage()) + numOfCoverPics;
			} else {
				result = (type.getMaxPages() * type.getMaxPicsPerPage());
			}
		}

		return result;
	}

	private HashMap buildLayout() {

		ArrayList layouts = buildLayoutMap();
		return fillLayoutMap(layouts);
	}

	public static PageLayout getLayout(BookType bookType, Vector pics, int captions) {

		// The theme layouts are empty, so only the layouts file can supply a match.
		Vector layouts = new Vector();
		BookLayoutBuilder builder = new BookLayoutBuilder(bookType, layouts, pics);
		return builder.getLayout(pics, captions);
	}

	public PageLayout getLayout(List pics, int captions) {

		// Buckets are created for 1..pics.size() + 1, so the key's holder count fits a bucket.
		this.setMaxFrames(pics.size() + 1);
		Vector layouts = new Vector();
		LayoutsPipe pipe = new LayoutsPipe(this.getMaxFrames(), layouts,
				PhotoBookApp.getLayoutsFile());
		LayoutKey key = LayoutKey.generateKey(pics, bookType.getOrientation());
		return pipe.getLayout(key);
	}

	private HashMap fillLayoutMap(ArrayList layouts) {

		PhotoBookApp.getLogger().debug("+++++ Number of pictures to process: " + pictures.size());

		// strip-off the pictures that were used as a front cover
		if (bookType.getCoverType().getFrontCoverTemplate() != null) {
			int numOfCoverPics = bookType.getCoverType().getFrontCoverTemplate()
					.getPictures().size();
			// Cover pictures are taken from the front of the builder's own copy of the list. The
			// list must hold at least that many pictures.
			pictures.subList(0, numOfCoverPics).clear();
		}

		// The buckets cover 1..maxFrames, which is the range of every page entry in the layout
		// map.
		LayoutsPipe pipe = new LayoutsPipe(maxFrames, themeLayouts, PhotoBookApp
				.getGeneratedLayoutsFile());
		HashMap pageMap = new HashMap();
		int pageNum = 1;

		PageLayout layout = null;
		LayoutKey key = null;

		Iterator i = layouts.iterator();
		while (i.hasNext()) {
			int numOfHolders = ((Integer) i.next()).intValue();
			PhotoBookApp.getLogger().debug(
					"+++++ Number of frames initially required: " + numOfHolders);

			// Pages with zero frames get no entry, but pageNum still advances, so keys stay
			// aligned with page positions.
			if (numOfHolders != 0) {
				if (!pictures.isEmpty()) {
					// The last pages may get fewer frames than planned when fewer pictures are
					// left.
					if (numOfHolders > pictures.size()) {
						numOfHolders = pictures.size();
					}
					PhotoBookApp.getLogger().debug("+++++ Number of frames adjusted: " + numOfHolders);
					// pics is a view of the front of the list, so clearing it below removes the
					// used pictures and the next page starts with the next picture.
					List pics = pictures.subList(0, numOfHolders);
					PhotoBookApp.getLogger().debug("+++++ Number of pics processed at step: " + pics.size());

					key = LayoutKey.generateKey(pics, bookType.getOrientation());
					PhotoBookApp.getLogger().debug(
							"+++++ Key generated for pics: " + key.toString());
					layout = pipe.getLayout(key);
					// we processed the pictures. they must be removed
					pics.clear();
				} else {
					// When the pictures run out, for example because numOfPictures was raised to
					// the minimum, the remaining pages still get a layout with the planned number
					// of holders.
					layout = pipe.pickAnyLayout(numOfHolders);
				}

				if (layout != null) {
					// adapt the layout to the gutter of the given page
					LayoutHelper.adjustLayoutForGutter(layout, pageNum);
				} else {
					PhotoBookApp.getLogger().debug(
							"No matching layout found for book orientation "
									+ bookType.getOrientation() + ". Layout key: "
									+ key);
				}
				// A null layout is still stored under its page number.
				pageMap.put(new Integer(pageNum), layout);
			}
			pageNum++;
		}

		return pageMap;
	}

	public ArrayList buildLayoutMap() {
		HashMap pageSet = calcPageSet(bookType, numOfPictures);
		int numOfPages = findBestPageNum(pageSet);

		// set of allowed numbers of pictures per page
		ArrayList frameSet = null;

		double avgFrames = ((Double) pageSet.get(new Integer(numOfPages))).doubleValue();

		frameSet = makeFrameSet(avgFrames);

		// actualAvg must be read after makeFrameSet, which replaces the optimal average with the
		// center value of the frame set.
		return calcLayoutMap(frameSet, numOfPages, actualAvg, numOfPictures);
	}

	/**
	 * Calculate number of pictures per each page for each given number of page. <br>
	 * Only those results that fall between predefined values are chosen. <br>
	 * 
	 * @return HashMap <br>
	 *         number of pages is a key, while average is a value.
	 */
	private HashMap calcPageSet(BookType bt, int pictures) {

		final MessageFormat pageFormat = new MessageFormat(
				"Pages: {0,number,#.##}, Avg: {1,number,#.##}");
		Double pageArgs[] = new Double[2];

		double avg; // number of pictures for page

		HashMap pageSet = new HashMap();

		int minPages = bt.getMinPages();
		int maxPages = bt.getMaxPages();

		int numOfCoverPics = 0;

		if (bt.getCoverType().getFrontCoverTemplate() != null) {
			numOfCoverPics = bt.getCoverType().getFrontCoverTemplate().getPictures()
					.size();
			// This changes only the local count; the parameter shadows the pictures field.
			pictures = pictures - numOfCoverPics;
		}

		// Page counts step from minPages by pageIncrement, which comes from the book type given to
		// the constructor, not from bt. maxPages is tried only when it lies on that step. For
		// example, 40 pictures with 1 cover picture over 20 pages give 1.95.
		for (int i = minPages; i <= maxPages; i += pageIncrement) {
			avg = new Double(pictures).doubleValue() / i;

			pageArgs[0] = new Double(i);
			pageArgs[1] = avg;

			pageSet.put(new Integer(i), avg);
			PhotoBookApp.getLogger().debug(pageFormat.format(pageArgs));
		}

		Iterator iter = pageSet.keySet().iterator();
		Integer key;
		while (iter.hasNext()) {
			avg = ((Double) pageSet.get(iter.next())).doubleValue();
			// Page counts whose average falls outside 1..maxFrames are dropped. If none remain,
			// findBestPageNum gets an empty map and Collections.min throws NoSuchElementException.
			if (avg > maxFrames || avg < 1) {
				iter.remove(); // delete those values that don't fit allowed
				// characteristics
			}
		}

		PhotoBookApp.getLogger().debug("After removal:");
		Iterator iter1 = pageSet.keySet().iterator();
		while (iter1.hasNext()) {
			key = (Integer) iter1.next();
			avg = ((Double) pageSet.get(key)).doubleValue();
			pageArgs[0] = new Double(key.intValue());
			pageArgs[1] = avg;
			PhotoBookApp.getLogger().debug(pageFormat.format(pageArgs));
		}
		return pageSet;
	}

	private double calcOptimalAverage(int frames) {

		double result = 1;
		double sum;

		System.out.println("!!!!/ Max frames passed: " + frames);

		if (frames % 2 == 0) {
			// Both branches give (frames + 1) / 2, the mean of 1..frames. For example, 5 frames
			// give 3.0 and 4 frames give 2.5.
			result = (frames + 1.0) / 2.0;
		} else {
			sum = 0;
			for (int i = 1; i <= frames; i++) {
				sum += new Double(i).doubleValue();
			}
			result = sum / frames;
		}

		return result;
	}

	/**
	 * @param pageSet
	 *            The number of pages as the key and avg num of frames per page
	 *            as a value.<br>
	 * @return int
	 */
	private int findBestPageNum(HashMap pageSet) {

		double optimalAvg = calcOptimalAverage(maxFrames);
		actualAvg = optimalAvg;

		final MessageFormat optimalFormat = new MessageFormat("Optimal average: {0,number,#.##}");
		Double optimalArgs[] = new Double[1];
		optimalArgs[0] = optimalAvg;
		PhotoBookApp.getLogger().debug(optimalFormat.format(optimalArgs));

		HashMap diffSet = new HashMap(); // contains # of pages as a key and DIFF

		final MessageFormat diffFormat = new MessageFormat("Pages: {0,number,#.##}, Diff: {1,number,#.##}");
		Double diffArgs[] = new Double[2];

		Iterator iter = pageSet.keySet().iterator();
		Integer key = null;
		double diff = 0; // difference between optimalAvg and pageAvg
		while (iter.hasNext()) {
			key = (Integer) iter.next();
			diff = Math.abs(((Double) pageSet.get(key)).doubleValue() - optimalAvg);
			diffSet.put(key, new Double(diff));

			diffArgs[0] = new Double(key.intValue());
			diffArgs[1] = diff;
			PhotoBookApp.getLogger().debug(diffFormat.format(diffArgs));
		}

		double bestDiff = ((Double) Collections.min(diffSet.values())).doubleValue();

		final MessageFormat bestFormat = new MessageFormat("Best difference: {0,number,#.##}");
		optimalArgs[0] = bestDiff;
		PhotoBookApp.getLogger().debug(bestFormat.format(optimalArgs));

		iter = diffSet.keySet().iterator();
		Integer k = null;
		while (iter.hasNext()) {
			k = (Integer) iter.next();
			diff = ((Double) diffSet.get(k)).doubleValue();

			// Exact comparison works because bestDiff is one of the stored values. When several
			// page counts tie, the first one in HashMap iteration order wins.
			if (diff == bestDiff) {
				break;
			}
		}
		PhotoBookApp.getLogger().debug("Best number of pages: " + k);

		return k.intValue();
	}

	/**
	 * Build a numerical set that will include a certain amount of pictures per
	 * each page.<br>
	 * 
	 * @param avgFrames
	 *            the desired average can be an non-integer number
	 * @return ArrayList
	 */
	private ArrayList makeFrameSet(double avgFrames) {

		double centerValue = -1;
		boolean useMean = false;

		double floor = Math.floor(avgFrames);
		double ceil = Math.ceil(avgFrames);
		PhotoBookApp.getLogger().debug("Floor: " + floor + " Ceil: " + ceil);

		// The center is whichever of floor, floor + .5, ceil - .5 and ceil lies nearest the
		// average, and it becomes actualAvg. For example, 2.3 gives 2.5, and with 5 max frames the
		// set becomes 1, 2, 3, 4.
		if (floor == ceil) {
			centerValue = floor; // it's the same
		} else {
			double floorDiff, ceilDiff;
			boolean useFloor = false;
			boolean useCeil = false;

			floorDiff = avgFrames - floor; // calculate diff between floor and the average
			ceilDiff = ceil - avgFrames; // calculate diff between ceil and the average
			// determine which diff is smaller
			if (floorDiff < ceilDiff) {
				useFloor = true;
			} else if (floorDiff > ceilDiff) {
				useCeil = true;
			} else {
				useMean = true;
			}

			if (useMean) {
				centerValue = floor + .5;
			} else if (useFloor) {
				// see if floor+.5 is closer to the average
				double d = floor + .5;
				double dDiff = d - avgFrames;
				if (dDiff < floorDiff) {
					centerValue = d;
					useMean = true;
				} else {
					centerValue = floor;
				}
			} else if (useCeil) {
				// see if ceil-.5 is closer to the average
				double d = ceil - .5;
				double dDiff = avgFrames - d;
				if (dDiff < ceilDiff) {
					centerValue = d;
					useMean = true;
				} else {
					centerValue = ceil;
				}
			}
		}
		actualAvg = centerValue;
		final MessageFormat actualFormat = new MessageFormat("Actual avg in use: {0,number,#.##}");
		Double avgArgs[] = new Double[1];
		avgArgs[0] = actualAvg;
		PhotoBookApp.getLogger().debug(actualFormat.format(avgArgs));

		int up, down; // numbers above and below the centerValue
		ArrayList frameSet = new ArrayList();
		if (useMean) {
			up = (new Double(centerValue + .5)).intValue();
			frameSet.add(new Integer(up));
			down = (new Double(centerValue - .5)).intValue();
			frameSet.add(new Integer(down));

			if (up == maxFrames || down == 1)
				; // do nothing, no further values to add
			else {
				// Values are added in pairs, equally far above and below the center, until either
				// side would leave 1..maxFrames. This keeps the set symmetric about the center.
				while ((++up) <= maxFrames && (--down) >= 1) {
					frameSet.add(new Integer(up));
					frameSet.add(new Integer(down));
				}
			}
		} else {
			int value = down = up = (new Double(centerValue)).intValue();
			frameSet.add(new Integer(value));
			if (up == maxFrames || down == 1)
				; // do nothing, only one value already added
			else {
				while ((++up) <= maxFrames && (--down) >= 1) {
					frameSet.add(new Integer(up));
					frameSet.add(new Integer(down));
				}
			}
		}

		Collections.sort(frameSet);

		PhotoBookApp.getLogger().debug("Frame set generated:");
		Iterator i = frameSet.iterator();
		while (i.hasNext()) {
			PhotoBookApp.getLogger().debug(i.next());
		}
		return frameSet;
	}

	/**
	 * Generate random layouts and insert them to layoutMap. <br>
	 * Randomly chooses and inserts values from frameSet. Makes sure the length
	 * of layoutMap is numOfPages. <br>
	 * Makes sure that total number of pictures over all pages is the number of
	 * supplied pictures without the cover pictures <br>
	 * 
	 * @param frameSet
	 *            The set of number of pictures per each page
	 * @param numOfPages
	 *            Length of generated map
	 * @param avgFramesPerPage
	 *            Each pair of adjacent pages holds twice this number of pictures
	 * @param pics
	 *            Holds the number of supplied pictures
	 * @return ArrayList The array representing the layout of the book
	 */
	private ArrayList calcLayoutMap(ArrayList frameSet, int numOfPages, double avgFramesPerPage,
			int pics) {

		ArrayList list = new ArrayList(numOfPages);
		int currentPick = -1;
		int next = -1;
		int start = 0;
		int end = numOfPages;

		// with a punchout cover or a fixed first page
		// the first page holds a single picture
		// and the second page gets the highest value,
		// which is at the last position of the sorted frame set
		if (punchoutCover || firstPageFixed) {
			start = 2;
			end = end + 2;
			list.add(0, new Integer(1));
			// The frame set is sorted, so its last value is the largest.
			list.add(1, (Integer) frameSet.get(frameSet.size() - 1));
		}

		Random rand = new Random(System.currentTimeMillis());

		// The count starts at the single first-page picture plus the largest frame value placed on
		// the second page.
		int totalPicsAllocated = (punchoutCover || firstPageFixed) ? ((Integer) frameSet
				.get(frameSet.size() - 1)).intValue() + 1 : 0;

		// Each pass adds two entries. For an even numOfPages the list ends with numOfPages
		// entries: numOfPages / 2 passes without a fixed first page, or the two preset entries
		// plus numOfPages / 2 - 1 passes with one.
		for (int i = start; i < end / 2; i++) {
			currentPick = ((Integer) frameSet.get(rand.nextInt(frameSet.size()))).intValue();
			// Each pair of pages adds up to twice the average in use. The frame set is symmetric
			// around that average, so the partner value is always in the set. For example, with an
			// average of 2.5 a pick of 4 gives the next page 1.
			next = new Double(2 * avgFramesPerPage - currentPick).intValue();
			list.add(i, new Integer(currentPick));
			list.add(i + 1, new Integer(next));
			totalPicsAllocated += currentPick + next;
		}
		PhotoBookApp.getLogger().debug("Layout map generated");
		PhotoBookApp.getLogger().debug("Pics initially allocated:" + totalPicsAllocated);
		PhotoBookApp.getLogger().debug("Pics supplied:" + numOfPictures);

		// leave out the cover pictures
		if (bookType.getCoverType().getFrontCoverTemplate() != null) {
			int numOfCoverPics = bookType.getCoverType().getFrontCoverTemplate()
					.getPictures().size();
			pics = pics - numOfCoverPics;
		}

		// now check if total sum is actually what we want
		// i.e. equals to passed pics #
		if (totalPicsAllocated < pics) {
			// Each page changes by at most one frame in a single pass, within 1..maxFrames. A gap
			// larger than the number of pages that can still change is not fully closed.
			addFrames(list, pics - totalPicsAllocated);
		} else if (totalPicsAllocated > pics) {
			removeFrames(list, totalPicsAllocated - pics);
		}

		shuffleLayoutMap(list);
		printLayoutMap(list);
		return list;
	}

	/**
	 * Increment the number of pictures on successive pages until the given
	 * number of frames is added.
	 */
	private void addFrames(ArrayList list, int frames) {
		// Starting at index 1 skips the single-picture first page. The second page can still be
		// changed.
		int i = (punchoutCover || firstPageFixed) ? 1 : 0; // first page holds only
		// hero picture
		int end = list.size();
		int j;
		for (; i < end; i++) {
			j = ((Integer) list.get(i)).intValue();
			if (j + 1 <= maxFrames) {
				list.set(i, j + 1);
				if (--frames == 0) {
					break;
				}
			}
		}
	}

	/**
	 * Decrement the number of pictures on successive pages until the given
	 * number of frames is removed.
	 */
	private void removeFrames(ArrayList list, int frames) {
		int i = (punchoutCover || firstPageFixed) ? 1 : 0; // first page holds only
		// hero picture
		int end = list.size();
		int allowed = 1;

		int j = 0;
		for (; i < end; i++) {
			j = ((Integer) list.get(i)).intValue();
			if (j - 1 >= allowed) {
				list.set(i, j - 1);
				if (--frames == 0) {
					break;
				}
			}
		}
	}

	private void shuffleLayoutMap(ArrayList map) {

		if (punchoutCover || firstPageFixed) {
			// The first entry is held out of the shuffle so it stays at index 0. All other pages,
			// including the second, are shuffled.
			Object o = map.remove(0);
			Collections.shuffle(map);
			map.add(0, o);
		} else {
			Collections.shuffle(map);
		}

	}

	private void printLayoutMap(ArrayList list) {

		int total = 0;
		Integer frames;
		int pageNum = 0;
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			frames = (Integer) iter.next();
			PhotoBookApp.getLogger().debug("Page " + pageNum + "  :" + frames);
			pageNum++;
			total += frames.intValue();
		}
		PhotoBookApp.getLogger().debug("Pics allocated:" + total);
		PhotoBookApp.getLogger().debug("Pics supplied:" + numOfPictures);
	}

	public int getMaxFrames() {
		return maxFrames;
	}

	public void setMaxFrames(int maxFrames) {
		this.maxFrames = maxFrames;
	}

	public int getFirstPicOrientation() {
		return firstPicOrientation;
	}

	public void setFirstPicOrientation(int firstPicOrientation) {
		this.firstPicOrientation = firstPicOrientation;
	}

	/**
	 * LayoutsPipe
	 * 
	 * Holds two hashes, both with frame numbers as keys.
	 * The main contains the given layout templates. The secondary contains
	 * the layouts loaded from the layout file. The pipe takes a key and returns
	 * a randomly chosen matching layout from either hash.
	 */
	private class LayoutsPipe {

		private HashMap mainPipe = null;
		private HashMap secondaryPipe = null;
		private Vector matching = new Vector();

		LayoutsPipe(int numOfBuckets, Vector layouts, File layoutFile) {
			initPipes(numOfBuckets, layouts, layoutFile);
		}

		public PageLayout getLayout(LayoutKey passedKey) {

			PageLayout result = null;

			// matching is shared across calls, so it is cleared first to keep earlier matches out.
			matching.removeAllElements();

			// look for matching key in the primary layoutMap
			findMatchingLayouts(passedKey, mainPipe);
			// and also in the secondary
			if (secondaryPipe != null) {
				findMatchingLayouts(passedKey, secondaryPipe);
			}

			result = pickMatchingLayout();

			// no matching layout was found.
			// pick a random one.
			if (result == null) {

				// The fallback keeps only the holder count of the key. It returns null when no
				// bucket has a layout for that count.
				result = pickAnyLayout(passedKey.getNumOfHolders());
				PhotoBookApp.getLogger().debug(
						"No matching layout found for book orientation "
								+ bookType.getOrientation() + ". Layout key: "
								+ passedKey.toString() + " Picking any layout.");
			}

			return result;
		}

		private void findMatchingLayouts(LayoutKey passedKey, HashMap pipe) {

			Vector layouts = (Vector) pipe.get(new Integer(passedKey.getNumOfHolders()));
			if (layouts != null && layouts.size() != 0) {

				PageLayout layout;
				LayoutKey key;
				Iterator i = layouts.iterator();
				while (i.hasNext()) {
					layout = (PageLayout) i.next();
					key = layout.getKey();
					// if key matches, the layout fits
					if (key.equals(passedKey)) {
						PhotoBookApp.getLogger().debug(
								"+++++ Matching layout found. Passed key: "
										+ passedKey.toString() + " Layout key: "
										+ key.toString());
						matching.add(layout);
					}
				}
			}
		}

		public PageLayout pickMatchingLayout() {

			PageLayout result = null;

			// did we actually found any matching?
			if (matching.size() != 0) {
				Collections.shuffle(matching);
				printMatchingLayouts(matching);
				result = (PageLayout) matching.elementAt(0);
				PhotoBookApp.getLogger().debug(
						"+++++ Matching layout picked. Layout name: "
								+ result.getName());
				PhotoBookApp.getLogger().debug(
						"+++++ Layout key set: " + result.getKey().toString());
				PhotoBookApp.getLogger().debug(
						"+++++ Layout key new: "
								+ LayoutKey.generateKey(result).toString());
			}

			return result;
		}

		public PageLayout pickAnyLayout(int numOfHolders) {

			PageLayout result = null;

			// Buckets exist only for 1..numOfBuckets, so any other holder count gets null here.
			Vector layouts = (Vector) mainPipe.get(new Integer(numOfHolders));
			if (secondaryPipe != null && layouts != null) {
				// work on a copy so the main bucket is left unchanged
				layouts = new Vector(layouts);
				layouts.addAll( (Vector) secondaryPipe.get(new Integer(numOfHolders)) );
			}

			if (layouts != null && layouts.size() != 0) {
				Random rand = new Random();
				int idx = rand.nextInt(layouts.size());
				result = (PageLayout) layouts.elementAt(idx);
			}

			return result;
		}

		private void initPipes(int numOfBuckets, Vector layouts, File layoutFile) {

			// create the main pipe
			mainPipe = makeLayoutsBuckets(numOfBuckets, layouts);

			// get the generated secondary pipe
			PageLayoutDAO dao = new PageLayoutDAO();
			dao.setSystemFile(layoutFile);

			dao.DEBUG = false;
			Vector genLayouts = dao.retrieveLayouts(bookType.getOrientation(), false, false);
			if (genLayouts != null && !genLayouts.isEmpty()) {
				secondaryPipe = makeLayoutsBuckets(numOfBuckets, genLayouts);
			}
		}

		private HashMap makeLayoutsBuckets(int numOfBuckets, Vector layouts) {

			HashMap buckets = new HashMap(numOfBuckets);
			for (int i = 1; i <= numOfBuckets; i++) {
				buckets.put(new Integer(i), new Vector());
			}

			int j;
			PageLayout layout;
			Iterator i = layouts.iterator();
			while (i.hasNext()) {
				layout = (PageLayout) i.next();
				if (bookType.getType() != 0) {
					LayoutHelper.scaleLayout(layout, bookType);
				}
				PageLayoutDAO.translateDimensionsToScreen(layout);
				// The key is generated after scaling and translation, so it is computed from the
				// final dimensions.
				layout.setKey(LayoutKey.generateKey(layout));
				// put the layout into the bucket for its number of holders
				j = layout.getKey().getNumOfHolders();
				// Layouts with zero holders, or more than numOfBuckets, go into no bucket.
				if (j <= numOfBuckets && j != 0) {
					((Vector) buckets.get(new Integer(j))).add(layout);
				}
			}
			return buckets;
		}

		private void keyLayouts(Vector layouts) {

			Iterator i = layouts.iterator();
			while (i.hasNext()) {

				PageLayout layout = (PageLayout) i.next();
				layout.setKey(LayoutKey.generateKey(layout));

			}
		}

		/** Print matching layouts */
		private void printMatchingLayouts(Vector v) {
			if (!v.isEmpty()) {
				PhotoBookApp.getLogger().debug(
						"----- Printing matching layouts. Matching size: " + v.size());
				Iterator i = v.iterator();
				while (i.hasNext()) {
					PageLayout pl = (PageLayout) i.next();
					PhotoBookApp.getLogger().debug(
							"  --- Layout: " + pl.getName() + " Set key: "
									+ pl.getKey().toString() + " New key: "
									+ LayoutKey.generateKey(pl).toString());
				}
			} else {
				PhotoBookApp.getLogger().debug("+++++ Matching layouts are empty.");
			}
		}

	} // LayoutsPipe

}
