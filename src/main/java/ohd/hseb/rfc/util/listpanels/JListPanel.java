/*
 * Shows a list of strings in a Swing JList inside a scroll pane with a titled border, and reports
 * selections and popup-menu choices to a ListPanelOwner. Each constructor runs buildJList,
 * updateListData, createDisplay and then createPopupMenu. updateListData fills the JList that
 * buildJList creates, and createDisplay places the scroll pane that buildJList builds. Mouse
 * handlers use getItemIndexAt to record the row under the pointer and the row last pressed. Popup
 * item clicks go to the owner by their text. Null or empty data shows a single "NONE" row, and the
 * owner must be non-null when a popup menu is requested.
 */
package ohd.hseb.rfc.util.listpanels;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.MiscTools;

public class JListPanel extends JPanel implements ListSelectionListener, 
                  MouseListener, MouseMotionListener, ActionListener
{
   private static final long serialVersionUID = 1L;

   static final String CLASSNAME = "IVPDataLocationListPanel";
   
   private static final String TOK_LOCLIST_LIST_FONT = "CommandListFont";
   private static final String TOK_LOCLIST_BORDER_FONT = "BorderFont";
   
   private static final Font DEFAULT_LIST_FONT = new Font(
         "TimesRoman", Font.PLAIN, 12);
   private static final Font DEFAULT_BORDER_FONT = new Font(
         "Serif", Font.BOLD, 10);
   
   // The font to be used by the list of data in this panel.
   private Font _listFont;   
   // The font to be used by the titled border of this panel.
   private Font _borderFont;
   
   // The JList that lies under this panel.
   private JList _theJList;
   
   // The data in this list.
   private List<String> _listData;
   
   // a scroll pane to hold the list as it grows larger.
   private JScrollPane _listSP;
 
   private JPopupMenu _popupMenu;

   private boolean _includePopupMenu;
   
   // The owner of the popup menu that gets selections
   // made to the above menu and handles those selections.
   private ListPanelOwner _owner;
   
   private Color _bgColor;
   
   private boolean _includeNone;
   
   private String _title;
   
   // whether to ignore any further events that
   // get recieved regarding selections in this
   // panel.
   private boolean _ignoreSelections;
   
   /**
    * Row index of the last mouse press of any button, from getItemIndexAt: -1 before any press,
    * -999 when the press hit no row.
    */
   private int _rightClickedOnListIndex;
   
   /**
    * Row index under the pointer, from getItemIndexAt: -1 until the mouse enters or moves, -999
    * when the pointer is over no row.
    */
   private int _mouseOverItemIndex;
   
   /**
    * Read only by updateListData, so changing it affects only the next call.
    */
   private boolean _sortListForDisplay;

   /**
    * This constructor lets the caller choose whether
    * the passed in data is sorted for display.
    */
   public JListPanel(
         String title,
         List<String> listData, 
         boolean sortForDisplay,
         Color bgColor,
         boolean includeNone,
         boolean includePopupMenu,
         ListPanelOwner owner)
   {
      _title = title; 
      _bgColor = bgColor;
      _owner = owner;
      _includeNone = includeNone;
      _includePopupMenu = includePopupMenu;
      _ignoreSelections = false;
      _rightClickedOnListIndex = -1;
      _mouseOverItemIndex = -1;
      
      _listData = new ArrayList<String>();
      
      _sortListForDisplay = sortForDisplay;

      // Order matters: updateListData writes into the JList built here, and createDisplay adds the
      // _listSP built here. _owner is set first because the row-0 selection in updateListData can
      // already reach listItemSelected during construction.
      buildJList();
      updateListData(listData);
      createDisplay();
      createPopupMenu();
   }
   
   /**
    * This constructor assumes that the passed
    * in list data needs to be sorted.
    */
   public JListPanel(
         String title,
         List<String> listData, 
         Color bgColor,
         boolean includeNone,
         boolean includePopupMenu,
         ListPanelOwner owner)
   {
      _title = title; 
      _bgColor = bgColor;
      _owner = owner;
      _includeNone = includeNone;
      _includePopupMenu = includePopupMenu;
      _ignoreSelections = false;
      _rightClickedOnListIndex = -1;
      _mouseOverItemIndex = -1;
      
      _listData = new ArrayList<String>();
      
      // Unlike the other constructor, this one always sorts.
      _sortListForDisplay = true;

      buildJList();
      updateListData(listData);
      createDisplay();
      createPopupMenu();
   }
   
   /**
    * The scroll pane sits in a bordered panel with a 5-pixel inset, and that panel sits in this
    * one with a 2-pixel inset. Both cells fill with weight 1, so the list grows with this panel.
    * Hover and popup tracking begin only once the mouse listeners are added at the end.
    */
   private void createDisplay()
   {
      JPanel panel = new JPanel(new GridBagLayout());
      
      Insets theinsets = new Insets(5, 5, 5, 5);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(
            0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, theinsets, 0, 0);
      panel.add(_listSP, constraints);
      
      TitledBorder tb = new TitledBorder(new LineBorder(Color.GRAY), _title);
      tb.setTitleFont(_borderFont);
      panel.setBorder(tb);
      
      // now add this component to the owning component
      this.setLayout(new GridBagLayout());
      theinsets = new Insets(2, 2, 2, 2);
      constraints = HSwingFactory.returnGridBagConstraints(
            0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, 
            GridBagConstraints.BOTH, theinsets, 0, 0);
      this.add(panel, constraints);
      
      if(_bgColor != null){
         panel.setBackground(_bgColor);
         this.setBackground(_bgColor);
      }
      
      _theJList.addMouseListener(this);           
      _theJList.addMouseMotionListener(this);              
   }
   
   /**
    * The menu comes from the owner. Only the menu's direct components that are JMenuItems get this
    * panel as their action listener.
    */
   private void createPopupMenu()
   {
      if(_includePopupMenu == false){
         _popupMenu = null;
         return;
      }
      
      _popupMenu = _owner.getListPanelPopupMenu(this);
      
      for(int i = 0; i < _popupMenu.getComponents().length; i++){
         if(_popupMenu.getComponents()[i] instanceof JMenuItem){            
            ((JMenuItem)_popupMenu.getComponents()[i]).addActionListener(this);
         }
      }
   }
    
   /**
    * Fonts come from system settings, with defaults when a setting is absent. The list is built
    * from _listData, which is still empty here. The selection listener is added after
    * setSelectedIndex(0), so that call cannot reach valueChanged.
    */
   private void buildJList()
   {
      _borderFont = SystemSettings.retrieveSystemSettingFont(
            TOK_LOCLIST_BORDER_FONT,
            DefaultSystemSettings.DEFAULT_BORDER_FONT);
      
      _listFont = SystemSettings.retrieveSystemSettingFont(
            "CommandPanelListFont",
            DefaultSystemSettings.DEFAULT_LIST_FONT);
      
      _listSP = HSwingFactory.createScrollPanedJList(_listFont, _listData);
      _listSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      _listSP.setWheelScrollingEnabled(true);
      
      _theJList = (JList)_listSP.getViewport().getView();
      _theJList.setSelectedIndex(0);
      
      _theJList.addListSelectionListener(this);
   }
   
   /**
    * Always copies the caller's list into a new ArrayList, so the caller's list is left as it was.
    * For example, ["b","a"] with sorting and includeNone gives ["NONE","a","b"]. Null or empty
    * input gives ["NONE"] whatever includeNone is. The final setSelectedIndex(0) can notify the
    * owner unless selections are being ignored.
    */
   public void updateListData(List<String> listData)
   {
      _listData = listData;
      
      if(listData == null || listData.size() == 0){
         _listData = new ArrayList<String>();
         _listData.add("NONE");   
      }
      else{
         _listData = new ArrayList<String>();
         _listData.addAll(listData);
         
         if(_sortListForDisplay){
            Collections.sort(_listData);
         }
            
         if(_includeNone){
            _listData.add(0, "NONE");
         }
      }
      
      _theJList.removeAll();
      refreshJList();
      
      _theJList.setSelectedIndex(0);
   }
   
   /**
    * Pushes a String array made from _listData into the JList. Call it after changing the list
    * that getListData returns.
    */
   public void refreshJList()
   {
      _theJList.setListData(
            MiscTools.stringArrayFromList(_listData));
   }
   
   public void setSortListForDisplay(boolean b)
   {
      _sortListForDisplay = b;
   }

   public JList getTheJList()
   {
      return _theJList;
   }

   /**
    * @return the listData
    */
   public List<String> getListData()
   {
      return _listData;
   }
   
   /**
    * Null when no row is selected.
    */
   public String getSelectedItem()
   {
      return (String)_theJList.getSelectedValue();
   }
   
   /**
    * A null item is skipped, so the current selection stays. Otherwise the JList selects the item
    * and scrolls to it.
    */
   public void setSelectedItem(String item)
   {
      if(item != null){
         _theJList.setSelectedValue(item, true);
      }
   }
   
   /**
    * The selected strings are returned in row order.
    */
   public List getSelectedItems()
   {
      Object[] selectedItems = (Object[])_theJList.getSelectedValues();
      return MiscTools.listFromArray(selectedItems);
   }
   
   /**
    * Scans the cell bounds row by row, in JList coordinates. Left and top edges are exclusive and
    * right and bottom edges inclusive. For example, if row 0 spans y 0 to 16, then y=16 gives row
    * 0 and y=0 matches no row, returning -999.
    */
   public int getItemIndexAt(Point pt)
   {
      Rectangle rect;
      for(int i = 0; i < _listData.size(); i++){
         rect = _theJList.getCellBounds(i,i);
         if(rect.getX() < pt.getX() && 
               (rect.getX() + rect.getWidth() >= pt.getX()) &&
               (rect.getY() < pt.getY() &&
               (rect.getY() + rect.getHeight()) >= pt.getY())){
               return i;
         }
      }
      return -999;
   }
   
   /**
    * Only stops owner notification in valueChanged. The JList still changes its selection.
    */
   public void setIgnoreSelection(boolean b)
   {
      _ignoreSelections = b;
   }
   
   public boolean getIgnoreSelections()
   {
      return _ignoreSelections;
   }
   
   public int getIndexOfItemMouseIsOver()
   {
      return _mouseOverItemIndex;
   }
   
   /**
    * Null before any press or when the last press missed every row, because -999 fails the >= 0
    * test.
    */
   public String getItemRightClickedOn()
   {
      if(_rightClickedOnListIndex >= 0){
         return (String)_listData.get(_rightClickedOnListIndex);
      }
      return null;
   }
   
   public int getIndexOfItemRightClickedOn()
   {
      return _rightClickedOnListIndex;
   }

   /* (non-Javadoc)
    * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
    */
   public void valueChanged(ListSelectionEvent event)
   {
      // ignore events while the selection is still adjusting.
      if(event != null && event.getValueIsAdjusting()){
         return;
      }
      
      // The owner is told only when a value is selected, an owner exists and selections are not
      // ignored. Clearing the selection notifies no one.
      if(getSelectedItem() != null){
         if(_owner != null){
            if(_ignoreSelections == false){
               _owner.listItemSelected(this);
            }
         }
      }
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   public void mouseClicked(MouseEvent event)
   {
      // nothing to do here.
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
    */
   public void mouseEntered(MouseEvent event)
   {
      // Repainting redraws the list for the new hover index.
      _mouseOverItemIndex = getItemIndexAt(event.getPoint());
      _theJList.repaint();
   }
   
   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   public void mouseExited(MouseEvent event)
   {
      // nothing to do here.
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   public void mousePressed(MouseEvent event)
   {
      // Recorded on every press, left clicks included, so getItemRightClickedOn reports the last
      // pressed row whatever the button.
      _rightClickedOnListIndex = getItemIndexAt(event.getPoint());
      
      if(event.getButton() != MouseEvent.BUTTON1){
         if(_popupMenu != null){
            // No menu appears over the "NONE" placeholder (compared case-insensitively) or over
            // empty space.
            if(event.isPopupTrigger() && this.getItemRightClickedOn() != null
                  && ! this.getItemRightClickedOn().equalsIgnoreCase("NONE")){
               // Subtracting the view origin maps the JList point into the visible area. For
               // example, a press at y=300 with the list scrolled by 250 shows the menu at y=50
               // relative to this panel.
               _popupMenu.show(this, (int)(event.getX() - _listSP.getViewport().getViewRect().getX()), 
                                     (int)(event.getY() - _listSP.getViewport().getViewRect().getY()));
            }
         }
      }
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   public void mouseReleased(MouseEvent event)
   {
      // Windows is giving us the *trigger* at mouseReleased, whereas Unix is giving
      // us the *trigger* at mousePressed.
      if(event.getButton() != MouseEvent.BUTTON1){
         // Uses the row saved at the press, not the release point, so both trigger styles act on
         // the same row.
         if(_popupMenu != null){
            if(event.isPopupTrigger() && this.getItemRightClickedOn() != null
                  && ! this.getItemRightClickedOn().equalsIgnoreCase("NONE")){
               _popupMenu.show(this, (int)(event.getX() - _listSP.getViewport().getViewRect().getX()), 
                                     (int)(event.getY() - _listSP.getViewport().getViewRect().getY()));
            }
         }
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent event)
   {
      // The owner tells menu items apart only by their label text. The cast holds for the items
      // wired in createPopupMenu.
      _owner.listPanelPopupMenuItemSelected(this, 
            ((JMenuItem)event.getSource()).getText());
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
    */
   public void mouseDragged(MouseEvent event)
   {
      // nothing to do here.
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
    */
   public void mouseMoved(MouseEvent event)
   {
      // Updated on every move, so it reads -999 whenever the pointer is below the last row.
      _mouseOverItemIndex = getItemIndexAt(event.getPoint());
      _theJList.repaint();
   }

}
