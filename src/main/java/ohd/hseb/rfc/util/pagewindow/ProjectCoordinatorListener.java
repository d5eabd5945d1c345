package ohd.hseb.rfc.util.pagewindow;

/**
 * A window that shows data of the active project and must react when
 * another project replaces it.
 */
public interface ProjectCoordinatorListener
{
	/**
	 * Called before the active project is cleared; the coordinator then forgets this listener.
	 */
	public void activeProjectHasBeenChanged();
}
