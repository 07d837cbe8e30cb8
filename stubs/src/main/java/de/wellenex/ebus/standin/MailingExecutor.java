// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the member mailings and the messages to members of one organisation. Mails and messages are
// not sent: the stand-in records each receiver of a mailing (with the state the sending gives
// it) and each message, and the state and list requests answer from these records.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.LogicExpr;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.TableTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Mailings (table MAILING: NAME, SUBJECT, TEXT, STATE, RECEIVERS, SENT), their attachments
 * (MAILINGATTACHMENT: MAILING, NAME, CONTENTTYPE, CONTENT) and receivers (MAILINGTORECEIVER:
 * MAILING, MEMBERNRINORG, MEMBERSUBNRINORG, EMAIL, STATE PREPARED/SENT/NOADDRESS, SENT). The
 * receivers are the members that a member filter (table FILTER, TABLETYPE 1090, CONTENT a logic
 * expression over the member's columns) lets through, or all members without a filter. Messages
 * to members are kept in CUSTOMERINFOMESSAGE: TYPE (1 the organisation, 2 a member, 3 a
 * sub-member), MEMBERNRINORG, MEMBERSUBNRINORG, SUBJECT, TEXT, SENT, VALIDTO, SENDER.
 */
public class MailingExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;

	public MailingExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private static int intOf(final Object o, final int dflt) {
		return o instanceof Number n?n.intValue():dflt;
	}

	/** The member filters of the organisation for the table: NR is the filter's NRINORG. */
	@GJSACommand
	public List<NumberedString> getFilterList(final int tabletype) {
		final List<NumberedString> ret=new ArrayList<>();
		for (final Map<String,Object> f:store.export(org, TableTypeHolder.FILTER, null)) {
			if (intOf(f.get("TABLETYPE"), -1)==tabletype) ret.add(new NumberedString(intOf(f.get("NRINORG"), -1), String.valueOf(f.get("NAME"))));
		}
		return ret;
	}

	/** The mailings with their attachments as NumberedString (NRINORG, NAME). */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> exportMail() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final List<Map<String,Object>> attachments=store.export(org, TableTypeHolder.MAILINGATTACHMENT, null);
		for (final Map<String,Object> m:store.export(org, TableTypeHolder.MAILING, null)) {
			final List<NumberedString> att=new ArrayList<>();
			for (final Map<String,Object> a:attachments) {
				if (intOf(a.get("MAILING"), -1)==intOf(m.get("NRINORG"), -2)) att.add(new NumberedString(intOf(a.get("NRINORG"), -1), String.valueOf(a.get("NAME"))));
			}
			m.put("ATTACHMENT", att);
			ret.add(m);
		}
		return new ListBurstMaker<>(ret);
	}

	/** Stores mailings; a mailing needs a name and a subject, and a sent one is not changed. */
	@GJSACommand
	public Map<String,Object> importMail(final List<?> rows) {
		final List<Map<String,Object>> checked=new ArrayList<>();
		for (final Object o:rows) {
			if (!(o instanceof Map<?,?> m)) throw new CommandException("error.rownomap");
			if (m.get("NAME")==null || m.get("NAME").toString().isBlank()) throw new CommandException("error.mailingnoname");
			if (m.get("SUBJECT")==null || m.get("SUBJECT").toString().isBlank()) throw new CommandException("error.mailingnosubject");
			final Map<String,Object> row=new HashMap<>();
			m.forEach((k,v) -> row.put(String.valueOf(k), v));
			row.remove("ATTACHMENT");
			if (row.get("NRINORG")!=null && "SENT".equals(mailing(row).get("STATE"))) throw new CommandException("error.mailingsent|"+row.get("NAME"));
			row.remove("STATE");
			if (row.get("NRINORG")==null) row.put("STATE", "NEW");
			checked.add(row);
		}
		return store.importRows(org, TableTypeHolder.MAILING, checked, myenv.adminLogin());
	}

	/** The stored mailing a mailing map (as the mailing frame holds it) names by NRINORG. */
	private Map<String,Object> mailing(final Map<?,?> m) {
		final Map<String,Object> ret=m==null?null:store.find(org, TableTypeHolder.MAILING, intOf(m.get("NRINORG"), -1));
		if (ret==null) throw new CommandException("error.mailingnotsaved");
		return ret;
	}

	/** Adds a file (MAILMAP, NAME, CONTENTTYPE, CONTENT) to a saved mailing; the reply names it. */
	@GJSACommand
	public NumberedString setAttachment(final Map<?,?> attachment) {
		final Map<String,Object> m=mailing((Map<?,?>)attachment.get("MAILMAP"));
		if (!(attachment.get("CONTENT") instanceof byte[] content) || content.length==0) throw new CommandException("error.attachmentempty");
		final Map<String,Object> row=new HashMap<>();
		row.put("MAILING", m.get("NRINORG"));
		row.put("NAME", attachment.get("NAME"));
		row.put("CONTENTTYPE", attachment.get("CONTENTTYPE"));
		row.put("CONTENT", content);
		row.put("SIZE", content.length);
		final Map<String,Object> r=store.importRows(org, TableTypeHolder.MAILINGATTACHMENT, List.of(row), myenv.adminLogin());
		return new NumberedString(((Number)((List<?>)r.get("NRINORGS")).getFirst()).intValue(), String.valueOf(attachment.get("NAME")));
	}

	@GJSACommand
	public void removeAttachment(final Map<?,?> mailing, final NumberedString attachment) {
		mailing(mailing);
		final Map<String,Object> row=new HashMap<>();
		row.put("NRINORG", attachment.getNr());
		row.put("DELETED", Boolean.TRUE);
		store.importRow(org, TableTypeHolder.MAILINGATTACHMENT, row, myenv.adminLogin());
	}

	/** The members the filter (its NRINORG; none or 0: all members) lets through. */
	private List<Map<String,Object>> receivers(final Integer filter) {
		LogicExpr expr=null;
		if (filter!=null && filter>0) {
			final Map<String,Object> f=store.find(org, TableTypeHolder.FILTER, filter);
			if (f==null) throw new CommandException("error.unknownfilter|"+filter);
			final Object content=f.get("CONTENT") instanceof String s?GJSACore.createObject(s):f.get("CONTENT");
			if (!(content instanceof LogicExpr le)) throw new CommandException("error.filternoexpression|"+f.get("NAME"));
			expr=le;
		}
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> m:store.export(org, TableTypeHolder.MEMBER, null)) {
			if (expr==null || expr.test(m)) ret.add(m);
		}
		return ret;
	}

	private void setMailing(final Map<String,Object> m, final Map<String,Object> changes) {
		changes.put("NRINORG", m.get("NRINORG"));
		store.importRow(org, TableTypeHolder.MAILING, changes, myenv.adminLogin());
	}

	/** Records the receivers of the mailing (state PREPARED) and answers how many they are. */
	@GJSACommand
	public Integer prepareMailing(final Map<?,?> mailing, final Integer filter) {
		final Map<String,Object> m=mailing(mailing);
		if ("SENT".equals(m.get("STATE"))) throw new CommandException("error.mailingsent|"+m.get("NAME"));
		final List<Map<String,Object>> members=receivers(filter);
		if (members.isEmpty()) throw new CommandException("error.mailingnoreceivers");
		for (final Map<String,Object> r:store.export(org, TableTypeHolder.MAILINGTORECEIVER, null)) {
			if (intOf(r.get("MAILING"), -1)!=intOf(m.get("NRINORG"), -2)) continue;
			final Map<String,Object> del=new HashMap<>();
			del.put("NRINORG", r.get("NRINORG"));
			del.put("DELETED", Boolean.TRUE);
			store.importRow(org, TableTypeHolder.MAILINGTORECEIVER, del, myenv.adminLogin());
		}
		for (final Map<String,Object> member:members) {
			final Map<String,Object> r=new HashMap<>();
			r.put("MAILING", m.get("NRINORG"));
			r.put("MEMBERNRINORG", member.get("NRINORG"));
			r.put("MEMBERSUBNRINORG", intOf(member.get("SUBNRINORG"), -1));
			if (member.get("EMAIL")!=null) r.put("EMAIL", member.get("EMAIL"));
			r.put("STATE", "PREPARED");
			store.importRow(org, TableTypeHolder.MAILINGTORECEIVER, r, myenv.adminLogin());
		}
		final Map<String,Object> changes=new HashMap<>();
		changes.put("STATE", "PREPARED");
		changes.put("RECEIVERS", members.size());
		changes.put("FILTER", filter);
		setMailing(m, changes);
		return members.size();
	}

	/**
	 * Sends the mailing to its receivers (prepared with the filter first when it has none): each
	 * receiver with an e-mail address is recorded as SENT, the others as NOADDRESS.
	 */
	@GJSACommand
	public Map<String,Object> sendMailingTarget(final Map<?,?> mailing, final Integer filter) {
		Map<String,Object> m=mailing(mailing);
		if ("SENT".equals(m.get("STATE"))) throw new CommandException("error.mailingsent|"+m.get("NAME"));
		if (!"PREPARED".equals(m.get("STATE")) || !Objects.equals(m.get("FILTER"), filter)) {
			prepareMailing(mailing, filter);
			m=mailing(mailing);
		}
		final XDate now=XDate.create();
		int sent=0;
		for (final Map<String,Object> r:store.export(org, TableTypeHolder.MAILINGTORECEIVER, null)) {
			if (intOf(r.get("MAILING"), -1)!=intOf(m.get("NRINORG"), -2)) continue;
			final boolean address=r.get("EMAIL")!=null && r.get("EMAIL").toString().contains("@");
			r.put("STATE", address?"SENT":"NOADDRESS");
			if (address) {
				r.put("SENT", now);
				sent++;
			}
			store.importRow(org, TableTypeHolder.MAILINGTORECEIVER, r, myenv.adminLogin());
		}
		final Map<String,Object> changes=new HashMap<>();
		changes.put("STATE", "SENT");
		changes.put("SENT", sent);
		changes.put("SENTAT", now);
		setMailing(m, changes);
		return getMailingState(mailing);
	}

	/** Withdraws a mailing that was not sent. */
	@GJSACommand
	public void abandonMailing(final Map<?,?> mailing) {
		final Map<String,Object> m=mailing(mailing);
		if ("SENT".equals(m.get("STATE"))) throw new CommandException("error.mailingsent|"+m.get("NAME"));
		final Map<String,Object> changes=new HashMap<>();
		changes.put("STATE", "ABANDONED");
		setMailing(m, changes);
	}

	/** STATE (NEW, PREPARED, SENT, ABANDONED), RECEIVERS, SENT (mails sent), NOADDRESS, SENTAT. */
	@GJSACommand
	public Map<String,Object> getMailingState(final Map<?,?> mailing) {
		final Map<String,Object> m=mailing(mailing);
		int receivers=0, sent=0, noaddress=0;
		for (final Map<String,Object> r:store.export(org, TableTypeHolder.MAILINGTORECEIVER, null)) {
			if (intOf(r.get("MAILING"), -1)!=intOf(m.get("NRINORG"), -2)) continue;
			receivers++;
			if ("SENT".equals(r.get("STATE"))) sent++;
			if ("NOADDRESS".equals(r.get("STATE"))) noaddress++;
		}
		final Map<String,Object> ret=new HashMap<>();
		ret.put("STATE", m.getOrDefault("STATE", "NEW"));
		ret.put("RECEIVERS", receivers);
		ret.put("SENT", sent);
		ret.put("NOADDRESS", noaddress);
		if (m.get("SENTAT")!=null) ret.put("SENTAT", m.get("SENTAT"));
		return ret;
	}

	// --- messages to members ------------------------------------------------------------------

	/**
	 * The messages of a kind (1 to the organisation, 2 to members, 3 to sub-members, 4 all): NR,
	 * PRENAME and NAME of the receiver, SENT, VALIDTO, SUBJECT, TEXT, NRINORG and SUBNRINORG as
	 * text.
	 */
	@GJSACommand
	public ListBurstMaker<Map<String,Object>> getMessages(final int type) {
		final List<Map<String,Object>> members=store.export(org, TableTypeHolder.MEMBER, Map.of("WITHDELETED", Boolean.TRUE));
		final List<Map<String,Object>> ret=new ArrayList<>();
		for (final Map<String,Object> msg:store.export(org, TableTypeHolder.CUSTOMERINFOMESSAGE, null)) {
			if (type!=4 && intOf(msg.get("TYPE"), 1)!=type) continue;
			final Map<String,Object> row=new HashMap<>();
			row.put("NR", msg.get("NRINORG"));
			for (final String k:new String[] {"SENT", "VALIDTO", "SUBJECT", "TEXT"}) {
				if (msg.get(k)!=null) row.put(k, msg.get(k));
			}
			if (msg.get("MEMBERNRINORG")!=null) {
				row.put("NRINORG", String.valueOf(msg.get("MEMBERNRINORG")));
				final int sub=intOf(msg.get("MEMBERSUBNRINORG"), -1);
				row.put("SUBNRINORG", sub<0?"":String.valueOf(sub));
				// a receiver without sub-number (-1) is the member of that number, as the screen looked it up
				for (final Map<String,Object> m:members) {
					if (Objects.equals(m.get("NRINORG"), msg.get("MEMBERNRINORG")) && (sub<0 || intOf(m.get("SUBNRINORG"), -1)==sub)) {
						row.put("PRENAME", Objects.toString(m.get("PRENAME"), ""));
						row.put("NAME", Objects.toString(m.get("NAME"), ""));
						break;
					}
				}
			} else {
				row.put("PRENAME", "");
				row.put("NAME", myenv.server.settings().getProvider(org).map(p -> String.valueOf(p.get("name"))).orElse(""));
			}
			ret.add(row);
		}
		return new ListBurstMaker<>(ret);
	}

	/** Records a message to the organisation (type 1, no receiver) or to a member (2, 3). */
	@GJSACommand
	public Integer sendMessage(final int type, final Object recipient, final String subject, final String text, final XDate validto) {
		if (type<1 || type>3) throw new CommandException("error.messagetype|"+type);
		if (subject==null || subject.isBlank()) throw new CommandException("error.messagenosubject");
		if (text==null || text.isBlank()) throw new CommandException("error.messagenotext");
		final Map<String,Object> row=new HashMap<>();
		row.put("TYPE", type);
		if (type>1) {
			if (!(recipient instanceof MemberObject mo)) throw new CommandException("error.messagenorecipient");
			row.put("MEMBERNRINORG", mo.getNrInOrg());
			row.put("MEMBERSUBNRINORG", mo.getSubNrInOrg());
		}
		row.put("SUBJECT", subject);
		row.put("TEXT", text);
		if (validto!=null) row.put("VALIDTO", validto);
		row.put("SENT", XDate.create());
		row.put("SENDER", myenv.adminLogin());
		return ((Number)((List<?>)store.importRows(org, TableTypeHolder.CUSTOMERINFOMESSAGE, List.of(row), myenv.adminLogin()).get("NRINORGS")).getFirst()).intValue();
	}

	@GJSACommand
	public void deleteMessage(final int nr) {
		if (store.find(org, TableTypeHolder.CUSTOMERINFOMESSAGE, nr)==null) throw new CommandException("error.unknownmessage|"+nr);
		final Map<String,Object> row=new HashMap<>();
		row.put("NRINORG", nr);
		row.put("DELETED", Boolean.TRUE);
		store.importRow(org, TableTypeHolder.CUSTOMERINFOMESSAGE, row, myenv.adminLogin());
	}
}
