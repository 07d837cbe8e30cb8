/*
 * Event content naming changed data by id and table type; Jackson always writes both fields, even
 * when null.
 */
package de.cyteria.ebus.events;

import com.fasterxml.jackson.annotation.JsonInclude;

import de.wellenex.ebus.util.TableTypeHolder_E;

@JsonInclude(JsonInclude.Include.ALWAYS)
public record DatabaseChangedEventContent(Integer dataId, TableTypeHolder_E dataType) implements EBuSEventMessageContent {

}
