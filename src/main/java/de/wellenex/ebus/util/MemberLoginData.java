package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.NameUtilities;

import java.util.Locale;
import java.util.Optional;

/**
 * This is the data that is remembered for a user after a successful login.
 */
public final class MemberLoginData {

	/**
	 * In getCompleteName and getCompleteMisc, BYSUBMEMBER is handled by the default branch. Any
	 * value other than BYSUPERMEMBER therefore gets submember-first output.
	 */
	public enum SubmemberOrder {
		/**
		 * Order super member first, then submember
		 */
		BYSUPERMEMBER,
		/**
		 * Order submember first, then super member
		 */
		BYSUBMEMBER
	}

	/**
	 * the member nr
	 */
	private final int nr;
	/**
	 * the original member object
	 */
	private final MemberObject memberobject;
	/**
	 * the name of the member
	 */
	private final String name;
	/**
	 * the prename of the member
	 */
	private final String prename;
	/**
	 * the name of the member's superior
	 */
	private final String supermembername;
	/**
	 * the prename of the member's superior
	 */
	private final String supermemberprename;
	/**
	 * the organisation name of the member
	 */
	private final String orgname;
	/**
	 * the organisation's abbreviation of the member
	 */
	private final String orgabbrev;
	/**
	 * the telephone password of the member
	 */
	private final String telpassword;
	/**
	 * any misc that the member has
	 */
	private final String misc;
	/**
	 * any misc that the member's super has
	 */
	private final String supermisc;
	/**
	 * The keycard ID of the member
	 */
	private final String keycardid;
	/**
	 * The EMail address of the member
	 */
	private final String email;
	/**
	 * The admin-ID of the member
	 */
	private final String adminId;
	/**
	 * The login key of the member
	 */
	private final String loginKey;
	/**
	 * The ID that this member has in an external system
	 */
	private final String externalId;
	/**
	 * The name of the external system
	 */
	private final String externalSystemName;
	/**
	 * The token for OIC authorisation
	 */
	private final String oicToken;

	public int getNr() {
		return nr;
	}

	public MemberObject getMemberObject() {
		return memberobject;
	}

	public String getName() {
		return name;
	}

	public String getPrename() {
		return prename;
	}

	public String getSuperMemberName() {
		return supermembername;
	}

	public String getSuperMemberPrename() {
		return supermemberprename;
	}

	public String getOrgName() {
		return orgname;
	}

	public String getOrgAbbrev() {
		return orgabbrev;
	}

	public String getTelPassword() {
		return telpassword;
	}

	public String getMisc() {
		return misc;
	}

	public String getSuperMisc() {
		return supermisc;
	}

	public String getKeycardID() {
		return keycardid;
	}

	public String getEMail() {
		return email;
	}

	public String getAdminId() {
		return adminId;
	}

	public String getLoginKey() {
		return loginKey;
	}

	public String getExternalId() {
		return externalId;
	}

	public String getExternalSystemName() {
		return externalSystemName;
	}

	public String getOicToken() {
		return oicToken;
	}

	private MemberLoginData(Builder builder) {
		nr = builder.nr;
		memberobject = builder.memberobject;
		name = builder.name;
		prename = builder.prename;
		supermembername = builder.supermembername;
		supermemberprename = builder.supermemberprename;
		orgname = builder.orgname;
		orgabbrev = builder.orgabbrev;
		telpassword = builder.telpassword;
		misc = builder.misc;
		supermisc = builder.supermisc;
		keycardid = builder.keycardid;
		email = builder.email;
		adminId = builder.adminId;
		loginKey = builder.loginKey;
		externalId = builder.externalId;
		externalSystemName = builder.externalSystemName;
		oicToken = builder.oicToken;
	}

	/**
	 * Returns a copy of the given MemberLoginData with the given login key.
	 * 
	 * @param mld
	 * @param loginkey
	 * @return
	 */
	public static MemberLoginData build(MemberLoginData mld, String loginkey) {

		// The result copies every field of mld and replaces only the login key; mld itself is left
		// unchanged. A null mld fails in the Builder copy constructor.
		return builderFrom(mld).withLoginKey(loginkey).build();
	}

