package ohd.hseb.rfc.util.listpanels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * Titled, scrollable panel with one check box per list string. Check box i always stands for
 * _allListData.get(i), and highlighting, checking and getSelectedListData all rely on that index
 * pairing.
 */
public class CheckableListPanel extends JPanel implements ActionListener, MouseListener
{
   private static final long serialVersionUID = 1L;

   static final String CLASSNAME = "IVPDataLocationListPanel";

   private static final String TOK_LOCLIST_LIST_FONT = "ListFont";
   private static final String TOK_LOCLIST_BORDER_FONT = "BorderFont";

   private static final Font DEFAULT_LIST_FONT = new Font(
         "TimesRoman", Font.PLAIN, 12);
   private static final Font DEFAULT_BORDER_FONT = new Font(
         "Serif", Font.BOLD, 10);

   // The font to be used by the list of data in this panel.
   private Font _listFont;
   // The font to be used by the titled border of this panel.
   private Font _borderFont;

   // The data in this list.
   private List<String> _allListData;

   // The subset (if any) of the above list data that should be
   // highlighted with a different background color.
   private List<String> _highlightedListData;

   // the checkboxes representing the list items that are
   // being ultimately shown via the listed items method.
   private List<JCheckBox> _checkBoxList;

   // a scroll pane to hold the list as it grows larger.
   private JScrollPane _listSP;

   // the check box that was being clicked on when the right mouse popup
   // menu was requested (via a right mouse click).
   private JCheckBox _clickedOnCheckBox;

   private JPopupMenu _popupMenu;

   private boolean _includePopupMenu;

   // The owner of the popup menu that gets selections
   // made to the above menu and handles those selections.
   private ListPanelOwner _owner;

   private Color _bgColor;

   // The background color to be used for the individual
   // list items in this panel.
   private Color _listItemBGColor;

   // The background color to be used for individual
   // list items in this panel that are considered to be
   // "highlighted".
   private Color _highlightBGColor;

   private boolean _includeNone;

   private String _title;

   private String _checkBoxToolTipText = "";

   private boolean _sortListForDisplay;

   public CheckableListPanel(
         String title,
         List<String> listData,
         Color bgColor,
         String listItemBGSystemSetting,
         String highlightBGSystemSetting,
         boolean includeNone,
         boolean includePopupMenu,
         ListPanelOwner owner)
   {
      _title = title; 
      _bgColor = bgColor;
      _owner = owner;
      _includeNone = includeNone;
      _includePopupMenu = includePopupMenu;
      _allListData = new ArrayList<String>();
      _highlightedListData = new ArrayList<String>();

      _sortListForDisplay = true;

      // get the color stuff out of the system.
      loadColors(listItemBGSystemSetting, highlightBGSystemSetting);
      
      // Order matters. loadColors must run first because setAllListData highlights boxes with
      // those colors. createDisplay must run before setAllListData because updateListedItems reads
      // the viewport view that createDisplay creates.
      createDisplay();
      setAllListData(listData);
      createPopupMenu();
   }
   
   /**
    * Each color falls back to the renderer default when its setting is not found.
    */
   private void loadColors(String listItemBGSystemSetting, String listItemSelectedBGSystemSetting)
   {
      _listItemBGColor = SystemSettings.retrieveSystemSettingColor(
            listItemBGSystemSetting, JListPanelCellRenderer.DEFAULT_LIST_ITEM_BG_COLOR);
      
      _highlightBGColor = SystemSettings.retrieveSystemSettingColor(
            listItemSelectedBGSystemSetting,
            JListPanelCellRenderer.DEFAULT_LIST_ITEM_SELECTED_BG_COLOR);      
   }

