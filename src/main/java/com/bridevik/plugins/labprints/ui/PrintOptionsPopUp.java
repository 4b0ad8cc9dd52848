/*
 * Builds a popup for one print order item in which the user picks a paper and a product and ticks
 * that product's options, and it reports each change to one PropertyChangeListener. The
 * constructor loads products, and init builds the components. init must run before showPopup or
 * hideDependants, because the menu is created there. Picking a paper repopulates the product
 * combo. Picking a product notifies the listener and then rebuilds the option panels from the
 * order item, and every tick forwards the full list of ticked options. A static list tracks the
 * popups on screen so hideAllPopups can close them together, and closing a popup detaches its
 * listener.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.main.PrintProductsDAO;
import com.bridevik.plugins.labprints.mainpanel.PrintOptions;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.plugins.labprints.mainpanel.printOption;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PrintOptionsPopUp implements PopupMenuListener{

    public static final String kFSliderChanged = "pr9intoptionchanged";
    private static final long serialVersionUID = 1L;

    /**
     * Created in layoutComponents, so it stays null until init has run.
     */
    private myJPopupMenu popup;

    /**
     * Receives the printproductchange and printproductoptionchange events. The product combo's
     * handler calls it directly, so a listener must be in place whenever a product can be picked.
     * Closing the popup outside a combo list clears it, so it has to be set again before each
     * showing.
     */
    PropertyChangeListener propertyChangeListener = null;

    PrintProductsDAO dao ;
    PrintOrderItem printOrderItem;
    JComboBox paperCombo;
    JComboBox productCombo;
    JPanel optionpanelsHolder ;
    /**
     * Mirrors the panels in optionpanelsHolder, in the product's option order. makeOptionPanels
     * rebuilds it, and getSelectedOptions and showPopup read it.
     */
    ArrayList<OptionPanel> optionPanels = new ArrayList<OptionPanel>();


    /**
     * Shared by every instance; a popup joins this list when shown and leaves it when hidden.
     */
    static ArrayList<PrintOptionsPopUp> activePopups = new ArrayList<PrintOptionsPopUp>();


    public PrintOptionsPopUp(final PrintOrderItem printOrderItem) {
        dao = new PrintProductsDAO();
        // a canvas print (gallery wrap) is offered the canvas products
        dao.loadProducts(PrintProductsDAO.kCanvas.equalsIgnoreCase(printOrderItem.getPrintProductObject().getCategory1()) ? 13 : 11);
        this.printOrderItem = printOrderItem;

    }

    /**
     * Removes this popup from the shared list even when the inProgress flag made setVisible ignore
     * the hide.
     */
    public void hideDependants()
    {
        popup.setVisible(false);
        activePopups.remove(this);
    }

    public static void hideAllPopups()
    {
        if (activePopups != null && activePopups.size() > 0)
        {
            // Iterates over a copy because hiding a popup fires popupMenuWillBecomeInvisible,
            // which removes that popup from activePopups. Removing from the live list while
            // iterating it would throw ConcurrentModificationException.
            Iterator<PrintOptionsPopUp> it = new ArrayList<PrintOptionsPopUp>(activePopups).iterator();
            while (it.hasNext())
            {
                PrintOptionsPopUp panel = it.next();
                panel.popup.setVisible(false);
            }
            // Also drops any popup whose hide was ignored because a combo list was open.
            activePopups.clear();
        }
    }

    /**
     * Call once after construction: it creates the menu and registers this object, so that closing
     * the menu removes it from activePopups.
     */
    public void init()
    {
        layoutComponents();
        popup.addPopupMenuListener(this);
    }

    public void showPopup(Component invoket, int x, int y)
    {
        // Raises the popup by 72 pixels for each option panel beyond the third. For example, 5
        // panels give max(0, 2)*72 = 144, and 3 or fewer give 0.
        int shift = Math.max(0,optionPanels.size()-3)*72;
        popup.show(invoket, x , y-shift );
        activePopups.add(this);
    }

    /**
     * Builds the panel from top to bottom: paper combo, product combo, then the option panels
     * holder, and wraps it in the menu last.
     */
    private void layoutComponents() {
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque(true);
        panel.setLayout(new GridLayout2(8,1));
        panel.setBackground(BridevikUtils.getUISettings().getPanelBGColor());

        panel.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseExited(MouseEvent e) {
                // The event point is in the panel's own coordinates. Moving onto a child combo or
                // option panel also sends mouseExited, but that point stays inside this rectangle,
                // so the popup stays open.
                Rectangle r = new Rectangle(panel.getSize());
                if (!r.contains(e.getX(), e.getY()))
                {
                    hideDependants();
                }
            }
        });

        paperCombo = makePaperPopup();
        panel.add(SwingTools.wrapWithBorder(paperCombo, new EmptyBorder(2, 12, 2, 12)));

        // Must be made after paperCombo is assigned, because makeProductPopup filters products by
        // the paper selected in it.
        productCombo = makeProductPopup();
        panel.add(SwingTools.wrapWithBorder(productCombo, new EmptyBorder(2, 12, 2, 12)));

        paperCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
               if (((DefaultComboBoxModel)productCombo.getModel()).getSize() != 0)//Skip while the product combo is still empty
               {
                   PrintProduct selectedProduct = (PrintProduct)productCombo.getSelectedItem();
                   // Passes the product chosen before the paper change as the one to select in the
                   // repopulated list.
                   ProductControls.populateProductCombo(productCombo, printOrderItem.getPrintProductObject().getCategory1(), (String)paperCombo.getSelectedItem(), selectedProduct, dao);
               }
            }
        });
        productCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
               if (((DefaultComboBoxModel)productCombo.getModel()).getSize() != 0)//Skip while the product combo is still empty
               {
                   PrintProduct selectedProduct = (PrintProduct)productCombo.getSelectedItem();
                   propertyChangeListener.propertyChange(new PropertyChangeEvent(evt.getSource(), "printproductchange", Boolean.TRUE, selectedProduct));
                   // The rebuild reads the product from printOrderItem rather than from the combo,
                   // so it runs after the listener has been notified, and once the combo's list has
                   // closed: packing the popup while the list is still open empties the window.
                   // A popup that shrinks from under the pointer gets no exit, so it closes here.
                   javax.swing.SwingUtilities.invokeLater(new Runnable() {
                       public void run() {
                           makeOptionPanels();
                           if (panel.getMousePosition(true) == null)
                           {
                               hideDependants();
                           }
                       }
                   });
               }
            }
        });

        optionpanelsHolder = new JPanel();
        optionpanelsHolder.setLayout(new GridLayout2(8,1));
        optionpanelsHolder.setOpaque(false);
        panel.add(optionpanelsHolder);
        // Runs while popup is still null, so this first build skips the pack step.
        makeOptionPanels();
        popup = new myJPopupMenu();
        popup.add(panel);
    }

    private void makeOptionPanels()
    {
        // Clears both the holder and the list so that repeated rebuilds after product changes do
        // not stack panels.
        optionpanelsHolder.removeAll();
        optionPanels.clear();
        PrintProduct printProduct = printOrderItem.getPrintProductObject();
        if(printProduct.getOptions()!= null){
            ArrayList<PrintOptions> options = printProduct.getOptions();
            Iterator<PrintOptions> it = options.iterator();
            while (it.hasNext())
            {
                // Each panel pre-ticks the options already stored on the order item.
                OptionPanel op = makeOptionPanel(it.next(), printOrderItem.getOptions());
                if (op != null)
                {
                    optionPanels.add(op);
                    optionpanelsHolder.add(op);
                }
            }

        }
        if (popup != null)
        {
            popup.pack();
        }
    }

    private OptionPanel makeOptionPanel(PrintOptions option, ArrayList<printOption> selectedOptions) {
        OptionPanel result = null;
        // kSingleOption gets a single checkbox; every other type gets the list panel, so the result is
        // never null.
        if (option.getType() == PrintOptions.kSingleOption)
            result = new SingleOptionPanel(option);
        else
            result = new MultipleOptionPanel(option);

        if (selectedOptions != null)
        {
            result.selectOption(selectedOptions);
        }

        // A tick in any panel is forwarded as printproductoptionchange carrying the ticked options
        // of every panel, not just this one, collected in panel order. Nothing is sent while no
        // listener is set.
        result.addPropertyChangeListener(new PropertyChangeListener(){
            public void propertyChange(PropertyChangeEvent evt) {
                if ((propertyChangeListener != null) && (evt.getPropertyName().equalsIgnoreCase(OptionPanel.OPTION_SELECTED)))
                {
                    ArrayList<printOption> options = getSelectedOptions();
                    propertyChangeListener.propertyChange(new PropertyChangeEvent(evt.getSource(), "printproductoptionchange",Boolean.TRUE, options));
                }
            }
        });
        return result;
    }



    /**
     * Sizes the combo to its longest item text: Strings as they are, PrintProduct by name, and
     * anything else by toString. For items "Matte" and "Lustre Pearl" the prototype is "Lustre
     * Pearl". On equal lengths the first item wins, because the comparison is strict.
     */
    private void setComboPrototypeValue(JComboBox comboBox)
    {
        String name = "";
        for (int i = 0 ; i < comboBox.getModel().getSize(); i++)
        {
            Object obj = comboBox.getModel().getElementAt(i);
            String itemText = (obj instanceof String)? (String)obj : ((obj instanceof PrintProduct)? ((PrintProduct)obj).getName() : obj.toString());
            if (name.length() < itemText.length())
                name = itemText;
        }
        comboBox.setPrototypeDisplayValue(name);
    }
    private JComboBox makePaperPopup()
    {
        JComboBox comboBox = ProductControls.makePaperCombo();
        // Lists the papers for the item's category and selects the one stored as category2 in the
        // item's product data.
        ProductControls.populatePaperCombo(comboBox, dao.getPapers(printOrderItem.getPrintProductObject().getCategory1()), (String)printOrderItem.getPrintProduct().get("category2"));
        configureCombo(comboBox);
        return comboBox;
    }

    private JComboBox makeProductPopup()
    {
        JComboBox comboBox = ProductControls.makeProductCombo();
        ProductControls.populateProductCombo(comboBox, printOrderItem.getPrintProductObject().getCategory1(), (String)paperCombo.getSelectedItem(), printOrderItem.getPrintProductObject(), dao);
        configureCombo(comboBox);
        return comboBox;
    }

    private void configureCombo(JComboBox comboBox)
    {
        setComboPrototypeValue(comboBox);
        // While a combo's own list is open, the menu's inProgress flag is set. During that time
        // myJPopupMenu.setVisible ignores show and hide requests, and closing does not detach the
        // listener. Both cancel and close clear the flag.
        comboBox.addPopupMenuListener(new PopupMenuListener(){
            public void popupMenuCanceled(PopupMenuEvent e) {
                popup.setInProgress(false);
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                popup.setInProgress(false);
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                popup.setInProgress(true);
            }
        });
    }
    /**
     * Runs whenever the menu hides, including through hideAllPopups. Removal from activePopups
     * happens whatever the inProgress flag says.
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        activePopups.remove(this);
        if ((!popup.getInProgress()) && (propertyChangeListener != null))
        {
            /*Detach the listener once the popup closes, so that later changes
             * are no longer propagated to the UI listener
             */
            propertyChangeListener = null;
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
    /**
     * Asks each option panel, in order, to append its ticked options to one shared list, so the
     * result is empty when no panel has a tick.
     */
    private ArrayList<printOption> getSelectedOptions()
    {
        ArrayList<printOption> result = new ArrayList<printOption>();
        if (optionPanels != null)
        {
            Iterator<OptionPanel> it = optionPanels.iterator();
            while (it.hasNext())
            {
                it.next().getSelectedOptions(result);
            }
        }
        return result;
    }
    public void setPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        this.propertyChangeListener = propertyChangeListener;
    }
    /**
     * A menu that can refuse visibility changes.
     */
    public class myJPopupMenu extends JPopupMenu
    {
        boolean inProgress = false;
        @Override
        public void setVisible(boolean b) {
            // a press inside the popup (a combo opening its list hides other popups first) does not close it
            java.awt.AWTEvent current = java.awt.EventQueue.getCurrentEvent();
            // getCurrentEvent returns null off the event thread, which skips this check.
            if (!b && current != null && current.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && current.getSource() instanceof Component
                    && javax.swing.SwingUtilities.isDescendingFrom((Component) current.getSource(), this))
                return;
            // The flag blocks showing as well as hiding.
            if (!inProgress)
            super.setVisible(b);
        }
        protected void setInProgress(boolean b)
        {
            inProgress = b;
        }
        protected boolean getInProgress()
        {
            return inProgress;
        }
    }


    /**
     * Base for one titled group of checkboxes for a PrintOptions entry. buildPanel runs from this
     * constructor, before a subclass's field initializers. Fields set in buildPanel (cb, items)
     * must therefore have no initializer, because one would run afterwards and replace the value.
     */
    public abstract class OptionPanel extends JPanel{
        public static final String OPTION_SELECTED = "optionselected";
        PrintOptions option;
        public OptionPanel(PrintOptions option) {
            super();
            setOpaque(false);
            setLayout(new BorderLayout(0, 0));
            this.option = option;
            init();
        }


        protected  void init()
        {
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            buildPanel(panel);
            // The group title is the option's category.
            panel.setBorder(BorderFactory.createTitledBorder(option.getCategory()));
            add(panel);
        }


        protected abstract void buildPanel(JPanel panel);
        protected abstract ArrayList<printOption> getSelectedOptions(ArrayList<printOption> result);
        protected abstract void selectOption(ArrayList<printOption> result);
    }

    /**
     * Offers only the first printOption of its entry, as one checkbox labelled with its name and
     * formatted price.
     */
    public class SingleOptionPanel extends OptionPanel {
        JCheckBox cb ;
        public SingleOptionPanel(PrintOptions option) {
            super(option);
        }

        protected void buildPanel(JPanel panel)
        {
            panel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
            printOption op = option.getOptions().get(0);
            cb = new JCheckBox(op.getName() + " (" + PrintsUtils.formatPrintPrice(op.getPrice()) + ")");
            cb.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    // Old and new values always differ, so this fires on every click, unticks
                    // included. The values carry no state; receivers read the boxes instead.
                    firePropertyChange(OPTION_SELECTED, false, true);
                }
            });
            panel.add(cb);
        }

        protected ArrayList<printOption> getSelectedOptions(ArrayList<printOption> result)
        {
            if (cb.isSelected())
            result.add(option.getOptions().get(0));
            return result;
        }

        @Override
        protected void selectOption(ArrayList<printOption> result) {
            Iterator<printOption> it = result.iterator();
            while (it.hasNext())
            {
                printOption printOption = it.next();
                // Matches when the categories are the same reference (both null included) or equal
                // ignoring case, and the names are equal ignoring case. It only ever ticks, never
                // unticks.
                if ((printOption.getCategory() == option.getCategory()
                        || (printOption.getCategory() != null && printOption.getCategory().equalsIgnoreCase(option.getCategory())))
                        && (option.getOptions().get(0).getName().equalsIgnoreCase(printOption.getName())) )
                    cb.setSelected(true);

            }
        }

    }

    /**
     * One checkbox per printOption, stacked vertically. Checkbox i stands for
     * option.getOptions().get(i), which getSelectedOptions and selectOption rely on.
     */
    public class MultipleOptionPanel extends OptionPanel{
        ArrayList<JCheckBox> items ;
        public MultipleOptionPanel(PrintOptions option) {
            super(option);
        }

        protected void buildPanel(JPanel panel)
        {
            items = new ArrayList<JCheckBox>();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            Iterator<printOption> it = option.getOptions().iterator();
            while (it.hasNext()) {
                printOption op = it.next();
                JCheckBox cb = new JCheckBox(op.getName() + " (" + PrintsUtils.formatPrintPrice(op.getPrice()) + ")");
                cb.setAlignmentX(Component.LEFT_ALIGNMENT);

                items.add(cb);

                // kListUniqeOption turns the boxes into a radio-like group, but a ticked box can still be
                // unticked, leaving none selected.
                    // Only one option of this group may be selected at a time
                    cb.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // setSelected fires no ActionEvent, so unticking the other boxes here
                            // sends no further events, and one OPTION_SELECTED follows each click.
                            if (option.getType() == PrintOptions.kListUniqeOption && ((JCheckBox)e.getSource()).isSelected())
                            {
                                Iterator<JCheckBox> it = items.iterator();
                                while (it.hasNext())
                                {
                                    JCheckBox cb = it.next();
                                    if (cb.isSelected() && (cb != (JCheckBox)e.getSource()))
                                        cb.setSelected(false);
                                }
                            }
                            firePropertyChange(OPTION_SELECTED, false, true);
                        }
                    });
                panel.add(cb);
            }
        }

        /**
         * Appends the options whose boxes are ticked, in list order. For example, options A, B, C
         * with boxes 0 and 2 ticked append A then C.
         */
        protected ArrayList<printOption> getSelectedOptions(ArrayList<printOption> result)
        {
            for(int i =0; i< items.size(); i++)
            {
                Iterator<JCheckBox> it = items.iterator();
                if (items.get(i).isSelected())
                result.add(option.getOptions().get(i));
            }
            return result;
        }
        /**
         * For each stored option of this panel's category, ticks every box whose name matches
         * ignoring case. For a kListUniqeOption entry, stored data naming two options ticks both,
         * since the single-choice rule runs only on clicks.
         */
        protected void selectOption(ArrayList<printOption> result) {
            Iterator<printOption> it = result.iterator();
            while (it.hasNext())
            {
                printOption printOption = it.next();
                if (  (printOption.getCategory() == option.getCategory()
                        || (printOption.getCategory() != null && printOption.getCategory().equalsIgnoreCase(option.getCategory())))  )
                {
                    for(int i =0; i< items.size(); i++)
                    {
                        if (  (option.getOptions().get(i).getName().equalsIgnoreCase(printOption.getName()))  )
                        {
                            items.get(i).setSelected(true);
                        }
                    }
                }
            }
        }
    }



}
