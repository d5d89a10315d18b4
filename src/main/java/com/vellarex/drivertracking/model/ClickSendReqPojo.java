/*
 * Request body for the SMS host: a list of messages, each with a source, sender, recipient and
 * body text.
 */
package com.vellarex.drivertracking.model;

import java.util.List;

public class ClickSendReqPojo {
    private List<Message> messages;

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    /**
     * One SMS; Gson sends the four fields under their own names and leaves out any left unset.
     */
    public static class Message {
        private String source;
        private String from;
        private String to;
        private String body;

        public void setSource(String source) {
            this.source = source;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setBody(String body) {
            this.body = body;
        }
    }
}
