package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.IntChatSymbolHolder;

/**
 * Returncodes des dem eigentlichen Buchungserzeuger nachgestellten Workers, der
 * Buchungen verwendet.
 */
public final class BookingWorkerErrors extends IntChatSymbolHolder {

    /** Singleton. */
    public final static BookingWorkerErrors instance =
            new BookingWorkerErrors();


    /**
     * Es ist noch gar keine Aktion eingetragen.
     */
    public final static int BOOKACTIONNOTSTARTED = 1000;
    /**
     * Es ist bereits eine Aktion eingetragen.
     */
    public final static int BOOKACTIONALREADYSTARTED = 1050;

    /**
     * Es steht kein Standort ans Ende.
     */
    public final static int BOOKEEATNOPLACE = 2000;
    /**
     * Es steht ein Standort ans Ende, der nicht mit dem alten bereits vorhanden
     * passt.
     */
    public final static int BOOKEEATWRONGPLACE = 2100;
    /**
     * Laufende Booking wuerde Standort wechseln.
     * <br>Dies bedeutet, dass an der Endstation ein Buchender steht, der
     * Standortwechsel verursacht. Da sich die Buchung in 1 Phase ergibt,
     * bedeutet das das letzte Ziel ist nicht fix.
     */
    public final static int BOOKEECHANGESPLACE = 2200;
    /**
     * Der Buchende darf keine fixe Loesung anbieten, wie es hier in dem Fall
     * ablaufen muss.
     */
    public final static int BOOKEENOTALLOWED = 2300;
    /**
     * Der Buchende ist nicht richtig angegeben.
     * <br>Der Grund kann sein, dass gar keiner gesetzt ist oder dass der
     * Faktoryflag erwartet wurde, der Buchende aber real ist.
     */
    public final static int BOOKEEMISSING = 2320;
    /**
     * Buchung mit der Zielorganisation nicht zulaessig.
     */
    public final static int BOOKEEORGNOTFOUND = 4200;
    /** Die alte Buchung laesst eine Vorgaengerzeit nicht zu. */
    public final static int OLDBOOKINGHASNOPREDECESSOR = 4350;
    /** Es muss genau eine alte Buchung gefunden worden sein. */
    public final static int OTHERPRELIMINARYBOOKING = 4360;

    /**
     * Fuer Stornierungen auf dieser Organisation sind Fristen eingetragen und
     * diese sind ueberschritten.
     */
    public final static int BOOKINGENDTOOLONGAGO = 2400;
    /**
     * Fuer Stornierungen auf dieser Organisation sind Fristen eingetragen und
     * der neue Abschluss liegt zu weit in der Zukunft.
     */
    public final static int BOOKINGENDTOOFARINFUTURE = 2405;
    /**
     * Fuer Buchungen auf dieser Organisation sind Fristen eingetragen und der
     * gewuenschte Start liegt zu weit in der Zukunft.
     */
    public final static int BOOKINGSTARTTOOFARINFUTURE = 2410;
    /**
     * Buchung kann nicht persistiert werden.
     */
    public final static int BOOKINGINSERTFAILED = 2500;

    /**
     * Als Ende wurde die alte Ankunft genommen.
     */
    public final static int ENDSEQUAL = 2700;
    /**
     * Das neue Ende liegt in der Zukunft.
     */
    public final static int NEWENDINFUTURE = 2800;
    /**
     * Buchender erhaelt kein Lock.
     */
    public final static int NOOLDBOOKINGLOCK = 2900,
            /**
             * Buchender erhaelt kein Lock ausser dem der Buchung.
             */
            NOOTHERBOOKINGLOCK = 2905,
            /**
             * Beim Stornieren: Nicht das gleiche Lock wie die alte Buchung.
             */
            OLDISNOTHISTORYLEADER = 2910,
            /**
             * Beim Buchen: Es wurde kein Lock angegeben.
             */
            NOBOOKINGLOCK = 2895;

