/*
 * Callbacks through which a list panel gets its popup menu and reports selections and menu
 * choices, passing itself.
 */
package ohd.hseb.rfc.util.listpanels;

import javax.swing.JPopupMenu;

public interface ListPanelOwner
{
   public void listItemSelected(Object listPanel);

   public JPopupMenu getListPanelPopupMenu(Object listPanel);

   public void listPanelPopupMenuItemSelected(Object listPanel, String menuItemText);
   
   public void listItemFocusedUpon(Object listPanel, String listItemText);
}
