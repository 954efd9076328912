/*
 * A fixed gift table where each entry holds an id, a small and a large drawable, a number and a
 * flag, built once into two derived views: a lookup by id and a filtered array. The static
 * initializer runs on first use of the class and fills both views in one pass over gifts, so
 * neither can change afterwards.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.util.SparseArray;

import com.obroria.jelly.plus.R;

import java.util.ArrayList;
import java.util.List;

public class GiftCatalog {
    /**
     * Entries are in display order with ids grouped by hundreds, eight per group (101-108, 201-208
     * up to 801-808). A new entry should take an unused id in its group, because giftsById is
     * keyed by id: a repeated id would leave two entries in this array but only the later one
     * reachable by lookup.
     */
    public static final GiftItem[] gifts = new GiftItem[] {
        // Chocolates
            new GiftItem(101, R.drawable.gift_chocolate01_sm, R.drawable.gift_chocolate01, 20, true),
            new GiftItem(102, R.drawable.gift_chocolate02_sm, R.drawable.gift_chocolate02, 20, true),
            new GiftItem(103, R.drawable.gift_chocolate03_sm, R.drawable.gift_chocolate03, 10, true),
            new GiftItem(104, R.drawable.gift_chocolate04_sm, R.drawable.gift_chocolate04, 40, true),
            new GiftItem(105, R.drawable.gift_chocolate05_sm, R.drawable.gift_chocolate05, 10, true),
            new GiftItem(106, R.drawable.gift_chocolate06_sm, R.drawable.gift_chocolate06, 20, true),
            new GiftItem(107, R.drawable.gift_chocolate07_sm, R.drawable.gift_chocolate07, 20, true),
            new GiftItem(108, R.drawable.gift_chocolate08_sm, R.drawable.gift_chocolate08, 30, true),
        // Comida
            new GiftItem(201, R.drawable.gift_comida01_sm, R.drawable.gift_comida01, 40, true),
            new GiftItem(202, R.drawable.gift_comida02_sm, R.drawable.gift_comida02, 50, true),
            new GiftItem(203, R.drawable.gift_comida03_sm, R.drawable.gift_comida03, 40, true),
            new GiftItem(204, R.drawable.gift_comida04_sm, R.drawable.gift_comida04, 70, true),
            new GiftItem(205, R.drawable.gift_comida05_sm, R.drawable.gift_comida05, 40, true),
            new GiftItem(206, R.drawable.gift_comida06_sm, R.drawable.gift_comida06, 50, true),
            new GiftItem(207, R.drawable.gift_comida07_sm, R.drawable.gift_comida07, 60, true),
            new GiftItem(208, R.drawable.gift_comida08_sm, R.drawable.gift_comida08, 70, true),
        // Drinks
            new GiftItem(301, R.drawable.gift_drinks01_sm, R.drawable.gift_drinks01, 70, true),
            new GiftItem(302, R.drawable.gift_drinks02_sm, R.drawable.gift_drinks02, 70, true),
            new GiftItem(303, R.drawable.gift_drinks03_sm, R.drawable.gift_drinks03, 110, true),
            new GiftItem(304, R.drawable.gift_drinks04_sm, R.drawable.gift_drinks04, 90, true),
            new GiftItem(305, R.drawable.gift_drinks05_sm, R.drawable.gift_drinks05, 50, true),
            new GiftItem(306, R.drawable.gift_drinks06_sm, R.drawable.gift_drinks06, 50, true),
            new GiftItem(307, R.drawable.gift_drinks07_sm, R.drawable.gift_drinks07, 130, true),
            new GiftItem(308, R.drawable.gift_drinks08_sm, R.drawable.gift_drinks08, 120, true),
        // Flores
            new GiftItem(401, R.drawable.gift_flor01_sm, R.drawable.gift_flor01, 40, true),
            new GiftItem(402, R.drawable.gift_flor02_sm, R.drawable.gift_flor02, 40, true),
            new GiftItem(403, R.drawable.gift_flor03_sm, R.drawable.gift_flor03, 80, true),
            new GiftItem(404, R.drawable.gift_flor04_sm, R.drawable.gift_flor04, 40, true),
            new GiftItem(405, R.drawable.gift_flor05_sm, R.drawable.gift_flor05, 90, true),
            new GiftItem(406, R.drawable.gift_flor06_sm, R.drawable.gift_flor06, 40, true),
            new GiftItem(407, R.drawable.gift_flor07_sm, R.drawable.gift_flor07, 50, true),
            new GiftItem(408, R.drawable.gift_flor08_sm, R.drawable.gift_flor08, 40, true),
        // Peluches
            new GiftItem(501, R.drawable.gift_peluche01_sm, R.drawable.gift_peluche01, 275, true),
            new GiftItem(502, R.drawable.gift_peluche02_sm, R.drawable.gift_peluche02, 250, true),
            new GiftItem(503, R.drawable.gift_peluche03_sm, R.drawable.gift_peluche03, 350, true),
            new GiftItem(504, R.drawable.gift_peluche04_sm, R.drawable.gift_peluche04, 225, true),
            new GiftItem(505, R.drawable.gift_peluche05_sm, R.drawable.gift_peluche05, 200, true),
            new GiftItem(506, R.drawable.gift_peluche06_sm, R.drawable.gift_peluche06, 225, true),
            new GiftItem(507, R.drawable.gift_peluche07_sm, R.drawable.gift_peluche07, 325, true),
            new GiftItem(508, R.drawable.gift_peluche08_sm, R.drawable.gift_peluche08, 375, true),
        // Joyeria
            new GiftItem(601, R.drawable.gift_joyeria01_sm, R.drawable.gift_joyeria01, 675, true),
            new GiftItem(602, R.drawable.gift_joyeria02_sm, R.drawable.gift_joyeria02, 550, true),
            new GiftItem(603, R.drawable.gift_joyeria03_sm, R.drawable.gift_joyeria03, 500, true),
            new GiftItem(604, R.drawable.gift_joyeria04_sm, R.drawable.gift_joyeria04, 600, true),
            new GiftItem(605, R.drawable.gift_joyeria05_sm, R.drawable.gift_joyeria05, 900, true),
            new GiftItem(606, R.drawable.gift_joyeria06_sm, R.drawable.gift_joyeria06, 1000, true),
            new GiftItem(607, R.drawable.gift_joyeria07_sm, R.drawable.gift_joyeria07, 675, true),
            new GiftItem(608, R.drawable.gift_joyeria08_sm, R.drawable.gift_joyeria08, 775, true),
        // Sexy
            new GiftItem(701, R.drawable.gift_sexy01_sm, R.drawable.gift_sexy01, 150, true),
            new GiftItem(702, R.drawable.gift_sexy02_sm, R.drawable.gift_sexy02, 190, true),
            new GiftItem(703, R.drawable.gift_sexy03_sm, R.drawable.gift_sexy03, 210, true),
            new GiftItem(704, R.drawable.gift_sexy04_sm, R.drawable.gift_sexy04, 90, true),
            new GiftItem(705, R.drawable.gift_sexy05_sm, R.drawable.gift_sexy05, 300, true),
            new GiftItem(706, R.drawable.gift_sexy06_sm, R.drawable.gift_sexy06, 180, true),
            new GiftItem(707, R.drawable.gift_sexy07_sm, R.drawable.gift_sexy07, 450, true),
            new GiftItem(708, R.drawable.gift_sexy08_sm, R.drawable.gift_sexy08, 220, true),
        // Theme
            new GiftItem(801, R.drawable.gift_theme01_sm, R.drawable.gift_theme01, 220, false),
            new GiftItem(802, R.drawable.gift_theme02_sm, R.drawable.gift_theme02, 220, false),
            new GiftItem(803, R.drawable.gift_theme03_sm, R.drawable.gift_theme03, 220, false),
            new GiftItem(804, R.drawable.gift_theme04_sm, R.drawable.gift_theme04, 220, false),
            new GiftItem(805, R.drawable.gift_theme05_sm, R.drawable.gift_theme05, 220, false),
            new GiftItem(806, R.drawable.gift_theme06_sm, R.drawable.gift_theme06, 220, false),
            new GiftItem(807, R.drawable.gift_theme07_sm, R.drawable.gift_theme07, 220, false),
            new GiftItem(808, R.drawable.gift_theme08_sm, R.drawable.gift_theme08, 220, false),
    };

    /**
     * Holds the entries of gifts whose premium field is true, in the same relative order as gifts;
     * assigned once in the static block.
     */
    public static final GiftItem[] sendableGifts;
    /**
     * Maps giftId to its item without boxing int keys; get returns null for an id not in gifts, so
     * callers resolving ids from elsewhere must handle that.
     */
    public static final SparseArray<GiftItem> giftsById = new SparseArray<>();

    static {
        // Temporary collector, because the size of the filtered array is only known after the
        // scan.
        List<GiftItem> list = new ArrayList<>();

        for( GiftItem giftItem : gifts ) {
            // Each put overwrites any earlier entry with the same id, so the last occurrence in
            // gifts wins.
            giftsById.put( giftItem.giftId, giftItem );
            if( giftItem.premium ) {
                list.add( giftItem );
            }
        }

        // If no entry passes the filter this yields an empty array, not null.
        sendableGifts = list.toArray( new GiftItem[list.size()] );
    }
}
