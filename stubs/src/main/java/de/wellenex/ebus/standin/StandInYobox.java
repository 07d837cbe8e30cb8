// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This class is one
// simulated yobox (ShareWizard box) behind the stand-in's yosi.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.util.XDate;

import de.cyteria.json.adapter.NativeTypesJSONAdapter;
import de.cyteria.quarterback.crypt.QCryptFactory;
import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardDir;
import de.cyteria.sharewizardapi.jsontypes.ShareWizardFile;
import de.cyteria.sharewizardapi.yoxxi.YoxxiQAType;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.*;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingStateCmdA;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingStateCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.*;
import de.cyteria.sharewizardapi.yoxxi.engine.RawMessage;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.types.YGeo;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.TableTypeHolder;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * A yobox as the stand-in keeps it: it reads a Yoxxi message (header and query datagram) with the
 * project's Yoxxi parser, answers it from its state and writes the answer as a Yoxxi message.
 * State: the clock (offset to the real time), the door (temporarily or permanently unlocked), the
 * central lock, the immobilizer, the maintenance terminal, the firmware file of each component,
 * and its files (path to content; uploads and downloads in blocks with CRC32 as the FileUploader
 * and FileDownloader send them). Doors are closed and the charging plug is not connected (no one
 * is at the vehicle). What the box knows of its vehicle comes from the base data: the vehicle
 * (YOBOXTOREALBOOKEE, or the REALBOOKEE column) names its identification, the bookings of its
 * bookees (YOBOXTOBOOKEE) are the bookings the server gave it (booking id = the booking's
 * NRINORG), and it stands at the place the device's assignments lead to ({@link StandInPositions}).
 */
public class StandInYobox {

	/** Files under this directory are the listings the box writes for FLS; listings leave them out. */
	private static final String LISTDIR="/.fls/";

	public final int org;
	public final Integer nrinorg;
	private final StandInStore store;
	private Duration clockoffset=Duration.ZERO;
	private boolean doorunlocked=false;
	private boolean centrallylocked=true;
	private boolean immobilizerblocked=false;
	private Instant maintenanceuntil=null;
	private int listings=0;
	private final Map<YoboxComponent,String> firmware=new EnumMap<>(YoboxComponent.class);
	private final Map<String,byte[]> files=new TreeMap<>();
	private final Map<String,Upload> uploads=new HashMap<>();
	private final Map<String,Download> downloads=new HashMap<>();

	private static final class Upload {
		final String path;
		final int blocksize;
		final int filesize;
		final ByteArrayOutputStream data=new ByteArrayOutputStream();
		int nextblock=0;
		int statepolls=0;

		Upload(final String path, final int blocksize, final int filesize) {
			this.path=path;
			this.blocksize=blocksize;
			this.filesize=filesize;
		}
	}

	private record Download(byte[] content, int blocksize) {
	}

	StandInYobox(final StandInStore store, final int org, final Integer nrinorg) {
		this.store=store;
		this.org=org;
		this.nrinorg=nrinorg;
	}

	/** Reads a Yoxxi message, answers its query and returns the answer as a Yoxxi message. */
	public synchronized String receive(final String message) {
		final RawMessage rm=Yoxxi.parseMessageSynchronously(message);
		final YHeader header=new YHeader(rm.datagrams.get(0));
		final YoxxiQuery<?> query=YoxxiQAType.forShortName(rm.datagrams.get(1).getOrException("N")).orElseThrow().queryFromOTA(header, rm.datagrams.get(1));
		YoxxiAnswer answer;
		try {
			answer=answer(query);
		} catch (final RuntimeException re) {
			answer=query.errorAnswer(YoxxiResult.LocalError);
		}
		return Yoxxi.yoxxiMessage(Stream.of(new YHeader(Yoxxi.PROTOCOLVERSION, now()).yoxxiData(), answer.yoxxiData()));
	}

	private Instant now() {
		return Instant.now().plus(clockoffset);
	}