	/***
	 * Get the full name, possibly considered with locale.
	 * 
	 * @param order
	 *                 a value from NameUtilities.Order
	 * @param locale   the locale to consider
	 * 
	 * @return the full name for the given order and locale.
	 */

	public String getName(NameUtilities.Order order, Locale locale) {
		return NameUtilities.combineNameAndPrename(order, locale, this.name, this.prename);
	}

	public String getName(NameUtilities.Order order) {
		return NameUtilities.combineNameAndPrename(order, this.name, this.prename);
	}

	public String getSuperMemberName(NameUtilities.Order order, Locale locale) {
		return NameUtilities.combineNameAndPrename(order, locale, this.supermembername, this.supermemberprename);
	}

	public String getSuperMemberName(NameUtilities.Order order) {
		return NameUtilities.combineNameAndPrename(order, this.supermembername, this.supermemberprename);
	}

	/***
	 * Get the full name, possibly considered with order and locale. The result
	 * contains at most two names, the first of which depends on the
	 * SubmemberOrder order.
	 * 
	 * @param order               the order for the names, see SubmemberOrder
	 * @param unprivelegedOrder   the order for unprivileged (first) name, see
	 *                            NameUtilities.Order
	 * @param superMemberOrder    the order for superMember (second) name, see
	 *                            NameUtilities.Order
	 * @param locale              the locale to consider
	 * 
	 * @return the full name for the given order and locale.
	 */

	public String getCompleteName(SubmemberOrder order, NameUtilities.Order unprivelegedOrder,
			NameUtilities.Order superMemberOrder, Locale locale) {

		// Both names are built before the switch. sup.length() is called on the super member name
		// as returned, so it must not be null.
		String sub = getName(unprivelegedOrder, locale);
		String sup = getSuperMemberName(superMemberOrder, locale);

		String res;

		// A null order throws NullPointerException at this switch. BYSUPERMEMBER gives "Sup, Sub";
		// every other order gives "Sub (Sup)". An empty super member name leaves just the member's
		// own name.
		switch (order) {
		case BYSUPERMEMBER:
			res = (sup.length() > 0 ? sup + ", " : "") + sub;
			break;

		default:
			res = sub + (sup.length() > 0 ? " (" + sup + ")" : "");
			break;
		}
		return res;
	}

	/***
	 * Get the full name, possibly considered with order and locale. The result
	 * contains at most two names, the first of which depends on the
	 * SubmemberOrder order.
	 * 
	 * @param order             the order for the names, see SubmemberOrder
	 * @param primaryOrder      the order for both names (see NameUtilities.Order)
	 * @param locale            the locale to consider
	 * 
	 * @return the full name for the given order and locale.
	 */

	public String getCompleteName(SubmemberOrder order, NameUtilities.Order primaryOrder, Locale locale) {
		return getCompleteName(order, primaryOrder, primaryOrder, locale);
	}

	/***
	 * Get the full name, considered with order. The result contains at most two
	 * names, the first of which depends on the SubmemberOrder order. The default
	 * locale is used.
	 * 
	 * @param order               the order for the names, see SubmemberOrder
	 * @param unprivelegedOrder   the order for unprivileged (first) name
	 * @param superMemberOrder    the order for superMember (second) name
	 * 
	 * @return the full name for the given order.
	 */

	public String getCompleteName(SubmemberOrder order, NameUtilities.Order unprivelegedOrder,
			NameUtilities.Order superMemberOrder) {

		// Locale.getDefault() is read on every call, so changing the default locale changes later
		// results.
		return getCompleteName(order, unprivelegedOrder, superMemberOrder, Locale.getDefault());
	}

	/***
	 * Get the full name, considered with order. The result contains at most two
	 * names, the first of which depends on the SubmemberOrder order. The default
	 * locale is used.
	 * 
	 * @param order         the order for the names, see SubmemberOrder
	 * @param primaryOrder  the order for both names, see NameUtilities.Order
	 * 
	 * @return the full name for the given order.
	 */
	public String getCompleteName(SubmemberOrder order, NameUtilities.Order primaryOrder) {

		return getCompleteName(order, primaryOrder, primaryOrder, Locale.getDefault());
	}

