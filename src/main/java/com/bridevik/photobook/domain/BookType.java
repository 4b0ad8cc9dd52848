package com.bridevik.photobook.domain;

import com.bridevik.photobook.Messages;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.Product;

import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Defines a book type.
 */
public class BookType {
	public static final int UNDEFINED = 0;

	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	public static final int SQUARE = 3;
	
	public static final int BASE = 0;
	public static final int DERIVED = 1;
	
	public static final int ENGLISH_UNITS = 0;
	public static final int METRIC_UNITS = 1;
	
	/**
	 * Inches per centimetre. Stored lengths are read as centimetres when units is METRIC_UNITS and
	 * multiplied by this, e.g. 21.59 cm × 0.3937 ≈ 8.5 in.
	 */
	static public final float	METRIC_TO_ENGLISH		= 0.39370078F;
	static public final float	BASE_SHORT_DIMENSION	= 8.5F;		// inches
	static public final float	BASE_LONG_DIMENSION		= 11.0F;	// inches
	static public final float	DEFAULT_SCALE			= 1.0F;
	static public final float	DEFAULT_SCALE_X			= 1.0F;
	static public final float	DEFAULT_SCALE_Y			= 1.0F;
	
	static public final int	MAX_PICS_PER_PAGE_UNLIMITED		= -1;
	static public final int	MAX_PICS_PER_PAGE_DEFAULT		= 5;
	
	/**
	 * Most fields below start at the literal -1, which equals these markers; getCustomizations
	 * treats -1 as not set.
	 */
	static public final int	INT_VALUE_NOT_SET                   = -1;
	static public final float	FLOAT_VALUE_NOT_SET             = -1;
	static public final boolean	BOOLEAN_VALUE_NOT_SET           = false;
	static public final String	STRING_VALUE_NOT_SET            = null;

	/**
	 * The type of product the book type is for.
	 */
	private Product product;
	/**
	 * The fixed number of pages for the book type. Use negative number if the book type does not have a fixed number
	 * of pages.
	 */
	private int numOfPages = -1;
	/**
	 * The maximum number of pages for the book type. Use negative number if the book type does not have a maximum
	 * number of pages.
	 */
	private int maxPages = -1;
	/**
	 * The minimum number of pages for the book type. Use negative number if the book type does not have a minimum
	 * number of pages.
	 */
	private int minPages = -1;
	
	/**
	 * The maximum number of pictures per page. Defaults to {@link #MAX_PICS_PER_PAGE_UNLIMITED}.
	 */
	private int maxPicsPerPage = -1;
	
	/**
	 * The page increment. Defaults to {@link #INT_VALUE_NOT_SET}.
	 */
	private int pageIncrement = -1;
	
	/**
	 * The orientation of the book type.
	 */
	private int orientation = UNDEFINED;
	
	/**
	 * The cover type of the book.
	 */
	private CoverType coverType = null;

	/**
	 * The type of the first page.
	 */
	private FirstPageType firstPageType = null;

	/**
	 * The height of the book.
	 */
	private float height = -1;
	/**
	 * The displayed height of the book.
	 */
	private float displayedHeight = -1;
	/**
	 * The width of the book.
	 */
	private float width = -1;
	/**
	 * The displayed width of the book.
	 */
	private float displayedWidth = -1;

	/**
	 * The correction for the calculated size of the book.
	 */
	private float sizeCorrection = -1;

	/**
	 * The gutter offset for the book.
	 */
	private int gutterOffset = -1;
	
	/**
	 * Whether or not the cover is included with the book block.
	 */
	private boolean includeCoverWithBookBlock = false;
	
	/**
	 * The spine width for the book type.
	 */
	private int spineWidth = -1;
	
	/**
	 * The book types overall type. It can be {@link #BASE} or {@link #DERIVED}.
	 */
	private int type = BASE;
	
	/**
	 * The global scale factor for the book type.
	 */
	private float scale = DEFAULT_SCALE;
	
