package ohd.hseb.rfc.ivp.wizard;

/**
 * The owner of a batch file wizard: told when the user saves the batch file, it reads the file
 * names from the wizard's steps and has the maker write the file.
 */
public interface BatchFileMakerOwner
{
  /**
   * Called from wizardClosed, after the user finishes the wizard; cancelling does not call it.
   */
  public void processBatchFileSave(IVPStatBatchFileMaker caller);
}
