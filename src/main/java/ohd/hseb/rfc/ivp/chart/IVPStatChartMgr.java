package ohd.hseb.rfc.ivp.chart;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import ohd.hseb.rfc.bbuilder.CommandListPanel;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartMgr;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.wizard.BatchFileMakerOwner;
import ohd.hseb.rfc.ivp.wizard.IVPStatBatchFileMaker;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.pagewindow.ProjectCoordinatorListener;

public class IVPStatChartMgr extends ChartMgr implements BatchFileMakerOwner,
                                                         ProjectCoordinatorListener
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "MainChartMgr";

  private IVPStatTableMgr _dataTableMgr;

  private JMenuItem
    _saveBatchFileMI,
    _showDataMI,
    _viewBatchTokensMI;

  /*************************************************************
   Constructor
   *************************************************************/

  public IVPStatChartMgr(IVPStatChartDrawer drawer) throws ChartCreationException
  {
    setTitle("IVP Statistic Display");

    Messenger.writeMsg(32897, "Constructing IVP Statistics Display and its chart.\n");

    initialize("IVP Statistic Display", drawer);

    Messenger.writeMsg(32897, "Successfully constructed display and chart.\n");
  }




  /*************************************************************
   createMenuBar
   *************************************************************/

  protected void createMenuBar()
  {
    _closeMI = HSwingFactory.createJMenuItem("Close", _menuFont, this,
                                        KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));

    _saveImageFileMI = HSwingFactory.createJMenuItem("Save Image File", _menuFont, this,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));

    // no key stroke for saving batch files
    _saveBatchFileMI = HSwingFactory.createJMenuItem("Save Batch File", _menuFont, this, null);

    
    _showDataMI = HSwingFactory.createJMenuItem("Show Data", _menuFont, this,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));

    
    _viewBatchTokensMI = HSwingFactory.createJMenuItem("View Batch Tokens", _menuFont, this,
                                           KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));

    
    _edittitlebarMI = HSwingFactory.createJMenuItem("Edit Title Bar", _menuFont, this,
                                                    KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));

    _editChartPropertiesMI = HSwingFactory.createJMenuItem("Edit Chart Properties", _menuFont, this,
                                                           KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));

    // Allow the user to save property templates in this display as well.
    _saveChartPropertiesMI = HSwingFactory.createJMenuItem("Save Properties Template", _menuFont, this, null);

    _loadChartPropertiesMI = HSwingFactory.createJMenuItem("Load Properties Template", _menuFont, this, null);
    
    
    _actionMenu = new JMenu("Actions");
    _actionMenu.setFont(_menuFont);
    _actionMenu.add(_edittitlebarMI);
    _actionMenu.add(_editChartPropertiesMI);
    _actionMenu.add(_saveChartPropertiesMI);
    _actionMenu.add(_loadChartPropertiesMI);
    _actionMenu.addSeparator();
    _actionMenu.add(_saveBatchFileMI);
    _actionMenu.addSeparator();
    _actionMenu.add(_saveImageFileMI);
    _actionMenu.addSeparator();
    _actionMenu.add(_showDataMI);
    _actionMenu.add(_viewBatchTokensMI);
    _actionMenu.addSeparator();
    _actionMenu.add(_closeMI);

    // This menu serves as a coordinate readout; its text starts at "(0.00, 0.00)".
    _datatracker = new JMenu("(0.00, 0.00)");
    _datatracker.setFont(_menuFont);

    _menubar = new JMenuBar();
    _menubar.setFont(_menuFont);
    
    // add the stuff to the menu bar
    _menubar.add(_actionMenu);
    // The glue pushes the coordinate menu to the right end of the menu bar.
    _menubar.add(Box.createGlue());
    _menubar.add(_datatracker);

    setJMenuBar(_menubar);
  }



  protected void subclassActionPerformedAfter(ActionEvent e)
  {
    // Items are matched by object identity; only the three items added by this class are handled
    // here.
    if (e.getSource() == _saveBatchFileMI)
    {
      openBatchFileWizard();
    }
    else if (e.getSource() == _showDataMI)
    {
      // create the table manager the first time it is asked for,
      // then just show it when demanded.
      if (_dataTableMgr == null)
      {
        // A single table window is created on first use and reused afterwards.
        _dataTableMgr = new IVPStatTableMgr(this);
      }

      _dataTableMgr.requestFocus();
      _dataTableMgr.setVisible(true);
    }
    else if (e.getSource() == _viewBatchTokensMI)
    {
      CommandListPanel panel = new CommandListPanel(".", "", false);
      panel.insertCommand(((IVPStatChartDrawer)getChartDrawer()).getInputTokens());
      panel.updateList();
      
      JOptionPane.showMessageDialog(this, panel, "IVP Statistics Display: Batch Tokens Used",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    
  }


  // refreshes the chart property manager settings and replaces any existing
  // property manager with a new one listening to the chart drawer and this display.
  protected void prepareChartPropertiesManagerForDisplay()
  {
    // Settings are refreshed before the new manager is built, so that it receives the current
    // chart properties.
    _chartDrawer.initializeChartPropertyManagerSettings();
    
    // The old manager is disposed and dropped so that only one property manager is alive at a
    // time.
    if (_propMgr != null)
    {
      _propMgr.dispose();
      _propMgr = null;
    }

    // Both the chart drawer and this display listen, so a property change reaches the chart and
    // the window.
    _propMgr = new IVPChartPropertyManager(this, _chartDrawer.getChartProperties());
    _propMgr.addChartPropertyChangeListener(_chartDrawer);
    _propMgr.addChartPropertyChangeListener(this);
  }
  
  
  
  
  // opens a new batch file wizard helping the user to step through
  // creating the batch files
  private void openBatchFileWizard()
  {    
    // The wizard is not kept; it calls back into processBatchFileSave when the user saves.
    new IVPStatBatchFileMaker(((IVPStatChartDrawer)_chartDrawer).getInputTokens(),
                              this,
                              ((IVPStatChartDrawer)_chartDrawer));
  }
  
  // processBatchFileSave is called by the IVPStatBatchFileMaker
  // when the user clicks "Save Batch File"
  public void processBatchFileSave(IVPStatBatchFileMaker caller)
  {
    String vsysInput = IVPBatchProcessor.IVP_DIRECTORIES.getVsysInput();
    
    // Names are trimmed first, so the leading-character and suffix checks below see no surrounding
    // blanks.
    String imageFileName = caller.getFileNamesWizardStep().getImageFileName().trim();
    String dataFileName = caller.getFileNamesWizardStep().getDataFileName().trim();
    String batchFileName = caller.getFileNamesWizardStep().getBatchFileName().trim();
    String templateFileName = caller.getFileNamesWizardStep().getTemplateFileName().trim();
    if (caller.getFileNamesWizardStep().getUseDefaultTemplate())
    {
      // An empty template name is handed to createBatchFile when the default template is chosen.
      templateFileName = "";
    }

    boolean createNew = caller.getFileNamesWizardStep().getCreateNewTemplateFile();
    // save the template, if the user asked to create that file.
    if (createNew)
    {
      String saveTemplateFileName = templateFileName;
      
      // check to see if the template file name starts with '/' or '.'
      if ((saveTemplateFileName.charAt(0) != '/') &&
          (saveTemplateFileName.charAt(0) != '.'))
      {
        // the template path's shallow.  Put it in the templates directory.
        saveTemplateFileName =
          IVPBatchProcessor.IVP_DIRECTORIES.getVsysTemplates()
          + "/" + saveTemplateFileName;
      }
      File file = new File(saveTemplateFileName);
      
      // try to write the template file
      try
      {
       _chartDrawer.processSaveChartProperties(file);
       JOptionPane.showMessageDialog(this,
                                     "Created template file with name \"" + file.getAbsolutePath() + "\".",
                                     "Template File Save Message!", JOptionPane.INFORMATION_MESSAGE);
      }
      catch (IOException ioe)
      {
        JOptionPane.showMessageDialog(this,
                                      "Unable to create template file " + file.getAbsolutePath() + 
                                      ".  Aborting svae.",
                                      "Save Batch File Error!", JOptionPane.ERROR_MESSAGE);
      }           
    }
    
    
    // alright, let's create the bat file at the location that the user pointed us towards.
    // make sure that the file name ends in either .bat or .txt.  If not, add .bat to the end.
    if ((batchFileName.charAt(0) != '/') &&
        (batchFileName.charAt(0) != '.'))
    {
      // the batch path's shallow.  Put it in the input directory.
      batchFileName = vsysInput + "/" + batchFileName;
    }
    // The suffix check is case-sensitive: "run1" becomes "run1.bat", "run1.txt" is kept, and
    // "RUN.BAT" becomes "RUN.BAT.bat".
    if (batchFileName.endsWith(".bat") == false &&
        batchFileName.endsWith(".txt") == false)
    {
        batchFileName = batchFileName + "." + "bat";
    }    
    File theFile = new File(batchFileName);


    // make sure the image file name ends in .png or .jpeg
    if (imageFileName.endsWith(".png") == false &&
        imageFileName.endsWith(".jpeg") == false)
    {
      imageFileName = imageFileName + ".png";
    }

    // if they asked us to write out a .dat file, make sure it ends in .dat
    if ((dataFileName.trim().length() > 0) &&
        (dataFileName.endsWith(".dat") == false))
    {
      dataFileName = dataFileName + ".dat";
    }
    
    
    try
    {
      caller.createBatchFile(theFile, imageFileName, dataFileName, templateFileName);
      JOptionPane.showMessageDialog(this,
                                    "Batch file " + theFile.getAbsolutePath() + " has been created.",
                                    "Batch File Save Message", JOptionPane.INFORMATION_MESSAGE);
    }
    catch (BatchFileException bfe)
    {
      JOptionPane.showMessageDialog(this,
                                    bfe.getMessage(),
                                    "Save Batch File Error!", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  
  
  
  // processes a change of active project by closing this display
  // without saving.
  public void activeProjectHasBeenChanged()
  {
    processClose(false);
  }  
}
