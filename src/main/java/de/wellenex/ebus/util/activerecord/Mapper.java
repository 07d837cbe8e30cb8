/*
 * Declares table-bound create, read, update and delete by primary id or secondary counter, plus
 * forward and backward reference navigation between PassiveModel types.
 */
package de.wellenex.ebus.util.activerecord;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface Mapper<P extends PassiveModel> {

    public List<P> find(Map<String, String> values) throws SQLException, IllegalAccessException;

    public P findBySecondary(Integer counter) throws SQLException, IllegalAccessException;

    public P findByPrimary(Integer id) throws SQLException, IllegalAccessException;

    public P create(P model) throws SQLException;

    /**
     * Takes raw field values; an implementation may decide from the primary key in the map whether
     * to update an existing row or create a new one.
     */
    public P insert(Map<String, String> values) throws SQLException, IllegalAccessException;

    public P delete(Integer id) throws SQLException, IllegalAccessException;

    public P delete(Map<String, String> values) throws IllegalAccessException, SQLException;

    public P update(P model, Map<String, String> values) throws SQLException, IllegalAccessException;

    public <T extends PassiveModel> T getReference(PassiveModel model, String reference) throws IllegalArgumentException, SQLException, IllegalAccessException;

    /**
     * The extra map adds further filters to the backward lookup.
     */
    public <T extends PassiveModel> List<T> getReferencing(PassiveModel model, String reference, Map<String, String> additionalParameters) throws IllegalArgumentException, SQLException, IllegalAccessException;

    /**
     * Same lookup without extra filters.
     */
    public <T extends PassiveModel> List<T> getReferencing(PassiveModel model, String reference) throws IllegalArgumentException, SQLException, IllegalAccessException;
}
