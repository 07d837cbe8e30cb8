/*
 * Registers with GJSACore a set of paired converters for server requests, replies, envelopes and
 * several utility value types. A consolidator turns an object into a string-keyed map and back,
 * and a bridge writes that map as BoSCaP text and reads it back. Each consolidator's deconstruct
 * builds its map with the map() builder, usually leaving out entries that hold their default, and
 * synthesize restores those defaults when it rebuilds the object. The bridge with the same ID
 * writes only the map's content and parses it back into a map with the keys deconstruct would use.
 * load() does all registrations behind a static flag. Two public bridges give a compact
 * command-line layout for request and reply envelopes, and the logic-expression pair maps every
 * LogicExpr subclass onto one ID plus a type tag.
 */
package biz.wellenex.quarterback.gjsa.core;

import biz.wellenex.quarterback.gjsa.consolidation.AbstractBoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.AbstractConsolidator;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPGenerator;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPParser;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPToken;
import biz.wellenex.quarterback.gjsa.consolidation.BoSCaPTokenType;
import biz.wellenex.quarterback.gjsa.consolidation.ConsolidationHints;
import biz.wellenex.quarterback.gjsa.consolidation.Deconstructor;
import biz.wellenex.quarterback.gjsa.consolidation.DefaultBoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.DelicateParameters;
import biz.wellenex.quarterback.gjsa.consolidation.FallbackBoSCaPBridge;
import biz.wellenex.quarterback.gjsa.consolidation.Synthesizer;
import biz.wellenex.quarterback.util.ClientEnvironmentInfo;
import biz.wellenex.quarterback.util.EDate;
import biz.wellenex.quarterback.util.EDateRange;
import biz.wellenex.quarterback.util.NumberedString;
import biz.wellenex.quarterback.util.QuickIntArray;
import biz.wellenex.quarterback.util.ValueHistoryStorage;
import biz.wellenex.quarterback.util.XDate;
import biz.wellenex.quarterback.util.logic.ANDExpr;
import biz.wellenex.quarterback.util.logic.BetweenExpr;
import biz.wellenex.quarterback.util.logic.BooleanCompareExpr;
import biz.wellenex.quarterback.util.logic.ConstantExpr;
import biz.wellenex.quarterback.util.logic.ContainsExpr;
import biz.wellenex.quarterback.util.logic.EqualsExpr;
import biz.wellenex.quarterback.util.logic.GreaterThanExpr;
import biz.wellenex.quarterback.util.logic.GreaterThanOrEqualsExpr;
import biz.wellenex.quarterback.util.logic.InExpr;
import biz.wellenex.quarterback.util.logic.IntCompareExpr;
import biz.wellenex.quarterback.util.logic.IsNULLExpr;
import biz.wellenex.quarterback.util.logic.LessThanExpr;
import biz.wellenex.quarterback.util.logic.LessThanOrEqualsExpr;
import biz.wellenex.quarterback.util.logic.LikeExpr;
import biz.wellenex.quarterback.util.logic.LogicExpr;
import biz.wellenex.quarterback.util.logic.NOTExpr;
import biz.wellenex.quarterback.util.logic.NotEqualsExpr;
import biz.wellenex.quarterback.util.logic.ORExpr;
import biz.wellenex.quarterback.util.logic.SmartCompareExpr;
import biz.wellenex.quarterback.util.logic.StringCompareExpr;

import de.cyteria.quarterback.time.InstantInterval;
import de.cyteria.quarterback.util.geo.GeoCoordinate;
import de.cyteria.quarterback.util.geo.GeoPlace;

import java.io.IOException;
import java.io.Writer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * Konsolidatoren für verschiedene GJSA-Implementationen.
 */
public final class QJCCConsolidators {

    // Verhindert Doppelregistrierung
    private static boolean loaded = false;

    /**
     * Registers every consolidator and bridge of this class with GJSACore. The static flag turns
     * every call after the first into a no-op, so each converter is registered only once even when
     * several startup paths call load().
     */
    public static void load() {
        if (loaded)
            return; // Verhindert Doppelregistrierung
        // The flag is set before registering, so a call made while registration is still running
        // returns at once instead of registering the same converters again.
        loaded = true;

        // Consolidators go in first, then the bridges with matching IDs. Each bridge finds its
        // consolidator's map through the shared ID string, such as "sq", "sr" or "se".
        GJSACore.registerConsolidator(new ServerRequestCons());
        GJSACore.registerConsolidator(new ServerReplyCons());
        GJSACore.registerConsolidator(new ServerEnvelopeCons());
        GJSACore.registerConsolidator(new QuickIntArrayCons());
        GJSACore.registerConsolidator(new EDateCons());
        GJSACore.registerConsolidator(new NumberedStringCons());
        GJSACore.registerConsolidator(new ValueMarkCons());
        GJSACore.registerConsolidator(new ValueHistoryStorageCons());
        GJSACore.registerConsolidator(new GeoCoordinateCons());
        GJSACore.registerConsolidator(new GeoPlaceCons());
        GJSACore.registerConsolidator(new LogicExprCons());
        GJSACore.registerConsolidator(new SmartCompareExprCons());

        GJSACore.registerConsolidator(new EDateRangeCons());

        // Every bridge returns from getID the same string as the consolidator registered above for
        // its type, while getBoSCaPID may differ. For example "edate" is written as "d" and "valm"
        // as "vmrk".
        GJSACore.registerBoSCaPBridge(new ServerRequestBB());
        GJSACore.registerBoSCaPBridge(new ServerReplyBB());
        GJSACore.registerBoSCaPBridge(new ServerEnvelopeBB());
        GJSACore.registerBoSCaPBridge(new QuickIntArrayBB());
        GJSACore.registerBoSCaPBridge(new EDateBB());
        GJSACore.registerBoSCaPBridge(new NumberedStringBB());
        GJSACore.registerBoSCaPBridge(new ValueMarkBB());
        GJSACore.registerBoSCaPBridge(new ValueHistoryStorageBB());
        GJSACore.registerBoSCaPBridge(new GeoCoordinateBB());
        GJSACore.registerBoSCaPBridge(new GeoPlaceBB());
        GJSACore.registerBoSCaPBridge(new LogicExprBB());
        GJSACore.registerBoSCaPBridge(new SmartCompareExprBB());

        // Date ranges get no dedicated bridge. The generic fallback bridge, with consolidator ID
        // "daterange" and BoSCaP ID "drng", handles the map produced by EDateRangeCons.
        GJSACore.registerBoSCaPBridge(new FallbackBoSCaPBridge("daterange", "drng"));

        // ClientEnvironmentInfo is registered as a mappable under "clientenv" rather than through
        // a hand-written consolidator.
        GJSACore.registerMappable(ClientEnvironmentInfo.class, "clientenv");

        // The instant-interval consolidator is registered together with a default bridge, so no
        // BoSCaP layout is written by hand for it.
        GJSACore.registerConsolidatorAndDefaultBoSCaPBridge(new InstantIntervalConsolidator());
    }

    /**
     * Turns a ServerRequest into a map holding its command name under CMD and its deconstructed
     * parameters under PARAMS. When the hints ask for it, sensitive parameter positions are masked
     * with "###".
     */
    private static final class ServerRequestCons extends AbstractConsolidator<ServerRequest> {

        @Override
        public Class<ServerRequest> getConsolidatingClass() {
            return ServerRequest.class;
        }

        @Override
        public String getID() {
            return "sq";
        }

