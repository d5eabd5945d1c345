package ohd.hseb.rfc.bbuilder;

/**
 * Defines a very minimal communication protocol between a class
 * and its owner.  Usually, when an object which terminates its existence
 * with a dispose() still has a useful value, it provides that value
 * to its creator in response to receiving a message of type updateOwner().
 * Since all class types can use this interface, implementations are
 * not likely to be very straightforward, i.e., primitive types will
 * likely have to be wrapped in a class.
 */
public interface GenericOwner {

 /**
  * Call this method to enable the owner to get new information from its
  * created object or dependent, as it were.  It can optionally return
  * values, i.e., cast the owner to the specific owner type and call
  * appropriate methods on it to transmit information to it.  Or the
  * implementing classes have access to other classes appropriate data,
  * such as reading or writing files.
  */ 
 public void updateOwner(Object source) throws UpdateOwnerException;
}
