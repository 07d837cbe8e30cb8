package de.wellenex.ebus.guiclient.adminpan;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.swing.PropertiesEditorXML;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.MapResourceBundle;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.AdminConnectionFrame;
import de.wellenex.ebus.util.fuelcharge.AbstractFuelChargeImporter;
import de.wellenex.ebus.util.fuelcharge.FuelChargeImporterFactory;

import java.awt.event.ActionEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.xml.sax.InputSource;

/**
 * Edits the provider's fuel mapping: for every article of the fuel card invoices the fuel type it
 * is booked as. The editor is built from the properties XML of the fuel charge importers; each
 * article chooses among the provider's fuel types (no choice: the article is ignored).
 */
public class FuelMapPropertiesConfigFrame extends AdminConnectionFrame {

    /** the Save Button */
    protected JButton savebutt;

    /** the PropertiesEditorXML component */
    protected PropertiesEditorXML propsedit;

    public FuelMapPropertiesConfigFrame(final TalkingMap<String, Object> mcmodel) {
        super(mcmodel);
        final JPanel p = (JPanel) getContentPane();
        p.add("Center", propsedit = new PropertiesEditorXML());
        final Box hb = Box.createHorizontalBox();
        hb.add(Box.createHorizontalGlue());
        hb.add(savebutt = TOM.makeJButton(rb, "save.butt"));
        hb.add(Box.createHorizontalGlue());
        p.add("South", hb);
        savebutt.addActionListener((final ActionEvent ae) -> {
            final Properties prop = propsedit.getProperties();
            AsyncEventDispatcher.invokeLater(() -> {
                // 74090: store the provider's fuel mapping
                final ServerReply re = sc.queryNE(74090, prop);
                SwingUtilities.invokeLater(() -> footer.setText(re.getReplyType() == 20
                        ? MF.format(RB.getString(rb, "message.saved"), prop.size())
                        : ServerMessages.generateMessage(re.getResult())));
            });
        });
        setEnabled(false);
    }

    @Override
    public void setEnabled(final boolean flag) {
        super.setEnabled(flag);
        propsedit.setEnabled(flag);
        propsedit.setVisible(flag);
        savebutt.setEnabled(flag);
    }

    @Override
    public void continueInitDialog() {
        // 74080: the provider's fuel mapping; 74070: the provider's fuel types
        final ServerReply mappingreply = sc.queryNE(74080);
        final ServerReply fueltypesreply = sc.queryNE(74070, (Object) null);
        if (mappingreply.getReplyType() != 20 || fueltypesreply.getReplyType() != 20) {
            final ServerReply failed = mappingreply.getReplyType() != 20 ? mappingreply : fueltypesreply;
            SwingUtilities.invokeLater(() -> footer.setText(ServerMessages.generateMessage(failed.getResult())));
            return;
        }
        final List<NumberedString> fueltypes = new ArrayList<>();
        // -1 ignores the article: the entry is removed from the mapping
        fueltypes.add(new NumberedString(-1, RB.getString(rb, "label.ignore")));
        for (final Map<?, ?> ft : (List<Map<?, ?>>) fueltypesreply.getResult()) {
            fueltypes.add(new NumberedString(((Integer) ft.get("NRINORG")).intValue(), String.valueOf(ft.get("NAME"))));
        }
        final Locale locale = Locale.getDefault();
        // Every article is an external combo of its own key; all of them offer the fuel types.
        // The texts come from the importers' bundles, an article without a text is named by its
        // importer and number.
        final Map<String, List<?>> externaldata = new HashMap<>();
        final Map<String, Object> texts = new HashMap<>();
        texts.put("FUELTYPES", RB.getString(rb, "label.fueltypes"));
        for (final AbstractFuelChargeImporter ai : FuelChargeImporterFactory.getImporterInstances(locale)) {
            if (!ai.includeInPropertiesXML()) {
                continue;
            }
            final ResourceBundle importerrb = RB.getBundle(ai.getClass(), locale);
            final String prefix = ai.getCompanyName() + "-" + ai.getFormatName() + ".elem";
            for (final String key : ai.getPropertyKeys()) {
                externaldata.put(key, fueltypes);
                String text;
                try {
                    text = importerrb.getString(key + ".label");
                } catch (final MissingResourceException mre) {
                    text = MF.format(RB.getString(rb, "label.article.tmpl"), ai.getCompanyName(), ai.getFormatName(), key.substring(prefix.length()));
                }
                texts.put(key + ".label", text);
            }
        }
        final String xml = FuelChargeImporterFactory.getPropertiesXML(locale);
        final Properties mapping = (Properties) mappingreply.getResult();
        SwingUtilities.invokeLater(() -> {
            // Without fuel types there is nothing to map the articles to.
            if (fueltypes.size() < 2) {
                footer.setText(RB.getString(rb, "error.nofueltypes"));
                return;
            }
            propsedit.setResourceBundle(new MapResourceBundle(locale, texts));
            propsedit.init(new InputSource(new StringReader(xml)));
            propsedit.setExternalData(externaldata);
            propsedit.setProperties(mapping);
            setEnabled(true);
        });
    }
}
