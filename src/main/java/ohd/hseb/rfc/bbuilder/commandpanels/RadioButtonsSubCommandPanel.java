package ohd.hseb.rfc.bbuilder.commandpanels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.BatchBuilderMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * RadioButtonsSubCommandPanel is a sub-command panel that appears as a series of
 * radio buttons in different columns. </br></br>
 * 
 * A sub-command panel is associated with one command (specified on the object creation)
 * and it is used to help the user input information for that token. </br></br>
 * 
 * When the setValue() method is called, the value string is split into potential values.
 * It expects the value string to be comma delineated. Thus <b>"HTX"</b> or <b>"PE,DV,DI"</b> are good
 *  Values. Note that no spaces between command names and the commas are expected.
 */

public class RadioButtonsSubCommandPanel extends SubCommandPanel implements ItemListener
{
	private static final long serialVersionUID = 1L;
	
	static final String CLASSNAME="RadioButtonsSubCommandPanel";
	
	/**
	 * _buttonPanel displays the set of radio buttons in a grid bag
	 */
	JPanel _buttonPanel;
	
	/**
	 * _radioButtons is a list of radio buttons
	 */
	List<JRadioButton> _radioButtons;
	
	/**
	 * _buttonNames is a list of names for the radio buttons. _buttonNames.get(i) is
	 * associated with _radioButtons.get(i)
	 */
	List<String> _buttonNames;
	
	/**
	 * One ButtonGroup per call to enforceMutualExclusion; within a group at most one button can be
	 * selected.
	 */
	List<ButtonGroup> _groupings;
	
	/**
	 * Parallel to _buttonNames: entry i marks button i as all-inclusive. It must be at least as
	 * long as the button list, or itemStateChanged reads past its end.
	 */
	boolean [] _buttonModes;

	/**
	 * Must be positive; createDisplay divides each button index by it to find the grid row.
	 */
	int _numberOfColumns;

	/**
	 * True while this class changes the buttons itself, so itemStateChanged ignores the events
	 * those changes fire instead of reacting to them and firing a value change for each one.
	 */
	boolean _turnOffOnItemStateChanged;
	
    /**
     * buttonModes is an array that is the same length as buttonNames where buttonMode[
     * i ] is true, if radio button i in button names is to be an all inclusive type button.
     * When turned on, all other radio buttons are turned off.
     * 
     * @param command  The user selectable command that this sub-command panel will help
     * with. (e.g. DEBUG)
     * @param buttonNames The names of the radio buttons. Radio button 0 is in the
     * upper left corner of the button grid. The next button is the one at the right
     * immediately after that.
     * @param buttonModes Should be same length as buttonNames. If a button at 
     * index i is an all inclusive button, then set buttonModes[ i ] to true.
     * @param columns The number of columns of radio buttons
     */
    public RadioButtonsSubCommandPanel ( String command, List<String> buttonNames,
    		boolean [] buttonModes, int columns )
    {
        initialize ( command, buttonNames, buttonModes, columns, true );
        
    }
    
    /**
     * buttonModes is an array that is the same length as buttonNames where buttonMode[
     * i ] is true, if radio button i in button names is to be an all inclusive type button.
     * When turned on, all other radio buttons are turned off.
     * 
     * @param command  The user selectable command that this sub-command panel will help
     * with. (e.g. DEBUG)
     * @param buttonNames The names of the radio buttons. Radio button 0 is in the
     * upper left corner of the button grid. The next button is the one at the right
     * immediately after that.
     * @param buttonModes Should be same length as buttonNames. If a button at 
     * index i is an all inclusive button, then set buttonModes[ i ] to true.
     * @param columns The number of columns of radio buttons
     * @param mode True if the sub-command panel should include its checkbox
     */
    public RadioButtonsSubCommandPanel ( String command, List<String> buttonNames, 
    		boolean [] buttonModes, int columns, boolean mode )
    {
        initialize ( command, buttonNames, buttonModes, columns, mode );
        
    }
    
    /**
     * buttonModes is an array that is the same length as buttonNames where buttonMode[
     * i ] is true, if radio button i in button names is to be an all inclusive type button.
     * When turned on, all other radio buttons are turned off.
     * 
     * @param command  The user selectable command that this sub-command panel will help
     * with. (e.g. DEBUG)
     * @param buttonNames The names of the radio buttons. Radio button 0 is in the
     * upper left corner of the button grid. The next button is the one at the right
     * immediately after that.
     * @param buttonModes Should be same length as buttonNames. If a button at 
     * index i is an all inclusive button, then set buttonModes[ i ] to true.
     * @param columns The number of columns of radio buttons
     * @param mode True if the sub-command panel should include its checkbox
     * @param initValue The initial sub-command panel value
     */
    public RadioButtonsSubCommandPanel ( String command, List<String> buttonNames,
    		boolean [] buttonModes, int columns, boolean mode, String initValue )
    {
        initialize ( command, buttonNames, buttonModes, columns, mode );
        // setValue needs the buttons that initialize creates, so it must run second.
        setValue ( initValue );        
    }


	
	
