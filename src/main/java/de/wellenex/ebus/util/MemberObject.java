package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.EqualityUtilities;
import biz.wellenex.quarterback.util.FieldsToString;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Object representing a member.
 * A member is represented by the following elements:
 * <ul><li>The number of the orga in which this member is recorded
 * </li>  <li>The number of the orga in which it was assigned
 * </li>  <li>An optional alphabetic prefix
 * </li>  <li>The running number within the organization, e.g. membership number
 * </li>  <li>A sub member number given in numeric or (compressed) alphabetic form.
 *           The 0 (or "." in alphabetic form) is to be interpreted as the main or
 *           supermember whereas -1 indicates a singular member.
 * </li></ul>
 * A member with org==orginorg originates from the organization itself, a member
 * with org!=orginorg is imported from another organization.
 */
public final
class MemberObject
  implements Serializable, Comparable<Object>
{

  // Common literals
  public static final int MAXALPHSUBNRLENGTH = 6;
  /**
   * Value of "ZZZZZZ", the largest sub number that fits in MAXALPHSUBNRLENGTH letters: 26 + 26^2 +
   * ... + 26^6 = 321272406.
   */
  public static final int MAXSUBNR = 321272406;

  // organization in which the membership is located.
  private final int org;

  // organization from which the membership originates. a situation
  // where org != orginorg represents an organization contained in another
  // one or an imported member
  private final int orginorg;

  // optional prefix
  private final String alphinorg;

  // running member number within the organization
  private final int nrinorg;

  // a member identifier which can also be shown in alphabetic form.
  // 0 means main member, -1 means singular member
  private final int subnrinorg;

    //++
    // Constructors
    protected
    MemberObject(
                 int org,
                 int orginorg,
                 String alphinorg,
                 int nrinorg,
                 int subnrinorg
                 )
    {
        super();

        this.org = org;
        this.orginorg = orginorg;
        // A null prefix is stored as "", so the length checks, equalsAboveSubNumber and compareTo
        // can call methods on alphinorg without a null check.
        this.alphinorg = alphinorg == null ?
            "" :
            alphinorg;
        this.nrinorg = nrinorg;
        this.subnrinorg = subnrinorg;
    }
    //..


    //++
    // other s-tors
    public static
    MemberObject build(
                       int org,
                       int orginorg,
                       String alphinorg,
                       int nrinorg,
                       int subnrinorg
                       )
    {
        return new
          MemberObject(
                       org,
                       orginorg,
                       alphinorg,
                       nrinorg,
                       subnrinorg);
    }

    /**
     * Null, "" or "-1" give a singular member and "." gives the main member. A leading digit is
     * read as decimal, and letters as a sub number ("B" is 2).
     */
    public static
    MemberObject build(
                       int org,
                       int orginorg,
                       String alphinorg,
                       int nrinorg,
                       String alphsubnr
                       )
    { return MemberObject
        .build(org, orginorg, alphinorg, nrinorg
               ,alphSubNrToInt(alphsubnr));
    }

    /**
     * Reads the keys written by putToMap. An absent key yields -1 or "", the same defaults
     * putToMap leaves out. NRINORG must be present, since unboxing a missing value throws
     * NullPointerException. A value of another type throws ClassCastException.
     */
    public static
    MemberObject fromMap(
                          String prefix,
                          Map<String,?> m )
    {
        return new
          MemberObject(
                        m.containsKey(prefix+"ORGOUTERNR")?
                           (Integer)m.get(prefix+"ORGOUTERNR") :
                           -1,
                        m.containsKey(prefix+"ORGINORG")?
                           (Integer)m.get(prefix+"ORGINORG") :
                           -1,
                        m.containsKey(prefix+"ALPHINORG")?
                           (String)m.get(prefix+"ALPHINORG") :
                           "",
                        (Integer)m.get(prefix+"NRINORG"),
                        m.containsKey(prefix+"SUBNRINORG")?
                           (Integer)m.get(prefix+"SUBNRINORG") :
                           -1 );
    }

    public static
    MemberObject fromBookingMap(
                                 Map<String,?> m
                                 )
    {
      // Keys become "MEMBERNRINORG", "MEMBERSUBNRINORG" and so on, since the prefix is joined
      // without a separator.
      return fromMap("MEMBER", m);
    }

    public static
    MemberObject fromString(
                            String memberStr
                            )
    {
      List<MemberNumberScanner.Token> tokens =
          MemberNumberScanner.scan(memberStr);

      // Exactly five tokens are required. An empty prefix token gives "", and an empty sub token
      // gives a singular member (-1).
      if( tokens.size() == 5 &&
          tokens.get(0).isNumeric() &&             // org
          tokens.get(1).isNumeric() &&             // orginorg
          tokens.get(2).isAlphOrEmpty() &&         // alph prefix
          tokens.get(3).isNumeric() &&             // nr
          tokens.get(4).isAlphOrNumericOrEmpty() ) // sub
        {
          return
              MemberObject.build
                  (tokens.get(0).getInt(),   // org
                   tokens.get(1).getInt(),   // orginorg
                   ( tokens.get(2).isAlph() ?
                         tokens.get(2).getString() :
                         ""),                // alph prefix
                   tokens.get(3).getInt(),   // nr
                   ( tokens.get(4).isNumeric() ?
                         tokens.get(4).getInt() :
                         ( tokens.get(4).isAlph() ?
                               alphSubNrToInt( tokens.get(4).getString() ) :
                               -1 ) ));
        }
      else
        {
          // Any other token shape, including a wrong token count, is rejected, and the input is
          // carried after the "|".
          throw new IllegalArgumentException
              ("error.nonuniquememberid|" + memberStr );
        }
    }

    //..


    //++
    // basic access
    public int
    getOrg()
    { return org; }

    public int
    getOrgInOrg()
    { return orginorg; }

    public String
    getAlphInOrg()
    { return alphinorg; }

    public int
    getNrInOrg()
    { return nrinorg; }

    public int
    getSubNrInOrg()
    { return subnrinorg; }

    /**
     * Gives "" for a singular member and "." for the main member.
     */
    public String
    getAlphSubNrInOrg()
    { return subNrToAlph( subnrinorg ); }
    //..

    //++
    // Derived information
    public boolean
    isSubMember()
    { return subnrinorg > 0; }

    public boolean
    isSuperMember()
    { return subnrinorg == 0; }

    /**
     * getSuperMember below returns this unchanged for both 0 and -1, so a singular member stays
     * singular. getMainMember always builds a new object with sub number 0.
     */
    public boolean
    isSingularMember()
    { return subnrinorg == -1; }

    /** Give access to super member. If this member
     *  is not a sub member it returns this object
     *  itself, otherwise a member object with index 0
     *  is generated and returned.
     */
    public MemberObject
    getSuperMember()
    { return
        ( subnrinorg < 1 ) ?
        this :
        new MemberObject( org, orginorg, alphinorg, nrinorg, 0 ); }

    /** Give access to a singular member.
     */
    public MemberObject
    getSingularMember()
    { return
        new MemberObject( org, orginorg, alphinorg, nrinorg, -1 ); }

    /** Give access to the main member.
     */
    public MemberObject
    getMainMember()
    { return
        new MemberObject( org, orginorg, alphinorg, nrinorg, 0 ); }
    //..


    //++
    // map representation for data base storage
    public void
    putToMap(
             Map<String,Object> m,
             String prefix,
             boolean asAlpha )
    {
        m.put( prefix+"NRINORG", getNrInOrg() );

        // Only NRINORG is always written. Other fields are left out when they hold -1 or "", which
        // fromMap restores for a missing key. With asAlpha the sub number goes in as a letter
        // string such as "." or "B".
        if( getSubNrInOrg() > -1 )
            m.put( prefix+"SUBNRINORG",
                   asAlpha ?
                       getAlphSubNrInOrg() :
                       getSubNrInOrg() );
        if( getAlphInOrg().length() > 0 )
            m.put( prefix+"ALPHINORG", getAlphInOrg() );

        if( getOrgInOrg() > -1 )
            m.put( prefix+"ORGINORG", getOrgInOrg() );

        if( getOrg() > -1 )
            m.put( prefix+"ORGOUTERNR", getOrg() );
    }

    public void
    putToMap(
             Map<String,Object> m,
             String prefix )
    { putToMap( m, prefix, false ); }
    //..


    //++
    // objects, hashcode, equality

    @Override
    public boolean
    equals(
           Object obj
           )
    {
        boolean rc = false;

        // All five fields take part, matching hashCode. The main, singular and sub members of one
        // number are all unequal.
        if( obj instanceof MemberObject lobj )
        {
          rc =
              org == lobj.org &&
              orginorg == lobj.orginorg &&
              EqualityUtilities.equals(alphinorg , lobj.alphinorg) &&
              nrinorg == lobj.nrinorg &&
              subnrinorg == lobj.subnrinorg;
        }

        return rc;
    }
    @Override public int
    hashCode()
    {
      // Each field is rotated by a different amount so equal numbers in different fields do not
      // cancel under XOR.
      return
          Integer.rotateLeft(org,4) ^
          Integer.rotateLeft(orginorg, 8) ^
          Objects.hashCode(alphinorg) ^
          nrinorg ^
          Integer.rotateLeft(subnrinorg,15);
    }

    /** Checks for equality of the common attributes
     *  organization number, original number, alphanumeric
     *  prefix, and member id.
     */
    public boolean
    equalsAboveSubNumber(
        MemberObject obj
    )
    {
        // The sub number is ignored, so the sub, main and singular members of one number all
        // match. obj must not be null.
        return
            org == obj.org &&
                orginorg == obj.orginorg &&
                alphinorg.equals(obj.alphinorg) &&
                nrinorg == obj.nrinorg;
    }
    //..

    //++
    // String representations

    private String
    formattedLocalPart(
        StringBuilder out, boolean subNrPartAsAlpha
    )
    {
        // Example: org 5, orginorg 7, prefix "K", nr 123, sub 2 gives "7/K/123/2", or "7/K/123/B"
        // with letters. orginorg is printed only when it differs from org.
        if( orginorg != org )
            out.append( orginorg+"/" );

        if( alphinorg.length()>0 )
            out.append( alphinorg+"/" );

        // Sub numbers 0 and -1 print nothing, so a main member and a singular member look the same
        // here.
        out.append( nrinorg );

        // Output sub number
        if( subnrinorg>0 )
            out.append( "/" ).append(
                subNrPartAsAlpha ?
                    getAlphSubNrInOrg() :
                    subnrinorg );

        return out.toString();
    }

    public String
    formattedLocally(
        boolean subMemberAlpha_
    )
    { return formattedLocalPart(new StringBuilder(), subMemberAlpha_); }

    public String
    formattedLocally()
    { return formattedLocally(false); }

    public String
    formatted(
              int localOrg,
              boolean subMemberAlpha_
              )
    {
        // With the example above, localOrg 5 gives "7/K/123/2" and localOrg 1 gives "5/7/K/123/2".
        StringBuilder out = new StringBuilder();

        // Output organization only if it is not local
        if( org!=localOrg )
            out.append( org+"/" );

        return formattedLocalPart(out, subMemberAlpha_);
    }

    public String
    formatted(
        int localOrg
    )
    { return formatted( localOrg, false); }

    /**
     * With localOrg -1, org is printed unless org is itself -1.
     */
    public String
    formatted(
              boolean subMemberAlpha_
              )
    { return formatted(-1, subMemberAlpha_ );}

    public String
    formatted()
    { return formatted(-1, false);}

    public String
    asString( boolean subMemberAlpha_ )
    {
        // Uses a fixed five-slot layout that keeps empty slots. For example, a singular member
        // without prefix gives "5/5//123/", and its main member gives "5/5//123/0".
        StringBuilder sb =
            new StringBuilder()
                .append(org).append('/')
                .append(orginorg).append('/');

        if( alphinorg.length() > 0 )
            sb.append(alphinorg);

        sb.append('/')
            .append(nrinorg).append('/');

        if( subnrinorg > -1 )
            sb.append(subMemberAlpha_ ?
                getAlphSubNrInOrg() : subnrinorg);

        return sb.toString();
    }

    public String
    asString()
    { return asString( false ); }

    //..

    //++
    // implementations

    @Override
    public int compareTo(Object obj)
    {
        // null sorts before every member.
        if( obj == null )
            return 1;

        if( obj instanceof MemberObject other)
        {
            // Order is org, orginorg, prefix, nr, then sub number. A singular member (-1) sorts
            // first, then the main member (0), then the sub members.
            int r = org - other.org;
            if( r==0 )
                r = orginorg - other.orginorg;
            if( r==0 )
                r = alphinorg.compareTo(other.alphinorg);
            if( r==0 )
                r = nrinorg - other.nrinorg;
            if( r==0 )
                r = subnrinorg - other.subnrinorg;
            return r;
        }
        else
        {
            // Other types are compared by this object's formatted text against their toString.
            return formatted().compareTo(obj.toString());
        }
    }

    //..

    // Debugging to string
    @Override
    public String
    toString()
    {
        return "[Member (" + org +")/"+orginorg+"/"+alphinorg+"/"+nrinorg+"/"+subnrinorg+"]";
    }
    //..

    //++
    // utilities

        private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        private static int
        char2Int( char c )
        {
            // Letters are case-insensitive, A is 1 and Z is 26. Anything else throws.
            int r = ALPHABET.indexOf( Character.toUpperCase(c) )+1;
            if( r<1 )
                throw new IllegalArgumentException( "error.wrongchar|"+c );
            return r;
        }

        private static char
        int2Char( int ix )
        {
            if( ix<1 || ix>26 )
                throw new IllegalArgumentException( "error.wrongindex|"+ix );

            return ALPHABET.charAt(ix-1);
        }
    //..

    //+
    // Transformations public section
    public static int
    alphSubNrToInt(
                   String alphNr
                    )
    {
        // Examples: "A" = 1, "Z" = 26, "AA" = 27, "AZ" = 52, "ba" = 53.
        if(alphNr ==null ||  alphNr.length() == 0  || "-1".equals(alphNr))
            return -1;
        if (".".equals(alphNr))
            return 0;
        // A leading digit means the whole string is read as decimal, so "1A" throws
        // NumberFormatException.
        if(Character.isDigit(alphNr.charAt(0)))
            return Integer.parseInt(alphNr);

        // At most six letters keeps the result at or below MAXSUBNR and inside int range.
        if(alphNr.length()> MAXALPHSUBNRLENGTH)
            throw new IllegalArgumentException("error.alphsubnrtoolong|"+alphNr +"|"+MAXALPHSUBNRLENGTH);

        int r=0;
        for(int i=0; i<alphNr.length(); i++)
        {
            // Bijective base 26 has no zero digit: "AZ" is 1*26 + 26 = 52.
            r = r*26+char2Int(alphNr.charAt(i));
        }

        return r;
    }

    public static String subNrToAlph( int nr )
    {
        // This is the inverse of alphSubNrToInt: negatives map to "" and 0 maps to ".".
        if( nr < 0)
            return "";
        if(nr==0)
            return ".";
        if( nr > MAXSUBNR )
            throw new IllegalArgumentException( "error.subnrtoolarge|"+nr+"|"+MAXSUBNR );

        // Perform conversion
        StringBuilder sb = new StringBuilder();

        // For 52, the rest is 0 and becomes Z with a borrow, leaving 1, which is A, so the result
        // is "AZ". For 27, the rest is 1 (A) and then 1 (A), giving "AA".
        while( nr > 26 )
        {
            // Lower order digit
            int r = nr % 26;
            // Higher order digits
            nr /= 26;
            // There is no letter for a zero rest; it is written
            // as 26 (Z) with one borrowed from the higher order digits.
            if( r==0 )
            {
                r=26;
                // Borrow from the higher order digits
                nr--;
            }
            // Letters are collected lowest first, hence the reverse at the end.
            sb.append( int2Char(r) );
        }

        // Still digits pending?
        if( nr > 0 )
            sb.append( int2Char(nr) );

        // Reverse string
        return sb.reverse().toString();
    }
    //..

  public static final
  class NrWrapper
    implements FieldsToString
    {
      /**
       * Pairs a number with a member, and equality and hash cover both.
       */
      public final int nr;
      public final MemberObject mo;

      public
      NrWrapper( int nr,
                 MemberObject mo
                 )
        {
          this.nr = nr;
          this.mo = mo;
        }

      public int
      getNr()
        { return nr; }

      public MemberObject
      getMO()
        { return mo; }

      /**
       * mo must not be null here, although equals accepts a null mo.
       */
      public int hashCode()
        { return
            0x4f281db5 ^
                nr ^
                mo.hashCode();
        }

      public boolean equals( Object obj )
        {
          if( obj == this )
              return true;

          if( obj instanceof NrWrapper wr )
            return
                wr.nr == nr &&
                    Objects.equals( wr.mo, mo);
          else
            return false;
        }

      public String toString()
        {
          return toStringImpl();
        }
    }

}
