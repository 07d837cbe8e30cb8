/*
 * Mail event content: sender, receivers, subject, body, encoding, content type, HTML flag and
 * attachments.
 */
package de.cyteria.ebus.events;

import java.util.List;

public record MailContent(String sender, MailReceiverContent receivers, String subject, String body, String encoding, String contentType,
        Boolean isHtml, List<MailAttachmentContent> attachments) implements EBuSEventMessageContent {

}
