/*
 * Enum form of the BookeeCategory codes: each constant carries the same integer id as the matching
 * constant there, plus _UNKNOWN as a fallback for lookups.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsaserver.IdEnumI18n;
import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * Enum variant for value set BookeeCategory.
 * @see de.wellenex.ebus.util.BookeeCategory
 */
public enum BookeeCategory_E
implements IdEnumI18n<BookeeCategory_E> {
    /**
     * Integer.MIN_VALUE keeps the fallback id apart from every real code, all of which lie between
     * 100 and 1000.
     */
    _UNKNOWN(Integer.MIN_VALUE),
    ACCESSORY(900),
    BIKE(150),
    BIKEPARK(970),
    BUS(600),
    CAR(100),
    CARGO_BIKE(300),
    CAR_BUS(104),
    CAR_CARGO(105),
    CAR_CONVERTIBLE(106),
    CAR_EIGHT_SEATER(103),
    CAR_FIVE_DOOR(102),
    CAR_LIMOUSINE(107),
    CAR_PANELVAN(108),
    CAR_STATIONWAGON(109),
    CAR_SUV(110),
    CAR_THREE_DOOR(101),
    CAR_TRANSPORT(111),
    ENTRANCE(950),
    ESCOOTER(500),
    NONE(1000),
    PEDELEC(200),
    SAFE(400),
    SCOOTER(700),
    TRIKE(800);
    private final int id;
    private BookeeCategory_E(final int id) { this.id = id; }
    @Override
    public int id() { return this.id; }
    /**
     * Returns dv whenever IdEnum.forId yields null; the one-argument form passes _UNKNOWN as dv.
     */
    public static BookeeCategory_E forId(final int id, final BookeeCategory_E dv) { return Optional.ofNullable(IdEnum.forId(id, BookeeCategory_E.class)).orElse(dv); }
    public static BookeeCategory_E forId(final int id) { return forId(id, BookeeCategory_E._UNKNOWN); }
}
