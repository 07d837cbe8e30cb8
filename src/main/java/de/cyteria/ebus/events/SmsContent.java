/*
 * SMS event content: target number, subject and message text.
 */
package de.cyteria.ebus.events;

public record SmsContent(String number, String subject, String message) implements EBuSEventMessageContent {

}
