/*
 * Common contract for registry entries, looked up by key and validity.
 */
package de.cyteria.quarterback.asset;

public interface AssetHandler {

	public String getKey();


	public boolean isValid();
}
