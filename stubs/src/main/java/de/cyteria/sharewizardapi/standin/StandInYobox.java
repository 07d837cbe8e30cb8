// Stand-in of a yobox (a ShareWizard box in a vehicle, outside hardware, not part of this project)
// behind the stand-in yosi (StandInYosiServer). It answers the vehicle identification and the
// well-and-alive query, and keeps files in memory: uploads, downloads and directory listings in the
// blocks with CRC32 that FileUploader, FileDownloader and FileLister send. Events are what a box
// sends, not what it answers, so the event queries get NoHandlerDefined.
package de.cyteria.sharewizardapi.standin;

import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.sharewizardapi.backend.AbstractYoboxRepresentationStub;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardFile;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.*;
import de.cyteria.sharewizardapi.yoxxi.data.basic.*;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.*;
import de.cyteria.sharewizardapi.yoxxi.data.file.*;
import de.cyteria.sharewizardapi.yoxxi.data.keyholder.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One box: its vehicle id and its files (path to content). A transfer is kept by its handle from
 * the binary query to the end query.
 */
public class StandInYobox extends AbstractYoboxRepresentationStub {

	private static final String LISTFILE="/.filelist.json";

	private final String vehicleid;
	private final Map<String,byte[]> files=new ConcurrentHashMap<>();
	private final Map<String,String> transferpaths=new ConcurrentHashMap<>();
	private final Map<String,ByteArrayOutputStream> uploads=new ConcurrentHashMap<>();

	public StandInYobox(final String id, final String vehicleid) {
		// no command handler: the stand-in box sends no events of its own
		super(id, null, false);
		this.vehicleid=vehicleid;
		registerSyncEventHandler(YFileToYoboxBinaryQ.class, q -> {
			transferpaths.put(q.handle, q.pathname);
			uploads.put(q.handle, new ByteArrayOutputStream());
			return new YFileToYoboxBinaryA(q, YoxxiResult.OK, null);
		});
		registerSyncEventHandler(YFileToYoboxPartQ.class, q -> {
			if (!uploads.containsKey(q.handle)) return q.errorAnswer(YoxxiResult.OTAWrongHandle);
			if (!Arrays.equals(q.blockcrc32, QCryptFactory.crc(q.blockdata))) return q.errorAnswer(YoxxiResult.OTACrc32);
			uploads.get(q.handle).writeBytes(q.blockdata);
			return q.successAnswer();
		});
		registerSyncEventHandler(YFileToYoboxEndQ.class, q -> {
			final ByteArrayOutputStream upload=uploads.remove(q.handle);
			if (upload==null) return q.errorAnswer(YoxxiResult.OTAWrongHandle);
			if (!Arrays.equals(q.datacrc32, QCryptFactory.crc(upload.toByteArray()))) return q.errorAnswer(YoxxiResult.OTACrc32);
			files.put(transferpaths.remove(q.handle), upload.toByteArray());
			return q.successAnswer();
		});
		registerSyncEventHandler(YFileToYoboxStateQ.class, q -> q.successAnswer());
		registerSyncEventHandler(YFileToYoboxAbortQ.class, q -> {
			uploads.remove(q.handle);
			transferpaths.remove(q.handle);
			return q.successAnswer();
		});
		registerSyncEventHandler(YFileFromYoboxBinaryQ.class, q -> {
			final byte[] content=files.get(q.pathname);
			if (content==null) return q.errorAnswer(YoxxiResult.SDNoFile);
			transferpaths.put(q.handle, q.pathname);
			return new YFileFromYoboxBinaryA(q, YoxxiResult.OK, null, Math.max(1, (content.length+q.blocksize-1)/q.blocksize), content.length, 100, null);
		});
		registerSyncEventHandler(YFileFromYoboxPartQ.class, q -> {
			final byte[] content=files.get(transferpaths.getOrDefault(q.handle, ""));
			if (content==null) return q.errorAnswer(YoxxiResult.OTAWrongHandle);
			final byte[] block=Arrays.copyOfRange(content, Math.min(content.length, q.blocknr*200000), Math.min(content.length, (q.blocknr+1)*200000));
			return new YFileFromYoboxPartA(q, YoxxiResult.OK, QCryptFactory.crc(block), block);
		});
		registerSyncEventHandler(YFileFromYoboxEndQ.class, q -> {
			final byte[] content=files.get(transferpaths.getOrDefault(q.handle, ""));
			transferpaths.remove(q.handle);
			return content==null?q.errorAnswer(YoxxiResult.OTAWrongHandle):new YFileFromYoboxEndA(q, YoxxiResult.OK, null, QCryptFactory.crc(content));
		});
		registerSyncEventHandler(YFileFromYoboxAbortQ.class, q -> {
			transferpaths.remove(q.handle);
			return q.successAnswer();
		});
		registerSyncEventHandler(YFileListQ.class, q -> {
			final String dir=q.dir.endsWith("/")?q.dir:q.dir+"/";
			final ArrayList<ShareWizardFile> list=new ArrayList<>();
			files.forEach((path, content) -> {
				if (path.startsWith(dir) && !path.equals(LISTFILE)) list.add(new ShareWizardFile(path.substring(dir.length()), content.length, QCryptFactory.crc(content)));
			});
			files.put(LISTFILE, new NativeTypesJSONAdapter().mapToJSON(new ShareWizardDir(q.dir, true, list, new ArrayList<>()).toMap()).getBytes());
			return new YFileListA(q, YoxxiResult.OK, LISTFILE);
		});
	}

	@Override
	protected YGetVehicleIdentificationA vehicleIdentification(final YGetVehicleIdentificationQ q) {
		return new YGetVehicleIdentificationA(q, YoxxiResult.OK, true, vehicleid);
	}

	@Override
	protected YWellAndAliveA wellAndAlive(final YWellAndAliveQ q) {
		return q.successAnswer();
	}

	@Override protected YVehicleAccessEvA vehicleAccess(final YVehicleAccessEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YVehicleLeaveEvA vehicleLeave(final YVehicleLeaveEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YPinEnteredEvA pinEntered(final YPinEnteredEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YTripStartEvA tripStart(final YTripStartEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YTripStopEvA tripStop(final YTripStopEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YImmobilizerUnlockEvA immobilizerUnlock(final YImmobilizerUnlockEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YImmobilizerLockEvA immobilizerLock(final YImmobilizerLockEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YAuthOFAEvA authOFA(final YAuthOFAEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YChangeBookingDataEvA changeBookingData(final YChangeBookingDataEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YAccessMediaDetectedEvA accessMediaDetected(final YAccessMediaDetectedEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YHelloWorldHdA helloWorld(final YHelloWorldHdQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YCurrentStateInfoHdA currentStateInfo(final YCurrentStateInfoHdQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YKeyHolderChangeEvA keyHolderChange(final YKeyHolderChangeEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YDoorOpenedEvA doorOpened(final YDoorOpenedEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YGPSInfoEvA positionInfo(final YGPSInfoEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
	@Override protected YAutoImmobilizerBlockEvA autoImmobilizerBlock(final YAutoImmobilizerBlockEvQ q) { return q.errorAnswer(YoxxiResult.NoHandlerDefined); }
}
