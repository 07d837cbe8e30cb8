// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the import of a provider's promotion codes: it checks and normalises each row before it goes
// to the generic store; the export stays on the generic path.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.Null;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.TableTypeHolder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Promotion codes are rows of table PROMOTIONCODE (CODE, VALUE, CURRENCY, VALIDFROM, VALIDTO,
 * MULTIPLE, NEWCUSTOMERONLY, VOUCHERTYPE, DELETED). The screen's table has no column types for a
 * new row, so amounts and flags may arrive as text: the stand-in turns them into a number and
 * Booleans and refuses what it cannot read, a code another row already uses and a period that
 * ends before it starts. Refused rows come back as errors in RESULTS, the others are stored.
 */
public class PromotionCodeExecutor extends CommandExecutor<StandInEnvironment> {

	private final int org;
	private final StandInStore store;

	public PromotionCodeExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	private static Object value(final Map<?,?> row, final String col) {
		final Object v=row.get(col);
		return v instanceof Null?null:v;
	}

	private static Boolean flag(final String col, final Object v) {
		if (v==null || v instanceof Boolean) return (Boolean)v;
		if (v instanceof Number n) return n.intValue()!=0;
		final String s=v.toString().trim().toLowerCase(Locale.ROOT);
		if (s.isEmpty()) return null;
		if (List.of("true", "yes", "y", "1", "x", "ja", "j").contains(s)) return Boolean.TRUE;
		if (List.of("false", "no", "n", "0", "nein").contains(s)) return Boolean.FALSE;
		throw new CommandException("error.promotioncode.flag|"+col+"|"+v);
	}

	/** The checked row: VALUE a number, the flags Booleans, CODE and CURRENCY trimmed. */
	private Map<String,Object> checked(final Map<?,?> row) {
		final Map<String,Object> ret=new HashMap<>();
		row.forEach((k,v) -> ret.put(String.valueOf(k), v));
		final Object nr=value(row, "NRINORG");
		final Map<String,Object> existing=nr instanceof Number n?store.find(org, TableTypeHolder.PROMOTIONCODE, n.intValue()):null;
		if (row.containsKey("CODE") || existing==null) {
			final Object code=value(row, "CODE");
			if (code==null || code.toString().isBlank()) throw new CommandException("error.promotioncode.nocode");
			final String c=code.toString().trim();
			ret.put("CODE", c);
			for (final Map<String,Object> other:store.export(org, TableTypeHolder.PROMOTIONCODE, null)) {
				if (c.equalsIgnoreCase(String.valueOf(other.get("CODE"))) && (existing==null || !Objects.equals(other.get("NRINORG"), existing.get("NRINORG"))))
					throw new CommandException("error.promotioncode.codeinuse|"+c);
			}
		}
		if (row.containsKey("VALUE")) {
			final Object v=value(row, "VALUE");
			if (v!=null && !(v instanceof Number) && !v.toString().isBlank()) {
				try {
					ret.put("VALUE", new BigDecimal(v.toString().trim().replace(',', '.')).doubleValue());
				} catch (final NumberFormatException nfe) {
					throw new CommandException("error.promotioncode.value|"+v);
				}
			}
			if (ret.get("VALUE") instanceof Number n && n.doubleValue()<0) throw new CommandException("error.promotioncode.value|"+v);
		}
		if (value(row, "CURRENCY")!=null) {
			final String cur=value(row, "CURRENCY").toString().trim().toUpperCase(Locale.ROOT);
			if (!cur.isEmpty() && !cur.matches("[A-Z]{3}")) throw new CommandException("error.promotioncode.currency|"+value(row, "CURRENCY"));
			ret.put("CURRENCY", cur);
		}
		for (final String col:List.of("MULTIPLE", "NEWCUSTOMERONLY")) {
			if (row.containsKey(col)) {
				final Boolean b=flag(col, value(row, col));
				ret.put(col, b==null?row.get(col):b);
			}
		}
		final Object from=row.containsKey("VALIDFROM")?value(row, "VALIDFROM"):existing==null?null:existing.get("VALIDFROM");
		final Object to=row.containsKey("VALIDTO")?value(row, "VALIDTO"):existing==null?null:existing.get("VALIDTO");
		if (from instanceof XDate f && to instanceof XDate t && !t.laterThan(f)) throw new CommandException("error.promotioncode.period");
		return ret;
	}

	/** Imports promotion codes, row by row; the answer is the generic import's result map. */
	@GJSACommand
	public Map<String,Object> importPromotionCode(final Object rowsparam) {
		final List<?> rows=rowsparam instanceof Map<?,?> m?List.of(m):rowsparam instanceof List<?> l?l:null;
		if (rows==null) throw new CommandException("error.norows");
		return store.importRows(org, TableTypeHolder.PROMOTIONCODE, rows, myenv.adminLogin(), this::checked);
	}
}
