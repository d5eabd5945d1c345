package ohd.hseb.rfc.util.pagewindow;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

/**
 * One data source of a <code>DataSourceMenu</code>: its ID number and
 * identifier, the batch tokens that define it, the batch file each page
 * was last loaded from, and its submenu.
 */
public abstract class DataSource
{
	private int _idNumber;
	private String _identifier = "Unnamed";
	private boolean _hasDataSourceBeenRemoved = false;

	/**
	 * The tokens defining this data source; null until first recorded.
	 */
	private CommandList _batchTokens;

	/**
	 * Page panel to the name of the batch file it was last loaded from, "NONE" for none.
	 */
	private HashMap _pagePanelToFileNameMap = new HashMap();

	private JMenu _subMenu;
	private JMenuItem _setIdentifierMI;
	private JMenuItem _removePairsMI;
	private JMenuItem _removeMI;

	/**
	 * @param pagePanels  the pages whose last loaded batch files this source keeps.
	 * @param listener  the listener of the submenu items, the data source menu.
	 */
	public DataSource( List pagePanels, int idNumber, Font menuFont, ActionListener listener )
	{
		_idNumber = idNumber;

		for ( int i = 0; i < pagePanels.size(); i++ )
			_pagePanelToFileNameMap.put( pagePanels.get( i ), "NONE" );

		_subMenu = new JMenu();
		_subMenu.setFont( menuFont );
		_setIdentifierMI = HSwingFactory.createJMenuItem( "Change Identifier", menuFont, listener, null );
		_removePairsMI = HSwingFactory.createJMenuItem( "Remove Pairs", menuFont, listener, null );
		_removeMI = HSwingFactory.createJMenuItem( "Remove Data Source", menuFont, listener, null );
		_subMenu.add( _setIdentifierMI );
		_subMenu.add( _removePairsMI );
		_subMenu.add( _removeMI );

		determineSubMenuTitle();
	}

	/**
	 * Sets the text of the submenu from the state of this source.
	 */
	protected abstract void determineSubMenuTitle();

	/**
	 * Drops the data (pairs) this source holds.
	 */
	public abstract void removeDataSourceDataFromMemory();

	/**
	 * Restores each page's last loaded batch file from this source.  Pages
	 * this source keeps no file for are left as they are.
	 */
	public void recoverLastLoadedFileNames( List pagePanels )
	{
		for ( int i = 0; i < pagePanels.size(); i++ )
		{
			if ( _pagePanelToFileNameMap.containsKey( pagePanels.get( i ) ) )
				( (PagePanel) pagePanels.get( i ) ).setLastSuccessfullyLoadedBatchFileName(
					(String) _pagePanelToFileNameMap.get( pagePanels.get( i ) ) );
		}
	}

	public int getIdNumber()
	{
		return _idNumber;
	}

	public String getIdentifier()
	{
		return _identifier;
	}

	public void setIdentifier( String identifier )
	{
		_identifier = identifier;
		determineSubMenuTitle();
	}

	/**
	 * @return  the identifier as the data source list shows it, e.g. "#2: Upper basin".
	 */
	public String getIdentifierWithNumber()
	{
		return "#" + _idNumber + ": " + _identifier;
	}

	public CommandList getBatchTokens()
	{
		return _batchTokens;
	}

	public void setBatchTokens( CommandList batchTokens )
	{
		_batchTokens = batchTokens;
	}

	public HashMap getPagePanelToFileNameMap()
	{
		return _pagePanelToFileNameMap;
	}

	public boolean hasDataSourceBeenRemoved()
	{
		return _hasDataSourceBeenRemoved;
	}

	public void setDataSourceHasBeenRemoved( boolean removed )
	{
		_hasDataSourceBeenRemoved = removed;
	}

	public JMenu getSubMenu()
	{
		return _subMenu;
	}

	public JMenuItem getSetIdentifierMI()
	{
		return _setIdentifierMI;
	}

	public JMenuItem getRemovePairsMI()
	{
		return _removePairsMI;
	}

	public JMenuItem getRemoveMI()
	{
		return _removeMI;
	}
}
