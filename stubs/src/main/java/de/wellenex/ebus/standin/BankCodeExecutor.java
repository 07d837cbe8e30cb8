// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the bank code upload and the bank data tests. The bank code file (read with the project's
// CSVReader: a header line naming the columns BANKCODE, BIC and BANKNAME, then one bank a line)
// is kept in the stand-in's records; the lookups answer from that record.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.FileUploadExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.CSVReader;

import de.wellenex.ebus.util.EBuSServerStates;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * Bank codes: UPLOADBANKCODES takes the file of one country (the locale's) in parts and replaces
 * that country's banks (record BANKCODES: COUNTRY, BANKCODE, BIC, BANKNAME) and answers their
 * number, or an error for a file that cannot be read; BANKDATATESTCONNETIVE
 * enters the test state. The bank names are looked up by bank code, BIC or IBAN (the bank code is
 * the start of the IBAN's national part); IBANs are checked by their check digits, BICs by their
 * form.
 */
public class BankCodeExecutor extends CommandExecutor<StandInEnvironment> {

	static final String BANKCODES="BANKCODES";

	private static final Pattern BICPATTERN=Pattern.compile("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?");
	private static final Pattern IBANPATTERN=Pattern.compile("[A-Z]{2}[0-9]{2}[A-Z0-9]{10,30}");

	private final StandInStore store;

	public BankCodeExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.store=myenv.server.store();
	}

	/** Enters the test state (the request's symbol is spelt CONNETIVE). */
	@GJSACommand
	public void bankDataTestConnetive() {
		final StandInEnvironment env=myenv.sub(EBuSServerStates.BANKCODESTEST, myenv.org);
		sts().newState(env, new BankCodeExecutor(env));
	}

	/**
	 * Starts the upload of the bank code file of the locale's country: the parts go to a temporary
	 * file; when it is complete, its banks replace those of the country and the reply tells their
	 * number.
	 */
	@GJSACommand
	public void uploadBankCodes(final Locale locale) throws IOException {
		if (locale==null || locale.getCountry().isEmpty()) throw new CommandException("error.bankcodesnocountry|"+locale);
		final File target=File.createTempFile("standin-bankcodes", ".txt");
		target.deleteOnExit();
		final StandInEnvironment env=myenv.sub(EBuSServerStates.UPLOADBANKCODES, myenv.org);
		sts().newState(env, new FileUploadExecutor(env, target, new FileUploadExecutor.ReturnValueRunnable() {
			@Override
			public Object runWithReturnValue() {
				// a file that cannot be read is answered as an error; the upload state ends all the same
				try (InputStream in=new FileInputStream(target)) {
					return readBankCodes(locale.getCountry(), in);
				} catch (final CommandException ce) {
					return new ServerReply(70, ce.getMessage());
				} catch (final IOException ioe) {
					return new ServerReply(70, "error.bankcodesunreadable|"+ioe.getMessage());
				} finally {
					target.delete();
				}
			}

			@Override
			public void run() {
				runWithReturnValue();
			}
		}, null));
	}

	/** Replaces the banks of the country by those of the file; returns how many were read. */
	int readBankCodes(final String country, final InputStream in) throws IOException {
		final CSVReader reader=new CSVReader(';');
		try {
			reader.setInputStream(in, true);
		} catch (final IllegalStateException ise) {
			throw new CommandException("error.bankcodesnoheader");
		}
		if (!reader.getColumnList().containsAll(List.of("BANKCODE", "BIC", "BANKNAME"))) throw new CommandException("error.bankcodesnoheader");
		final List<Map<String,Object>> banks=new ArrayList<>();
		for (Map<String,Object> line=reader.getNextLine();line!=null;line=reader.getNextLine()) {
			if (line.get("BANKCODE")==null || line.get("BANKNAME")==null) continue;
			final Map<String,Object> bank=new HashMap<>();
			bank.put("COUNTRY", country);
			bank.put("BANKCODE", line.get("BANKCODE").toString().trim());
			bank.put("BIC", line.get("BIC")==null?"":line.get("BIC").toString().trim().toUpperCase());
			bank.put("BANKNAME", line.get("BANKNAME").toString().trim());
			banks.add(bank);
		}
		if (banks.isEmpty()) throw new CommandException("error.bankcodesempty");
		synchronized(store) {
			final List<Map<String,Object>> record=store.records(BANKCODES);
			record.removeIf(b -> country.equals(b.get("COUNTRY")));
			record.addAll(banks);
		}
		return banks.size();
	}

	private Optional<Map<String,Object>> findBank(final String key, final String value) {
		synchronized(store) {
			return store.records(BANKCODES).stream().filter(b -> value.equals(b.get(key))).findFirst().map(HashMap::new);
		}
	}

	@GJSACommand
	public String getBankNameForBankCode(final String bankcode) {
		final String code=bankcode==null?"":bankcode.trim();
		// an empty code is named as "" (an empty parameter would be dropped from the message)
		return (String)findBank("BANKCODE", code).orElseThrow(() -> new CommandException("error.unknownbankcode|"+(code.isEmpty()?"\"\"":code))).get("BANKNAME");
	}

	@GJSACommand(yesNoReply=true)
	public boolean isValidBIC(final String bic) {
		return bic!=null && BICPATTERN.matcher(bic).matches();
	}

	@GJSACommand
	public String getBankNameForBIC(final String bic) {
		if (!isValidBIC(bic)) throw new CommandException("error.invalidbic|"+bic);
		// a BIC of 8 characters names the bank's head office, as its form with XXX does
		final String bic11=bic.length()==8?bic+"XXX":bic;
		synchronized(store) {
			return store.records(BANKCODES).stream()
					.filter(b -> bic11.equals(b.get("BIC")) || bic11.equals(b.get("BIC")+"XXX"))
					.map(b -> (String)b.get("BANKNAME")).findFirst()
					.orElseThrow(() -> new CommandException("error.unknownbic|"+bic));
		}
	}

	/** Whether the IBAN is well formed and its check digits hold (the number modulo 97 is 1). */
	@GJSACommand(yesNoReply=true)
	public boolean isValidIBAN(final String iban) {
		if (iban==null || !IBANPATTERN.matcher(iban).matches()) return false;
		final String rearranged=iban.substring(4)+iban.substring(0, 4);
		final StringBuilder digits=new StringBuilder();
		for (final char c:rearranged.toCharArray()) digits.append(Character.digit(c, 36));
		return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue()==1;
	}

	/** The bank whose code (of the IBAN's country) starts the IBAN's national part. */
	@GJSACommand
	public String getBankNameForIBAN(final String iban) {
		if (!isValidIBAN(iban)) throw new CommandException("error.invalidiban|"+iban);
		final String country=iban.substring(0, 2);
		final String bban=iban.substring(4);
		synchronized(store) {
			return store.records(BANKCODES).stream()
					.filter(b -> country.equals(b.get("COUNTRY")) && !b.get("BANKCODE").toString().isEmpty() && bban.startsWith(b.get("BANKCODE").toString()))
					.map(b -> (String)b.get("BANKNAME")).findFirst()
					.orElseThrow(() -> new CommandException("error.unknownbankforiban|"+iban));
		}
	}
}
