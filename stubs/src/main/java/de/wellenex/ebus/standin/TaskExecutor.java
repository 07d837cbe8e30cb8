// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the task requests of one organisation: tasks, their history and bindings, task types and
// queues, the admins of the queues, the task message flags and the admin's stored values.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.EntityReference;
import de.wellenex.ebus.util.RightSingle;
import de.wellenex.ebus.util.RuleChangeEvent;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.TaskBinding;
import de.wellenex.ebus.util.TaskPropertySymbols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Tasks are rows of table TASKS (NRINORG, TITLE, STATE, PRIORITY, QUEUE, OWNER, CREATOR, TYPE,
 * MESSAGING, RESUBMISSION*, INSERTED, CHANGED); every create and change adds entries to the task's
 * history (area data "taskhistory": ORG, TASK, PROPERTY, VALUE, INSERTED, CREATORNAME, ...), and
 * bindings to other rows are kept with their insertion and removal (area data "taskbindings").
 * The queues are the rows of table TASKQUEUE, the types those of TASKTYPE; the admins of a queue
 * are the admins of the settings whose "taskQueues" name it. Message rules (area data
 * "messagerules") are RuleChangeEvents with the admin as receiver.
 */
public class TaskExecutor extends CommandExecutor<StandInEnvironment> {

	/** Table types whose rows the binding editor lists (the others are typed in as numbers). */
	private static final int[] LISTEDTYPES={1030, 1150, 1000, 1010, 1020, 1040, 1050, 1060, 1540};

	private final int org;
	private final StandInStore store;

	public TaskExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private List<Map<String,Object>> history() {
		return myenv.server.areaData("taskhistory", ArrayList::new);
	}

	private List<Map<String,Object>> bindings() {
		return myenv.server.areaData("taskbindings", ArrayList::new);
	}

	static List<RuleChangeEvent> messageRules(final StandInServer server) {
		return server.areaData("messagerules", ArrayList::new);
	}

	private int adminNr() {
		return StandInSettings.intOf(myenv.admin.get("nr"), -1);
	}

	private String adminName(final int nr) {
		return myenv.server.adminByNr(nr).map(a -> String.valueOf(a.get("name"))).orElse(null);
	}

	/** A value the admin stored under the key (search schemes, table headers), or null. */
	@GJSACommand
	public Object getAdminValue(final String key) {
		return myenv.admin.get("values") instanceof Map<?,?> m?m.get(key):null;
	}

	@SuppressWarnings("unchecked")
	@GJSACommand
	public void setAdminValue(final String key, final Object value) {
		synchronized (myenv.admin) {
			final Map<String,Object> values=(Map<String,Object>)myenv.admin.computeIfAbsent("values", k -> new HashMap<>());
			if (value==null) values.remove(key);
			else values.put(key, value);
		}
	}

	/** The task types of the organisation (table TASKTYPE). */
	@GJSACommand
	public ListBurstMaker<NumberedString> getTaskTypes() {
		return new ListBurstMaker<>(store.names(org, TableTypeHolder.TASKTYPE));
	}

	/** The task queues of the organisation (table TASKQUEUE). */
	@GJSACommand
	public ListBurstMaker<NumberedString> getTaskQueues() {
		return new ListBurstMaker<>(store.names(org, TableTypeHolder.TASKQUEUE));
	}

	/**
	 * Sets the admin's task queues of this organisation: pairs of queue and state; queues of other
	 * organisations stay.
	 */
	@SuppressWarnings("unchecked")
	@GJSACommand
	public void setAdminToQueues(final int adminnr, final QuickIntArray pairs) {
		if (!myenv.server.adminRights(myenv.admin).hasRight(org, RightSingle.TASKSADMIN)) throw new CommandException("error.notasksadminright|"+org);
		final Map<String,Object> admin=myenv.server.adminByNr(adminnr).orElseThrow(() -> new CommandException("error.unknownadmin|"+adminnr));
		final List<Map<String,Object>> queues=new ArrayList<>();
		if (admin.get("taskQueues") instanceof List<?> l) {
			for (final Object o:l) {
				if (StandInSettings.intOf(((Map<?,?>)o).get("org"), -1)!=org) queues.add(new HashMap<>((Map<String,Object>)o));
			}
		}
		for (int i=0;i+1<pairs.length();i+=2) {
			if (store.find(org, TableTypeHolder.TASKQUEUE, pairs.get(i))==null) throw new CommandException("error.unknowntaskqueue|"+pairs.get(i));
			queues.add(new HashMap<>(Map.of("org", org, "queue", pairs.get(i), "state", pairs.get(i+1))));
		}
		admin.put("taskQueues", queues);
	}

