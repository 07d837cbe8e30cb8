package de.wellenex.ebus.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The rights of one admin: the right groups he holds per organisation, plus home organisation,
 * template admin and master admin. Global right groups (see isGlobalRightGroup) are held under
 * organisation -1. A global admin (GLOBALADMIN held) has every right in every organisation.
 * Sent over the wire in the map form of toMap (GJSA) or the list form of toList (BoSCaP).
 */
public class RightHandler {

	/** Organisation number under which the global right groups are held. */
	private static final int GLOBALORG = -1;

	private static final Set<RightGroup> GLOBALGROUPS = EnumSet.of(RightGroup.LOGIN, RightGroup.GLOBALADMIN,
			RightGroup.TECHNICALADMIN, RightGroup.CARMABASEINFORMATION, RightGroup.CARMAAPIDOC,
			RightGroup.TEMPLATEADMIN, RightGroup.MASTERADMIN, RightGroup.FOREIGNADMIN,
			RightGroup.BANKCODEUPLOAD, RightGroup.PWDCHANGEDENIED);

	private final int adminnr;
	private int homeorg = -1;
	private int templateadmin = -1;
	private int masteradmin = -1;
	/** Organisation number to the right groups held there; sorted so the wire forms are stable. */
	private final Map<Integer, Set<RightGroup>> groups = new TreeMap<>();
	/** Local only, never serialised. */
	private OrgCapabilities orgcaps;

	public RightHandler(int adminnr) {
		this.adminnr = adminnr;
	}

	/** Deep copy; the capabilities object is shared. */
	public RightHandler(RightHandler other) {
		this(other.adminnr);
		homeorg = other.homeorg;
		templateadmin = other.templateadmin;
		masteradmin = other.masteradmin;
		other.groups.forEach((org, set) -> groups.put(org, EnumSet.copyOf(set)));
		orgcaps = other.orgcaps;
	}

	/**
	 * From the map form of toMap: ADMINNR, HOMEORG, TEMPLATEADMIN, MASTERADMIN (numbers) and
	 * RIGHTS, a list of lists each holding the organisation followed by the ids of its groups.
	 */
	@SuppressWarnings("unchecked")
	public RightHandler(Map<String, Object> map) {
		this(((Number) map.get("ADMINNR")).intValue());
		homeorg = intOf(map.get("HOMEORG"));
		templateadmin = intOf(map.get("TEMPLATEADMIN"));
		masteradmin = intOf(map.get("MASTERADMIN"));
		readRights((List<Object>) map.get("RIGHTS"));
	}

	/** From the list form of toList: adminnr, homeorg, templateadmin, masteradmin, rights. */
	@SuppressWarnings("unchecked")
	public RightHandler(List<Object> list) {
		this(((Number) list.get(0)).intValue());
		homeorg = intOf(list.get(1));
		templateadmin = intOf(list.get(2));
		masteradmin = intOf(list.get(3));
		readRights((List<Object>) list.get(4));
	}

	private static int intOf(Object o) {
		return o == null ? -1 : ((Number) o).intValue();
	}

	@SuppressWarnings("unchecked")
	private void readRights(List<Object> rights) {
		if (rights == null)
			return;
		for (Object o : rights) {
			List<Object> orgentry = (List<Object>) o;
			int org = ((Number) orgentry.get(0)).intValue();
			for (Object id : orgentry.subList(1, orgentry.size())) {
				RightGroup rg = RightGroup.forId(((Number) id).intValue());
				// Unknown ids (newer server) are dropped.
				if (rg != RightGroup._UNKNOWN)
					setRightGroup(org, rg, true);
			}
		}
	}

