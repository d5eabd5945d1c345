/*
 * Shows the entries of a legend property as pages of at most 40 series editors inside a scroll
 * pane, with Back, a page combo box and Next below it and a Default radio button at the bottom.
 * Editors are built lazily, one page at a time, and cached by zero-based entry index, so edits
 * survive page switches. The Back and Next buttons only move the combo box selection, and the
 * combo box's own action event then rebuilds the visible page. When the property is written back,
 * each cached editor pushes its values into its entry, unless Default is selected, in which case
 * the whole property is reset.
 */
package ohd.hseb.rfc.chart.propmgr;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ohd.hseb.rfc.chart.props.LegendProperty;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

public class LegendEditingPanel extends PropertyEditingPanel implements
		PropertyChangeListener{

	private static final long serialVersionUID = 1L;
	private static final int NUMBER_PER_PAGE = 40;
	private JScrollPane _legendSP;
	/**
	 * Key is the zero-based entry index. The map holds only editors for pages already shown, and
	 * it grows as the user visits new pages.
	 */
	private HashMap<Integer, SeriesEditingPanel> _seriesIndexToSeriesEditingPanelMap;
	private JButton _previousPageButton;
	private JButton _nextPageButton;
	private JComboBox _pageComboBox;
	/**
	 * One-based, and always equal to the item selected in _pageComboBox once the combo box has
	 * fired.
	 */
	private int _currentPage;
	private int _lastPage;
	private boolean _disableTextEditing = false;
	
	public LegendEditingPanel(LegendProperty prop)
	{
		super();
		this._seriesIndexToSeriesEditingPanelMap = new HashMap<Integer, SeriesEditingPanel>();
		this._managedProperty = prop;
		this._currentPage = 1;
		// Ceiling division: for 85 entries, 85/40 gives 2, and 2*40=80 is less than 85, so
		// _lastPage becomes 3.
		_lastPage = ((LegendProperty) _managedProperty).getAllEntries().size()/NUMBER_PER_PAGE;
		if(_lastPage * NUMBER_PER_PAGE < ((LegendProperty) _managedProperty).getAllEntries().size())
		{
			_lastPage++;
		}
		createDisplay();
	}
	
	private void createDisplay()
	{
		_defaultRadioButton = new JRadioButton("Default", _managedProperty.isThisPropertyDefault());
		_defaultRadioButton.setActionCommand("legends");
		_defaultRadioButton.addActionListener(this);
		
		JPanel innerPanel = new JPanel(new GridBagLayout());
		this._legendSP = new JScrollPane(innerPanel);
		_legendSP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_legendSP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		_legendSP.setWheelScrollingEnabled(true);
	
		TitledBorder titledBorder = HSwingFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Page " + _currentPage, new Font("Serif", Font.BOLD, 10));
		_legendSP.setBorder(titledBorder);
		
		// Must come before the combo box is added to buttonWrapPanel below. The listener is
		// attached after the items are added, so building the list fires no page change.
		this.initializeComboBox();
		
		_previousPageButton = new JButton("<html><FONT FACE=\"Times New Roman\">\u25c4</FONT> Back</html>");
		_previousPageButton.addActionListener(this);
		
		_nextPageButton = new JButton("<html>Next <FONT FACE=\"Times New Roman\">\u25ba</FONT></html>");
		_nextPageButton.addActionListener(this);
		
		JPanel buttonWrapPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonWrapPanel.add(_previousPageButton);
		buttonWrapPanel.add(_pageComboBox);
		buttonWrapPanel.add(_nextPageButton);
		
		// Redundant with the call inside addCurrentPageSeriesToLegendSP, but harmless because
		// existing map entries are skipped.
		this.initializeLegendEntriesForCurrentPage();
		this.addCurrentPageSeriesToLegendSP();
		
		// Needs both buttons to exist already, so it follows their construction.
		this.checkEnablednessOfBackAndNextButtons();
		
		this.setLayout(new GridBagLayout());
		int row = 0;
		Insets theinsets = new Insets(0,0,0,0);
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(
				0, row, 1, 1, 1.0, 50.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, theinsets, 0, 0);
		this.add(_legendSP, constraints);
		row++;
		constraints = HSwingFactory.returnGridBagConstraints(
				0, row, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
				GridBagConstraints.BOTH, theinsets, 0, 0);
		this.add(buttonWrapPanel, constraints);
		row++;
		constraints = HSwingFactory.returnGridBagConstraints(
				0, row, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, theinsets, 0, 0);
		this.add(_defaultRadioButton, constraints);
		
	}
	
	/**
	 * Builds editors only for the current page's index range. For page 3 of 85 entries, firstIndex
	 * is 80 and numberShown is min(5, 40) = 5, so indices 80 to 84 are filled.
	 */
	private void initializeLegendEntriesForCurrentPage()
	{
		int firstIndex  = (_currentPage - 1)*NUMBER_PER_PAGE;
		int numberShown = Math.min ((((LegendProperty) _managedProperty).getAllEntries().size() - firstIndex), NUMBER_PER_PAGE);
		for (int i = firstIndex; i < firstIndex+numberShown; i++)
		{
			if(_seriesIndexToSeriesEditingPanelMap.get(new Integer(i)) == null)
			{
				SeriesEditingPanel seriesPanel = new SeriesEditingPanel(((LegendProperty) _managedProperty).getEntry(i));
				seriesPanel.addPropertyChangeListener(this);
				// Applies the flag to editors created after disableTextEditing was called, so late
				// pages behave like early ones.
				if(_disableTextEditing)
				{
					seriesPanel.disableTextEditing();
				}
				seriesPanel.updatePanelToDisplayProperty();
				
				_seriesIndexToSeriesEditingPanelMap.put(new Integer(i), seriesPanel);				
			}
		}
	}	
	
	private void initializeComboBox()
	{
		List pages = new ArrayList();
		// Items are the boxed page numbers 1 to _lastPage, which updateToSelectedPage unboxes
		// directly.
		for (int i = 1; i <= _lastPage; i++)
		{
			pages.add(new Integer(i));
		}
		_pageComboBox = HSwingFactory.createJComboBox(pages, new Font("Serif", Font.BOLD, 12));
		_pageComboBox.addActionListener(this);
	}

	private void addCurrentPageSeriesToLegendSP()
	{
		this.initializeLegendEntriesForCurrentPage();
		int firstIndex  = (_currentPage - 1)*NUMBER_PER_PAGE;
		int numberShown = Math.min ((((LegendProperty) _managedProperty).getAllEntries().size() - firstIndex), NUMBER_PER_PAGE);
		JPanel innerPanel = (JPanel) this._legendSP.getViewport().getView();
		// Swaps out the previous page's holder. Its editors stay in the map and keep any edits.
		innerPanel.removeAll();
		
		JPanel holderPanel = new JPanel(new GridLayout(numberShown,1));
		int totalHeight = 0;
		int maxWidth    = 0;
		for (int i = 0; i < numberShown; i++)
		{
			SeriesEditingPanel seriesPanel = _seriesIndexToSeriesEditingPanelMap.get(new Integer(firstIndex+i));
			holderPanel.add(seriesPanel);
			if (seriesPanel.getPreferredSize().width > maxWidth)
			{
				maxWidth = seriesPanel.getPreferredSize().width;
			}
			totalHeight += seriesPanel.getPreferredSize().height;
		}
		// Width is the widest editor and height is the sum of all editor heights, so the scroll
		// pane scrolls vertically with the horizontal bar turned off.
		holderPanel.setPreferredSize(new Dimension(maxWidth, totalHeight));
		Insets theinsets = new Insets(1,5,1,5);
		GridBagConstraints constraints = HSwingFactory.returnGridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, theinsets, 0, 0);
		innerPanel.add(holderPanel,constraints);
		
		((TitledBorder) _legendSP.getBorder()).setTitle("Page "+_currentPage+ " (out of "+_lastPage+")");
		// Hiding and reshowing the scroll pane forces it to lay out and repaint the new holder and
		// border title.
		_legendSP.setVisible(false);
		_legendSP.setVisible(true);
	}
	
	/**
	 * Sets the flag for editors not yet built and applies it to every cached one.
	 */
	public void disableTextEditing()
	{
		this._disableTextEditing = true;
		Collection<SeriesEditingPanel> collection = _seriesIndexToSeriesEditingPanelMap.values();
		List<SeriesEditingPanel> working = new ArrayList<SeriesEditingPanel>(collection);
		for (int i = 0; i < working.size(); i++)
		{
			working.get(i).disableTextEditing();
		}
	}
	
	private void checkEnablednessOfBackAndNextButtons()
	{
		// Next is disabled on the last page and Back on the first, which keeps the combo index
		// changes in actionPerformed within range.
		if(_currentPage == _lastPage)
		{
			_nextPageButton.setEnabled(false);
		}
		else
		{
			_nextPageButton.setEnabled(true);
		}
		
		if (_currentPage == 1)
		{
			_previousPageButton.setEnabled(false);
		}
		else
		{
			_previousPageButton.setEnabled(true);
		}
	}	
	
	public void updateToSelectedPage()
	{
		_currentPage = (Integer) _pageComboBox.getSelectedItem();
		addCurrentPageSeriesToLegendSP();
		this.checkEnablednessOfBackAndNextButtons();
	}

	@Override
	protected void updatePanelToDisplayProperty() {
		
		Collection<SeriesEditingPanel> collection = _seriesIndexToSeriesEditingPanelMap.values();
		List<SeriesEditingPanel> working = new ArrayList<SeriesEditingPanel>(collection);
		for (int i = 0; i < working.size(); i++)
		{
			working.get(i).updatePanelToDisplayProperty();
		}
		_defaultRadioButton.setSelected(_managedProperty.isThisPropertyDefault());
	}
	
	@Override
	public void updatePropertyToReflectPanel() {
		// When Default is not selected, only visited pages write back, and entries on unvisited
		// pages keep their current values.
		if (!this._defaultRadioButton.isSelected())
		{
			Collection<SeriesEditingPanel> collection = _seriesIndexToSeriesEditingPanelMap.values();
			List<SeriesEditingPanel> working = new ArrayList<SeriesEditingPanel>(collection);
			for (int i = 0; i < working.size(); i++)
			{
				working.get(i).updatePropertyToReflectPanel();
			}
		}
		else
		{
			// Skips the reset when the property is already default.
			if(_managedProperty.isThisPropertyDefault()){ return; }
			_managedProperty.resetThisToDefault();
		}
		
	}
	
	@Override
	public void actionPerformed (ActionEvent e) {
		super.actionPerformed(e);
		if (e.getSource() == _nextPageButton)
		{
			// Changing the selection makes the combo box fire its own action event, which reaches
			// the branch below and calls updateToSelectedPage.
			_pageComboBox.setSelectedIndex(_pageComboBox.getSelectedIndex() + 1);
		}
		else if (e.getSource() == _previousPageButton )
		{
			_pageComboBox.setSelectedIndex(_pageComboBox.getSelectedIndex() - 1);
		}
		else if (e.getSource() == _pageComboBox)
		{
			updateToSelectedPage();
		}
		
	}
		
	public void propertyChange(PropertyChangeEvent event) {
		// Any edit in a series editor clears Default, so the next updatePropertyToReflectPanel
		// writes the editors' values instead of resetting the property.
		if(event.getPropertyName().equalsIgnoreCase("SeriesModified"))
		{
			_defaultRadioButton.setSelected(false);
		}
		
	}	
	
}
