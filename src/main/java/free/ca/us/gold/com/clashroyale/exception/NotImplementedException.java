/*
 * An unchecked exception type with no message or state of its own.
 */
package free.ca.us.gold.com.clashroyale.exception;

public class NotImplementedException extends RuntimeException {
}
