package ohd.hseb.rfc.ivp.gui;

/**
 * The <code>LocationFilterUser</code> interface defines one method that allows
 * the location filter panel to communicate a change of the selections
 * defined by the location filter panel.
 *
 */
public interface LocationFilterUser
{
  /**
   * Processes the selection that was made within the <code>LocationFilterPanel</code>.
   */
  public void processLocationSelectorSelection();
}
