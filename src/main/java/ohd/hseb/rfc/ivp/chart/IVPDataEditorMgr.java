/*
 * Builds a Swing editor window for verification pair records selected on a chart owned by an
 * IVPDataChartMgr, and keeps the table, the edit controls, the plot and the viewer's mode in step.
 * Construction builds a table panel, an editing panel (quality buttons, edit check boxes, value
 * text fields) and a row of action buttons, and this frame listens to all of them. Property change
 * events from elsewhere refill the selected-pairs table and move the chart cross hairs. Edits
 * typed in the fields or dragged on the chart are written into the selected rows' records, and
 * processUpdatePlot rebuilds the plots when the table reports changed data. Unsaved rows reach the
 * database only through processUpdateDatabase.
 */
package ohd.hseb.rfc.ivp.chart;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.GenericOwner;
import ohd.hseb.rfc.bbuilder.UpdateOwnerException;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.data.DataPoint;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class IVPDataEditorMgr extends JFrame implements ActionListener,
	GenericOwner, PropertyChangeListener, KeyListener, WindowListener
{
	private static final long	serialVersionUID	= 1L;

	static final String CLASSNAME = "IVPDataEditorMgr";

	/**
	 * Fallback frame size, used when the two setting tokens below are absent.
	 */
	public final static int DEFAULT_HEIGHT = 300;
	public final static int DEFAULT_WIDTH = 973;
	
	/**
	 * Setting keys read in createDisplay to size the frame.
	 */
	public static final String TOK_IVPEDITOR_FRAME_HEIGHT = "IVPDataEditorMgrWindowHeight";
	public static final String TOK_IVPEDITOR_FRAME_WIDTH = "IVPDataEditorMgrWindowWidth";

	static final int NUMBER_OF_BUTTONS = 3;

	static final int NUMBER_OF_BUTTON_GROUPS = 1;	
	
	/**
	 * actionPerformed finds these buttons by indexing _buttons with UPDATE_PLOT_BUTTON,
	 * UPDATE_DB_BUTTON and CLOSE_BUTTON, so these labels must stay in the order of those indices.
	 */
	static final String[] BUTTON_NAMES =
	{
		"Update Plot",
		"Update Database",
		"Update Plot and Close"		
	};
	
	/**
	 * Passed to createJButtonBox as group sizes; the single entry 3 puts all three buttons in one
	 * group.
	 */
	static final int[] GROUP_SIZES = { 3 };

	static final int UPDATE_PLOT_BUTTON = 0;
	static final int UPDATE_DB_BUTTON = 1;
	static final int CLOSE_BUTTON = 2;
	
	private JPanel _fullPanel;
	
	private Box _buttonPanel;
	private JButton[] _buttons;
	
	/**
	 * column and field names for table models.
	 */
	private java.util.List _columnDescriptors;

	private Font _buttonFont;
	private Font _tableFont;
	private Font _borderFont;
	private Font _labelFont;
	private Font _textFieldFont;
	
	private JPanel _editingPanel;
	private JButton _markAsGoodButton;
	private JButton _markAsBadButton;
	private JCheckBox _editObservationCheckBox;
	private JCheckBox _editForecastCheckBox;
	private JButton _selectNewPairsButton;
	private JTextField _obsValueTextField;
	private JTextField _fcstValueTextField;
	private JButton _recoverValuesButton;

	/**
	 * Supplies the hash mapper, chart drawer, viewer, selected pairs and plot rebuilds; every
	 * plot-side effect of this editor goes through it.
	 */
	private IVPDataChartMgr _owner;
	private IVPDataEditorTablePanel _tablePanel;
	
	/**
	 * First selected table row as cached by recordSelectedRow; used for pixel coordinates and as
	 * the source of fallback values in processEditedValue.
	 */
	private IVPDataEditorPairsJTableRowData _selectedRow;

	/**
	 * The owner must already answer getHashMapper, because createDisplay builds the table panel
	 * right away.
	 */
	public IVPDataEditorMgr(IVPDataChartMgr owner)
	{
		super("Verification Pairs Data Editor");
		_owner = owner;

		createDisplay();
	}

	/**
	 * Fonts are read first because every factory call below takes one. _tablePanel is created
	 * before updateEditingPanelForSelectedRow, which queries its selection. createEditingPanel
	 * must run before it, since that method touches the check boxes and text fields.
	 */
	private void createDisplay()
	{
		//create display

		_labelFont = SystemSettings.retrieveSystemSettingFont("CommandPanelLabelFont", DefaultSystemSettings.DEFAULT_LABEL_FONT);
		
		_buttonFont = SystemSettings.retrieveSystemSettingFont("ButtonFont", DefaultSystemSettings.DEFAULT_BUTTON_FONT);
		_tableFont = SystemSettings.retrieveSystemSettingFont("TableFont", DefaultSystemSettings.DEFAULT_TABLE_FONT);
		_borderFont = SystemSettings.retrieveSystemSettingFont("BorderFont", DefaultSystemSettings.DEFAULT_BORDER_FONT);
		_textFieldFont = SystemSettings.retrieveSystemSettingFont("TextFieldFont", DefaultSystemSettings.DEFAULT_TEXTFIELD_FONT);
		
		_buttons =
			HSwingFactory.createJButtons(BUTTON_NAMES, _buttonFont, this);
		_buttonPanel =
			HSwingFactory.createJButtonBox(_buttons,
				GROUP_SIZES,
				0,
				false,
				false);
				
		// The table starts from an empty list; rows are added later through
		// populateSelectedPairsRowsFromRecords or the mark-all methods.
		_tablePanel = new IVPDataEditorTablePanel(this, new ArrayList(), _owner.getHashMapper());
		
		createEditingPanel();		
		updateEditingPanelForSelectedRow();
		updateTextFieldEditabilityFromCheckBoxes();
		
	    _fullPanel = new JPanel();
	    _fullPanel.setLayout(new GridBagLayout());

	    int height, width;
	    Insets theinsets = new Insets(5, 5, 2, 5);	    
		// The table row gets weighty 20.0 and the editing and button rows get 0.0, so nearly all
		// extra height goes to the table.
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 20.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0);
	    _fullPanel.add(_tablePanel, constraints);

	    theinsets = new Insets(0, 5, 2, 5);
		constraints = HSwingFactory.returnGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0);		
	    _fullPanel.add(_editingPanel, constraints);		
		
		constraints = HSwingFactory.returnGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0);
	    _fullPanel.add(_buttonPanel, constraints);

		// Frame size comes from the settings, e.g. 973 wide by 300 high when neither token is set.
		height = SystemSettings.retrieveSystemSettingInt(TOK_IVPEDITOR_FRAME_HEIGHT, DEFAULT_HEIGHT);
		width = SystemSettings.retrieveSystemSettingInt(TOK_IVPEDITOR_FRAME_WIDTH, DEFAULT_WIDTH);

		setSize(width, height);
		getContentPane().add(_fullPanel);
		// Window events matter here: windowClosing routes closing through
		// updateChangesToPlotAndEmptySelectedTable.
		addWindowListener(this);	
	}
	
	/**
	 * Create the editing panel holding the quality and value editing components.
	 */
	private void createEditingPanel()
	{

		_markAsGoodButton = HSwingFactory.createJButton("Mark As Good", _buttonFont, this);
		_markAsBadButton = HSwingFactory.createJButton("Mark As Bad", _buttonFont, this);

		_selectNewPairsButton = HSwingFactory.createJButton("Select New Pairs", _buttonFont, this);
		
		_editObservationCheckBox = HSwingFactory.createJCheckBox("Edit Obs", _labelFont, false);
		_editForecastCheckBox = HSwingFactory.createJCheckBox("Edit Fcst", _labelFont, false);

		_obsValueTextField = HSwingFactory.createJTextField("", _textFieldFont, 10);
		_fcstValueTextField = HSwingFactory.createJTextField("", _textFieldFont, 10);
		
		_recoverValuesButton = HSwingFactory.createJButton("Recover", _buttonFont, this);
		
		// Key listeners push each keystroke into the records; action listeners let Enter in a
		// field trigger a plot update.
		_obsValueTextField.addKeyListener(this);
		_fcstValueTextField.addKeyListener(this);
		_obsValueTextField.addActionListener(this);
		_fcstValueTextField.addActionListener(this);
		_editObservationCheckBox.addActionListener(this);
		_editForecastCheckBox.addActionListener(this);
		_selectNewPairsButton.addActionListener(this);
		
		Insets theinsets = new Insets(0, 0, 0, 0);
		
		JPanel qualityPanel = new JPanel(new GridBagLayout());
		TitledBorder tb = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Quality", _borderFont);
		qualityPanel.setBorder(tb);

		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
		qualityPanel.add(_markAsGoodButton, constraints);

		constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
		qualityPanel.add(_markAsBadButton, constraints);

		// Left to right: select-new-pairs, obs check box, obs field, fcst check box, fcst field,
		// recover. Only the two text fields stretch horizontally.
		JPanel valuesPanel = new JPanel(new GridBagLayout());
		tb = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Values", _borderFont);
		valuesPanel.setBorder(tb);
		
		theinsets = new Insets(0, 1, 2, 1);

		constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);		
		valuesPanel.add(_selectNewPairsButton, constraints);		
		
		constraints = HSwingFactory.returnGridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
		valuesPanel.add(_editObservationCheckBox, constraints);

		constraints = HSwingFactory.returnGridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, theinsets, 0, 0);
		valuesPanel.add(_obsValueTextField, constraints);

		constraints = HSwingFactory.returnGridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
		valuesPanel.add(_editForecastCheckBox, constraints);

		constraints = HSwingFactory.returnGridBagConstraints(4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, theinsets, 0, 0);
		valuesPanel.add(_fcstValueTextField, constraints);		
		
		constraints = HSwingFactory.returnGridBagConstraints(5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, theinsets, 0, 0);
		valuesPanel.add(_recoverValuesButton, constraints);		
		
		theinsets = new Insets(0, 1, 2, 1);

		// Quality and values panels sit side by side with equal weights and fill their cells.
		_editingPanel = new JPanel(new GridBagLayout());
	
		constraints = HSwingFactory.returnGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, theinsets, 0, 0);
		_editingPanel.add(qualityPanel, constraints);
		constraints =
			HSwingFactory.returnGridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				theinsets,
				0,
				0);
		_editingPanel.add(valuesPanel, constraints);		
	}

	/**
	 * Only the first selected row is cached, even when several rows are selected.
	 */
	private void recordSelectedRow()
	{
		java.util.List rows = _tablePanel.getSelectedRows();
			
		if(rows.size() > 0)
		{
			_selectedRow = (IVPDataEditorPairsJTableRowData)rows.get(0);
		}
		else
		{
			_selectedRow = null;
		}
	}
		
	/**
	 * Shows the first selected row's editable record (getRecord, not getDisplayedRecord), so
	 * unapplied edits appear; with no selection both fields are blanked.
	 */
	private void updateTextFieldsForSelectedRow()
	{
		java.util.List rows = _tablePanel.getSelectedRows();
		
		if(rows.size() > 0)
		{		
			_obsValueTextField.setText(""+((IVPDataEditorPairsJTableRowData)rows.get(0)).getRecord().getObsvalue());
			_fcstValueTextField.setText(""+((IVPDataEditorPairsJTableRowData)rows.get(0)).getRecord().getFcstvalue());						
		}
		else
		{
			_obsValueTextField.setText("");
			_fcstValueTextField.setText("");			
		}			
	}
	
	/**
	 * With no selection both check boxes are cleared and disabled along with the fields.
	 * recordSelectedRow runs only when at least one row is selected. The fields are refreshed in
	 * either case.
	 */
	private void updateEditingPanelForSelectedRow()
	{
		if(_tablePanel.getSelectedRows().size() == 0)
		{
			_editObservationCheckBox.setSelected(false);	
			_editForecastCheckBox.setSelected(false);
			_editObservationCheckBox.setEnabled(false);
			_editForecastCheckBox.setEnabled(false);
			_obsValueTextField.setEnabled(false);
			_fcstValueTextField.setEnabled(false);
		}
		else
		{
			_editObservationCheckBox.setEnabled(true);
			_editForecastCheckBox.setEnabled(true);
			_obsValueTextField.setEnabled(true);
			_fcstValueTextField.setEnabled(true);
			
			recordSelectedRow();
		}
		
		updateTextFieldsForSelectedRow();
	}
	
	/**
	 * Editability is separate from enabling: an enabled field with its box unchecked still shows
	 * its value but can't be typed into.
	 */
	private void updateTextFieldEditabilityFromCheckBoxes()
	{
		// When no checkboxes are selected or rows selected for the editor,
		// allow the text fields to show numbers, but not to be editable.		
		_obsValueTextField.setEditable(false);
		_fcstValueTextField.setEditable(false);
		
		if(_editObservationCheckBox.isSelected())
		{
			_obsValueTextField.setEditable(true);
		}
		
		if(_editForecastCheckBox.isSelected())
		{
			_fcstValueTextField.setEditable(true);
		}
	}
	
	
	/**
	 * Three cases. If not exactly one row is selected, or neither box is checked, the viewer
	 * leaves mode 2 if it is in it and the edit data menu item is disabled. Otherwise the item is
	 * enabled and the viewer switches to edit mode at the cached row's pixel position. A scatter
	 * plot passes both box states unchanged. Other charts pass false first and, second, whether
	 * either box is checked, matching processEditedValue, which reads both values from Y outside
	 * the scatter plot.
	 */
	private void updateViewerModeFromCheckBoxes()
	{
		if(!_tablePanel.isOneRowSelected())
		{
			if(_owner.getViewer().getModeMenu().getCurrentViewerMode() == 2)
			{
				_owner.getViewer().getModeMenu().revertToPreviousMode();
			}
	
			_owner.getViewer().getModeMenu().getEditDataMI().setEnabled(false);									
		}		
		else if(!_editObservationCheckBox.isSelected() && !_editForecastCheckBox.isSelected())
		{
			if(_owner.getViewer().getModeMenu().getCurrentViewerMode() == 2)
			{
				_owner.getViewer().getModeMenu().revertToPreviousMode();
			}
			
			_owner.getViewer().getModeMenu().getEditDataMI().setEnabled(false);			
		}
		else
		{
			_owner.getViewer().getModeMenu().getEditDataMI().setEnabled(true);
			Point pt = _selectedRow.computePixelCoordinatesForDisplayedRecord(_owner.getChartDrawer());
			
			if(_owner.isScatterPlotActive())
			{
				_owner.getViewer().getModeMenu().switchToEditMode(pt,
					_editObservationCheckBox.isSelected(),
					_editForecastCheckBox.isSelected());
			}
			else
			{
				_owner.getViewer().getModeMenu().switchToEditMode(pt,
					false,
					_editForecastCheckBox.isSelected() || _editObservationCheckBox.isSelected());				
			}
		}
	}

	/**
	 * Returns null when no row has been cached, so callers must check for it.
	 */
	public Point computePixelCoordinatesForSelectedRow()
	{
		if(_selectedRow == null)
		{
			return null;			
		}
		
		return _selectedRow.computePixelCoordinatesForDisplayedRecord(_owner.getChartDrawer());
	}
	
	/**
	 * The plots are rebuilt only when the table panel reports that its displayed data changed, so
	 * repeated calls without edits cost no rebuild.
	 */
	private void processUpdatePlot()
	{
		if(_tablePanel.updateDisplayedData())
		{
			_owner.rebuildAllPlotDataDueToRecordEdit();
		}
	}
	
	/**
	 * Converts the viewer's current editing point from pixels to data coordinates; a null result
	 * leaves everything unchanged. Observation comes from X on a scatter plot and from Y(0)
	 * otherwise; forecast always comes from Y(0). Example: on a non-scatter chart with only Edit
	 * Fcst checked and a point at y 12.5, the fcst field gets "12.5" and the obs field is reset to
	 * the displayed obsvalue. Both are then parsed into every selected row and the plot is
	 * updated.
	 */
	private void processEditedValue()
	{
		Point pixels = _owner.getViewer().getCurrentEditingPoint();
		
		DataPoint dataValues = _owner.getChartDrawer().computeDataCoordinates(pixels.x, pixels.y, true);
		
		if(dataValues == null)
		{
			return;
		}

		// Make sure that the value is updated, even if an appropriate coordinate is not found
		// for the edited point for observation value and forecast value.
		if(_editObservationCheckBox.isSelected())
		{
			// A coordinate equal to -999 is not used; the displayed record's value is written back
			// instead.
			if(_owner.isScatterPlotActive() && dataValues.getX() != -999)
			{
				_obsValueTextField.setText("" + dataValues.getX());				
			}
			else if(!_owner.isScatterPlotActive() && dataValues.getY(0) != -999)
			{
				_obsValueTextField.setText("" + dataValues.getY(0));				
			}
			else
			{
				_obsValueTextField.setText("" + _selectedRow.getDisplayedRecord().getObsvalue());
			}
		}
		else
		{
			_obsValueTextField.setText("" + _selectedRow.getDisplayedRecord().getObsvalue());			
		}
		
		// Applies the obs field to all selected rows, not only the cached row, before the forecast
		// is handled.
		determineObsvalueFromTextField();
		

		if(_editForecastCheckBox.isSelected() && dataValues.getY(0) != -999)
		{
			_fcstValueTextField.setText("" + dataValues.getY(0));			
		}
		else
		{
			_fcstValueTextField.setText("" + _selectedRow.getDisplayedRecord().getFcstvalue());
		}
		
		determineFcstvalueFromTextField();

		processUpdatePlot();		
	}

	/**
	 * True when the table panel lists at least one row not yet in the database.
	 */
	public boolean areThereChangedAndUnsavedRows()
	{
		if(_tablePanel.getRowsNotInDatabase().size() > 0)
		{
			return true;
		}
		return false;
	}

	

	/**
	 * Tries every unsaved row, counts failures and shows one dialog for all of them; the table is
	 * redrawn either way. Example: 5 changed rows with 2 failures give "Failed to insert 2 many
	 * records" and a false return.
	 */
	public boolean processUpdateDatabase()
	{
		java.util.List changedRows = _tablePanel.getRowsNotInDatabase();
		
		int failed = 0;
		for(int i=0;i < changedRows.size();i++)
		{
			IVPDataEditorPairsJTableRowData row = ((IVPDataEditorPairsJTableRowData)changedRows.get(i));			
			if(!row.putTableRecordIntoDatabase())
			{
				failed++;
			}
		}
		
		if(failed > 0)
		{
			JOptionPane.showMessageDialog(this, "Failed to insert " + failed +
				" many records.  Check the two tables for records not in\n" +
				"the database.  This usually indicates a database inconsistency.\n",
				"Update Database Error!",
				JOptionPane.ERROR_MESSAGE);			
		}

		_tablePanel.redrawTableOnly();
		
		if(failed > 0)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Cross hairs go to the displayed record only when exactly one row is selected; otherwise null
	 * is passed to the owner.
	 */
	private void focusOnSelectedRecord()
	{
		java.util.List selectedRows = _tablePanel.getSelectedRows();
		Object rec = null;
		
		if(selectedRows.size() == 1)
		{
			rec = ((IVPDataEditorPairsJTableRowData)selectedRows.get(0)).getDisplayedRecord();
		}
		_owner.updateRecordCrossHairsInViewer(rec);
	}

	/**
	 * Parses the trimmed obs text into every selected row's record. If parsing fails, as for "" or
	 * "1.2x", each row reverts to its displayed record's obsvalue. Only the table is redrawn; the
	 * plot waits for Enter, a button or processEditedValue.
	 */
	private void determineObsvalueFromTextField()
	{
		java.util.List selectedRows = _tablePanel.getSelectedRows();
		
		double value;
		
		int i;
		try
		{
			value = Double.parseDouble(_obsValueTextField.getText().trim());
			for(i=0;i < selectedRows.size();i++)
			{	
				((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getRecord().setObsvalue(value);	
			}
		}
		catch(NumberFormatException nfe)
		{
			for(i=0;i < selectedRows.size();i++)
			{	
				((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getRecord().setObsvalue(((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getDisplayedRecord().getObsvalue());	
			}						
		}
		
		_tablePanel.redrawTableOnly();
	}

	/**
	 * Same as the obs version for the forecast value: a parse failure reverts each selected row to
	 * its displayed fcstvalue, and only the table is redrawn.
	 */
	private void determineFcstvalueFromTextField()
	{
		java.util.List selectedRows = _tablePanel.getSelectedRows();
		
		double value;
		
		int i;
		try
		{
			value = Double.parseDouble(_fcstValueTextField.getText().trim());
			for(i=0;i < selectedRows.size();i++)
			{	
				((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getRecord().setFcstvalue(value);
			}	
		}
		catch(NumberFormatException nfe)
		{
			for(i=0;i < selectedRows.size();i++)
			{	
				((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getRecord().setFcstvalue(((IVPDataEditorPairsJTableRowData)selectedRows.get(i)).getDisplayedRecord().getFcstvalue());	
			}						
		}	
		
		_tablePanel.redrawTableOnly();
	}

	/**
	 * Unchecking both boxes and then recomputing the viewer mode takes the viewer out of mode 2
	 * and disables the edit data menu item.
	 */
	private void deselectCheckBoxes()
	{
		_editObservationCheckBox.setSelected(false);
		_editForecastCheckBox.setSelected(false);
		
		updateTextFieldEditabilityFromCheckBoxes();
		updateViewerModeFromCheckBoxes();
	}
	
	/**
	 * Shared close path: the selected-pairs table is emptied before the editing panel and cross
	 * hairs are refreshed, so both see the empty selection. The plot update runs last.
	 */
	private void updateChangesToPlotAndEmptySelectedTable()
	{
		_tablePanel.emptyOutSelectedPairsTable();

		deselectCheckBoxes();

		updateEditingPanelForSelectedRow();
		focusOnSelectedRecord();
		processUpdatePlot();			
	}

	/**
	 * Ignores obj; clears the check boxes and re-syncs the editing panel and cross hairs with the
	 * table's current selection.
	 */
	public void updateOwner(Object obj) throws UpdateOwnerException
	{
		deselectCheckBoxes();
		updateEditingPanelForSelectedRow();
		focusOnSelectedRecord();
	}

	// Implementation of ActionListener
	public void actionPerformed(ActionEvent event)
	{
		// Unchecking the other box here happens before editability and viewer mode are recomputed,
		// so both see the final box states.
		if(event.getSource() == _editObservationCheckBox ||
			event.getSource() == _editForecastCheckBox)			
		{
			// Outside the scatter plot only one of the two values can be edited at a time.
			if(!_owner.isScatterPlotActive() && (event.getSource() == _editObservationCheckBox))
			{
				_editForecastCheckBox.setSelected(false);				
			}
			else if(!_owner.isScatterPlotActive() && (event.getSource() == _editForecastCheckBox))
			{
				_editObservationCheckBox.setSelected(false);				
			}	

			updateTextFieldEditabilityFromCheckBoxes();
			updateViewerModeFromCheckBoxes();
		}

		else if(event.getSource() == _selectNewPairsButton)
		{
			deselectCheckBoxes();
		}
		
		else if(event.getSource() == _obsValueTextField || event.getSource() == _fcstValueTextField)			
		{
			// Enter needs only a plot update; keyReleased has already copied the text into the
			// records.
			processUpdatePlot();
		}		
		
		else if(event.getSource() == _recoverValuesButton)			
		{
			// Restores the table's original values, refreshes the fields from the restored records
			// and then rebuilds the plot.
			_tablePanel.recoverOriginalValues();
			updateTextFieldsForSelectedRow();
			processUpdatePlot();
		}
		
		else if(event.getSource() == _markAsGoodButton)
		{
			processMarkPairsAsGood();
		}

		else if(event.getSource() == _markAsBadButton)
		{
			processMarkPairsAsBad();
		}

		else if(event.getSource() == _buttons[UPDATE_PLOT_BUTTON])
		{
			processUpdatePlot();	
		}

		else if(event.getSource() == _buttons[UPDATE_DB_BUTTON])
		{
			// The plot is updated before the database write; the write's boolean result is dropped
			// here because failures already raised a dialog.
			processUpdatePlot();
			processUpdateDatabase();
		}
		
		else if(event.getSource() == _buttons[CLOSE_BUTTON])
		{
			// Same sequence as windowClosing; the frame is hidden, not disposed, so the same
			// instance can be shown again.
			updateChangesToPlotAndEmptySelectedTable();
			setVisible(false);
			_owner.determineModeMenuStatusDueToEditorOrViewerClosed();
		}
	}

	/**
	 * The table panel marks its records good, then the plot is updated so the change shows.
	 */
	private void processMarkPairsAsGood()
	{
		_tablePanel.markRecordsAsGood();		
		processUpdatePlot();
	}

	/**
	 * Adds each of the owner's selected pairs to the selected-pairs table and uses the returned
	 * index to fetch the new row. Only rows whose record is currently bad are marked good. The
	 * table redraw and plot update run once, after the loop.
	 */
	public void markAllSelectedPairsAsGoodAndPutInSelectedPairsTable()
	{
		java.util.List records = _owner.getSelectedPairs();
		
		for(int i=0;i < records.size();i++)
		{
			int index = _tablePanel.createSelectedPairRowFromVfypairsRecord((VfypairsRecord)records.get(i));
			
			IVPDataEditorPairsJTableRowData row = (IVPDataEditorPairsJTableRowData)_tablePanel.getSelectedPairsRows().get(index);
			if(VfypairsDataHandler.isRecordBad(row.getRecord()))
			{
				row.markTableRecordAsGood();
			}
		}
		
		_tablePanel.redrawTableOnly();
		processUpdatePlot();
	}
		
	/**
	 * The table panel marks its records bad, then the plot is updated so the change shows.
	 */
	private void processMarkPairsAsBad()
	{
		_tablePanel.markRecordsAsBad();
		processUpdatePlot();
	}

	/**
	 * Mirror of the good-marking method: only rows whose record is not already bad are marked bad,
	 * and one redraw and plot update follow the loop.
	 */
	public void markAllSelectedPairsAsBadAndPutInSelectedPairsTable()
	{
		java.util.List records = _owner.getSelectedPairs();
		
		for(int i=0;i < records.size();i++)
		{
			int index = _tablePanel.createSelectedPairRowFromVfypairsRecord((VfypairsRecord)records.get(i));
			
			IVPDataEditorPairsJTableRowData row = (IVPDataEditorPairsJTableRowData)_tablePanel.getSelectedPairsRows().get(index);
			if(!VfypairsDataHandler.isRecordBad(row.getRecord()))
			{
				row.markTableRecordAsBad();
			}
		}
		
		_tablePanel.redrawTableOnly();
		processUpdatePlot();
	}

	public IVPDataEditorPairsJTableRowData getSelectedRow()
	{
		return _selectedRow;
	}
	
	public boolean isObservationCheckBoxSelected()
	{
		return _editObservationCheckBox.isSelected();
	}
	

	public boolean isForecastCheckBoxSelected()
	{
		return _editForecastCheckBox.isSelected();
	}
	

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Event names are compared case-insensitively. A rectangle change is handled only while
		// the frame is visible, and the plot is updated before the table is refilled, so pending
		// edits on the old selection are applied first.
		if(event.getPropertyName().equalsIgnoreCase("SelectedRectangleChanged"))
		{
			if(isVisible())
			{
				processUpdatePlot();
				_tablePanel.populateSelectedPairsRowsFromRecords(_owner.getSelectedPairs());				
				updateEditingPanelForSelectedRow();
				focusOnSelectedRecord();
			}
		}
		else if(event.getPropertyName().equalsIgnoreCase("ChartRefreshed"))
		{
			focusOnSelectedRecord();
		}
		
		else if(event.getPropertyName().equalsIgnoreCase("UnderlyingDataChanged"))
		{
			// The viewer's edited point is converted and applied through processEditedValue.
			processEditedValue();
		}
		
		else if(event.getPropertyName().equalsIgnoreCase("UpdatedDisplayedRowData"))
		{
			// The mode is recomputed only while the viewer is in mode 2.
			if(_owner.getViewer().getModeMenu().getCurrentViewerMode() == 2)
			{

				updateViewerModeFromCheckBoxes();
			}
		}		

		else if(event.getPropertyName().equalsIgnoreCase("IVPDataChartChanged"))
		{
			// Off the scatter plot at most one box may stay checked; with both checked, the obs
			// box is dropped and the forecast edit is kept.
			if(!_owner.isScatterPlotActive())
			{
				if(_editObservationCheckBox.isSelected() && _editForecastCheckBox.isSelected())
				{
					_editObservationCheckBox.setSelected(false);
					updateTextFieldEditabilityFromCheckBoxes();
				}
			}			

			if(_owner.getViewer().getModeMenu().getCurrentViewerMode() == 2)
			{

				updateViewerModeFromCheckBoxes();
			}

			focusOnSelectedRecord();
		}
		
		else if(event.getPropertyName().equalsIgnoreCase("EditInfoRequested"))
		{
			// Recomputes the viewer mode from the current selection and check boxes on request.
			updateViewerModeFromCheckBoxes();
		}		
	}
	
	// Implementation of KeyListener
	public void keyPressed(KeyEvent arg0) 
	{
		//Nothing
	}

	/**
	 * Each released key copies the field's text into the selected rows and redraws the table
	 * without rebuilding the plot.
	 */
	public void keyReleased(KeyEvent event) 
	{
		if(event.getSource() == _obsValueTextField)
		{
			determineObsvalueFromTextField();
		}
		
		else if(event.getSource() == _fcstValueTextField)
		{
			determineFcstvalueFromTextField();
		}
	}

	public void keyTyped(KeyEvent arg0) 
	{
		//Nothing
	}

	// Implementation of WindowListener
	public void windowActivated(WindowEvent e) 
	{
		// The table is refilled from the owner's selected pairs only when the frame is not visible
		// at activation; activating an already visible frame changes nothing.
		if(isVisible())
		{
			return;
		}

		_tablePanel.populateSelectedPairsRowsFromRecords(_owner.getSelectedPairs());		
		updateEditingPanelForSelectedRow();
		focusOnSelectedRecord();		
	}

	public void windowClosed(WindowEvent e) 
	{
		//Nothing
	}

	public void windowClosing(WindowEvent e) 
	{
		// Pending edits are pushed to the plot and the table is emptied before the frame is hidden
		// and the owner updates its mode menu.
		updateChangesToPlotAndEmptySelectedTable();	
		setVisible(false);
		_owner.determineModeMenuStatusDueToEditorOrViewerClosed();		
	}

	public void windowDeactivated(WindowEvent e) 
	{
		//Nothing
	}

	public void windowDeiconified(WindowEvent e) 
	{
		//Nothing
	}

	public void windowIconified(WindowEvent e) 
	{
		//Nothing
	}

	public void windowOpened(WindowEvent e) 
	{
		//Nothing
	}
}
