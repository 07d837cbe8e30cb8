package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.wellenex.ebus.util.TableTypeHolder_E;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Map images of places and positions (StaticMapPresentationFrame) and the trip information of a booking (TripInfoFrame). */
class MapAndTripInfoStandInTest extends DeviceStandInTestBase {

	private BufferedImage image(final Object result) throws Exception {
		return ImageIO.read(new ByteArrayInputStream((byte[])result));
	}

	/** The maps of a place and of a position a yobox reported come in the size asked for. */
	@Test
	void placeAndPositionMaps() throws Exception {
		placeBookeeVehicle();
		final BufferedImage place=image(frame.query(49776, 1, 500, 300).getResult());
		assertEquals(500, place.getWidth());
		assertEquals(300, place.getHeight());
		assertEquals(400, image(frame.query(49777, 1, true, 400, 200).getResult()).getWidth());

		importRows(92200, Map.of("NAME", "Yobox Golf"));
		importRows(92280, Map.of("YOBOX", 1, "BOOKEE", 1));
		// a booking running now: the position the yobox reports during it is the booking's start position
		final DateTimeFormatter f=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		assertEquals(20, frame.query(55020, "booking", "BOOKEE;START;END").type);
		frame.query(55030, "1;"+LocalDateTime.now().minusHours(1).format(f)+";"+LocalDateTime.now().plusHours(1).format(f));
		assertEquals(20, frame.query(71160, 1, 1, TableTypeHolder_E.YOBOX).type);
		final Map<?,?> booking=(Map<?,?>)burst(36020, null, null, null, null, true, 2, true, null, true, null, null, null).getFirst();
		assertEquals(1, booking.get("_IPOSITIONNR"));
		assertEquals(200, image(frame.query(49777, booking.get("_IPOSITIONNR"), false, 300, 200).getResult()).getHeight());

		assertEquals("error.unknownposition|2", frame.query(49777, 2, false, 300, 200).getResult());
		assertEquals("error.unknownplace|5", frame.query(49776, 5, 500, 300).getResult());
	}

	/** The yobox of the booking's bookee tells the state of the booking; a bookee without a yobox cannot be asked. */
	@Test
	void tripInfoFromTheYobox() throws Exception {
		placeBookeeVehicle();
		importRows(46100, Map.of("NAME", "Polo"));
		importRows(92200, Map.of("NAME", "Yobox Golf"));
		importRows(92280, Map.of("YOBOX", 1, "BOOKEE", 1));
		// the bookings as the command-line client imports them (IMPORTCSV)
		final DateTimeFormatter f=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		final String from=LocalDateTime.now().minusHours(2).format(f), to=LocalDateTime.now().plusHours(2).format(f);
		assertEquals(20, frame.query(55020, "booking", "BOOKEE;START;END").type);
		assertEquals("INSERTED", frame.query(55030, "1;"+from+";"+to).getResult());
		assertEquals("INSERTED", frame.query(55030, "2;"+from+";"+to).getResult());

		final Map<?,?> info=await((Integer)frame.query(72110, 1, 1).getResult(), "RESULT_MESSAGE");
		assertEquals("result.state.1", info.get("RESULT_MESSAGE"));
		assertEquals("1", info.get("RESULT_CODE"));
		assertEquals("error.noyoboxforbookee|Polo", frame.query(72110, 1, 2).getResult());
		assertEquals("error.unknownbooking|9", frame.query(72110, 1, 9).getResult());
	}
}