        @Override
        public Map<String, Object> deconstruct(final ServerRequest request, final Deconstructor deconstructor) {
            final List<Object> params = request.getParams();
            // The delicate positions depend on the command and are looked up only when the hints
            // ask to hide delicate values. Otherwise the shared empty array leaves every parameter
            // unmasked.
            final int[] delicate = deconstructor.getHints().isProtocolHideDelicate() ? DelicateParameters.getDelicateRequestParams(request.getCommand()) : DelicateParameters.EMPTYINTARRAY;
            final List<Object> finalParams;
            // A copy is made whenever masking may happen, so the request's own parameter list is
            // never overwritten with "###". A copy is also made when the list is not an ArrayList,
            // so the deconstructor always receives an ArrayList.
            if (delicate.length > 0 || !(params instanceof ArrayList))
                finalParams = new ArrayList<>(params);
            else
                finalParams = params;

            // Indexes beyond the end of the list are skipped. For example, delicate positions {1,
            // 4} applied to [a, b, c] give [a, "###", c].
            for (final int index : delicate)
                if (finalParams.size() > index)
                    finalParams.set(index, "###");

            // An empty parameter list yields no PARAMS entry at all. The bridge's parser removes
            // an empty PARAMS list so that both paths produce the same map.
            return map().
                    add("CMD", request.getCommandName()).
                    addIfNotNull("PARAMS", finalParams.size() == 0 ? null : deconstructor.deconstruct(finalParams)).
                    get();
        }

        @Override
        @SuppressWarnings("unchecked")
        public ServerRequest synthesize(final Map<String, Object> representation, final Synthesizer synthesizer) {
            // The command name is converted back to its number. A missing PARAMS entry becomes an
            // empty LinkedList before synthesis, so the request never receives null parameters.
            return new ServerRequest(ServerRequest.getCommandNum((String) representation.get("CMD")),
                    (List<Object>) synthesizer.synthesize(getWithAlternativeIfNull(representation, "PARAMS", new LinkedList<Object>())));
        }

    } // ServerRequestCons

    /**
     * Writes a request map as CMD="name" followed by PARAMS= and the parameter list. The parser
     * reads the attributes back into a map.
     */
    private static final class ServerRequestBB extends DefaultBoSCaPBridge<ServerRequest> {

        public ServerRequestBB() {
            super(true);
        }

        @Override
        public String getID() {
            return "sq";
        }

        @Override
        public String getBoSCaPID() {
            return "sq";
        }