	/***
	 * Get the full misc string. The result contains all misc strings, separated by
	 * a slash or a linefeed, with submember first or superMember first according to
	 * SubmemberOrder parameter. <br>
	 * 
	 * If the submember misc and the super member misc are equal, only one of them
	 * is returned
	 * 
	 * @param order the Order to consider of writing the misc fields
	 * @return the misc fields
	 */
	public String getCompleteMisc(SubmemberOrder order) {
		// The result is never null. A null or empty misc counts as absent, and both absent gives
		// "". Example: misc "A", supermisc "B" gives "A/B" with BYSUBMEMBER and "B/A" with
		// BYSUPERMEMBER. Equal values come back once, as "A".
		String msc, f;
		String spmsc;

		msc = this.misc;
		if (msc == null || msc.length() == 0) {
			spmsc = this.supermisc;
			if (spmsc != null && spmsc.length() != 0) {
				msc = spmsc;
			} else {
				msc = "";
			}
		} else {
			spmsc = this.supermisc;
			if (spmsc != null && spmsc.length() != 0) {
				if (msc.equals(spmsc)) {
					// no changes
				} else {
					// A null order throws NullPointerException here. It is reached only when both
					// misc strings are non-empty and differ.
					switch (order) {
					case BYSUPERMEMBER:
						// The swap puts the super member's misc first. The missing break is needed
						// so the joining below runs for both orders.
						f = msc;
						msc = spmsc;
						spmsc = f;
						// intentional fall-through
					default:
						// The separator is '/' only when neither part contains a line break;
						// otherwise it is '\n'. Example: "A\nx" and "B" give "A\nx\nB".
						if (msc.indexOf('\n') <= -1 && spmsc.indexOf('\n') <= -1) {
							msc = msc + '/' + spmsc;
						} else {
							msc = msc + '\n' + spmsc;
						}
					}
				}
			} else {
				// no changes
			}
		}
		return msc;
	}

	/**
	 * Internal constructor.
	 */
	private MemberLoginData(int nr, MemberObject memberobject, String name, String prename, String supermembername,
			String supermemberprename, String orgname, String orgabbrev, String telpassword, String misc,
			String supermisc, String keycardid, String email, String adminId, String loginKey, String externalId,
			String externalSystemName, String oicToken) {
		// Like the Builder-based constructor, this must assign every final field. A new field also
		// has to be added to the Builder and to its copy constructor.
		super();
		this.nr = nr;
		this.memberobject = memberobject;
		this.name = name;
		this.prename = prename;
		this.supermembername = supermembername;
		this.supermemberprename = supermemberprename;
		this.orgname = orgname;
		this.orgabbrev = orgabbrev;
		this.telpassword = telpassword;
		this.misc = misc;
		this.supermisc = supermisc;
		this.keycardid = keycardid;
		this.email = email;
		this.adminId = adminId;
		this.loginKey = loginKey;
		this.externalId = externalId;
		this.externalSystemName = externalSystemName;
		this.oicToken = oicToken;
	}

	/**
	 * Factory method without a login key.
	 */
	public static MemberLoginData build(int nr, MemberObject memberobject, String name, String prename,
			String supermembername, String supermemberprename, String orgname, String orgabbrev, String telpassword,
			String misc, String supermisc, String keycardid, String email, String adminId, String externalId,
			String externalSystemName, String oicToken) {
		// The login key is always null here. Use build(MemberLoginData, String) or the Builder to
		// set it.
		return new MemberLoginData(nr, memberobject, name, prename, supermembername, supermemberprename, orgname,
				orgabbrev, telpassword, misc, supermisc, keycardid, email, adminId, null, externalId,
				externalSystemName, oicToken);
	}

	@Override
	public boolean equals(Object o) {
		// Equality looks only at nr, so two instances with the same nr are equal even when their
		// names, login keys or tokens differ.
		return (o instanceof MemberLoginData) && ((MemberLoginData) o).nr == nr;
	}

	@Override
	public int hashCode() {
		// Depends only on nr, which keeps it consistent with equals.
		return nr ^ 0xf7509ab3;
	}