    /**
     * buttonModes is an array that is the same length as buttonNames where buttonMode[
     * i ] is true, if radio button i in button names is to be an all inclusive type button.
     * When turned on, all other radio buttons are turned off.
     * 
     * @param command  The user selectable command that this sub-command panel will help
     * with. (e.g. DEBUG)
     * @param buttonNames The names of the radio buttons. Radio button 0 is in the
     * upper left corner of the button grid. The next button is the one at the right
     * immediately after that.
     * @param buttonModes Should be same length as buttonNames. If a button at 
     * index i is an all inclusive button, then set buttonModes[ i ] to true.
     * @param columns The number of columns of radio buttons
     * @param mode True if the sub-command panel should include its checkbox
     */
    public void initialize ( String command, List<String> buttonNames, 
    		boolean [] buttonModes, int columns, boolean mode )
    {
        
    	_command = command;      
        _isCheckboxIncluded = mode;
        // The caller's list is kept, not copied; its order sets the button order and the grid
        // positions.
        _buttonNames = buttonNames;
        _buttonModes = buttonModes;
        
        _numberOfColumns = columns;
        _turnOffOnItemStateChanged = false;
               
        // Allocate storage for the items
        _radioButtons = new ArrayList<JRadioButton> ( );
        _groupings = new ArrayList<ButtonGroup> ( );
        
        // loadSettings runs before createDisplay, which reads the label and button fonts.
        loadSettings ( );
        createDisplay ( );
     
    }

