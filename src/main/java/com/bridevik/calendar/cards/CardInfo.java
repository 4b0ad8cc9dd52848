/*
 * Loads the card product list from the products settings file and answers lookups by id or family.
 * getProducts() reads the list lazily under the class lock and keeps it in sProducts; after that,
 * only forceReloadProductList rebuilds it. Each CardInfo is built from one map of the "cards"
 * list, with defaults for missing entries. The family filter also drops products the private label
 * doesn't show.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The card products (greeting cards, postcards, business, playing and trader cards, posters),
 * read from calmisc/products.xml under "cards": maps of id, name, family (2 card, 3 playing
 * card, 4 trader card, 5 poster or photo gift, 6 business card), size (portrait, in points),
 * sides, folded, postcard, frames and pageType.
 */
public class CardInfo
{
    /**
     * Null until the first load; afterwards a list, which is empty if reading failed before any
     * product.
     */
    static List<CardInfo> sProducts = null;

    int fID;
    String fName;
    int fFamily;
    Dimension fSize;
    int fSides;
    boolean fFolded;
    boolean fPostCard;
    boolean fFrames;
    String fPageType;

    CardInfo(Map m)
    {
        // The id is required: a missing one throws NullPointerException, which the loader catches,
        // ending the load with the products read so far.
        fID = ((Number) m.get("id")).intValue();
        fName = (String) m.get("name");
        // A missing or non-number family defaults to 2 (card), and sides likewise default to 2.
        fFamily = number(m.get("family"), 2);
        // The default of 360x504 points is 5x7 inches at 72 points per inch.
        fSize = m.get("size") != null ? (Dimension) m.get("size") : new Dimension(360, 504);
        fSides = number(m.get("sides"), 2);
        fFolded = Boolean.TRUE.equals(m.get("folded"));
        fPostCard = Boolean.TRUE.equals(m.get("postcard"));
        // Frames are on unless the map holds Boolean.FALSE, while folded and postcard are off
        // unless it holds Boolean.TRUE.
        fFrames = !Boolean.FALSE.equals(m.get("frames"));
        fPageType = (String) m.get("pageType");
    }

    static int number(Object o, int def)
    {
        return o instanceof Number ? ((Number) o).intValue() : def;
    }

    public static synchronized void forceReloadProductList()
    {
        // The list is replaced before reading, so after a failure it stays non-null with the
        // products read up to the error, and getProducts does not retry.
        sProducts = new ArrayList<CardInfo>();
        try
        {
            MySettings settings = MySettings.factoryMethod();
            settings.load(CalTemplate.getProductsFile());
            List list = settings.getList("cards");
            if (list != null)
                for (Object o : list)
                    sProducts.add(new CardInfo((Map) o));
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
    }

    static synchronized List<CardInfo> getProducts()
    {
        if (sProducts == null)
            forceReloadProductList();
        return sProducts;
    }

    /** The products of a family this label offers; family -1 gives all families. */
    public static List<CardInfo> getProducts(int family)
    {
        List<CardInfo> result = new ArrayList<CardInfo>();
        // Any negative family matches all families.
        for (CardInfo info : getProducts())
            if ((family < 0 || info.fFamily == family) && PrivateLabelManager.shouldShowProduct(info.fID))
                result.add(info);
        return result;
    }

    public static CardInfo getCardInfo(int productId)
    {
        for (CardInfo info : getProducts())
            if (info.fID == productId)
                return info;
        return null;
    }

    public static boolean supportsCards()
    {
        // True when the label shows at least one product of any family.
        return getProducts(-1).size() > 0;
    }

    public String getProductName()
    {
        return Messages.getStringWithDefault("CAL_PRODUCT_" + fID, fName);
    }

    public int getProductID()
    {
        return fID;
    }

    public int getFamilyType()
    {
        return fFamily;
    }

    public boolean isFolded()
    {
        return fFolded;
    }

    public boolean isSingleSide()
    {
        return fSides == 1;
    }

    public boolean isPostCard()
    {
        return fPostCard;
    }

    public boolean shouldShowFrames()
    {
        return fFrames;
    }

    public int getSides()
    {
        return fSides;
    }

    /** Portrait size of one side, in points. */
    public Dimension getSize()
    {
        // Returns a copy, so callers may change it freely.
        return new Dimension(fSize);
    }

    public String getPageType()
    {
        // Without a pageType the code is built from the id, e.g. id 12 gives "CARD12".
        return fPageType != null ? fPageType : "CARD" + fID;
    }

    public String toString()
    {
        return getProductName();
    }
}
