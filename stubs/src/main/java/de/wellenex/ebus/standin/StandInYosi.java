// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is the
// stand-in's yosi, the ShareWizard server through which the EBuS server reaches its yoboxes.
package de.wellenex.ebus.standin;

import de.cyteria.sharewizardapi.backend.AbstractYosiRepresentation;
import de.cyteria.sharewizardapi.backend.GenericYoboxRepresentation;
import de.cyteria.sharewizardapi.backend.YoboxRepresentation;
import de.cyteria.sharewizardapi.yoxxi.YoxxiBackendEnvelope;
import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawMessage;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.wellenex.ebus.util.TableTypeHolder;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * A yosi on the project's {@link AbstractYosiRepresentation}: the server side (the yobox
 * representations, FileUploader, FileDownloader, FileLister) works on it as on a real one. Where a
 * real yosi sends a query over the air, this one writes the query as a Yoxxi message (header and
 * query datagram), hands the text to the simulated box ({@link StandInYobox}), reads the box's
 * Yoxxi answer back and delivers it as the answer envelope. Each exchange is recorded in table
 * ACCESSSYSTEMRESPONSE of the box's organisation (YOBOX, TYPE, QUERY, ANSWER, RESULT, INSERTED;
 * the readable Yoxxi texts, cut after 300 characters).
 */
public class StandInYosi extends AbstractYosiRepresentation {

	private final StandInServer server;
	private final Map<String,StandInYobox> boxes=new ConcurrentHashMap<>();

	public StandInYosi(final StandInServer server) {
		super(null, null);
		this.server=server;
		start(GenericYoboxRepresentation::new, null);
	}

	/** The box id of a yobox row of an organisation. */
	public static String boxId(final int org, final Object nrinorg) {
		return "YOBOX-"+org+"-"+nrinorg;
	}

	/** The representation of a yobox (a row of table YOBOX); the box comes online with it. */
	public synchronized YoboxRepresentation yobox(final int org, final Map<String,Object> yoboxrow) {
		final String id=boxId(org, yoboxrow.get("NRINORG"));
		boxes.computeIfAbsent(id, i -> new StandInYobox(server.store(), org, (Integer)yoboxrow.get("NRINORG")));
		return getYR(id, YoboxRepresentation.Avail.ONLINE);
	}

	@Override
	protected void connect() {
	}

	@Override
	protected void lowLevelSendEnvelope(final YoxxiBackendEnvelope<?> env) {
		if (!env.isQuery()) return;
		final YoxxiQuery<?> query=(YoxxiQuery<?>)env.yoxxi;
		final StandInYobox box=env.yoboxid.map(boxes::get).orElse(null);
		YoxxiAnswer answer;
		String querytext=null, answertext=null;
		if (box==null) {
			answer=query.errorAnswer(YoxxiResult.NotReachable);
		} else {
			querytext=Yoxxi.yoxxiMessage(Stream.of(new YHeader(Yoxxi.PROTOCOLVERSION, Instant.now()).yoxxiData(), query.yoxxiData()));
			answertext=box.receive(querytext);
			final RawMessage rm=Yoxxi.parseMessageSynchronously(answertext);
			final YHeader header=new YHeader(rm.datagrams.get(0));
			answer=YoxxiQAType.forShortName(rm.datagrams.get(1).getOrException("N")).orElseThrow().answerFromOTA(header, rm.datagrams.get(1));
			final Map<String,Object> row=new HashMap<>();
			row.put("YOBOX", box.nrinorg);
			row.put("TYPE", query.type.getShortName());
			row.put("QUERY", cut(Yoxxi.rawToReadable(querytext)));
			row.put("ANSWER", cut(Yoxxi.rawToReadable(answertext)));
			row.put("RESULT", answer.code.name());
			server.store().importRow(box.org, TableTypeHolder.ACCESSSYSTEMRESPONSE, row, "yosi");
		}
		handleEnvelopeFromYosi(new YoxxiBackendEnvelope<>(env.yoboxid.orElse(null), answer));
	}

	private static String cut(final String s) {
		return s.length()>300?s.substring(0, 300)+"...":s;
	}

	@Override
	public boolean isOnline() {
		return true;
	}

	@Override
	public String yosiName() {
		return "stand-in yosi";
	}

	@Override
	public void close() {
	}
}
