/*
 * Shows one member's details in read-only text fields. setMemberData stores the organisation
 * number and member, shows a toggle only for sub-members, and then calls loadMemberData.
 * loadMemberData picks either the member or its main member, sends three requests in one batch
 * through AsyncEventDispatcher, and back on the event thread checks the replies, formats the
 * record with prepareMemberData, adds the keycard serial, and fills the fields through
 * showMemberData. setMemberData has to run before the toggle or a load can work, because both read
 * mo.
 */
package de.wellenex.ebus.guiclient;

import biz.wellenex.quarterback.gjsa.core.ServerMessages;
import biz.wellenex.quarterback.gjsa.core.ServerReply;
import biz.wellenex.quarterback.gjsa.core.ServerRequest;
import biz.wellenex.quarterback.swing.GBC;
import biz.wellenex.quarterback.swing.HotkeyMaker;
import biz.wellenex.quarterback.swing.QSwingUtilities;
import biz.wellenex.quarterback.swing.TOM;
import biz.wellenex.quarterback.util.AsyncEventDispatcher;
import biz.wellenex.quarterback.util.Hotkeys;
import biz.wellenex.quarterback.util.MF;
import biz.wellenex.quarterback.util.NameUtilities;
import biz.wellenex.quarterback.util.RB;
import biz.wellenex.quarterback.util.TalkingMap;

