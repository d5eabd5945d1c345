/*
 * Shows a master checkbox above one checkbox per statistic in a StatisticGroup, keeps the master
 * and statistic boxes consistent, and copies the statistic states into the group's selected array.
 * Handlers run with _checkingCheckboxes set, so item events fired by the panel's own setSelected
 * calls are skipped instead of being handled again. In one-at-a-time mode, checking a box clears
 * the others, and the master stays disabled and unchecked. A user change that leaves a statistic
 * selected is reported to the owner.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import ohd.hseb.rfc.ivp.core.StatisticGroup;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class MultiCheckboxPanel extends JPanel implements ItemListener
{
    private static final long serialVersionUID = 1L;

    static final String        CLASSNAME                 = "MultiCheckboxPanel";

    
    protected Font               _labelfont;
    private StatisticGroup        _statGroup;
    private JCheckBox          _masterCheck;
    private JCheckBox [ ]      _subChecks;
    /**
     * Minimum row count for statistics; createDisplay pads the grid with filler panels up to this
     * count and adds none when the group already has that many statistics or more.
     */
    private int                 _checkboxSlots;
    /**
     * True while the panel sets boxes itself; itemStateChanged then neither reacts to the change
     * nor notifies the owner.
     */
    private boolean         _checkingCheckboxes;
    /**
     * Starts as the group's one-at-a-time setting; setOneSubCheckOnly changes later event handling
     * but not the master's enabled state.
     */
    private boolean         _oneSubCheckOnly;
    private MultiCheckboxPanelListener _owner;

    public MultiCheckboxPanel(MultiCheckboxPanelListener owner, StatisticGroup statGroup, int slots )
    {
        _owner = owner;
        _checkboxSlots = slots;
        _statGroup = statGroup;
        _oneSubCheckOnly = _statGroup.getOneStatSelectedAtATime();

        createDisplay();
    }

    private void createDisplay()
    {
        int i;

        _labelfont =
                SystemSettings.retrieveSystemSettingFont(
                    "CommandPanelLabelFont",
                    DefaultSystemSettings.DEFAULT_LABEL_FONT );

        
        _masterCheck = 
            HSwingFactory.createJCheckBox( _statGroup.getMasterName( ),
                    _labelfont,
                    false );
            
        _masterCheck.addItemListener( this );
        _masterCheck.setToolTipText( _statGroup.getMasterToolTip() );

        // The short-name and tooltip arrays are read with the same index, so they need as many
        // entries as the full names.
        _subChecks = new JCheckBox[ _statGroup.getStatFullNames( ).length ];

        for( i=0; i < _statGroup.getStatFullNames( ).length; i++ )
        {
            // The label is the full name plus the trimmed short name in parentheses; for example,
            // 'Mean Error' and ' ME ' give 'Mean Error (ME)'.
            _subChecks[i] = 
                HSwingFactory.createJCheckBox(
                        _statGroup.getStatFullNames( )[i] 
                        + " (" + _statGroup.getStatShortNames( )[i].trim( ) + ")",
                        _labelfont,
                        false );

            _subChecks[i].addItemListener( this );

            _subChecks[i].setToolTipText( _statGroup.getToolTips()[i] );
        }

        
    	Insets theinsets = new Insets ( 5,5,5,5);
        
		GridBagConstraints constraints;
        
        // The master sits in row 0 across both columns. Statistic i goes in row i+1, column 1,
        // with weight 10 against a weight-1 filler in column 0, which indents it under the master.
        setLayout( new GridBagLayout( ) );
        
        // Add Master Check
        constraints = HSwingFactory.returnGridBagConstraints(
        		0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        		theinsets,
        		0, 0 );
            
          add( _masterCheck, constraints );
        
          // Add Subordinate Checks
          for( i=0; i < _subChecks.length; i++ )
          {
        	  constraints = 
                  HSwingFactory.returnGridBagConstraints(
                  		0, i + 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                  		theinsets,
                  		0, 0 );
        	  
        	  add( HSwingFactory.createFillerJPanel(), constraints );
        	  
        	  constraints = 
                  HSwingFactory.returnGridBagConstraints(
                  		1, i + 1, 1, 1, 10.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                  		theinsets,
                  		0, 0 );
        	  add( _subChecks[i], constraints );
          }
          
          // Add filler panels until the row count is up to _checkboxSlots
          for( i=_subChecks.length; i < _checkboxSlots; i++ )
          {
          	  // For example, 3 statistics and 5 slots give statistic rows 1 to 3 and filler-only
          	  // rows 4 and 5.
          	  constraints = 
	                  HSwingFactory.returnGridBagConstraints(
	                  		0, i + 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
	                  		theinsets,
	                  		0, 0 );
	        	  
	        	  add( HSwingFactory.createFillerJPanel(), constraints );
          }

          
        // The one-at-a-time test just below runs only here, so the master's enabled state is fixed
        // at construction.
        setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED ) );
        
        // If user can only choose one statistic, disable the master checkbox  
        if( _oneSubCheckOnly ) _masterCheck.setEnabled( false );
    }

    private void checkMasterCheckAndUpdateSubChecks(  )
    {
        int i;
        
        // Only a checked master cascades; unchecking it leaves the statistic boxes as they were.
        if ( _masterCheck.isSelected() )
        {
            for ( i=0; i < _subChecks.length; i++ )
            {
                _subChecks[i].setSelected( true );
            }
            
        }
    }

    private void checkSubChecksAndUpdateMasterCheck(  )
    {
        int i;

        // If these are stats where the user can only check one stat
        // at a time, it doesn't make any sense for the master check
        // to ever be checked
        if( _oneSubCheckOnly )
        {
            _masterCheck.setSelected( false );
            
            return;
        }
        
        // Search for a subCheckbox that is unchecked
        for ( i=0; i < _subChecks.length; i++ )
        {
            // The first unchecked box clears the master. For example, three boxes with the second
            // unchecked stop at index 1. With no statistic boxes the loop is skipped and the
            // master is checked.
            if ( !_subChecks[i].isSelected() )
            {
                _masterCheck.setSelected( false );
                return;
            }
        }

        //  None are unchecked; can set master check to checked
        _masterCheck.setSelected( true );
    }

    /*
     * If only one sub check may be selected at a time, whatever checkbox
     * was just checked needs to be the only one selected
     */
    private void updateCheckBoxesForOneCheckboxSelected( JCheckBox selectedBox )
    {
        int i;
        
        // If this flag is not set, nothing to do here
        if( !_oneSubCheckOnly ) return;

        // Run through each subcheckbox, setting unselected any that
        // is not the same as the one that was just selected
        for( i=0; i < _subChecks.length; i++ )
        {
            // Compares by reference with the event source; unchecking the only selected box
            // changes nothing, since the others are already clear.
            if( _subChecks[i] != selectedBox )
            {
                _subChecks[i].setSelected( false );
            }
        }
    }

    public void updateStatGroup()
    {
        int i;
        
        // Update statGroup with all selected checkboxes
        for ( i=0; i < _subChecks.length; i++ )
        {
            // Uses the same index as the labels; the master's state is not stored.
            _statGroup.getSelected()[i] = _subChecks[i].isSelected( );
        }
    }

    public void updateThisToMatchStatGroup()
    {
        // Set first so that events from the setSelected calls below neither write back to the
        // group nor notify the owner.
        _checkingCheckboxes = true;
        
        int i;
        
        // Update subcheckboxes with values in statgroup
        for ( i=0; i < _subChecks.length; i++ )
        {
            _subChecks[i].setSelected( _statGroup.getSelected()[i] );
        }

        checkSubChecksAndUpdateMasterCheck( );

        _checkingCheckboxes = false;
    }

    
    
    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged( ItemEvent e )
    {
        // A statistic change enforces the one-at-a-time rule, then recomputes the master, then
        // copies to the group, so the group gets the final states. A master change cascades first
        // and then copies.
        if (e.getSource() == _masterCheck )
        {
            if ( !_checkingCheckboxes )
            {
                _checkingCheckboxes = true;
                checkMasterCheckAndUpdateSubChecks( );
                updateStatGroup( );
                _checkingCheckboxes = false;
            }
        }
        else
        {
            // one of the checkboxes changed state
            if ( !_checkingCheckboxes )
            {
                _checkingCheckboxes = true;
                updateCheckBoxesForOneCheckboxSelected( ( JCheckBox )( e.getSource( ) ) );
                checkSubChecksAndUpdateMasterCheck( );
                updateStatGroup( );
                _checkingCheckboxes = false;
            }
            
        }

        // Notify owner if necessary
        if( _statGroup.isAnyStatisticSelected( ) )
        {
            // The flag is false after every user event handled above, so the owner is told
            // whenever a statistic remains selected; events from the panel's own updates are not
            // reported.
            if ( !_checkingCheckboxes )
                _owner.atleastOneCheckboxSelected( this );

        }
        
        
    }

    public void unselectMasterCheck( )
    {
        // The flag makes the resulting event skip the statistic boxes and the group;
        // selectMasterCheck works the same way, so it does not check the statistic boxes.
        _checkingCheckboxes = true;
        _masterCheck.setSelected( false );
        _checkingCheckboxes = false;
    }

    public void selectMasterCheck( )
    {
        _checkingCheckboxes = true;
        _masterCheck.setSelected( true );
        _checkingCheckboxes = false;
    }

    
    public StatisticGroup getStatGroup( )
    {
        return _statGroup;
    }

    public void setOneSubCheckOnly( boolean oneSubCheckOnly )
    {
        this._oneSubCheckOnly = oneSubCheckOnly;
    }




    public static void main( String[] args )
    {
        
        
        
        
    }

}
