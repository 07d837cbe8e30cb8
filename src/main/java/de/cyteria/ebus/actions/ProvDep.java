package de.cyteria.ebus.actions;

/**
 * Whether a capability is checked for the current provider only or for any provider of the admin.
 */
public enum ProvDep {
    /** the current provider must have the capability */
    PROVDEPEND,
    /** any provider of the admin having the capability suffices */
    PROVINDEPEND
}