   private void createDisplay()
   {
      _borderFont = SystemSettings.retrieveSystemSettingFont(
            TOK_LOCLIST_BORDER_FONT,
            DefaultSystemSettings.DEFAULT_BORDER_FONT);

      _listFont = SystemSettings.retrieveSystemSettingFont(
            "CommandPanelListFont",
            DefaultSystemSettings.DEFAULT_LIST_FONT);

      JPanel innerPanel = new JPanel(new GridBagLayout());
      innerPanel.setBackground(Color.WHITE);

      // innerPanel becomes the viewport view. updateListedItems fetches it back with getView and
      // casts it, so it must stay a JPanel.
      _listSP = new JScrollPane(innerPanel);
      _listSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      _listSP.setWheelScrollingEnabled(true);

      JPanel panel = new JPanel(new GridBagLayout());
      Insets theinsets = new Insets(5, 5, 5, 5);
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0,
            0, 1, 1, 1, 1, GridBagConstraints.WEST,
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
   }
   
   /**
    * With no popup, _popupMenu stays null and both mouse handlers skip showing a menu. Only direct
    * JMenuItem children of the owner's menu get this panel as listener, so items inside submenus
    * are not forwarded.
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
    * Returns before the first build, when no boxes exist yet. Membership is by String.equals via
    * indexOf.
    */
   private void highlightListedItems()
   {
      if(_checkBoxList == null){
         return;
      }
      
      JCheckBox box;
      for(int i = 0; i < _checkBoxList.size(); i++){
         box = (JCheckBox)_checkBoxList.get(i);
         if(_highlightedListData.indexOf(_allListData.get(i)) >= 0){
            box.setBackground(_highlightBGColor);            
         }
         else{
            box.setBackground(_listItemBGColor);
         }
      }
   }
   
   /**
    * Rebuilds every check box from scratch, so earlier checked states are lost. A "NONE" entry,
    * matched ignoring case, is forced unchecked and disabled.
    */
   private void updateListedItems()
   {
      JPanel innerPanel = (JPanel)_listSP.getViewport().getView();
      innerPanel.removeAll();
      // One column with a row per item. setAllListData always leaves at least one entry, so there
      // is always at least one row.
      JPanel holderPanel = new JPanel(new GridLayout(_allListData.size(), 1));
      holderPanel.setBackground(Color.WHITE);
      
      _checkBoxList = new ArrayList<JCheckBox>();

      JCheckBox box;
      int holderPanelHeight = 0;
      int holderPanelWidth = 0;
      for(int i = 0; i < _allListData.size(); i++){
         box = HSwingFactory.createJCheckBox(_allListData.get(i), _listFont, true); 
         box.addMouseListener(this);
         
         if(box.getText().equalsIgnoreCase("NONE")){
            box.setSelected(false);
            box.setEnabled(false);
         }
         box.setToolTipText(_checkBoxToolTipText);
         _checkBoxList.add(box);
         // Preferred size is the summed heights times the widest box. For example, three boxes 20
         // high with the widest 140 give 140 x 60, so the scroll pane scrolls once that exceeds
         // the viewport.
         holderPanelHeight += (int)box.getPreferredSize().getHeight();
         if(box.getPreferredSize().getWidth() > holderPanelWidth){
            holderPanelWidth = (int)box.getPreferredSize().getWidth();
         }
         holderPanel.add(box);
      }
      
      highlightListedItems();
      
      Insets theinsets = new Insets(0, 0, 0, 0);
      holderPanel.setPreferredSize(new Dimension(holderPanelWidth, holderPanelHeight));
      // NORTHWEST with HORIZONTAL fill keeps the list at the top instead of stretching the rows to
      // fill the height.
      GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(
            0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, theinsets, 0, 0);
      innerPanel.add(holderPanel, constraints);
      innerPanel.revalidate();
      innerPanel.repaint();
   }
   
   public void setSelectedStateForAllCheckBoxes(boolean b)
   {
      for(int i = 0; i < _checkBoxList.size(); i++){
         ((JCheckBox)_checkBoxList.get(i)).setSelected(b);
      }
   }

