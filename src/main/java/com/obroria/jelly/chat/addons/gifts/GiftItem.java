/*
 * Data for one gift: its id, keyboard icon, chat image resource, credit cost and premium flag.
 * Classes in the same package read these fields directly.
 */
package com.obroria.jelly.chat.addons.gifts;

public class GiftItem {
    protected int giftId;
    protected int iconRes;
    protected int chatImageRes;
    protected int creditCost;
    protected boolean premium;

    public GiftItem(int giftId, int iconRes, int chatImageRes, int creditCost, boolean premium) {
        this.giftId = giftId;
        this.iconRes = iconRes;
        this.chatImageRes = chatImageRes;
        this.creditCost = creditCost;
        this.premium = premium;
    }
}