        @Override
        @SuppressWarnings("unchecked")
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // The command name is written between quotes as it stands, with no escaping done here.
            boscap.
                    append("CMD=\"").append((String) data.get("CMD")).append("\"").
                    append(" PARAMS=");
            // A map without PARAMS is written as an empty list, so PARAMS= is always followed by a
            // list.
            generator.generateAnyList(boscap, "v", (List<Object>) getWithAlternativeIfNull(data, "PARAMS", (Object) new LinkedList<>()));
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // parseToMap fills a fresh builder map with the attribute pairs read from the stream.
            final Map<String, Object> data = parser.parseToMap(map().get());
            final List<?> l = (List<?>) data.get("PARAMS");
            // An empty parameter list is dropped to match deconstruct, which never stores an empty
            // PARAMS. Without this step, a request with no parameters would come back from parsing
            // with an extra key.
            if (l != null && l.size() == 0)
                data.remove("PARAMS");
            return data;
        }

    } // ServerRequestBB

    /**
     * Turns a ServerReply into a map of its type name, its deconstructed result and a NOLOG flag.
     * When delicate values are hidden, the result may be replaced by "###".
     */
    private static final class ServerReplyCons extends AbstractConsolidator<ServerReply> {

        @Override
        public Class<ServerReply> getConsolidatingClass() {
            return ServerReply.class;
        }

        @Override
        public String getID() {
            return "sr";
        }

        @Override
        public Map<String, Object> deconstruct(final ServerReply reply, final Deconstructor deconstructor) {
            // NOLOG is the inverse of the reply's showparam field. It both forces masking of the
            // result and is stored so that synthesis can restore showparam.
            final boolean nolog = !reply.showparam;
            // DATA becomes "###" only when delicate values are hidden and the reply type is
            // delicate or showparam is false. A null result leaves DATA out entirely.
            return map().
                    add("TYPE", reply.replyTypeName()).
                    addIfNotNull("DATA", deconstructor.getHints().isProtocolHideDelicate() &&
                                         (DelicateParameters.isDelicateReply(reply.getReplyType())
                                          || nolog) ? // Übertragung unterdrücken
                                                 "###" : deconstructor.deconstruct(reply.result)).
                    addIfNotDefault("NOLOG", !reply.showparam, false).
                    get();
        }

        @Override
        public ServerReply synthesize(final Map<String, Object> representation, final Synthesizer synthesizer) {
            // NOLOG defaults to false, so a map without it rebuilds a reply whose showparam is
            // true.
            return new ServerReply(ServerReply.getReplyNum((String) representation.get("TYPE")),
                    synthesizer.synthesize(representation.get("DATA")),
                    ! ((Boolean) getWithAlternativeIfNull(representation, "NOLOG", false)));
        }

    } // ServerReplyCons

    /**
     * Writes a reply map as TYPE="name", then SHOWP=, then an optional RES= value. The names on
     * the wire differ from the map keys, and the parser maps them back.
     */
    private static final class ServerReplyBB extends DefaultBoSCaPBridge<ServerReply> {

        public ServerReplyBB() {
            super(true);
        }

        @Override
        public String getID() {
            return "sr";
        }

        @Override
        public String getBoSCaPID() {
            return "sr";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // SHOWP is the inverse of NOLOG and is always written. A map without NOLOG writes
            // SHOWP=true, and NOLOG=true writes SHOWP=false.
            boscap.
                    append("TYPE=\"").append((String) data.get("TYPE")).append("\"").
                    append(" SHOWP=").append(data.containsKey("NOLOG") ? (((Boolean) data.get("NOLOG")) ? "false" : "true") : "true");
            // A null DATA leaves out the RES attribute, so the parser sees no RES and DATA stays
            // absent.
            if (data.get("DATA") != null) {
                boscap.append(" RES=");
                generator.generate(boscap, data.get("DATA"));
            }
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // RES is copied to DATA and then removed, so the map ends up with the consolidator's
            // key names only.
            final Map<String, Object> data = parser.parseToMap(map().get());
            if (data.get("RES") != null)
                data.put("DATA", data.get("RES"));
            data.remove("RES");
            // SHOWP=false is turned back into NOLOG=true. SHOWP=true leaves NOLOG absent, which
            // matches deconstruct's omission of the default false.
            if (data.get("SHOWP").equals(false))
                data.put("NOLOG", true);
            data.remove("SHOWP");
            return data;
        }

    } // ServerReplyBB

    /**
     * Turns a ServerEnvelope into a map of four integer header fields and the lists of requests
     * (Q) and replies (R). Header fields that equal their defaults are left out.
     */
    private static final class ServerEnvelopeCons extends AbstractConsolidator<ServerEnvelope> {

        @Override
        public Class<ServerEnvelope> getConsolidatingClass() {
            return ServerEnvelope.class;
        }

        @Override
        public String getID() {
            return "se";
        }

        @Override
        public Map<String, Object> deconstruct(final ServerEnvelope envelope, final Deconstructor deconstructor) {
            List<ServerRequest> requests = envelope.getRequests();

            // Non-ArrayList lists are copied into an ArrayList before they are handed to the
            // deconstructor. Null lists are passed through as null.
            if (requests != null && ! (requests instanceof ArrayList))
                requests = new ArrayList<>(requests);

            List<ServerReply> replies = envelope.getReplies();

            if (replies != null && ! (replies instanceof ArrayList))
                replies = new ArrayList<>(replies);

            // The defaults are TYPE 10, CONN -1, SESSION 0 and SEQ -1. An envelope with all four
            // defaults produces a map with only Q and/or R.
            return map().
                    addIfNotDefault("TYPE", envelope.getType(), 10).
                    addIfNotDefault("CONN", envelope.getTarget(), -1).
                    addIfNotDefault("SESSION", envelope.getSession(), 0).
                    addIfNotDefault("SEQ", envelope.getSequence(), -1).
                    addIfNotNull("Q", deconstructor.deconstruct(requests)).
                    addIfNotNull("R", deconstructor.deconstruct(replies)).
                    get();
        }

        @Override
        @SuppressWarnings("unchecked")
        public ServerEnvelope synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // The same four defaults are substituted for missing keys, so a map produced by
            // deconstruct rebuilds the original header values.
            return new ServerEnvelope(((Number) getWithAlternativeIfNull(data, "TYPE", 10)).
                    intValue(), ((Number) getWithAlternativeIfNull(data, "CONN", -1)).
                    intValue(), ((Number) getWithAlternativeIfNull(data, "SESSION", 0)).
                    intValue(), ((Number) getWithAlternativeIfNull(data, "SEQ", -1)).
                    intValue(),
                    (List<ServerRequest>) synthesizer.synthesize(data.get("Q")),
                    (List<ServerReply>) synthesizer.synthesize(data.get("R")));
        }

    } // ServerEnvelopeCons

    /**
     * Writes the envelope map generically as string-keyed map content, with no layout of its own.
     */
    private static final class ServerEnvelopeBB extends DefaultBoSCaPBridge<ServerEnvelope> {

        public ServerEnvelopeBB() {
            super(true);
        }

        @Override
        public String getID() {
            return "se";
        }

        @Override
        public String getBoSCaPID() {
            return "se";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // Every entry of the map is written through the generic map writer, including the
            // nested Q and R lists.
            generator.generateAnyMapContent(boscap, data, BoSCaPGenerator.MapMode.STRINGKEY);
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            return parser.parseToMap(map().get());
        }
    } // ServerEnvelopeBB

    /**
     * A compact line layout for request envelopes: optional "conn seq ", optional "[session] ",
     * then commands separated by ";", each followed by its space-separated parameters. It has
     * neither an ID nor a BoSCaP ID of its own, so its input is checked through the "*C" class
     * markers.
     */
    public static final class RequestServerEnvelopeBoSCaPBridge extends AbstractBoSCaPBridge<ServerEnvelope> {

        @Override
        public String getID() {
            return null;
        }

        @Override
        public String getBoSCaPID() {
            return null;
        }

        /**
         * Appends parsed values to result until the group closes or the stream ends, which returns
         * false, or until a command separator is read, which returns true. The caller uses the
         * return value to decide whether another command follows.
         */
        private boolean parseRequestParameters(final List<Object> result, final BoSCaPParser parser) {
            while (true) {
                final BoSCaPToken token = parser.getNextToken();
                if (token.isCloseOrEnd())
                    return false;
                else if (token.getType() == BoSCaPTokenType.COMMANDSEPARATOR)
                    return true;
                result.add(parser.parse(token));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void generate(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // Only envelope maps are accepted. Anything else fails with an error key that carries
            // the offending class ID after the "|".
            if (! "se".equals(data.get("*C")))
                throw new IllegalArgumentException("error.unknownclass|" + data.get("*C"));
            final int conn = (Integer) getWithAlternativeIfNull(data, "CONN", -1);
            final int session = (Integer) getWithAlternativeIfNull(data, "SESSION", 0);
            final int seq = (Integer) getWithAlternativeIfNull(data, "SEQ", -1);
            // Connection and sequence are written together, and only when both are positive. The
            // parser reads a first bare integer as the connection and a second as the sequence, so
            // writing only one of them would be read back as the wrong field.
            if (conn > 0 && seq > 0)
                boscap.
                        append(Integer.toString(conn)).append(" ").
                        append(Integer.toString(seq)).append(" ");
            // Example: CONN 3, SEQ 7, SESSION 12 and the requests A (with one parameter) and B are
            // written as "3 7 [12] A p;B", where p is whatever the generator writes for that
            // parameter.
            if (session > 0)
                boscap.append("[").append(Integer.toString(session)).append("] ");
            // The flag puts ";" between commands but not before the first one.
            boolean colon = false;
            for (final Map<String, Object> request : (List<Map<String, Object>>) data.get("Q")) {
                if (! "sq".equals(request.get("*C")))
                    throw new IllegalArgumentException("error.unknownclassinrequest|" + request.get("*C"));
                if (colon)
                    boscap.append(";");
                else
                    colon = true;
                boscap.append((String) request.get("CMD"));
                final List<Object> params = (List<Object>) request.get("PARAMS");
                if (params != null)
                    for (final Object param : params) {
                        boscap.append(" ");
                        // A masked parameter is written as the bare placeholder ### instead of
                        // being handed to the generator.
                        if (param == "###")
                            boscap.append("###");
                        else
                            generator.generate(boscap, param);
                    }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map<String, Object> parse(final BoSCaPToken token, final BoSCaPParser parser) {
            // The locals start at the envelope defaults, so a line without a header parses to a
            // map that leaves them out.
            int conn = -1;
            int session = 0;
            int seq = -1;
            BoSCaPToken t = token;
            // A leading bare integer is the connection. Only when a second bare integer follows is
            // that one taken as the sequence.
            if (t.getType() == BoSCaPTokenType.UNQUOTEDINT) {
                conn = Integer.parseInt(t.getContent());
                t = parser.getNextToken();
                if (t.getType() == BoSCaPTokenType.UNQUOTEDINT) {
                    seq = Integer.parseInt(t.getContent());
                    t = parser.getNextToken();
                }
            }
            // A braced integer, written as "[n]", is the session number.
            if (t.getType() == BoSCaPTokenType.BRACEDINT) {
                session = Integer.parseInt(t.getContent());
                t = parser.getNextToken();
            }
            // Each remaining token starts a command. Its parameters run up to the next ";" or the
            // end of the group, and a command with no parameters gets no PARAMS entry, as in
            // ServerRequestCons.
            final List<Map<String, Object>> q = new LinkedList<>();
            while (! t.isCloseOrEnd()) {
                final String command = t.getContent();
                final List<Object> params = new LinkedList<>();
                final boolean hasmore = parseRequestParameters(params, parser);
                // Each request map carries "*C" = "sq", so the envelope map looks like one that
                // the generic envelope bridge would produce.
                q.add(map().add("*C", "sq").add("CMD", command).addIfNotNull("PARAMS", params.size() == 0 ? null : params).get());
                if (! hasmore)
                    break;
                t = parser.getNextToken();
            }
            return map().
                    add("*C", "se").
                    addIfNotDefault("CONN", conn, -1).
                    addIfNotDefault("SESSION", session, 0).
                    addIfNotDefault("SEQ", seq, -1).
                    addIfNotNull("Q", q).
                    get();
        }

    } // RequestServerEnvelopeBoSCaPBridge

    /**
     * A compact line layout for reply envelopes: an optional "& " marker with a sequence, optional
     * "[session] ", then replies separated by ";", each given as its type name and an optional
     * single result value. It has neither an ID nor a BoSCaP ID of its own, and the connection is
     * never written.
     */
    public static final class ReplyServerEnvelopeBoSCaPBridge extends AbstractBoSCaPBridge<ServerEnvelope> {

        @Override
        public String getID() {
            return null;
        }

        @Override
        public String getBoSCaPID() {
            return null;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void generate(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            if (! "se".equals(data.get("*C")))
                throw new IllegalArgumentException("error.unknownclass|" + data.get("*C"));
            // Only TYPE 30 writes the "&" marker, and the sequence is written only in that case
            // and only when it is not negative. For example, TYPE 30 with SEQ 5 and SESSION 2
            // begins "& 5 [2] ".
            if (((Integer) getWithAlternativeIfNull(data, "TYPE", 10)) == 30) {
                boscap.append("& ");
                final int seq = (Integer) getWithAlternativeIfNull(data, "SEQ", -1);
                if (seq > -1)
                    boscap.append(Integer.toString(seq)).append(" ");
            }
            // A session of 0 or less is left out, and the parser then keeps the default 0.
            final int session = (Integer) getWithAlternativeIfNull(data, "SESSION", 0);
            if (session > 0)
                boscap.append("[").append(Integer.toString(session)).append("] ");

            boolean colon = false;
            // Every entry in R must be a reply map ("*C" = "sr"), or an error key that names the
            // class found is thrown.
            for (final Map<String, Object> reply : (List<Map<String, Object>>) data.get("R")) {
                if (! "sr".equals(reply.get("*C")))
                    throw new IllegalArgumentException("error.unknownclassinreply|" + reply.get("*C"));
                if (colon)
                    boscap.append(";");
                else
                    colon = true;
                boscap.append((String) reply.get("TYPE"));

                final Object para = reply.get("DATA");
                if (para != null) {
                    boscap.append(" ");
                    // A masked result is written as the bare placeholder ###. Any other value is
                    // written by the generator, and a null DATA writes nothing after the type
                    // name.
                    if (para == "###")
                        boscap.append("###");
                    else
                        generator.generate(boscap, para);
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public Map<String, Object> parse(final BoSCaPToken token, final BoSCaPParser parser) {
            // The locals start at the envelope defaults. The connection stays -1 because this
            // layout never carries it.
            int type = 10;
            int conn = -1;
            int session = 0;
            int seq = -1;

            BoSCaPToken t = token;
            // The "&" marker switches the type to 30, which is the only non-default type this
            // layout can express.
            if (t.getType() == BoSCaPTokenType.AMPERSAND) {
                type = 30;
                t = parser.getNextToken();
            }
            // A bare integer is read as the sequence even without a preceding "&", although
            // generate writes the sequence only after the marker.
            if (t.getType() == BoSCaPTokenType.UNQUOTEDINT) {
                seq = Integer.parseInt(t.getContent());
                t = parser.getNextToken();
            }
            if (t.getType() == BoSCaPTokenType.BRACEDINT) {
                session = Integer.parseInt(t.getContent());
                t = parser.getNextToken();
            }

            // Each reply takes one token for its type and at most one value token. If the token
            // after the type is neither a separator nor the close, it is parsed as the result.
            final List<Map<String, Object>> r = new LinkedList<>();
            while (! t.isCloseOrEnd()) {
                final String command = t.getContent();
                t = parser.getNextToken();
                Object data = null;
                // Checking for the separator keeps a reply without data from consuming the next
                // reply's type name as its result.
                if (! t.isCloseOrEnd() && t.getType() != BoSCaPTokenType.COMMANDSEPARATOR) {
                    data = parser.parse(t);
                    t = parser.getNextToken();
                }
                r.add(map().add("*C", "sr").add("TYPE", command).addIfNotNull("DATA", data).get());
                // A single ";" is skipped between replies. After a reply with data, the token read
                // after the value decides whether the loop goes on.
                if (t.getType() == BoSCaPTokenType.COMMANDSEPARATOR)
                    t = parser.getNextToken();
            }
            // The header values are stored only when they differ from their defaults, matching the
            // keys that ServerEnvelopeCons would produce.
            return map().
                    add("*C", "se").
                    addIfNotDefault("TYPE", type, 10).
                    addIfNotDefault("CONN", conn, -1).
                    addIfNotDefault("SESSION", session, 0).
                    addIfNotDefault("SEQ", seq, -1).
                    addIfNotNull("R", r).
                    get();
        }

    } // ReplyServerEnvelopeBoSCaPBridge

    /**
     * Turns a QuickIntArray into its three settings plus the deconstructed list of its values.
     * Synthesis passes all four back to the constructor.
     */
    private static final class QuickIntArrayCons extends AbstractConsolidator<QuickIntArray> {

        @Override
        public Class<QuickIntArray> getConsolidatingClass() {
            return QuickIntArray.class;
        }

        @Override
        public String getID() {
            return "qia";
        }

        @Override
        public Map<String, Object> deconstruct(final QuickIntArray qia, final Deconstructor deconstructor) {
            // Unlike most maps here, every key is always present, and synthesize reads them
            // without default values.
            return map().
                    add("SINGULAR", qia.isSingular()).
                    add("SORTED", qia.isSorted()).
                    add("GROWCHUNK", qia.getGrowChunk()).
                    add("DATA", deconstructor.deconstruct(qia.asList())).
                    get();
        }

        @Override
        @SuppressWarnings("unchecked")
        public QuickIntArray synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // A missing SINGULAR, SORTED or GROWCHUNK key is not replaced by a default. The casts
            // and the intValue() call expect all three to be present.
            return new QuickIntArray(
                    (List<Integer>) synthesizer.synthesize(data.get("DATA")),
                    (Boolean) data.get("SINGULAR"),
                    (Boolean) data.get("SORTED"),
                    ((Number) data.get("GROWCHUNK")).intValue());
        }

    } // QuickIntArrayCons

    /**
     * Writes SINGULAR, SORTED, the element count and GROWCHUNK as bare words, followed by the
     * array deconstructed with flat hints. The parser reads the count and ignores it.
     */
    private static final class QuickIntArrayBB extends DefaultBoSCaPBridge<QuickIntArray> {

        @Override
        public String getID() {
            return "qia";
        }

        @Override
        public String getBoSCaPID() {
            return "qia";
        }

        @Override
        @SuppressWarnings("unchecked")
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // The DATA list is turned back into a QuickIntArray, so that its content can be taken
            // as an int array for the flat deconstruction below.
            final QuickIntArray qia = new QuickIntArray((List<Integer>) data.get("DATA"));
            final int[] a = qia.getContent();
            boscap.
                    append((data.get("SINGULAR")).toString()).
                    append(" ").
                    append((data.get("SORTED")).toString()).
                    append(" ").
                    append(Integer.toString(a.length)).
                    append(" ").
                    append((data.get("GROWCHUNK")).toString()).
                    append(" ");
            // The raw int array is deconstructed with FLATHINTS and then generated. The parser
            // expects a map at this position and takes its DATA entry.
            generator.generate(boscap, new Deconstructor(ConsolidationHints.FLATHINTS).deconstruct(a));
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // The fields must be read in the order generate writes them. The element count is read
            // by drop() and thrown away, because the array's own DATA carries the values.
            return map().
                    add("SINGULAR", Boolean.valueOf(parser.getNextContent())). // true oder false
                    add("SORTED", Boolean.valueOf(parser.getNextContent())). // true oder false
                    drop(parser.getNextToken()).
                    add("GROWCHUNK", Integer.valueOf(parser.getNextContent())).
                    add("DATA", ((Map<?, ?>) parser.parse()).get("DATA")).
                    get();
        }

    } // QuickIntArrayBB

    /**
     * Deconstructs any XDate to its string form under VALUE, but always synthesizes an EDate from
     * that string.
     */
    private static final class EDateCons extends AbstractConsolidator<XDate> {

        @Override
        public Class<XDate> getConsolidatingClass() {
            return XDate.class;
        }

        @Override
        public String getID() {
            return "edate";
        }

        @Override
        public Map<String, Object> deconstruct(final XDate date, final Deconstructor d) {
            // The date is carried only as toString(), so the EDate string constructor must accept
            // every form that toString can produce.
            return map().
                    add("VALUE", date.toString()).
                    get();
        }

        @Override
        public EDate synthesize(final Map<String, Object> representation, final Synthesizer synthesizer) {
            // The object rebuilt is an EDate, whatever XDate subtype was deconstructed.
            return new EDate((String) representation.get("VALUE"));
        }

    } // EDateCons

    /**
     * Writes the date string as a single unquoted content token under the BoSCaP ID "d". The
     * parser reads one token back.
     */
    private static final class EDateBB extends DefaultBoSCaPBridge<EDate> {

        @Override
        public String getID() {
            return "edate";
        }

        @Override
        public String getBoSCaPID() {
            return "d";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // The value is appended raw and unquoted, so it must form one token for getNextContent
            // to read it back.
            boscap.append(data.get("VALUE").toString());
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            return map().add("VALUE", parser.getNextContent()).get();
        }

    } // EDateBB

    /**
     * Turns a NumberedString into its number, its name and an optional additional number. ADDNR is
     * left out when it equals -1.
     */
    private static final class NumberedStringCons extends AbstractConsolidator<NumberedString> {

        @Override
        public Class<NumberedString> getConsolidatingClass() {
            return NumberedString.class;
        }

        @Override
        public String getID() {
            return "ns";
        }

        @Override
        public Map<String, Object> deconstruct(final NumberedString ns, final Deconstructor deconstructor) {
            // addnr -1 is treated as absent. Synthesis gives -1 back when ADDNR is missing.
            return map().
                    add("NR", ns.nr).
                    add("NAME", ns.name).
                    addIfNotDefault("ADDNR", ns.addnr, -1).
                    get();
        }

        @Override
        public NumberedString synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // NR is read through Number rather than Integer, so any numeric type produced by
            // synthesis is accepted.
            return new NumberedString(((Number) data.get("NR")).intValue(),
                    (String) data.get("NAME"),
                    ((Number) getWithAlternativeIfNull(data, "ADDNR", -1)).
                    intValue());
        }

    } // NumberedStringCons

    /**
     * Writes "nr name" plus " addnr" when present. The parser uses the token after the name to
     * tell whether ADDNR follows.
     */
    private static final class NumberedStringBB extends DefaultBoSCaPBridge<NumberedString> {

        public NumberedStringBB() {
            super(true);
        }

        @Override
        public String getID() {
            return "ns";
        }

        @Override
        public String getBoSCaPID() {
            return "ns";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // The number is written bare and the name goes through the generator, which quotes it
            // as a string value when needed.
            boscap.append((data.get("NR")).toString()).append(" ");
            generator.generate(boscap, data.get("NAME"));
            if (data.containsKey("ADDNR"))
                boscap.append(" ").append(data.get("ADDNR").toString());
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            final Integer nr = Integer.valueOf(parser.getNextContent());
            final String name = (String) parser.parse();
            Integer addnr = null;
            // A close token here means there is no ADDNR. Any other token holds ADDNR, and the
            // group is then closed explicitly with closeGroup().
            final BoSCaPToken t = parser.getNextToken();
            if (! t.isCloseOrEnd()) {
                addnr = Integer.valueOf(t.getContent());
                parser.closeGroup();
            }
            return map().add("NR", nr).add("NAME", name).addIfNotNull("ADDNR", addnr).get();
        }

    } // NumberedStringBB

    /**
     * Turns a ValueMark into its absolute and relative values. Integer.MIN_VALUE marks an unset
     * absolute value and 0 an unset relative one.
     */
    private static final class ValueMarkCons extends AbstractConsolidator<ValueHistoryStorage.ValueMark> {

        @Override
        public Class<ValueHistoryStorage.ValueMark> getConsolidatingClass() {
            return ValueHistoryStorage.ValueMark.class;
        }

        @Override
        public String getID() {
            return "valm";
        }

        @Override
        public Map<String, Object> deconstruct(final ValueHistoryStorage.ValueMark mark, final Deconstructor deconstructor) {
            // Both entries are left out when they hold their markers, so a mark with only a
            // relative offset of 0 becomes an empty map.
            return map().
                    addIfNotDefault("ABS", mark.getAbsolute(), Integer.MIN_VALUE).
                    addIfNotDefault("REL", mark.getRelative(), 0).
                    get();
        }

        @Override
        public ValueHistoryStorage.ValueMark synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // Missing keys are filled with the same markers, so an empty map rebuilds
            // ValueMark(Integer.MIN_VALUE, 0).
            return new ValueHistoryStorage.ValueMark(((Number) getWithAlternativeIfNull(data, "ABS", Integer.MIN_VALUE)).
                    intValue(),
                    ((Number) getWithAlternativeIfNull(data, "REL", 0)).
                    intValue());
        }

    } // ValueMarkCons

    /**
     * Writes a mark as "value flag". The flag true means the value is ABS and false means it is
     * REL. For example ABS 5 becomes "5 true" and REL -2 becomes "-2 false".
     */
    private static final class ValueMarkBB extends DefaultBoSCaPBridge<ValueHistoryStorage.ValueMark> {

        @Override
        public String getID() {
            return "valm";
        }

        @Override
        public String getBoSCaPID() {
            return "vmrk";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            // When ABS is present, REL is not written at all, so a map holding both loses REL in
            // this form. When neither is present, "0 false" is written.
            if (data.containsKey("ABS"))
                boscap.append(data.get("ABS").toString()).append(" true");
            else
                boscap.append(getWithAlternativeIfNull(data, "REL", 0).toString()).append(" false");
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // The boolean flag chooses the key, so the parsed map always holds exactly one of ABS
            // and REL.
            final Integer value = Integer.valueOf(parser.getNextContent());
            return map().add(Boolean.parseBoolean(parser.getNextContent()) ? "ABS" : "REL", value).get();
        }
    } // ValueMarkBB

    /**
     * Carries a ValueHistoryStorage through its own serialization map, keyed by the names of the
     * Keys constants.
     */
    private static final class ValueHistoryStorageCons extends AbstractConsolidator<ValueHistoryStorage> {

        @Override
        public Class<ValueHistoryStorage> getConsolidatingClass() {
            return ValueHistoryStorage.class;
        }

        @Override
        public String getID() {
            return "vhst";
        }

        @Override
        public Map<String, Object> deconstruct(final ValueHistoryStorage vhs, final Deconstructor deconstructor) {
            // Only non-null entries of the storage's serialization are added, each deconstructed
            // by the given deconstructor.
            return map().addAllIfNotNull(vhs.getSerialization(), deconstructor).get();
        }

        @Override
        @SuppressWarnings("unchecked")
        public ValueHistoryStorage synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // Rebuilds the enum-keyed map that ValueHistoryStorage.create expects. EnumMap keeps
            // the entries in the order of the Keys constants.
            final Map<ValueHistoryStorage.Keys, Object> serialization = new EnumMap<>(ValueHistoryStorage.Keys.class);
            // The "*C" class marker is skipped. Every other key must be the exact name of a Keys
            // constant, or Enum.valueOf throws IllegalArgumentException.
            for (final Map.Entry<String, Object> e : data.entrySet())
                if ("*C".equals(e.getKey()))
                    continue;
                else
                    serialization.put(Enum.valueOf(ValueHistoryStorage.Keys.class, e.getKey()), synthesizer.synthesize(e.getValue()));
            // The storage is built only through the create factory from the synthesized values.
            return ValueHistoryStorage.create(serialization);
        }

    } // ValueHistoryStorageCons

    /**
     * Writes one value for each Keys constant in declaration order, separated by spaces, with no
     * key names. The parser reads the same number of values in the same order.
     */
    private static final class ValueHistoryStorageBB extends DefaultBoSCaPBridge<ValueHistoryStorage> {

        @Override
        public String getID() {
            return "vhst";
        }

        @Override
        public String getBoSCaPID() {
            return "vhsy";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            boolean space = false;
            // Missing keys are still written, as whatever the generator makes of null, so that the
            // positions stay aligned. Reordering, adding or removing Keys constants changes this
            // layout.
            for (final ValueHistoryStorage.Keys key : ValueHistoryStorage.Keys.values()) {
                if (space)
                    boscap.append(" ");
                else
                    space = true;
                generator.generate(boscap, data.get(key.toString()));
            }
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            final Map<String, Object> map = map().get();
            // A value that parses to null is not stored, which restores the absent entries that
            // deconstruct left out.
            for (final ValueHistoryStorage.Keys key : ValueHistoryStorage.Keys.values()) {
                final Object result = parser.parse();
                if (result != null)
                    map.put(key.toString(), result);
            }
            return map;
        }
    } // ValueHistoryStorageBB

    /**
     * Turns a GeoCoordinate into its latitude and longitude, each deconstructed on its own.
     */
    private static final class GeoCoordinateCons extends AbstractConsolidator<GeoCoordinate> {

        @Override
        public Class<GeoCoordinate> getConsolidatingClass() {
            return GeoCoordinate.class;
        }

        @Override
        public String getID() {
            return "geoc";
        }

        @Override
        public Map<String, Object> deconstruct(final GeoCoordinate gc, final Deconstructor deconstructor) {
            // Synthesis reads both values through Number.doubleValue, so any numeric form produced
            // by the deconstructor is accepted back.
            return map().
                    add("LAT", deconstructor.deconstruct(gc.getLatitude())).
                    add("LONG", deconstructor.deconstruct(gc.getLongitude())).
                    get();
        }

        @Override
        public GeoCoordinate synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            return new GeoCoordinate(((Number) synthesizer.synthesize(data.get("LAT"))).
                    doubleValue(),
                    ((Number) synthesizer.synthesize(data.get("LONG"))).
                    doubleValue());
        }

    } // GeoCoordinateCons

    /**
     * Writes latitude and longitude as two values separated by a space. The parser reads them back
     * in the same order.
     */
    private static final class GeoCoordinateBB extends DefaultBoSCaPBridge<GeoCoordinate> {

        @Override
        public String getID() {
            return "geoc";
        }

        @Override
        public String getBoSCaPID() {
            return "geoc";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            generator.generate(boscap, data.get("LAT"));
            boscap.append(" ");
            generator.generate(boscap, data.get("LONG"));
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            return map().
                    add("LAT", parser.parse()).
                    add("LONG", parser.parse()).
                    get();
        }

    } // GeoCoordinateBB

    /**
     * Turns a GeoPlace into latitude, longitude, name and an optional description. DESCR is left
     * out when it is the empty string.
     */
    private static final class GeoPlaceCons extends AbstractConsolidator<GeoPlace> {

        @Override
        public Class<GeoPlace> getConsolidatingClass() {
            return GeoPlace.class;
        }

        @Override
        public String getID() {
            return "geop";
        }

        @Override
        public Map<String, Object> deconstruct(final GeoPlace gp, final Deconstructor deconstructor) {
            // The deconstructed description is compared with "", so an empty description is not
            // stored. Synthesis puts "" back when DESCR is missing.
            return map().
                    add("LAT", deconstructor.deconstruct(gp.getLatitude())).
                    add("LONG", deconstructor.deconstruct(gp.getLongitude())).
                    add("NAME", deconstructor.deconstruct(gp.getName())).
                    addIfNotDefault("DESCR", deconstructor.deconstruct(gp.getDescription()), "").
                    get();
        }

        @Override
        public GeoPlace synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            return new GeoPlace(((Number) synthesizer.synthesize(data.get("LAT"))).
                    doubleValue(),
                    ((Number) synthesizer.synthesize(data.get("LONG"))).
                    doubleValue(),
                    (String) synthesizer.synthesize(data.get("NAME")),
                    (String) synthesizer.synthesize(getWithAlternativeIfNull(data, "DESCR", "")));
        }

    } // GeoPlaceCons

    /**
     * Writes latitude, longitude, name and description as four values separated by spaces. An
     * absent description is written as "" so that the value count stays at four.
     */
    private static final class GeoPlaceBB extends DefaultBoSCaPBridge<GeoPlace> {

        @Override
        public String getID() {
            return "geop";
        }

        @Override
        public String getBoSCaPID() {
            return "geop";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            generator.generate(boscap, data.get("LAT"));
            boscap.append(" ");
            generator.generate(boscap, data.get("LONG"));
            boscap.append(" ");
            generator.generate(boscap, data.get("NAME"));
            boscap.append(" ");
            // The empty-string default keeps the parser's fourth parse() aligned even when the map
            // has no DESCR.
            generator.generate(boscap, getWithAlternativeIfNull(data, "DESCR", ""));
        }

        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // The description is parsed, turned into a string, and stored only when it is not
            // empty. This restores the map shape that deconstruct produces.
            return map().
                    add("LAT", parser.parse()).
                    add("LONG", parser.parse()).
                    add("NAME", parser.parse()).
                    addIfNotEmpty("DESCR", parser.parse().
                            toString()).
                    get();
        }

    } // GeoPlaceBB

    /**
     * Turns an EDateRange into its start and end dates, each deconstructed by its registered date
     * consolidator.
     */
    private static final class EDateRangeCons extends AbstractConsolidator<EDateRange> {

        @Override
        public Class<EDateRange> getConsolidatingClass() {
            return EDateRange.class;
        }

        @Override
        public String getID() {
            return "daterange";
        }

        @Override
        public Map<String, Object> deconstruct(final EDateRange dr, final Deconstructor deconstructor) {
            return map().
                    add("START", deconstructor.deconstruct(dr.getStart())).
                    add("END", deconstructor.deconstruct(dr.getEnd())).
                    get();
        }

        @Override
        public EDateRange synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // Both ends are synthesized and cast to XDate. With EDateCons registered, they come
            // back as EDate instances.
            return new EDateRange((XDate) synthesizer.synthesize(data.get("START")),
                    (XDate) synthesizer.synthesize(data.get("END")));
        }

    } // EDateRangeCons

    //
    // LogicExpr ------------------------------------------------------------------------------------------------------------------------------------
    //
    private static final int CONTAINSEXPR = 1;
    /**
     * Numeric sub-codes that LogicExprBB writes in BoSCaP for each expression kind, from 1 to 15,
     * one per LogicExprType constant. The writer and the parser map them in both directions, so a
     * code reused or changed would read existing text as a different expression.
     */
    private static final int INEXPR = 2;
    private static final int ANDEXPR = 3;
    private static final int OREXPR = 4;
    private static final int NOTEXPR = 5;
    private static final int CONSTANTEXPR = 6;
    private static final int EQUALSEXPR = 7;
    private static final int LESSTHANEXPR = 8;
    private static final int LESSTHANOREQUALSEXPR = 9;
    private static final int GREATERTHANEXPR = 10;
    private static final int GREATERTHANOREQUALSEXPR = 11;
    private static final int LIKEEXPR = 12;
    private static final int BETWEENEXPR = 13;
    private static final int ISNULLEXPR = 14;
    private static final int NOTEQUALSEXPR = 15;

    /**
     * Lists every supported expression kind. The constant name must be the expression's simple
     * class name without the "Expr" suffix, and the sub-ID string is what the consolidated map
     * stores under "*T".
     */
    private enum LogicExprType {
        // Neue Ausdrucksklassen müssen hier eingetragen werden!
        // Die Sub-IDs sowie vor allem die BoSCaP Generator und Parser für LogicExpr dürfen NIEMALS geändert werden!
        Contains("contains"),
        In("in"),
        AND("*"),
        OR("+"),
        NOT("-"),
        Constant("c"),
        Equals("="),
        LessThan("<"),
        LessThanOrEquals("<="),
        GreaterThan(">"),
        GreaterThanOrEquals(">="),
        Like("~"),
        Between("><"),
        IsNULL("null"),
        NotEquals("<>");

        /**
         * The short tag stored under "*T", for example ">=" for GreaterThanOrEquals.
         */
        private final String subid;
        /**
         * Built once in the static block from all constants. If two constants shared a sub-ID, the
         * later one would replace the earlier one in this map.
         */
        private static final Map<String, LogicExprType> reversemap = new HashMap<>();
        static {
            for (final LogicExprType t : LogicExprType.values())
                reversemap.put(t.subid, t);
        }

        LogicExprType(final String subid) {
            this.subid = subid;
        }

        public String getSubID() {
            return subid;
        }

        /**
         * Returns null for a sub-ID that no constant declares.
         */
        public static LogicExprType getExprType(final String subid) {
            return reversemap.get(subid);
        }
    }

    // Dient dazu, dass nur eine ID für alle LogicExpr verwendet werden kann.
    private static class LogicExprCons extends AbstractConsolidator<LogicExpr> {

        @Override
        public Class<LogicExpr> getConsolidatingClass() {
            return LogicExpr.class;
        }

        @Override
        public String getID() {
            return "lex";
        }

        /**
         * Finds the type from the runtime class name. For example, GreaterThanOrEqualsExpr loses
         * its last four characters and becomes GreaterThanOrEquals, whose sub-ID ">=" is stored.
         * The expression's internal variables go into DATA as a list.
         */
        @Override
        public Map<String, Object> deconstruct(final LogicExpr expr, final Deconstructor deconstructor) {
            final String sexprclassname = expr.getClass().
                    getSimpleName();
            if (! sexprclassname.endsWith("Expr"))
                throw new IllegalArgumentException("error.lxclassname|" + sexprclassname);
            // Enum.valueOf throws IllegalArgumentException for a class whose stripped name has no
            // matching constant, such as a new expression class that was not added to
            // LogicExprType.
            final LogicExprType exprtype = Enum.valueOf(LogicExprType.class, sexprclassname.substring(0, sexprclassname.length() - 4/* "Expr" */));
            // getInternalVars is copied into an ArrayList so that the deconstructor always
            // receives a list of that type.
            return map().
                    add("*T", exprtype.getSubID()).
                    add("DATA", deconstructor.deconstruct(new ArrayList<>(Arrays.asList(expr.getInternalVars())))).
                    get();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public LogicExpr synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // The "*T" tag selects the expression kind. DATA is synthesized back into a list and
            // turned into an array of constructor arguments.
            final LogicExprType exprtype = LogicExprType.getExprType((String) data.get("*T"));
            final Object[] parms = ((List<Object>) synthesizer.synthesize(data.get("DATA"))).
                    toArray();

            // Each case reads the arguments in the order its class's getInternalVars produced
            // them, so both sides must keep that order.
            return switch (exprtype) {
                case Contains ->
                    new ContainsExpr(parms[0]);
                // The In expression takes an optional third Boolean. When it is missing, false is
                // used, so a two-element DATA list is still accepted.
                case In ->
                    new InExpr<>(parms[0],
                            (Collection) parms[1],
                            (parms.length > 2 ? ((Boolean) parms[2]) : false));
                case AND ->
                    new ANDExpr(parms);
                case OR ->
                    new ORExpr(parms);
                case NOT ->
                    new NOTExpr((LogicExpr) parms[0]);
                case Constant ->
                    new ConstantExpr((Boolean) parms[0]);
                case Equals ->
                    new EqualsExpr(parms[0], parms[1]);
                case LessThan ->
                    new LessThanExpr<>(parms[0],
                            (Comparable) parms[1]);
                case LessThanOrEquals ->
                    new LessThanOrEqualsExpr<>(parms[0],
                            (Comparable) parms[1]);
                case GreaterThan ->
                    new GreaterThanExpr<>(parms[0],
                            (Comparable) parms[1]);
                case GreaterThanOrEquals ->
                    new GreaterThanOrEqualsExpr<>(parms[0],
                            (Comparable) parms[1]);
                case Like ->
                    new LikeExpr(parms[0],
                            (String) parms[1]);
                // Between takes its bounds as Integer values, so DATA must synthesize them as
                // Integers for these casts.
                case Between ->
                    new BetweenExpr(parms[0], ((Integer) parms[1]), ((Integer) parms[2]));
                // IsNULL needs a Boolean second argument and has an optional third Boolean that
                // defaults to false when absent.
                case IsNULL ->
                    new IsNULLExpr(parms[0], ((Boolean) parms[1]), parms.length > 2 ? (Boolean) parms[2] : false);
                case NotEquals ->
                    new NotEqualsExpr(parms[0], parms[1]);
            };
        }

    } // LogicExprCons

    /**
     * Writes a logic expression as its numeric sub-code followed by DATA wrapped as an object
     * array. The parser maps the code back to the type tag.
     */
    private static final class LogicExprBB extends DefaultBoSCaPBridge<LogicExpr> {

        @Override
        public String getID() {
            return "lex";
        }

        @Override
        public String getBoSCaPID() {
            return "lxpr";
        }

        @Override
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            final LogicExprType exprtype = LogicExprType.getExprType((String) data.get("*T"));
            // Converts the "*T" tag into the fixed numeric code, so the text layout does not
            // depend on the tag strings.
            final int subid = switch (exprtype) {
                case Contains ->
                    CONTAINSEXPR;
                case In ->
                    INEXPR;
                case AND ->
                    ANDEXPR;
                case OR ->
                    OREXPR;
                case NOT ->
                    NOTEXPR;
                case Constant ->
                    CONSTANTEXPR;
                case Equals ->
                    EQUALSEXPR;
                case LessThan ->
                    LESSTHANEXPR;
                case LessThanOrEquals ->
                    LESSTHANOREQUALSEXPR;
                case GreaterThan ->
                    GREATERTHANEXPR;
                case GreaterThanOrEquals ->
                    GREATERTHANOREQUALSEXPR;
                case Like ->
                    LIKEEXPR;
                case Between ->
                    BETWEENEXPR;
                case IsNULL ->
                    ISNULLEXPR;
                case NotEquals ->
                    NOTEQUALSEXPR;
            };
            // The code is written as a bare integer followed by a space, before the wrapped data.
            boscap.append(Integer.toString(subid)).
                    append(" ");
            // DATA is wrapped in a hand-built array map ("*C" = "array", TYPE "object"), so the
            // generator writes it through the array bridge. The parser then takes DATA out of that
            // container.
            final Map<String, Object> container = new HashMap<>();
            container.put("*C", "array");
            container.put("TYPE", "object");
            container.put("DATA", data.get("DATA"));
            generator.generate(boscap, container);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // The first token is read as an integer, and an unknown code gives a null type.
            final LogicExprType exprtype = switch (Integer.parseInt(parser.getNextContent())) {
                case CONTAINSEXPR ->
                    LogicExprType.Contains;
                case INEXPR ->
                    LogicExprType.In;
                case ANDEXPR ->
                    LogicExprType.AND;
                case OREXPR ->
                    LogicExprType.OR;
                case NOTEXPR ->
                    LogicExprType.NOT;
                case CONSTANTEXPR ->
                    LogicExprType.Constant;
                case EQUALSEXPR ->
                    LogicExprType.Equals;
                case LESSTHANEXPR ->
                    LogicExprType.LessThan;
                case LESSTHANOREQUALSEXPR ->
                    LogicExprType.LessThanOrEquals;
                case GREATERTHANEXPR ->
                    LogicExprType.GreaterThan;
                case GREATERTHANOREQUALSEXPR ->
                    LogicExprType.GreaterThanOrEquals;
                case LIKEEXPR ->
                    LogicExprType.Like;
                case BETWEENEXPR ->
                    LogicExprType.Between;
                case ISNULLEXPR ->
                    LogicExprType.IsNULL;
                case NOTEQUALSEXPR ->
                    LogicExprType.NotEquals;
                default ->
                    null;
            };
            // Only a known code reads the array container. An unknown code returns an empty map,
            // and the container that follows is not read here.
            if (exprtype != null) {
                final Map<String, Object> container = (Map<String, Object>) parser.parse();
                return map().add("*T", exprtype.getSubID()).add("DATA", container.get("DATA")).get();
            } else
                return Collections.emptyMap();
        }

    } // LogicExprBB

    //
    // SmartCompareExpr -----------------------------------------------------------------------------------------------------------------------------
    //
    private static final class SmartCompareExprCons extends AbstractConsolidator<SmartCompareExpr> {

        @Override
        public Class<SmartCompareExpr> getConsolidatingClass() {
            return SmartCompareExpr.class;
        }

        @Override
        public String getID() {
            return "scex";
        }

        /**
         * Chooses the subclass from the one-letter type tag written by deconstruct. Any other tag,
         * including the "?" written for unknown subclasses, gives null.
         */
        @SuppressWarnings("unchecked")
        private SmartCompareExpr createObj(final String cid, final String key, final List<?> entries) {
            if ("S".equals(cid))
                return new StringCompareExpr(key, (List<String>) entries);
            if ("I".equals(cid))
                return new IntCompareExpr(key, (List<LogicExpr>) entries);
            if ("B".equals(cid))
                return new BooleanCompareExpr(key, (List<Boolean>) entries);
            return null;
        }

        @Override
        public Map<String, Object> deconstruct(final SmartCompareExpr exp, final Deconstructor deconstructor) {
            final List<?> values = exp.getValues();
            final List<Object> conservedvalues = new LinkedList<>();
            for (final Object obj : values)
                conservedvalues.add(deconstructor.deconstruct(obj));
            // The tag is "S", "I" or "B" for the three known subclasses, checked in that order,
            // and "?" for any other. Each value is deconstructed on its own into a new list.
            return map().
                    add("*T", (exp instanceof StringCompareExpr ? "S" : (exp instanceof IntCompareExpr ? "I" : (exp instanceof BooleanCompareExpr ? "B" : "?")))).
                    add("KEY", exp.getKey()).
                    add("VALUES", conservedvalues).
                    get();
        }

        @Override
        public SmartCompareExpr synthesize(final Map<String, Object> data, final Synthesizer synthesizer) {
            // VALUES must be present. Each value is synthesized again before the key and the tag
            // choose the subclass in createObj.
            final List<?> values = (List<?>) data.get("VALUES");
            final List<Object> returnvalues = new LinkedList<>();
            for (final Object val : values)
                returnvalues.add(synthesizer.synthesize(val));
            return createObj((String) data.get("*T"), (String) data.get("KEY"), returnvalues);
        }

    } // SmartCompareExprCons

    /**
     * Writes the type tag, the key and the values list as three values separated by spaces. The
     * parser reads them back in the same order.
     */
    private static final class SmartCompareExprBB extends DefaultBoSCaPBridge<SmartCompareExpr<?>> {

        @Override
        public String getID() {
            return "scex";
        }

        @Override
        public String getBoSCaPID() {
            return "scxpr";
        }

        @Override
        @SuppressWarnings("unchecked")
        public void generateContent(final Writer boscap, final Map<String, Object> data, final BoSCaPGenerator generator) throws IOException {
            generator.generate(boscap, data.get("*T"));
            boscap.append(" ");
            generator.generate(boscap, data.get("KEY"));
            boscap.append(" ");
            // The values are copied into an ArrayList before they are generated, because
            // deconstruct stores them in a LinkedList.
            generator.generate(boscap, new ArrayList<>((List<Object>) data.get("VALUES")));
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Map<String, Object> parseContent(final BoSCaPParser parser) {
            // The parsed values list is copied into a LinkedList, matching the list type that
            // deconstruct produces.
            return map().
                    add("*T", parser.parse()).
                    add("KEY", parser.parse()).
                    add("VALUES", new LinkedList<>((List<Object>) parser.parse())).
                    get();
        }

    } // SmartCompareExprBB

    /**
     * Consolidates an Instant interval. (Directly uses the
     * Instants isoformat)
     */
    private static final class InstantIntervalConsolidator extends AbstractConsolidator<InstantInterval> {

        @Override
        public Class<InstantInterval> getConsolidatingClass() {
            return InstantInterval.class;
        }

        @Override
        public String getID() {
            return "instintv";
        }

        /**
         * Stores start and end as Instant.toString() text, which is ISO-8601, for example
         * "2000-01-01T00:00:00Z". Synthesis reads that text back with Instant.parse.
         */
        @Override
        public Map<String, Object> deconstruct(final InstantInterval interval, final Deconstructor d) {
            return map().
                    add("START", interval.start.toString()).
                    add("END", interval.end.toString()).
                    get();
        }

        @Override
        public InstantInterval synthesize(final Map<String, Object> map, final Synthesizer s) {
            // Instant.parse throws DateTimeParseException for text it cannot read, and a missing
            // key passes null to it.
            return InstantInterval.of(Instant.parse((String) map.get("START")), Instant.parse((String) map.get("END")));
        }

    } // InstantIntervalConsolidator

} // QJCCConsolidators