import de.wellenex.ebus.guiclient.multi.EBuSInternalFrame;
import de.wellenex.ebus.util.MemberLoginData;
import de.wellenex.ebus.util.MemberObject;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class MemberDataShowPanel extends EBuSInternalFrame {

	/**
	 * The order of these keys drives both the label keys ("lbl_" plus key) and the fields array,
	 * so fields[i] always shows elements[i]. The P_ keys are computed in prepareMemberData, and
	 * KEYCARDSERIALID comes from the third reply.
	 */
	private static final String[] elements = {"P_NAME", "P_STREET", "P_CITY", "TELNR", "TELNR2", "TELNR3", "FAXNR", "FAXNR2", "EMAIL", "KEYCARDSERIALID"};

	private final JButton backbutton;
	private final JToggleButton mainmemberbutton;

	private final JTextField[] fields;

	private int orgnr;
	private MemberObject mo;

	public MemberDataShowPanel(final TalkingMap<String, Object> model) {
		super(model);

		final JPanel panel = new JPanel(GBC.gbl);

		fields = new JTextField[elements.length];

		for (int i = 0; i < elements.length; i++) {
			QSwingUtilities.addLabelAndElementToPanel(panel, rb, "lbl_" + elements[i],
					fields[i] = new JTextField(40),
					GBC.elemC, GBC.relemC);
			// Pinning the minimum size to the preferred size stops the grid bag layout from
			// shrinking the fields when space runs short.
			fields[i].setMinimumSize(fields[i].getPreferredSize());
			fields[i].setEditable(false);
		}

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));

		final Container contentPane = getContentPane();

		contentPane.add(BorderLayout.CENTER, panel);

		contentPane.add(BorderLayout.SOUTH,
				QSwingUtilities.createDefaultHorizontalBox(3, 3,
						mainmemberbutton = TOM.makeAnyButton(rb, "button.mainmember", new JToggleButton()),
						backbutton = TOM.makeJButton(rb, "button.back")));

		// Hotkeys are wired only when the model holds a HOTKEYMANAGER entry.
		final Hotkeys hkeys = (Hotkeys) mcmodel.get("HOTKEYMANAGER");

		if (hkeys != null) {
			HotkeyMaker.forContainer(this, hkeys, "MemberDataShowPanel", null, null);
		}

		// Each toggle reloads the data, switching between the sub-member and its main member.
		mainmemberbutton.addActionListener(e -> loadMemberData());
		backbutton.addActionListener(e -> {
			try {
				// If a listener vetoes the close, the frame stays open and no message is shown.
				setClosed(true);
			} catch (final PropertyVetoException u) {
			}
		});
		setMaximizable(false);
		// The toggle stays hidden until setMemberData receives a sub-member.
		mainmemberbutton.setVisible(false);
		setTitle(RB.getString(rb, "title.loading"));
	}

	@Override
	protected void place() {
		pack();
		QSwingUtilities.centerInternalFrame(this);
	}

	/**
	 * For a sub-member the toggle is reset to unselected, so the sub-member's own data is shown
	 * first.
	 */
	public void setMemberData(final int orgnr, final MemberObject mo) {
		this.orgnr = orgnr;
		this.mo = mo;
		if (this.mo.isSubMember()) {
			mainmemberbutton.setSelected(false);
			mainmemberbutton.setVisible(true);
		} else {
			mainmemberbutton.setVisible(false);
		}
		loadMemberData();
	}

	public void setMemberData(final int orgnr, final MemberLoginData mld) {
		setMemberData(orgnr, mld.getMemberObject());
	}

	private void loadMemberData() {
		// The main member is used only when the toggle is both visible and selected; for a main
		// member, the hidden toggle always yields mo itself.
		final MemberObject mmo = mainmemberbutton.isVisible() && mainmemberbutton.isSelected() ? mo.getMainMember() : mo;
		final Map<String, Object> keycard = new HashMap<>();
		mmo.putToMap(keycard, "");
		keycard.put("CURRENTONLY", Boolean.TRUE);
		AsyncEventDispatcher.invokeLater(() -> {
			// The replies are read by position: srs[1] holds the member records and srs[2] holds
			// the keycard entries for the keycard map.
			final ServerReply[] srs = sc.queryNE(new ServerRequest[]{
					new ServerRequest(60110, orgnr),
					new ServerRequest(49140, mmo),
					new ServerRequest(49290, keycard)});
			EventQueue.invokeLater(() -> {
				if (srs.length < 3) {
					footer.setText(RB.getString(rb, "error.generalrequesterror"));
				} else if (srs[1].getReplyType() != 20) {
					footer.setText(ServerMessages.generateMessage(srs[1].getResult()));
				} else {
					footer.clearText();
					final List<Map<String, Object>> memberList = (List<Map<String, Object>>) srs[1].getResult();
					// An empty list shows a no-data message. More than one record shows an
					// ambiguity warning, but the first record is still displayed and the warning
					// stays in the footer.
					if (memberList.size() < 1) {
						footer.setText(RB.getString(rb, "error.nomemberdatafound"));
					} else {
						if (memberList.size() > 1) {
							footer.setText(RB.getString(rb, "error.ambiguousmemberdata"));
						}
						final Map<String, Object> md = prepareMemberData(memberList.getFirst());
						// If the keycard reply fails or is empty, KEYCARDSERIALID stays absent and
						// its field shows empty.
						if (srs[2].getReplyType() == 20) {
							final List<Map<String, Object>> kce = (List<Map<String, Object>>) srs[2].getResult();
							if (kce.size() > 0) {
								md.put("KEYCARDSERIALID", kce.getFirst().get("KEYCARDSERIALID"));
							}
						}
						setTitle(MF.format(
								RB.getString(rb, "title.loaded.tmpl"),
								mmo.formatted(mmo.getOrgInOrg()),
								md.get("P_NAME")
						));
						showMemberData(md);
					}
				}
			});
		});
	}

	/**
	 * The map is changed in place and also returned. With an empty STREETNR, P_STREET is just
	 * STREET. With an empty POSTALCODE, P_CITY is just CITY, whatever COUNTRY holds. With a postal
	 * code and no country, the two-value template is used; with both, the three-value template is
	 * used.
	 */
	private Map<String, Object> prepareMemberData(final Map<String, Object> data) {
		data.put("P_NAME", NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, (String) data.get("NAME"), (String) data.get("PRENAME")));
		final String street = (String) data.get("STREET");
		final String streetnr = (String) data.get("STREETNR");
		data.put("P_STREET", (streetnr == null || streetnr.length() <= 0)
				? street
				: MF.format(RB.getString(rb, "street.streetnr.tmpl"), street, streetnr));
		final String country = (String) data.get("COUNTRY");
		final String pc = (String) data.get("POSTALCODE");
		final String city = (String) data.get("CITY");
		data.put("P_CITY", (pc == null || pc.length() <= 0)
				? city
				: ((country == null || country.length() <= 0)
						? MF.format(RB.getString(rb, "postalcode.city.tmpl"), pc, city)
						: MF.format(RB.getString(rb, "country.postalcode.city.tmpl"), country, pc, city)
				)
		);
		return data;
	}

	private void showMemberData(final Map<String, Object> md) {
		String value;
		for (int i = 0; i < elements.length; i++) {
			final Object o1 = md.get(elements[i]);
			// A null value becomes an empty string, so every field is overwritten and no value
			// from a previous member is left behind.
			if (o1 == null) {
				value = "";
			} else if (o1 instanceof String) {
				value = (String) o1;
			} else {
				value = o1.toString();
			}
			fields[i].setText(value);
		}
		backbutton.requestFocus();
	}

}
