package ohd.hseb.rfc.bbuilder.commandpanels;

import ohd.hseb.rfc.bbuilder.GenericOwner;

/**
 * A dialog, opened from a command panel, that edits the value of one command.
 */
public interface ExternalDialog {

    /** The command value the dialog's settings give. */
    public String getCommandValue();

    /** Sets the dialog to a command value; true if it was understood. */
    public boolean setCommandValue(String value);

    /** Checks a value; an empty string means no errors. */
    public String checkValueForErrors(String value);

    /**
     * Sets the owner of the dialog, read back by getGenericOwner.
     */
    public void setGenericOwner(GenericOwner owner);

    public GenericOwner getGenericOwner();
}
