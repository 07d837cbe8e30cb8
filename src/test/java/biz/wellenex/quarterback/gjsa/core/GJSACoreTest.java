/*
 * Tests the GJSACore text codec. Request and reply envelopes are written in each
 * StringRepresentationFormat and parsed back equal, and an object goes through parseObject and
 * createObject unchanged. Typed BOSCAP command lines become numbered requests, and malformed text
 * raises ParserException. nested() builds a fresh value on every call, so each comparison is
 * between two separately built copies.
 */
package biz.wellenex.quarterback.gjsa.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.XDate;

import de.wellenex.ebus.util.EBuSClassLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GJSACoreTest {

    /**
     * Registers like the client: EBuSClassLoader, then the basic symbols as
     * SessionedServerConnector does.
     */
    @BeforeAll
    static void register() {
        // Runs once for the whole class, before any test encodes or parses text.
        EBuSClassLoader.loadClasses();
        GJSACore.registerRequestSymbols(new BasicRequestSymbols());
        GJSACore.registerReplySymbols(new BasicReplySymbols());
    }

    /**
     * A value with nested lists and maps, strings (with quotes), numbers, booleans, null, dates
     * (EDate, XDate) and NumberedStrings.
     */
    private static Object nested() {
        // Keys of two types (String and Integer) plus a null value, so map encoding has to keep
        // key types and null entries.
        final Map<Object, Object> map = new HashMap<>();
        // The string holds a quote and a backslash, which the text formats have to escape and
        // restore for equality to hold.
        map.put("A b", new ArrayList<>(Arrays.asList(1, "x\"y\\z", null)));
        map.put(7, new NumberedString(3, "three", 5));
        map.put("none", null);
        // 1234567890123 exceeds Integer.MAX_VALUE, so it has to come back as a Long; an Integer
        // would make the list equality fail.
        return new ArrayList<>(Arrays.asList(
            -42, 1234567890123L, 2.5, true, false, null, "",
            new EDate(2024, 1, 31, 12, 0, 5), new EDate(1, 2, 3, 4), XDate.create(2026, 1, 10, 8, 0, 0),
            new NumberedString(17, "Name"),
            new LinkedList<>(List.of("l", 2)),
            map));
    }

    @Test
    void envelopesSurviveTextInBothFormats() {
        // 20140 is ADMINLOGIN and 22020 DBADMINCONNECTIVE, as the command-line test asserts; the
        // second request adds int and boolean arrays to the round trip.
        final ServerEnvelope request = new ServerEnvelope(10, 4, 3, 9,
            List.of(new ServerRequest(20140, "bob", "secret"), new ServerRequest(22020, 17, nested(), new int[] { 4, 5 }, new boolean[] { true, false })), null);
        final ServerEnvelope reply = new ServerEnvelope(30, -1, 2, 12, null,
            List.of(new ServerReply(20), new ServerReply(1030, nested()), new ServerReply(70, "error.x|1"),
                // HTTP piggyback: free-floating messages nested in a reply
                new ServerReply(300, new ServerEnvelope(30, -1, 0, 5, null, List.of(new ServerReply(1030, "x"))))));
        // The serialised text is passed as the assertion message, so a mismatch shows exactly what
        // was written.
        for (final StringRepresentationFormat f : StringRepresentationFormat.values()) {
            final String rq = GJSACore.requestEnvelopeToNative(request, f);
            assertEquals(request, GJSACore.nativeToRequestEnvelope(rq, f), rq);
            final String rp = GJSACore.replyEnvelopeToNative(reply, f);
            assertEquals(reply, GJSACore.nativeToReplyEnvelope(rp, f), rp);
            // detectFormat has to recognise the format from the reply text alone.
            assertEquals(f, GJSACore.detectFormat(rp));
        }
    }

    @Test
    void objectsSurviveText() {
        // parseObject and createObject act as inverses: the parsed form of one nested() turns back
        // into a value equal to a fresh nested().
        assertEquals(nested(), GJSACore.createObject(GJSACore.parseObject(nested())));
        // a string burst joins its parts to one JSON value
        assertEquals(List.of(1, "2", 3), GJSACore.nativeToObject("[1,\"2\",3]", ConsolidationHints.DEFAULTHINTS,
            StringRepresentationFormat.JSON));
    }

    @Test
    void typedCommandLineBecomesRequests() {
        // The bracketed 3 sets the session, and the semicolon separates two commands, which become
        // requests in the order written.
        final ServerEnvelope se = GJSACore.nativeToRequestEnvelope(
            "[3] DBADMINCONNECTIVE 17 null;ADMINLOGIN \"bob\" \"pw\"", StringRepresentationFormat.BOSCAP);
        assertEquals(3, se.getSession());
        // 17 stays an Integer and the word null becomes a null parameter.
        assertEquals(List.of(new ServerRequest(22020, 17, null), new ServerRequest(20140, "bob", "pw")), se.getRequests());
        // log output hides the delicate password
        assertEquals("se(Q=v(sq(CMD=\"ADMINLOGIN\" PARAMS=v(\"bob\" \"###\"))) R=v())",
            GJSACore.debugPrint(new ServerEnvelope(new ServerRequest(20140, "bob", "pw"))));
    }

    @Test
    void malformedTextIsRejected() {
        // An unclosed list, an unclosed string, an extra closing parenthesis and an unknown tag
        // each make the parse fail.
        for (final String text : new String[] { "OK v(1 2", "OK \"open", "OK v(1))", "OK nosuchtag(1)" })
            assertThrows(ParserException.class,
                () -> GJSACore.nativeToReplyEnvelope(text, StringRepresentationFormat.BOSCAP), text);
        // JSON cut off inside the reply array is rejected in the same way.
        assertThrows(ParserException.class,
            () -> GJSACore.nativeToReplyEnvelope("{\"*C\":\"se\",\"R\":[", StringRepresentationFormat.JSON));
        // the command line reads a failure from the error request -1
        final ServerRequest err = GJSACore.nativeToRequestEnvelope("ADMINLOGIN \"bob", StringRepresentationFormat.BOSCAP)
            .getFirstRequest();
        assertEquals(-1, err.getCommand());
        // An unknown command name also yields request -1, whose text names the error key and,
        // after the bar, the unknown word.
        assertEquals(new ServerRequest(-1, "error.unknowncommand|NOSUCHCOMMAND"),
            GJSACore.nativeToRequestEnvelope("NOSUCHCOMMAND 1", StringRepresentationFormat.BOSCAP).getFirstRequest());
    }
}
