/*
 * Mail receiver selection built through three factories, each filling one choice and leaving the
 * rest null: a member id, a person id, or explicit to/cc/bcc address strings.
 */
package de.cyteria.ebus.events;

public record MailReceiverContent(Integer memberReceiver, Integer personReceiver, String toReceivers, String ccReceivers,
        String bccReceivers) {

    public static MailReceiverContent toMember(final int orgMemberId) {

        return new MailReceiverContent(orgMemberId, null, null, null, null);
    }

    public static MailReceiverContent toPerson(final int orgMemberPersonId) {

        return new MailReceiverContent(null, orgMemberPersonId, null, null, null);
    }

    public static MailReceiverContent toExplicitAddresses(final String to, final String cc, final String bcc) {

        return new MailReceiverContent(null, null, to, cc, bcc);
    }

    public boolean isToMember() {

        return memberReceiver != null;
    }

    /**
     * The member id takes precedence: if both ids are set, isToMember is true and this returns
     * false.
     */
    public boolean isToPerson() {

        return memberReceiver == null && personReceiver != null;
    }

}
