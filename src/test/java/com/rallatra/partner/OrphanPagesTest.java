/*
 * Places pages that no menu entry opens, directly through ListActivity.setDetailFragment, and
 * checks each one. Accounts and ManagementPlanFragment must attach a view in the detail container.
 * Logout must clear the signed-in user and finish the activity. shown returns whichever fragment
 * holds item_detail_container.
 */
package com.rallatra.partner;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.rallatra.partner.detail.Accounts;
import com.rallatra.partner.detail.Logout;
import com.rallatra.partner.detail.ManagementPlanFragment;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Pages nothing opens, placed as the program places pages: ListActivity.setDetailFragment.
 */
public class OrphanPagesTest extends AppTest {

    @Test
    public void accountsAndManagementPlanShowTheirLayouts() {
        ListActivity list = signIn();
        list.setDetailFragment(new Accounts(), "Accounts", new Bundle(), true);
        await(() -> shown(list) instanceof Accounts);
        // A parent on the fragment's view shows that its layout was inflated and attached, not
        // only that the fragment was added.
        assertNotNull(shown(list).getView().getParent());

        list.setDetailFragment(new ManagementPlanFragment(), "Plan", new Bundle(), true);
        await(() -> shown(list) instanceof ManagementPlanFragment);
        assertNotNull(shown(list).getView().getParent());
    }

    @Test
    public void logoutClearsTheStoredSignInAndFinishes() {
        ListActivity list = signIn();
        assertEquals("1", MySharedPreferenceClass.getMyUserId(list));
        list.setDetailFragment(new Logout(), "Logout", new Bundle(), true);
        await(list::isFinishing);
        // Sign-in stored the user id "1". After Logout the getter returns an empty string and the
        // whole UserDetails preference file is empty.
        assertEquals("", MySharedPreferenceClass.getMyUserId(list));
        assertTrue(list.getSharedPreferences("UserDetails", 0).getAll().isEmpty());
    }

    private static Fragment shown(ListActivity list) {
        return list.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }
}
