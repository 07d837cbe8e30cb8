/*
 * Sorts the answer to a temporary door unlock into one of five outcomes. of() returns NOT_UNLOCKED
 * whenever isOK() is false; otherwise the optional isLocked flag and hasBeenOpened choose the
 * constant.
 */
package de.cyteria.sharewizardapi.yoxxi.types;

import de.cyteria.sharewizardapi.yoxxi.data.YUnlockDoorTemporarilyA;

public enum UnlockDoorResult
{
  NOT_UNLOCKED,
  UNLOCKED,
  UNLOCKED_OPENED,
  UNLOCKED_LOCKED_AGAIN,
  UNLOCKED_NOT_OPENED;
  
  public static UnlockDoorResult of( final YUnlockDoorTemporarilyA unlock )
  {
    // If isLocked is absent, hasBeenOpened alone decides: true gives UNLOCKED_OPENED, false gives
    // UNLOCKED_NOT_OPENED. UNLOCKED comes only from isLocked present and false, with no opening.
    return unlock.isOK() ? (unlock.isLocked.isPresent() 
                            ? (unlock.isLocked.get() 
                               ? (unlock.hasBeenOpened 
                                  ? UnlockDoorResult.UNLOCKED_LOCKED_AGAIN
                                  : UnlockDoorResult.UNLOCKED_NOT_OPENED)
                               : (unlock.hasBeenOpened
                                  ? UnlockDoorResult.UNLOCKED_OPENED 
                                  : UnlockDoorResult.UNLOCKED))
                            : (unlock.hasBeenOpened 
                               ? UnlockDoorResult.UNLOCKED_OPENED
                               : UnlockDoorResult.UNLOCKED_NOT_OPENED))
                        : NOT_UNLOCKED;
  }
}
