package ohd.hseb.rfc.util.misc;

import javax.swing.JMenu;

/**
 * Shows the memory the program uses as the text of a menu, refreshed every few seconds.
 * It is a daemon thread, so it never keeps the program running.
 */
public class MemoryUsageMeter extends Thread
{
    private static final long REFRESH_MILLIS = 2000;
    private static final long MEGABYTE = 1024 * 1024;

    private JMenu _menu;

    public MemoryUsageMeter(JMenu menu)
    {
        _menu = menu;
        setDaemon(true);
    }

    @Override
    public void run()
    {
        Runtime runtime = Runtime.getRuntime();
        while (!isInterrupted())
        {
            long used = (runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE;
            _menu.setText("Memory: " + used + " of " + runtime.maxMemory() / MEGABYTE + " MB");
            try
            {
                sleep(REFRESH_MILLIS);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
