/*
 * Builds a form of five multi-select list subpanels and turns the user's picks into batch command
 * tokens. Each subpanel is tied to one pairing command token and its default. The constructor
 * stores the five caller-supplied choice lists, then createDisplay builds the subpanels into
 * _allpanels in a fixed order that the other methods rely on. computeCommands reads every
 * subpanel. generateEdittingPanel, extractInputToken and checkForErrors each handle one existing
 * token, matching its name case-insensitively against the same five command tokens.
 */
package ohd.hseb.rfc.ivp.bbuilder;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.CommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SelectListSubCommandPanel;
import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.PairingBatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class Pairing2CommandPanel extends CommandPanel
{

	private static final long serialVersionUID = 1;
	static final String CLASSNAME = "Pairing2CommandPanel";
	static final String FULL_PANEL_TITLE = "Verify Pairing";
	
	
	static final String PANEL_TITLE = "Pairing 1";
	static final int HORIZONTAL_BUFFER = 20;
	static final int NUMBER_COMMANDS = 5;
	/**
	 * Choice lists held as passed in, one per list subpanel: _lids feeds slot 0, _pes slot 1,
	 * _durs slot 2, _exts slot 3 and _fcstts slot 4, both on the form and in the editors.
	 */
	private List _lids;
	private List _pes;
	private List _durs;
	private List _exts;
	private List _fcstts;
	
	
	/**
	 * Subpanels indexed by display row; generateEdittingPanel copies sizes from these slots by
	 * index, so slot order must stay matched to the token order used there.
	 */
	private SubCommandPanel [] _allpanels;
	
	public Pairing2CommandPanel(List lids, List pes, List durs, List exts, List fcstts)
	{
		super();
		_commandPanelString = PANEL_TITLE;
		
		
		_lids = lids;
		_pes = pes;
		_durs = durs;
		_exts = exts;
		_fcstts = fcstts;
		
		
		// The lists are stored first and loadSettings runs before createDisplay, because
		// createDisplay reads both the lists and the inherited _labelFont.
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
		
		FontMetrics fm = getFontMetrics(_labelFont);
		
		int labelheight = fm.getHeight() + HORIZONTAL_BUFFER;
		
		this.setBorder(new BevelBorder(BevelBorder.RAISED));
		
		
		// Each slot pairs a COMMAND_TOKENS entry with the COMMAND_DEFAULTS entry at the same
		// index: slots 0 to 4 use indexes 4, 7, 0, 2 and 3.
		_allpanels = new SubCommandPanel[ NUMBER_COMMANDS ];
		
		this._allpanels[ 0 ] = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[4], _lids, true);
		this._allpanels[ 0 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 4 ] );
		
		this._allpanels[ 1 ] = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[7], _pes, true);
		this._allpanels[ 1 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 7 ] );
		
		
		this._allpanels[ 2 ] = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[0], _durs, true);
		this._allpanels[ 2 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 0 ] );
		
		this._allpanels[ 3 ] = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[2], _exts, true);
		this._allpanels[ 3 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 2 ] );
		
		this._allpanels[ 4 ] = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[3], _fcstts, true);
		this._allpanels[ 4 ].setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 3 ] );
		
		
		this.setLayout( new GridBagLayout() );
		
		Insets theinsets = new Insets( 5, 5, 5, 5 );
		
		// Each list gets column 0 of its own row with vertical weight 2.0. With the filler's 1.0
		// the total is 11, so extra height goes 2/11 to each list and 1/11 to the filler.
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 0 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 1 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 2, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 2 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 3, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 3 ], constraints );
		
		constraints = HSwingFactory.returnGridBagConstraints( 0, 4, 1, 1, 1.0, 2.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( _allpanels[ 4 ], constraints );
		
		
		// Filler row below the five lists takes the remaining share of spare height.
		constraints = HSwingFactory.returnGridBagConstraints( 0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
		this.add( HSwingFactory.createFillerJPanel(), constraints );
		
		
		
		
	}
	/**
	 * Asks every subpanel for its token in slot order and keeps only non-null results, so an empty
	 * Vector means no subpanel produced a command.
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
		return intoks;
		
		
	}
	

	
	/**
	 * Builds a fresh editor for one existing token by recreating the matching list with an extra
	 * false flag. The default is applied before the stored value, and the preferred size is copied
	 * from the same row's panel on this form. An unknown token returns null; a null token throws
	 * at the first comparison.
	 */
	public JPanel generateEdittingPanel( InputToken currentsetting )
	{
		
		String token = currentsetting.getToken();
		String setting = currentsetting.getValue();
		
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[4]  ) )
		{
			SelectListSubCommandPanel panel = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[4], _lids, true, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 4 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 0 ].getSize() );
			return panel;
			
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[7]  ) )
		{
			SelectListSubCommandPanel panel = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[7], _pes, true, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 7 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 1 ].getSize() );
			return panel;
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[0]  ) )
		{
			SelectListSubCommandPanel panel = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[0], _durs, true, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 0 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 2 ].getSize() );
			return panel;
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[2]  ) )
		{
			SelectListSubCommandPanel panel = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[2], _exts, true, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 2 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 3 ].getSize() );
			return panel;
		}
		
		if( token.equalsIgnoreCase( PairingBatchProcessor.COMMAND_TOKENS[3]  ) )
		{
			SelectListSubCommandPanel panel = new SelectListSubCommandPanel(PairingBatchProcessor.COMMAND_TOKENS[3], _fcstts, true, false);
			panel.setDefaultValue( PairingBatchProcessor.COMMAND_DEFAULTS[ 3 ] );
			panel.setValue( setting );
			panel.setPreferredSize( _allpanels[ 4 ].getSize() );
			return panel;
		}
		return null;
		
	}
	
	/**
	 * Returns null when the token names none of the five subpanel commands. Otherwise the editing
	 * panel computes the new token, so it must be a SubCommandPanel such as generateEdittingPanel
	 * returns; any other JPanel makes the cast throw ClassCastException.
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
		
		
		
		
		// Null means the token belongs to no subpanel here, which differs from the empty string
		// returned for a valid value.
		return null;
	}
}
