package de.cyteria.ebus.util.reporting;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;

/**
 * Die durch einen Datensatz definierte Größe.
 */
public enum ReportingMeasureType implements IdEnumI18n<ReportingMeasureType>
{
	// MEMBER
	/**
	 * Mitgliederzahl zum frame.getEnd() [Stichtag]
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_COUNT_INTERVALEND( ReportingCubeType.MEMBER ),
	/**
	 * Mitgliederzahl mit Eintrittstarif zum frame.getEnd() [Stichtag]
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_COUNT_TARIFF_INTERVALEND( ReportingCubeType.MEMBER ),
	/**
	 * Mitgliederzahl mit Buchungstarif zum frame.getEnd() [Stichtag].
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_COUNT_BOOKEEGROUP_INTERVALEND( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Zugänge.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_ADMITTANCE( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Zugänge pro Eintrittstarif.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_TARIFF_ADMITTANCE( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Zugänge pro Buchungstarif.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_BOOKEEGROUP_ADMITTANCE( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Kündigungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_TERMINATED( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Tarifwechsel als Zugänge.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_TARIFF_EXCHANGE_ADMITTANCE( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl der Tarifwechsel als Kündigungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_TARIFF_EXCHANGE_TERMINATED( ReportingCubeType.MEMBER ),
	/**
	 * Anzahl Untermitglieder zum frame.getEnd() [Stichtag]
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_COUNT_SUBMEMBERS( ReportingCubeType.MEMBER ),
	/**
	 * Zugänge von Untermitgliedern.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_ADMITTANCE_SUBMEMBERS( ReportingCubeType.MEMBER ),
	/**
	 * Kündigungen von Untermitgliedern.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_TERMINATED_SUBMEMBERS( ReportingCubeType.MEMBER ),
	// REVENUE
	/**
	 * Buchungsabhängige Umsätze brutto.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	REVENUE_GROSS( ReportingCubeType.REVENUE ),
	/**
	 * Buchungsabhängige Umsätze netto (ohne Steuer).
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	REVENUE_NETT( ReportingCubeType.REVENUE ),
	// FIXCOST
	/**
	 * Buchungsunabhängige Umsätze (z.B. Mitgliedsbeiträge) brutto.
	 */
	REVENUEFIX_GROSS( ReportingCubeType.FIXCOST ),
	/**
	 * Buchungsunabhängige Umsätze (z.B. Mitgliedsbeiträge) netto (ohne Steuer).
	 */
	REVENUEFIX_NETT( ReportingCubeType.FIXCOST ),
	// BOOKEE
	/**
	 * Verfügbare Fahrzeuge.
	 */
	BOOKEE_AVAILABLE( ReportingCubeType.BOOKEE ),
	/**
	 * Verfügbare Fahrzeugstunden.
	 */
	BOOKEE_AVAILABLE_HOUR( ReportingCubeType.BOOKEE ),
	/**
	 * Umsätze durch Treibstoffentnahme.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKEE_FUELPRICE( ReportingCubeType.FUELCHARGE ),
	/**
	 * Entnommene Menge Treibstoff.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKEE_FUELQUANTITY( ReportingCubeType.FUELCHARGE ),
	// BOOKING
	/**
	 * Geschätzter Preis der Kundenbuchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_ESTIMPRICE_CUSTOMER( ReportingCubeType.BOOKING ),
	/**
	 * Dauer in Stunden der Kundenbuchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_HOURS_CUSTOMER( ReportingCubeType.BOOKING ),
	/**
	 * Kilometer der Kundenbuchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_KM_CUSTOMER( ReportingCubeType.BOOKING ),
	/**
	 * Geschätzter Preis der internen Buchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_ESTIMPRICE_INTERN( ReportingCubeType.BOOKING ),
	/**
	 * Dauer in Stunden der internen Buchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_HOURS_INTERN( ReportingCubeType.BOOKING ),
	/**
	 * Kilometer der internen Buchungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_KM_INTERN( ReportingCubeType.BOOKING ),
	/**
	 * Gesamter geschätzter Preis aller Buchungen.
	 * <div>
	 * Ist die Summe der Kunden- und internen Buchungen.
	 * </div>
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_ESTIMPRICE_SUM( ReportingCubeType.BOOKING ),
	/**
	 * Gesamte Dauer in Stunden aller Buchungen.
	 * <div>
	 * Ist die Summe der Kunden- und internen Buchungen.
	 * </div>
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_HOURS_SUM( ReportingCubeType.BOOKING ),
	/**
	 * Gesamte Kilometer aller Buchungen.
	 * <div>
	 * Ist die Summe der Kunden- und internen Buchungen.
	 * </div>
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_KM_SUM( ReportingCubeType.BOOKING ),
	// OCCUPANCY
	/**
	 * Verfügbarer Zeitraum.
	 */
	OCCUPANCY_AVAILABLE( ReportingCubeType.OCCUPANCY ),
	/**
	 * Verfügbarer Zeitraum pro Wagen.
	 */
	OCCUPANCY_AVAILABLECAR( ReportingCubeType.OCCUPANCY ),
	/**
	 * Interne Buchungsstunden.
	 */
	OCCUPANCY_HOURSINTERN( ReportingCubeType.OCCUPANCY ),
	/**
	 * Normale Buchungsstunden.
	 */
	OCCUPANCY_HOURSNORMAL( ReportingCubeType.OCCUPANCY ),
	/**
	 * Ungebuchte Stunden.
	 */
	OCCUPANCY_HOURSFREE( ReportingCubeType.OCCUPANCY ),
	/**
	 * Relativer Anteil der Buchungen (netto).
	 */
	OCCUPANCY_PARTNETTO( ReportingCubeType.OCCUPANCY ),
	/**
	 * Relativer Anteil der Buchungen (brutto).
	 */
	OCCUPANCY_PARTBRUTTO( ReportingCubeType.OCCUPANCY ),
	/**
	 * Relativer Anteil der ungebuchten Stunden (OCCUPANCY_HOURSFREE).
	 */
	OCCUPANCY_PARTFREE( ReportingCubeType.OCCUPANCY ),
	/**
	 * Interne Buchungskilometer.
	 */
	OCCUPANCY_KMINTERN( ReportingCubeType.OCCUPANCY ),
	/**
	 * Normale Buchungskilometer.
	 */
	OCCUPANCY_KMNORMAL( ReportingCubeType.OCCUPANCY ),
	/**
	 * Kilometer-Einnahmen.
	 */
	OCCUPANCY_REVENUEKM( ReportingCubeType.OCCUPANCY ),
	/**
	 * Zeit-Einnahmen.
	 */
	OCCUPANCY_REVENUETIME( ReportingCubeType.OCCUPANCY ),
	/**
	 * Fahrt-Einnahmen.
	 */
	OCCUPANCY_REVENUEDRIVE( ReportingCubeType.OCCUPANCY ),
	/**
	 * Kilometer-Einnahmen pro Wagen.
	 */
	OCCUPANCY_REVENUEKMPERCAR( ReportingCubeType.OCCUPANCY ),
	/**
	 * Zeit-Einnahmen pro Wagen.
	 */
	OCCUPANCY_REVENUETIMEPERCAR( ReportingCubeType.OCCUPANCY ),
	/**
	 * Fahrt-Einnahmen pro Wagen.
	 */
	OCCUPANCY_REVENUEDRIVEPERCAR( ReportingCubeType.OCCUPANCY ),
	// PAYMENT
	/**
	 * Anzahl der Zahlungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	PAYMENTCOUNT( ReportingCubeType.PAYMENT ),
	/**
	 * Summe der Zahlungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	PAYMENTVALUE( ReportingCubeType.PAYMENT ),
	// CREDITRATING
	/**
	 * Anzahl der Creditrating-Anfragen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	CREDITRATING_COUNT( ReportingCubeType.CREDITRATING ),
	/**
	 * Anzahl der Creditrating-Folgeanfragen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	CREDITRATING_COUNTFOLLOWUP( ReportingCubeType.CREDITRATING ),
	// Auf 30 Tage normierte Werte
	/**
	 * Buchungsabhängige Umsätze netto, auf 30 Tage normiert.
	 */
	REVENUE_NETT_NORM30( ReportingCubeType.REVENUE ),
	/**
	 * Buchungsabhängige Umsätze brutto, auf 30 Tage normiert.
	 */
	REVENUE_GROSS_NORM30( ReportingCubeType.REVENUE ),
	/**
	 * Kilometer-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUEKM_NORM30( ReportingCubeType.OCCUPANCY ),
	/**
	 * Zeit-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUETIME_NORM30( ReportingCubeType.OCCUPANCY ),
	/**
	 * Fahrt-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUEDRIVE_NORM30( ReportingCubeType.OCCUPANCY ),
	// weiter BOOKING
	/**
	 * Gesamtzahl Buchungen, die im Intervall enden
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	BOOKING_COUNT_ENDING( ReportingCubeType.BOOKING ),
	/**
	 * Buchungsabhängige Umsätze brutto einschließlich geschätzter Umsätze.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	REVENUE_GROSS_WITH_ESTIM( ReportingCubeType.REVENUE ),
	/**
	 * Nur geschätzte buchungsabhängige Umsätze brutto.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	REVENUE_GROSS_ONLY_ESTIM( ReportingCubeType.REVENUE ),
	// DAMAGE
	/**
	 * Schadensbetrag aus eigener Meldung.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_AMOUNTOWNREPORT( ReportingCubeType.DAMAGE ),
	/**
	 * Schadensbetrag aus eigener Schätzung.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_AMOUNTOWNESTIMATE( ReportingCubeType.DAMAGE ),
	/**
	 * Schadensbetrag anderer.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_AMOUNTOTHER( ReportingCubeType.DAMAGE ),
	/**
	 * Eigene Erstattungen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_REFUNDOWN( ReportingCubeType.DAMAGE ),
	/**
	 * Erstattungen anderer.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_REFUNDOTHER( ReportingCubeType.DAMAGE ),
	/**
	 * einzufordernde Summe vom Mitglied
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_CLAIMMEMBER( ReportingCubeType.DAMAGE ),
	/**
	 * von anderen einzufordernde Summe
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_CLAIMOTHER( ReportingCubeType.DAMAGE ),
	/**
	 * Reparaturkosten.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_REPAIRCOST( ReportingCubeType.DAMAGE ),
	/**
	 * Kosten für Gutachten.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_COSTFORREPORT( ReportingCubeType.DAMAGE ),
	/**
	 * Kosten durch Ausfall des Fahrzeugs.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_COSTNOTUSABLE( ReportingCubeType.DAMAGE ),
	/**
	 * Anzahl der Schäden
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	DAMAGE_COUNT( ReportingCubeType.DAMAGE ),
	/**
	 * Verfügbarer Zeitraum pro Wagen (netto).
	 */
	OCCUPANCY_AVAILABLECAR_NETTO( ReportingCubeType.OCCUPANCY ),
	// weiter MEMBER
	/**
	 * Mitgliederzahl ohne Untermitglieder.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBER_COUNT_REALMEMBERS( ReportingCubeType.MEMBER ),
	/**
	 * Gesamtzahl Mitglieder, die ein Kreditlimit haben.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	CREDITLIMITCOUNT( ReportingCubeType.CREDITLIMIT ),
	/**
	 * Summe aller Kreditlimits
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	CREDITLIMITSUM( ReportingCubeType.CREDITLIMIT ),
	/**
	 * Anzahl der neuen Tasks.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	TASK_NEWREALTASKS( ReportingCubeType.TASK ),
	/**
	 * Anzahl der geschlossenen Tasks.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	TASK_CLOSEDREALTASKS( ReportingCubeType.TASK ),
	/**
	 * Anzahl der neuen PrepareTasks.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	TASK_NEWPREPARETASKS( ReportingCubeType.TASK ),
	/**
	 * Anzahl der geschlossenen PrepareTasks.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	TASK_CLOSEDPREPARETASKS( ReportingCubeType.TASK ),
	/**
	 * Verfügbarer Zeitraum (netto).
	 */
	OCCUPANCY_AVAILABLE_NETTO( ReportingCubeType.OCCUPANCY ),
	// Dividenden der auf 30 Tage normierten Einnahmen
	/**
	 * Dividend der Fahrt-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUEDRIVE_NORM30_DIVIDEND( ReportingCubeType.OCCUPANCY ),
	/**
	 * Dividend der Kilometer-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUEKM_NORM30_DIVIDEND( ReportingCubeType.OCCUPANCY ),
	/**
	 * Dividend der Zeit-Einnahmen, auf 30 Tage normiert.
	 */
	OCCUPANCY_REVENUETIME_NORM30_DIVIDEND( ReportingCubeType.OCCUPANCY ),
	// RIDESHARE
	/**
	 * Anzahl der Inserate
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	RIDESHARE_INSERATE( ReportingCubeType.RIDESHARE ),
	/**
	 * Anzahl der stornierten Inserate
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	RIDESHARE_INSERATE_STORNO( ReportingCubeType.RIDESHARE ),
	/**
	 * Anzahl der Supportanfragen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	SUPPORTREQUEST_COUNT( ReportingCubeType.SUPPORTREQUEST ),
	/**
	 * Anzahl der Mitgliederaktionen.
	 * <div>
	 * frame == keTime -> Wert kommt aus DB
	 * </div>
	 */
	MEMBERACTION_COUNT( ReportingCubeType.MEMBERACTION );

