/*
 * Stand-in for the third-party pay SDK the TianQiong pay manager calls; not the real SDK.
 */
package com.hztq.fx.sdk.pay.api.respon;

import java.util.List;

/**
 * The pay channels on offer; serialised to JSON as {"channels":[{"id":1,"name":"..."},...]}.
 */
public class PayChannelBean {
    private List<PayChannel> channels;

    public PayChannelBean(List<PayChannel> channels) {
        this.channels = channels;
    }

    public List<PayChannel> getChannels() {
        return channels;
    }

    @Override
    public String toString() {
        return "PayChannelBean{channels=" + channels + "}";
    }

    public static class PayChannel {
        /** The value an order passes as payChannelId. */
        private int id;
        private String name;

        public PayChannel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "{id=" + id + ", name=" + name + "}";
        }
    }
}
