package biz.wellenex.quarterback.gjsa.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unit that travels between client and server: a header (type, target connection, session,
 * sequence) plus a list of requests and a list of replies. The header defaults (type 10, target
 * -1, session 0, sequence -1) are the ones ServerEnvelopeCons leaves out on the wire.
 */
public final class ServerEnvelope implements Cloneable, Serializable {

    /**
     * 10 for a normal envelope, 30 for a free-floating message from the server.
     */
    private int type = 10;
    private int target = -1;
    private int session = 0;
    private int sequence = -1;
    private List<ServerRequest> requests = new ArrayList<>();
    private List<ServerReply> replies = new ArrayList<>();

    public ServerEnvelope() {
    }

    public ServerEnvelope(final ServerRequest request) {
        requests.add(request);
    }

    public ServerEnvelope(final ServerRequest... requests) {
        this.requests.addAll(Arrays.asList(requests));
    }

    public ServerEnvelope(final int type, final ServerRequest request) {
        this(request);
        this.type = type;
    }

    public ServerEnvelope(final int type, final ServerReply reply) {
        this.type = type;
        replies.add(reply);
    }

    /**
     * Full constructor; null lists give empty ones.
     */
    public ServerEnvelope(final int type, final int target, final int session, final int sequence,
                          final List<ServerRequest> requests, final List<ServerReply> replies) {
        this.type = type;
        this.target = target;
        this.session = session;
        this.sequence = sequence;
        if (requests != null)
            this.requests.addAll(requests);
        if (replies != null)
            this.replies.addAll(replies);
    }

    public int getType() {
        return type;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(final int target) {
        this.target = target;
    }

    public int getSession() {
        return session;
    }

    public void setSession(final int session) {
        this.session = session;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(final int sequence) {
        this.sequence = sequence;
    }

    /**
     * @return the requests; never null and modifiable.
     */
    public List<ServerRequest> getRequests() {
        return requests;
    }

    public void removeRequests() {
        requests = new ArrayList<>();
    }

    public void addRequest(final ServerRequest request) {
        requests.add(request);
    }

    public void addRequest(final int command, final Object... params) {
        requests.add(new ServerRequest(command, params));
    }

    /**
     * @return the first request, or null if there is none.
     */
    public ServerRequest getFirstRequest() {
        return requests.isEmpty() ? null : requests.getFirst();
    }

    /**
     * @return whether the envelope asks to end the connection or session (request 10, QUIT).
     */
    public boolean isClosingRequest() {
        for (final ServerRequest r : requests)
            if (r.getCommand() == BasicRequestSymbols.QUIT)
                return true;
        return false;
    }

    /**
     * @return the replies; never null and modifiable.
     */
    public List<ServerReply> getReplies() {
        return replies;
    }

    public void setReplies(final List<ServerReply> replies) {
        this.replies = replies == null ? new ArrayList<>() : new ArrayList<>(replies);
    }

    public void removeReplies() {
        replies = new ArrayList<>();
    }

    public void addReply(final ServerReply reply) {
        replies.add(reply);
    }

    public void addFirstReply(final ServerReply reply) {
        replies.addFirst(reply);
    }

    /**
     * @return the first reply, or null if there is none.
     */
    public ServerReply getFirstReply() {
        return replies.isEmpty() ? null : replies.getFirst();
    }

    /**
     * @return the last reply, or null if there is none.
     */
    public ServerReply getLastReply() {
        return replies.isEmpty() ? null : replies.getLast();
    }

    public ServerReply[] getReplyArray() {
        return replies.toArray(new ServerReply[0]);
    }

    /**
     * Copies the header and the two lists; requests and replies themselves are shared.
     */
    @Override
    public Object clone() {
        try {
            final ServerEnvelope c = (ServerEnvelope) super.clone();
            c.requests = new ArrayList<>(requests);
            c.replies = new ArrayList<>(replies);
            return c;
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ServerEnvelope e && type == e.type && target == e.target && session == e.session
               && sequence == e.sequence && requests.equals(e.requests) && replies.equals(e.replies);
    }

    @Override
    public int hashCode() {
        return type ^ (session << 8) ^ requests.hashCode() ^ replies.hashCode();
    }

    @Override
    public String toString() {
        return "[ServerEnvelope type=" + type + " target=" + target + " session=" + session + " seq=" + sequence
               + " Q=" + requests + " R=" + replies + "]";
    }

} // ServerEnvelope
