/*
 * Edits three verification statistics parameters: the PDF bin count, the ROC point count and the
 * quantiles. Each gets its own sub-command panel, built by the batch processor and seeded with
 * that processor's current value. The panels are stacked in one column. computeCommands turns the
 * edited values back into sub-commands, and checkForErrors gathers every panel's validation
 * messages into one Exception.
 */
package ohd.hseb.rfc.ivp.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import ohd.hseb.rfc.bbuilder.commandpanels.SubCommandPanel;
import ohd.hseb.rfc.ivp.batch.VerificationParametersBatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.HSwingFactory;
import ohd.hseb.rfc.util.misc.HString;

public class VerificationStatisticsParametersPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private SubCommandPanel _pdfBinsPanel;
	private SubCommandPanel _rocPtsPanel;
	private SubCommandPanel _quantilesPanel;
	
	public VerificationStatisticsParametersPanel(VerificationParametersBatchProcessor parameters)
	{
	    // The token names come from COMMAND_TOKENS by position: index 1 for PDF bins, 2 for ROC
	    // points and 0 for quantiles. Reordering that array would attach the wrong command to a
	    // panel.
	    _pdfBinsPanel = parameters.buildCommandEdittingPanel(new InputToken(VerificationParametersBatchProcessor.COMMAND_TOKENS[1], parameters.getNumberOfPdfBins() + ""));
	    _rocPtsPanel = parameters.buildCommandEdittingPanel(new InputToken(VerificationParametersBatchProcessor.COMMAND_TOKENS[2], parameters.getNumberOfROCPoints() + ""));
	    // The quantile list is shown as one comma-separated string, so the user edits it as text.
	    _quantilesPanel = parameters.buildCommandEdittingPanel(new InputToken(VerificationParametersBatchProcessor.COMMAND_TOKENS[0], HString.buildStringFromListOfDoubles(parameters.getQuantiles(), ",")  ));

	    _pdfBinsPanel.setLabelText("Set the Number of Bins for the PDF:");
	    _rocPtsPanel.setLabelText("Set the Number of Points for the ROC Plot:");
	    _quantilesPanel.setLabelText("Set the Quantiles:");
	    
	    _pdfBinsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	    _rocPtsPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	    _quantilesPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));    
	    createDisplay();
	}
	
	public void createDisplay()
	{
	    setLayout(new GridBagLayout());
	    
	    
	    Insets theinsets = new Insets(2,2,2,2);
	    // Quantiles sit in row 0 with a vertical weight of 5.0 against 1.0 for the other two rows.
	    // So 70 extra pixels of height would split as 50, 10 and 10.
	    GridBagConstraints constraints =  HSwingFactory.returnGridBagConstraints(0,0,1,1,1.0,5.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, theinsets,0,0);
	    add(_quantilesPanel, constraints);
	    constraints =  HSwingFactory.returnGridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, theinsets,0,0);
	    add(_pdfBinsPanel, constraints);
	    constraints =  HSwingFactory.returnGridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH, theinsets,0,0);
	    add(_rocPtsPanel, constraints);
	}
	
	/**
	 * The list order is bins, ROC points, quantiles, which differs from the on-screen order with
	 * quantiles first.
	 */
	public List computeCommands()
	{
	    List results = new ArrayList();
	    results.add(_pdfBinsPanel.computeSubCommand());
	    results.add(_rocPtsPanel.computeSubCommand());
	    results.add(_quantilesPanel.computeSubCommand());
	    return results;
	}
	
	public void checkForErrors() throws Exception
	{
	    // Each panel's current value is recomputed and validated separately. A null or empty
	    // message means that value passed.
	    String subErrors = _pdfBinsPanel.checkValueForErrors(_pdfBinsPanel.computeSubCommand().getValue());
	    String errors = "";
	    if ((subErrors != null) && (subErrors.length() > 0))
		errors = errors + subErrors + "\n";
	    
	    subErrors = _rocPtsPanel.checkValueForErrors(_rocPtsPanel.computeSubCommand().getValue());
	    if ((subErrors != null) && (subErrors.length() > 0))
		errors = errors + subErrors + "\n";
	    
	    subErrors = _quantilesPanel.checkValueForErrors(_quantilesPanel.computeSubCommand().getValue());
	    if ((subErrors != null) && (subErrors.length() > 0))
		errors = errors + subErrors + "\n";
	    
	    // Nothing is thrown when every check passes. Otherwise one line per failing panel goes
	    // into the message, each ending in a newline.
	    if (errors.length() > 0)
		throw new Exception(errors);
	}
}
