package gov.belvitec.ohd.util;

/**
 * Shared message constants of the messaging package; Messenger extends it.
 */
public class msgwrappers {

	/* severity names, indexed by a message's severity 0 to 3 */
	public static final String[] MSG_DEF_SEV = {"DEBUG", "STATUS", "WARNING", "ERROR"};
}
