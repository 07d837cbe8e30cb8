/*
 * Plain mutable holder for one message: sender names, the sent and valid-to dates, subject and
 * text.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.util.XDate;

public
class Message {

    public int nr;
    public String preName;
    public String name;

    public XDate sent;
    public XDate validTo;


    public String subject;
    public String text;

    public String nrinorg;
    public String subnrinorg;


    public Message() {
    }


    /**
     * Leaves nrinorg and subnrinorg null; callers set those public fields directly when they need
     * them.
     */
    public Message( int nr_, String preName_, String name_, XDate sent_,
                        XDate validTo_,
                        String subject_, String text_ ) {
        nr = nr_;

        preName = preName_;

        name = name_;

        sent = sent_;
        validTo = validTo_;

        subject = subject_;
        text = text_;

    }
}
