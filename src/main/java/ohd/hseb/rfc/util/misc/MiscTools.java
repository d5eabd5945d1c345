package ohd.hseb.rfc.util.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class MiscTools
{
    /**
     * The value of an apps-defaults token, taken from the environment variable of the same name;
     * null when it is not set.
     */
    public static String getAppsDefaults(String token)
    {
        return System.getenv(token);
    }

    public static List listFromArray(Object[] array)
    {
        return new ArrayList(Arrays.asList(array));
    }

    public static Vector vectorFromArray(Object[] array)
    {
        return new Vector(Arrays.asList(array));
    }

    public static String[] stringArrayFromList(List<String> list)
    {
        return list.toArray(new String[list.size()]);
    }

    public static void performGarbageCollect()
    {
        System.gc();
    }
}
