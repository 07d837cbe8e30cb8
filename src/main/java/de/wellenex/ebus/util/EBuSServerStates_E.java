package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * EBuSServerStates as enum.
 */
public enum EBuSServerStates_E
    implements IdEnum<EBuSServerStates_E> {

    /**
     * Integer.MIN_VALUE cannot clash with a real state code; forId(int) returns this constant for
     * unknown codes.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    ADMINCONN               (1000),
    CISCONN                 (1100),
    GACSICONN               (1210),
    DBCONNECT               (1250),
    DBCONNLOGIN             (1300),
    DBAUTHENTICATEDADMIN    (1320),
    DBAUTHENTICATEDMEMBER   (1330),
    DBASADMIN               (1400),
    DBADMINADMIN            (1500),
    DBBOOKSETPERSON         (1600),
    DBADMINBOOK             (1700),
    DBBOOKCONF              (1800),
    DBBOOKCANCELCONF        (1900),
    DBBOOKCHANGECONF        (2000),
    DBMEMBERBOOK            (2100),
    CSVIMPORT               (2200),
    ORGADMIN                (2400),
    STATISTICS              (2500),
    CROSSBOOKING            (2600),
    CROSSBOOKINGADMINCHECK  (2700),
    GLOBALMESSAGESCONFIG    (2800),
    /**
     * IDs must equal the int constants of the same name in EBuSServerStates. As there, 3100 is
     * declared before 3000.
     */
    BANKCODESTEST           (3100),
    UPLOADBANKCODES         (3000),
    SERVERADMIN             (3200),
    GACSICOCOSCUCMADMIN     (3300),
    GACSICOCOSCUCMINFO      (3400),
    REPORTINGCONN           (3500),
;

    private final int id;

    /**
     * Constructor with given ID.
     * @param id      The ID.
     */
    private EBuSServerStates_E(int id) {
        this.id = id;
    }

    /**
     * The ID of the instance.
     * @return  The ID of the instance.
     */
    @Override
    public int id() {
        return id;
    }

    /**
     * The enum instance with given ID.
     * @param id            The ID
     * @param fallback      The enum instance that should be used if
     *                      none with the given id exists.
     * @return              The enum instance.
     */
    public static EBuSServerStates_E forId(int id, EBuSServerStates_E fallback) {
        // When IdEnum.forId gives null for an unknown ID, the fallback is returned, and that is
        // null if null was passed.
        return Optional.ofNullable(IdEnum.forId(id, EBuSServerStates_E.class)).orElse(fallback);
    }

    /**
     * The enum instance with given ID.
     * @param id            The ID
     * @return              The enum instance.
     */
    public static EBuSServerStates_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
