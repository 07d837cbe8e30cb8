// The stand-in EBuS server: a plain in-memory replacement of the EBuS server (another program,
// not part of this project), built on the project's GJSA server framework. This executor answers
// the letter paper requests of one organisation: the provider's letter papers and their layout
// properties, the lists the letter paper editor offers and the editor's definition.
package de.wellenex.ebus.standin;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.gjsaserver.CommandExecutor;
import biz.wellenex.quarterback.gjsaserver.GJSACommand;
import biz.wellenex.quarterback.util.MapResourceBundle;
import biz.wellenex.quarterback.util.RB;

import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.bill.PDFBillCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeSet;

/**
 * Letter papers (record LETTERPAPERS: _NR, NAME, DELETED and the layout PROPERTIES) name the
 * layout a bill is printed with, for a bill type and with a document attached. The layout
 * properties are those of the project's {@link PDFBillCreator}: the editor definition lists its
 * default properties except the bill texts (whose default is their own name), one page for the
 * general ones and one each for the first page, the
 * following pages and the attachment (suffixes _NEXT, _ATTACH); booleans become check boxes,
 * numbers number fields. The editor's texts come from the stand-in's provider resources
 * (StandInProviderResources_p.properties): a label per property name and per suffix.
 */
public class LetterPaperExecutor extends CommandExecutor<StandInEnvironment> {

	private static final String PROVIDERRESOURCES="de.wellenex.ebus.standin.StandInProviderResources";
	private static final String[] SUFFIXES={"_NEXT_ATTACH", "_ATTACH", "_NEXT"};

	private final int org;
	private final StandInStore store;

	public LetterPaperExecutor(final StandInEnvironment myenv) {
		super(myenv);
		this.org=myenv.org;
		this.store=myenv.server.store();
	}

	@SuppressWarnings("unchecked")
	private List<Map<String,Object>> papers(final Map<String,Object> rec) {
		return (List<Map<String,Object>>)rec.computeIfAbsent("LIST", k -> new ArrayList<>());
	}

	private Map<String,Object> paper(final Map<String,Object> rec, final int nr) {
		return papers(rec).stream().filter(p -> p.get("_NR").equals(nr)).findFirst()
				.orElseThrow(() -> new CommandException("error.unknownletterpaper|"+nr));
	}

	/** The letter papers (_NR, NAME, DELETED), the deleted ones only when asked for. */
	@GJSACommand
	public List<Map<String,Object>> getProviderLetterPapers(final boolean withdeleted) {
		final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
		final List<Map<String,Object>> ret=new ArrayList<>();
		synchronized (rec) {
			for (final Map<String,Object> p:papers(rec)) {
				if (!withdeleted && Boolean.TRUE.equals(p.get("DELETED"))) continue;
				final Map<String,Object> m=new HashMap<>(p);
				m.remove("PROPERTIES");
				ret.add(m);
			}
		}
		return ret;
	}

	@GJSACommand
	public Properties getProviderLetterPaperProps(final int nr) {
		final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
		synchronized (rec) {
			final Properties ret=new Properties();
			ret.putAll((Properties)paper(rec, nr).get("PROPERTIES"));
			return ret;
		}
	}

	/**
	 * Stores the name and properties of the letter paper (-1: a new one, whose number is answered);
	 * a name may be used by one letter paper only. Storing a deleted one restores it.
	 */
	@GJSACommand
	public Integer setProviderLetterPaperProps(final int nr, final String name, final Properties props) {
		if (name==null || name.isBlank()) throw new CommandException("error.letterpapernoname");
		final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
		synchronized (rec) {
			for (final Map<String,Object> p:papers(rec)) {
				if (name.equals(p.get("NAME")) && !p.get("_NR").equals(nr) && !Boolean.TRUE.equals(p.get("DELETED"))) throw new CommandException("error.letterpapernameexists|"+name);
			}
			final Map<String,Object> paper;
			if (nr==-1) {
				paper=new HashMap<>();
				paper.put("_NR", papers(rec).size()+1);
				papers(rec).add(paper);
			} else {
				paper=paper(rec, nr);
			}
			final Properties stored=new Properties();
			if (props!=null) stored.putAll(props);
			paper.put("NAME", name);
			paper.put("DELETED", Boolean.FALSE);
			paper.put("PROPERTIES", stored);
			return (Integer)paper.get("_NR");
		}
	}

	@GJSACommand
	public void dropProviderLetterPaper(final int nr) {
		final Map<String,Object> rec=store.record(org, "LETTERPAPERS");
		synchronized (rec) {
			paper(rec, nr).put("DELETED", Boolean.TRUE);
		}
	}

