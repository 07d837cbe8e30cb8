/*
 * Mail attachment as raw bytes with file name and content type; nested in MailContent.
 */
package de.cyteria.ebus.events;

public record MailAttachmentContent(byte[] content, String fileName, String contentType) {}