    /**
     * Die laufende Buchende darf nicht geaendert und nur verlaengert werden.
     */
    public final static int RUNNINGBOOKINGBOOKEECHANGE = 3000;
    /**
     * Die laufende Buchende darf nicht vor den aktuellen Zeitpunkt verlegt
     * werden.
     */
    public final static int RUNNINGBOOKINGSTARTCHANGE = 3100;
    /**
     * Der gewuenschte Start fuer die laufende Buchung liegt in der Zukunft.
     */
    public final static int STARTLATERTHANEND = 3200;
    /**
     * Das alte Ende ist nicht korrekt angegeben. Es ist kein Endzeitpunkt oder
     * es wurde kein Ende oder Dauer verlangt und es ist eine Dauer angegeben.
     */
    public final static int WRONGOLDSTATE = 3300;
    /**
     * Beim Stornieren: Der Statuscode des Buchenden ist nicht auf FINISHED oder
     * ZERO, beim Aendern/Buchen: Der Statuscode des Buchenden ist grundlegend
     * falsch.
     */
    public final static int WRONGSTATE = 3350;
    /**
     * Es ist kein Buchender angegeben oder der Buchende ist nicht vollstaendig.
     */
    public final static int DATAMISSING = 3600;
    /**
     * Die laufende Buchung kann nicht auf den ersten Statuscode gesetzt werden.
     */
    public final static int WRONGSTATECHANGE = 3700;
    /**
     * Ergebnis der Umsetzung: Es gibt keine Aenderung am Statuscode und keine
     * Aenderung an den Aufenthalten.
     */
    public final static int TOTALEQUALITY = 3800;
    /**
     * Das erzeugte Buchungsmodell kann nicht auf die aktuelle Buchung passen.
     * <br>Entweder gibt es kein bestehendes Modell oder mehr als ein
     * bestehendes Modell.
     */
    public final static int DOESNTFITMODEL = 3900;
    /**
     * Start der Buchung ist ungueltig.
     */
    public final static int STARTINVALID = 8040;
    /**
     * Start der Buchung liegt nicht im Intervall.
     */
    public final static int STARTNOTINTERVAL = 3902;
    /**
     * Start der Buchung liegt im Intervall.
     * <br>Es wurde eine Startzeit verlangt und diese liegt nicht zur Startzeit
     * frei.
     */
    public final static int STARTTOOEARLY = 3908;
    /**
     * Ende der Buchung ist ungueltig.
     */
    public final static int ENDINVALID = 8050;
    /**
     * Ende der Buchung liegt nicht im Intervall.
     * <p>2 Varianten:
     * <ul>
     * <li>es wurde ein Ende angegeben oder
     * <li>es wurde eine Dauer angegeben
     * </ul>
     */
    public final static int ENDNOTINTERVAL = 3904;
    /**
     * Ende der Buchung liegt im Intervall.
     * <br>Es wurde ein Ende oder eine Dauer angegeben.
     */
    public final static int ENDTOOLATE = 3910;
    /**
     * Die Buchungsdauer liegt unterhalb des Minimums.
     */
    public final static int BOOKINGTOOSHORT = 3912,
            /**
             * Die Buchungsdauer liegt oberhalb des Maximums.
             */
            BOOKINGTOOLONG = 3914,
            /**
             * Die Buchungsdauer ist sogar extra-ok.
             */
            BOOKINGTOOLONGBUTOK = 3916;
    /**
     * Es ist kein Modell fuer die vermutlichen Parameter auffindbar.
     */
    public final static int NOMODEL = 3895;
    /**
     * Es ist kein Fahrzeug angegeben.
     */
    public final static int NOMEMBERSET = 3400;
    /**
     * Die Buchung muss in der Zukunft beginnen.
     * <br>Ansonsten nicht zugelassen.
     */
    public final static int BOOKINGMUSTSTARTINFUTURE = 3500;
    /**
     * Die Buchung muss in der Vergangenheit beginnen.
     * <br>Ansonsten nicht zugelassen.
     */
    public final static int BOOKINGMUSTSTARTINPAST = 3520;
    /**
     * Es wurde keine Einstellung geschickt, bei der sich die Daten geaendert
     * haetten.
     */
    public final static int EQUALITYWHILESTATECHANGENEEDED = 4000;

    /**
     * Die neue Buchung darf nur eine normale sein.
     */
    public final static int NEWBOOKINGMUSTBENORMAL = 4100;
    /**
     * Bei Buchenden mit Kennzeichen ist die uebergreifende Umbuchung auf eine
     * andere Mandantionorganisation nicht gestattet.
     * <br>Der neue Buchende hat eine neue Kennzeichennummer, aber den
     * Faktor-Flag auf eine andere Zahl gesetzt.
     */
    public final static int REALBOOKEENOTALLOWED = 4605;
    /**
     * Der spezifizierte ReferenzBuchender fuer Buchende mit Kennzeichen ist
     * nicht vorhanden oder nicht passend.
     */
    public final static int REALBOOKEEINVALID = 4610;
    /**
     * Der Buchende mit Kennzeichen darf hier keine Verkoppelung eingehen, da
     * er wohl hier bereits in nicht-stornierten Reservierungen vorkommt.
     */
    public final static int REALBOOKEEMISSING = 4600;
    /**
     * Das Kennzeichen ist vorhanden, der gefundene Buchende ist aber nicht
     * dessentwegen eingetragen.
     */
    public final static int REALBOOKEEHASNOBOOKEE = 8060;
    /**
     * Es ist keine Vorgaengerbuchung einzutragen.
     */
    public final static int OLDBOOKINGHASPREDECESSOR = 4300;
    /**
     * Eine Reservierung ueberdeckt die neue Reservierungsdauer.
     */
    public final static int OVERLAPSOTHER = 4400;
    /**
     * Eine Reservierung mit Vorgaenger hat eine parallele Buchung auf dem
     * gleichen Buchenden.
     */
    public final static int PARALLELBOOKING = 4500;
    /**
     * Wegen eines internen Fehlers wurde das Modell falsch gefuellt.
     */
    public final static int INTERNALERROR = 4700;
    /**
     * Das alte Ende ist gesetzt.
     */
    public final static int ISFINISHED = 4800;