	private List<List<Integer>> rightsAsList() {
		List<List<Integer>> rights = new ArrayList<>();
		groups.forEach((org, set) -> {
			if (set.isEmpty())
				return;
			List<Integer> orgentry = new ArrayList<>();
			orgentry.add(org);
			set.forEach(rg -> orgentry.add(rg.id()));
			rights.add(orgentry);
		});
		return rights;
	}

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("ADMINNR", adminnr);
		map.put("HOMEORG", homeorg);
		map.put("TEMPLATEADMIN", templateadmin);
		map.put("MASTERADMIN", masteradmin);
		map.put("RIGHTS", rightsAsList());
		return map;
	}

	public List<?> toList() {
		List<Object> list = new ArrayList<>();
		list.add(adminnr);
		list.add(homeorg);
		list.add(templateadmin);
		list.add(masteradmin);
		list.add(rightsAsList());
		return list;
	}

	public static boolean isGlobalRightGroup(RightGroup rg) {
		return GLOBALGROUPS.contains(rg);
	}

	public boolean isGlobalAdmin() {
		return hasRightGroup(GLOBALORG, RightGroup.GLOBALADMIN);
	}

	/** Global right groups are always set under GLOBALORG, whatever org is given. */
	public void setRightGroup(int org, RightGroup rg, boolean set) {
		int key = isGlobalRightGroup(rg) ? GLOBALORG : org;
		if (set)
			groups.computeIfAbsent(key, k -> EnumSet.noneOf(RightGroup.class)).add(rg);
		else if (groups.containsKey(key))
			groups.get(key).remove(rg);
	}

	public void setRightGroup(int org, RightGroup rg) {
		setRightGroup(org, rg, true);
	}

	public void setRightGroup(RightGroup rg) {
		setRightGroup(GLOBALORG, rg, true);
	}

	/** Exactly the group held at org, no global admin rule. */
	public boolean hasRightGroup(int org, RightGroup rg) {
		Set<RightGroup> set = groups.get(org);
		return set != null && set.contains(rg);
	}

	/** The group held at any organisation. */
	public boolean hasRightGroup(RightGroup rg) {
		return groups.values().stream().anyMatch(set -> set.contains(rg));
	}

	/** True for a global admin, or if a group held at org or globally carries the right. */
	public boolean hasRight(int org, RightSingle right) {
		return isGlobalAdmin() || carries(groups.get(org), right) || carries(groups.get(GLOBALORG), right);
	}

	/** Null org (no organisation known) is no right. */
	public boolean hasRight(Integer org, RightSingle right) {
		return org != null && hasRight(org.intValue(), right);
	}

	/** True if any of the rights is held at org. */
	public boolean hasRight(int org, RightSingle... rights) {
		for (RightSingle right : rights) {
			if (hasRight(org, right))
				return true;
		}
		return false;
	}

	public boolean hasRightAnywhere(RightSingle right) {
		return isGlobalAdmin() || groups.values().stream().anyMatch(set -> carries(set, right));
	}

	private static boolean carries(Set<RightGroup> set, RightSingle right) {
		return set != null && set.stream().anyMatch(rg -> rg.containsRight(right));
	}

	/**
	 * The organisations (sorted) where a group carrying the right is held. With withglobal, a
	 * right held globally or by a global admin counts for every organisation of the capabilities
	 * set with setOrgCapabilities.
	 */
	public Collection<Integer> getOrgsForRight(RightSingle right, boolean withglobal) {
		Set<Integer> orgs = new TreeSet<>();
		groups.forEach((org, set) -> {
			if (org != GLOBALORG && carries(set, right))
				orgs.add(org);
		});
		if (withglobal && orgcaps != null && (isGlobalAdmin() || carries(groups.get(GLOBALORG), right))) {
			orgs.addAll(orgcaps.getOrgs().asList());
		}
		return orgs;
	}

	/** Every single right any held group carries, in any organisation. */
	public Set<RightSingle> getAllSetRights() {
		Set<RightSingle> rights = EnumSet.noneOf(RightSingle.class);
		groups.values().forEach(set -> set.forEach(rg -> rights.addAll(rg.getAssociatedRights())));
		return rights;
	}

	/**
	 * Whether this admin may switch group rg of the other admin at org: a global admin may switch
	 * anything; the global groups are his alone. Otherwise ADMINADMIN at org is needed and the
	 * group itself must be held at org (nobody grants what he does not have).
	 */
	public boolean mayChange(RightHandler other, int org, RightGroup rg) {
		if (isGlobalAdmin())
			return true;
		if (isGlobalRightGroup(rg))
			return false;
		return hasRight(org, RightSingle.ADMINADMIN) && hasRightGroup(org, rg);
	}

	/** A global admin, or a template admin administering the other admin's home organisation. */
	public boolean mayChangeTemplateAdmin(RightHandler other) {
		return isGlobalAdmin() || hasRightGroup(RightGroup.TEMPLATEADMIN) && hasRight(other.getHomeOrg(), RightSingle.ADMINADMIN);
	}

	/** A global admin, or a master admin administering the other admin's home organisation. */
	public boolean mayChangeMasterAdmin(RightHandler other) {
		return isGlobalAdmin() || hasRightGroup(RightGroup.MASTERADMIN) && hasRight(other.getHomeOrg(), RightSingle.ADMINADMIN);
	}

	public int getHomeOrg() {
		return homeorg;
	}

	public void setHomeOrg(int homeorg) {
		this.homeorg = homeorg;
	}

	public int getTemplateAdmin() {
		return templateadmin;
	}

	public void setTemplateAdmin(int templateadmin) {
		this.templateadmin = templateadmin;
	}

	public int getMasterAdmin() {
		return masteradmin;
	}

	public void setMasterAdmin(int masteradmin) {
		this.masteradmin = masteradmin;
	}

	public OrgCapabilities getOrgCapabilities() {
		return orgcaps;
	}

	public void setOrgCapabilities(OrgCapabilities orgcaps) {
		this.orgcaps = orgcaps;
	}

}
