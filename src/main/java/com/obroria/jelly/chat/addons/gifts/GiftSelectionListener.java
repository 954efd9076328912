/*
 * Callback that receives a gift's id when the user taps it in the gift grid.
 */
package com.obroria.jelly.chat.addons.gifts;

public interface GiftSelectionListener {

    public void onGiftSelected(int giftId);

}
