// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the administration requests of the yoboxes (ShareWizard boxes) and the trip information of a
// booking.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.sharewizardapi.backend.FileDownloader;
import de.cyteria.sharewizardapi.backend.FileLister;
import de.cyteria.sharewizardapi.backend.FileTransferrer;
import de.cyteria.sharewizardapi.backend.FileUploader;
import de.cyteria.sharewizardapi.backend.YoboxRepresentation;
import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.*;
import de.cyteria.sharewizardapi.yoxxi.data.booktrip.YGetBookingStateCmdQ;
import de.cyteria.sharewizardapi.yoxxi.data.file.YFileRemoveQ;
import de.cyteria.sharewizardapi.yoxxi.types.UnlockDoorResult;
import de.cyteria.sharewizardapi.yoxxi.types.YoboxComponent;
import de.wellenex.ebus.util.TableTypeHolder;

import java.time.Duration;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The real server forwards these commands to the yoboxes through a yosi. The stand-in records
 * each command in table ACCESSSYSTEMREQUEST (YOBOX, COMMAND, PARAMS, REQUESTID, STATE, RESULT,
 * INSERTED, PERSON), sends it as Yoxxi to its simulated box ({@link StandInYosi},
 * {@link StandInYobox}) with the project's yobox representation and file transfer classes, and
 * answers with the request number; the box's answer follows as a free-floating message 5020 with
 * REQUESTID and RESULTSTATE (SUCCESS or ERROR) and the answer's data (BOOLEANRESULT,
 * STRINGRESULT, MESSAGE; PERCENTAGE, CONTENT and the ...SUCCEEDED flags for file transfers).
 * Reset, GPS position and maintenance mode answer at once with the box's answer.
 */
public class YoboxExecutor extends CommandExecutor<StandInEnvironment> {

	/** Seconds a synchronous command waits for the box. */
	private static final int SYNCTIMEOUT=10;

	private final StandInStore store;
	private final StandInDevices devices;
	private final int org;