	/** The documents that can be attached to bills (record DOCUMENTS: _NR, NAME, DELETED). */
	@GJSACommand
	public List<Map<String,Object>> getProviderDocuments() {
		final Map<String,Object> rec=store.record(org, "DOCUMENTS");
		synchronized (rec) {
			return rec.get("LIST") instanceof List<?> l?new ArrayList<>((List<Map<String,Object>>)l):new ArrayList<>();
		}
	}

	/** The provider's tcaps (settings entry tcaps: nr, name, values). */
	@GJSACommand
	public List<Map<String,Object>> getProviderTcaps() {
		final List<Map<String,Object>> ret=new ArrayList<>();
		final Object tcaps=myenv.server.settings().getProvider(org).map(p -> p.get("tcaps")).orElse(null);
		if (tcaps instanceof List<?> l) {
			for (final Object o:l) {
				if (!(o instanceof Map<?,?> t)) continue;
				final Map<String,Object> m=new HashMap<>();
				m.put("_NR", StandInSettings.intOf(t.get("nr"), -1));
				m.put("NAME", String.valueOf(t.get("name")));
				m.put("VALUES", t.get("values") instanceof List<?> v?new ArrayList<>(v):new ArrayList<>());
				ret.add(m);
			}
		}
		return ret;
	}

	/** The mail templates for invoices (table MAILTEMPLATE). */
	@GJSACommand
	public List<Map<String,Object>> getProviderInvoiceMailTemplates() {
		return store.export(org, TableTypeHolder.MAILTEMPLATE, null);
	}

	/** The part of a letter paper property name without its page suffix. */
	private static String base(final String key) {
		for (final String s:SUFFIXES) {
			if (key.endsWith(s)) return key.substring(0, key.length()-s.length());
		}
		return key;
	}

	private static String suffix(final String key) {
		for (final String s:SUFFIXES) {
			if (key.endsWith(s)) return s;
		}
		return "";
	}

	/** The editor definition of the letter paper properties (PropertiesEditorXML form). */
	@GJSACommand
	public String getProviderLetterPaperXML() {
		final Properties defaults=PDFBillCreator.getDefaultProperties(null);
		final TreeSet<String> keys=new TreeSet<>(defaults.stringPropertyNames());
		// the bill texts, whose defaults are their own names, are no layout properties
		keys.removeIf(k -> k.equals(defaults.getProperty(k)));
		final StringBuilder sb=new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PROPERTIES>\n");
		sb.append(" <PAGE NAME=\"page.lp.general\">\n");
		sb.append("  <ITEM TYPE=\"EXTERNALCOMBO\" NAME=\"lp.billtype\" PROP=\"lp.billtype\" KEY=\"BILLTYPES\"/>\n");
		sb.append("  <ITEM TYPE=\"EXTERNALCOMBO\" NAME=\"lp.document\" PROP=\"lp.document\" KEY=\"DOCUMENTS\"/>\n");
		for (final String page:new String[] {"", "_FIRST", "_NEXT", "_ATTACH"}) {
			if (!page.isEmpty()) sb.append(" <PAGE NAME=\"page.lp").append(page.toLowerCase().replace('_', '.')).append("\">\n");
			for (final String key:keys) {
				final String suffix=suffix(key);
				final boolean paged=!suffix.isEmpty() || keys.contains(key+"_NEXT");
				final String keypage=!paged?"":suffix.isEmpty()?"_FIRST":suffix.endsWith("_ATTACH")?"_ATTACH":"_NEXT";
				if (!keypage.equals(page)) continue;
				final String value=defaults.getProperty(key);
				final String type="true".equals(value) || "false".equals(value)?"BOOL":value.matches("\\d+")?"INT":"STRING";
				sb.append("  <ITEM TYPE=\"").append(type).append("\" NAME=\"").append(key).append("\" PROP=\"").append(key).append('"')
						.append("STRING".equals(type)?" SIZE=\"30\"":"").append("/>\n");
			}
			sb.append(" </PAGE>\n");
		}
		sb.append("</PROPERTIES>\n");
		return sb.toString();
	}

	/**
	 * The texts of the provider's property editors: the page names and, for each letter paper
	 * property, its label (the label of its name without suffix plus the suffix's).
	 */
	@GJSACommand
	public ResourceBundle getProviderResourceBundle() {
		final Locale locale=Locale.getDefault();
		final ResourceBundle texts=RB.getBundle(PROVIDERRESOURCES, locale);
		final Map<String,Object> map=new HashMap<>();
		for (final String key:texts.keySet()) map.put(key, texts.getString(key));
		final Properties defaults=PDFBillCreator.getDefaultProperties(null);
		for (final String key:defaults.stringPropertyNames()) {
			if (key.equals(defaults.getProperty(key))) continue;
			final String suffix=suffix(key);
			map.put(key+".label", RB.getString(texts, base(key)+".label")+(suffix.isEmpty()?"":" "+RB.getString(texts, "suffix"+suffix)));
		}
		return new MapResourceBundle(locale, map);
	}
}
