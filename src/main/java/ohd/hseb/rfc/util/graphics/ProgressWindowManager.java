package ohd.hseb.rfc.util.graphics;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small window that shows how far a long job has got: a main line, a progress bar counting
 * steps and a status line. Until startProgressWindow is called nothing is shown and every call
 * is ignored, so a job run without a window (in batch) uses the same code.
 */
public class ProgressWindowManager
{
    private boolean _showPercentage;
    private boolean _showStatusLabel;

    private JDialog _window;
    private JLabel _mainLabel;
    private JLabel _statusLabel;
    private JProgressBar _progressBar;

    /**
     * @param showPercentage whether the bar shows the percentage done
     * @param showStatusLabel whether the status line is shown below the bar
     */
    public ProgressWindowManager(boolean showPercentage, boolean showStatusLabel)
    {
        _showPercentage = showPercentage;
        _showStatusLabel = showStatusLabel;
    }

    /**
     * Opens the window beside parent (which may be null), with a bar of maxSteps steps.
     */
    public void startProgressWindow(Frame parent, String title, String mainText, int maxSteps)
    {
        _mainLabel = new JLabel(mainText);
        _statusLabel = new JLabel("");
        _progressBar = new JProgressBar(0, maxSteps);
        _progressBar.setStringPainted(_showPercentage);

        JPanel panel = new JPanel(new GridLayout(_showStatusLabel ? 3 : 2, 1, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(_mainLabel);
        panel.add(_progressBar);
        if (_showStatusLabel)
            panel.add(_statusLabel);

        _window = new JDialog(parent, title, false);
        _window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        _window.getContentPane().add(panel);
        _window.setSize(450, _showStatusLabel ? 150 : 120);
        _window.setLocationRelativeTo(parent);
        _window.setVisible(true);
    }

    /**
     * Counts one step done and shows statusText.
     */
    public void madeProgress(String statusText)
    {
        if (_window == null)
            return;
        _progressBar.setValue(_progressBar.getValue() + 1);
        setStatusLabelText(statusText);
    }

    /**
     * Counts one step done and shows both lines.
     */
    public void madeProgress(String mainText, String statusText)
    {
        setMainLabelText(mainText);
        madeProgress(statusText);
    }

    public void setMainLabelText(String text)
    {
        if (_window != null)
            _mainLabel.setText(text);
    }

    public void setStatusLabelText(String text)
    {
        if (_window != null)
            _statusLabel.setText(text);
    }

    /**
     * The status text, or null while no window is open.
     */
    public String getStatusLabelText()
    {
        return (_window == null) ? null : _statusLabel.getText();
    }

    /**
     * Closes the window; later calls are ignored again.
     */
    public void shutDown()
    {
        if (_window != null)
            _window.dispose();
        _window = null;
    }
}
