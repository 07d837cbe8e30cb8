/*
 * Mailing result states with fixed numeric ids (0, 20, 30), resolved back to constants through the
 * shared IdEnum lookup.
 */
package de.cyteria.ebus.member;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

/**
 * Enum of result types for mailing records.
 */
public enum MailingResultType implements IdEnumI18n<MailingResultType> {
    SENT ( 0 ), QUEUED ( 20 ), FAILED ( 30 );

    @Override
    public int id ( ) {return code; }
    /**
     * Returns whatever IdEnum.forId yields; no fallback is applied to its result here.
     */
    public static MailingResultType forId (final int id) { return IdEnum.forId (id, MailingResultType.class); }
    
    private final int code;
    private MailingResultType ( final int code ) { this.code = code; }
    
}
