package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * EBuSReplySymbols as enum.
 */
public enum EBuSReplySymbols_E
    implements IdEnum<EBuSReplySymbols_E> {

    /**
     * Integer.MIN_VALUE cannot clash with a real reply code; forId(int) returns this constant for
     * codes without a match.
     */
    _UNKNOWN(Integer.MIN_VALUE),
	/**
	 * IDs must equal the int constants of the same name in EBuSReplySymbols, or the two forms map
	 * a code differently.
	 */
	BOOKINGPREINSERTED          (1000),
	BOOKINGPREREMOVED           (1010),
	BOOKINGINSERTED             (1020),
	BOOKINGCHANGED              (1030),
	BOOKINGSREALBOOKEECHANGED   (1035),
    SELFBOOKINGCHANGED          (1040),
    SELFBOOKINGINSERTED         (1045),
    BOOKINGRESEND               (1050),
    ACCESSAUTHINSERTED          (1200),
    ACCESSAUTHDELETED           (1210),
    SERVERCONFIG                (2000),
    POPUPMESSAGE                (2100),
    SHUTDOWNPREPARE             (2110),
    SHUTDOWNREVOKE              (2120),
    ASEVENTMESSAGE              (2130),
    ACCESSSYSSTATEINFO          (2200),
    ACCESSSYSRESETINFO          (2210),
    ACCEPTEDFINALLY             (2300),
    BASEDATACHANGE              (3000),
    BOOKINGDATACHANGE           (3100),
    BILLDATACOUNT               (3200),
    BILLDATAFINISH              (3300),
    BILLDATAERROR               (3310),
    TASKADDED                   (3400),
    TASKCHANGED                 (3410),
    BILLDATACHANGE              (3500),
    ORGCAPCHANGE                (3550),
    WORKINPROGRESS              (3600),
    STATEOFCHARGECHANGED        (3700),
    BACKGROUNDTASK              (3800),
    BACKGROUNDSTATE             (3900),
    GACSIADMINDATA              (5000),
    GACSICUCMLOCKLIST           (5010),
    GACSIACCESSSYSTEMRESPONSE   (5020),
    GACSINOEBUSCONNECTION       (5030),
    CUCMSTATEINFO               (5100),
    REPORTINGDATA               (5200),
    REPORTCONNECTIONLOST        (5210),
    ENDTRIPFALLBACK             (5300),
;

    private final int id;

    /**
     * Constructor with given ID.
     * @param id      The ID.
     */
    private EBuSReplySymbols_E(int id) {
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
     *                      none with the given ID exists.
     * @return              The enum instance.
     */
    public static EBuSReplySymbols_E forId(int id, EBuSReplySymbols_E fallback) {
        // IdEnum.forId may give null when no constant has the ID; the fallback is returned then.
        // Passing a null fallback makes this method return null.
        return Optional.ofNullable(IdEnum.forId(id, EBuSReplySymbols_E.class)).orElse(fallback);
    }

    /**
     * The enum instance with given ID.
     * @param id            The ID
     * @return              The enum instance.
     */
    public static EBuSReplySymbols_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
