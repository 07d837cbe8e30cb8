package de.wellenex.ebus.standin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.TableTypeHolder_E;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** The yobox administration frames (AbstractYoboxAdminFrame and its subclasses) against the stand-in's yosi and box. */
class YoboxStandInTest extends DeviceStandInTestBase {

	/** A yobox command as the frames send it: box, organisation, table type, then the command's parameters. */
	private ServerReply command(final int request, final Object... extra) throws Exception {
		final Object[] params=new Object[3+extra.length];
		params[0]=1;
		params[1]=1;
		params[2]=TableTypeHolder_E.YOBOX;
		System.arraycopy(extra, 0, params, 3, extra.length);
		return frame.query(request, params);
	}

	/** The answer of the box to an asynchronous command (the reply is the request number). */
	private Map<?,?> answer(final ServerReply sr) throws Exception {
		assertEquals(20, sr.type, () -> String.valueOf(sr.getResult()));
		return await((Integer)sr.getResult(), "RESULTSTATE");
	}

	private void yobox() throws Exception {
		importRows(92200, Map.of("NAME", "Yobox Golf", "FIELDSTRENGHTINDICATOR", -67));
	}

	/** A file uploaded in blocks is listed and downloaded again. */
	@Test
	void uploadedFileIsListedAndDownloadedAgain() throws Exception {
		yobox();
		final byte[] content=new byte[450000];
		new Random(19).nextBytes(content);
		assertEquals(Boolean.TRUE, answer(command(71110, content, "/logs/trip.bin", true)).get("UPLOADSUCCEEDED"));

		final Map<?,?> listing=answer(command(71130, "/logs"));
		final ShareWizardDir dir=new ShareWizardDir(new NativeTypesJSONAdapter().jsonToMap(new String((byte[])listing.get("CONTENT"), StandardCharsets.UTF_8)));
		assertEquals("trip.bin", dir.files.get(0).name);
		assertEquals(450000, dir.files.get(0).size);

		final Map<?,?> download=answer(command(71120, "/logs/trip.bin"));
		assertEquals(Boolean.TRUE, download.get("DOWNLOADSUCCEEDED"));
		assertArrayEquals(content, (byte[])download.get("CONTENT"));

		assertEquals("SUCCESS", answer(command(71140, "/logs/trip.bin")).get("RESULTSTATE"));
		final Map<?,?> missing=answer(command(71140, "/logs/trip.bin"));
		assertEquals("ERROR", missing.get("RESULTSTATE"));
		assertTrue(((String)missing.get("MESSAGE")).contains("SDNoFile"));
	}

	/** The box answers from its state: the immobilizer keeps the vehicle locked until it is unblocked. */
	@Test
	void boxAnswersFromItsState() throws Exception {
		placeBookeeVehicle();
		yobox();
		importRows(92220, Map.of("YOBOX", 1, "REALBOOKEE", 1));
		assertEquals("HH-AB 123", answer(command(71060)).get("STRINGRESULT"));
		assertEquals("HH-AB 123: -67", answer(command(71090)).get("STRINGRESULT"));
		assertEquals("UNLOCKED_NOT_OPENED", answer(command(71040, 5000)).get("STRINGRESULT"));
		assertEquals("SUCCESS", answer(command(71230)).get("RESULTSTATE"));
		assertTrue(((String)answer(command(71200)).get("MESSAGE")).contains("CLUnlock"));
		assertEquals(Boolean.TRUE, answer(command(71030)).get("BOOLEANRESULT"));
		answer(command(71240));
		assertEquals("SUCCESS", answer(command(71200)).get("RESULTSTATE"));
		assertEquals(Boolean.FALSE, answer(command(71030)).get("BOOLEANRESULT"));
		assertEquals("SUCCESS", answer(command(71105, YoboxComponent.Keyholder)).get("RESULTSTATE"));
		// the commands answered at once
		assertEquals(new ServerReply(20, "OK"), command(71160));
		assertEquals(new ServerReply(20, "OK"), command(71100));
	}

	/** The box takes the time it is set to: set a day ahead, the booking running now has ended for it. */
	@Test
	void deviceTimeSetAhead() throws Exception {
		placeBookeeVehicle();
		yobox();
		importRows(92280, Map.of("YOBOX", 1, "BOOKEE", 1));
		final DateTimeFormatter f=DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		assertEquals(20, frame.query(55020, "booking", "BOOKEE;START;END").type);
		frame.query(55030, "1;"+LocalDateTime.now().minusHours(1).format(f)+";"+LocalDateTime.now().plusHours(1).format(f));
		assertEquals("SUCCESS", answer(command(71010, XDate.create(System.currentTimeMillis()+86400000L))).get("RESULTSTATE"));
		assertEquals("result.state.2", await((Integer)frame.query(72110, 1, 1).getResult(), "RESULT_MESSAGE").get("RESULT_MESSAGE"));
	}

	/** Commands the server refuses or the box rejects, and a box without a known position. */
	@Test
	void refusedCommands() throws Exception {
		yobox();
		assertEquals("error.yoboxnoduration", command(71190, true, 0).getResult());
		assertEquals(new ServerReply(20, "OK"), command(71190, true, 60000));
		assertEquals(Boolean.FALSE, answer(command(71050)).get("BOOLEANRESULT"));
		assertEquals("error.yoboxanswer|Yobox Golf|GNSSTimeout|506", command(71160).getResult());
		assertEquals("error.unknownyobox|9", frame.query(71020, 9, 1, TableTypeHolder_E.YOBOX).getResult());
	}
}
