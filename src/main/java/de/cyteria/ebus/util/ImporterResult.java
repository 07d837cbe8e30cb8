/*
 * Carries the outcome of an import run: handled, inserted, updated and error counts, plus result
 * and password-handling lists and an optional list of numbers. It answers summary questions about
 * these values and turns them into a map. All fields are public and final.
 */
package de.cyteria.ebus.util;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.quarterback.core.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ImporterResult implements Mappable {

    public final int handled;
    public final int inserted;
    public final int updated;
    public final int errors;

    public final List<Object> results;
    public final List<Map<String, String>> passwordHandling;
    public final Optional<List<Integer>> nrinorgs;

    public ImporterResult(
	    int handled,
	    int inserted,
	    int updated,
	    int errors,
	    List<Object> results,
	    List<Map<String, String>> passwordHandling, List<Integer> nrinorgs) {
	this.handled = handled;
	this.inserted = inserted;
	this.updated = updated;
	this.errors = errors;
	// Collections.unmodifiableList throws NullPointerException on null, so results and
	// passwordHandling must not be null. The wrappers are views, so later changes to the passed
	// lists still show through.
	this.results = Collections.unmodifiableList(results);
	this.passwordHandling = Collections.unmodifiableList(passwordHandling);
	// Only nrinorgs may be null; it then becomes an empty Optional, and putIfPresent leaves
	// NRINORGS out of the map.
	this.nrinorgs = Optional.ofNullable(nrinorgs);
    }

    public boolean didAnything() {
	return handled > 0;
    }

    public boolean changedAnything() {
	return inserted > 0 || updated > 0;
    }

    public boolean hadErrors() {
	return errors > 0;
    }

    public boolean successful() {
	// For example, handled 3 with errors 0 counts as successful even if nothing was inserted or
	// updated; handled 0 never does.
	return handled > 0 && errors == 0;
    }

    public boolean successfullyChanged() {
	return (inserted > 0 || updated > 0) && errors == 0;
    }

    @Override
    public Map<String, Object> toMap() {
	return Maps.sOBuilder()
		.put("HANDLED", handled)
		.put("INSERTED", inserted)
		.put("UPDATED", updated)
		.put("ERRORS", errors)
		.put("RESULTS", results)
		.put("PASSWORDHANDLING", passwordHandling)
		.putIfPresent("NRINORGS", nrinorgs)
		.build();
    }
}
