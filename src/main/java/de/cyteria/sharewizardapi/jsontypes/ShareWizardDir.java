/*
 * Represents a directory node with a name, a completeness flag, its files and its subdirectories,
 * and converts it to and from a JSON-style map. The map constructor builds child files and
 * directories recursively. toMap emits them recursively in the same shape.
 */
package de.cyteria.sharewizardapi.jsontypes;

import biz.wellenex.quarterback.util.FieldsToString;
import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.StringUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ShareWizardDir implements Mappable, FieldsToString
{
  public final String name;
  public final boolean complete;
  public final List<ShareWizardFile> files;
  public final List<ShareWizardDir> directories;

  public ShareWizardDir( String name, boolean complete, List<ShareWizardFile> files, List<ShareWizardDir> directories )
  {
    this.name = name;
    this.complete = complete;
    // A null list becomes an empty list, so files and directories are never null. A non-null list
    // is stored by reference, not copied.
    this.files = Optional.ofNullable( files ).orElseGet( Collections::emptyList );
    this.directories = Optional.ofNullable( directories ).orElseGet( Collections::emptyList );
  }

  public ShareWizardDir( Map<String, Object> json )
  {
    // A missing "complete" key unboxes null and throws NullPointerException, and a value of the
    // wrong type throws ClassCastException. A child entry is dropped when
    // StringUtilities.ifHasContent yields nothing for its "name". Each kept entry is turned into a
    // ShareWizardFile or, recursively, a ShareWizardDir.
    this((String)json.get( "name" ),
         (boolean)json.get( "complete" ),
         Optional.ofNullable( (List<Map<String, Object>>)json.get( "files" ))
                 .map( a -> a.stream().filter( m -> StringUtilities.ifHasContent( m.get( "name" ))
                                                   .map( s -> true ).orElse( false ))
                             .map( ShareWizardFile::new ).collect( Collectors.toList() ))
                 .orElse( Collections.emptyList() ),
         Optional.ofNullable( (List<Map<String, Object>>)json.get( "directories" ))
                 .map( a -> a.stream().filter( m -> StringUtilities.ifHasContent( m.get( "name" ))
                                                   .map( s -> true ).orElse( false ))
                             .map(ShareWizardDir::new).collect( Collectors.toList() ))
                 .orElse( Collections.emptyList()));
  }

  @Override
  public Map<String, Object> toMap()
  {
    final Map<String, Object> result = new HashMap<>();
    result.put( "name", name );
    result.put( "complete", complete );
    // An empty list leaves out its key. Reading the map back through the map constructor restores
    // it as an empty list.
    if(( files != null ) && ( !files.isEmpty() ))
    {
      result.put( "files", files.stream().map( ShareWizardFile::toMap ).collect( Collectors.toList()));
    }
    if(( directories != null ) && ( !directories.isEmpty() ))
    {
      result.put( "directories", directories.stream().map( ShareWizardDir::toMap ).collect( Collectors.toList()));
    }
    return result;
  }

  @Override
  public String toString()
  {
    return toStringImpl();
  }
}