    /**
     * Die Buchungsorganisation laesst nur SofortZugriff zu.
     */
    public final static int INSTANTACCESSONLY = 4900;
    /**
     * Die Buchungsorganisation laesst keinen SofortZugriff zu.
     */
    public final static int NOTFORINSTANTACCESS = 5000;
    /**
     * Die Buchungsorganisation laesst keine Sperrzeiten zu.
     */
    public final static int BLOCKINGNOTALLOWED = 5100;
    /**
     * Die Buchende ermoeglicht nicht die Behandlung von Sperrzeiten und
     * normalen Fahrten.
     */
    public final static int NOBLOCKINGNORMALMIX = 5200;
    /**
     * Eine abhaengige Organisation muss als Master eine andere Organisation, und
     * zwar eine nicht abhaengige Organisation, haben.
     */
    public final static int NOMASTERORGANISATION = 5300;
    /**
     * Der Fahrauftrag an eine abhaengige Organisation muss entweder uebertragen
     * oder gelesen sein.
     */
    public final static int INVALIDORGANISATIONSTATE = 5400;
    /**
     * Die Fahrauftraege, die eingeschrieben werden sollen, beginnen nicht bei
     * der Lfd-Nummer 1.
     */
    public final static int NRINORGINVALID = 5500;
    /**
     * Die Fahrauftraege, die eingeschrieben werden sollen, sollen nicht bis 0
     * gehen.
     */
    public final static int SEQINORGINVALID = 5600;
    /**
     * Die Fahrauftraege, die eingeschrieben werden sollen, beginnen nicht bei
     * der Lfd-Nummer 1.
     */
    public final static int NRONBOOKEEINVALID = 5700;
    /**
     * Die Fahrauftraege, die eingeschrieben werden sollen, sollen nicht bis 0
     * gehen.
     */
    public final static int SEQONBOOKEEINVALID = 5800;
    /**
     * Die Buchung ist bereits in einer Abrechnung eingetragen.
     */
    public final static int ALREADYBILLED = 5900;

    /**
     * Die Zielorganisation hat einen Masterbuchungsmodus.
     */
    public final static int ORGISNOMASTER = 6000;
    /**
     * Die Zielorganisation hat keinen Buchungsmodus.
     */
    public final static int NOBOOKERSET = 6010;
    /**
     * Die Zielorganisation hat keine Preisbildung.
     */
    public final static int NOPRICINGENGINE = 6020;
    /**
     * Die Preisbildung sprach ein Problem an.
     */
    public final static int PRICINGCOMPUTATIONPROBLEM = 6030;
    /**
     * Die Organisation der angegebenen Mitglieder ist nicht die Zielorganisation
     * oder die Mitgliederzahl ist nicht 1.
     */
    public final static int MEMBERSNOTOFSAMEORG = 6040;
    /**
     * Die Mitglieder sind nicht gleich.
     */
    public final static int MEMBERSNOTOFSAMEMEMBER = 6050;
    /**
     * Kein moegliches Mitglied, um Buchung uebergreifend aufzuteilen.
     * <br>Alle Einzelbuchungen koennten bei einem Jahreswechsel zwei
     * verschiedene Mitglieder haben. Der Grund ist hier, keines ist fest/nicht
     * fest.
     */
    public final static int NOMEMBERAPPLICABLE = 6060;
    /**
     * Kein moegliches Mitglied, um Buchung uebergreifend aufzuteilen.
     * <br>Alle Einzelbuchungen koennten bei einem Jahreswechsel zwei
     * verschiedene Mitglieder haben. Der Grund ist hier, diese <em>beide</em>
     * sind fest: Denn Aktionsbuchende koennen Mitglieder offenlassen und zuvor
     * wurde das Jahr nicht gewechselt.
     */
    public final static int ILLEGALMEMBER = 6070;
    /**
     * Ein Abschnitt erwartet eine Retroquote, der andere nicht.
     */
    public final static int NONORMALRETROMIX = 6080;
    /**
     * Ein Abschnitt erwartet keine Retroquote, der andere schon.
     */
    public final static int ONLYRETROALLOWED = 6090;
    /**
     * Ein fremder Pool muss einen eigenen Grundpool haben. Das Zielfahrzeug ist
     * aber Einzelverwaltung.
     */
    public final static int FORCEDADDPROPMISSING = 6100;
    /**
     * Ein fester interner Pool muss uebereinstimmen.
     */
    public final static int INTERNALPOOLERROR = 6300;
    /**
     * Der Member muss sich bei Mitgliedern eintragen, was aber nicht klappt,
     * weil es kein Platz mehr ist.
     */
    public final static int POOLFULL = 6350;
    /**
     * Die Belegung darf nicht auf einem spezifischen Pool liegen. Diese Art der
     * Belegung muss uebereinstimmen.
     */
    public final static int FIXEDOVERLAP = 6400;
    /**
     * Die Belegung muss auf einer spezifischen Zielbuchung liegen.
     * <br>Es geht um Korrekturen von Buchungen, deren Ziel-Pool nicht der
     * richtige ist. Sie wurden orginaer in einer Buchungsdichteverwaltung
     * verbucht und nun gibt es stattdessen einen Grundpool. Da dies nur eine
     * Einzelbuchung ist, wird nicht verrechnet, sondern per Constraint
     * gezwungen.
     */
    public final static int FIXABLEONCONSTRAINTS = 6500;
    /**
     * Die Belegung darf nur auf einem internen Pool liegen und es ist ein
     * anderer Belegungsmodus.
     */
    public final static int NOINTERNALOTHERMIX = 6510;
    /**
     * Die Stornierung ist nicht gewuenscht.
     * Auch weil die Synchronisationsvariante eine Verkuerzung ist.
     */
    public final static int CANCELLATIONNOTALLOWED = 6520;
    /**
     * Das Model unterstuetzt bestimmte Daten nicht.
     */
    public final static int INVALIDDATA = 6700;
    /**
     * Die Verlaengerung der Reservierung ist nicht gestattet
     * (oder wuerde widerruflich gehen).
     */
    public final static int ENLARGEMENTNOTALLOWED = 6800;
    /**
     * Die Belegungsart ist nicht fuer Karte bzw. Karte-aus-Flotte.
     */
    public final static int INVALIDCARDASSIGNMENT = 6900;
    /**
     * Die zu bearbeitende Buchung ist bereits durch eine Berechnung
     * (Update der Zeiten) gesperrt. Auch weil die Context-Daten eine andere
     * Buchung als laufende zeigen.
     */
    public final static int PRELIMINARYBOOKINGLOCKED = 7000;
    /**
     * Die neue Synchronisations-Idee betrifft eine nicht mehr vorhandene Karte.
     * Sie wurde wohl vom User geloescht.
     */
    public final static int PRELIMINARYBOOKINGREMOVED = 7100;
    /**
     * Die Koordinaten fuer Start und/oder Ende fehlen, bei denen sie verlangt
     * werden.
     */
    public final static int COORDINATESMISSING = 7500;
    /**
     * Die interne Aktion darf keine Koordinaten gespeichert haben,
     * weil kein Standortproblem.
     */
    public final static int COORDINATESNOTALLOWED = 7600;
    /**
     * Der interne Aufruf eines Betriebszustandswechsels war nicht zulaessig.
     */
    public final static int NOUSEMODECHANGE = 7700;
    /**
     * Die Altbuchung konnte nicht gefunden werden.
     */
    public final static int OLDBOOKINGNOTFOUND = 7800;
    /**
     * Die beiden Seiten einer Buchungsidee weisen eine verschiedene Entfernung
     * in der Abrechnung auf.
     */
    public final static int BILLINGDATAINCONSISTENT = 7900;
    /**
     * Es ist keine Aktion angegeben.
     * <br>Wahrscheinlich wurde vergessen, die Erlaubnis auf Ruecknahme der
     * preliminaryBooking dem Context hinzuzufuegen.
     */
    public final static int NOTFORFINISHONLY = 8000;
    /**
     * Eigentlich war nur ein Ende unbedingt zu aktualisieren. 
     */
    public final static int FINISHONLYNEEDSCHANGE = 8010;
    /**
     * Eine Reservierung mit dem Macken, dass dieser vom aeltesten Record
     * nicht mit rechtem Fuehrerscheinalter konform ist.
     */
    public final static int DRIVERLICENSECHECKREQUIRED = 8020;
    /**
     * Der zum Record passende Buchende ist gesperrt.
     */
    public final static int MEMBERBLOCKED = 8030;


