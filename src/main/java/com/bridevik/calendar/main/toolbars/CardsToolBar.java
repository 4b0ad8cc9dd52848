/*
 * Builds the card toolbar in init and forwards each button to a handler of the CardsFrame it was
 * created with. The side buttons switch the frame to a side index. updateTools returns early
 * unless the drawing pane holds a CardsTemplate; otherwise it sets which side buttons show,
 * rewires the back button to the card's last side, and mirrors the template's lock and postcard
 * state.
 */
package com.bridevik.calendar.main.toolbars;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.template.TemplateObject;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * Toolbar of a card with nothing selected: turn the card, show a side, lock the design, remove
 * the design, add a postcard back, and the bleed explanation.
 */
public class CardsToolBar extends MyJToolBar
{
    JButton fRotateCardButton;
    JButton fFront;
    JButton fInside;
    /**
     * Retargeted by updateTools, unlike the front and inside buttons, whose side index stays as
     * init set it.
     */
    JButton fBack;
    JToggleButton fLock;
    JButton fRemoveDesign;
    JButton fPostcardBack;

    public CardsToolBar(CardsFrame frame)
    {
        super(frame);
    }

    /**
     * The side index is captured by the listener at creation, so the button switches to that index
     * until its listeners are replaced.
     */
    JButton side(String key, final int side)
    {
        JButton button = CardsFrame.createTextButton(Messages.getString(key), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ((CardsFrame) windowFrame).SwitchCardSide(side);
            }
        });
        add(SwingTools.wrapAtNaturalSize(button));
        return button;
    }

    protected void init()
    {
        final CardsFrame frame = (CardsFrame) windowFrame;
        fRotateCardButton = CardsFrame.createTextButton(Messages.getString("CardsFrame.ROTATE_CARD"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.jMenuPersonalRotateActionPerformed(e);
            }
        });
        add(SwingTools.wrapAtNaturalSize(fRotateCardButton));
        addSeparator(new Dimension(10, 24));
        fFront = side("CardsFrame.FRONT", 0);
        fInside = side("CardsFrame.INSIDE", 1);
        // Starts wired to side 2; updateTools swaps this listener for one aimed at the card's real
        // last side.
        fBack = side("CardsFrame.BACK", 2);
        addSeparator(new Dimension(10, 24));
        fLock = CardsFrame.createToggleButton(Messages.getString("CardsToolBar.LOCK_TEXT"), Messages.getString("CardsToolBar.LOCK"),
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Passes the toggle's new state, so the frame locks or unlocks the background
                    // to match the button.
                    frame.BackgroundLockedActionPerformed(fLock.isSelected());
                }
            });
        add(SwingTools.wrapAtNaturalSize(fLock));
        fRemoveDesign = CardsFrame.createTextButton(Messages.getString("CardsToolBar.REMOVE_DESIGN"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.fDeleteTemplateButtonActionPerformed(e);
            }
        });
        add(SwingTools.wrapAtNaturalSize(fRemoveDesign));
        fPostcardBack = CardsFrame.createTextButton(Messages.getString("CardsToolBar.POSTCARD_BACK"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                frame.fAddPostcardBackButtonActionPerformed(e);
            }
        });
        add(SwingTools.wrapAtNaturalSize(fPostcardBack));
        addSeparator(new Dimension(10, 24));
        add(SwingTools.wrapAtNaturalSize(CardsFrame.createTextButton(Messages.getString("CardsToolBar.BLEED"), new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The help edge handler runs before explainAboutCard.
                frame.jMenuEditShowHideHelpEdgeActionPerformed(e);
                frame.explainAboutCard();
            }
        })));
    }

    public void updateTools(TemplateObject to, int cornerVal)
    {
        if (windowFrame.getDrawingPane() == null || !(windowFrame.getDrawingPane().GetTemplate() instanceof CardsTemplate))
            return;
        CardsTemplate template = (CardsTemplate) windowFrame.getDrawingPane().GetTemplate();
        // The absolute doc type is taken as the number of sides: 1 hides front, inside and back, 2
        // shows front and back only, 3 shows all three.
        int sides = Math.abs(template.GetTemplateDocType());
        fFront.setVisible(sides > 1);
        fInside.setVisible(sides > 2);
        fBack.setVisible(sides > 1);
        fBack.setText(Messages.getString("CardsFrame.BACK"));
        // Every listener is removed first, including the one from init, so a click switches once
        // however often updateTools has run.
        for (ActionListener l : fBack.getActionListeners())
            fBack.removeActionListener(l);
        // Back goes to the last side: index 1 on a two-sided card, index 2 on a three-sided one.
        final int back = sides - 1;
        fBack.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ((CardsFrame) windowFrame).SwitchCardSide(back);
            }
        });
        // The toggle follows the template on each update, so switching cards shows that card's
        // lock state.
        fLock.setSelected(template.isBackgroundLocked());
        fPostcardBack.setVisible(template.isPostCard());
    }

    public JButton getRotateCardButton()
    {
        return fRotateCardButton;
    }
}