	private YoxxiAnswer answer(final YoxxiQuery<?> q) {
		if (q instanceof YSetTimeQ st) {
			clockoffset=Duration.between(Instant.now(), st.now);
			return st.successAnswer();
		}
		if (q instanceof YAreDoorsClosedQ dc) return new YAreDoorsClosedA(dc, YoxxiResult.OK, true);
		if (q instanceof YIsCentrallyLockedQ cl) return new YIsCentrallyLockedA(cl, YoxxiResult.OK, centrallylocked);
		if (q instanceof YUnlockDoorTemporarilyQ ud) {
			// unlocked for the time asked, not opened, locked again unless permanently unlocked
			return new YUnlockDoorTemporarilyA(ud, YoxxiResult.OK, false, !doorunlocked);
		}
		if (q instanceof YUnlockDoorPermanentlyQ up) {
			doorunlocked=true;
			return up.successAnswer();
		}
		if (q instanceof YLockDoorQ ld) {
			doorunlocked=false;
			return ld.successAnswer();
		}
		if (q instanceof YIsVehicleAvailableQ va) return new YIsVehicleAvailableA(va, YoxxiResult.OK, isAvailable());
		if (q instanceof YGetVehicleIdentificationQ vi) return new YGetVehicleIdentificationA(vi, YoxxiResult.OK, isAvailable(), vehicleId());
		if (q instanceof YIsChargeConnectedQ cc) return new YIsChargeConnectedA(cc, YoxxiResult.OK, false);
		if (q instanceof YIsChargingQ ch) return new YIsChargingA(ch, YoxxiResult.OK, false);
		if (q instanceof YGetFieldIntensitiesQ fi) return new YGetFieldIntensitiesA(fi, YoxxiResult.OK, fieldIntensities());
		if (q instanceof YRebootCmdQ rb) {
			maintenanceuntil=null;
			doorunlocked=false;
			uploads.clear();
			downloads.clear();
			return rb.successAnswer();
		}
		if (q instanceof YRebootPeripheralCmdQ rp) {
			return rp.component==YoboxComponent._UNKNOWN?rp.errorAnswer(YoxxiResult.PeripheralNotConfigured):rp.successAnswer();
		}
		if (q instanceof YBluetoothMaintenanceTerminalQ bm) {
			maintenanceuntil=bm.enable.orElse(true)?Instant.now().plusMillis(bm.timeoutmillis.orElse(28000)):null;
			return bm.successAnswer();
		}
		if (q instanceof YUnlockVehicleQ uv) {
			if (immobilizerblocked) return uv.errorAnswer(YoxxiResult.CLUnlock);
			centrallylocked=false;
			return uv.successAnswer();
		}
		if (q instanceof YLockVehicleQ lv) {
			centrallylocked=true;
			return lv.successAnswer();
		}
		if (q instanceof YForceImmobilizerBlockQ fb) {
			immobilizerblocked=fb.blocked;
			return fb.successAnswer();
		}
		if (q instanceof YGPSQueryPositionCmdQ gp) {
			final Map<String,Object> place=place();
			if (place==null) return gp.errorAnswer(YoxxiResult.GNSSTimeout);
			final GeoCoordinate coo=GeoCoordinate.of(((Number)place.get("LATITUDE")).doubleValue(), ((Number)place.get("LONGITUDE")).doubleValue());
			return new YGPSQueryPositionCmdA(gp, YoxxiResult.OK, new YGeo(now(), coo, null, null, null, null));
		}
		if (q instanceof YUpdateFirmwareQ uf) {
			final byte[] content=files.get(uf.pathname);
			if (content==null) return uf.errorAnswer(YoxxiResult.SDNoFile);
			if (uf.filecrc32!=null && uf.filecrc32.length>0 && !Arrays.equals(uf.filecrc32, QCryptFactory.crc(content))) return uf.errorAnswer(YoxxiResult.UpdateRejectedCRCWrong);
			if (uf.component==YoboxComponent._UNKNOWN) return uf.errorAnswer(YoxxiResult.PeripheralNotConfigured);
			firmware.put(uf.component, uf.pathname);
			return uf.successAnswer();
		}
		if (q instanceof YGetBookingStateCmdQ bs) return bookingState(bs);
		return fileAnswer(q);
	}