	/**
	 * The global scale factor for the book type in the x direction.
	 */
	private transient float scaleX = DEFAULT_SCALE_X;
	
	/**
	 * The global scale factor for the book type in the y direction.
	 */
	private transient float scaleY = DEFAULT_SCALE_Y;
	
	/**
	 * The decription of the book type.
	 */
	private String description = STRING_VALUE_NOT_SET;
	
	private int units = ENGLISH_UNITS;
	
	private boolean nlsSupported = false;

	/**
	 * The id that product families and content refer to (family book type refs).
	 */
	private String id = null;
	/**
	 * The project category of the book type: 0 books, 1 albums, 2 proof books.
	 */
	private int category = 0;
	private transient String productFamily = null;
	private String shortDescription = null;
	/**
	 * 1 when the first page is drawn on the inner front cover.
	 */
	private int bookStart = 0;
	private boolean singleSidePagesBook = false;
	private boolean shiftFacingPagesToCenter = false;
	private float sizeCorrectionX = 0;
	private float sizeCorrectionY = 0;
	private Spine spine = null;
	private Vector<TemplateLink> templateLinks = null;
	/**
	 * The products sold in this book type; a type without products offers one made from itself.
	 */
	private Vector<BookProduct> products = new Vector<BookProduct>();

	public BookType() {
		// Every new book type starts with this product until setBookProduct replaces it.
		product = BridevikConstants.kProduct_PhotoBook_85x11_Portrait;
	}
	
