/*
 * Rock-paper-scissors attachment: the enum ties each hand to the number 1, 2 or 3, which is sent
 * as data.value.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * 猜拳消息：新建时随机出一个拳，收到时读 data.value。
 */
public class GuessAttachment extends CustomAttachment {

    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;
        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Unknown numbers fall back to Shitou; for example, a missing value reads as 0 and becomes
         * Shitou.
         */
        static Guess enumOfValue(int value) {
            for (Guess guess : values()) {
                if (guess.getValue() == value) {
                    return guess;
                }
            }
            return Shitou;
        }
    }

    private Guess value;

    public GuessAttachment() {
        super(CustomAttachmentType.Guess);
        // nextInt(3) gives 0 to 2, so adding 1 yields 1 to 3, each of them a defined hand.
        value = Guess.enumOfValue(new Random().nextInt(3) + 1);
    }

    public Guess getValue() {
        return value;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Replaces the random pick made by the constructor.
        value = Guess.enumOfValue(data.getIntValue("value"));
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // Writes the number, not the enum name, which matches what parseData reads.
        data.put("value", value.getValue());
        return data;
    }
}
