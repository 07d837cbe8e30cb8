// Yobox back end: connects to a yosi over WebSocket, asks a box for its vehicle, uploads a file to
// it, lists the directory and downloads the file back. Needs the stand-in yosi (see README).
import de.cyteria.sharewizardapi.backend.*;
import de.cyteria.sharewizardapi.yoxxi.data.YGetVehicleIdentificationQ;

void main() throws Exception {
	var yosi = new WebSocketYosiRepresentation(URI.create("ws://localhost:18202"), id -> Optional.of("Box " + id), null);
	var online = new CompletableFuture<String>();
	yosi.start(GenericYoboxRepresentation::new, (id, avail) -> online.complete(id + " " + avail));
	System.out.println("availability: " + online.get(10, TimeUnit.SECONDS));
	var box = yosi.yobox("box-1").orElseThrow();
	var ident = box.sendCommandSync(new YGetVehicleIdentificationQ(null, null, null), 5000);
	System.out.println("vehicle: " + ident.code + " " + ident.vehicleId.orElse("?"));
	var tariff = "Tariff north: 0.30 EUR/km\n".repeat(20000).getBytes();
	var up = new FileUploader(box, "/config/tariff.txt", null).upload(tariff).toCompletableFuture().get();
	System.out.println("upload of " + tariff.length + " bytes: " + up.code);
	var dir = new FileLister(box, "/config", 1, null).receive().toCompletableFuture().get();
	System.out.println("listing: " + dir.code + " " + dir.dir.map(d -> d.files.stream().map(f -> f.name + " " + f.size).toList()).orElse(null));
	var down = new FileDownloader(box, "/config/tariff.txt", null).download().toCompletableFuture().get();
	System.out.println("download: " + down.code + ", same bytes: " + Arrays.equals(tariff, down.content.orElse(null)));
	var missing = new FileDownloader(box, "/config/none.txt", null).download().toCompletableFuture().get();
	System.out.println("missing file: " + missing.code + " " + missing.errormessage.orElse(""));
	yosi.close();
}
