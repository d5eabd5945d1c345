package ohd.hseb.rfc.util.graphics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs steps of a test on the event thread, each bounded by a minute: a modal dialog shown there is
 * closed only while it waits (one shown on another thread and closed before it waits never returns),
 * and windows are not driven from two threads at once.
 */
public class TestDialogs
{
	/** The components of a type inside a container, at any depth, in the order they are laid out. */
	public static <T> List<T> find(Container container, Class<T> type)
	{
		// Depth first: a matching container comes before the components inside it.
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container)component, type));
		}
		return found;
	}

	/** The first button or menu item inside the container whose text is the text; null when there is none. */
	public static AbstractButton button(Container container, String text)
	{
		// text must not be null, since equals is called on it.
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	/** Runs the action on the event thread; a TimeoutException when it has not ended within a minute. */
	public static void onEventThread(Runnable action) throws Exception
	{
		onEventThread(Executors.callable(action));
	}

	/** The action's result, computed on the event thread; a TimeoutException after a minute. */
	public static <T> T onEventThread(Callable<T> action) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(action);
		// Must not be called on the event thread: the queued task could not start before the get
		// below gives up.
		SwingUtilities.invokeLater(task);
		try
		{
			return task.get(60, TimeUnit.SECONDS);
		}
		catch (ExecutionException e)
		{
			// Unwrapped so JUnit sees the AssertionError or exception the action threw; a cause
			// that is not an Error is an Exception, since call() throws no other kind.
			if (e.getCause() instanceof Error)
				throw (Error)e.getCause();
			throw (Exception)e.getCause();
		}
	}

	/** Runs the action on the event thread, pressing OK in each option pane it shows; their messages. */
	public static List<Object> answering(Runnable action) throws Exception
	{
		return answering(action, pane -> {});
	}

	/** As answering(action), each option pane first handed to the filler (to choose a value in it). */
	public static List<Object> answering(Runnable action, Consumer<JOptionPane> filler) throws Exception
	{
		final List<Object> messages = new ArrayList<Object>();
		// Fires on the event thread, which a modal dialog's own event loop keeps serving while the
		// action waits in it.
		Timer closer = new Timer(100, event -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog)
					for (Component pane : ((JDialog)window).getContentPane().getComponents())
						if (pane instanceof JOptionPane)
						{
							messages.add(((JOptionPane)pane).getMessage());
							filler.accept((JOptionPane)pane);
							((JOptionPane)pane).setValue(JOptionPane.OK_OPTION);
						}
		});
		closer.start();
		try
		{
			onEventThread(action);
		}
		finally
		{
			// Stopped even when the action fails, so it cannot answer dialogs of a later test.
			closer.stop();
		}
		return messages;
	}
}