	private YoxxiAnswer fileAnswer(final YoxxiQuery<?> q) {
		if (q instanceof YFileToYoboxBinaryQ b) {
			if (!validPath(b.pathname) || b.pathname.startsWith(LISTDIR)) return new YFileToYoboxBinaryA(b, YoxxiResult.OTAFilename, null);
			if (uploads.containsKey(b.handle)) return new YFileToYoboxBinaryA(b, YoxxiResult.OTADuplicateHandle, null);
			uploads.put(b.handle, new Upload(b.pathname, b.blocksize, b.filesize));
			return new YFileToYoboxBinaryA(b, YoxxiResult.OK, null);
		}
		if (q instanceof YFileToYoboxPartQ p) {
			final Upload u=uploads.get(p.handle);
			if (u==null) return new YFileToYoboxPartA(p, YoxxiResult.OTAWrongHandle);
			if (!Arrays.equals(p.blockcrc32, QCryptFactory.crc(p.blockdata))) return new YFileToYoboxPartA(p, YoxxiResult.OTACrc32);
			if (p.blocknr!=u.nextblock) return new YFileToYoboxPartA(p, YoxxiResult.OTABlockNumber);
			if (p.blockdata.length>u.blocksize) return new YFileToYoboxPartA(p, YoxxiResult.OTABlockSize);
			u.data.writeBytes(p.blockdata);
			u.nextblock++;
			return new YFileToYoboxPartA(p, YoxxiResult.OK);
		}
		if (q instanceof YFileToYoboxEndQ e) {
			final Upload u=uploads.get(e.handle);
			if (u==null) return new YFileToYoboxEndA(e, YoxxiResult.OTAWrongHandle);
			final byte[] data=u.data.toByteArray();
			if (data.length!=u.filesize) return new YFileToYoboxEndA(e, YoxxiResult.OTAIncomplete);
			if (!Arrays.equals(e.datacrc32, QCryptFactory.crc(data))) return new YFileToYoboxEndA(e, YoxxiResult.OTACrc32);
			return new YFileToYoboxEndA(e, YoxxiResult.OK);
		}
		if (q instanceof YFileToYoboxStateQ s) {
			// The box writes the file to its card: half done at the first poll, done at the second.
			final Upload u=uploads.get(s.handle);
			if (u==null) return new YFileToYoboxStateA(s, YoxxiResult.OTAIdle, null, null);
			if (u.statepolls++==0) return new YFileToYoboxStateA(s, YoxxiResult.OTATransferring, 50, null);
			files.put(u.path, u.data.toByteArray());
			uploads.remove(s.handle);
			return new YFileToYoboxStateA(s, YoxxiResult.OK, 100, null);
		}
		if (q instanceof YFileToYoboxAbortQ a) {
			uploads.remove(a.handle);
			return a.successAnswer();
		}
		if (q instanceof YFileFromYoboxBinaryQ b) {
			final byte[] content=files.get(b.pathname);
			if (content==null) return new YFileFromYoboxBinaryA(b, YoxxiResult.SDNoFile, null, null, null, null, null);
			downloads.put(b.handle, new Download(content, b.blocksize));
			final int blocks=(content.length+b.blocksize-1)/b.blocksize;
			return new YFileFromYoboxBinaryA(b, YoxxiResult.OK, null, blocks, content.length, null, null);
		}
		if (q instanceof YFileFromYoboxPartQ p) {
			final Download d=downloads.get(p.handle);
			if (d==null) return new YFileFromYoboxPartA(p, YoxxiResult.OTAWrongHandle, null, null);
			final int from=p.blocknr*d.blocksize();
			if (from>=d.content().length) return new YFileFromYoboxPartA(p, YoxxiResult.OTABlockNumber, null, null);
			final byte[] part=Arrays.copyOfRange(d.content(), from, Math.min(d.content().length, from+d.blocksize()));
			return new YFileFromYoboxPartA(p, YoxxiResult.OK, QCryptFactory.crc(part), part);
		}
		if (q instanceof YFileFromYoboxEndQ e) {
			final Download d=downloads.remove(e.handle);
			if (d==null) return new YFileFromYoboxEndA(e, YoxxiResult.OTAWrongHandle, null, null);
			return new YFileFromYoboxEndA(e, YoxxiResult.OK, null, QCryptFactory.crc(d.content()));
		}
		if (q instanceof YFileFromYoboxAbortQ a) {
			downloads.remove(a.handle);
			return a.successAnswer();
		}
		if (q instanceof YFileListQ l) return list(l);
		if (q instanceof YFileRemoveQ r) {
			if (files.remove(r.pathname)==null) return new YFileRemoveA(r, YoxxiResult.SDNoFile);
			return new YFileRemoveA(r, YoxxiResult.OK);
		}
		return q.errorAnswer(YoxxiResult.NotImplemented);
	}

	private static boolean validPath(final String path) {
		return path!=null && path.startsWith("/") && path.length()>1 && !path.endsWith("/") && !path.contains("//") && !path.contains("/../");
	}

