package ohd.hseb.rfc.util.graphics;

/**
 * Told by an HRelativeDateChooser when its OK button is pressed.
 */
public interface HDateChooserOwner
{
    /**
     * The chooser is passed in so one owner can serve several choosers.
     */
    public void dateChosen(HRelativeDateChooser chooser);
}