   /**
    * Creates the inner panels for displaying radio buttons and labels
    */
   public void createDisplay ( )
    {
                  
     // Create a checkbox and a JLabel for this sub command
     _doSubcommandCheckbox = HSwingFactory.createJCheckBox ( _command + ":", _labelFont, false );
     _subcommandLabel = HSwingFactory.createJLabel ( _command + ":", _labelFont,
     		DefaultSystemSettings.DEFAULT_FOREGROUND,JLabel.LEFT );
      
     // Create the radio button items. 
     int i;
     // Buttons start unselected, and each one reports every state change to itemStateChanged.
     for ( i = 0; i < _buttonNames.size ( ); i++ )
    {
         JRadioButton radioButton = new JRadioButton ( _buttonNames.get( i ), false );
         radioButton.setFont(_buttonFont);
         radioButton.addItemListener(this);
         _radioButtons.add ( radioButton );                
    }
     
     // Create the panel containing the radio buttons
     _buttonPanel = new JPanel ( new GridBagLayout ( ) );
     
     // Put all of the radio buttons in the _buttonPanel
     Insets theinsets = new Insets ( 5, 5, 5, 5 );
     for ( i = 0; i < _radioButtons.size ( ); i++ )
     {
 	  // place radio buttons in a grid layout 
 	  int division = (int) ( ( (float) i ) / _numberOfColumns );
 	  // Row is the index divided by the column count and column is the remainder: with 3 columns,
 	  // button 4 goes to row 1, column 1.
 	  int modulus = i - ( division * _numberOfColumns );
 	  GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints ( 
 			  modulus, division, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
 			  GridBagConstraints.BOTH, theinsets, 0, 0 );
 	  
 	  _buttonPanel.add ( (JRadioButton) _radioButtons.get (i), constraints );
     }
     
     setLayout ( new GridBagLayout ( ) );
              
     GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints ( 0, 0, 1, 1, 1, 1, 
    		 GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
    		 
     if ( _isCheckboxIncluded )
     {
  		add ( _doSubcommandCheckbox, constraints );        
     } else {
     	add ( _subcommandLabel, constraints );
     }
     
     // Weight 10 lets the button grid take most of the extra width beside the checkbox or label in
     // column 0.
     constraints = HSwingFactory.returnGridBagConstraints ( 1, 0, 1, 1, 10, 1, 
          GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
     add ( _buttonPanel, constraints );
     
     setBorder ( new BevelBorder ( BevelBorder.LOWERED ) );
    }
   
   /**
    * Allows the sub-command panel to determine which buttons have mutually exclusive
    * selection ability. This allows you to create multiple groupings of mutually
    * exclusive radio buttons within one sub-command panel. Using this function adds
    * a new set of mutually exclusive buttons: i.e. only one button in that set can
    * be selected at the same time.
    * @param names The names of the buttons in the new group
    */
   public void enforceMutualExclusion ( List<String> names )
   {
	   ButtonGroup buttonGroup = new ButtonGroup ( );
	   for ( int i = 0; i < names.size (); i++ )
	   {
		   String buttonName = names.get( i );
		   // Names are upper-cased before lookup, so they match only upper-case entries in
		   // _buttonNames. Unknown names are skipped, and the group is added even if it ends up
		   // empty.
		   int index = _buttonNames.indexOf ( buttonName.toUpperCase ( ) );
		   if ( index >= 0 && index < _buttonNames.size ( ) ) {
			   buttonGroup.add ( _radioButtons.get( index ) );
		   }		   
	   }
	   _groupings.add ( buttonGroup );
   }
   
   /**
    * Turn off all buttons.
    */
   private void clearSelections ()
   {
       for ( int i = 0; i < _radioButtons.size ( ); i++ )       
       {
    	   _radioButtons.get (i).setSelected ( false );   	   
       }
       for ( ButtonGroup group : _groupings ) group.clearSelection ( );
   }
   
   /**
    * Turn off and disable all buttons except the button specified by index.
    */
   private void turnOffAllButtonsButOne ( int index )
   {
	  // Deselecting fires item events; the flag makes itemStateChanged ignore them.
	  _turnOffOnItemStateChanged = true;
	  
      for ( int i = 0; i < _radioButtons.size ( ); i++ )       
      {
   	   if ( i != index ) {
   		   _radioButtons.get (i).setSelected ( false );
   		   _radioButtons.get (i).setEnabled ( false );
   	   }    	   
      }
      for ( ButtonGroup group : _groupings )
    	  if ( ! group.isSelected ( _radioButtons.get ( index ).getModel ( ) ) ) group.clearSelection ( );
      
      _turnOffOnItemStateChanged = false;
   }
   
   /**
    * Enable all buttons.
    */
   private void turnOnAllButtons ()
   {
	   // Same guard as in turnOffAllButtonsButOne.
	   _turnOffOnItemStateChanged = true;
	   
       for ( int i = 0; i < _radioButtons.size ( ); i++ )       
       {
    	   _radioButtons.get (i).setEnabled ( true );   	   
       }
       
       _turnOffOnItemStateChanged = false;
   }
   
   /**
    * Turns on a radio button. If buttonName is not a known button name, nothing happens
    * @param buttonName Turns the named button on.
    * @return false if the button name is illegal
    */
   private boolean selectButton ( String buttonName )
   {
     // Upper-cased before lookup, so only upper-case button names can match.
     int index = _buttonNames.indexOf ( buttonName.toUpperCase ( ) );
     if ( index < 0 || index >= _buttonNames.size ( ) )
     {
   	   return false;
     } else {
   	   _radioButtons.get ( index ).setSelected ( true );
   	   return true;
     }
   }

   /**
    * Returns a list of the labels for the selected RadioButtons. Returns null
    * if no sub command could be computed.
    */
   public List getSelectedRadioButtonLabels ()
   {
       // This can show the no-selection error dialog, because computeSubCommand does.
       InputToken intok = computeSubCommand ();
    
       if ( intok == null ) return null;
    
       SegmentedLine segline = new SegmentedLine ( intok.getValue (), ",", false );
 
       // return the list of segments
       return segline.getSegments ();
   }

   /**
    * Create a new input token based on the settings of the radioButtons. If the panel
    * includes a checkbox, it must be selected for the command to be created.
    */
   @Override
   public InputToken computeSubCommand ( )
    {
       // Only return a value for an option that has been selected. For no checkbox, IGNORE this
       
       if ( ! _doSubcommandCheckbox.isSelected ( ) && _isCheckboxIncluded )
       {
    	   return null;
       }
       
        InputToken intok = new InputToken ( );
        intok.setToken ( _command );
        
        // Selected names are joined in button order, not click order: with buttons PE, DV, DI and
        // both DI and PE chosen, the value is "PE,DI".
        String value = "";
        for ( int i = 0; i < _radioButtons.size ( ); i++ )
        {
        	if ( ( _radioButtons.get ( i ) ).isSelected ( ) ) {
        		if ( value.length () != 0 ) value = value + ",";
        		value = value + _buttonNames.get (i);
        	}
        }
        // Make sure we do not return the empty string, if an option was selected.
        if ( value.length () == 0 ) {
        	// No selection gives a dialog and null, the same null returned for an unticked
        	// checkbox.
        	JOptionPane.showMessageDialog ( this,
        	"For command " + _command + ", no radio button has been selected.",
        	  "RadioButtonsSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE );      
        	return null;
        } else {
            intok.setValue ( value );
        }
            
        return intok;

    }

   /**
    * Returns a message if the names in value are not all valid. Otherwise returns
    * the empty string.
    * @return an error string. Empty if there are no errors.
    */
   @Override
   public String checkValueForErrors ( String value )
   {
	   SegmentedLine segLine = new SegmentedLine ( value, ",", false );
	   // check to make sure each radio button is a legal radio button
	   for ( int i = 0; i < segLine.getNumberOfSegments ( ); i++ )
	   {
		   // Each segment, upper-cased, must equal a button name. The first bad one ends the check
		   // with a single message for the whole value.
		   if ( _buttonNames.indexOf ( segLine.getASegment( i ).toUpperCase ( ) ) < 0 ||
				 ( _buttonNames.indexOf( segLine.getASegment( i ).toUpperCase( ) ) >= _buttonNames.size () ))
		   {
			   // not valid!!
			   return ( BatchBuilderMgr.errorMessageIndentation() + _command + " setting of " + value +
					   " contains value(s) that are not valid options.");
		   }
	   }
	      	   
       return "";
   
   }
   
   /**
    * Given a String value for this sub command, this method sets the values
    * of this panel. All buttons are turned off first, then the named
    * buttons are turned on.
    *
    * @param value the setting for this command. 
    * @return true if the setValue was successful
    */
   @Override
   public boolean setValue ( String value )
   {
	   // When checkAndSetIfDefault reports true, the value is neither validated nor applied here.
	   if ( checkAndSetIfDefault ( value) ) return true;
	   
	   // Validation runs before anything is cleared, so a rejected value leaves the current
	   // selection as it was.
	   String errors = checkValueForErrors ( value );
	   if ( errors.length () != 0 )
	   {
		   JOptionPane.showMessageDialog ( this,
				   "Cannot understand the " + _command + " command setting \"" + value +
				   "\" for this reason:\n" +
				   errors, "RadioButtonsSubCommandPanel: ERROR", JOptionPane.ERROR_MESSAGE );
		   return false;
	   }
	   
	   // turn off all the buttons
	   clearSelections ();
	   
	   SegmentedLine segLine = new SegmentedLine ( value, ",", false );
	   // turn on each named radio button
	   for ( int i = 0; i < segLine.getNumberOfSegments ( ); i++ )
	   {
		   // Names are already validated, so the result is not checked. Selecting a button fires
		   // itemStateChanged, so an all-inclusive name disables the others, and a button in a
		   // ButtonGroup deselects its group mates.
		   selectButton ( segLine.getASegment( i ) );		   
	   }
	   
       return true;
	   
   }

   /**
    * Handles all inclusive buttons and notifies listeners of the value change.
    * @param e the item event
    */
   public void itemStateChanged(ItemEvent e)
	{
	     // Events caused by turnOnAllButtons or turnOffAllButtonsButOne are dropped here,
	     // including the value-change notice.
	     if ( _turnOffOnItemStateChanged ) return;
	     
	     // check if an "All Inclusive" radio button was pressed
	     for ( int i = 0; i < _radioButtons.size (); i++ )
	       if ( e.getSource ( ) == _radioButtons.get( i ) )
	       {
	    	   // try to find if it is an all inclusive button
	    	   if ( _buttonModes[ i ] ) {
	    		   // Select All Inclusive: deselect everything else
	    		   // Deselect All Inclusive: turn everything on
	    		   if ( _radioButtons.get( i ).isSelected() )
	    		   {
	    			   // Everything is enabled first, then all but the all-inclusive button are
	    			   // turned off and disabled. Both calls set the guard flag, so their own
	    			   // events are ignored.
	    			   turnOnAllButtons ( );
		               turnOffAllButtonsButOne( i );
	    		   } else {
	    			   // everything can be turned on!
	    			   turnOnAllButtons ( );
	    		   }
	    		   
	    	   } // else do nothing
	       }
	     
	     // notify the user that this sub-command has a value change
	     firePropertyChange ( "SubCommandPanelValueChanged", this, null );

	}
   
   
       

}
