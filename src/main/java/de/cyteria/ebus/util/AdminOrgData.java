package de.cyteria.ebus.util;

/**
 * Data of groups and organizations available for an administrator.
 */
public record AdminOrgData(Integer orgNr, String orgName, Integer orgOuterNr, String orgAbbrev, boolean withMembers,
        boolean withBookees, boolean statistics, Integer priceEngine, boolean withAddprops, Integer serverState, String orgEmail,
        String orgGroupName) {
}
