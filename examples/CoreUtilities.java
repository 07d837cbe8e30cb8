// Core utilities of the QJCC library: daily cron job, resource reservoir, JAXB-style object
// converter, MIME types, systemd notification, AES, date parsing, XPath, message hub, log sink,
// rate throttle, currency amounts.
import de.cyteria.quarterback.core.*;
import de.cyteria.quarterback.crypt.*;
import de.cyteria.quarterback.log.LogSinkOnString;
import de.cyteria.quarterback.messaging.MessageHub;
import de.cyteria.quarterback.money.CurrencyAmount;
import de.cyteria.quarterback.throttle.RateThrottler;
import de.cyteria.quarterback.time.DateTimeUtils;
import de.cyteria.quarterback.xml.XPathEvaluator;
import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.*;
import java.util.logging.Level;
import javax.xml.xpath.XPathFactory;

public class CoreUtilities {

	// two versions of a booking record; the converter pairs the classes by name after the prefix
	public static class V1Booking {
		String member; V1Place place;
		public String getMember() { return member; }
		public V1Booking withMember(String m) { member = m; return this; }
		public V1Place getPlace() { return place; }
		public V1Booking withPlace(V1Place p) { place = p; return this; }
	}
	public static class V1Place {
		String name;
		public String getName() { return name; }
		public V1Place withName(String n) { name = n; return this; }
	}
	public static class V2Booking {
		String member; V2Place place;
		public V2Booking withMember(String m) { member = m; return this; }
		public V2Booking withPlace(V2Place p) { place = p; return this; }
		public String toString() { return "V2Booking(" + member + " at " + place.name + ")"; }
	}
	public static class V2Place {
		String name;
		public V2Place withName(String n) { name = n; return this; }
	}

	public static void main(String[] args) throws Exception {
		var ran = new CompletableFuture<LocalTime>();
		QCronManager.addDailyCronJob(() -> ran.complete(LocalTime.now()), LocalTime.now().plusSeconds(3).withNano(0));
		System.out.println("cron job ran at " + ran.get(10, TimeUnit.SECONDS));
		QCronManager.removeAllCronJobs();

		try (var buffers = new ResourceReservoir<StringBuilder>("buffers", 2, 60000, StringBuilder::new)) {
			buffers.runOnResource(sb -> sb.append("first use, "));
			System.out.println("reservoir: " + buffers.applyOnResource(sb -> sb.append("second use")));
		}

		var engine = new JAXBConverterEngineBuilder<>(V1Booking.class, "CoreUtilities$V1", V2Booking.class, "CoreUtilities$V2").build();
		System.out.println("converted: " + engine.convert(new V1Booking().withMember("Ada Berg").withPlace(new V1Place().withName("Main Station"))));

		System.out.println("extensions: " + MimeTypesHelper.extensionForMimeType("application/pdf") + " " + MimeTypesHelper.extensionForMimeType("image/png"));

		System.out.println("systemd ready sent: " + new SystemdNotifier(SystemdNotifier.NotifyMethod.UTIL).ready()
				+ " / " + new SystemdNotifier(SystemdNotifier.NotifyMethod.SOCKET).status("started"));

		var encoder = QCryptFactory.aes128CBCEncoder().withKeyFromSecret("fleet secret").withRandomIVSupplier().build();
		var cipher = encoder.encodeStringToBase64("IBAN DE02120300000000202051");
		System.out.println("AES: " + cipher + " -> " + encoder.getDecoder().apply(cipher));

		System.out.println("dates: " + DateTimeUtils.toLocalDateTimeWE("4.5.2026 11:30") + " " + DateTimeUtils.toLocalDateTimeWE("2026-05-04T11:30")
				+ " " + DateTimeUtils.toDurationWE("2D10:30:00") + " " + DateTimeUtils.toLocalDateTime("31.31.2026"));

		var xml = "<fleet><car plate='HB-CS 101' seats='5'/><car plate='HB-CS 102' seats='7'/></fleet>";
		System.out.println("XPath: " + new XPathEvaluator(XPathFactory.newInstance().newXPath(), xml).nodeTextContentStreamFor("//car[@seats>5]/@plate").toList());

		var hub = new MessageHub<String>("bookings");
		var got = new LinkedBlockingQueue<String>();
		hub.addReceiver((h, m) -> got.add("dispatcher: " + m));
		hub.addReceiver((h, m) -> got.add("billing: " + m), "billing", m -> m.toString().startsWith("ended"));
		hub.send("started 501");
		hub.send("ended 501");
		for (int i = 0; i < 3; i++) System.out.println("hub -> " + got.poll(5, TimeUnit.SECONDS));

		var log = new LogSinkOnString("demo");
		log.log(Level.INFO, "booking {0} started", 501);
		log.log(Level.WARNING, () -> "door open");
		System.out.print("log sink:\n" + log.getLog());

		var throttle = new RateThrottler(1, 2, 1, 2, TimeUnit.SECONDS);
		long now = System.currentTimeMillis();
		System.out.println("throttle delays: " + List.of(throttle.throttle(now, true), throttle.throttle(now, true), throttle.throttle(now, true)));
		var amount = new CurrencyAmount(new BigDecimal("12.34"), "EUR");
		System.out.println("amount: " + amount + " = " + amount.getAmountAsBigDecimal());
	}
}