	@Override
	public String toString() {
		// The telephone password shows only as "null" or "***". The admin part appears only when
		// adminId is non-null. The login key, OIC token, email and external ids are left out of
		// the text.
		return "(MemberLoginData nr: " + nr + ", mo: " + memberobject + ", name: "
				+ NameUtilities.combineNameAndPrename(NameUtilities.Order.BYPRENAME, name, prename)
				+ ", supermembername: "
				+ NameUtilities.combineNameAndPrename(NameUtilities.Order.BYNAME, supermembername, supermemberprename)
				+ ", telpassword: " + (telpassword == null ? "null" : "***")
				+ Optional.ofNullable(adminId).map(a -> ", admin: " + adminId).orElse("")
				+ ")";
	}

	/**
	 * Create an empty LoginData Builder, for when using the Builder pattern for new
	 * LoginData
	 */
	public static Builder builder() {
		// Fields start at their Java defaults: nr 0, everything else null. build() checks nothing,
		// so unset fields reach the instance as null.
		return new Builder();
	}

	/**
	 * Create a LoginData Builder, used for copying a given LoginData.
	 */
	public static Builder builderFrom(MemberLoginData source) {
		// Copies the field references of source; the new instance shares the same MemberObject.
		return new Builder(source);
	}

	/**
	 * Builder class for MemberLoginData.
	 */

	public static final class Builder {
		private int nr;
		private MemberObject memberobject;
		private String name;
		private String prename;
		private String supermembername;
		private String supermemberprename;
		private String orgname;
		private String orgabbrev;
		private String telpassword;
		private String misc;
		private String supermisc;
		private String keycardid;
		private String email;
		private String adminId;
		private String loginKey;
		private String externalId;
		private String externalSystemName;
		private String oicToken;

		private Builder() {
		}

		private Builder(MemberLoginData source) {
			nr = source.nr;
			memberobject = source.memberobject;
			name = source.name;
			prename = source.prename;
			supermembername = source.supermembername;
			supermemberprename = source.supermemberprename;
			orgname = source.orgname;
			orgabbrev = source.orgabbrev;
			telpassword = source.telpassword;
			misc = source.misc;
			supermisc = source.supermisc;
			keycardid = source.keycardid;
			email = source.email;
			adminId = source.adminId;
			loginKey = source.loginKey;
			externalId = source.externalId;
			externalSystemName = source.externalSystemName;
			oicToken = source.oicToken;
		}

		public Builder withNr(int nr) {
			this.nr = nr;
			return this;
		}

		public Builder withMemberobject(MemberObject memberobject) {
			this.memberobject = memberobject;
			return this;
		}

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withPrename(String prename) {
			this.prename = prename;
			return this;
		}

		public Builder withSupermembername(String supermembername) {
			this.supermembername = supermembername;
			return this;
		}

		public Builder withSupermemberprename(String supermemberprename) {
			this.supermemberprename = supermemberprename;
			return this;
		}

		public Builder withOrgname(String orgname) {
			this.orgname = orgname;
			return this;
		}

		public Builder withOrgabbrev(String orgabbrev) {
			this.orgabbrev = orgabbrev;
			return this;
		}

		public Builder withTelpassword(String telpassword) {
			this.telpassword = telpassword;
			return this;
		}

		public Builder withMisc(String misc) {
			this.misc = misc;
			return this;
		}

		public Builder withSupermisc(String supermisc) {
			this.supermisc = supermisc;
			return this;
		}

		public Builder withKeycardid(String keycardid) {
			this.keycardid = keycardid;
			return this;
		}

		public Builder withEmail(String email) {
			this.email = email;
			return this;
		}

		public Builder withAdminId(String adminId) {
			this.adminId = adminId;
			return this;
		}

		public Builder withLoginKey(String loginKey) {
			this.loginKey = loginKey;
			return this;
		}

		public Builder withExternalId(String externalId) {
			this.externalId = externalId;
			return this;
		}

		public Builder withExternalSystemName(String externalSystemName) {
			this.externalSystemName = externalSystemName;
			return this;
		}

		public Builder withOicToken(String tokenOic) {
			this.oicToken = tokenOic;
			return this;
		}

		public MemberLoginData build() {
			// Each call yields a new instance, so one Builder can be changed further and built
			// again without affecting earlier results.
			return new MemberLoginData(this);
		}
	}
}
