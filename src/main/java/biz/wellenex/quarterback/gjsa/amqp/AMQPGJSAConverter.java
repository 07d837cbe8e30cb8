package biz.wellenex.quarterback.gjsa.amqp;

import biz.wellenex.quarterback.gjsa.consolidation.StringRepresentationFormat;
import biz.wellenex.quarterback.gjsa.core.GJSACore;
import biz.wellenex.quarterback.gjsa.core.ServerEnvelope;

import de.cyteria.quarterback.net.AMQPDataConverter;
import de.cyteria.quarterback.types.Bijection;
import de.cyteria.quarterback.types.SimpleBijection;

/**
 * Converts envelopes to AMQP message bodies and back: JSON text in UTF-8. JSON writes requests
 * and replies alike, so the one bijection serves both directions; the server side sends replies
 * and reads requests.
 */
public final class AMQPGJSAConverter {

    private static final Bijection<ServerEnvelope, byte[]> INSTANCE =
        new SimpleBijection<ServerEnvelope, String>(
            e -> GJSACore.replyEnvelopeToNative(e, StringRepresentationFormat.JSON),
            s -> GJSACore.nativeToRequestEnvelope(s, StringRepresentationFormat.JSON))
        .chain(AMQPDataConverter.forString());

    private AMQPGJSAConverter() {
    }

    public static Bijection<ServerEnvelope, byte[]> instance() {
        return INSTANCE;
    }

} // AMQPGJSAConverter
