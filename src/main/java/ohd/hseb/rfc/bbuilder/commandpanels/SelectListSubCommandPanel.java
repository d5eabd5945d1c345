package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.MiscTools;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * SelectListSubCommandPanel is used to help the user 
 * generate the appropriate text input File for the Batch
 * Commandline.
 */

public class SelectListSubCommandPanel extends SubCommandPanel 
	implements ActionListener
{
	
	
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME="SelectListSubCommandPanel";

	private static final String PROBLEVELS_COMMAND = "ProbLevels";

	private static final int SUBPANEL_HEIGHT = 100;


	private static final String ALL_STR = "ALL";
	


	  /**
     * _list is a JList of available options
     */
    protected JList _list;
    
    /**
     * _listsp is the scroll panel that contains _list
     */
    protected JScrollPane _listsp;
    
    /**
     * _listpanel is the panel that contains _list.
     */
    protected JPanel _listpanel;
    
    /**
     * _listData is the list data entered in the constructor.
     */
    protected List _listData;
    
    /**
     * _singularListData stores those items from the listData that were entered
     * alone in the constructor. This could be "ALL" for example.
     */
    protected List _singularListData;
    
    /**
     * _txt stores the chosen listItems, separated by a comma; _txtsp is its scroll pane
     */
    protected JScrollPane _txtsp;
    /**
     * Holds the current value as comma separated items. computeSubCommand reads this text, not the
     * list selection.
     */
    protected JTextField _txt;
    
    /**
     * _listbutton is the pushbutton that calls the dialog box that contains
     * the list.
     */
    protected JButton _listbutton;
    
    /**
     * _includeall is true if the list should append ALL to the beginning of the
     * list
     */
    protected boolean _includeall;
    
    /**
     * _onOneLine is true if the label, scrollpane, and pushbutton should be placed
     * on the same line in the subcommand panel.
     */
    protected boolean _onOneLine;

    /**
     * Leaves every field null; initialize must run before the panel is shown or used.
     */
    public SelectListSubCommandPanel ()
    {

    }

    /**
     * Creates a list for selecting list items for any command. This is
     * identical to this constructor using _onOneLine = false and _isCheckboxIncluded = true.
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     */
    public SelectListSubCommandPanel ( String command, List listdata, boolean includeall )
    {
        // A new empty singular list is passed, so inserting ALL touches no caller's list.
        initialize ( command, new ArrayList ( ) , listdata, includeall , true, false );
        
    }

    /**
     * Creates a list for selecting list items for any command. This is
     * identical to this constructor using _onOneLine = false.
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     * @param mode true if a subcommand checkbox should be included in this panel
     */
    public SelectListSubCommandPanel ( String command, List listdata, boolean includeall, 
    		boolean mode )
    {
        initialize ( command, new ArrayList ( ) , listdata, includeall, mode, false );
        
    }

    /**
     * Creates a list for selecting list items for any command. This is
     * identical to this constructor using _onOneLine = false.
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     * @param mode true if a subcommand checkbox should be included in this panel
     * @param initvalue The initial value for this sub command
     */
    public SelectListSubCommandPanel ( String command, List listdata, boolean includeall, 
    		boolean mode, String initvalue )
    {
        initialize ( command, new ArrayList ( ), listdata, includeall, mode, false );
        // setValue needs the list and text field that initialize creates.
        setValue ( initvalue );
    }

    

    /**
     * Creates a list for selecting list items for any command
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List listdata, boolean includeall )
    {
        initialize ( command, new ArrayList ( ) , listdata, includeall , true, onOneLine );
        
    }

    /**
     * Creates a list for selecting list items for any command
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     * @param mode true if a subcommand checkbox should be included in this panel
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List listdata, boolean includeall, boolean mode )
    {
        initialize ( command, new ArrayList ( ) , listdata, includeall, mode, onOneLine );
        
    }

    /**
     * Creates a list for selecting list items for any command
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param listdata The items to include in the select list, do not include the ALL option
     * @param includeall Include the ALL option at the top
     * @param mode true if a subcommand checkbox should be included in this panel
     * @param initvalue The initial value for this panel
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List listdata, boolean includeall, 
    		boolean mode, String initvalue )
    {
        initialize ( command, new ArrayList ( ), listdata, includeall, mode, onOneLine );
        setValue ( initvalue );
    }

    
    /**
     * Creates a list for selecting list items for any command, assumes this
     * command panel will include a subcommand checkbox.
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param singularListData The items to include in the select list that should appear at the top
     * of the list
     * @param listdata The remaining items to include in the select list 
     * @param includeall Include the ALL option at the top
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List singularListData, List listdata, boolean includeall )
    {
        // The caller's singular list is used directly; with includeall it gains ALL at index 0
        // unless it already holds it.
        initialize ( command, singularListData , listdata, includeall, true, onOneLine );
        
    }

    /**
     * Creates a list for selecting list items for any command, optionally includes
     * a subcommand checkbox
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param singularListData The items to include in the select list that should appear at the top
     * of the list
     * @param listdata The remaining items to include in the select list 
     * @param includeall Include the ALL option at the top
     * @param mode true if the subcommand panel should include a subcommand checkbox
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List singularListData, List listdata,
    		 boolean includeall, boolean mode )
    {
        initialize ( command, singularListData , listdata, includeall, mode, onOneLine );
        
    }

    /**
     * Creates a list for selecting list items for any command, optionally includes
     * a subcommand checkbox
     * @param onOneLine The scrollpane, label, and button will appear on the same
     * line if true. Otherwise the scrollpane will appear underneath the label and button
     * @param command The command e.g. -PROBLEVELS
     * @param singularListData The items to include in the select list that should appear at the top
     * of the list
     * @param listdata The remaining items to include in the select list 
     * @param includeall Include the ALL option at the top
     * @param mode true if the subcommand panel should include a subcommand checkbox
     * @param initvalue The initial value for the sub-command panel value
     */
    public SelectListSubCommandPanel ( boolean onOneLine, String command, List singularListData, List listdata,
    		 boolean includeall, boolean mode, String initvalue )
    {
        initialize ( command, singularListData , listdata, includeall, mode, onOneLine );
        setValue ( initvalue );
    }

    /**
     * 
     * @param command The command e.g. -PROBLEVELS
     * @param singularListData The items to include in the select list that should appear at the top
     * of the list
     * @param listData The items to include in the select list, do not include the ALL option or 
     * singular list items. These items will appear after the singular items.
     * @param includeAll Include the ALL option at the top
     * @param mode true if the subcommand panel should include a subcommand checkbox
     * @param onOneLine Place the scrollpane, and list button on the same line with the checkbox
     */
    protected void initialize ( String command, List singularListData, List listData, boolean includeAll, boolean mode, boolean onOneLine )
    {
        _isCheckboxIncluded = mode;
        _onOneLine = onOneLine;
        _singularListData = singularListData;
        _listData = listData;
    	_command = command;
    	_includeall = includeAll;
    	
        // add all to the beginning of singular list data if it wasn't passed in
        if ( _includeall && _singularListData.indexOf( ALL_STR ) < 0  )
        {
        	_singularListData.add ( 0, ALL_STR );        	
        }
        
        loadSettings ();
        createDisplay ( );
        // Height is fixed at SUBPANEL_HEIGHT pixels; the width comes from _commandPanelWidth.
        setPreferredSize( new Dimension ( _commandPanelWidth, SUBPANEL_HEIGHT ) );
    }
    

    /**
     * Creates the checkbox, label, select list, text field and edit button
     * for this sub command and lays them out in the panel.
     */
   protected void createDisplay ( )
    {
                  
    
      // Create a checkbox and a JLabel for this sub command
      _doSubcommandCheckbox = HSwingFactory.createJCheckBox ( "Set " + _command + " to:  ",  _labelFont, false );
      _subcommandLabel = HSwingFactory.createJLabel ( "Set " + _command + " to: " , 
		        		_labelFont,	DefaultSystemSettings.DEFAULT_FOREGROUND, JLabel.LEFT );
    	   
     
      

      // Create the list with the scrollpane on top of it
    List usedList = new ArrayList ( );
    // Singular items come first, so a list index below _singularListData.size() is a singular
    // item, and listData item k sits at k plus that size. updateText, setSelectedIndices and
    // setValue rely on this order.
    usedList.addAll( _singularListData );
    usedList.addAll( _listData );
    
    _listsp = HSwingFactory.createScrollPanedJList( _listFont, usedList );
    _list = (JList) ( _listsp.getViewport().getView() );
    _list.setSelectionMode ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
    
    // Create the panel that contains the list
    _listpanel = new JPanel ( new FlowLayout ( FlowLayout.LEFT ) );

    // add the elements to the _listpanel
    _listpanel.add ( _listsp );
    _listpanel.add ( HSwingFactory.createFillerJPanel () );
  

    setLayout ( new GridBagLayout ( ) );
    
    // create the text field that holds comma delineated names of selected list items
    _txtsp = HSwingFactory.createScrollPanedJTextField ( _listFont, "", true );
    _txtsp.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
    _txt = (JTextField) ( _txtsp.getViewport().getView() ) ;
    // Pressing Enter in the field reaches actionPerformed, which fires the value-change notice.
    _txt.addActionListener ( this );

    // Choose the first singular item if there is one. Otherwise, select the first list item
    if (_singularListData.size( ) > 0 ) {
    	// Starts with the first singular item, which is ALL when includeall added it. With both
    	// lists empty, the get(0) below throws.
    	_txt.setText( (String) _singularListData.get(0));
    } else {
        _txt.setText( (String) _listData.get( 0 ));    	
    }
    
    // Keeps the list selection in step with the starting text; false means no scrolling.
    _list.setSelectedValue( _txt.getText(), false );
    
    // create a button that is used to edit the _txt field
    _listbutton = HSwingFactory.createJButton ( "Edit List", _buttonFont, this );

    
    
    // Add the components to the display
    Insets theinsets = new Insets ( 5, 5, 5, 5 );
    GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints ( 0, 0, 1, 1, 1, 1, 
    		GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
    	
    // Column 0 holds the checkbox or label and column 2 the button. The text field goes in column
    // 1 on one line, or otherwise in a full-width second row.
    if ( _isCheckboxIncluded )
     {
  		add ( _doSubcommandCheckbox, constraints );
     	
     } else {
    		add ( _subcommandLabel, constraints );
     }

    // if placed on one line, place the text field after the checkbox or label
    if ( _onOneLine )
    {
	    // Weight 20 lets the text field take most of the extra width.
	    constraints = HSwingFactory.returnGridBagConstraints ( 1, 0, 1, 1, 20, 1, 
	         GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
	    add ( _txtsp, constraints );
    }
    
    // add the select list button in the last column
    constraints = HSwingFactory.returnGridBagConstraints ( 2, 0, 1, 1, 1, 1, 
	         GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
    add ( _listbutton, constraints );
    
    // place it on the next line and make it span the entire width of the panel
    if ( ! _onOneLine )
    {
	    constraints = HSwingFactory.returnGridBagConstraints ( 0, 1, 3, 1, 1, 1, 
         GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
    	add ( _txtsp, constraints );
    }


    setBorder ( new BevelBorder ( BevelBorder.LOWERED ) );
    
    }
    
   /**
    * Checks a listitem for validity.   Only entries that are
    * in _singularListData or are in _listData are valid.
    * @param listitem The item to check
    * @return "" if it is valid or an error message otherwise.
    */
   public String isValid ( String listitem )
   {
	   // Upper-cased before lookup, so only upper-case entries in either list can ever match.
	   if ( _singularListData.indexOf ( listitem.toUpperCase() ) >= 0 ) return "";
	   if ( _listData.indexOf ( listitem.toUpperCase() ) >= 0 ) return "";
	   
	   return "List item of " + listitem +
			   " is not a valid " +
			   _command + " List selection.";
   }

   /**
    * Places the selected list items into _txt, separated by commas. A selected
    * singular item replaces any other selection.
    */
   private void updateText()
   {
       // find the item that was selected and place into _txt
       for ( int i = 0; i < _singularListData.size() ; i++ )
       {
       	// A selected singular item replaces the whole selection. Clearing also deselects any later
       	// singular items, so the first selected one wins: with ALL and HTX selected, the text
       	// becomes "ALL".
       	if ( _list.isSelectedIndex ( i ) ) {
       		
       		_txt.setText( (String) _singularListData.get( i ) );
          	_list.clearSelection();             
       		_list.setSelectedIndex( i );
       	}
       	
       }       
       
       // The text is rebuilt from what remains selected, so a singular pick ends up alone.
       Object [] selecteditems = _list.getSelectedValues(); 
       if ( selecteditems.length == 0 )
       {
       	// With nothing selected, _txt keeps its previous text.
       	JOptionPane.showMessageDialog ( this,
       			"No items have been selected" + 
       			"\nCannot add a " + _command + " command.",
       			"SelectListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE );      
       	return;
       }	   
       
       Vector v = MiscTools.vectorFromArray ( selecteditems );
       // For example, HTX and DV selected give "HTX,DV".
       _txt.setText( HString.buildStringFromList ( v, "," ) );
   }

   /**
    * 
    * @param text
    * @return true, if the text is somewhere in the text field or ALL
    */
   public boolean isTextInSelectedList ( String text )
   {
       // When includeall is set, ALL anywhere in the text counts as every item being selected.
       if ( _includeall && _txt.getText().toUpperCase().indexOf( ALL_STR ) >=0 ) return true;
       
       // Case-insensitive substring test, so "DV" also matches text that holds a longer item
       // containing DV.
       if ( _txt.getText().toUpperCase().indexOf( text.toUpperCase() ) < 0 ) return false;
       
       return true;
   }
   

   /**
    * Assumes that singular list data entries are already added along with any other things
    * not included in listData in the constructor. The method only replaces the listData part
    * of those variables.
    * @param listData
    */
   public void setListData ( List listData )
   {
	   // Replaces _list and _listsp with new ones built from the current singular items and the
	   // new data. The Edit List dialog shows the new scroll pane next time; _txt and the old
	   // selection are not carried over.
	   _listData = listData;
	   
	    // Create the list with the scrollpane on top of it
	    List usedList = new ArrayList ( );
	    usedList.addAll( _singularListData );
	    usedList.addAll( _listData );
	    
	    _listsp = HSwingFactory.createScrollPanedJList( _listFont, usedList );
	    _list = (JList) ( _listsp.getViewport().getView() );
	    _list.setSelectionMode ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );

   }

   
   /**
    * Allows a program to call the click of a list item with code
    * @param index the index to set
    * Fires a property "SubCommandPanelValueChanged"
    */
   public void setSelectedIndex (int  index )
   {
       int [] indices = new int[1];
       indices[0] = index;
       // If any index is out of range, setSelectedIndices returns without changing anything or
       // firing an event.
       setSelectedIndices ( indices );
   }
   
   /**
    * Allows a program to call the click of multiple list items with code
    * @param indices The indices to set
    * Fires a property "SubCommandPanelValueChanged"
    */
   public void setSelectedIndices( int [] indices )
   {
    // ignore invalid index values
    for ( int i = 0; i < indices.length; i++ )
     if ( indices[i] < 0 || indices[i] >= _listData.size () + _singularListData.size() )
     return;
     
    
   // clear the original list
   _list.clearSelection();     
   
   // set the indices
   _list.setSelectedIndices( indices );
   // Applies the singular-item rule and rewrites _txt before listeners are notified.
   updateText();
   
   // notify the user that this sub-command has a value change
   firePropertyChange ( "SubCommandPanelValueChanged", this, null );
   }
   
   public void setButtonLabel( String label ) 
   {
    _listbutton.setText( label );
   }
   
   /**
    * Gets the selected list labels separated by a comma
    * @return a string of selected List labels, separated by commas. For example HTX,DV,DI
    */
   public String getSelectListText()
   {
	   return _txt.getText();
   }
   
   /**
    * Allows the select list text field to be either editable or not based
    * on its value.
    * @param b True if the selection can be edited
    */
   public void setTextFieldEditable ( boolean b )
   {
       _txt.setEditable ( b );
   }

   /**
    * Selects the comma separated list items given in value.
    * @param value the setting for this command
    * @return true if the setValue was successful
    */
   @Override
   public boolean setValue(String value)
   {
	   if ( checkAndSetIfDefault( value ) ) return true;
	   // Validation comes first, so a rejected value leaves the selection and text unchanged;
	   // every bad item is listed.
	   String errors = checkValueForErrors ( value );
	   if ( errors.length() != 0 )
	   {
		   JOptionPane.showMessageDialog ( this,
				   "Cannot understand the " + _command + " command setting \"" + value +
				   "\" for this reason(s):\n" +
				   errors, "SelectListSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE );
		   return false;
	   }
	   
	 // need to generate all the indices from the singular list data and the list data
	   // First, break the string into segments
	   SegmentedLine segline = new SegmentedLine ( value, ",", false );
	   // An empty value keeps the current selection and still counts as success, with no event
	   // fired.
	   if ( segline.getNumberOfSegments () == 0 ) return true;

	   segline.removeRepeats( true );
	   // get each of the segments and find their corresponding indices
	   int[] indices = new int[segline.getNumberOfSegments ()];
	   for ( int i = 0; i < segline.getNumberOfSegments(); i++ )
	   {
		   // Singular items map to their own index and listData items are offset by the singular
		   // count: with singular [ALL] and data [HTX, DV], "DV" maps to 2.
		   int j = _singularListData.indexOf( segline.getASegment( i ).toUpperCase() );
		   if ( j >= 0 ) {
			   indices[i] = j;
		   } else {
			   j = _listData.indexOf( segline.getASegment( i ).toUpperCase() );
			   if ( j >= 0 ) {
			   	 indices[i] = j + _singularListData.size();
			   }
		   }
		
	   }

	   // The new selection replaces the old one. updateText then applies the singular-item rule,
	   // so "ALL,HTX" leaves only ALL.
	   _list.clearSelection();
	   _list.setSelectedIndices( indices );
	   updateText();
	   
	   // notify the user that this sub-command has a value change
	   firePropertyChange ( "SubCommandPanelValueChanged", this, null );

	   return true;
   }

    @Override
    /**
     * Given a split up listitem, scan all the list items for validity.
     * @param value A single or multiple set of list items
     */
    public String checkValueForErrors ( String value ) 
    {
        // Every invalid item gets its own indented line; an empty result means the whole value is
        // valid.
        SegmentedLine segline = new SegmentedLine ( value, ",", false );

	    // scan the values for safety purposes
        String allerrors = "";
        String currenterror = "";
	    for ( int i = 0; i < segline.getNumberOfSegments (); i++ )
	    {
		   currenterror = isValid ( segline.getASegment( i ) );
		   if ( currenterror.length() != 0 ) 
		   {
			   if ( allerrors.length() != 0 ) 
			   {
				   allerrors = allerrors + "\n";
			   }
			   allerrors = allerrors + BatchBuilderMgr.errorMessageIndentation() + currenterror;
		   }
	    }
	    return allerrors;
        
    }


    @Override
	/**
	 * Returns the input token for this sub command built from the
	 * text field, or null if there is nothing to return.
	 */
	public InputToken computeSubCommand()
	{
          // no sub command panel checkbox and it should be included: nothing new here
          if ( ! _doSubcommandCheckbox.isSelected ( ) && _isCheckboxIncluded ) return null;
          
          // A blank field gives no token and no message, even when the checkbox is ticked.
          if ( _txt.getText().trim().length() == 0 ) return null;
          
          // create a new input token
          InputToken intok = new InputToken (); 
          intok.setToken( _command );
          // The text goes out trimmed but otherwise as it stands; it is not checked against the
          // list here.
          intok.setValue( _txt.getText().trim() );
          
          return intok;

	}

    /**
     *  _listbutton is pressed: displays _listsp in a dialog box.
     *  _txt is changed: notifies listeners.
	 */
	public void actionPerformed( ActionEvent e )
	{
        	// The button opens the list dialog; Enter in the text field only notifies listeners.
        	if( e.getSource() == _listbutton )
        	{
        		// remember the selection so it can be restored on cancel
        		int[] oldselect = _list.getSelectedIndices();

            // The shared scroll pane itself is placed in the dialog, so clicks change _list
            // directly; the selection saved above is what lets Cancel undo them.
            int result = JOptionPane.showConfirmDialog ( this, _listsp,
                  "Select " + _command + " Values", JOptionPane.OK_CANCEL_OPTION );
                  
            // Only Cancel restores the old selection. Closing the dialog window returns
            // CLOSED_OPTION, which is handled like OK.
            if ( result == JOptionPane.CANCEL_OPTION )
            {
            
            	_list.setSelectedIndices( oldselect );
                return;
            }
                  
           updateText();
           // notify the user that this sub-command has a value change
		   firePropertyChange ( "SubCommandPanelValueChanged", this, null );
        	}else
                if( e.getSource() == _txt )
        	{
        		// notify the user that this sub-command has a value change
 			    firePropertyChange ( "SubCommandPanelValueChanged", this, null );
            }
		

	}
   
    
}
