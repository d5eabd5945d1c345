/*
 * Checks that two newProject calls on a coordinator notify its listener once but clear the project
 * twice. The test is itself the listener and counts notifications in _changes, while an anonymous
 * subclass counts clearProject calls in _clears.
 */
package ohd.hseb.rfc.util.pagewindow;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * A new project closes the windows of the project it replaces, once.
 */
public class ProjectCoordinatorTest implements ProjectCoordinatorListener
{
	private int _changes = 0;
	private int _clears = 0;

	public void activeProjectHasBeenChanged()
	{
		_changes++;
	}

	@Test
	public void aNewProjectTellsTheListenersOnceAndClearsTheProject()
	{
		// File reading and writing are overridden to report success without touching any file.
		ProjectCoordinator coordinator = new ProjectCoordinator( null )
		{
			protected void clearProject() { _clears++; }
			protected boolean readProjectFile( File file ) { return true; }
			protected boolean writeProjectFile( File file ) { return true; }
		};
		coordinator.addProjectCoordinatorListener( this );

		coordinator.newProject();
		coordinator.newProject();
		assertEquals( 1, _changes );
		assertEquals( 2, _clears );
	}
}
