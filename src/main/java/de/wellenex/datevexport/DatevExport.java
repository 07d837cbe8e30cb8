package de.wellenex.datevexport;

import biz.wellenex.quarterback.gjsa.core.CommandException;
import biz.wellenex.quarterback.util.XDate;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.jawin.win32.Ole32;

/**
Steuert den Export von Datensätzen in das Format des Datev-Buchweninput.
In jedem Prozess, der einen Export braucht, ist eine Instanz dieser Klasse zu erzeugen.
Fast alle Methoden produzieren eine rc, die sie von der Windows-DLL ISELFWrite zurückbekommen.<br>
<p>
Ablauf:<br>
1. Öffnen der DLL und der Dateien mit openVoucherExport und openDebitorExport.<br>
   Methoden von SELFWrite (COM):<br>
   Open (format, "", path, 2, id);<br>
   CreateTempSet("..); / SetField(..) / WriteTempSet(..) / ..;<br>
2. Schreiben von Buchungsbelegen und Personen-/Adreßdaten 
   mit writebill(..) und writemember(..)<br>
   Methoden von SELFWrite (COM):<br>
   CreateTempSet("..) / SetField(..) / WriteTempSet(..) / ..<br>
3. Schließen der Dateien durch close().<br>
   Methoden von SELFWrite (COM):<br>
   Close(); / CoUninitialize();<br>
@see SELFWrite
@see MessageFormat
*/
public class DatevExport
{
  public static final String VSKENNUNG="Versionskennzeichen";
  public static final String VSTEMPLATE="1,{0},{0},SELF";
  
  public static final int ERRORINUNKNOWN=0;
  public static final int ERRORINBOOKING=20;
  
  public static final DecimalFormat twodigits=new DecimalFormat("00");

  private ISELFWrite datevcom;
  private final String dfv;
  private final String berater;
  private final String mandant;
  private final int id;
  private boolean firstbill;
  private int errorpart=ERRORINUNKNOWN;
  private String erroritem;
  private String errorkey, errorvalue;
  private final boolean debug;
  
/**
Erzeugt eine DatevExport-Instanz mit DFV-Kennzeichen, Berater-Nummer, Mandanten-Nummer und 
Datenträgernummer.
@param mandant, Mandanten-Nr.
@param dfv,     DFV-Kennzeichen
@param berater, Berater-Nr.
@param id,      Datenträgernr. (wird an ISELFWrite.Open übergeben)
@param debug,   Für Fehlersuchen bei der Steuerung der DLL
*/
  public DatevExport(int mandant, String dfv, int berater, int id, boolean debug)
  {
    // mandant and berater are stored as plain decimal strings without padding, exactly as they are
    // passed to SetField.
    this.mandant=String.valueOf(mandant);
    this.dfv=dfv;
    this.berater=String.valueOf(berater);
    this.id=id;
    this.debug=debug;
  }
  