	/**
	 * @return Returns the bookProduct.
	 */
	public Product getBookProduct() {
		return product;
	}
	/**
	 * @param p The bookProduct to set.
	 */
	public void setBookProduct(Product p) {
		product = p;
	}
	/**
	 * @return Returns the numberOfPages.
	 */
	public int getNumOfPages() {
		return numOfPages;
	}
	/**
	 * @param number The numberOfPages to set.
	 */
	public void setNumOfPages(int number) {
		numOfPages = number;
	}
	/**
	 * @return Returns the maxPages.
	 */
	public int getMaxPages() {
		return maxPages;
	}
	/**
	 * @param maxPages The maxPages to set.
	 */
	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}
	/**
	 * @return Returns the minPages.
	 */
	public int getMinPages() {
		return minPages;
	}
	/**
	 * @param minPages The minPages to set.
	 */
	public void setMinPages(int minPages) {
		this.minPages = minPages;
	}
	/**
	 * @return Returns the maxPicsPerPage.
	 */
	public int getMaxPicsPerPage() {
		return maxPicsPerPage;
	}
	/**
	 * @param maxPicsPerPage The maxPicsPerPage to set.
	 */
	public void setMaxPicsPerPage(int maxPicsPerPage) {
		this.maxPicsPerPage = maxPicsPerPage;
	}
	/**
	 * @return Returns the pageIncrement.
	 */
	public int getPageIncrement() {
		return pageIncrement;
	}
	/**
	 * @param pageIncrement The pageIncrement to set.
	 */
	public void setPageIncrement(int pageIncrement) {
		this.pageIncrement = pageIncrement;
	}
	/**
	 * @return The height of the book type.
	 */
	public float getHeight() {
		// Always yields inches: the stored value is returned as is for ENGLISH_UNITS and converted
		// from centimetres otherwise. The other unit-aware getters follow the same rule.
		return units == BookType.ENGLISH_UNITS ? getHeight(false) : getHeight(true); 
	}
	/**
	 * @param convert <code>true</code> if the height should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public float getHeight(final boolean convert) {
		float result;
		if (convert) {
			// Converts only from centimetres to inches; passing true for a value already in inches
			// shrinks it.
			result = height * METRIC_TO_ENGLISH; 
		}
		else {
			result = height;
		}
		return result;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(float height) {
		this.height = height;
	}
	/**
	 * @return The width of the book type.
	 */
	public float getWidth() {
		return units == BookType.ENGLISH_UNITS ? getWidth(false) : getWidth(true);
	}
	/**
	 * @param convert <code>true</code> if the width should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public float getWidth(final boolean convert) {
		float result;
		if (convert) {
			result = width * METRIC_TO_ENGLISH; 
		}
		else {
			result = width;
		}
		return result;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(float width) {
		this.width = width;
	}
	/**
	 * @return Returns the orientation.
	 */
	public int getOrientation() {
		return orientation;
	}
	/**
	 * @param orientation The orientation to set.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	/**
	 * @return The size correction for the book type.
	 */
	public float getSizeCorrection() {
		return units == BookType.ENGLISH_UNITS ? getSizeCorrection(false) : getSizeCorrection(true); 
	}
	/**
	 * @param convert <code>true</code> if the size correction should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public float getSizeCorrection(final boolean convert) {
		float result;
		if (convert) {
			result = sizeCorrection * METRIC_TO_ENGLISH; 
		}
		else {
			result = sizeCorrection;
		}
		return result;
	}
	/**
	 * @param sizeCorrection The size correction to set.
	 */
	public void setSizeCorrection(float sizeCorrection) {
		this.sizeCorrection = sizeCorrection;
	}
	
	/**
	 * @return The corrected width of the book type.
	 */
	public float getCorrectedWidth() {
		return units == BookType.ENGLISH_UNITS ? getCorrectedWidth(false) : getCorrectedWidth(true); 
	}
	/**
	 * @param convert <code>true</code> if the width should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public float getCorrectedWidth(final boolean convert) {
		float result;
		if (convert) {
			// Both terms are converted before subtracting, so width and correction must be stored
			// in the same units. For example, (21.59 − 0.5) cm gives 8.5 − 0.197 ≈ 8.30 in.
			result = (getWidth(true) - getSizeCorrection(true)); 
		}
		else {
			result = (getWidth(false) - getSizeCorrection(false)); 
		}
		return result;
	}
	/**
	 * @return The corrected height of the book type.
	 */
	public float getCorrectedHeight() {
		return units == BookType.ENGLISH_UNITS ? getCorrectedHeight(false) : getCorrectedHeight(true); 
	}
	/**
	 * @param convert <code>true</code> if the height should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public float getCorrectedHeight(final boolean convert) {
		float result;
		if (convert) {
			result = (getHeight(true) - getSizeCorrection(true)); 
		}
		else {
			result = (getHeight(false) - getSizeCorrection(false)); 
		}
		return result;
	}
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(final int type) {
		this.type = type;
	}
	/**
	 * @return the scale
	 */
	public float getScale() {
		return scale;
	}
	/**
	 * @param scale the scale to set
	 */
	public void setScale(final float scale) {
		this.scale = scale;
	}
	
	/**
	 * @return the scaleX
	 */
	public float getScaleX() {
		return scaleX;
	}

	/**
	 * @param scaleX the scaleX to set
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	/**
	 * @return the scaleY
	 */
	public float getScaleY() {
		return scaleY;
	}

	/**
	 * @param scaleY the scaleY to set
	 */
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @return the gutterOffset
	 */
	public int getGutterOffset() {
		return units == BookType.ENGLISH_UNITS ? getGutterOffset(false) : getGutterOffset(true); 
	}
	/**
	 * @param convert <code>true</code> if the gutter offset should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public int getGutterOffset(final boolean convert) {
		int result;
		if (convert) {
			// intValue truncates toward zero, so a 5 cm offset becomes 1 (from 1.97), not 2.
			result = new Float(gutterOffset * METRIC_TO_ENGLISH).intValue();
		}
		else {
			result = gutterOffset;
		}
		return result;
	}
	
	/**
	 * @param gutterOffset the gutterOffset to set
	 */
	public void setGutterOffset(final int gutterOffset) {
		this.gutterOffset = gutterOffset;
	}
	/**
	 * @return the spine width
	 */
	public int getSpineWidth() {
		return units == BookType.ENGLISH_UNITS ? getSpineWidth(false) : getSpineWidth(true); 
	}
	/**
	 * @param convert <code>true</code> if the spine width should be converted to the other system of units, <code>false</code> otherwise.
	 */
	public int getSpineWidth(final boolean convert) {
		int result;
		if (convert) {
			result = new Float(spineWidth * METRIC_TO_ENGLISH).intValue();
		}
		else {
			result = spineWidth;
		}
		return result;
	}
	
	/**
	 * @param spineWidth the spine width to set
	 */
	public void setSpineWidth(final int spineWidth) {
		this.spineWidth = spineWidth;
	}
	/**
	 * @return the includeCoverWithBookBlock
	 */
	public boolean includeCoverWithBookBlock() {
		return includeCoverWithBookBlock;
	}
	/**
	 * @param includeCoverWithBookBlock the includeCoverWithBookBlock to set
	 */
	public void setIncludeCoverWithBookBlock(final boolean includeCoverWithBookBlock) {
		this.includeCoverWithBookBlock = includeCoverWithBookBlock;
	}

	/**
	 * @return the coverType
	 */
	public CoverType getCoverType() {
		return coverType;
	}
	
	/**
	 * @param cover the coverType to set
	 */
	public void setCoverType( CoverType cover) {
		this.coverType = cover;
	}

	/**
	 * @return the firstPageType
	 */
	public FirstPageType getFirstPageType() {
		return firstPageType;
	}

	/**
	 * @param firstPageType the firstPageType to set
	 */
	public void setFirstPageType(final FirstPageType firstPageType) {
		this.firstPageType = firstPageType;
	}
	
	public int getUnits() {
		return units;
	}

	public void setUnits(final int units) {
		this.units = units;
	}

	/**
	 * @return the displayedHeight
	 */
	public float getDisplayedHeight() {
		return displayedHeight;
	}

	/**
	 * @param displayedHeight the displayedHeight to set
	 */
	public void setDisplayedHeight(float displayedHeight) {
		this.displayedHeight = displayedHeight;
	}

	/**
	 * @return the displayedWidth
	 */
	public float getDisplayedWidth() {
		return displayedWidth;
	}

	/**
	 * @param displayedWidth the displayedWidth to set
	 */
	public void setDisplayedWidth(float displayedWidth) {
		this.displayedWidth = displayedWidth;
	}

	public boolean isNlsSupported() {
		return nlsSupported;
	}

	public void setNlsSupported(boolean nlsSupport) {
		this.nlsSupported = nlsSupport;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getProductFamily() {
		return productFamily;
	}

	public void setProductFamily(String productFamily) {
		this.productFamily = productFamily;
	}

	/**
	 * Falls back to the localized description when no short description is set.
	 */
	public String getShortDescription() {
		return shortDescription != null && shortDescription.length() != 0 ? shortDescription : toLocalizedString();
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public int getBookStart() {
		return bookStart;
	}

	public void setBookStart(int bookStart) {
		this.bookStart = bookStart;
	}

	public boolean isSingleSidePagesBook() {
		return singleSidePagesBook;
	}

	public void setSingleSidePagesBook(boolean singleSidePagesBook) {
		this.singleSidePagesBook = singleSidePagesBook;
	}

	public boolean getShiftFacingPagesToCenter() {
		return shiftFacingPagesToCenter;
	}

	public void setShiftFacingPagesToCenter(boolean shiftFacingPagesToCenter) {
		this.shiftFacingPagesToCenter = shiftFacingPagesToCenter;
	}

	public float getSizeCorrectionX() {
		return sizeCorrectionX;
	}

	public void setSizeCorrectionX(float sizeCorrectionX) {
		this.sizeCorrectionX = sizeCorrectionX;
	}

	public float getSizeCorrectionY() {
		return sizeCorrectionY;
	}

	public void setSizeCorrectionY(float sizeCorrectionY) {
		this.sizeCorrectionY = sizeCorrectionY;
	}

	/**
	 * Without spine steps the type's single spine width applies to every page count.
	 */
	public Spine getSpine() {
		return spine != null ? spine : new Spine(getSpineWidth());
	}

	public void setSpine(Spine spine) {
		this.spine = spine;
	}

	/**
	 * The cover spine width for a book of the given number of inner pages.
	 */
	public int getSpineWidth(int pages) {
		return getSpine().getSpineWidth(pages);
	}

	public Vector<TemplateLink> getTemplateLinks() {
		return templateLinks;
	}

	public void setTemplateLinks(Vector<TemplateLink> templateLinks) {
		this.templateLinks = templateLinks;
	}

	public Vector<BookProduct> getProducts() {
		return products;
	}

	public void setProducts(Vector<BookProduct> products) {
		this.products = products != null ? products : new Vector<BookProduct>();
	}

	/**
	 * The first product of the type, or else a product made from the type itself.
	 */
	public BookProduct getDefaultBookProduct() {
		if (!products.isEmpty()) {
			return products.firstElement();
		}
		BookProduct result = new BookProduct();
		result.setBookProduct(getBookProduct());
		return result;
	}

	public String toLocalizedString() {
		String result = null;
		
		// A non-empty description overrides the generated text. Otherwise coverType must be set,
		// because its string is one of the arguments.
		if (description == null || description.length() == 0) {
			MessageFormat mf = new MessageFormat(Messages.getString("BOOK_TYPE_TO_STRING"));
			Object[] args = new Object[5];
		
			String type = "";
			switch (orientation) {
				case BookType.PORTRAIT:type = Messages.getString("PORTRAIT");
					break;
				case BookType.LANDSCAPE:type = Messages.getString("LANDSCAPE");
					break;
				case BookType.SQUARE:type = Messages.getString("SQUARE");
					break;
			}
			// The argument order must match the indexes used in the BOOK_TYPE_TO_STRING pattern.
			// An orientation other than the three known ones leaves the type text empty.
			args[0] = type;
			
			args[1] = sizeToLocalizedString();
			
			// Unset page limits appear as -1 in the text.
			args[2] = new Integer(getMinPages());
			args[3] = new Integer(getMaxPages());
			args[4] = coverType.toLocalizedString();

			result = mf.format(args);
		}
		else {
			result = description;
		}
		return result;
	}

	public String sizeToLocalizedString() {
		String result = null;
		// The centimetre abbreviation gets a leading space and the inch symbol gets none.
		// getSizeUnitPair builds the unit the same way and must be kept in step.
		String unit = units == BookType.ENGLISH_UNITS ? Messages.getString("ABBR_INCH_SYMBOL") : " " + Messages.getString("ABBR_CM");

		MessageFormat mf = new MessageFormat(Messages.getString("BOOK_SIZE_TO_STRING"));
		Object[] args = new Object[4];
		// Displayed sizes are shown unconverted next to the unit suffix. Float arguments go
		// through the locale's number format, unlike SizeUnitPair, which passes Float.toString
		// text.
		args[0] = new Float(getDisplayedWidth());
		args[1] = unit;
		args[2] = new Float(getDisplayedHeight());
		args[3] = unit;
	
		result = mf.format(args);
		return result;
	}
	
	/**
	 * Collects only fields that differ from their not-set markers, using the same keys that
	 * setFromMap reads. Renaming a key on one side breaks the round trip.
	 * includeCoverWithBookBlock is stored only when true.
	 */
	public Map getCustomizations() {
		Map result = new HashMap();
		
		if (numOfPages != -1) {
			result.put("numOfPages", new Integer(numOfPages));
		}
		if (maxPages != -1) {
			result.put("maxPages", new Integer(maxPages));
		}
		if (minPages != -1) {
			result.put("minPages", new Integer(minPages));
		}
		if (maxPicsPerPage != -1) {
			result.put("maxPicsPerPage", new Integer(maxPicsPerPage));
		}
		if (pageIncrement != -1) {
			result.put("pageIncrement", new Integer(pageIncrement));
		}
		if (coverType != null)  {
			result.put("coverType", coverType);
		}
		if (firstPageType != null) {
			result.put("firstPageType", firstPageType);
		}
		// sizeCorrection is a float, so only an exact -1.0 counts as unset.
		if (sizeCorrection != -1.0f) {
			result.put("sizeCorrection", new Float(sizeCorrection));
		}
		if (gutterOffset != -1) {
			result.put("gutterOffset", new Integer(gutterOffset));
		}
		if (includeCoverWithBookBlock) {
			result.put("includeCoverWithBookBlock", new Boolean(includeCoverWithBookBlock));
		}
		if (spineWidth != -1) {
			result.put("spineWidth", new Integer(spineWidth));
		}
		// STRING_VALUE_NOT_SET is null, so this is a null check, and an empty description is still
		// stored.
		if (description != STRING_VALUE_NOT_SET) {
			result.put("description", description);
		}
		
		return result;
	}
	
	
	/**
	 * Absent or null entries leave the current value untouched, so an empty map changes nothing.
	 * Each value must have the type getCustomizations puts there, otherwise the cast throws
	 * ClassCastException.
	 */
	public void setFromMap(final Map map) {
		if (map.get("numOfPages") != null) {
			this.numOfPages = ((Integer)map.get("numOfPages")).intValue();
		}
		if (map.get("maxPages") != null) {
			this.maxPages = ((Integer)map.get("maxPages")).intValue();
		}
		if (map.get("minPages") != null) {
			this.minPages = ((Integer)map.get("minPages")).intValue();
		}
		if (map.get("maxPicsPerPage") != null) {
			this.maxPicsPerPage = ((Integer)map.get("maxPicsPerPage")).intValue();
		}
		if (map.get("pageIncrement") != null) {
			this.pageIncrement = ((Integer)map.get("pageIncrement")).intValue();
		}
		if (map.get("coverType") != null) {
			this.coverType = (CoverType)map.get("coverType");
		}
		if (map.get("firstPageType") != null) {
			this.firstPageType = (FirstPageType)map.get("firstPageType");
		}
		if (map.get("sizeCorrection") != null) {
			this.sizeCorrection = ((Float)map.get("sizeCorrection")).floatValue();
		}
		if (map.get("gutterOffset") != null) {
			this.gutterOffset = ((Integer)map.get("gutterOffset")).intValue();
		}
		if (map.get("includeCoverWithBookBlock") != null) {
			this.includeCoverWithBookBlock = ((Boolean)map.get("includeCoverWithBookBlock")).booleanValue();
		}
		if (map.get("spineWidth") != null) {
			this.spineWidth = ((Integer)map.get("spineWidth")).intValue();
		}
		if (map.get("description") != null) {
			this.description = (String)map.get("description");
		}
	}
	
    /**
     * Inner class with a private constructor, so instances come only from getSizeUnitPair. The
     * rectangle sits at the origin and carries just the displayed width and height.
     */
    public class SizeUnitPair {

        public Rectangle2D.Float size = null;

        public String unit = null;

        private SizeUnitPair(final Rectangle2D.Float size, final String unit) {
            this.size = size;
            this.unit = unit;
        }

        public String toLocalizedString() {
            String[] args = new String[4];
            // Float.toString ignores the locale, so the decimal separator is always a period, e.g.
            // 8.5.
            args[0] = new Float(size.getWidth()).toString();
            args[1] = unit;
            args[2] = new Float(size.getHeight()).toString();
            args[3] = unit;
            return MessageFormat.format(Messages.getString("WIDTH_HEIGHT"), args);
        }
    }

    public SizeUnitPair getSizeUnitPair() {
        // A new rectangle is built on each call, so the pair reflects the displayed size at that
        // moment and not any later change.
        Rectangle2D.Float size = new Rectangle2D.Float(0, 0, getDisplayedWidth(), getDisplayedHeight());
        String unit = getUnits() == BookType.ENGLISH_UNITS ? Messages.getString("ABBR_INCH_SYMBOL") : " "
                + Messages.getString("ABBR_CM");
        return new SizeUnitPair(size, unit);
    }

}
