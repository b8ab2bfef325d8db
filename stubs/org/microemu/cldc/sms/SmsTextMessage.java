/*
 * STAND-IN for the phone network (not part of the app): the text message that the "sms://"
 * stand-in Connection creates, sends and receives. Address form "sms://<number>[:<port>]".
 */
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class SmsTextMessage implements TextMessage {

    private String address;

    private String text;

    private Date timestamp;

    public SmsTextMessage(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    /** The time the message was sent; null before sending. */
    public Date getTimestamp() {
        return timestamp;
    }

    void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