    /**
     * Die Buchung ist in Ausfuehrung
     */
    public final static int PROCESSING = -1;
    /**
     * Die Aktion gilt als erfolgreich.
     */
    public final static int SUCCESS = 100;
    /**
     * Die Aktion gilt als erfolgreich, aber es ist noch keine Buchung.
     */
    public final static int PRELIMSUCCESS = 110;
    /**
     * Die Aktion muss nicht ausgefuehrt werden.
     * <br>Alle Daten sind schon okay.
     */
    public final static int NOERROR = 120;

    /* .............................................. ChatSymbolHolder */

    @Override
    public String getSymbolSetName () {
        // The set name is a fixed literal rather than the class name read at run time. Renaming or
        // moving the class leaves it unchanged.
        return "BookingWorkerErrors";
    }


    /**
     * Each call returns a new three-element array, so a caller that changes its copy does not
     * affect what later callers receive.
     */
    @Override
    public int[] getSymbolSetVersion () {
        return new int[]  {4, 0, 3};
    }


    /**
     * Maps a code to the name of its constant; for example 2895 gives "NOBOOKINGLOCK" and 4605
     * gives "REALBOOKEENOTALLOWED". The returned text is a string literal, not taken from the
     * field, so renaming a constant leaves its symbol unchanged unless the literal is edited too.
     * Every case label must be a distinct constant value. Giving a new constant a number already
     * in use therefore stops this switch from compiling, and that is what keeps the codes unique.
     * The declarations above are not in numeric order, so reading them is no reliable check for a
     * free number.
     */
    @Override
    public String numericToSymbol (int val) {
        switch( val ) {
        case BOOKACTIONNOTSTARTED:
            return "BOOKACTIONNOTSTARTED";

        case BOOKACTIONALREADYSTARTED:
            return "BOOKACTIONALREADYSTARTED";

        case BOOKEEATNOPLACE:
            return "BOOKEEATNOPLACE";

        case BOOKEEATWRONGPLACE:
            return "BOOKEEATWRONGPLACE";

        case BOOKEECHANGESPLACE:
            return "BOOKEECHANGESPLACE";

        case BOOKEENOTALLOWED:
            return "BOOKEENOTALLOWED";

        case BOOKEEMISSING:
            return "BOOKEEMISSING";

        case BOOKEEORGNOTFOUND:
            return "BOOKEEORGNOTFOUND";

        case BOOKINGENDTOOLONGAGO:
            return "BOOKINGENDTOOLONGAGO";

        case BOOKINGENDTOOFARINFUTURE:
            return "BOOKINGENDTOOFARINFUTURE";

        case BOOKINGSTARTTOOFARINFUTURE:
            return "BOOKINGSTARTTOOFARINFUTURE";

        case BOOKINGINSERTFAILED:
            return "BOOKINGINSERTFAILED";

        case ENDSEQUAL:
            return "ENDSEQUAL";

        case NEWENDINFUTURE:
            return "NEWENDINFUTURE";

        // The four lock codes come from one declaration with several declarators, but each still
        // needs its own case. NOBOOKINGLOCK is declared last yet has the lowest number, 2895,
        // below NOOLDBOOKINGLOCK 2900, NOOTHERBOOKINGLOCK 2905 and OLDISNOTHISTORYLEADER 2910.
        case NOOLDBOOKINGLOCK:
            return "NOOLDBOOKINGLOCK";

        case NOOTHERBOOKINGLOCK:
            return "NOOTHERBOOKINGLOCK";

        case OLDISNOTHISTORYLEADER:
            return "OLDISNOTHISTORYLEADER";

        case NOBOOKINGLOCK:
            return "NOBOOKINGLOCK";

        case RUNNINGBOOKINGBOOKEECHANGE:
            return "RUNNINGBOOKINGBOOKEECHANGE";

        case RUNNINGBOOKINGSTARTCHANGE:
            return "RUNNINGBOOKINGSTARTCHANGE";

        case STARTLATERTHANEND:
            return "STARTLATERTHANEND";

        case WRONGOLDSTATE:
            return "WRONGOLDSTATE";

        case WRONGSTATE:
            return "WRONGSTATE";

        case NOMEMBERSET:
            return "NOMEMBERSET";

        case BOOKINGMUSTSTARTINFUTURE:
            return "BOOKINGMUSTSTARTINFUTURE";

        case BOOKINGMUSTSTARTINPAST:
            return "BOOKINGMUSTSTARTINPAST";

        case DATAMISSING:
            return "DATAMISSING";

        case WRONGSTATECHANGE:
            return "WRONGSTATECHANGE";

        case TOTALEQUALITY:
            return "TOTALEQUALITY";

        case DOESNTFITMODEL:
            return "DOESNTFITMODEL";

        case NOMODEL:
            return "NOMODEL";

        // The start and end checks sit on even steps after DOESNTFITMODEL 3900: STARTNOTINTERVAL
        // 3902, ENDNOTINTERVAL 3904, STARTTOOEARLY 3908 and ENDTOOLATE 3910. The duration codes
        // follow at 3912, 3914 and 3916, and NOMODEL lies before them at 3895. 3906 and the odd
        // numbers in this range belong to no constant.
        case STARTNOTINTERVAL:
            return "STARTNOTINTERVAL";

        case ENDNOTINTERVAL:
            return "ENDNOTINTERVAL";

        case STARTTOOEARLY:
            return "STARTTOOEARLY";

        case ENDTOOLATE:
            return "ENDTOOLATE";

        // BOOKINGTOOSHORT, BOOKINGTOOLONG and BOOKINGTOOLONGBUTOK share one declaration statement.
        // Like every other constant, each one needs its own case here and its own test in
        // symbolToNumeric.
        case BOOKINGTOOSHORT:
            return "BOOKINGTOOSHORT";

        case BOOKINGTOOLONG:
            return "BOOKINGTOOLONG";

        case BOOKINGTOOLONGBUTOK:
            return "BOOKINGTOOLONGBUTOK";


        case EQUALITYWHILESTATECHANGENEEDED:
            return "EQUALITYWHILESTATECHANGENEEDED";

        // PROCESSING is the only negative code. symbolToNumeric also returns -1 for an unknown
        // symbol, so this case is reached both for a real PROCESSING and for a value that came
        // from a failed lookup.
        case PROCESSING:
            return "PROCESSING";

        // SUCCESS, PRELIMSUCCESS and NOERROR (100, 110, 120) are mapped in the same way as the
        // error codes. Nothing in this class separates success from failure by number range, so a
        // caller must test for these values by name.
        case SUCCESS:
            return "SUCCESS";

        case PRELIMSUCCESS:
            return "PRELIMSUCCESS";

        case NOERROR:
            return "NOERROR";

        case NEWBOOKINGMUSTBENORMAL:
            return "NEWBOOKINGMUSTBENORMAL";

        case OLDBOOKINGHASPREDECESSOR:
            return "OLDBOOKINGHASPREDECESSOR";

        case OLDBOOKINGHASNOPREDECESSOR:
            return "OLDBOOKINGHASNOPREDECESSOR";

        case OVERLAPSOTHER:
            return "OVERLAPSOTHER";

        case PARALLELBOOKING:
            return "PARALLELBOOKING";

        case INTERNALERROR:
            return "INTERNALERROR";

        case ISFINISHED:
            return "ISFINISHED";

        case INSTANTACCESSONLY:
            return "INSTANTACCESSONLY";

        case NOTFORINSTANTACCESS:
            return "NOTFORINSTANTACCESS";

        case BLOCKINGNOTALLOWED:
            return "BLOCKINGNOTALLOWED";

        case NOBLOCKINGNORMALMIX:
            return "NOBLOCKINGNORMALMIX";

        case NOMASTERORGANISATION:
            return "NOMASTERORGANISATION";

        case INVALIDORGANISATIONSTATE:
            return "INVALIDORGANISATIONSTATE";

        case NRINORGINVALID:
            return "NRINORGINVALID";

        case SEQINORGINVALID:
            return "SEQINORGINVALID";

        case NRONBOOKEEINVALID:
            return "NRONBOOKEEINVALID";

        case SEQONBOOKEEINVALID:
            return "SEQONBOOKEEINVALID";

        case ORGISNOMASTER:
            return "ORGISNOMASTER";

        case NOBOOKERSET:
            return "NOBOOKERSET";

        case NOPRICINGENGINE:
            return "NOPRICINGENGINE";

        case PRICINGCOMPUTATIONPROBLEM:
            return "PRICINGCOMPUTATIONPROBLEM";

        case MEMBERSNOTOFSAMEORG:
            return "MEMBERSNOTOFSAMEORG";

        case MEMBERSNOTOFSAMEMEMBER:
            return "MEMBERSNOTOFSAMEMEMBER";

        case NOMEMBERAPPLICABLE:
            return "NOMEMBERAPPLICABLE";

        case NONORMALRETROMIX:
            return "NONORMALRETROMIX";

        case ONLYRETROALLOWED:
            return "ONLYRETROALLOWED";

        case FORCEDADDPROPMISSING:
            return "FORCEDADDPROPMISSING";

        case INTERNALPOOLERROR:
            return "INTERNALPOOLERROR";

        case FIXEDOVERLAP:
            return "FIXEDOVERLAP";

        case POOLFULL:
            return "POOLFULL";

        case NOINTERNALOTHERMIX:
            return "NOINTERNALOTHERMIX";

        case INVALIDDATA:
            return "INVALIDDATA";

        case ENLARGEMENTNOTALLOWED:
            return "ENLARGEMENTNOTALLOWED";

        case PRELIMINARYBOOKINGREMOVED:
            return "PRELIMINARYBOOKINGREMOVED";

        case PRELIMINARYBOOKINGLOCKED:
            return "PRELIMINARYBOOKINGLOCKED";

        case COORDINATESMISSING:
            return "COORDINATESMISSING";

        case COORDINATESNOTALLOWED:
            return "COORDINATESNOTALLOWED";

        case NOUSEMODECHANGE:
            return "NOUSEMODECHANGE";

        case OLDBOOKINGNOTFOUND:
            return "OLDBOOKINGNOTFOUND";


        // The codes for the booker with a licence plate are declared as 4605, 4610 and 4600, in
        // that order. Their cases here and their tests below are matched by value and name only,
        // so the order of the lines makes no difference.
        case REALBOOKEENOTALLOWED:
            return "REALBOOKEENOTALLOWED";

        case REALBOOKEEMISSING:
            return "REALBOOKEEMISSING";

        case REALBOOKEEINVALID:
            return "REALBOOKEEINVALID";

        case OTHERPRELIMINARYBOOKING:
            return "OTHERPRELIMINARYBOOKING";

        case BILLINGDATAINCONSISTENT:
            return "BILLINGDATAINCONSISTENT";

        case INVALIDCARDASSIGNMENT:
            return "INVALIDCARDASSIGNMENT";

        case CANCELLATIONNOTALLOWED:
            return "CANCELLATIONNOTALLOWED";

        case NOTFORFINISHONLY:
            return "NOTFORFINISHONLY";

        case FINISHONLYNEEDSCHANGE:
            return "FINISHONLYNEEDSCHANGE";

        case DRIVERLICENSECHECKREQUIRED:
            return "DRIVERLICENSECHECKREQUIRED";

        case MEMBERBLOCKED:
            return "MEMBERBLOCKED";

        case ALREADYBILLED:
            return "ALREADYBILLED";

        case ILLEGALMEMBER:
            return "ILLEGALMEMBER";

        case FIXABLEONCONSTRAINTS:
            return "FIXABLEONCONSTRAINTS";

        // STARTINVALID 8040, ENDINVALID 8050 and REALBOOKEEHASNOBOOKEE 8060 are declared among the
        // 39xx and 46xx codes. By number they follow MEMBERBLOCKED 8030, which is easy to miss
        // when looking for a free number in the 8000 range.
        case STARTINVALID:
            return "STARTINVALID";

        case ENDINVALID:
            return "ENDINVALID";

        case REALBOOKEEHASNOBOOKEE:
            return "REALBOOKEEHASNOBOOKEE";

        // Values that belong to no constant, such as 0, 2901 or 9999, yield null rather than a
        // placeholder text. Callers that print or compare the result must allow for null.
        default:
            return null;
        }
    }


