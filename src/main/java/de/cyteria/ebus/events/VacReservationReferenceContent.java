/*
 * Event content referencing a reservation by organisation number, source type and id; Jackson
 * always writes all three fields, even when null.
 */
package de.cyteria.ebus.events;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.wellenex.ebus.util.GAcSITaskSourceType;

@JsonInclude(JsonInclude.Include.ALWAYS)
public record VacReservationReferenceContent(Integer orgNr, GAcSITaskSourceType reservationType,
        Integer reservationId) implements EBuSEventMessageContent {}