	public YoboxExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
		this.devices=myenv.server.devices();
		this.org=myenv.org==null?-1:myenv.org;
	}

	// --- commands answered later: (yobox NRINORG, organisation, table type, parameters...) ---

	@GJSACommand
	public Integer setDeviceTime(final Integer yobox, final Object org, final Object table, final XDate time) {
		if (time==null) throw new CommandException("error.yoboxnotime");
		return async(yobox, "SETDEVICETIME", List.of(time), new YSetTimeQ(time.toInstant(), ZoneId.systemDefault()), a -> message(a));
	}

	@GJSACommand
	public Integer getDoorState(final Integer yobox) {
		return async(yobox, "GETDOORSTATE", List.of(), new YAreDoorsClosedQ(), a -> bool(a.maindoor));
	}

	@GJSACommand
	public Integer getLockState(final Integer yobox) {
		return async(yobox, "GETLOCKSTATE", List.of(), new YIsCentrallyLockedQ(), a -> bool(a.islocked));
	}

	/** Opens the door for the given milliseconds. */
	@GJSACommand
	public Integer sendUnlock(final Integer yobox, final Object org, final Object table, final Integer millis) {
		if (millis==null || millis<=0) throw new CommandException("error.yoboxnoduration");
		return async(yobox, "SENDUNLOCK", List.of(millis), new YUnlockDoorTemporarilyQ(Duration.ofMillis(millis)), a -> string(UnlockDoorResult.of(a).name()));
	}

	@GJSACommand
	public Integer getDeviceAvailability(final Integer yobox) {
		return async(yobox, "GETDEVICEAVAILABILITY", List.of(), new YIsVehicleAvailableQ(), a -> bool(a.isavailable));
	}

	@GJSACommand
	public Integer getDeviceIdentification(final Integer yobox) {
		return async(yobox, "GETDEVICEIDENTIFICATION", List.of(), new YGetVehicleIdentificationQ(null, null, null), a -> string(a.vehicleId.orElse("")));
	}

	@GJSACommand
	public Integer isChargingPlugConnected(final Integer yobox) {
		return async(yobox, "ISCHARGINGPLUGCONNECTED", List.of(), new YIsChargeConnectedQ(), a -> bool(a.isChargeConnected));
	}

	@GJSACommand
	public Integer isCharging(final Integer yobox) {
		return async(yobox, "ISCHARGING", List.of(), new YIsChargingQ(), a -> bool(a.isCharging));
	}

	/** The intensities as "vehicle: intensity", one per line (separated by ';'). */
	@GJSACommand
	public Integer getFieldIntensities(final Integer yobox) {
		return async(yobox, "GETFIELDINTENSITIES", List.of(), new YGetFieldIntensitiesQ(), a -> {
			final List<String> l=new ArrayList<>();
			a.getIntensities().forEach((v,i) -> l.add(v+": "+i));
			return string(String.join(";", l));
		});
	}

	@GJSACommand
	public Integer resetPeripheral(final Integer yobox, final Object org, final Object table, final Object component) {
		final YoboxComponent c=component(component);
		return async(yobox, "RESETPERIPHERAL", List.of(c.name()), new YRebootPeripheralCmdQ(c), a -> message(a));
	}

	@GJSACommand
	public Integer deleteFile(final Integer yobox, final Object org, final Object table, final String path) {
		if (path==null || !path.startsWith("/") || path.length()<2) throw new CommandException("error.yoboxpath|"+path);
		return async(yobox, "DELETEFILE", List.of(path), new YFileRemoveQ(path), a -> message(a));
	}

	@GJSACommand
	public Integer updateFirmware(final Integer yobox, final Object org, final Object table, final Object component, final String path) {
		final YoboxComponent c=component(component);
		if (path==null) throw new CommandException("error.yoboxpath|"+path);
		return async(yobox, "UPDATEFIRMWARE", List.of(c.name(), path), new YUpdateFirmwareQ(c, path, new byte[0], true), a -> message(a));
	}

	@GJSACommand
	public Integer unlockPermanently(final Integer yobox) {
		return async(yobox, "UNLOCKPERMANENTLY", List.of(), new YUnlockDoorPermanentlyQ(), a -> message(a));
	}

	@GJSACommand
	public Integer lockPermanently(final Integer yobox) {
		return async(yobox, "LOCKPERMANENTLY", List.of(), new YLockDoorQ(), a -> message(a));
	}

	@GJSACommand
	public Integer unlockVehicle(final Integer yobox) {
		return async(yobox, "UNLOCKVEHICLE", List.of(), new YUnlockVehicleQ(), a -> message(a));
	}

	@GJSACommand
	public Integer lockVehicle(final Integer yobox) {
		return async(yobox, "LOCKVEHICLE", List.of(), new YLockVehicleQ(), a -> message(a));
	}

	@GJSACommand
	public Integer forceImmobilizerBlock(final Integer yobox) {
		return async(yobox, "FORCEIMMOBILIZERBLOCK", List.of(), new YForceImmobilizerBlockQ(true), a -> message(a));
	}

	@GJSACommand
	public Integer forceImmobilizerUnblock(final Integer yobox) {
		return async(yobox, "FORCEIMMOBILIZERUNBLOCK", List.of(), new YForceImmobilizerBlockQ(false), a -> message(a));
	}

	// --- commands answered at once ---

	@GJSACommand
	public String resetDevice(final Integer yobox) {
		return sync(yobox, "RESETDEVICE", List.of(), new YRebootCmdQ()).code.name();
	}

	@GJSACommand
	public String enterMaintenanceMode(final Integer yobox, final Object org, final Object table, final Boolean enable, final Integer timeoutmillis) {
		if (Boolean.TRUE.equals(enable) && (timeoutmillis==null || timeoutmillis<=0)) throw new CommandException("error.yoboxnoduration");
		return sync(yobox, "ENTERMAINTENANCEMODE", List.of(Boolean.TRUE.equals(enable), timeoutmillis==null?0:timeoutmillis),
				new YBluetoothMaintenanceTerminalQ(Boolean.TRUE.equals(enable), timeoutmillis)).code.name();
	}

	/**
	 * Demands the box's GPS position; it is recorded in table POSITION and as the current
	 * position of the box's vehicle and bookees.
	 */
	@GJSACommand
	public String demandGPSPosition(final Integer yobox) {
		final YGPSQueryPositionCmdA a=sync(yobox, "DEMANDGPSPOSITION", List.of(), new YGPSQueryPositionCmdQ());
		final Map<String,Object> row=yoboxRow(yobox);
		final List<Map<String,Object>> bookees=new ArrayList<>();
		final Map<String,Object> realbookee=new HashMap<>();
		final Map<String,Object> place=StandInPositions.placeOfDevice(store, org, TableTypeHolder.YOBOX, row, bookees, realbookee);
		a.geoCoordinate.ifPresent(g -> StandInPositions.record(store, org, g.coo.getLatitude(), g.coo.getLongitude(), XDate.create(g.datetime),
				place==null?null:place.get("NRINORG"), bookees, realbookee.get("NRINORG"), String.valueOf(row.get("NAME")), myenv.adminLogin()));
		return a.code.name();
	}

	// --- files: upload, download, listing ---

	/** Uploads the content to the path on the box; progress and result follow as 5020. */
	@GJSACommand
	public Integer uploadFile(final Integer yobox, final Object org, final Object table, final byte[] content, final String path) {
		if (content==null) throw new CommandException("error.yoboxnocontent");
		if (path==null || !path.startsWith("/") || path.length()<2) throw new CommandException("error.yoboxpath|"+path);
		final Map<String,Object> row=yoboxRow(yobox);
		final Map<String,Object> task=record(row, "UPLOADFILE", List.of(path, content.length));
		final int rid=(Integer)task.get("REQUESTID");
		final FileTransferrer.Stage[] last={null};
		final FileUploader up=new FileUploader(representation(row), path, st -> {
			final FileTransferrer.Stage stage=st.stage.orElse(null);
			if (stage==FileTransferrer.Stage.WIZARD && last[0]==FileTransferrer.Stage.BACKEND) {
				// the backend has handed the whole file on; the box now writes it
				push(rid, Map.of("UPLOADTOYOSICOMPLETED", Boolean.TRUE));
			} else if (stage==FileTransferrer.Stage.WIZARD && last[0]==FileTransferrer.Stage.WIZARD && st.percent.orElse(0)>0) {
				push(rid, Map.of("PERCENTAGE", st.percent.get()));
			}
			last[0]=stage;
		});
		devices.transfer(rid, up);
		up.uploadAsync(content).thenAccept(res -> {
			final Map<String,Object> msg=new HashMap<>();
			msg.put("UPLOADSUCCEEDED", res.code==YoxxiResult.OK);
			msg.put("RESULTSTATE", res.code==YoxxiResult.OK?"SUCCESS":"ERROR");
			res.errormessage.ifPresent(m -> msg.put("RESULTMESSAGE", m));
			finish(task, res.code, msg);
		});
		return rid;
	}

	@GJSACommand
	public void abortUpload(final Integer requestid) {
		devices.abortTransfer(requestid);
	}

	/** Downloads a file of the box; progress and the content follow as 5020. */
	@GJSACommand
	public Integer downloadFile(final Integer yobox, final Object org, final Object table, final String path) {
		if (path==null || !path.startsWith("/")) throw new CommandException("error.yoboxpath|"+path);
		final Map<String,Object> row=yoboxRow(yobox);
		final Map<String,Object> task=record(row, "DOWNLOADFILE", List.of(path));
		final int rid=(Integer)task.get("REQUESTID");
		final FileDownloader down=new FileDownloader(representation(row), path, st -> {
			if (st.stage.orElse(null)==FileTransferrer.Stage.BACKEND && st.percent.isPresent()) {
				final Map<String,Object> msg=new HashMap<>();
				msg.put("ONGOING", Boolean.TRUE);
				msg.put("PERCENTAGE", st.percent.get());
				push(rid, msg);
			}
		});
		devices.transfer(rid, down);
		down.downloadAsync().thenAccept(res -> {
			final Map<String,Object> msg=new HashMap<>();
			msg.put("DOWNLOADSUCCEEDED", res.code==YoxxiResult.OK);
			msg.put("RESULTSTATE", res.code==YoxxiResult.OK?"SUCCESS":"ERROR");
			res.content.ifPresent(c -> msg.put("CONTENT", c));
			res.errormessage.ifPresent(m -> msg.put("RESULTMESSAGE", m));
			finish(task, res.code, msg);
		});
		return rid;
	}

	@GJSACommand
	public void abortDownload(final Integer requestid) {
		devices.abortTransfer(requestid);
	}

	/** Lists a directory of the box (one level); the listing (JSON of a ShareWizardDir) follows as 5020 CONTENT. */
	@GJSACommand
	public Integer listFiles(final Integer yobox, final Object org, final Object table, final String path) {
		if (path==null || !path.startsWith("/")) throw new CommandException("error.yoboxpath|"+path);
		final Map<String,Object> row=yoboxRow(yobox);
		final Map<String,Object> task=record(row, "LISTFILES", List.of(path));
		final FileLister lister=new FileLister(representation(row), path, 1, null);
		devices.transfer((Integer)task.get("REQUESTID"), lister);
		lister.receiveAsync().thenAccept(res -> {
			final Map<String,Object> msg=new HashMap<>();
			msg.put("DOWNLOADSUCCEEDED", res.code==YoxxiResult.OK);
			msg.put("RESULTSTATE", res.code==YoxxiResult.OK?"SUCCESS":"ERROR");
			res.originalcontent.ifPresent(c -> msg.put("CONTENT", c));
			res.errormessage.ifPresent(m -> msg.put("RESULTMESSAGE", m));
			finish(task, res.code, msg);
		});
		return (Integer)task.get("REQUESTID");
	}

	// --- trip information ---

	/**
	 * Asks the yobox of the booking's bookee for the state of the booking (GET_BOOKING_STATE with
	 * the booking's NRINORG as booking id); the answer follows as 5020 with RESULT_MESSAGE (a key
	 * of the trip info frame) and RESULT_CODE.
	 */
	@GJSACommand
	public Integer getTripInfo(final int bookingorg, final int booking) {
		final int borg=bookingorg>0?bookingorg:org;
		if (myenv.admin!=null && !myenv.server.mayAdministrate(myenv.admin, borg)) throw new CommandException("error.noorgright|"+borg);
		final Map<String,Object> bk=store.find(borg, TableTypeHolder.BOOKING, booking);
		if (bk==null) throw new CommandException("error.unknownbooking|"+booking);
		final Map<String,Object> bookee=bk.get("BOOKEE")==null?null:store.find(borg, TableTypeHolder.BOOKEE, bk.get("BOOKEE"));
		if (bookee==null) throw new CommandException("error.unknownbookee|"+bk.get("BOOKEE"));
		final List<Map<String,Object>> boxes=StandInPositions.linked(store, borg, TableTypeHolder.YOBOXTOBOOKEE, "BOOKEE", bookee, TableTypeHolder.YOBOX);
		if (boxes.isEmpty()) throw new CommandException("error.noyoboxforbookee|"+bookee.get("NAME"));
		final Map<String,Object> row=boxes.get(0);
		final Map<String,Object> task=recordIn(borg, row, "GETTRIPINFO", List.of(booking));
		final int rid=(Integer)task.get("REQUESTID");
		devices.yosi().yobox(borg, row).send(new YGetBookingStateCmdQ(String.valueOf(bk.get("NRINORG")))).thenAccept(a -> {
			final Map<String,Object> msg=new HashMap<>();
			if (a.isOK()) {
				msg.put("RESULT_MESSAGE", "result.state."+a.state.orElse(-1));
				msg.put("RESULT_CODE", String.valueOf(bk.get("NRINORG")));
			} else {
				msg.put("RESULT_MESSAGE", "result.error");
				msg.put("RESULT_CODE", a.code.name()+" ("+a.code.code+")");
			}
			finishIn(borg, task, a.code, msg);
		});
		return rid;
	}

	// --- helpers ---

	private static Map<String,Object> bool(final boolean b) {
		return Map.of("BOOLEANRESULT", b);
	}

	private static Map<String,Object> string(final String s) {
		return Map.of("STRINGRESULT", s);
	}

	private static Map<String,Object> message(final YoxxiAnswer a) {
		return Map.of("MESSAGE", a.code.name());
	}

	private static YoboxComponent component(final Object component) {
		if (component instanceof YoboxComponent c) return c;
		try {
			return YoboxComponent.valueOf(String.valueOf(component));
		} catch (final IllegalArgumentException iae) {
			throw new CommandException("error.yoboxcomponent|"+component);
		}
	}

	private Map<String,Object> yoboxRow(final Integer yobox) {
		final Map<String,Object> row=yobox==null?null:store.find(org, TableTypeHolder.YOBOX, yobox);
		if (row==null || Boolean.TRUE.equals(row.get("DELETED"))) throw new CommandException("error.unknownyobox|"+yobox);
		return row;
	}

	private YoboxRepresentation representation(final Map<String,Object> row) {
		return devices.yosi().yobox(org, row);
	}

	private Map<String,Object> record(final Map<String,Object> row, final String command, final List<Object> params) {
		return recordIn(org, row, command, params);
	}

	/** Records a command to a yobox in table ACCESSSYSTEMREQUEST and returns its row. */
	private Map<String,Object> recordIn(final int inorg, final Map<String,Object> row, final String command, final List<Object> params) {
		final Map<String,Object> task=new HashMap<>();
		task.put("YOBOX", row.get("NRINORG"));
		task.put("COMMAND", command);
		task.put("PARAMS", new ArrayList<>(params));
		task.put("REQUESTID", devices.nextRequestId());
		task.put("STATE", "SENT");
		task.put("PERSON", myenv.adminLogin());
		store.importRow(inorg, TableTypeHolder.ACCESSSYSTEMREQUEST, task, myenv.adminLogin());
		final List<Map<String,Object>> rows=store.export(inorg, TableTypeHolder.ACCESSSYSTEMREQUEST, null);
		task.put("NRINORG", rows.get(rows.size()-1).get("NRINORG"));
		return task;
	}

	private void finish(final Map<String,Object> task, final YoxxiResult code, final Map<String,Object> msg) {
		finishIn(org, task, code, msg);
	}

	/** Records the box's answer to a command and pushes it to the client. */
	private void finishIn(final int inorg, final Map<String,Object> task, final YoxxiResult code, final Map<String,Object> msg) {
		final Map<String,Object> upd=new HashMap<>();
		upd.put("NRINORG", task.get("NRINORG"));
		upd.put("STATE", code==YoxxiResult.OK?"DONE":"FAILED");
		upd.put("RESULT", code.name());
		store.importRow(inorg, TableTypeHolder.ACCESSSYSTEMREQUEST, upd, "yosi");
		devices.transferEnded((Integer)task.get("REQUESTID"));
		push((Integer)task.get("REQUESTID"), msg);
	}

	private void push(final int requestid, final Map<String,Object> content) {
		final Map<String,Object> msg=new HashMap<>(content);
		msg.put("REQUESTID", requestid);
		devices.push(5020, msg, 1);
	}

	/** Sends a query to the box; the answer is pushed as 5020 with RESULTSTATE and the data the function gives. */
	private <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> Integer async(final Integer yobox, final String command, final List<Object> params, final Q query,
			final Function<A, Map<String,Object>> result) {
		final Map<String,Object> row=yoboxRow(yobox);
		final Map<String,Object> task=record(row, command, params);
		representation(row).send(query).thenAccept(a -> {
			final Map<String,Object> msg=new HashMap<>();
			if (a.isOK()) {
				msg.putAll(result.apply(a));
				msg.put("RESULTSTATE", "SUCCESS");
			} else {
				msg.put("RESULTSTATE", "ERROR");
				msg.put("MESSAGE", errorText(row, a.code));
				msg.put("RESULTMESSAGE", errorText(row, a.code));
			}
			finish(task, a.code, msg);
		});
		return (Integer)task.get("REQUESTID");
	}

	private static String errorText(final Map<String,Object> row, final YoxxiResult code) {
		return "The yobox "+row.get("NAME")+" answered "+code.name()+" ("+code.code+")";
	}

	/** Sends a query to the box and waits for its answer; a failed answer is the server's error. */
	private <A extends YoxxiAnswer, Q extends YoxxiQuery<A>> A sync(final Integer yobox, final String command, final List<Object> params, final Q query) {
		final Map<String,Object> row=yoboxRow(yobox);
		final Map<String,Object> task=record(row, command, params);
		final A a;
		try {
			a=representation(row).send(query).toCompletableFuture().get(SYNCTIMEOUT, TimeUnit.SECONDS);
		} catch (final Exception e) {
			throw new CommandException("error.yoboxnotreachable|"+row.get("NAME"));
		}
		final Map<String,Object> upd=new HashMap<>();
		upd.put("NRINORG", task.get("NRINORG"));
		upd.put("STATE", a.isOK()?"DONE":"FAILED");
		upd.put("RESULT", a.code.name());
		store.importRow(org, TableTypeHolder.ACCESSSYSTEMREQUEST, upd, "yosi");
		if (!a.isOK()) throw new CommandException("error.yoboxanswer|"+row.get("NAME")+"|"+a.code.name()+"|"+a.code.code);
		return a;
	}
}
