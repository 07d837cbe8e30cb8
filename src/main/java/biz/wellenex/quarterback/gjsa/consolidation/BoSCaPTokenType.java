package biz.wellenex.quarterback.gjsa.consolidation;

/**
 * The kinds of BoSCaP tokens.
 */
public enum BoSCaPTokenType {
   /** A bare integer such as 42 or -3 (also longer digit runs such as dates). */
   UNQUOTEDINT,
   /** A bare word such as true, null, 42L, 1.5, Europe/Berlin or a command name. */
   WORD,
   /** A quoted string; the content comes without quotes and escapes. */
   QUOTEDSTRING,
   /** A group header "id(", e.g. v(, l[al]( or m[em:Color](; the content is the id. */
   OPENGROUP,
   /** The closing ")" of a group. */
   CLOSEGROUP,
   /** A key of a string-key map, KEY= or "key="; the content is the key. */
   KEY,
   /** A session number in brackets, [3]; the content is the number. */
   BRACEDINT,
   /** The "&amp;" that marks a free-floating reply envelope. */
   AMPERSAND,
   /** The ";" between commands of an envelope. */
   COMMANDSEPARATOR,
   /** An enum value {ENUMID:VALUE}; the content is "ENUMID:VALUE". */
   ENUM,
   /** The end of the text. */
   END
}