  public DatevExport(int mandant, String dfv, int berater, int id)
  {
    this(mandant,dfv,berater,id,false);
  }

/**
Öffnet die Datei FINANZBUCHUNGEN und schreibt einen Vorlaufsatz, der nach Änderungen
am Abrechnungs-Zeitraum zu neu geöffneten Dateien (close und Aufrufen dieser Methode)
aktuell gehalten werden muss. Dieser Vorlaufsatz steht am Datenanfang.
@param clientnr, Numerische Mandanten-Nr., bei unter 4-stelligen Nummern wird die
                 Länge mit 0 aufgefüllt
@param path, Verzeichnis im Muster, wie es File erwartet
@param accountingperiod, Abrechnungsperiode
@param date_from, Beginn des Abrechnungs-Zeitraums
@param date_to,   Ende des Abrechnungs-Zeitraums
@param props, Konfiguration; "provider.datev.fbopvslaenge" liefert den Wert für das Versionskennzeichen
@return rc der DLL, besonders
        51   Der Satz konnte nicht erzeugt werden
        999  Das System hat mit einem 'Unable to load library' geantwortet (keine DLLs??).
*/
  public int openVoucherExport(int clientnr, String path, int accountingperiod,
                               XDate date_from, XDate date_to, Properties props)
  {
    int errorcode=0;
    int [] errorcodeA=new int[1];
    errorcodeA[0]=0;
    DecimalFormat cnf=new DecimalFormat("0000");
    
    int n=path.length();
    // path must not be empty, because charAt(n-1) throws before the try block. A trailing
    // separator is added so that Open receives a directory ending in File.separator.
    if (path.charAt(n-1)!=File.separatorChar) path=path+File.separator;
    // An instance that is already open is closed first. That writes its Mandantenende record and
    // calls CoUninitialize before CoInitialize runs again.
    if (datevcom!=null) close();
    
    // The Abrechnungsnummer is the client number padded to at least four digits plus the last two
    // digits of the period. For example, clientnr 42 and period 2023 give "0042"+"23" = "004223".
    // A clientnr of 12345 is not cut, so the result grows to seven characters.
    String aunr=cnf.format(clientnr)+twodigits.format(accountingperiod%100.0);
    // Dates are written as DDMMYY from the XDate getters. Day 5, month 3 and year 2024 give
    // "050324".
    String date1= twodigits.format(date_from.getDay())+
                               twodigits.format(date_from.getMonth())+
                               twodigits.format(date_from.getYear()%100.0);
    String date2= twodigits.format(date_to.getDay())+
                               twodigits.format(date_to.getMonth())+
                               twodigits.format(date_to.getYear()%100.0);
    
    short rc=0;
    try
    {
      Ole32.CoInitialize();
      datevcom=new ISELFWrite(SELFWrite.CLSID);
      
      rc=datevcom.Open("Datev-FBOP-BW-KNE", "", path, 2, id);
      
      if (rc==0 ) 
      {
        rc=datevcom.CreateTempSet("Datev-FBOP-Vollvorlauf-KNE");
      }
      
      if (rc==0 ) 
      {
        rc=datevcom.SetField("Datentraegernummer","A01", errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("DFV-Kennzeichen",dfv, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Berater", berater, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Mandant", mandant, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Abrechnungsnummer", aunr, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Datum-von", date1, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Datum-bis", date2, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.WriteTempSet(errorcodeA);
      }
      
      // check configuration for Versionskennzeichen
      int vstranssatzlaenge=getIntFromProperties(props,"provider.datev.fbopvslaenge");
      if (rc==0) rc=datevcom.CreateTempSet("Datev-FBOP-Versionssatz");
      // if [mandant].properties:"provider.datev.[fbop|opos]vslaenge" is correct
      if (rc==0&&vstranssatzlaenge>-1)
      {
        // MessageFormat fills both {0} slots with the same number. For example, 116 gives
        // "1,116,116,SELF". Values of 1000 or more are formatted with the locale's grouping
        // separator.
        rc=datevcom.SetField(VSKENNUNG,MessageFormat.format(VSTEMPLATE,new Object[]{vstranssatzlaenge}), errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.WriteTempSet(errorcodeA);
      }
    }
    catch (UnsatisfiedLinkError e){rc=999;}
    catch (NoClassDefFoundError e){rc=999;}
    catch (Exception e)
    {
      e.printStackTrace();
      rc=51;
    }
    firstbill=true;
    return rc;
  }
    
    /**
     * check if key is present in property file and<p> key has int value<p>
     * my private getInt-implementation<p>
     * @param props
     * @param key
     * @return the int value of the key, -1 if it is missing or not a number
     */
    private int getIntFromProperties(Properties props, String key)
    {
    // Returns -1 both for a missing key and for an unparsable value. A configured negative number
    // such as "-5" is returned as it is, so callers test for > -1. props must not be null.
    if (!props.containsKey(key)) return -1;
    try
    {
    return Integer.parseInt(props.getProperty(key));
    }
    catch (Exception ex)
    {
    }
    return -1;        
    }

/**
Öffnet die Datei DEBITOREN und schreibt einen Vorlaufsatz. Dieser Vorlaufsatz steht am Datenanfang.
@param path, Verzeichnis im Muster, wie es File erwartet
@param clientnr, Numerischer Wert, dessen letzte zwei Stellen hinter "0189" die
                 Abrechnungsnummer bilden
@param props, Konfiguration; "provider.datev.oposvslaenge" liefert den Wert für das Versionskennzeichen
@return rcs
        51   Der Satz konnte nicht erzeugt werden
        999  Das System hat mit einem 'Unable to load library' geantwortet (keine DLLs??).
        */
  public int openDebitorExport(String path, int clientnr, Properties props)
  {
    int errorcode=0;
    int [] errorcodeA=new int[1];
    errorcodeA[0]=0;
    
    int n=path.length();
    if (path.charAt(n-1)!=File.separatorChar) path=path+File.separator;
    if (datevcom!=null) close();
    
    short rc=0;
    try
    {
      Ole32.CoInitialize();
      datevcom=new ISELFWrite(SELFWrite.CLSID);
      
      rc=datevcom.Open("Datev-OPOS-ST-KNE", "", path, 2, id);
      
      if (rc==0 ) 
      {
        rc=datevcom.CreateTempSet("Datev-OPOS-Kurzvorlauf-KNE");
      }
      if (rc==0 ) 
      {
        rc=datevcom.SetField("Datentraegernummer","A01", errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("DFV-Kennzeichen",dfv, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Berater", berater, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Mandant", mandant, errorcodeA);
      }
      if (rc==0)
      {
        // For example, clientnr 1234 gives "0189"+"34" = "018934". Only the last two digits of
        // clientnr are used.
        String aunr="0189"+twodigits.format(clientnr%100.0);
        rc=datevcom.SetField("Abrechnungsnummer", aunr, errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.WriteTempSet(errorcodeA);
      }
    
      int vstranssatzlaenge=getIntFromProperties(props,"provider.datev.oposvslaenge");
      if (rc==0) rc=datevcom.CreateTempSet("Datev-OPOS-Versionssatz");
      // if [mandant].properties:"provider.datev.[fbop|opos]vslaenge" is correct
      if (rc==0&&vstranssatzlaenge>-1)
      {
        rc=datevcom.SetField(VSKENNUNG,MessageFormat.format(VSTEMPLATE,new Object[]{vstranssatzlaenge}), errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.WriteTempSet(errorcodeA);
      }
    }
    catch (UnsatisfiedLinkError e){rc=999;}
    catch (NoClassDefFoundError e){rc=999;}
    catch (Exception e)
    {
      e.printStackTrace();
      rc=51;
    }
    firstbill=true;
    return rc;
  }

/**
Schließt alle noch offenen Dateien und schreibt letzte Daten mit einem
Mandantenende-Satz-Eintrag.
@return rc der letzten Operation
*/
  public int close()
  {
    // Calling close twice is harmless, because datevcom is nulled below on every path.
    if (datevcom==null) return 0;
    int[] errorcodeA = new int[1];
    errorcodeA[0]=0;
    int rc = 0;
    try
    {
      rc=datevcom.CreateTempSet("Datev-Mandantenende");
      if (rc==0)
      {
        rc=datevcom.WriteTempSet(errorcodeA); 
      }
      int closerc=datevcom.Close();
      if (rc==0)
      {
        rc=closerc;
      }
      // The error details are dumped only when the DLL reported errors through the out-parameter
      // of WriteTempSet.
      if (errorcodeA[0]>0)
      {
        errorlog();
      }
      // This pairs with the CoInitialize in the open methods and is skipped if an exception occurs
      // before it.
      Ole32.CoUninitialize();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      rc=5;
    }
    // datevcom is set to null even after an exception, so the next open starts fresh.
    datevcom=null;
    return rc;
  }

/**
Wird benutzt, um bei fehlerhaften Datenexport zu erfahren, welches Feld im Datensatz
fehlerhaft war.
@see ISELFWrite
*/
  public void errorlog()
  {
    int[] anzsatzfehler=new int[1];
    anzsatzfehler[0] = 0;

    int[] fehlernummer=new int[1];
    fehlernummer[0] = 0;

    int[] satznummer=new int[1];
    satznummer[0] = 0;

    int[] feldkateg=new int[1];
    feldkateg[0] = 0;

    int[] nachfuellfehler=new int[1];
    nachfuellfehler[0] = 0;

    String[] feldname=new String[1];
    feldname[0]="";

    String[] konstante=new String[1];
    konstante[0]="";

    String[] feldwert=new String[1];
    feldwert[0]="";

    String[] nachfuellwert=new String[1];
    nachfuellwert[0]="";

    try
    {
      // Details are read only when GetErrorCount itself succeeds. The loop stops at the first
      // GetErrorAt call that fails.
      if ((datevcom.GetErrorCount(anzsatzfehler)==0)&&(anzsatzfehler[0] > 0))
      {
        System.out.println("Datev-Exportfehler!");
        int fehlcount=0;
        while(fehlcount<anzsatzfehler[0])
        {
          int rc=datevcom.GetErrorAt(fehlcount, fehlernummer, satznummer, feldkateg,
                                     nachfuellfehler, konstante, feldname, feldwert, nachfuellwert);
          if (rc!=0) break;
          System.out.println("Fehlerindex:  "+String.valueOf(fehlcount));
          System.out.println("Fehlernummer: "+String.valueOf(fehlernummer[0]));
          System.out.println("Satznummer:   "+String.valueOf(satznummer[0]));
          System.out.println("Kategorie:    "+String.valueOf(feldkateg[0]));
          System.out.println("Korrigiert:   "+String.valueOf(nachfuellfehler[0]));
          System.out.println("Feldname:     "+konstante[0]);
          System.out.println("Beschreibung: "+feldname[0]);
          System.out.println("Wert:         "+feldwert[0]);
          System.out.println("Wert korrig.: "+nachfuellwert[0]);
          System.out.println();
          fehlcount++;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      int rc=5;
    }
  }

  // Setzt ein Feld nur, wenn rc noch 0 ist, und merkt sich bei einem Fehler, wo er auftrat
  private int datevcomSetFieldWE(String field, String value, int[] errorcodeA, int rc, int errorpart, String erroritem, String errorkey) throws Exception
  {
    // Once rc is nonzero, this returns it unchanged without calling the DLL. A run of these calls
    // therefore needs no ifs, and the first failing field is the one recorded in errorpart,
    // erroritem, errorkey and errorvalue.
    if (rc!=0) {return rc;}
    if (debug) System.out.println("ISELFWrite::SetField field: "+field+"; value: "+value);
    try
    {
      rc=datevcom.SetField(field, value, errorcodeA);
      if (rc!=0)
      {
        this.errorpart=errorpart;
        this.erroritem=erroritem;
        this.errorkey=errorkey;
        this.errorvalue=value;
      }
    }
    catch (Exception e)
    {
      this.errorpart=errorpart;
      this.erroritem=erroritem;
      this.errorkey=errorkey;
      this.errorvalue=value;
      throw e;
    }
    return rc;
  }
  // Merkt sich bei rc!=0 Bereich und Eintrag des Fehlers
  private int evalRCWE(int rc, int errorpart, String erroritem)
  {
    if (rc!=0)
    {
      this.errorpart=errorpart;
      this.erroritem=erroritem;
      errorkey="";
      errorvalue="";
    }
    return rc;
  }
  
/**
Schreibt Buchungsbelege in den FINANZBUCHUNGEN-File im DATEV-Format 'Buchungssatz'.
@param billdata, Map<String,Object> : (1) Buchungsdaten in 
                 der Map "billheader" mit "useddate" bzw. "billdate": Datum, zu dem
                 der Buchungsbeleg gehört, "billnr", "account": Debitorenkonto
                 und (2) die Liste "vouchers" mit Betrag, Gegenkonto, Kostenart,
                 Währung und Steuerschlüssel
@return rc = 0 , wenn keine Fehler auftraten, sonst rc der DLL
@see DatevExport#evalRCWE
*/
  public int writebill(Map<String,Object> billdata)
  {
    int rc=0;
    int[] errorcodeA=new int[1];
    errorcodeA[0]=0;
    if (billdata!=null)
    {
      Map<String,Object> header = (Map<String,Object>) billdata.get("billheader");
      try
      {
        String value;
        // The booking temp set is created only once per open. Later bills reuse it through
        // ResetTempSet. Both open methods set firstbill back to true, so the first bill after a
        // reopen creates it again.
        if (firstbill)
        {
          rc=datevcom.CreateTempSet("Datev-FBOP-Buchungssatz-KNE");
          firstbill=false;
        }
        else
        {
          rc=datevcom.ResetTempSet();
        }
        rc=evalRCWE(rc,ERRORINBOOKING,"OPENBILL");
        // "useddate" takes precedence over "billdate". Only day and month are sent, e.g. "0503".
        // If neither date is present, this throws.
        XDate billdate=(XDate)header.get("useddate");
        if (billdate==null) billdate=(XDate)header.get("billdate");
        value=twodigits.format(billdate.getDay())+twodigits.format(billdate.getMonth());
        String billnr=(String) header.get("billnr");
        rc=datevcomSetFieldWE("Belegfeld1",billnr,errorcodeA,rc,ERRORINBOOKING,billnr,"BILLNR");
        rc=datevcomSetFieldWE("Datum",value,errorcodeA,rc,ERRORINBOOKING,billnr,"BILLDATE");
        value=String.valueOf(((Long)header.get("account")).longValue());
        rc=datevcomSetFieldWE("Konto",value,errorcodeA,rc,ERRORINBOOKING,billnr,"DEBITORKONTO");
        List<Map<String,Object>> records=(List<Map<String,Object>>) billdata.get("vouchers");
        if (rc==0)
        {
          for (int i=0; i<records.size(); i++)
          {
            Map<String,Object> vouchers = records.get(i);
            // Amounts go out as whole cents, rounded with Math.round: 12.345 becomes 1234.5 and
            // then "1235", and -3.5 becomes "-350". The map value must be a Double.
            value=String.valueOf(Math.round(((Double)vouchers.get("value"))*100.0));
            String skey=billnr+"/"+value;
            rc=datevcomSetFieldWE("Umsatz",value,errorcodeA,rc,
                                  ERRORINBOOKING,skey,"VALUE");
            value=String.valueOf(((Long)vouchers.get("contraaccount")).longValue());
            rc=datevcomSetFieldWE("Gegenkonto",value,errorcodeA,rc,
                                  ERRORINBOOKING,skey,"ACCOUNT");
            rc=datevcomSetFieldWE("Text",
                                  datevstr((String)vouchers.get("costtype")),
                                  errorcodeA,rc,ERRORINBOOKING,skey,"COSTTYPE");
            if (rc==0)
            {
                value = (String) vouchers.get("currency");
                // An empty currency string falls back to "EUR". A null currency throws.
                value=value.length()<1?"EUR":value;
                rc=datevcomSetFieldWE("Waehrungskennung",value,errorcodeA,rc,
                                      ERRORINBOOKING,skey,"CURRENCY");
            }
            // The VAT key must be an Integer and is padded to two digits, e.g. 9 becomes "09".
            rc=datevcomSetFieldWE("BU-Schluessel",
                                  twodigits.format(((Integer)vouchers.get("datevvatkey")).doubleValue()),
                                                   errorcodeA,rc,ERRORINBOOKING,skey,"DATEVVATKEY");
            // Only a failing WriteTempSet sets erroritem to "CLOSEBILL" and clears errorkey and
            // errorvalue. After a failure the remaining vouchers still loop, but every SetField and
            // WriteTempSet is skipped.
            if (rc==0) rc=evalRCWE(datevcom.WriteTempSet(errorcodeA),ERRORINBOOKING,"CLOSEBILL");
          }
        }
      }
      catch (Exception e)
      { 
        e.printStackTrace();
        // Any exception while writing, including a bad cast or a missing map entry, is rethrown as
        // CommandException.
        throw (new CommandException("error.writingdatevoutput"));
      }
    }
    return rc;
  }

  public int writemember(Map<String,Object> data)
  {
    int rc=0;
    rc=writeDebitorOrVendor(data , false);
    if (rc==0)
    {
      // The Kreditor record is written only after the Debitor record succeeds. Both are taken from
      // the same map.
      rc=writeDebitorOrVendor(data , true);
    }
    return rc;
  }
  
/**
Schreibt die Anschrift (Person) im DATEV-Format 'Stammsatz' für Debitoren bzw. Kreditoren.
Ein Kreditorensatz wird nur geschrieben, wenn "vendoraccount" vorhanden ist.
@param data, Map<String,Object> : Personendaten (Konto, Name, Anschrift, Bankdaten ..)
@param isVendor, true für Kreditoren, false für Debitoren
@return rc = 0 , wenn keine Fehler auftraten, sonst rc der DLL
*/
  private int writeDebitorOrVendor(Map<String,Object> data, boolean isVendor)
  {
    int rc=0;
    int[] errorcodeA=new int[1];
    errorcodeA[0]=0;

    String compositioncheck=isVendor?"vendoraccount":"debitoraccount";
    if (isVendor)
    {
      // A missing vendoraccount key means no Kreditor record is written. This still counts as
      // success, so writemember returns 0.
      if (!(data.containsKey(compositioncheck))){return 0;}
    }
    Map<String,Object> header = data;

    String name=(String) header.get("name");
    String name2="";
    // The prename is appended as "Name, Prename". Both parts pass through datevstr later, so the
    // comma is kept.
    if (header.get("prename")!=null && ((String) header.get("prename")).trim().length()>0)
    {
      name=name+", "+header.get("prename");
    }
    if (header.get("additionalcompanyname1")!=null&&((String)header.get("additionalcompanyname1")).trim().length()>0)
    {
      name2=(String) header.get("additionalcompanyname1");
    }
    if (header.get("additionalcompanyname2")!=null&&((String)header.get("additionalcompanyname2")).trim().length()>0)
    {
      if (name2.length()>0) name2=name2+" "+header.get("additionalcompanyname2");
      else name2=(String) header.get("additionalcompanyname2");
    }

    if (name.length()>40) name=name.substring(0,39);
    if (name2.length()>20) name2=name2.substring(0,19);

    int anrede=1; //Keine Anrede
    // Matching is exact and case-sensitive. Any other salutation, or none, keeps code 1.
    if ("Herr".equals(header.get("salutation"))) anrede=2;
    else if ("Frau".equals(header.get("salutation"))) anrede=3;
    else if ("Firma".equals(header.get("salutation"))||"Fa.".equals(header.get("salutation"))) anrede=5;
    
    try
    {
      // A Stammsatz temp set is created on every call. Each Kennziffer/Wert pair below is written
      // as its own entry through WriteTempSet.
      if (rc==0) rc=datevcom.CreateTempSet("Datev-Stammsatz-KNE");
      
      if (rc==0)
      {
        rc=datevcom.SetField("Kennziffer","101", errorcodeA);
      }
      if (rc==0)
      {
        rc=datevcom.SetField("Wert","1", errorcodeA);
      }
      if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      if (rc==0)
      {
        rc=datevcom.SetField("Kennziffer","102", errorcodeA);
      }
      // Debitoren- bzw. Kreditoren-Konto
      if (rc==0)
      {
        // The account value must be a Long. A missing debitoraccount causes a
        // NullPointerException, which surfaces as a CommandException.
        rc=datevcom.SetField("Wert",String.valueOf(((Long)header.get(compositioncheck)).longValue()), errorcodeA);
      }
      if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);

      if (rc==0)
      {
        // Debitorennummer
        rc=datevcom.SetField("Kennziffer","104", errorcodeA);
      }
      // Personennr
      if (rc==0)
      {
        rc=datevcom.SetField("Wert",(String)header.get("membernr"), errorcodeA);
      }
      if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      
      if (rc==0)
      {
        // Anred-Kennziffer
        rc=datevcom.SetField("Kennziffer","109", errorcodeA);
      }
      // Anrede
      if (rc==0)
      {
        rc=datevcom.SetField("Wert", String.valueOf(anrede), errorcodeA);
      }
      if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);

      if (rc==0&&name.length()>0)
      {
        // Name
        rc=datevcom.SetField("Kennziffer","103", errorcodeA);
        if (rc==0)
        {
          rc=datevcom.SetField("Wert",datevstr(name), errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      }
      if (rc==0&&name2.length()>0)
      {
        // Namenszusatz
        rc=datevcom.SetField("Kennziffer","203", errorcodeA);
        if (rc==0)
        {
          rc=datevcom.SetField("Wert",datevstr(name2), errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      }

      if ((header.get("street")!=null) && 
        ((String)header.get("street")).length()>0)
      {
        if (rc==0)
        {
          rc=datevcom.SetField("Kennziffer","108", errorcodeA);
        }
        // Strasse
        if (rc==0)
        {
          // datevstr maps each character to exactly one character, so truncating after it counts
          // the same length as truncating before it.
          String s=new String(datevstr((String)header.get("street")));
          if (s.length()>36) s=s.substring(0,35);
          rc=datevcom.SetField("Wert", s, errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      }

      if ((header.get("pocode")!=null) && 
        ((String)header.get("pocode")).length()>0)
      {
        if (rc==0)
        {
          rc=datevcom.SetField("Kennziffer","106", errorcodeA);
        }
        // Postleitzahl
        if (rc==0)
        {
          String s=new String(datevstr((String)header.get("pocode")));
          if (s.length()>10) s=s.substring(0,9);
          rc=datevcom.SetField("Wert", s, errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      }

      if ((header.get("city")!=null) && 
        ((String)header.get("city")).length()>0)
      {
        if (rc==0)
        {
          rc=datevcom.SetField("Kennziffer","107", errorcodeA);
        }
        // Ort
        if (rc==0)
        {
          String s=new String(datevstr((String)header.get("city")));
          if (s.length()>30) s=s.substring(0,29);
          rc=datevcom.SetField("Wert", s, errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
      }
                  
        // Debitors and vendors use different Kennziffern for the same flag. The value must be a
        // Boolean: true is written as "0" and false as "9".
        if (header.get("directdebitauthorisation")!=null)
        {
          if (isVendor)
          {
            if (rc==0)
            {
              // Lastschrifterteilt
              rc=datevcom.SetField("Kennziffer","127", errorcodeA);
            }
          }
          else
          {
            if (rc==0)
            {
              // Lastschrifterteilt
              rc=datevcom.SetField("Kennziffer","140", errorcodeA);
            }
          }
          if ((Boolean)header.get("directdebitauthorisation"))
          {
            if (rc==0)
            {
              rc=datevcom.SetField("Wert","0", errorcodeA); // 0:ja
            }
          }
          else
          {
            if (rc==0)
            {
              rc=datevcom.SetField("Wert","9", errorcodeA); // 9:nein
            }
          }
          if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
        }
		
        // Bank data is written only when both the account number and the bank code are non-empty.
        if (rc==0&&(header.get("accountnumber")!=null && 
                    ((String)header.get("accountnumber")).length()>0)&&
             (header.get("bankcode")!=null &&
              ((String)header.get("bankcode")).length()>0))
        {
        // BankKontoNr
          rc=datevcom.SetField("Kennziffer","132", errorcodeA);
        if (rc==0)
        {
          rc=datevcom.SetField("Wert",
                               String.valueOf(((String)header.get("accountnumber"))), 
                               errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);

        // Bankcode
        if (rc==0)
        {
          rc=datevcom.SetField("Kennziffer","133", errorcodeA);
        }
        if (rc==0)
        {
          rc=datevcom.SetField("Wert",
                               String.valueOf(((String)header.get("bankcode"))),
                               errorcodeA);
        }
        if (rc==0) rc=datevcom.WriteTempSet(errorcodeA);
        }
    }
    catch (Exception e)
    { 
      e.printStackTrace();
      throw (new CommandException("error.writingdatevoutput"));
    }
    return rc;
  }
  
  /**
   * Every input character produces exactly one output character. ASCII letters, digits, the listed
   * punctuation, §, German umlauts and ß pass through unchanged. Accented vowels are folded to
   * their base letter, and anything else becomes '*'. For example, "Café_Nord" becomes
   * "Cafe*Nord". A null input throws a NullPointerException.
   */
  private String datevstr(String strbuf)
  {
    int k=strbuf.length();
    char c;
    StringBuffer hb=new StringBuffer();
    for (int i=0; i<k; i++)
    {
      c=strbuf.charAt(i);
      if (((c>='a')&&(c<='z'))||
          ((c>='A')&&(c<='Z'))||
          ((c>='0')&&(c<='9')))
      {
        hb.append(c);
      }
      else
      switch (c)
      {
       case ' ':
       case '!':
       case '"':
       case '#':
       case '$':
       case '%':
       case '&':
       case '\'':
       case '(':
       case ')':
       case '*':
       case '+':
       case ',':
       case '-':
       case '.':
       case '/':
       case ':':
       case ';':
       case '<':
       case '=':
       case '>':
       case '?':
       case '@':
       case '`':
       case '\u0080':
       case '\u0095':
       case '\u00A7':  // §
       case '\u00C4':  // Ä
       case '\u00D6':  // Ö
       case '\u00DC':  // Ü
       case '\u00E4':  // ä
       case '\u00F6':  // ö 
       case '\u00FC':  // ü          
         hb.append(c);
         break;

       case '\u00C0':  // À
       case '\u00C1':  // Á
       case '\u00C2':  // Â
         hb.append('A');
         break;
       case '\u00C8':  // È
       case '\u00C9':  // É
       case '\u00CA':  // Ê
         hb.append('E');
         break;
       case '\u00CE':  // Î
         hb.append('I');
         break;
       case '\u00D2':  // Ò
       case '\u00D3':  // Ó
       case '\u00D4':  // Ô
         hb.append('O');
         break;
       case '\u00D9':  // Ù
       case '\u00DA':  // Ú
       case '\u00DB':  // Û
         hb.append('U');
         break;
        
       case '\u00E0':  // à
       case '\u00E1':  // á
       case '\u00E2':  // â
         hb.append('a');
         break;
       case '\u00E8':  // è
       case '\u00E9':  // é
       case '\u00EA':  // ê
         hb.append('e');
         break;
       case '\u00EE':  // î
         hb.append('i');
         break;
       case '\u00F2':  // ò
       case '\u00F3':  // ó
       case '\u00F4':  // ô
         hb.append('o');
         break;

       case '\u00F9':  // ù
       case '\u00FA':  // ú
       case '\u00FB':  // û
         hb.append('u');
         break;

       case '\u00DF':  // ß
         hb.append(c);
         break;

       // wenn nichts paßt, dann stern
       default:
         hb.append('*');
         break;
      }
    }   
    return hb.toString();
  }
  
  public int getErrorPart(){return errorpart;}
  public String getErrorItem(){return erroritem;}
  public String getErrorKey(){return errorkey;}
  public String getErrorValue(){return errorvalue;}
}
