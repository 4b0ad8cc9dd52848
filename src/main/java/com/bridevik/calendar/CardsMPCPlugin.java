package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.calendar.cards.CardInfo;

/**
 * A card product of the all-in-one program: greeting cards (2), playing cards (3), trader cards
 * (4), posters and photo gifts (5) or business cards (6).
 */
public class CardsMPCPlugin extends AbstractMPCPlugin
{
    static final String[] kTypeNames = {"", "", "PROJECT_GREETING_CARD", "PROJECT_PLAYING_CARD", "PROJECT_TRADER_CARD", "PROJECT_POSTER",
        "PROJECT_BUSINESS_CARD"};

    public CardsMPCPlugin(int family)
    {
        super(family);
    }

    protected String getDefaultTNName()
    {
        return "card_tn.png";
    }

    protected String getProjectFileExtention()
    {
        return ".cld";
    }

    public String getProjectTypeName()
    {
        return Messages.getString(kTypeNames[Math.max(2, Math.min(6, family))]);
    }

    public boolean hasSupportedProjects()
    {
        return CardInfo.getProducts(family).size() > 0;
    }

    /** Whether posters and photo gifts are offered. */
    public boolean hasSupportedGiftsProjects()
    {
        return CardInfo.getProducts(kPoster).size() > 0;
    }
}
