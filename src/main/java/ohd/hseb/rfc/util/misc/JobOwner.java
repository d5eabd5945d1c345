package ohd.hseb.rfc.util.misc;

/**
 * Receives the outcome of a Job.
 */
public interface JobOwner
{
    public void processJobFailure(Exception exc, Job theJob);

    public void processSuccessfulJobCompletion(Job theJob);
}
