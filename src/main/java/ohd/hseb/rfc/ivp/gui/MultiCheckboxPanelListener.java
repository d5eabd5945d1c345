/*
 * Lets MultiCheckboxPanel tell its owner that a user change left statistics selected.
 */
package ohd.hseb.rfc.ivp.gui;

public interface MultiCheckboxPanelListener
{

    public void atleastOneCheckboxSelected( MultiCheckboxPanel panel );


}
