package ohd.hseb.rfc.ivp.wizard;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.batch.PlotDefinitionBatchProcessor;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.InputToken;

import org.pietschy.wizard.Wizard;
import org.pietschy.wizard.WizardEvent;
import org.pietschy.wizard.WizardListener;
import org.pietschy.wizard.models.StaticModel;

/**
 * Wizard that saves a batch file regenerating a statistics chart: the file names step asks for
 * the image, data, batch and template file names; finishing hands them to the owner,
 * which has createBatchFile write the chart's batch tokens followed by the template and the
 * generate graphic tokens.
 */
public class IVPStatBatchFileMaker implements WizardListener
{
  static final String CLASSNAME = "IVPStatBatchFileMaker";

  private CommandList _inputTokens;
  private BatchFileMakerOwner _owner;
  private FileNamesWizardStep _fileNamesWizardStep;

  /**
   * Opens the wizard.  A template the chart was loaded from or saved to is offered as the
   * existing template.
   */
  public IVPStatBatchFileMaker(CommandList inputTokens, BatchFileMakerOwner owner, IVPStatChartDrawer drawer)
  {
    _inputTokens = inputTokens;
    _owner = owner;

    _fileNamesWizardStep = new FileNamesWizardStep();
    // Without a template name, the step keeps its own value.
    if (drawer.getTemplateFileName() != null)
    {
      _fileNamesWizardStep.setTemplateFileName(drawer.getTemplateFileName(), false);
    }

    StaticModel model = new StaticModel();
    model.add(_fileNamesWizardStep);

    Wizard wizard = new Wizard(model);
    // finishing closes the wizard, which calls wizardClosed
    wizard.setDefaultExitMode(Wizard.EXIT_ON_FINISH);
    wizard.addWizardListener(this);
    wizard.showInFrame("IVP Statistics Batch File Wizard");
  }

  /**
   * Writes the batch file: the input tokens, less any template and generate graphic tokens, then
   * GRAPH_TEMPLATE (NONE for an empty name) and the generate graphic token with "image[, data]".
   */
  public void createBatchFile(File file, String imageFileName, String dataFileName, String templateFileName)
    throws BatchFileException
  {
    CommandList tokens = new CommandList();
    for (int i = 0; i < _inputTokens.size(); i++)
    {
      // The template and generate graphic tokens are dropped, in any case, so the file holds one
      // of each, after all the chart tokens.
      if (!_inputTokens.getCommandToken(i).equalsIgnoreCase(
              PlotDefinitionBatchProcessor.COMMAND_TOKENS[PlotDefinitionBatchProcessor.GRAPH_TEMPLATE_TOK])
          && !_inputTokens.getCommandToken(i).equalsIgnoreCase(
              IVPBatchProcessor.ACTION_TOKENS[IVPBatchProcessor.GENERATE_GRAPHIC_TOK]))
      {
        tokens.add(_inputTokens.get(i));
      }
    }

    // The file always gets a template token; an empty name becomes NONE. templateFileName must not
    // be null.
    if (templateFileName.length() == 0)
    {
      templateFileName = "NONE";
    }
    tokens.add(new InputToken(PlotDefinitionBatchProcessor.COMMAND_TOKENS[PlotDefinitionBatchProcessor.GRAPH_TEMPLATE_TOK],
                              templateFileName));

    // For example, image "a.png" with data "a.txt" gives "a.png, a.txt"; an empty data name gives
    // just "a.png".
    String graphicFiles = imageFileName;
    if (dataFileName.length() > 0)
    {
      graphicFiles += ", " + dataFileName;
    }
    tokens.add(new InputToken(IVPBatchProcessor.ACTION_TOKENS[IVPBatchProcessor.GENERATE_GRAPHIC_TOK], graphicFiles));

    try
    {
      // FileWriter replaces any existing file.
      BufferedWriter writer = new BufferedWriter(new FileWriter(file));
      tokens.saveCommandList(writer);
      writer.close();
    }
    catch (IOException ioe)
    {
      // A write failure reaches the caller as a BatchFileException naming the file.
      throw new BatchFileException("Unable to write batch file " + file.getAbsolutePath() + ": "
                                   + ioe.getMessage());
    }
  }

  public FileNamesWizardStep getFileNamesWizardStep()
  {
    return _fileNamesWizardStep;
  }

  public void wizardClosed(WizardEvent e)
  {
    _owner.processBatchFileSave(this);
  }

  /**
   * A cancelled wizard writes nothing, and the owner is not told.
   */
  public void wizardCancelled(WizardEvent e)
  {
  }
}
