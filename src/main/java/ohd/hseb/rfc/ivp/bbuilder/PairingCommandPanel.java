/*
 * Builds a form of five pairing-command subpanels and turns their state into batch command tokens.
 * The subpanels are two date-time pickers, a quantity-with-unit field, a RAW/PROCESSED radio pair
 * and an ON/OFF combo box, followed by a Do Build Pairs check box. createDisplay fills _allpanels
 * in a fixed slot order and stacks the rows top to bottom. computeCommands collects the subpanel
 * tokens and adds one action token when the box is ticked. The editing and checking methods handle
 * one token at a time, treating that action token apart from the five subpanel commands.
 */
package ohd.hseb.rfc.ivp.bbuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.ComboBoxSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.DateTimeSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.QuantityUnitSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.RadioButtonsSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.batch.LocationBatchProcessor;
import ohd.hseb.rfc.ivp.batch.PairingBatchProcessor;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class PairingCommandPanel extends CommandPanel
{

	private static final long serialVersionUID = 1;
	static final String CLASSNAME = "PairingCommandPanel";
	static final String FULL_PANEL_TITLE = "More Verify Pairing";
	
	
	static final String PANEL_TITLE = "Pairing 2";
	static final int HORIZONTAL_BUFFER = 20;
	static final int BUILDPAIRS_HEIGHT = 50;
	/**
	 * Choices offered by the combo box in slot 4, in display order.
	 */
	public static final String [] PERSISTENCE_CHOICES = { "ON", "OFF" };
	
	static final int NUMBER_COMMANDS = 5;
	
	
	private SubCommandPanel [] _allpanels;
	/**
	 * Row that holds only the check box, placed below the five subpanels.
	 */
	private JPanel _buildpanel;
	/**
	 * Kept outside _allpanels, so computeCommands and the other methods treat it separately from
	 * the subpanel commands.
	 */
	private JCheckBox _dobuild;
	
	public PairingCommandPanel()
	{
		super();
		_commandPanelString = PANEL_TITLE;
		
		// loadSettings runs before createDisplay, which reads the inherited _labelFont and
		// _commandPanelWidth.
		loadSettings();
		createDisplay();
		
		setSize( new Dimension( 600, 450 ) );
		
		
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.Container#getInsets()
	 */
	public Insets getInsets()
	{
		// Fixed 10-pixel margin on every side, returned fresh on each call, used in place of the
		// insets the bevel border would otherwise report.
		return new Insets(10, 10, 10, 10);
	}
	
	
//	 ---------------------------------------------------------------------------
	//  createDisplay   
	// ---------------------------------------------------------------------------
	private void createDisplay()
	{
		
		// Labels for the radio pair in slot 3; both start with mode false. The same list is later
		// passed to enforceMutualExclusion so the two choices act as one group.
		List radioButtonList = new ArrayList();
		radioButtonList.add( "RAW" );
		radioButtonList.add( "PROCESSED" );
		boolean []  buttonModes = { false, false };
		
		FontMetrics fm = getFontMetrics(_labelFont);
		
		int labelheight = fm.getHeight() + HORIZONTAL_BUFFER;
		
		this.setBorder(new BevelBorder(BevelBorder.RAISED));
		
		_dobuild = HSwingFactory.createJCheckBox( "Do Build Pairs", DefaultSystemSettings.DEFAULT_LABEL_FONT, false );
		
		_buildpanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		_buildpanel.add( _dobuild );
		
		_buildpanel.setBorder( new BevelBorder( BevelBorder.LOWERED )  );
		// The check-box row spans the inherited command-panel width and is a fixed 50 pixels high.
		_buildpanel.setPreferredSize( new Dimension( _commandPanelWidth, BUILDPAIRS_HEIGHT ) );
		// Slot order must match generateEdittingPanel's size lookups. Slots 0 to 4 use
		// COMMAND_TOKENS and COMMAND_DEFAULTS indexes 9, 1, 6, 5 and 8.
		_allpanels = new SubCommandPanel[ NUMBER_COMMANDS ];
		
		this._allpanels[ 0 ] = new DateTimeSubCommandPanel(true, PairingBatchProcessor.COMMAND_TOKENS[9]);
		this._allpanels[ 0 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 9 ] );
		
		this._allpanels[ 1 ] = new DateTimeSubCommandPanel(true, PairingBatchProcessor.COMMAND_TOKENS[1]);
		this._allpanels[ 1 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 1 ] );
		
		
		this._allpanels[ 2 ] = new QuantityUnitSubCommandPanel(true, null, PairingBatchProcessor.COMMAND_TOKENS[6], -999, true);
		this._allpanels[ 2 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 6 ] );
		
		String command = PairingBatchProcessor.COMMAND_TOKENS[ 5 ];
		this._allpanels[ 3 ] = new RadioButtonsSubCommandPanel( command, radioButtonList, buttonModes, radioButtonList.size(), true, "RAW" );
		this._allpanels[ 3 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 5 ] );
		
		command = PairingBatchProcessor.COMMAND_TOKENS[ 8  ];
		// The combo label embeds the token name, so a token X is shown as Set X To:.
		this._allpanels[ 4 ] = new ComboBoxSubCommandPanel( "Set " + command + " To:", PERSISTENCE_CHOICES, command );
		this._allpanels[ 4 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 8 ] );
		
		
		
		((RadioButtonsSubCommandPanel)this._allpanels[ 3 ]).enforceMutualExclusion( radioButtonList);
		
		
		
		this.setLayout( new GridBagLayout() );
		
		
		Insets theinsets = new Insets( 5, 5, 5, 5 );
		
		// The five subpanels and the build row each get vertical weight 1.0 and the filler 10.0.
		// The total is 16, so the filler absorbs 10/16 of spare height and each upper row 1/16.
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 0 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 1 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 2 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 3 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 4 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _buildpanel, constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 6, 1, 1, 1.0, 10.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( HSwingFactory.createFillerJPanel(), constraints );
	}
	/**
	 * Tokens come out in slot order with nulls skipped, and the build action token is appended
	 * last when the box is ticked. For example, all five subpanels set plus a ticked box gives six
	 * tokens. The appended token's value is always the string true.
	 */
	public Vector computeCommands()
	{
		
		Vector intoks = new Vector();
		
		for( int j = 0; j < _allpanels.length; j++ )
		{
			InputToken intok = _allpanels[ j ].computeSubCommand();
			
			
			if( intok != null )
				intoks.addElement( intok );
		}
		if( _dobuild.isSelected() )
		{
			InputToken intok = new InputToken();
			intok.setToken( IVPBatchProcessor.ACTION_TOKENS[ 0 ] );
			intok.setValue( "true" );
			intoks.addElement( intok );
		}
		return intoks;
	}
	
	/**
	 * Recreates the matching editor for one existing token with an extra false flag, applying the
	 * default before the stored value and copying the preferred size from the same slot on this
	 * form. The radio editor also gets the exclusive-group rule. The build action gets a
	 * label-only panel because it has no editable value, and any other token returns null.
	 */
	public JPanel generateEdittingPanel( InputToken currentsetting )
	{
		
		String token = currentsetting.getToken();
		String setting = currentsetting.getValue();
		
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[9]  ) )
		{
			DateTimeSubCommandPanel panel = new DateTimeSubCommandPanel(true, PairingBatchProcessor.COMMAND_TOKENS[9], false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 9 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 0 ].getSize() );
			return panel;
			
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[  1 ]  ) )
		{
			DateTimeSubCommandPanel panel = new DateTimeSubCommandPanel(true, PairingBatchProcessor.COMMAND_TOKENS[  1], false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 1 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 1 ].getSize() );
			return panel;
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[  6 ]  ) )
		{
			QuantityUnitSubCommandPanel panel = new QuantityUnitSubCommandPanel(true, null, PairingBatchProcessor.COMMAND_TOKENS[  6], 0, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 6 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 2 ].getSize() );
			return panel;
		}
		
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[  5 ]  ) )
		{
			
			List radioButtonList = new ArrayList();
			radioButtonList.add( "RAW" );
			radioButtonList.add( "PROCESSED" );
			boolean []  buttonModes = { false, false };
			
			
			RadioButtonsSubCommandPanel panel = new RadioButtonsSubCommandPanel( LocationBatchProcessor.COMMAND_TOKENS[  5 ], radioButtonList, buttonModes, radioButtonList.size(), false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 5 ] );
			panel.setValue( setting );
			panel.enforceMutualExclusion( radioButtonList );
			panel.setPreferredSize( _allpanels[ 3 ].getSize() );
			return panel;
		}
		
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[  8 ]  ) )
		{
			ComboBoxSubCommandPanel panel = new ComboBoxSubCommandPanel( "Set " + this._command + " To:", PERSISTENCE_CHOICES, PairingBatchProcessor.COMMAND_TOKENS[ 8 ], false );
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 8 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 4 ].getSize() );
			return panel;
		}
		
		if( token.equalsIgnoreCase( IVPBatchProcessor.ACTION_TOKENS[ 0 ]  ) )
		{
			JPanel panel = new JPanel();
			panel.add(HSwingFactory.createJLabel( "A " + IVPBatchProcessor.ACTION_TOKENS[ 0 ] + " command cannot be editted.", _labelFont, DefaultSystemSettings.DEFAULT_FOREGROUND) );
			return panel;
		}
		return null;
		
	}
	
	/**
	 * Returns null before the cast for any token that no subpanel owns. Otherwise the editing
	 * panel must be a SubCommandPanel, or the cast throws ClassCastException, and its
	 * computeSubCommand supplies the new token.
	 */
	public InputToken extractInputToken( InputToken currentsetting, JPanel edittingpanel )
	{
		
		String token = currentsetting.getToken();
		String value = currentsetting.getValue();
		
		int i = 0;
		while( ( i < _allpanels.length ) && !token.equalsIgnoreCase( _allpanels[ i ].getCommand() ) )
			i++;
		if( i == _allpanels.length )
			return null;
		
		
		
		return ( ( SubCommandPanel )edittingpanel ).computeSubCommand();
	}
	
	public String checkForErrors( InputToken tokensetting )
	{
		
		String token = tokensetting.getToken();
		String setting = tokensetting.getValue();
		
		// The build action is accepted with an empty string before any subpanel is asked, whatever
		// its value.
		if( token.equalsIgnoreCase( IVPBatchProcessor.ACTION_TOKENS[ 0 ]  ) )
			return "";
		
		for( int i = 0; i < _allpanels.length; i++ )
		{
			if( token .equalsIgnoreCase( _allpanels[ i ].getCommand() ) )
			{
				// The literal <default>, in any letter case, counts as valid and yields an empty
				// string without asking the subpanel.
				if( setting.equalsIgnoreCase( "<default>" ) )
					return "";
				return _allpanels[ i ].checkValueForErrors( setting );
			}
		}
		
		
		
		
		// Null means the token is neither the build action nor any subpanel command, which differs
		// from the empty string returned for a valid value.
		return null;
	}
}