   public JCheckBox getClickedOnCheckBox()
   {
      return _clickedOnCheckBox;
   }

   public void setSortListForDisplay(boolean b)
   {
      _sortListForDisplay = b;
   }

   /**
    * @param allData
    *           the listData to set
    * <p>
    *           a list of String objects in this case.
    */
   public void setAllListData(List allData)
   {
      _allListData = new ArrayList<String>();

      if(allData == null || allData.size() == 0){
         _allListData.add("NONE");
         updateListedItems();
         return;
      }

      _allListData.addAll(allData);

      if(_sortListForDisplay){
         Collections.sort(_allListData);
      }

      if(_includeNone){
         _allListData.add(0, "NONE");
      }
      updateListedItems();
   }

   /**
    * Copies the data so later changes by the caller have no effect. Null clears all highlighting.
    */
   public void setHighlightedListData(List data)
   {
      _highlightedListData = new ArrayList<String>();
      if(data != null){
         _highlightedListData.addAll(data);
      }

      highlightListedItems();
   }

   /**
    * The idea here is to check al the items in the list that are
    * also in the "data".
    * 
    * @param data
    */
   public void setListDataToChecked(
         java.util.List data)
   {
      int index = -1;

      for(int i = 0; i < data.size(); i++){
         index = _allListData.indexOf(((String)data.get(i)));
         if(index >= 0){
            _checkBoxList.get(index).setSelected(true);
         }
      }
   }

   /**
    * @return the listData
    *         <p>
    *         a list of String objects in this case.
    */
   public java.util.List getListData()
   {
      // Returns the live list, not a copy. Changing it breaks the index pairing with the check
      // boxes.
      return _allListData;
   }

   /**
    * Results come back in display order.
    */
   public java.util.List getSelectedListData()
   {
      List results = new ArrayList<String>();

      for(int i = 0; i < _checkBoxList.size(); i++){
         if(((JCheckBox)_checkBoxList.get(i)).isSelected()){
            results.add(_allListData.get(i));
         }
      }
      return results;
   }

   /**
    * Applies only to boxes built afterwards, that is, on the next setAllListData.
    */
   public void setCheckBoxToolTipText(String checkBoxToolTipText)
   {
      _checkBoxToolTipText = checkBoxToolTipText;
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
      JCheckBox box = (JCheckBox)event.getSource();
      // Bold while hovered; mouseExited restores the plain list font. The cast holds because only
      // check boxes get this listener.
      Font newFont = _listFont.deriveFont(Font.BOLD);
      box.setFont(newFont);
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   public void mouseExited(MouseEvent event)
   {
      JCheckBox box = (JCheckBox)event.getSource();
      box.setFont(_listFont);
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   public void mousePressed(MouseEvent event)
   {
      if(event.getButton() != MouseEvent.BUTTON1){
         if(_popupMenu != null){
            if(event.isPopupTrigger()){
               // Event coordinates are relative to the box, so the menu is shown on the box; the
               // scroll offset then needs no handling.
               _clickedOnCheckBox = (JCheckBox)event.getSource();
               _popupMenu.show(_clickedOnCheckBox, event.getX(), event.getY());
            }
         }
      }
   }

   /* (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   public void mouseReleased(MouseEvent event)
   {
      // Platforms differ on whether the popup trigger arrives at press or release, so both
      // handlers check isPopupTrigger.
      if(event.getButton() != MouseEvent.BUTTON1){
         if(_popupMenu != null){
            if(event.isPopupTrigger()){                  
               _clickedOnCheckBox = (JCheckBox)event.getSource();
               _popupMenu.show(_clickedOnCheckBox, event.getX(), event.getY());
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
      // Passes only the item's text. The owner can call getClickedOnCheckBox to learn which entry
      // was targeted.
      _owner.listPanelPopupMenuItemSelected(this, 
            ((JMenuItem)event.getSource()).getText());
   }
}
