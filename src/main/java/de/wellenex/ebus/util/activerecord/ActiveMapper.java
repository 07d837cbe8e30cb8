/*
 * Reads and writes rows of one PassiveModel table through a ConnectionProvider, with the model
 * class fixed by the prototype handed to the constructor. The model supplies the SQL text and
 * field metadata; the mapper runs the statements and turns result sets back into models through
 * find, on which findByPrimary, findBySecondary and both reference lookups rest. Writes reload the
 * row by primary key afterwards so callers see values set by the database. insert chooses between
 * update and create from the primary key in the input map and fills sequencer, helper and auto
 * values first. The orgnr and connection are passed on to the mappers built for referenced types.
 */
package de.wellenex.ebus.util.activerecord;

import biz.wellenex.quarterback.util.DBAbstractor;
import biz.wellenex.quarterback.util.XDate;

import de.cyteria.quarterback.db.ConnectionProvider;
import de.cyteria.quarterback.db.Sequencer;
import de.wellenex.ebus.util.TableTypeHolder;
import de.wellenex.ebus.util.activerecord.annotations.Active;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveMapper<P extends PassiveModel> implements Mapper<P> {

    /**
     * Scopes secondary lookups, becomes the helper-field value on insert and is part of every
     * sequencer key.
     */
    private final Integer orgnr;
    protected final ConnectionProvider srp;
    private final String primaryField;
    /**
     * Runtime class of the prototype; getVanillaInstance calls its public no-argument constructor
     * to make blank instances.
     */
    private final Class<? extends P> clazz;
    private final String secondaryField;
    private final String secondaryHelperField;

    /**
     * Only field names and the class are taken from the prototype; the instance itself is not
     * kept.
     */
    public ActiveMapper(int orgnr, ConnectionProvider connectionProvider, P model) {

        this.orgnr = orgnr;
        this.srp = connectionProvider;
        this.primaryField = model.getPrimaryFieldName();
        this.secondaryField = model.getSecondaryFieldName();
        this.secondaryHelperField = model.getSecondaryHelperFieldName();
        this.clazz = (Class<? extends P>) model.getClass();
    }

    //CRUD related Methods ------------------
    @Override
    public P create(P model) {
        // insertWithAutoIncrement yields the generated key, which is then used to reload the row.
        final int result;
        try {
            result = this.srp.insertWithAutoIncrement(model.toInsertQuery());
        } catch (RuntimeException ex) {
            Throwable cause = ex.getCause();
            // Duplicate-key failures are told apart only by the text of the cause's message, and
            // are rethrown as IllegalArgumentException; other runtime failures pass through
            // unchanged.
            if ( cause != null && cause.getMessage().contains( "Duplicate entry" ) ) {
                throw new IllegalArgumentException( "Duplicate Entry, object is already in the database", cause );
            } else
                throw ex;
        }
        // -1 signals that no row was inserted.
        if (-1 == result) {
            throw new IllegalArgumentException("nothing changed by supposed insert");
        }
        Object o = null;
        // Reloads so the result carries the database-assigned primary key and any defaults.
        return this.findByPrimary(result);
    }
    
    @Override
    public P delete(Integer id){
        // An unknown id already fails here, since findByPrimary calls getFirst on an empty list
        // and throws NoSuchElementException before delete(P) is reached.
        P object = this.findByPrimary(id);
        return this.delete(object);
    }
    
    @Override
    public P delete(Map<String, String> values) throws IllegalAccessException {
        // Builds an unsaved instance from the map; delete(P) uses only its table name, primary
        // field name and primary value.
        P object = (P) this.getVanillaInstance().newFromMap(values);
        return this.delete(object);
    }
    
    @Override
    public List<P> find(Map<String, String> values){
        // The blank instance is used just to build the SELECT from the filter map and to turn rows
        // into models.
        PassiveModel m = this.getVanillaInstance();
        return this.srp.onStatementApply((statement) -> {
            ResultSet resultSet = statement.executeQuery(m.toSelectQuery(values));
            // With no row the method returns a new empty list, so callers that use getFirst get
            // NoSuchElementException.
            if (!resultSet.next()) {
                return new ArrayList<>();
            }
            // Moves the cursor back to the first row after next() was used only to test for
            // emptiness.
            resultSet.first();
            try {
                List<P> models = (List<P>) (List<?>) m.newFromResultSet(resultSet);
                m.postworkReturnList(statement, models);
                return models;
            } catch (IllegalAccessException ex) {
                // The lambda passed to onStatementApply cannot throw this checked exception, so it
                // is wrapped.
                throw new RuntimeException(ex);
            }
        });
    }

    @Override
    public P findByPrimary(Integer id){
        Map<String, String> values = new HashMap<>();
        values.put(primaryField, id.toString());
        return find(values).getFirst();
    }

    @Override
    public P findBySecondary(Integer counter){
        Map<String, String> values = new HashMap<>();
        values.put(secondaryField, counter.toString());
        values.put(secondaryHelperField, orgnr.toString());
        return find(values).getFirst();
    }

    @Override
    public <T extends PassiveModel> T getReference(PassiveModel model, String reference) throws IllegalArgumentException, IllegalAccessException {
        Field field = model.getActiveFieldMap().get(reference);

        if (field == null) {
            throw new IllegalArgumentException("field not known");
        }
        // Both isReference and actsAsReference are accepted here, whereas getReferencing accepts
        // only actsAsReference.
        if (!(field.getAnnotation(Active.class).isReference() || field.getAnnotation(Active.class).actsAsReference())) {
            throw new IllegalArgumentException("field is no reference");
        }
        Class<? extends PassiveModel> type = field.getAnnotation(Active.class).referenceType();
        // PassiveModel itself in referenceType means no target type was declared.
        if (type == PassiveModel.class) {
            throw new IllegalStateException("reference type is not set");
        }
        ActiveMapper<? extends PassiveModel> mapper = null;
        try {
            mapper = new ActiveMapper<PassiveModel>(orgnr, srp, type.getConstructor().newInstance());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        return (T) mapper.findByPrimary(field.getInt(model));
    }

    @Override
    public <T extends PassiveModel> List<T> getReferencing(PassiveModel model, String reference) throws IllegalArgumentException {
        return this.getReferencing(model, reference, null);
    }

    @Override
    public <T extends PassiveModel> List<T> getReferencing(PassiveModel model, String reference, Map<String, String> additionalParameters) throws IllegalArgumentException {
        Field field = model.getActiveFieldMap().get(reference);

        if (field == null) {
            throw new IllegalArgumentException("field not known");
        }
        if ((!field.getAnnotation(Active.class).actsAsReference())) {
            throw new IllegalArgumentException("field is not indicated as reference");
        }
        Class<? extends PassiveModel> type = field.getAnnotation(Active.class).referenceType();
        if (type == PassiveModel.class) {
            throw new IllegalStateException("reference type is not set");
        }
        ActiveMapper<? extends PassiveModel> mapper = null;
        try {
            mapper = new ActiveMapper<PassiveModel>(orgnr, srp, type.getConstructor().newInstance());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
        Map<String, String> parameters = new HashMap<>();
        if (additionalParameters != null) {
            parameters.putAll(additionalParameters);
        }
        // Put after the extra filters, so it overrides any entry with the same key; e.g. table
        // TOUR with primary value 5 adds TOUR = "5".
        parameters.put(model.getTableName(), model.getPrimaryValue().toString());
        return (List<T>) mapper.find(parameters);
    }

    @Override
    public P insert(Map<String, String> customizedValuesFromOuterWorld) throws IllegalAccessException {
        PassiveModel m = getVanillaInstance();
        String primaryKey = m.getPrimaryFieldName().toUpperCase();
        if ((customizedValuesFromOuterWorld.containsKey(primaryKey)
                && !"-1".equals(customizedValuesFromOuterWorld.get(primaryKey))
                && customizedValuesFromOuterWorld.get(primaryKey) != null)
                || (customizedValuesFromOuterWorld.containsKey("_" + primaryKey)
                && !"-1".equals(customizedValuesFromOuterWorld.get("_" + primaryKey))
                && customizedValuesFromOuterWorld.get("_" + primaryKey) != null)) {
            // we got a primary key and can proceed as an update

            final PassiveModel active;
            // When both keys carry a usable value, the plain key wins over the underscored one.
            if (customizedValuesFromOuterWorld.get(primaryKey) != null
                    && !"-1".equals(customizedValuesFromOuterWorld.get(primaryKey))) {
                active = this.findByPrimary(Integer.parseInt(customizedValuesFromOuterWorld.get(primaryKey)));
            } else {
                active = this.findByPrimary(Integer.parseInt(customizedValuesFromOuterWorld.get("_" + primaryKey)));
            }
            // Fields flagged autoValueOnUpdate are overwritten in the map: date types get the
            // current time, and integer fields that are not identifiers or helpers get the stored
            // value plus one, e.g. 3 becomes "4".
            for (Field field : active.getActiveFields()) {
                Active anon = field.getAnnotation(Active.class);
                if (anon.autoValueOnUpdate()) {
                    switch (anon.fieldType()) {
                        case XDATE:
                        case DATE:
                            customizedValuesFromOuterWorld.put(field.getName(), DBAbstractor.sqlDate(XDate.now()));
                            break;
                        case INTEGER:
                            if (!(anon.isPrimaryIdentifier()
                                || anon.isSecondaryHelper()
                                || anon.isSecondaryIdentifier())) {
                                customizedValuesFromOuterWorld.put(field.getName(), Integer.valueOf((Integer) active.getFieldValue(field.getName()) + 1).toString());
                            }
                            break;
                        default:
                    }
                }
            }
            // The loaded row takes on the map's values, and the same map is then passed to update
            // to build the UPDATE statement.
            active.changeWithMap(customizedValuesFromOuterWorld);
            return this.update((P) active, customizedValuesFromOuterWorld);
        } else {
            // Only INTEGER fields that are auto-valued or act as identifiers or helpers get values
            // here; other field types are left to the map as given.
            for (Field field : m.getActiveFields()) {
                Active anon = field.getAnnotation(Active.class);
                if ((anon.autoValueOnCreate()
                    || anon.isPrimaryIdentifier()
                    || anon.isSecondaryHelper()
                    || anon.isSecondaryIdentifier())) {
                    switch (anon.fieldType()) {
                        case INTEGER:
                            if (anon.isPrimaryIdentifier()) {
                                // primary Keys are given by the database
                            } else if (anon.isSecondaryIdentifier()) {
                                // A base key of "pm" (any case) is made specific to the field,
                                // e.g. base "pm" and field "nr" give the prefix "PM-NR-", to which
                                // orgnr and the table's numeric code are appended.
                                String key = anon.sequencerBaseKey();
                                if (key.equalsIgnoreCase("pm")) {
                                    key += "-" + field.getName();
                                }
                                String sequencerKey = key.toUpperCase() + "-";
                                sequencerKey += orgnr + TableTypeHolder.instance.symbolToNumeric(m.getTableName().toUpperCase());
                                // Sequencer.create runs for this key before every getNext call.
                                Sequencer.create(srp, sequencerKey);

                                // Inside this branch the condition holds, so the next value is
                                // always drawn within the scope secondaryHelperField = orgnr.
                                Integer nextElementValue = Sequencer.getNext(srp, sequencerKey,
                                    m.getTableName(), field.getName(),
                                    anon.isSecondaryIdentifier()
                                        ? m.getSecondaryHelperFieldName() + "=" + orgnr
                                        : null);
                                // Internal fields are stored in the map under their name with a
                                // leading underscore.
                                String index = anon.isInternal()
                                    ? "_" + field.getName()
                                    : field.getName();
                                customizedValuesFromOuterWorld.put(index, nextElementValue.toString());
                            } else if (anon.isSecondaryHelper()) {
                                String index = anon.isInternal()
                                    ? "_" + field.getName()
                                    : field.getName();
                                customizedValuesFromOuterWorld.put(index, "" + orgnr);
                            } else {
                                // strange case of an integer, which is neither subject to be autogenerate, nor a sequencer, nor a primary
                                String index = anon.isInternal()
                                    ? "_" + field.getName()
                                    : field.getName();
                                customizedValuesFromOuterWorld.put(index, "0");
                            }
                            break;
                        default:

                    }
                }
            }
            // create inserts the built model and returns it reloaded with its new primary key.
            return this.create((P) m.newFromMap(customizedValuesFromOuterWorld));
        }

    }

    @Override
    public P update(P model, Map<String, String> values) {
        // A model without a primary value cannot be targeted by the UPDATE.
        if (model.getPrimaryValue() == null) {
            throw new IllegalArgumentException("Can't update non existent isntance");
        }
        return srp.onStatementApply((statement) -> {

            int count = statement.executeUpdate(model.toUpdateQuery(values));
            // When no row changed, the passed model is returned as it is, without reloading.
            if (0 == count) {
                return model;
            }
            return this.findByPrimary(model.getPrimaryValue()); // reload, since some values can have been changed by db
        });
    }

    // utility methods -----------------------------------------------------------
    private P getVanillaInstance() {
        // On any reflective failure the stack trace is printed and null is returned, so callers
        // then fail with NullPointerException.
        PassiveModel m = null;
        try {
            m = clazz.getConstructor().newInstance();
        } catch (
            NoSuchMethodException |
            InvocationTargetException |
            IllegalAccessException |
            InstantiationException |
            SecurityException |
            IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return (P) m;
    }

    protected P delete(P model){
        if (model.getPrimaryValue() == null) {
            throw new IllegalArgumentException("instance is not identified");
        }
        // Matches on the primary field only; zero affected rows is reported as an unknown
        // instance, and otherwise the passed model is returned after its row is gone.
        int count = this.srp.update("delete from " + model.getTableName() + " where " + model.getPrimaryFieldName() + " = " + model.getPrimaryValue());
        if (0 == count) {
            throw new IllegalArgumentException("instance is not known");
        } else {
            return model;
        }
    }
}