	/**
	 * Every constant passes a ReportingCubeType constant here, so this field is never null.
	 * Several measures share one cube type. The cube type does not always match the name prefix or
	 * the section comment. BOOKEE_FUELPRICE and BOOKEE_FUELQUANTITY belong to FUELCHARGE, not
	 * BOOKEE. CREDITLIMITCOUNT and CREDITLIMITSUM sit under the MEMBER continuation but belong to
	 * CREDITLIMIT. The normalised and dividend measures keep the cube of their base value, REVENUE
	 * or OCCUPANCY. Code that groups measures should ask getCubeType rather than parse the
	 * constant name.
	 */
	private final ReportingCubeType cubeType;

	/**
	 * The id is the declaration position, counted from zero, not a number stored with the
	 * constant.
	 */
	@Override
	public int id()
	{
		// Because the id comes from ordinal(), the order of the constants above is part of the id
		// contract. For example, MEMBER_COUNT_INTERVALEND is id 0 and REVENUE_GROSS, the
		// thirteenth constant, is id 12. Inserting a new member measure before REVENUE_GROSS would
		// make it 13 and shift every later constant by one. An id saved before such a change would
		// then resolve to a different measure. Removing or reordering constants has the same
		// effect. New measures are therefore appended at the end, which is why the later sections
		// continue earlier groups ("weiter BOOKING", "weiter MEMBER") instead of joining them. Two
		// constants can never share an id, but a gap can never be left either.
		return ( ordinal() );
	}

	/**
	 * Enum constructors run once per constant when the class is initialised. The cube type is
	 * fixed for the lifetime of the constant and cannot be changed afterwards.
	 */
	private ReportingMeasureType( ReportingCubeType cubeType )
	{
		this.cubeType = cubeType;
	}

	/**
	 * Returns the cube this measure is computed in. The result is always one of the
	 * ReportingCubeType constants passed above, never null.
	 */
	public ReportingCubeType getCubeType()
	{
		return cubeType;
	}
}
