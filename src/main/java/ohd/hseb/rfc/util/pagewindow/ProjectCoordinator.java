package ohd.hseb.rfc.util.pagewindow;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.util.graphics.HGlobalFileChooser;

/**
 * Keeps the file of the active project behind the New, Open, Save and Save
 * As items of a <code>PagePanelMgr</code>.  What a project holds is cleared,
 * read and written by the subclass.  Before another project replaces the
 * active one, the listeners (windows showing its data) are told, and are
 * then forgotten.
 */
public abstract class ProjectCoordinator
{
	/** The file chooser number used for project files. */
	private static final int PROJECT_FILE_CHOOSER = 4;

	private Component _dialogParent;

	/**
	 * The file of the active project; null until it is opened or saved.
	 */
	private File _projectFile;

	private List<ProjectCoordinatorListener> _listeners = new ArrayList<ProjectCoordinatorListener>();

	public ProjectCoordinator( Component dialogParent )
	{
		_dialogParent = dialogParent;
	}

	/**
	 * Empties the active project.
	 */
	protected abstract void clearProject();

	/**
	 * @return  whether the project was read from the file.
	 */
	protected abstract boolean readProjectFile( File file );

	/**
	 * @return  whether the project was written to the file.
	 */
	protected abstract boolean writeProjectFile( File file );

	public void addProjectCoordinatorListener( ProjectCoordinatorListener listener )
	{
		// A listener added twice is still told only once.
		if ( !_listeners.contains( listener ) )
			_listeners.add( listener );
	}

	private void tellListenersActiveProjectHasBeenChanged()
	{
		for ( int i = 0; i < _listeners.size(); i++ )
			_listeners.get( i ).activeProjectHasBeenChanged();
		// Listeners are dropped after each change, so a window must add itself again for the next
		// project.
		_listeners.clear();
	}

	public void newProject()
	{
		// Listeners are told before clearing, while the old project's data still exists.
		tellListenersActiveProjectHasBeenChanged();
		clearProject();
		_projectFile = null;
	}

	public void openProject()
	{
		File file = HGlobalFileChooser.getFileChooser( PROJECT_FILE_CHOOSER ).chooseFile( _dialogParent );
		// Cancelling Open leaves the project and its listeners untouched.
		if ( file == null )
			return;

		tellListenersActiveProjectHasBeenChanged();
		clearProject();
		// If the read fails, the project stays cleared and has no file, so the next Save asks for
		// one.
		_projectFile = null;
		if ( readProjectFile( file ) )
			_projectFile = file;
	}

	/**
	 * Saves to the file of the active project; without one, asks for it as Save As does.
	 */
	public void saveProject()
	{
		if ( _projectFile == null )
			saveProjectAs();
		else
			writeProjectFile( _projectFile );
	}

	public void saveProjectAs()
	{
		File file = HGlobalFileChooser.getFileChooser( PROJECT_FILE_CHOOSER ).saveFile( _dialogParent );
		// The file becomes the project's only once written; a cancel or a failed write keeps the
		// old one.
		if ( file != null && writeProjectFile( file ) )
			_projectFile = file;
	}
}
