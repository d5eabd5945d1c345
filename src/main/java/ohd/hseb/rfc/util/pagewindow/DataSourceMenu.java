package ohd.hseb.rfc.util.pagewindow;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * The menu of the data sources of a <code>PagePanelMgr</code>.  It makes
 * new data sources, holds their submenus, and keeps which one is current.
 * When the current data source is switched, the settings of the pages are
 * recorded in the one left and restored from the one switched to.  After each
 * of its menu actions a "DataSource" property change is fired, so the window
 * can bring its display up to date.
 */
public abstract class DataSourceMenu extends JMenu implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Every data source made, removed ones included, in order of ID number.
	 */
	private List<DataSource> _dataSources = new ArrayList<DataSource>();

	/**
	 * 0 while there is no current data source.
	 */
	private int _currentDataSourceIdNumber = 0;

	private List _pagePanels;
	private Font _menuFont;
	private Component _dialogParent;
	private JMenuItem _newDataSourceMI;

	/**
	 * @param pagePanels  the pages whose settings belong to a data source.
	 * @param dialogParent  the component the menu's dialogs are shown over.
	 */
	public DataSourceMenu( List pagePanels, Font menuFont, Component dialogParent )
	{
		super( "Data Sources" );
		setFont( menuFont );
		_pagePanels = pagePanels;
		_menuFont = menuFont;
		_dialogParent = dialogParent;

		_newDataSourceMI = HSwingFactory.createJMenuItem( "New Data Source", menuFont, this, null );
		add( _newDataSourceMI );
		addSeparator();
	}

	/**
	 * @return  a new data source with the given ID number.
	 */
	protected abstract DataSource buildNewDataSource( int dataSourceIdNumber );

	/**
	 * Called after the data of the current data source has been removed.
	 */
	protected abstract void removeCurrentDataSourceData();

	/**
	 * @return  the tokens of the current page settings, recorded in the data source left.
	 */
	protected abstract CommandList buildDataSourceDefinition();

	/**
	 * Sets the pages from the tokens recorded in the data source switched to.
	 * @return  whether the settings were loaded.
	 */
	protected abstract boolean loadSettingsFromBatchTokens( CommandList definitionTokens );

	/**
	 * Records the page settings in the current data source, makes the given
	 * one current, and loads the page settings recorded in it.  A data source
	 * that has none recorded yet (a new one) takes over the page settings as
	 * they are.
	 */
	public void recordCurrentDataSourceSettingsAndSwitchDataSource( int idNumber )
	{
		// The settings are recorded before the ID changes, because getCurrentDataSource()
		// afterwards returns the source switched to.
		if ( getCurrentDataSource() != null )
			getCurrentDataSource().setBatchTokens( buildDataSourceDefinition() );

		_currentDataSourceIdNumber = idNumber;

		// A new source has no tokens yet, so the pages keep their settings; they are recorded into
		// it at the next switch. The result of the load is not checked.
		if ( getCurrentDataSource() != null && getCurrentDataSource().getBatchTokens() != null )
			loadSettingsFromBatchTokens( getCurrentDataSource().getBatchTokens() );
	}

	/**
	 * The submenu titles show the state of each source, so they are brought
	 * up to date each time the menu opens.
	 */
	public void setPopupMenuVisible( boolean visible )
	{
		// Titles are refreshed only when the popup opens, not when it closes.
		if ( visible )
		{
			for ( int i = 0; i < _dataSources.size(); i++ )
				_dataSources.get( i ).determineSubMenuTitle();
		}
		super.setPopupMenuVisible( visible );
	}

	public void actionPerformed( ActionEvent e )
	{
		if ( e.getSource() == _newDataSourceMI )
		{
			// IDs are the list size plus one, and removed sources stay in the list, so IDs start
			// at 1, are never reused and follow list order. This leaves 0 free to mean "no current
			// data source".
			DataSource source = buildNewDataSource( _dataSources.size() + 1 );
			_dataSources.add( source );
			add( source.getSubMenu() );
			// The new source becomes current at once; the source left records its settings first.
			recordCurrentDataSourceSettingsAndSwitchDataSource( source.getIdNumber() );
		}

		for ( int i = 0; i < _dataSources.size(); i++ )
		{
			DataSource source = _dataSources.get( i );
			// Taken before the action, because removing a source changes which one is current.
			boolean isCurrent = ( source == getCurrentDataSource() );

			if ( e.getSource() == source.getSetIdentifierMI() )
			{
				String identifier = JOptionPane.showInputDialog( _dialogParent,
					"Identifier of data source #" + source.getIdNumber() + ":",
					source.getIdentifier() );
				// JOptionPane returns null on Cancel, which leaves the identifier as it was.
				if ( identifier != null )
					source.setIdentifier( identifier );
			}
			else if ( e.getSource() == source.getRemovePairsMI() )
			{
				// Remove Pairs drops only the data; the source keeps its submenu and its ID.
				source.removeDataSourceDataFromMemory();
				source.determineSubMenuTitle();
				if ( isCurrent )
					removeCurrentDataSourceData();
			}
			else if ( e.getSource() == source.getRemoveMI() )
			{
				source.removeDataSourceDataFromMemory();
				// The source stays in _dataSources, only marked, so its ID is never reused and
				// getDataSource() stops returning it.
				source.setDataSourceHasBeenRemoved( true );
				remove( source.getSubMenu() );

				// The first remaining data source becomes current; with none left there is no
				// current data source.
				if ( isCurrent )
				{
					removeCurrentDataSourceData();
					// With no source left, the ID stays 0, meaning none is current.
					_currentDataSourceIdNumber = 0;
					int firstIdNumber = 0;
					// Going backwards leaves the lowest unremoved ID. With IDs 1 (removed), 2 and
					// 3, source 2 becomes current.
					for ( int j = _dataSources.size() - 1; j >= 0; j-- )
					{
						if ( !_dataSources.get( j ).hasDataSourceBeenRemoved() )
							firstIdNumber = _dataSources.get( j ).getIdNumber();
					}
					if ( firstIdNumber > 0 )
						recordCurrentDataSourceSettingsAndSwitchDataSource( firstIdNumber );
				}
			}
		}

		// A null old value makes the event fire even when the current source is unchanged.
		firePropertyChange( "DataSource", null, getCurrentDataSource() );
	}

	/**
	 * @return  the data source with the given ID number, or null if there is
	 * none or it has been removed.
	 */
	public DataSource getDataSource( Integer idNumber )
	{
		for ( int i = 0; i < _dataSources.size(); i++ )
		{
			// A null ID matches nothing, so the result is null.
			if ( idNumber != null && _dataSources.get( i ).getIdNumber() == idNumber.intValue() &&
				!_dataSources.get( i ).hasDataSourceBeenRemoved() )
				return _dataSources.get( i );
		}
		return null;
	}

	/**
	 * @return  the ID number of the data source with the given identifier with
	 * number, removed ones included, or null if there is none.
	 */
	public Integer getDataSourceIdNumberFromDataSourceIdentiferWithNumber( String identifierWithNumber )
	{
		for ( int i = 0; i < _dataSources.size(); i++ )
		{
			if ( _dataSources.get( i ).getIdentifierWithNumber().equals( identifierWithNumber ) )
				return _dataSources.get( i ).getIdNumber();
		}
		return null;
	}

	/**
	 * @return  the identifiers with number of the data sources not removed, in
	 * order of ID number.
	 */
	public List<String> getUnremovedDataSourceIdentifiersInOrder()
	{
		List<String> identifiers = new ArrayList<String>();
		for ( int i = 0; i < _dataSources.size(); i++ )
		{
			if ( !_dataSources.get( i ).hasDataSourceBeenRemoved() )
				identifiers.add( _dataSources.get( i ).getIdentifierWithNumber() );
		}
		return identifiers;
	}

	/**
	 * @return  every data source made, removed ones included, in order of ID number.
	 */
	public List<DataSource> getDataSources()
	{
		// This is the list itself, not a copy; changing it changes the menu's sources.
		return _dataSources;
	}

	/**
	 * Puts the given data sources (removed ones included, in order of ID number) in place of
	 * those of this menu, makes the one with the given ID number current, and loads the page
	 * settings recorded in it.
	 */
	public void replaceDataSources( List<DataSource> dataSources, int currentIdNumber )
	{
		// The old submenus must leave the menu before the list is swapped; afterwards they can no
		// longer be reached.
		for ( int i = 0; i < _dataSources.size(); i++ )
			remove( _dataSources.get( i ).getSubMenu() );
		// The given list is kept, not copied.
		_dataSources = dataSources;
		for ( int i = 0; i < _dataSources.size(); i++ )
		{
			if ( !_dataSources.get( i ).hasDataSourceBeenRemoved() )
				add( _dataSources.get( i ).getSubMenu() );
		}
		// Cleared so the switch below records nothing. The old ID could match a source in the new
		// list and overwrite the settings recorded in it.
		_currentDataSourceIdNumber = 0;
		recordCurrentDataSourceSettingsAndSwitchDataSource( currentIdNumber );
		// Fired here too, since this is not a menu action and actionPerformed does not run.
		firePropertyChange( "DataSource", null, getCurrentDataSource() );
	}

	public DataSource getCurrentDataSource()
	{
		return getDataSource( _currentDataSourceIdNumber );
	}

	public int getCurrentDataSourceIDNumber()
	{
		return _currentDataSourceIdNumber;
	}

	public JMenuItem getNewDataSourceMI()
	{
		return _newDataSourceMI;
	}

	public List getPagePanels()
	{
		return _pagePanels;
	}

	public Font getMenuFont()
	{
		return _menuFont;
	}
}
