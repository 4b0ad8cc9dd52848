/*
 * A label showing HTML text whose links open through Porting when clicked. The factories build the
 * HTML with empty text in place of null pieces and insert the url as given. A click is mapped to
 * the character under the pointer, and the href of any link there is opened.
 */
package com.bridevik.swing;

import com.dordefen.shared.swing.safe.SafeJLabel;
import com.bridevik.porting.Porting;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

/*
 * A Swing label that contains HTML and handles mouse clicks on
 * links
 */
@SuppressWarnings("serial")
public class JHtmlLabel extends SafeJLabel
{
    /*
     * Returns a label with a link formatted as specified
     */
    public static JHtmlLabel newJHtmlLabel(String link, String url)
    {
        // For link text Help and url u, the result is <HTML><a href="u">Help</a>.
        String text = "<HTML><a href=\"" + url + "\">" + (link == null ? "" : link) + "</a>";
        return new JHtmlLabel(text);
    }

    /*
     * Returns a label with a link embedded in plain text as specified
     */
    public static JHtmlLabel newJHtmlLabel(String before, String link, String after, String url)
    {
        // The before and after text sit outside the anchor, so only the link part is clickable.
        String text = "<HTML>"
                + (before == null ? "" : before)
                + "<a href=\"" + url + "\">" + (link == null ? "" : link) + "</a>"
                + (after == null ? "" : after);
        return new JHtmlLabel(text);
    }

    /*
     * Constructor.
     */
    public JHtmlLabel(String text)
    {
        super(text);
        addMouseListener(new MouseAdapter()
                         {
                             public void mouseClicked(MouseEvent e)
                             {
                                 // The accessible context maps the click point to a character
                                 // index; the attributes at that index carry an A tag entry whose
                                 // own attributes hold the href.
                                 JLabel.AccessibleJLabel acc = (JLabel.AccessibleJLabel) getAccessibleContext();
                                 AttributeSet attr =
                                         (AttributeSet) acc.getCharacterAttribute(
                                         acc.getIndexAtPoint(e.getPoint())).
                                         getAttribute(HTML.Tag.A);
                                 // Clicks outside a link find no A attribute and do nothing.
                                 if (attr != null)
                                 {
                                     followLink((String) attr.getAttribute(HTML.Attribute.HREF));
                                 }
                             }
                         }
        );
    }

    /*
     * Tries to open the URL in a browser.
     */
    public void followLink(String url)
    {
        try
        {
            // A malformed url or a failure to open it is caught, and the stack trace is only
            // printed.
            Porting.getPorting().openURL(new URL(url));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
