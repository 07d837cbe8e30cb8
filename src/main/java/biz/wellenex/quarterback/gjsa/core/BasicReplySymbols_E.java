/*
 * Gives each basic reply a constant with a fixed int ID and turns an int back into a constant.
 * forId asks IdEnum.forId for the match and replaces a null result with the given fallback; the
 * one-argument form uses _UNKNOWN as that fallback.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.util.IdEnum;

import java.util.Optional;

/**
 * BasicReplySymbols as enum; the IDs equal the constants of the same name there.
 */
public enum BasicReplySymbols_E
    implements IdEnum<BasicReplySymbols_E> {

    /**
     * forId(int) returns this constant for numbers without a match.
     */
    _UNKNOWN       (Integer.MIN_VALUE),
    QUIT           (10),
    OK             (20),
    ACCEPTED       (30),
    REJECTED       (40),
    YES            (50),
    /**
     * 55 is the reply the server sends when a command executor throws DelayedException.
     */
    DELAYED        (55),
    NO             (60),
    ERROR          (70),
    POSITIVE       (75),
    IOERROR        (90),
    FAILURE        (100),
    BURSTPART      (140),
    BURSTEND       (150),
    TIMETOKILL     (190),
    COUNTDOWN      (192),
    COUNTDOWNSTOP  (193),
    COUNTDOWNSTART (194),
    PIGGYBACK      (300);

    private final int id;

    private BasicReplySymbols_E(int id) {
        this.id = id;
    }

    @Override
    public int id() {
        return id;
    }

    public static BasicReplySymbols_E forId(int id, BasicReplySymbols_E fallback) {
        // Optional.ofNullable turns a null lookup result into fallback, so a null fallback makes
        // an unmatched id yield null.
        return Optional.ofNullable(IdEnum.forId(id, BasicReplySymbols_E.class)).orElse(fallback);
    }

    public static BasicReplySymbols_E forId(int id) {
        return forId(id, _UNKNOWN);
    }
}