    /**
     * Maps the exact constant name back to its value, the reverse of numericToSymbol; for example
     * "NOBOOKINGLOCK" gives 2895. The test is String.equals, so it is case-sensitive and nothing
     * is trimmed. The names are tried in turn and the first match returns. All names differ, so
     * the order of the tests carries no meaning. Every constant added to the class needs its own
     * test here as well as its own case in numericToSymbol, or the round trip from number to name
     * and back fails for it.
     */
    @Override
    public int symbolToNumeric (String symble) {
        // The literal is the receiver of equals, so a null argument only compares unequal here and
        // in every later test. Null never throws and falls through to the final return.
        if ("BOOKACTIONNOTSTARTED".equals(symble)) {
            return BOOKACTIONNOTSTARTED;
        }

        if ("BOOKACTIONALREADYSTARTED".equals(symble)) {
            return BOOKACTIONALREADYSTARTED;
        }

        if ("BOOKEEATNOPLACE".equals(symble)) {
            return BOOKEEATNOPLACE;
        }

        if ("BOOKEEATWRONGPLACE".equals(symble)) {
            return BOOKEEATWRONGPLACE;
        }

        if ("BOOKEECHANGESPLACE".equals(symble)) {
            return BOOKEECHANGESPLACE;
        }

        if ("BOOKEENOTALLOWED".equals(symble)) {
            return BOOKEENOTALLOWED;
        }

        if ("BOOKEEMISSING".equals(symble)) {
            return BOOKEEMISSING;
        }

        if ("BOOKEEORGNOTFOUND".equals(symble)) {
            return BOOKEEORGNOTFOUND;
        }

        if ("BOOKINGENDTOOLONGAGO".equals(symble)) {
            return BOOKINGENDTOOLONGAGO;
        }

        if ("BOOKINGENDTOOFARINFUTURE".equals(symble)) {
            return BOOKINGENDTOOFARINFUTURE;
        }

        if ("BOOKINGSTARTTOOFARINFUTURE".equals(symble)) {
            return BOOKINGSTARTTOOFARINFUTURE;
        }

        if ("BOOKINGINSERTFAILED".equals(symble)) {
            return BOOKINGINSERTFAILED;
        }

        if ("ENDSEQUAL".equals(symble)) {
            return ENDSEQUAL;
        }

        if ("NEWENDINFUTURE".equals(symble)) {
            return NEWENDINFUTURE;
        }

        if ("NOOLDBOOKINGLOCK".equals(symble)) {
            return NOOLDBOOKINGLOCK;
        }

        if ("NOOTHERBOOKINGLOCK".equals(symble)) {
            return NOOTHERBOOKINGLOCK;
        }

        if ("OLDISNOTHISTORYLEADER".equals(symble)) {
            return OLDISNOTHISTORYLEADER;
        }

        if ("NOBOOKINGLOCK".equals(symble)) {
            return NOBOOKINGLOCK;
        }

        if ("RUNNINGBOOKINGBOOKEECHANGE".equals(symble)) {
            return RUNNINGBOOKINGBOOKEECHANGE;
        }

        if ("RUNNINGBOOKINGSTARTCHANGE".equals(symble)) {
            return RUNNINGBOOKINGSTARTCHANGE;
        }

        if ("STARTLATERTHANEND".equals(symble)) {
            return STARTLATERTHANEND;
        }

        if ("WRONGOLDSTATE".equals(symble)) {
            return WRONGOLDSTATE;
        }

        if ("WRONGSTATE".equals(symble)) {
            return WRONGSTATE;
        }

        if ("NOMEMBERSET".equals(symble)) {
            return NOMEMBERSET;
        }

        if ("BOOKINGMUSTSTARTINFUTURE".equals(symble)) {
            return BOOKINGMUSTSTARTINFUTURE;
        }

        if ("BOOKINGMUSTSTARTINPAST".equals(symble)) {
            return BOOKINGMUSTSTARTINPAST;
        }

        if ("DATAMISSING".equals(symble)) {
            return DATAMISSING;
        }

        if ("WRONGSTATECHANGE".equals(symble)) {
            return WRONGSTATECHANGE;
        }

        if ("TOTALEQUALITY".equals(symble)) {
            return TOTALEQUALITY;
        }

        if ("DOESNTFITMODEL".equals(symble)) {
            return DOESNTFITMODEL;
        }

        if ("NOMODEL".equals(symble)) {
            return NOMODEL;
        }

        if ("STARTNOTINTERVAL".equals(symble)) {
            return STARTNOTINTERVAL;
        }

        if ("ENDNOTINTERVAL".equals(symble)) {
            return ENDNOTINTERVAL;
        }

        if ("STARTTOOEARLY".equals(symble)) {
            return STARTTOOEARLY;
        }

        if ("ENDTOOLATE".equals(symble)) {
            return ENDTOOLATE;
        }

        if ("BOOKINGTOOSHORT".equals(symble)) {
            return BOOKINGTOOSHORT;
        }

        if ("BOOKINGTOOLONG".equals(symble)) {
            return BOOKINGTOOLONG;
        }

        if ("BOOKINGTOOLONGBUTOK".equals(symble)) {
            return BOOKINGTOOLONGBUTOK;
        }


        if ("EQUALITYWHILESTATECHANGENEEDED".equals(symble)) {
            return EQUALITYWHILESTATECHANGENEEDED;
        }

        // Matching "PROCESSING" returns -1, the same value as the fallback at the end of this
        // method.
        if ("PROCESSING".equals(symble)) {
            return PROCESSING;
        }

        if ("SUCCESS".equals(symble)) {
            return SUCCESS;
        }

        if ("PRELIMSUCCESS".equals(symble)) {
            return PRELIMSUCCESS;
        }

        if ("NOERROR".equals(symble)) {
            return NOERROR;
        }

        if ("NEWBOOKINGMUSTBENORMAL".equals(symble)) {
            return NEWBOOKINGMUSTBENORMAL;
        }

        if ("OLDBOOKINGHASPREDECESSOR".equals(symble)) {
            return OLDBOOKINGHASPREDECESSOR;
        }

        if ("OLDBOOKINGHASNOPREDECESSOR".equals(symble)) {
            return OLDBOOKINGHASNOPREDECESSOR;
        }

        if ("OVERLAPSOTHER".equals(symble)) {
            return OVERLAPSOTHER;
        }

        if ("PARALLELBOOKING".equals(symble)) {
            return PARALLELBOOKING;
        }

        if ("INTERNALERROR".equals(symble)) {
            return INTERNALERROR;
        }

        if ("ISFINISHED".equals(symble)) {
            return ISFINISHED;
        }

        if ("INSTANTACCESSONLY".equals(symble)) {
            return INSTANTACCESSONLY;
        }

        if ("NOTFORINSTANTACCESS".equals(symble)) {
            return NOTFORINSTANTACCESS;
        }

        if ("BLOCKINGNOTALLOWED".equals(symble)) {
            return BLOCKINGNOTALLOWED;
        }

        if ("NOBLOCKINGNORMALMIX".equals(symble)) {
            return NOBLOCKINGNORMALMIX;
        }

        if ("NOMASTERORGANISATION".equals(symble)) {
            return NOMASTERORGANISATION;
        }

        if ("INVALIDORGANISATIONSTATE".equals(symble)) {
            return INVALIDORGANISATIONSTATE;
        }

        if ("NRINORGINVALID".equals(symble)) {
            return NRINORGINVALID;
        }

        if ("SEQINORGINVALID".equals(symble)) {
            return SEQINORGINVALID;
        }

        if ("NRONBOOKEEINVALID".equals(symble)) {
            return NRONBOOKEEINVALID;
        }

        if ("SEQONBOOKEEINVALID".equals(symble)) {
            return SEQONBOOKEEINVALID;
        }

        if ("ORGISNOMASTER".equals(symble)) {
            return ORGISNOMASTER;
        }

        if ("NOBOOKERSET".equals(symble)) {
            return NOBOOKERSET;
        }

        if ("NOPRICINGENGINE".equals(symble)) {
            return NOPRICINGENGINE;
        }

        if ("PRICINGCOMPUTATIONPROBLEM".equals(symble)) {
            return PRICINGCOMPUTATIONPROBLEM;
        }

        if ("MEMBERSNOTOFSAMEORG".equals(symble)) {
            return MEMBERSNOTOFSAMEORG;
        }

        if ("MEMBERSNOTOFSAMEMEMBER".equals(symble)) {
            return MEMBERSNOTOFSAMEMEMBER;
        }

        if ("NOMEMBERAPPLICABLE".equals(symble)) {
            return NOMEMBERAPPLICABLE;
        }

        if ("NONORMALRETROMIX".equals(symble)) {
            return NONORMALRETROMIX;
        }

        if ("ONLYRETROALLOWED".equals(symble)) {
            return ONLYRETROALLOWED;
        }

        if ("FORCEDADDPROPMISSING".equals(symble)) {
            return FORCEDADDPROPMISSING;
        }

        if ("INTERNALPOOLERROR".equals(symble)) {
            return INTERNALPOOLERROR;
        }

        if ("FIXEDOVERLAP".equals(symble)) {
            return FIXEDOVERLAP;
        }

        if ("POOLFULL".equals(symble)) {
            return POOLFULL;
        }

        if ("NOINTERNALOTHERMIX".equals(symble)) {
            return NOINTERNALOTHERMIX;
        }

        if ("INVALIDDATA".equals(symble)) {
            return INVALIDDATA;
        }

        if ("ENLARGEMENTNOTALLOWED".equals(symble)) {
            return ENLARGEMENTNOTALLOWED;
        }

        if ("PRELIMINARYBOOKINGREMOVED".equals(symble)) {
            return PRELIMINARYBOOKINGREMOVED;
        }

        if ("PRELIMINARYBOOKINGLOCKED".equals(symble)) {
            return PRELIMINARYBOOKINGLOCKED;
        }

        if ("COORDINATESMISSING".equals(symble)) {
            return COORDINATESMISSING;
        }

        if ("COORDINATESNOTALLOWED".equals(symble)) {
            return COORDINATESNOTALLOWED;
        }

        if ("NOUSEMODECHANGE".equals(symble)) {
            return NOUSEMODECHANGE;
        }

        if ("OLDBOOKINGNOTFOUND".equals(symble)) {
            return OLDBOOKINGNOTFOUND;
        }


        // The five tests from here on are matched exactly like those above. Their different
        // indentation has no effect on the result.
        if ("REALBOOKEENOTALLOWED".equals(symble)) {
           return REALBOOKEENOTALLOWED;
        }

        if ("REALBOOKEEMISSING".equals(symble)) {
           return REALBOOKEEMISSING;
        }

        if ("REALBOOKEEINVALID".equals(symble)) {
           return REALBOOKEEINVALID;
        }

        if ("OTHERPRELIMINARYBOOKING".equals(symble)) {
           return OTHERPRELIMINARYBOOKING;
        }

        if ("BILLINGDATAINCONSISTENT".equals(symble)) {
           return BILLINGDATAINCONSISTENT;
        }

        if ("INVALIDCARDASSIGNMENT".equals(symble)) {
            return INVALIDCARDASSIGNMENT;
        }

        if ("CANCELLATIONNOTALLOWED".equals(symble)) {
            return CANCELLATIONNOTALLOWED;
        }

        if ("NOTFORFINISHONLY".equals(symble)) {
            return NOTFORFINISHONLY;
        }

        if ("FINISHONLYNEEDSCHANGE".equals(symble)) {
            return FINISHONLYNEEDSCHANGE;
        }

        if ("DRIVERLICENSECHECKREQUIRED".equals(symble)) {
            return DRIVERLICENSECHECKREQUIRED;
        }

        if ("MEMBERBLOCKED".equals(symble)) {
            return MEMBERBLOCKED;
        }

        if ("ALREADYBILLED".equals(symble)) {
            return ALREADYBILLED;
        }

        if ("ILLEGALMEMBER".equals(symble)) {
            return ILLEGALMEMBER;
        }

        if ("FIXABLEONCONSTRAINTS".equals(symble)) {
            return FIXABLEONCONSTRAINTS;
        }

        if ("STARTINVALID".equals(symble)) {
            return STARTINVALID;
        }

        if ("ENDINVALID".equals(symble)) {
            return ENDINVALID;
        }

        if ("REALBOOKEEHASNOBOOKEE".equals(symble)) {
            return REALBOOKEEHASNOBOOKEE;
        }

        // Any string not listed above ends here and yields -1. That includes null, a differently
        // cased spelling and a name with spaces around it. -1 is also the value of PROCESSING, so
        // a result of -1 alone does not show whether "PROCESSING" or an unknown symbol was passed.
        // A caller that must tell them apart has to look at the string itself. Example:
        // symbolToNumeric("nobookinglock") gives -1, and numericToSymbol(-1) then gives
        // "PROCESSING".
        return -1;
    }

}
