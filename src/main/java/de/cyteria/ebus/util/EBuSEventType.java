/*
 * Lists event kinds, each pairing a numeric id with the class of message content it carries. A
 * consumer can resolve a type from its id with forId and then ask getMessageClass which
 * EBuSEventMessageContent subtype goes with it. Ids are grouped by range: database change events
 * below 100 with resend variants above 10000, access-system and reservation commands from 15000,
 * message input and outgoing mail or SMS from 17000, and logging and cache clearing from 19000.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.IdEnum;

import de.cyteria.ebus.events.ClearAvailabilityCacheContent;
import de.cyteria.ebus.events.ClearFleetInfoCacheContent;
import de.cyteria.ebus.events.ClearProviderPropertyCacheContent;
import de.cyteria.ebus.events.DatabaseChangedEventContent;
import de.cyteria.ebus.events.EBuSEventMessageContent;
import de.cyteria.ebus.events.EmptyEventMessageContent;
import de.cyteria.ebus.events.LogMessageContent;
import de.cyteria.ebus.events.MailContent;
import de.cyteria.ebus.events.MessageInputEventContent;
import de.cyteria.ebus.events.SmsContent;
import de.cyteria.ebus.events.VacReservationReferenceContent;
import de.cyteria.ebus.events.VacSetReservationStateContent;

public enum EBuSEventType implements IdEnum<EBuSEventType> {

    BOOKING_INSERTED(10, DatabaseChangedEventContent.class),
    BOOKING_CHANGED(20, DatabaseChangedEventContent.class),
    BOOKING_FINISHED(30, DatabaseChangedEventContent.class),
    TRIPDATA_ADDED(40, DatabaseChangedEventContent.class),
    AS_STATE_CHANGED(50, DatabaseChangedEventContent.class),

    ACC_AUTH_INSERTED(60, DatabaseChangedEventContent.class),
    ACC_AUTH_CHANGED(70, DatabaseChangedEventContent.class),
    /**
     * These ids are the ACC_AUTH_INSERTED and ACC_AUTH_INSERTED ids plus 10000: 60 becomes 10060
     * and 70 becomes 10070.
     */
    RESEND_BOOKING(10060, DatabaseChangedEventContent.class),
    RESEND_ACC_AUTH(10070, DatabaseChangedEventContent.class),

    BOSCAP_AS_COMMAND(15000, DatabaseChangedEventContent.class),
    BOSCAP_AS_RESPONSE(15010, DatabaseChangedEventContent.class),

    SET_VAC_RESERVATION_STATE(15020, VacSetReservationStateContent.class),
    GET_VAC_RESERVATION_STATE(15030, VacReservationReferenceContent.class),
    VAC_ABORT_TAKEOVER(15040, VacReservationReferenceContent.class),

    MESSAGE_INPUT_EVENT(17000, MessageInputEventContent.class),

    MAIL_SENDING(17010, MailContent.class),
    SMS_SENDING(17020, SmsContent.class),

    LOG_MESSAGE(19000, LogMessageContent.class),

    CLEAR_AVAILABILITY_CACHE(19100, ClearAvailabilityCacheContent.class),
    CLEAR_FLEET_INFO_CACHE(19200, ClearFleetInfoCacheContent.class),
    /**
     * Two cache-clearing events use EmptyEventMessageContent, so the content class alone does not
     * tell CLEAR_RIGHT_HANDLER_CACHE from CLEAR_ORG_DATA_CACHE; only the id does.
     */
    CLEAR_RIGHT_HANDLER_CACHE(19300, EmptyEventMessageContent.class),
    CLEAR_ORG_DATA_CACHE(19350, EmptyEventMessageContent.class),
    CLEAR_PROVIDER_PROPERTIES_CACHE(19400, ClearProviderPropertyCacheContent.class)
    ;

    private final int id;
    /**
     * Package-private, unlike id, so code in this package can read it directly; getMessageClass
     * returns the same value.
     */
    final Class<? extends EBuSEventMessageContent> messageClass;

    private EBuSEventType(int id, Class<? extends EBuSEventMessageContent> messageClass) {
        this.id = id;
        this.messageClass = messageClass;
    }

    @Override
    public int id() {
        return id;
    }

    public Class<? extends EBuSEventMessageContent> getMessageClass() {
        return messageClass;
    }

    /**
     * No default is applied here, so callers get whatever IdEnum.forId returns for an unlisted id.
     */
    public static EBuSEventType forId(int id) {
        return IdEnum.forId(id, EBuSEventType.class);
    }

}
