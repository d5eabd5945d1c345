package ohd.hseb.rfc.util.listpanels;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * Renders the items of a JListPanel's list. Unselected items named in the highlighted list get
 * the highlight background, the others the item background; both colours come from the system
 * settings named by the two tokens.
 */
public class JListPanelCellRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = 1L;

    public static final Color DEFAULT_LIST_ITEM_BG_COLOR = Color.WHITE;
    public static final Color DEFAULT_LIST_ITEM_SELECTED_BG_COLOR = new Color(204, 255, 204);

    private JListPanel _panelBeingRendered;
    private List _listItemsHighlighted;
    private Color _listItemBGColor;
    private Color _highlightedItemBGColor;

    /**
     * @param listItemsHighlighted the items to highlight; null highlights none
     */
    public JListPanelCellRenderer(JListPanel panelBeingRendered, List listItemsHighlighted,
            String listItemBGColorSysTokenID, String highlightedItemBGColorSysTokenID)
    {
        _panelBeingRendered = panelBeingRendered;
        _listItemsHighlighted = (listItemsHighlighted == null) ? new ArrayList() : listItemsHighlighted;
        _listItemBGColor = SystemSettings.retrieveSystemSettingColor(listItemBGColorSysTokenID, DEFAULT_LIST_ITEM_BG_COLOR);
        _highlightedItemBGColor = SystemSettings.retrieveSystemSettingColor(highlightedItemBGColorSysTokenID,
                DEFAULT_LIST_ITEM_SELECTED_BG_COLOR);
    }

    public JListPanel getPanelBeingRendered()
    {
        return _panelBeingRendered;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Selected items keep the list's selection colour.
        if (!isSelected)
            setBackground(_listItemsHighlighted.contains(value) ? _highlightedItemBGColor : _listItemBGColor);
        return this;
    }
}
