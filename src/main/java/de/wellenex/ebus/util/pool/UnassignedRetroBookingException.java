package de.wellenex.ebus.util.pool;

/**
 * Exception für eine zurückliegende Buchung, die nicht zugeordnet ist.
 */
public class UnassignedRetroBookingException extends IllegalStateException
{
  /**
   * This is unchecked because it extends IllegalStateException. Every instance carries the same
   * message.
   */
  public UnassignedRetroBookingException()
    {
    super("error.unassignedretrobooking");
    }
}
