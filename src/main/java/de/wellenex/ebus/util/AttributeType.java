/*
 * Maps each attribute constant to a fixed int id, an optional ixsi type name and an exposed flag.
 * forId resolves an int to a constant and falls back to _UNKNOWN when IdEnum.forId finds nothing.
 * maxId reports the highest id over all constants, and isDefault picks out the 10001–10010 block.
 * Constant order matters for none of these, but ids serve as lookup keys, so each new constant
 * needs an id that no other constant uses.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import de.cyteria.quarterback.core.SupplierMemoizer;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

@SuppressWarnings("PMD")
public enum AttributeType implements IdEnumI18n<AttributeType> {

    /**
     * Fallback returned by forId(int) when no constant matches; Integer.MIN_VALUE keeps it below
     * every real id, so it never wins maxId and fails isDefault's lower bound.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    AIRCONDITION(10001, "air_condition"),
    AUTOMATICGEAR(10002, "automatic"),
    MANUALGEAR(10003),
    DOORS5(10004),
    SEATS4(10005, "seats_4"),
    SEATS9(10006, "seats_9"),
    TRANSPORTER(10007),
    /**
     * The three URL constants here are the only ones built with exposed set to false; every other
     * constant goes through a constructor that sets it to true.
     */
    INTERAPPURL(10008, "interapp_url", false),
    WEBAPPURL(10009, "webapp_url", false),
    URL(10010, "url", false),
    TRAILERCOUPLING(10501, "trailer_hitch"),
    RECIRCLEREWARD(10502),
    CHILDSAFETYMAX25KG(10503, "child_seat_4"),
    FREEFLOATOUTSIDEOPERATIONAL(10504),
    FREEFLOATOUTSIDECITY(10505),
    BLUETOOTH(10506),
    NAVIGATION(10507, "navigation"),
    REARVIEWCAMERA(10508),
    EMISSIONBADGEGREEN(10509),
    NAVIGATIONEURO(10510),
    DOORS3(10511),
    DOORS4(10512, "doors_4"),
    SEATS2(10513),
    SEATS3(10514),
    SEATS5(10515, "seats_5"),
    SEATS7(10516, "seats_7"),
    SEATS8(10517),
    SEATHEATER(10518),
    BACKSEATFOLDABLE(10519),
    SNOWCHAINS(10520),
    SUMMERTYRES(10521),
    WINTERTYRES(10522, "winter_tyres"),
    ALLSEASONTYRES(10523),
    HYBRID(10524),
    /**
     * CONVERTIBLE and CONVERTIBLECANOPY share the ixsi name "convertible", so an ixsi name does
     * not identify a single constant.
     */
    CONVERTIBLE(10525, "convertible"),
    CONVERTIBLECANOPY(10526, "convertible"),
    SUV(10527),
    LONGWHEELBASE(10528),
    BUSINESS(10529),
    DIESEL(10530),
    GASOLINE(10531),
    ELECTRIC(10532),
    NATURALGAS(10533),
    CHILDSAFETYMAX18KG(10534, "child_seat_1"),
    /**
     * Shares "child_seat_4" with CHILDSAFETYMAX25KG, another case where two ids carry one ixsi
     * name.
     */
    CHILDSAFETYMAX36KG(10535, "child_seat_4"),
    BOOSTERSEAT(10536),
    ISOFIX(10537),
    NOCHILDSAFTETYSEAT(10538),
    TOLLBADGESWISS(10539),
    TOLLBADGEFRANCE(10540),
    DIESELFROMEURO6(10541),
    FREEFLOATER(10542),
    RECIRCLEREWARDGAG(10543),
    RECIRCLEREWARDLUE(10544),
    RECIRCLEREWARDLUEEXTENDED(10545),
    RECIRCLEREWARDBLN(10546),
    RECIRCLEREWARDBLN1(10547),
    RECIRCLEREWARDHAN(10548),
    RECIRCLEREWARDMA(10549),
    RECIRCLEREWARDSRR1(10550),
    RECIRCLEREWARDSRR2(10551),
    RECIRCLEREWARDSRR3(10552),
    RECIRCLEREWARDOS(10553),
    RECIRCLEREWARDOS1(10554),
    RECIRCLEREWARDSWA(10555),
    RECIRCLEREWARDSWA1(10556),
    RECIRCLEREWARDYC1(10557),
    RECIRCLEREWARDYC2(10558),
    RECIRCLEREWARDESEL1(10559),
    RECIRCLEREWARDESEL2(10560),
    PARKASSIST(10561),
    PARKSENSORBACK(10562),
    PARKSENSORFRONT(10563),
    FREEPARKBADGE(10564),
    ROOFRAIL(10565),
    ROOFRACK(10566),
    ROOFBIKERACK(10567),
    STARTSTOP(10568),
    CRUISECONTROL(10569, "cruise_control"),
    PASSENGERAIRBAGOFF(10570),
    WHEELCHAIRLIFT(10571),
    PARTITIONNET(10572),
    SLIDINGROOF(10573),
    USBPORT(10574),
    RADIOCD(10575),
    RADIOCDUSBBLUETOOTH(10576),
    INVERS(10577),
    CONVADIS(10578),
    KEYMANAGER(10579),
    WINDSHIELDHEATER(10580),
    STEERINGWHEELHEATER(10581),
    CHILDSAFETYSEAT(10582),
    CHILDSAFETYSEAT15TO36(10583),
    REGENVZONEBELGIUM(10584),
    REGENVZONEENGLAND(10585),
    DOORS2(10586),
    STATIONWAGON(10587),
    SEATS5PLUS2(10588),
    AUXPORT(10589),
    STATIONWAGONHIGHROOF(10590),
    BOXWAGON(10591),
    ROOFLUGGAGERAGAVAILABLE(10592),
    SMALLCAR(10593),
    MICROCAR(10594),
    LIMOUSINE(10595),
    RADIOUSBBLUETOOTH(10596),
    TOLLBADGEAUSTRIA(10597),
    ANDDROIDAUTO(10598),
    APPLECARPLAY(10599),
    RADIOCDUSB(10600),
    JOECAR(10601),
    COMFORT(10602),
    TRANSPORTERHIGHROOF(10603),
    TOLLBADGEFRANCECRIT1(10604),
    TOLLBADGEFRANCECRIT2(10605),
    TYRES_165_65_R14(10606),
    TYRES_175_65_R14(10607),
    TYRES_175_65_R15(10608),
    TYRES_185_65_R15(10609),
    TYRES_195_55_R15(10610),
    TYRES_195_55_R16(10611),
    TYRES_195_60_R15(10612),
    TYRES_195_65_R15(10613),
    TYRES_195_70_R15(10614),
    TYRES_205_55_R16(10615),
    TYRES_205_60_R16(10616),
    TYRES_205_65_R16(10617),
    TYRES_215_55_R16(10618),
    TYRES_215_65_R15(10619),
    TYRES_215_65_R16(10620),
    WARNINGMARK(10621), // Warndreieck
    HYDROGEN(10622), // Wasserstoffantrieb
    UPTO8SEATS(10623), // 1 bis 8 Sitzplaetze
    RECIRCLEREWARDESEL3(10624),
    RECIRCLEREWARDESEL4(10625),
    GOLDIE_LEVEL_1(10626),
    GOLDIE_LEVEL_2(10627),
    ARTCAR(10628),
    COMPANYCAR(10629),
    DONATIONBOOKING(10630),
    ADBLUE(10631),
    FREIGHT_BICYCLE(10632),
    FREIGHT_BICYLCE_ELECTRIC(10633),
    ADAPTIVE_CRUISE_CONTROL(10634),
    PARKING_AID(10635),
    SEATS6_BUS(10636),
    COMBINED_CHARGING_SYSTEM(10637),
    ANDROID_AUTO_OR_APPLE_CARPLAY(10638),
    REPAIR_SHOP(10639),
    ON_CALL_SERVICE(10640),
    CLEANING(10641),
    COL_BLACK(10642),
    COL_GOLD(10643),
    COL_BROWN(10644),
    COL_SILVER(10645),
    COL_GREY(10646),
    COL_BLUE(10647),
    COL_RED(10648),
    COL_WHITE(10649),
    COL_YELLOW(10650),
    COL_GREEN(10651),
    BOX_VAN_HIGH(10652),
    PEOPLE_CARRIER(10653),
    FRONTCOLLISIONWARNER(10654),
    DROWSINESSDETECTION(10655),
    EMERGENCYBRAKEASSIST(10656),
    LANEASSISTWITHSTEER(10657),
    LANEASSISTWITHOUTSTEER(10658),
    CARGOBIKWITHLOADINGAREA(10659),
    CARGOBIKEWITHBOX(10660),
    BONUS_AREA_IMPORTER(10670),
    AIRPORT(10671),
    TYRES_235_55_R17(10672),
    CHILDSAFETY9TO36(10673, "child_seat_5"),
    PLUGTYPE_AC_1(10674),
    PLUGTYPE_AC_2(10675),
    PLUGTYPE_CHADEMO(10676),
    PLUGTYPE_CCS(10677),
    FLOWK_INNER(10678),
    FLOWK_OUTER(10679),
    COMBUSTION_ENGINE(10680),
    FLEX(10681),
    FIX(10682),
    CARSHARING_BADGE_BLUE(10683), //  blauer, runder Aufkleber fuer Carsharing
    TOLLBADGESWISS_E(10684),
    WHEELCHAIR_RAMP(10685),
    RETURN_REWARD_GF(10686),
    WINTER_TIRES(10687),
    ACCESS_BY_CARD(10688),
    KEYLESS_SYSTEM(10689),
    TYRES_185_55_R14(10690),
    TYRES_175_60_R14(10691),
    TYRES_175_60_R15(10692),
    TYRES_235_70_R15(10693),
    TYRES_235_60_R16(10694),
    TYRES_245_55_R16(10695),
    TYRES_215_65_R17(10696),
    TYRES_225_60_R17(10697),
    TYRES_255_45_R17(10698),
    TYRES_275_40_R17(10699),
    TYRES_225_50_R18(10700),
    TYRES_225_55_R18(10701),
    TYRES_245_45_R18(10702),
    TYRES_255_40_R18(10703),
    TYRES_255_45_R18(10704),
    TYRES_205_55_R19(10705),
    TYRES_215_50_R19(10706),
    TYRES_225_45_R19(10707),
    TYRES_235_45_R19(10708),
    TYRES_255_35_R19(10709),
    TYRES_265_35_R19(10710),
    TYRES_275_30_R19(10711),
    TYRES_195_55_R20(10712),
    TYRES_265_30_R20(10713),
    TYRES_225_45_R17(10714);

    /**
     * False only for INTERAPPURL, WEBAPPURL and URL; readable directly or through isExposed.
     */
    public final boolean exposed;

    /**
     * Empty when the constant was declared without an ixsi name, because Optional.ofNullable in
     * the constructor turns the null passed by the one-argument constructor into an empty
     * Optional.
     */
    private final Optional<String> ixsiType;
    public final int id;

    /**
     * Streams over values() and takes the largest id, which is 10714 (TYRES_225_45_R17) with the
     * current table; _UNKNOWN's Integer.MIN_VALUE never counts. orElse(0) applies only to an empty
     * stream.
     */
    private static final Supplier<Integer> maxIdSupp = new SupplierMemoizer<>(
            () -> Stream.of(AttributeType.values()).
            mapToInt((AttributeType t)->{return t.id;}).max().orElse(0));

    /**
     * Delegates to maxIdSupp; the value follows from the constant table, so adding a constant with
     * a larger id raises it.
     */
    public static int maxId() {
        return maxIdSupp.get();
    }

    /**
     * Used by constants without an ixsi name: passes null, which becomes an empty ixsiType, and
     * exposed true.
     */
    AttributeType(final int id) {
        this(id, null, true);
    }

    /**
     * Used by constants that have an ixsi name; keeps exposed true, since only the three URL
     * constants use the three-argument form.
     */
    AttributeType(final int id, final String ixsiTypeName) {
        this(id, ixsiTypeName, true);
    }

    /**
     * Every other constructor delegates here, so this is the only place the fields are assigned.
     */
    AttributeType(final int id, final String ixsiTypeName, final boolean exposed) {
        this.id = id;
        this.ixsiType = Optional.ofNullable(ixsiTypeName);
        this.exposed = exposed;
    }

    @Override
    public int id() {
        return id;
    }

    public Optional<String> ixsiType() {
        return ixsiType;
    }

    /**
     * Falls back to the constant's own name when no ixsi name exists: AIRCONDITION gives
     * "air_condition", while MANUALGEAR gives "MANUALGEAR".
     */
    public String ixsiTypeOrName() {
        return ixsiType.orElseGet(this::name);
    }

    public boolean isExposed() {
        return exposed;
    }

    /**
     * A null result from IdEnum.forId is replaced by defaultValue; passing null as defaultValue
     * makes this method return null.
     */
    public static AttributeType forId(final int op, final AttributeType defaultValue) {
        return Optional.ofNullable(IdEnum.forId(op, AttributeType.class)).orElse(defaultValue);
    }

    /**
     * Never returns null, because a null lookup result is replaced by _UNKNOWN.
     */
    public static AttributeType forId(final int op) {
        return AttributeType.forId(op, _UNKNOWN);
    }

    /**
     * True for ids from 10001 up to but not including TRAILERCOUPLING's 10501, which covers the
     * ten constants AIRCONDITION through URL. TRAILERCOUPLING itself and _UNKNOWN
     * (Integer.MIN_VALUE) return false.
     */
    public boolean isDefault() {
        return (id() < AttributeType.TRAILERCOUPLING.id()) && (id() >= AttributeType.AIRCONDITION.id());
    }
}
