/*
 * Wraps a root ShareWizardDir and fills child-to-parent maps for every file and directory under it
 * at construction, so parents and paths are found by walking upward. Neither node class overrides
 * equals or hashCode, so lookups match object identity: only the exact instances inside this tree
 * are found. pathOf builds the directory chain recursively, and the pathNameOf methods join the
 * names with "/".
 */
package de.cyteria.sharewizardapi.jsontypes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ShareWizardTree
{
  public final ShareWizardDir root;
  private final Map<ShareWizardFile, ShareWizardDir> fileparent;
  private final Map<ShareWizardDir, ShareWizardDir> dirparent;

  public ShareWizardTree( ShareWizardDir root )
  {
    this.root = root;
    this.fileparent = new HashMap<>();
    this.dirparent = new HashMap<>();
    // Runs after both maps are created, because addParents writes into them.
    addParents( this.root );
  }

  private void addParents( ShareWizardDir dir )
  {
    // Recursion depth equals tree depth. If the same instance appears twice, the last put decides
    // its parent.
    dir.files.forEach( f -> fileparent.put( f, dir ));
    dir.directories.forEach( d ->
    {
      dirparent.put( d, dir );
      addParents( d );
    });
  }

  public Optional<ShareWizardDir> parentOf( ShareWizardFile file )
  {
    return Optional.ofNullable( fileparent.get( file ));
  }
  public Optional<ShareWizardDir> parentOf( ShareWizardDir dir )
  {
    return Optional.ofNullable( dirparent.get( dir ));
  }

  public List<ShareWizardDir> pathOf( ShareWizardDir dir )
  {
    // Recurses up to the root, then appends on the way back, so the root comes first. For root > a
    // > b, pathOf(b) returns [root, a, b]. A directory with no recorded parent yields just [dir].
    final List<ShareWizardDir> result = parentOf(dir).map(this::pathOf).orElseGet(LinkedList::new);
    result.add( dir );
    return result;
  }

  public List<ShareWizardDir> parentsOf( ShareWizardFile file )
  {
    // Returns the chain ending at the containing directory, or an empty list for a file that is
    // not in this tree.
    return parentOf( file ).map( this::pathOf ).orElseGet( LinkedList::new );
  }

  private String fixRootDir( String result )
  {
    // When the root is named "/", joining with child "a" gives "//a", which is trimmed to "/a".
    return result.startsWith( "//" )?result.substring( 1 ):result;
  }

  public String pathNameOf( ShareWizardDir dir )
  {
    return
    fixRootDir(
      pathOf( dir ).stream().map( d -> d.name ).collect( Collectors.joining( "/" )));
  }

  public String pathNameOf( ShareWizardFile file )
  {
    return
      fixRootDir(
      parentOf( file ).map( this::pathNameOf ).orElse( "" ) + "/" + file.name );
  }

  public Optional<ShareWizardTree> withReplacedDir( ShareWizardDir old, ShareWizardDir replacement )
  {
    // The root is compared by identity and replaced by a fresh node that keeps the old name but
    // takes the replacement's flag and lists.
    if( old == root )
      return Optional.of(new ShareWizardTree(new ShareWizardDir( old.name, replacement.complete, replacement.files, replacement.directories )));
    else
    {
      final ShareWizardDir parent = parentOf( old ).orElse(null);
      if(( parent == null ) || parent.directories.isEmpty())
        return Optional.empty();
      else
      {
        final int indexOf = parent.directories.indexOf(old);
        if( indexOf < 0 )
          return Optional.empty();
        else
        {
          // Changes the parent's directories list in place, which also alters this tree and
          // anything else sharing that list. This instance's parent maps still point at the old
          // subtree, so later lookups should use the returned tree.
          parent.directories.set( indexOf, new ShareWizardDir( old.name, replacement.complete, replacement.files, replacement.directories ));
          return Optional.of( new ShareWizardTree(this.root) );
        }
      }
    }
  }
}