	/**
	 * Writes the listing of a directory (its files, its subdirectories not expanded) as JSON of a
	 * ShareWizardDir into a file of its own and answers with that file's path.
	 */
	private YoxxiAnswer list(final YFileListQ l) {
		final String dir=l.dir.endsWith("/") && l.dir.length()>1?l.dir.substring(0, l.dir.length()-1):l.dir;
		final String prefix="/".equals(dir)?"/":dir+"/";
		final List<ShareWizardFile> dirfiles=new ArrayList<>();
		final TreeSet<String> subdirs=new TreeSet<>();
		for (final Map.Entry<String,byte[]> f:files.entrySet()) {
			if (!f.getKey().startsWith(prefix) || f.getKey().startsWith(LISTDIR)) continue;
			final String rest=f.getKey().substring(prefix.length());
			final int slash=rest.indexOf('/');
			if (slash<0) dirfiles.add(new ShareWizardFile(rest, f.getValue().length, QCryptFactory.crc(f.getValue())));
			else subdirs.add(rest.substring(0, slash));
		}
		if (!"/".equals(dir) && dirfiles.isEmpty() && subdirs.isEmpty()) return new YFileListA(l, YoxxiResult.SDNoPath, null);
		final List<ShareWizardDir> dirs=new ArrayList<>();
		for (final String s:subdirs) dirs.add(new ShareWizardDir(s, false, null, null));
		final ShareWizardDir listing=new ShareWizardDir(dir, true, dirfiles, dirs);
		final String path=LISTDIR+(++listings)+".json";
		files.put(path, new NativeTypesJSONAdapter().mapToJSON(listing.toMap()).getBytes());
		return new YFileListA(l, YoxxiResult.OK, path);
	}

	// --- what the box knows of its vehicle ---

	private Map<String,Object> row() {
		final Map<String,Object> row=store.find(org, TableTypeHolder.YOBOX, nrinorg);
		return row==null?new HashMap<>():row;
	}

	private Map<String,Object> place() {
		return StandInPositions.placeOfDevice(store, org, TableTypeHolder.YOBOX, row(), new ArrayList<>(), new HashMap<>());
	}

	/** The vehicle's name (its number plate), else the box's own name. */
	private String vehicleId() {
		final Map<String,Object> rb=new HashMap<>();
		StandInPositions.placeOfDevice(store, org, TableTypeHolder.YOBOX, row(), new ArrayList<>(), rb);
		return String.valueOf(rb.getOrDefault("NAME", row().getOrDefault("NAME", nrinorg)));
	}

	/** Own vehicle with the box's FIELDSTRENGHTINDICATOR, "vehicle,intensity". */
	private String fieldIntensities() {
		return vehicleId()+","+StandInSettings.intOf(row().get("FIELDSTRENGHTINDICATOR"), 0);
	}

	/** The bookings the box was given: those of the bookees the box is assigned to. */
	private List<Map<String,Object>> bookings() {
		final List<Map<String,Object>> bookees=new ArrayList<>();
		StandInPositions.placeOfDevice(store, org, TableTypeHolder.YOBOX, row(), bookees, new HashMap<>());
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> bk:store.export(org, TableTypeHolder.BOOKING, null)) {
			if (bookees.stream().anyMatch(b -> StandInStore.matches(b, bk.get("BOOKEE")))) ret.add(bk);
		}
		return ret;
	}

	/** Available: no booking running now, not immobilized, not in maintenance. */
	private boolean isAvailable() {
		if (immobilizerblocked || maintenanceuntil!=null && maintenanceuntil.isAfter(Instant.now())) return false;
		final XDate n=XDate.create();
		return bookings().stream().noneMatch(bk -> bk.get("START") instanceof XDate s && bk.get("END") instanceof XDate e && !s.laterThan(n) && e.laterThan(n));
	}

	/** State of a booking the box was given: 0 not started, 1 trip running, 2 ended. */
	private YoxxiAnswer bookingState(final YGetBookingStateCmdQ q) {
		for (final Map<String,Object> bk:bookings()) {
			if (!String.valueOf(bk.get("NRINORG")).equals(q.bookingId)) continue;
			if (!(bk.get("START") instanceof XDate s) || !(bk.get("END") instanceof XDate e)) break;
			final XDate n=XDate.create(now());
			final int state=s.laterThan(n)?0:e.laterThan(n)?1:2;
			return new YGetBookingStateCmdA(q, YoxxiResult.OK, state, state==0, state==0, state==0, state==1);
		}
		return new YGetBookingStateCmdA(q, YoxxiResult.BKGNotFound, null, null, null, null, null);
	}
}
