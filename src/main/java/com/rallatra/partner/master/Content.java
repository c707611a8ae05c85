/*
 * Builds the static list of menu entries that the master list shows. setItems clears ITEMS, adds a
 * connection header row with no icons, then appends the entries made by createDummyItem for
 * positions 0 through 5. Each entry holds a title string resource and two drawable resources,
 * black and light. Because the list is cleared first, calling setItems again rebuilds it and does
 * not duplicate entries.
 */
package com.rallatra.partner.master;

import com.rallatra.partner.R;
import com.rallatra.partner.master.viewitem.Item;

import java.util.ArrayList;
import java.util.List;

public class Content {
    /**
     * The menu items shown in the master list.
     */
    public static final List<Item> ITEMS = new ArrayList<Item>();

    /**
     * Must equal the number of cases in createDummyItem, because any position without a case is
     * added as null.
     */
    private static final int COUNT = 6;


    public static void setItems(String userType){
        ITEMS.clear();
        // The first entry is the connection header row.
        Item item = new Item(R.string.connection, 0, 0);
        addItem(item);
        // The resulting indices are: connection at 0, appointments at 1, patient at 2, accounts at
        // 3, profile setup at 4, link at 5 and logout at 6.
        for (int i = 0; i < COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    private static void addItem(Item item) {
        ITEMS.add(item);
    }

    /**
     * Returns null for any position outside 0 to 5.
     */
    private static Item createDummyItem(int position) {
        Item model = null;

        switch (position) {
            case 0:
                model = new Item(R.string.appointments, R.drawable.ic_home_black, R.drawable.ic_home);
                break;
            case 1:
                model = new Item(R.string.patient, R.drawable.ic_user_black, R.drawable.ic_user);
                break;
            case 2:
                model = new Item(R.string.accounts, R.drawable.ic_accounts_black, R.drawable.ic_accounts);
                break;
            case 3:
                model = new Item(R.string.profile_setup, R.drawable.ic_profile_setting_black, R.drawable.ic_profile_setting);
                break;
            case 4:
                model = new Item(R.string.link_doctor_and_patient, R.drawable.ic_link_black, R.drawable.ic_link_white);
                break;
            case 5:
                model = new Item(R.string.logout, R.drawable.ic_logout_black, R.drawable.ic_logout);
                break;
        }
        return model;
    }
}