	/** The admins who work on the queue, as owners of its tasks. */
	@GJSACommand
	public ListBurstMaker<NumberedString> getTaskQueueAdmins(final int queue) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> a:myenv.server.settings().getList("admins")) {
			if (myenv.server.adminTaskQueues(a).stream().anyMatch(q -> Objects.equals(q.get("ORGNR"), org) && Objects.equals(q.get("NR"), queue))) {
				ret.add(new NumberedString(StandInSettings.intOf(a.get("nr"), -1), String.valueOf(a.get("name"))));
			}
		}
		return new ListBurstMaker<>(ret);
	}

	/** The admins who may work on the organisation (owners and creators in the task filter). */
	@GJSACommand
	public ListBurstMaker<NumberedString> getAllRelevantAdmins() {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> a:myenv.server.settings().getList("admins")) {
			if (myenv.server.mayAdministrate(a, org)) ret.add(new NumberedString(StandInSettings.intOf(a.get("nr"), -1), String.valueOf(a.get("name"))));
		}
		return new ListBurstMaker<>(ret);
	}

	/** Creates a task; its number in the organisation is the result. */
	@GJSACommand
	public Integer createTask(final Map<String,Object> task) {
		final Map<String,Object> row=taskRow(task);
		row.put("CREATOR", adminNr());
		final int nr=(Integer)((List<?>)store.importRows(org, TableTypeHolder.TASKS, List.of(row), myenv.adminLogin()).get("NRINORGS")).get(0);
		for (final String key:new String[] {"TITLE", "STATE", "PRIORITY", "QUEUE", "OWNER", "TYPE", "RESUBMISSIONSTATE"}) {
			if (row.get(key)!=null) addHistory(nr, key, row);
		}
		if (task.get("ENTRY")!=null) addHistory(nr, TaskPropertySymbols.ENTRY, task.get("ENTRY"), Map.of());
		if (task.get("BINDINGS") instanceof List<?> l) {
			for (final Object er:l) addTaskBinding(nr, (EntityReference)er);
		}
		return nr;
	}

	/** Changes the task given by _NR; every changed property goes into its history. */
	@GJSACommand
	public Integer changeTask(final Map<String,Object> task) {
		final int nr=StandInSettings.intOf(task.get("_NR"), -1);
		final Map<String,Object> old=findTask(nr);
		final Map<String,Object> row=taskRow(task);
		row.put("NRINORG", nr);
		row.put("CHANGED", XDate.create());
		store.importRow(org, TableTypeHolder.TASKS, row, myenv.adminLogin());
		for (final String key:new String[] {"TITLE", "STATE", "PRIORITY", "QUEUE", "OWNER", "TYPE", "RESUBMISSIONSTATE"}) {
			if (!Objects.equals(old.get(key), row.get(key))) addHistory(nr, key, row);
		}
		if (task.get("ENTRY")!=null) addHistory(nr, TaskPropertySymbols.ENTRY, task.get("ENTRY"), Map.of());
		return nr;
	}

	/** The stored columns of a task from the client's task map, checked. */
	private Map<String,Object> taskRow(final Map<String,Object> task) {
		final Object title=task.get("TITLE");
		if (title==null || title.toString().isBlank()) throw new CommandException("error.tasknotitle");
		final int queue=StandInSettings.intOf(task.get("QUEUE"), -1);
		if (store.find(org, TableTypeHolder.TASKQUEUE, queue)==null) throw new CommandException("error.unknowntaskqueue|"+queue);
		final Map<String,Object> row=new HashMap<>();
		for (final String key:new String[] {"TITLE", "STATE", "PRIORITY", "QUEUE", "OWNER", "TYPE", "MESSAGING", "RESUBMISSIONSTATE", "RESUBMISSIONDATE", "RESUBMISSIONINTERVAL", "RESUBMISSIONPRIORITY", "RESUBMISSIONPRIORITYINTERVAL"}) {
			row.put(key, task.get(key));
		}
		return row;
	}

	private Map<String,Object> findTask(final int nr) {
		final Map<String,Object> t=store.find(org, TableTypeHolder.TASKS, nr);
		if (t==null) throw new CommandException("error.unknowntask|"+nr);
		return t;
	}

	private void addHistory(final int task, final String key, final Map<String,Object> row) {
		final Map<String,Object> extra=new HashMap<>();
		final Object value=row.get(key);
		switch (key) {
			case "OWNER" -> {
				final String name=adminName(StandInSettings.intOf(value, -1));
				if (name!=null) extra.put("OWNERNAME", name);
			}
			case "QUEUE" -> extra.put("QUEUENAME", queueName(StandInSettings.intOf(value, -1)));
			case "TYPE" -> {
				final Map<String,Object> type=store.find(org, TableTypeHolder.TASKTYPE, StandInSettings.intOf(value, -1));
				if (type!=null) extra.put("TYPENAME", type.get("NAME"));
			}
			case "RESUBMISSIONSTATE" -> {
				for (final String r:new String[] {"RESUBMISSIONDATE", "RESUBMISSIONINTERVAL", "RESUBMISSIONPRIORITY", "RESUBMISSIONPRIORITYINTERVAL"}) {
					final Object v=row.get(r);
					// -1 is "keep" or "none" in the client's resubmission dialog
					if (v!=null && !Objects.equals(v, -1)) extra.put(r, v);
				}
			}
			default -> { }
		}
		addHistory(task, TaskPropertySymbols.instance.symbolToNumeric(key), value, extra);
	}

	private void addHistory(final int task, final int property, final Object value, final Map<String,Object> extra) {
		final Map<String,Object> h=new HashMap<>(extra);
		h.put("ORG", org);
		h.put("TASK", task);
		h.put("PROPERTY", property);
		h.put("VALUE", value==null?"":value);
		h.put("INSERTED", XDate.create());
		h.put("CREATORNAME", String.valueOf(myenv.admin.get("name")));
		synchronized (history()) {
			history().add(h);
		}
	}

	private String queueName(final int queue) {
		final Map<String,Object> q=store.find(org, TableTypeHolder.TASKQUEUE, queue);
		return q==null?String.valueOf(queue):String.valueOf(q.get("NAME"));
	}

	/**
	 * The tasks for which the filter holds (null: all). A binding filter (BINDINGTABLETYPE,
	 * BINDINGROWINDEX) holds for a task with such a current binding. An admin sees the tasks of
	 * the queues he works on, a global admin all.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getTasks(final LogicExpr filter) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final boolean all=myenv.server.adminRights(myenv.admin).isGlobalAdmin();
		final List<Map<String,Object>> queues=myenv.server.adminTaskQueues(myenv.admin);
		for (final Map<String,Object> t:store.export(org, TableTypeHolder.TASKS, null)) {
			final int nr=(Integer)t.get("NRINORG");
			if (!all && queues.stream().noneMatch(q -> Objects.equals(q.get("ORGNR"), org) && Objects.equals(q.get("NR"), t.get("QUEUE")))) continue;
			boolean fits=filter==null || filter.test(t);
			for (final Map<String,Object> b:currentBindings(nr)) {
				if (fits) break;
				final Map<String,Object> withbinding=new HashMap<>(t);
				withbinding.put("BINDINGTABLETYPE", b.get("TABLETYPE"));
				withbinding.put("BINDINGROWINDEX", b.get("ROWINDEX"));
				fits=filter.test(withbinding);
			}
			if (!fits) continue;
			t.put("_NR", nr);
			t.put("QUEUENAME", queueName(StandInSettings.intOf(t.get("QUEUE"), -1)));
			for (final String who:new String[] {"OWNER", "CREATOR"}) {
				myenv.server.adminByNr(StandInSettings.intOf(t.get(who), -1)).ifPresent(a -> {
					t.put(who+"NAME", String.valueOf(a.get("name")));
					t.put(who+"LOGIN", String.valueOf(a.get("login")));
				});
			}
			ret.add(t);
		}
		return new ListBurstMaker<>(ret);
	}

	/** The history of the task, oldest first. */
	@GJSACommand
	public List<Map<String,Object>> getTaskHistory(final int task) {
		findTask(task);
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized (history()) {
			for (final Map<String,Object> h:history()) {
				if (Objects.equals(h.get("ORG"), org) && Objects.equals(h.get("TASK"), task)) ret.add(new HashMap<>(h));
			}
		}
		return ret;
	}

	/** The message flags of the task. */
	@GJSACommand
	public Integer getCertainTaskMessageFlags(final int task) {
		return StandInSettings.intOf(findTask(task).get("MESSAGING"), 0);
	}

	private List<Map<String,Object>> currentBindings(final int task) {
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized (bindings()) {
			for (final Map<String,Object> b:bindings()) {
				if (Objects.equals(b.get("ORG"), org) && Objects.equals(b.get("TASK"), task) && b.get("REMOVED")==null) ret.add(b);
			}
		}
		return ret;
	}

	/** Binds the task to the row the reference names (once). */
	@GJSACommand
	public void addTaskBinding(final int task, final EntityReference ref) {
		findTask(task);
		final EntityReference full=describe(ref);
		for (final Map<String,Object> b:currentBindings(task)) {
			if (Objects.equals(b.get("TABLETYPE"), full.getTableType()) && Objects.equals(b.get("ROWINDEX"), full.getRowIndex())) throw new CommandException("error.taskbindingexists|"+full.getDescription());
		}
		final Map<String,Object> b=new HashMap<>();
		b.put("ORG", org);
		b.put("TASK", task);
		b.put("TABLETYPE", full.getTableType());
		b.put("ROWINDEX", full.getRowIndex());
		b.put("DESCRIPTION", full.getDescription());
		b.put("INSERTER", adminNr());
		b.put("INSERTED", XDate.create());
		synchronized (bindings()) {
			bindings().add(b);
		}
		addHistory(task, TaskPropertySymbols.BINDING, full.getDescription(), Map.of());
	}

	/** Removes the task's current binding to the row; it stays in the list of removed bindings. */
	@GJSACommand
	public void removeTaskBinding(final int task, final EntityReference ref) {
		for (final Map<String,Object> b:currentBindings(task)) {
			if (Objects.equals(b.get("TABLETYPE"), ref.getTableType()) && Objects.equals(b.get("ROWINDEX"), ref.getRowIndex())) {
				b.put("REMOVER", adminNr());
				b.put("REMOVED", XDate.create());
				addHistory(task, TaskPropertySymbols.NOBINDING, b.get("DESCRIPTION"), Map.of());
				return;
			}
		}
		throw new CommandException("error.notaskbinding|"+task);
	}

	/** The bindings of the task; removed ones only with withremoved. */
	@GJSACommand
	public List<TaskBinding> getTaskBindings(final int task, final boolean withremoved) {
		findTask(task);
		final List<TaskBinding> ret=new ArrayList<>();
		synchronized (bindings()) {
			for (final Map<String,Object> b:bindings()) {
				if (!Objects.equals(b.get("ORG"), org) || !Objects.equals(b.get("TASK"), task)) continue;
				if (b.get("REMOVED")!=null && !withremoved) continue;
				final int inserter=StandInSettings.intOf(b.get("INSERTER"), -1), remover=StandInSettings.intOf(b.get("REMOVER"), -1);
				ret.add(new TaskBinding((Integer)b.get("TABLETYPE"), (Integer)b.get("ROWINDEX"), (String)b.get("DESCRIPTION"),
						inserter, adminName(inserter), (XDate)b.get("INSERTED"), remover, remover<0?null:adminName(remover), (XDate)b.get("REMOVED")));
			}
		}
		return ret;
	}

	/** The rows of a listed table type for the binding editor: number, name and number again. */
	@GJSACommand
	public ListBurstMaker<NumberedString> getBindingEntities(final int tabletype) {
		boolean listed=false;
		for (final int t:LISTEDTYPES) listed|=t==tabletype;
		if (!listed) throw new CommandException("error.bindingtypenotlisted|"+tabletype);
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> row:store.export(org, tabletype, null)) {
			final int nr=(Integer)row.get("NRINORG");
			ret.add(new NumberedString(nr, describe(tabletype, row), nr));
		}
		return new ListBurstMaker<>(ret);
	}

	/**
	 * Resolves the reference: for the types typed in, the text is the row's number in the
	 * organisation; the answer is the reference with the row and its description.
	 */
	@GJSACommand
	public EntityReference getBindingEntity(final EntityReference ref, final String text) {
		if (text!=null && !text.isBlank()) {
			final int nr;
			try {
				nr=Integer.parseInt(text.trim());
			} catch (final NumberFormatException nfe) {
				throw new CommandException("error.entitynotanumber|"+text);
			}
			return describe(new EntityReference(ref.getTableType(), nr));
		}
		return describe(ref);
	}

	/** The text that names the row in the binding editor's field: its number. */
	@GJSACommand
	public String getBindingEntityDescription(final EntityReference ref, final Boolean forfield) {
		return String.valueOf(describe(ref).getRowIndex());
	}

	/** The references with their descriptions. */
	@GJSACommand
	public List<EntityReference> fillBindingEntities(final List<EntityReference> refs) {
		final List<EntityReference> ret=new ArrayList<>();
		for (final EntityReference er:refs) ret.add(describe(er));
		return ret;
	}

	/** The phone numbers of the member (columns TELNR, MOBILENR, TELNR2 where given). */
	@GJSACommand
	public List<String> getMemberPhoneNumbers(final int member) {
		final Map<String,Object> m=store.find(org, TableTypeHolder.MEMBER, member);
		if (m==null) throw new CommandException("error.unknownentity|"+TableTypeHolder.MEMBER+"|"+member);
		final List<String> ret=new ArrayList<>();
		for (final String key:new String[] {"TELNR", "MOBILENR", "TELNR2"}) {
			if (m.get(key)!=null && !m.get(key).toString().isBlank()) ret.add(m.get(key).toString());
		}
		return ret;
	}

	private EntityReference describe(final EntityReference ref) {
		if (ref.getRowIndex()<0) throw new CommandException("error.noentitychosen");
		final Map<String,Object> row=store.find(org, ref.getTableType(), ref.getRowIndex());
		if (row==null || Boolean.TRUE.equals(row.get("DELETED"))) throw new CommandException("error.unknownentity|"+ref.getTableType()+"|"+ref.getRowIndex());
		return new EntityReference(ref.getTableType(), ref.getRowIndex(), describe(ref.getTableType(), row));
	}

	/** A row's description: its name (or the member's names, or a booking's bookee and start). */
	static String describe(final int tabletype, final Map<String,Object> row) {
		final Object nr=row.get("NRINORG");
		if (tabletype==TableTypeHolder.MEMBER) {
			final String name=(row.get("PRENAME")==null?"":row.get("PRENAME")+" ")+(row.get("NAME")==null?"":row.get("NAME"));
			return name.isBlank()?"#"+nr:name.trim()+" ("+nr+")";
		}
		if (tabletype==TableTypeHolder.BOOKING) {
			return "#"+nr+(row.get("BOOKEE")==null?"":" "+row.get("BOOKEE"))+(row.get("START") instanceof XDate s?" "+s.getI18NDate(false):"");
		}
		return row.get("NAME")==null?"#"+nr:String.valueOf(row.get("NAME"));
	}

	/**
	 * The admin's task message rules of this organisation: the types 400-434 refer to the
	 * organisation, 440-510 to a queue of it.
	 */
	@GJSACommand
	public List<RuleChangeEvent> getTaskMessageFlags() {
		final List<RuleChangeEvent> ret=new ArrayList<>();
		final List<RuleChangeEvent> rules=messageRules(myenv.server);
		synchronized (rules) {
			for (final RuleChangeEvent r:rules) {
				if (r.receiver==adminNr() && isTaskRuleOfOrg(r)) ret.add(r);
			}
		}
		return ret;
	}

	@GJSACommand
	public void setTaskMessageFlags(final List<RuleChangeEvent> changed) {
		for (final RuleChangeEvent r:changed) {
			if (!isTaskRuleOfOrg(r)) throw new CommandException("error.notataskmessagerule|"+r.type+"|"+r.ref1);
		}
		storeMessageRules(myenv.server, adminNr(), changed);
	}

	private boolean isTaskRuleOfOrg(final RuleChangeEvent r) {
		if (r.type>=400 && r.type<440) return r.ref1==org;
		return r.type>=440 && r.type<=510 && store.find(org, TableTypeHolder.TASKQUEUE, r.ref1)!=null;
	}

	/** Stores the rules for the receiver: a rule with message flags 0 is dropped. */
	static void storeMessageRules(final StandInServer server, final int receiver, final List<RuleChangeEvent> changed) {
		final List<RuleChangeEvent> rules=messageRules(server);
		synchronized (rules) {
			for (final RuleChangeEvent c:changed) {
				rules.removeIf(r -> r.type==c.type && r.ref1==c.ref1 && r.ref2==c.ref2 && r.receiver==receiver);
				if (c.messageflags!=0) rules.add(new RuleChangeEvent(c.type, c.ref1, c.ref2, receiver, c.attime, c.isrepeating, c.messageflags));
			}
		}
	}
}
