package ohd.hseb.rfc.util.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * A tool bar button that clicks a menu item, so the button and the menu share one action.
 * Its tooltip is the menu item's text.
 */
public class MenuItemTriggeringButton extends JButton implements ActionListener
{
    private static final long serialVersionUID = 1L;

    private JMenuItem _menuItem;

    public MenuItemTriggeringButton()
    {
        // The button listens to itself, so every press is passed on to the menu item.
        addActionListener(this);
    }

    /**
     * A null item leaves the button doing nothing until an item is set.
     */
    public void setMenuItem(JMenuItem item)
    {
        _menuItem = item;
        // The tooltip is taken once; a later change to the item's text does not reach it.
        setToolTipText(item == null ? null : item.getText());
    }

    public void actionPerformed(ActionEvent e)
    {
        // A disabled menu item ignores the click.
        if (_menuItem != null)
            _menuItem.doClick();
    }
}
