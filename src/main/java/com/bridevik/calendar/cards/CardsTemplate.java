/*
 * Builds and describes card templates. The product constructor lays out each side's starting
 * objects, and the other methods look the product up again through CardInfo by the stored id.
 * Product details are not copied into the template, so an id missing from the product list makes
 * the name and page code fall back to the raw id and makes printing unavailable. TRANSLATOR saves
 * and restores the template through the inherited encode and decode, starting from the no-argument
 * constructor.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.Messages;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Map;

/**
 * The template of a card: one page per side (0 front, then inside and back), sized by the card
 * product and its orientation.
 */
public class CardsTemplate extends TemplateCommands
{
    public static final String kTemplateKey = "CardsTemplate";

    public CardsTemplate()
    {
    }

    /**
     * A new card of a product: every side gets a white background, the front a full-page photo
     * frame, the inside (of folded cards) and the back a text.
     */
    public CardsTemplate(CardInfo info, boolean landscape)
    {
        fProductID = new Integer(info.getProductID());
        fBackgroundLocked = true;
        Dimension size = info.getSize();
        // Sorts the product's edges by orientation, whatever order the product lists them in. For
        // example 360x504 gives 504x360 in landscape and 360x504 in portrait.
        fPageSize = landscape ? new Dimension(Math.max(size.width, size.height), Math.min(size.width, size.height))
            : new Dimension(Math.min(size.width, size.height), Math.max(size.width, size.height));
        Rectangle page = new Rectangle(fPageSize);
        for (int side = 0; side < info.getSides(); side++)
        {
            // Each side's list gets its full-page white background added first, before that side's
            // photo or text.
            TemplateObjectVector v = GetPageTemplates(side);
            TemplateObject background = new TemplateObject(0);
            background.SetLocation(page);
            background.SetFillInfo(Color.white);
            background.setBackground(true);
            v.add(background);
            if (side == 0)
            {
                TemplateImage photo = new TemplateImage(null);
                Rectangle r = new Rectangle(page);
                // The front frame is inset by a twelfth of the width and height on each edge, e.g.
                // a 360x504 page gives a 300x420 frame at (30,42).
                r.grow(-page.width / 12, -page.height / 12);
                photo.SetLocation(r);
                v.add(photo);
            }
            else
            {
                // Only side 1 of a three-sided product is the inside; every other side after the
                // front gets the back text.
                boolean inside = info.getSides() == 3 && side == 1;
                TemplateText text = new TemplateText(Messages.getString(inside ? "CardsTemplate.INSIDE_TEXT" : "CardsTemplate.BACK_TEXT"));
                text.SetTextInfo(null, new Font("Serif", Font.ITALIC, inside ? 20 : 10), Color.darkGray, 2);
                int h = inside ? page.height / 4 : page.height / 10;
                // Text boxes span the middle 80% of the width. The inside text is a quarter page
                // tall and centred vertically; the back text is a tenth tall with its top two
                // heights above the bottom. For a height of 504, inside gives y=189 and h=126,
                // back gives y=404 and h=50.
                text.SetLocation(new Rectangle(page.width / 10, inside ? (page.height - h) / 2 : page.height - 2 * h, page.width * 8 / 10, h));
                v.add(text);
            }
        }
    }

    public static CardInfo getCardInfo(int productId)
    {
        return CardInfo.getCardInfo(productId);
    }

    protected String getTemplateKey()
    {
        return kTemplateKey;
    }

    public CardInfo getCardInfo()
    {
        return CardInfo.getCardInfo(fProductID.intValue());
    }

    /** The product id: 68 playing cards and 69 trader cards cannot be turned or resized. */
    public int getCardType()
    {
        return fProductID.intValue();
    }

    public boolean isLandscape()
    {
        // A square page counts as portrait.
        return fPageSize.width > fPageSize.height;
    }

    public boolean isPostCard()
    {
        CardInfo info = getCardInfo();
        return info != null && info.isPostCard();
    }

    public String GetProductName()
    {
        CardInfo info = getCardInfo();
        // An unknown product id shows the id itself as the name.
        return info != null ? info.getProductName() : "" + fProductID;
    }

    public String GetPageTypeCode()
    {
        CardInfo info = getCardInfo();
        return info != null ? info.getPageType() : "CARD" + fProductID;
    }

    public int GetTemplateDocType()
    {
        // The page count, but never below 1.
        return Math.max(1, fPages.size());
    }

    public boolean CanPrintAtBrideVik()
    {
        // Needs a known product, the label's permission for it, and no custom page format.
        return getCardInfo() != null && com.bridevik.framework.utils.PrivateLabelManager.canPrintProduct(fProductID.intValue()) && fPageFormat == null;
    }

    public int drawSpiralType()
    {
        return 0;
    }

    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "CardsTemplate";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof CardsTemplate;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            ((CardsTemplate) object).encode(map);
            return map;
        }

        public Object decode(MyMap map)
        {
            CardsTemplate t = new CardsTemplate();
            t.decode(map);
            return t;
        }
    };
}
