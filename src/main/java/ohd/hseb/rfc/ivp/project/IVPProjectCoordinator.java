package ohd.hseb.rfc.ivp.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.gui.IVPMainWindowMgr;
import ohd.hseb.rfc.ivp.gui.PairsDataSourceMenu;
import ohd.hseb.rfc.ivp.gui.VerificationProduct;
import ohd.hseb.rfc.ivp.gui.VerificationProductsPanel;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.pagewindow.DataSource;
import ohd.hseb.rfc.util.pagewindow.DataSourceIdNumberComparator;
import ohd.hseb.rfc.util.pagewindow.ProjectCoordinator;

/**
 * The projects of the IVP main window: its data sources with their pairs and its verification
 * products, saved through ProjectBatchGenerator and opened through ProjectBatchProcessor.
 */
public class IVPProjectCoordinator extends ProjectCoordinator
{
	private IVPMainWindowMgr _mainWindow;
	private PairsDataSourceMenu _dataSourceMenu;
	private VerificationProductsPanel _productsPanel;

	public IVPProjectCoordinator(IVPMainWindowMgr mainWindow, PairsDataSourceMenu dataSourceMenu, VerificationProductsPanel productsPanel)
	{
		super(mainWindow);
		_mainWindow = mainWindow;
		_dataSourceMenu = dataSourceMenu;
		_productsPanel = productsPanel;
	}

	/**
	 * Closes the displays of the products (the pairs display, a listener since View Pairs, has been
	 * told), drops the products and the data sources, and starts again with one new data source, as
	 * the window does at its start.
	 */
	protected void clearProject()
	{
		// The charts are told before the products are dropped, while they can still be reached.
		for (VerificationProduct product : _productsPanel.getProducts())
			product.getChartMgr().activeProjectHasBeenChanged();
		_productsPanel.setProducts(new ArrayList<VerificationProduct>());
		_dataSourceMenu.clearIVPDataDisplayChartMgr();
		_dataSourceMenu.replaceDataSources(new ArrayList<DataSource>(), 0);
		// Runs the action of the new data source menu item, as if the user had chosen it.
		_dataSourceMenu.getNewDataSourceMI().doClick();
		// Product ids start again from 1 in the cleared project.
		VerificationProduct.setNewProductIdNumber(1);
	}

	/**
	 * Reads the data sources and products of the project file into the window.  If the file
	 * cannot be read, the user is told why and the new project is left empty.
	 */
	protected boolean readProjectFile(File file)
	{
		try
		{
			ProjectBatchProcessor processor = new ProjectBatchProcessor(file.getAbsolutePath(),
				_mainWindow.getMenuFont(), _mainWindow, _dataSourceMenu);
			processor.startBatchProcessor();

			// The map values come in no set order, so they are sorted to list the data sources by
			// id number.
			List<DataSource> sources = new ArrayList<DataSource>(processor.getDataSourceBatchProcessor().getIndexToDataSourceMap().values());
			Collections.sort(sources, new DataSourceIdNumberComparator());
			_dataSourceMenu.replaceDataSources(sources, processor.getActiveDataSourceIdNumber());

			_productsPanel.setProducts(processor.getProductBatchProcessor().getIdNumberToProductMap().values());
			// New products are numbered past every id read. For example, a largest id of 4 makes
			// the next new product 5.
			VerificationProduct.setNewProductIdNumber(processor.getProductBatchProcessor().getLargestIdNumberFound() + 1);

			_mainWindow.getTabbedPane().setSelectedIndex(processor.getActivePagePanelIndex());
			Messenger.writeMsg(32897, "SUCCESSFULLY opened project file " + file.getAbsolutePath() + "\n");
			return true;
		}
		catch (BatchFileException bfe)
		{
			// Only a BatchFileException is caught here; any other exception reaches the caller.
			Messenger.writeMsg(49537, "Unable to open project file " + file.getAbsolutePath() + ": " + bfe.getMessage());
			JOptionPane.showMessageDialog(_mainWindow, "Unable to open project file " + file.getAbsolutePath() + ":\n" +
				bfe.getMessage(), "Open Project Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Records the page settings in the active data source and writes the data sources and
	 * products to the project file.
	 */
	protected boolean writeProjectFile(File file)
	{
		// Switching to the current id records its settings while it stays active.
		_dataSourceMenu.recordCurrentDataSourceSettingsAndSwitchDataSource(_dataSourceMenu.getCurrentDataSourceIDNumber());
		// A data source made and removed while active was never switched away from, so it has no
		// settings recorded.
		for (DataSource source : _dataSourceMenu.getDataSources())
		{
			// After this loop, every source passed to the generator has a token list, even if it
			// is empty.
			if (source.getBatchTokens() == null)
				source.setBatchTokens(new CommandList());
		}

		ProjectBatchGenerator generator = new ProjectBatchGenerator(file, _dataSourceMenu.getDataSources(),
			_productsPanel.getProducts(), _dataSourceMenu.getPagePanels());
		generator.setActivePagePanelIndex(_mainWindow.getTabbedPane().getSelectedIndex());
		generator.setActiveDataSourceIdNumber(_dataSourceMenu.getCurrentDataSourceIDNumber());
		ProgressWindowManager progressMonitor = generator.initializeProgressMonitor(_mainWindow, "Saving Project");
		boolean saved = generator.generateBatchFile();
		// The progress window is closed whether or not the save worked.
		progressMonitor.shutDown();

		if (!saved)
			JOptionPane.showMessageDialog(_mainWindow, "Unable to save project file " + file.getAbsolutePath() + ".",
				"Save Project Error!", JOptionPane.ERROR_MESSAGE);
		return saved;
	}
}
