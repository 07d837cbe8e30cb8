/*
 * Enumerates the client feature symbols with the same numeric ids as ClientFeatureSymbols and
 * resolves an id back to its constant, falling back to a default.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

public enum ClientFeatureSymbols_E implements IdEnum<ClientFeatureSymbols_E> {
    /**
     * Placeholder returned by forId(int) for ids with no constant; Integer.MIN_VALUE keeps it away
     * from the real ids 1 to 19.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    ADMINLOGIN(4),
    ALLADMIN(2),
    BOOK(1),
    BOOKEE(10),
    CALLCENTERLOGIN(15),
    CMDLINE(8),
    CONFIGUREPAN(6),
    MEMBER(12),
    MEMBERLOGIN(3),
    MULTIWINDOW(16),
    PERSON(11),
    PLACE(9),
    PREPARECONN(7),
    SHOWMULTIWINDOWBUTTON(17),
    SINGULARINMULTI(18),
    STATISTICS(13),
    TRUEMULTIWINDOW(19),
    VIEWBOOK(5);

    private final int id;

    ClientFeatureSymbols_E( final int id ) {
	this.id = id;
    }

    @Override
    public int id() {
	return id;
    }

    public static ClientFeatureSymbols_E forId( final int id, final ClientFeatureSymbols_E defaultFor ) {
	return Optional.<ClientFeatureSymbols_E>ofNullable( IdEnum.forId( id, ClientFeatureSymbols_E.class ) )
		.orElse( defaultFor );
    }

    public static ClientFeatureSymbols_E forId( final int id ) {
	return forId( id, ClientFeatureSymbols_E._UNKNOWN );
    }

}
