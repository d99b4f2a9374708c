package com.galrafen.you.imkit.session.extension;

/**
 * The "type" of a custom message: {"type": N, "data": {...}}. The app and the server must use the
 * same numbers.
 */
public interface CustomAttachmentType {
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int UserTip = 10;
    int LocalTip = 11;
    int WxExchange = 12;
    int SuperLike = 13;
    int FirstBlood = 14;
    int HiBySay = 15;
    int Jump = 16;
    int Shoot = 17;
}
