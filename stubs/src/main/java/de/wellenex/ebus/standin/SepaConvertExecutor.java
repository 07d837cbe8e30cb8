// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the conversion of the members' old bank data (bank code and account number) to IBAN and BIC
// with a SEPA direct debit mandate, for one organisation.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.burst.ListBurstMaker;
import de.wellenex.ebus.util.IBANConvertResult;
import de.wellenex.ebus.util.SepaMandateConvertResult;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.bank.SEPAUtilities;
import de.wellenex.ebus.util.beanmaps.MemberSepaAccount;
import de.wellenex.ebus.util.beanmaps.SepaConvertMemberBean;
import de.wellenex.ebus.util.beanmaps.SepaMandate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The old bank data of a member are its columns BANKCODE, ACCOUNTNUMBER and ACCOUNTHOLDER (the
 * member's additional properties). PREPARESEPACONVERTMEMBERS chooses the members in a number
 * range that have them and pay by direct debit as the checked sources say: their additional
 * properties, a category value of theirs, or a vehicle group of theirs; it answers their number
 * and keeps the choice for GETSEPACONVERTMEMBERDATA. The German IBAN is DE, the check digits
 * (ISO 7064 mod 97), the bank code (8 digits) and the account number (10 digits); the BIC is the
 * one the uploaded bank codes give the bank code. Converting stores the IBAN as the member's SEPA
 * account (MEMBERSEPAACCOUNT) and a mandate (SEPAMANDATE) to the provider's first invoice bank
 * account.
 */
public class SepaConvertExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;
	/** The members (INR) chosen by the last PREPARESEPACONVERTMEMBERS. */
	private final List<Integer> prepared=new ArrayList<>();

	public SepaConvertExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private static int intOf(final Object o, final int dflt) {
		return o instanceof Number n?n.intValue():dflt;
	}

	private int outerNr() {
		return myenv.server.settings().getProvider(org).map(p -> StandInSettings.intOf(p.get("outerNr"), org)).orElse(org);
	}

	private List<Map<String,Object>> members() {
		return store.export(org, TableTypeHolder.MEMBER, null);
	}

	private static boolean ofMember(final Map<String,Object> row, final Map<String,Object> member) {
		return Objects.equals(row.get("MEMBERNRINORG"), member.get("NRINORG")) && intOf(row.get("MEMBERSUBNRINORG"), -1)==intOf(member.get("SUBNRINORG"), -1);
	}

	private static boolean hasLegacy(final Map<String,Object> m) {
		return m.get("BANKCODE")!=null && m.get("ACCOUNTNUMBER")!=null;
	}

	/** Chooses the members to convert and answers how many they are. */
	@GJSACommand
	public Integer prepareSepaConvertMembers(final boolean onaddprop, final boolean oncategory, final boolean onbkgroup, final int minnrinorg, final int maxnrinorg) {
		prepared.clear();
		final List<Map<String,Object>> categories=store.export(org, TableTypeHolder.CATEGORYTOCATVALUE, null);
		final List<Map<String,Object>> groups=store.export(org, TableTypeHolder.MEMBERTOBOOKEEGROUP, Map.of("CURRENTONLY", Boolean.TRUE));
		for (final Map<String,Object> m:members()) {
			final int nr=intOf(m.get("NRINORG"), 0);
			if (nr<minnrinorg || (maxnrinorg>0 && nr>maxnrinorg) || !hasLegacy(m)) continue;
			final boolean bycategory=oncategory && categories.stream().anyMatch(c -> c.get("ROWINDEX") instanceof Map<?,?> ri
					&& Objects.equals(ri.get("NRINORG"), m.get("NRINORG")) && intOf(ri.get("SUBNRINORG"), -1)==intOf(m.get("SUBNRINORG"), -1));
			final boolean bygroup=onbkgroup && groups.stream().anyMatch(g -> ofMember(g, m));
			if (onaddprop || bycategory || bygroup) prepared.add(intOf(m.get("INR"), -1));
		}
		return prepared.size();
	}

	/** The chosen members as conversion beans, evaluated but not converted. */
	@GJSACommand
	public ListBurstMaker<SepaConvertMemberBean> getSepaConvertMemberData() {
		final List<SepaConvertMemberBean> ret=new ArrayList<>();
		for (final int inr:prepared) ret.add(evaluate(member(inr), false));
		return new ListBurstMaker<>(ret);
	}

	/** The member's bean with the account the conversion would store. */
	@GJSACommand
	public SepaConvertMemberBean pretendConvertIBAN(final int inr) {
		return evaluate(member(inr), true);
	}

	/** Converts: stores the IBAN as the member's SEPA account and a mandate where none exists. */
	@GJSACommand
	public SepaConvertMemberBean convertIBAN(final int inr) {
		final Map<String,Object> m=member(inr);
		final SepaConvertMemberBean b=evaluate(m, true);
		if (b.getConvertResult()==IBANConvertResult.OK_CONVERTIBLE) {
			final MemberSepaAccount s=b.getSuggestedMemberSepaAccount();
			final Map<String,Object> row=memberColumns(m);
			row.put("IBAN", s.getIBAN());
			if (s.getBIC()!=null) row.put("BIC", s.getBIC());
			row.put("ACCOUNTHOLDER", s.getAccountHolder());
			row.put("STARTED", s.getStarted());
			store.importRow(org, TableTypeHolder.MEMBERSEPAACCOUNT, row, myenv.adminLogin());
		}
		if (b.getSepaMandateConvertResult()==SepaMandateConvertResult.OK_CREATABLE && b.getConvertResult()!=IBANConvertResult.ERROR_CONVERSION) {
			final Map<String,Object> row=memberColumns(m);
			row.put("INVOICEBANKACCOUNT", store.export(org, TableTypeHolder.INVOICEBANKACCOUNT, null).getFirst().get("NRINORG"));
			row.put("ID", outerNr()+"-"+m.get("NRINORG")+"-"+(store.export(org, TableTypeHolder.SEPAMANDATE, Map.of("WITHDELETED", Boolean.TRUE)).size()+1));
			row.put("STARTED", XDate.create());
			row.put("DATEOFSIGNATURE", XDate.create());
			store.importRow(org, TableTypeHolder.SEPAMANDATE, row, myenv.adminLogin());
		}
		final SepaConvertMemberBean after=evaluate(m, false);
		if (b.getConvertResult()==IBANConvertResult.OK_CONVERTIBLE) after.setConvertResult(IBANConvertResult.OK_CONVERTED);
		if (b.getSepaMandateConvertResult()==SepaMandateConvertResult.OK_CREATABLE && after.getSepaMandateConvertResult()==SepaMandateConvertResult.OK_EXISTS) {
			after.setSepaMandateConvertResult(SepaMandateConvertResult.OK_CREATED);
		}
		return after;
	}

	private Map<String,Object> member(final int inr) {
		for (final Map<String,Object> m:members()) {
			if (intOf(m.get("INR"), -1)==inr) return m;
		}
		throw new CommandException("error.unknownperson|"+inr);
	}

	private Map<String,Object> memberColumns(final Map<String,Object> m) {
		final Map<String,Object> row=new HashMap<>();
		row.put("MEMBERNRINORG", m.get("NRINORG"));
		row.put("MEMBERSUBNRINORG", intOf(m.get("SUBNRINORG"), -1));
		row.put("MEMBERALPHINORG", Objects.toString(m.get("ALPHINORG"), ""));
		row.put("MEMBERORGINORG", intOf(m.get("ORGINORG"), outerNr()));
		return row;
	}

	/** The German IBAN of a bank code and account number, or null if they are no numbers of 8 and at most 10 digits. */
	static String germanIBAN(final String bankcode, final String account) {
		if (!bankcode.matches("\\d{8}") || !account.matches("\\d{1,10}")) return null;
		final String bban=bankcode+"0".repeat(10-account.length())+account;
		// check digits: 98 minus the remainder of BBAN + "DE00" (D=13, E=14) modulo 97
		final int check=98-new BigInteger(bban+"131400").mod(BigInteger.valueOf(97)).intValue();
		return "DE"+(check<10?"0":"")+check+bban;
	}

	private String bicForBankCode(final String bankcode) {
		synchronized(store) {
			return store.records(BankCodeExecutor.BANKCODES).stream()
					.filter(b -> "DE".equals(b.get("COUNTRY")) && bankcode.equals(b.get("BANKCODE")) && b.get("BIC")!=null && !b.get("BIC").toString().isEmpty())
					.map(b -> b.get("BIC").toString()).findFirst().orElse(null);
		}
	}

	/** The member's bean: its data, its SEPA accounts and mandates, and both conversion results. */
	private SepaConvertMemberBean evaluate(final Map<String,Object> m, final boolean suggest) {
		final SepaConvertMemberBean b=new SepaConvertMemberBean();
		b.setNr(intOf(m.get("INR"), -1));
		b.setOrgOuterNr(outerNr());
		b.setOrgInOrg(intOf(m.get("ORGINORG"), outerNr()));
		b.setAlphInOrg(Objects.toString(m.get("ALPHINORG"), ""));
		b.setNrInOrg(intOf(m.get("NRINORG"), -1));
		b.setSubNrInOrg(intOf(m.get("SUBNRINORG"), -1));
		b.setName((String)m.get("NAME"));
		b.setPrename((String)m.get("PRENAME"));
		if (b.getSubNrInOrg()>0) {
			for (final Map<String,Object> sm:members()) {
				if (Objects.equals(sm.get("NRINORG"), m.get("NRINORG")) && intOf(sm.get("SUBNRINORG"), -1)==0) {
					b.setSuperName((String)sm.get("NAME"));
					b.setSuperPrename((String)sm.get("PRENAME"));
				}
			}
		}
		b.setDirectDebit(true);
		final String bankcode=m.get("BANKCODE")==null?null:m.get("BANKCODE").toString().trim();
		final String account=m.get("ACCOUNTNUMBER")==null?null:m.get("ACCOUNTNUMBER").toString().trim();
		final String holder=m.get("ACCOUNTHOLDER")!=null?m.get("ACCOUNTHOLDER").toString()
				:String.join(" ", Objects.toString(m.get("PRENAME"), ""), Objects.toString(m.get("NAME"), "")).trim();
		b.setBankCode(bankcode);
		b.setAccountNumber(account);
		b.setAccountHolder(holder);
		final List<MemberSepaAccount> accounts=new ArrayList<>();
		for (final Map<String,Object> a:store.export(org, TableTypeHolder.MEMBERSEPAACCOUNT, null)) {
			if (!ofMember(a, m)) continue;
			final MemberSepaAccount s=new MemberSepaAccount();
			s.setNr(intOf(a.get("NRINORG"), -1));
			s.setNrInOrg(intOf(a.get("NRINORG"), -1));
			s.setMember(b.getNr());
			s.setIBAN((String)a.get("IBAN"));
			s.setBIC((String)a.get("BIC"));
			s.setAccountHolder((String)a.get("ACCOUNTHOLDER"));
			if (a.get("STARTED") instanceof XDate d) s.setStarted(d);
			if (a.get("ENDED") instanceof XDate d) s.setEnded(d);
			accounts.add(s);
		}
		b.setMemberSepaAccounts(accounts);
		final List<SepaMandate> mandates=new ArrayList<>();
		for (final Map<String,Object> sm:store.export(org, TableTypeHolder.SEPAMANDATE, null)) {
			if (!ofMember(sm, m)) continue;
			final SepaMandate mm=new SepaMandate();
			mm.setNr(intOf(sm.get("NRINORG"), -1));
			mm.setNrInOrg(intOf(sm.get("NRINORG"), -1));
			mm.setId((String)sm.get("ID"));
			mm.setMember(b.getNr());
			mandates.add(mm);
		}
		b.setSepaMandates(mandates);
		final boolean legacy=bankcode!=null && account!=null;
		final String iban=legacy?germanIBAN(bankcode, account):null;
		if (!legacy) {
			b.setConvertResult(accounts.isEmpty()?IBANConvertResult.ERROR_NOLEGACY:IBANConvertResult.OK_NOLEGACYBUTIBAN);
		} else if (iban==null || !SEPAUtilities.isValidIBAN(iban)) {
			b.setConvertResult(IBANConvertResult.ERROR_CONVERSION);
			b.setConvertDetails("bank code "+bankcode+" / account "+account+": no German bank data");
		} else if (accounts.stream().anyMatch(a -> iban.equals(a.getIBAN()))) {
			b.setConvertResult(IBANConvertResult.OK_ALREADYCONVERTED);
		} else if (!accounts.isEmpty()) {
			b.setConvertResult(IBANConvertResult.WARN_POSSIBLYCONFLICTING);
			b.setConvertDetails("the member has another SEPA account");
		} else {
			b.setConvertResult(IBANConvertResult.OK_CONVERTIBLE);
			final String bic=bicForBankCode(bankcode);
			if (bic==null) b.setConvertDetails("no BIC known for bank code "+bankcode);
			if (suggest) {
				final MemberSepaAccount s=new MemberSepaAccount();
				s.setIBAN(iban);
				s.setBIC(bic);
				s.setAccountHolder(holder);
				s.setStarted(XDate.create());
				s.setMember(b.getNr());
				b.setSuggestedMemberSepaAccount(s);
			}
		}
		if (!mandates.isEmpty()) b.setSepaMandateConvertResult(SepaMandateConvertResult.OK_EXISTS);
		else if (store.export(org, TableTypeHolder.INVOICEBANKACCOUNT, null).isEmpty()) {
			b.setSepaMandateConvertResult(SepaMandateConvertResult.ERROR_NOINVOICEBANKACCOUNT);
			b.setSepaMandateConvertDetails("the provider has no invoice bank account");
		} else b.setSepaMandateConvertResult(SepaMandateConvertResult.OK_CREATABLE);
		return b;
	}
}
