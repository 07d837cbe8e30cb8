/*
 * Bundles outgoing queries with the handlers for their answers before handing both to a transport.
 * withQuery keeps the queries in call order and indexes each handler by its query's id, so a
 * transport can match an answer to its handler.
 */
package de.cyteria.sharewizardapi.yoxxi.engine;

import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi.AnswerHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class YoxxiQueriesWithHandlers
{
  private final List<YoxxiQuery<?>> queries = new LinkedList<>();
  private final Map<String,AnswerHandler> answerhandlers = new HashMap<>();

  public YoxxiQueriesWithHandlers withQuery( final YoxxiQuery<?> query, final AnswerHandler ah )
  {
    queries.add( query );
    // A second query with the same id is still queued, but its handler replaces the earlier one.
    answerhandlers.put(query.id, ah);
    return this;
  }
  
  public YoxxiQueriesWithHandlers logTo( final Consumer<String> logwithlevel )
  {
    // Logs one comma-joined line of every query's toString, in queue order.
    logwithlevel.accept( this.queries.stream()
                                     .map( Object::toString )
                                     .collect( Collectors.joining( "," ) ) );
    
    return this;
  }
  
  public List<YoxxiQuery<?>> getQueries()
  {
    // Read-only view that still reflects queries added later.
    return Collections.unmodifiableList( queries );
  }

  public Map<String,AnswerHandler> getAnswerHandlers()
  {
    return Collections.unmodifiableMap( answerhandlers );
  }

  public void sendThru( final Consumer<YoxxiQueriesWithHandlers> transport )
  {
    // The transport receives this whole object and reads the queries and handlers itself.
    transport.accept( this );
  }
}
