/*
 * Checks that the eBuS JSON mapper writes event contents as plain objects with enums by name. It
 * reads them back through the message class that the event type names. A number in place of an
 * enum name is refused.
 */
package de.cyteria.ebus.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.cyteria.ebus.util.EBuSEventType;
import de.cyteria.ebus.util.JsonHelper;
import de.wellenex.ebus.util.TableTypeHolder_E;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Event contents written as JSON and read back by their event type. */
class EventJsonTest {

	@Test
	void eventRoundTrip() throws Exception {
		final ObjectMapper json=JsonHelper.createEBuSObjectMapper();
		final DatabaseChangedEventContent changed=new DatabaseChangedEventContent(501, TableTypeHolder_E.BOOKING);
		final String text=json.writeValueAsString(changed);
		assertEquals("{\"dataId\":501,\"dataType\":\"BOOKING\"}", text);
		// Content read with the class of the event type with id 20 must equal what was written, so
		// every field survives the round trip.
		assertEquals(changed, json.readValue(text, EBuSEventType.forId(20).getMessageClass()));
		assertThrows(InvalidFormatException.class, () -> json.readValue("{\"dataId\":7,\"dataType\":0}", DatabaseChangedEventContent.class));
		final MailContent mail=new MailContent("fleet@example.org", MailReceiverContent.toMember(1200), "Your booking", "See you", "UTF-8", "text/plain", false, List.of());
		// The mail is read back through the message class of MAIL_SENDING.
		assertEquals(mail, json.readValue(json.writeValueAsString(mail), EBuSEventType.MAIL_SENDING.getMessageClass()));
	}
}
