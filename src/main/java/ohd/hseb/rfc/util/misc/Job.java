package ohd.hseb.rfc.util.misc;

/**
 * A piece of work run in its own thread. Its JobOwner is told when it succeeds or fails.
 */
public abstract class Job extends Thread
{
}
