/*
 * Wizard page that collects the output image file, an optional data file, the batch file and a
 * template choice, then exposes them through getters for later steps. The constructor builds every
 * control once and then marks the step incomplete, because both required fields start empty. Each
 * Select button opens a file chooser and writes the absolute path into its text field. Typing in,
 * or choosing for, the image and batch fields reruns the completeness check, and applyState
 * enforces the same two requirements again when the wizard leaves the page. The template file
 * controls are usable only while "Use Defaults" is not the selected radio button.
 */
package ohd.hseb.rfc.ivp.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import ohd.hseb.rfc.bbuilder.TextAreaMgr;
import ohd.hseb.rfc.util.batch.DefaultSystemSettings;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;
import ohd.hseb.rfc.util.graphics.HSwingFactory;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.StaticModel;

public class FileNamesWizardStep extends PanelWizardStep
                               implements ActionListener, ItemListener, KeyListener
{
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME = "FileNamesWizardStep";
    
    /**
     * File extensions published for callers; nothing in this class reads them.
     */
    public static final String BATCH_EXT = "bat";
    public static final String DAT_EXT = "dat";
    public static final String TXT_EXT = "txt";
    
    private static final int NUMBER_OF_BUTTONS = 2;
    private static final int NUMBER_OF_BUTTON_GROUPS = 1;
    private static final String[] BUTTON_NAMES = {"OK", "Cancel"};
    private static final int OKAY_BUTTON = 0;
    private static final int CANCEL_BUTTON = 1;

    private JLabel _imageFileLabel;
    private JTextField _imageFileText;
    private JScrollPane _imageFilePane;
    private JButton _imageFileButton;

    private JLabel _dataFileLabel;
    private JTextField _dataFileText;
    private JScrollPane _dataFilePane;
    private JButton _dataFileButton;

    private JLabel _batchFileLabel;
    private JTextField _batchFileName;
    private JScrollPane _batchFilePane;
    private JButton _batchFileButton;
    
    private Font _labelFont;
    private Font _buttonFont;
    private Font _textFieldFont;
    
    /**
     * Three mutually exclusive template modes held in one ButtonGroup, so exactly one is selected;
     * getUseDefaultTemplate and getCreateNewTemplateFile read them directly.
     */
    private JRadioButton _useDefault;
    private JRadioButton _newTemplate;
    private JRadioButton _oldTemplate;
    private JTextField _templateFileText;
    private JScrollPane _templateFilePane;
    private JButton _templateFileButton;
    
    private JLabel _templateFileLabel;
    
    private JButton _displayReplacementStringsButton;
    
    /**
     * Set by init from the wizard framework; stays null until the framework calls init.
     */
    private StaticModel _model;
    
    /**
     * Null until processViewReplacementStrings succeeds; each later successful call replaces it
     * with a new viewer.
     */
    private TextAreaMgr _textAreaMgr;

    
    /**
     * Step title and the description shown to the user by the wizard framework.
     */
    public FileNamesWizardStep()
    {
        super( "File Names", "You must specify the output image file and batch file names.  The other names are optional. If multiple groups are defined, replacement strings are recommended for output file names." );
        this.createDisplay();
        // Must follow createDisplay, because it reads the text fields that createDisplay creates;
        // with both fields empty the step starts incomplete.
        this.checkAndSetComplete();
    }
    
    /**
     * Builds four bordered sub-panels stacked in one column: image and data rows, template choice,
     * batch row, and the help button. Fonts come from system settings, with the library defaults
     * as fallbacks.
     */
    private void createDisplay()
    {
        _labelFont = SystemSettings.retrieveSystemSettingFont( "CommandPanelLabelFont", DefaultSystemSettings.DEFAULT_LABEL_FONT ); 
        _buttonFont = SystemSettings.retrieveSystemSettingFont( "ButtonFont", DefaultSystemSettings.DEFAULT_BUTTON_FONT ); 
        _textFieldFont = SystemSettings.retrieveSystemSettingFont( "TextFieldFont", DefaultSystemSettings.DEFAULT_TEXTFIELD_FONT );
        
        _imageFileButton = HSwingFactory.createJButton( "Select", _buttonFont, this );
        _dataFileButton = HSwingFactory.createJButton( "Select", _buttonFont, this );
        _batchFileButton = HSwingFactory.createJButton( "Select", _buttonFont, this );
        _templateFileButton = HSwingFactory.createJButton( "Select", _buttonFont, this );
        _displayReplacementStringsButton = HSwingFactory.createJButton( "View Replacement Strings", _buttonFont, this );

        _imageFileLabel = HSwingFactory.createJLabel( "Image File To Create:", _labelFont, Color.black );
        _dataFileLabel = HSwingFactory.createJLabel( "Data File To Create [optional]:", _labelFont, Color.black );
        _batchFileLabel = HSwingFactory.createJLabel( "Batch File Name:", _labelFont, Color.black );
        _templateFileLabel = HSwingFactory.createJLabel( "Template File Name:", _labelFont, Color.black );
       
        _imageFilePane = HSwingFactory.createScrollPanedJTextField( _textFieldFont, "", 40, true );
        _dataFilePane = HSwingFactory.createScrollPanedJTextField( _textFieldFont, "", 40, true );
        _batchFilePane = HSwingFactory.createScrollPanedJTextField( _textFieldFont, "", 40, true );
        _templateFilePane = HSwingFactory.createScrollPanedJTextField( _textFieldFont, "", 40, true );

        // The factory wraps each text field in a scroll pane, so the field itself is fetched back
        // from the viewport to read and listen to it.
        _imageFileText = (JTextField) _imageFilePane.getViewport().getView();
        _dataFileText = (JTextField) _dataFilePane.getViewport().getView();
        _batchFileName = (JTextField) _batchFilePane.getViewport().getView();      
        _templateFileText = (JTextField) _templateFilePane.getViewport().getView();
        
        // Only the two required fields get key listeners, because only they affect completeness;
        // the data and template fields are optional.
        _imageFileText.addKeyListener( this );
        _batchFileName.addKeyListener( this );

        // This button starts selected and is the only one given this step as its listener. The
        // other two change the template controls only by deselecting it through the shared group.
        _useDefault = HSwingFactory.createJRadioButton( "Use Defaults", _labelFont, this, true );
        _newTemplate = HSwingFactory.createJRadioButton( "Create New Template", _labelFont, null, false );
        _oldTemplate = HSwingFactory.createJRadioButton( "Use Existing Template", _labelFont, null, false );
        
        ButtonGroup group = new ButtonGroup();
        group.add( _useDefault );
        group.add( _newTemplate );
        group.add( _oldTemplate );
        
        // Starts disabled to match the initial "Use Defaults" selection; itemStateChanged keeps
        // these three controls in step with it afterward.
        _templateFileText.setEnabled( false );
        _templateFileButton.setEnabled( false );
        _templateFileLabel.setEnabled( false );
        
        JPanel imageButtonPanel = new JPanel();
        imageButtonPanel.add( _imageFileButton );
        JPanel dataButtonPanel = new JPanel();
        dataButtonPanel.add( _dataFileButton );
        JPanel batchButtonPanel = new JPanel();
        batchButtonPanel.add( _batchFileButton );
        JPanel templateButtonPanel = new JPanel();
        templateButtonPanel.add( _templateFileButton );
        JPanel replacementStringsPanel = new JPanel();
        replacementStringsPanel.add( _displayReplacementStringsButton );
        
        GridBagConstraints constraints;
        Insets theinsets = new Insets( 5, 5, 5, 5 );

        JPanel imageDataPanel = new JPanel( new GridBagLayout() );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( _imageFileLabel, constraints );
        
        // A weightx of 20 against 1 for the label and button columns gives the text field most of
        // any extra width. With weights 1, 20 and 1, it receives 20/22 of the slack.
        constraints = HSwingFactory.returnGridBagConstraints( 1, 0, 1, 1, 20.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( _imageFilePane, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( imageButtonPanel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( _dataFileLabel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 1, 1, 1, 1, 20.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( _dataFilePane, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        imageDataPanel.add( dataButtonPanel, constraints );
        
        imageDataPanel.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );

        
        JPanel batchPanel = new JPanel( new GridBagLayout() );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        batchPanel.add( _batchFileLabel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 1, 0, 1, 1, 20.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        batchPanel.add( _batchFilePane, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 2, 0, 1, 1, 1.0, 1.0,
               GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        batchPanel.add( batchButtonPanel, constraints );
        
        batchPanel.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );

        
        JPanel radioButtonPanel = new JPanel( new GridBagLayout() );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        radioButtonPanel.add( _useDefault, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 1, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        radioButtonPanel.add( _newTemplate, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 2, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        radioButtonPanel.add( _oldTemplate, constraints );
        
        
        JPanel templatePanel = new JPanel( new GridBagLayout() );
        
        // Spans all three columns so the radio row sits above the label, field and button row
        // beneath it.
        constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        templatePanel.add( radioButtonPanel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        templatePanel.add( _templateFileLabel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 1, 1, 1, 1, 20.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        templatePanel.add( _templateFilePane, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 2, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        templatePanel.add( templateButtonPanel, constraints );
        
        templatePanel.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );

        
        
        setLayout( new GridBagLayout() );
        
        theinsets = new Insets( 3, 3, 3, 3 );
        setLayout( new GridBagLayout() );

        // Vertical weights of 10, 10, 2 and 2 give the file and template panels 10/24 of extra
        // height each, and the batch and help rows 2/24 each.
        constraints = HSwingFactory.returnGridBagConstraints( 0, 0, 1, 1, 1.0, 10.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        add( imageDataPanel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 1, 1, 1, 1.0, 10.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        add( templatePanel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 2, 1, 1, 1.0, 2.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        add( batchPanel, constraints );
        
        constraints = HSwingFactory.returnGridBagConstraints( 0, 3, 1, 1, 1.0, 2.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, theinsets, 0, 0 );
        add( replacementStringsPanel, constraints );
        
        // Preferred size comes from system settings, falling back to 330 high by 600 wide.
        int height = (int)SystemSettings.retrieveSystemSettingDouble( "BatchSaveWindowHeight", 330 );
        int width = (int)SystemSettings.retrieveSystemSettingDouble( "BatchSaveWindowWidth", 600 );
        
        setPreferredSize( new Dimension( width, height ) );
    }
    

    /**
     * Casts to StaticModel, so a different model type throws ClassCastException here.
     */
    public void init( WizardModel model )
    {
        _model = (StaticModel)model;
    }

    /**
     * Called by the wizard when leaving the step; throwing keeps the user on the page with the
     * message. The check is on raw length, so a name made only of spaces passes.
     */
    public void applyState() throws InvalidStateException
    {
        if ( _batchFileName.getText().length() <= 0 )
        {
            throw new InvalidStateException( "No batch file name given.  This is required." );
        }
        
        if ( _imageFileText.getText().length() <= 0 )
        {
            throw new InvalidStateException( "No output image file name given.  This is required." );
        }
    }
    
    /**
     * Reports to the wizard whether the step may be finished, using the same two required fields
     * that applyState checks. Example: with a batch name set and an empty image field it reports
     * false; once one character is typed into the image field it reports true.
     */
    public void checkAndSetComplete()
    {
        if ( ( _batchFileName.getText().length() > 0  ) && 
             ( _imageFileText.getText().length() > 0 ) )
        {
            setComplete(true);
        }
        else
        {
            setComplete(false);
        }
    }
    
    /**
     * Loads a help text bundled on the classpath and shows it in a text viewer. A missing resource
     * or a read failure produces an error dialog instead of a viewer.
     */
    public void processViewReplacementStrings()
    {
        if ( ClassLoader.getSystemResource( "textFiles/FileNameReplacementStrings.txt") == null )
        {
            JOptionPane.showMessageDialog( this, "Unable to find file textFiles/FileNameReplacementStrings.txt in jar file.\n" +
                    "Cannot display replacement strings.", "Internal Error", JOptionPane.ERROR_MESSAGE );

            return;
        }
        
        try
        {
            // The opened resource stream is handed to TextAreaMgr, which reads the text; no owner
            // frame is given.
            _textAreaMgr = new TextAreaMgr( (Frame)null, "File Name Replacement Strings",
                                                  ClassLoader.getSystemResource( "textFiles/FileNameReplacementStrings.txt").openStream(),
                                                  _textFieldFont);
            
            // The viewer is made non-modal before it is shown, so setVisible returns and the
            // wizard stays usable while the help text is open.
            _textAreaMgr.setModal( false );
            
            _textAreaMgr.setVisible( true );
            
            // Word wrapping is applied after showing, on the text area pulled from the viewer's
            // scroll pane viewport.
            JTextArea textArea = (JTextArea)_textAreaMgr.getTextDisplayArea().getViewport().getView();
            textArea.setLineWrap( true );
            textArea.setWrapStyleWord( true );
        }
        catch ( IOException ioe )
        {
            JOptionPane.showMessageDialog( this, "Unable to read file textFiles/FileNameReplacementStrings.txt in jar file.\n" +
                    "Cannot display replacement strings.", "Internal Error", JOptionPane.ERROR_MESSAGE );
            return;
            
        }
    }

    /**
     * Dispatches on the identity of the event source. A null file from a chooser means the user
     * cancelled, and the field is left unchanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        if ( e.getSource() == _imageFileButton )
        {
            // Each branch asks the shared chooser factory for its own numbered chooser, keeping
            // the choices for the different file kinds separate.
            HGlobalFileChooser chooser = HGlobalFileChooser.getFileChooser( 1 );
            
            File imageFile = chooser.chooseFile( this );
            
            if ( imageFile == null ) return;
            
            _imageFileText.setText( imageFile.getAbsolutePath() );
            // Filling a required field by chooser bypasses the key listeners, so completeness is
            // rechecked explicitly here and in the batch branch.
            this.checkAndSetComplete();
        }
        else if ( e.getSource() == _dataFileButton )
        {
            HGlobalFileChooser chooser = HGlobalFileChooser.getFileChooser( 3 );
            
            File dataFile = chooser.chooseFile( this );
            
            if ( dataFile == null ) return;
            
            _dataFileText.setText( dataFile.getAbsolutePath() );
        }
        else if ( e.getSource() == _batchFileButton )
        {
            HGlobalFileChooser chooser = HGlobalFileChooser.getFileChooser( 0 );
            
            // The batch file is picked with a save dialog, while the other branches use
            // chooseFile.
            File batchFile = chooser.saveFile( this );
            
            if ( batchFile == null ) return;
            
            _batchFileName.setText( batchFile.getAbsolutePath() );
            this.checkAndSetComplete();
        }
        else if ( e.getSource() == _templateFileButton )
        {
            HGlobalFileChooser chooser = HGlobalFileChooser.getFileChooser( 2 );

            File batchFile = chooser.chooseFile( this );

            if ( batchFile == null ) return;

            _templateFileText.setText( batchFile.getAbsolutePath() );
        }
        else if ( e.getSource() == _displayReplacementStringsButton )
        {
            this.processViewReplacementStrings();
        }
    }
    
    /**
     * Prefills the template path and selects the matching mode. Selecting either template button
     * deselects "Use Defaults" through the group, which in turn enables the template controls.
     */
    public void setTemplateFileName( String name, boolean createNew )
    {
        _templateFileText.setText( name );
            
        if ( createNew )
        {
            _newTemplate.setSelected( true );
        }
        else
        {
            _oldTemplate.setSelected( true );
        }
    }
    
    public String getImageFileName()
    {
        return _imageFileText.getText();
    }
    
    public String getDataFileName()
    {
        return _dataFileText.getText();
    }

    public String getBatchFileName()
    {
        return _batchFileName.getText();
    }

    public String getTemplateFileName()
    {
        return _templateFileText.getText();
    }

    /**
     * True only for "Create New Template"; when neither this nor getUseDefaultTemplate is true,
     * "Use Existing Template" is the selected mode.
     */
    public boolean getCreateNewTemplateFile()
    {
        return ( _newTemplate.isSelected() );
    }
    
    public boolean getUseDefaultTemplate()
    {
        return ( _useDefault.isSelected() );
    }
    
    /**
     * Returns the viewer from the most recent successful help display, or null if none has been
     * shown.
     */
    public TextAreaMgr getTextAreaMgr()
    {
        return _textAreaMgr;
    }

    /**
     * Reacts only to "Use Defaults". Choosing another radio button fires its deselect event and
     * enables the template path controls; reselecting it disables them again.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if ( e.getSource() == _useDefault )
        {
            if ( _useDefault.isSelected() )
            {
                _templateFileText.setEnabled( false );
                _templateFileButton.setEnabled( false );
                _templateFileLabel.setEnabled( false );
            }
            else
            {
                _templateFileText.setEnabled( true );
                _templateFileButton.setEnabled( true );
                _templateFileLabel.setEnabled( true );
            }
        }
    }
    
    /**
     * All three key callbacks recheck completeness. Press and typed events can arrive before the
     * character reaches the field, so the release event is what sees the final text. For example,
     * typing the first character reads length 0 on press and length 1 on release.
     */
    public void keyPressed(KeyEvent e)
    {
        checkAndSetComplete();
    }
    
    public void keyReleased(KeyEvent e)
    {
        checkAndSetComplete();
    }
    
    /**
     * A redundant check alongside the other two callbacks, which is harmless because
     * checkAndSetComplete only reads the fields and sets a flag.
     */
    public void keyTyped(KeyEvent e)
    {
        checkAndSetComplete();
    }
}
