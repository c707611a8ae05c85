/*
 * Hosts one detail fragment at a time in item_detail_container, chosen by an integer fragment
 * type. onCreate sets up the toolbar with an Up button. On a first launch only, it then reads
 * fragment_type, item_id and my_bundle from the intent and hands them to showDetailPage. The
 * options menu and the DetailFragmentListener callbacks used by the hosted fragments go through
 * the same method, whose currentFragmentType check skips a type that is already current. Types 6
 * and 12 log out instead of showing a fragment, and setDetailFragment places a fragment the caller
 * supplies without going through the type switch.
 */
package com.rallatra.partner.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.rallatra.partner.LoginActivity;
import com.rallatra.partner.ParentActivity;
import com.rallatra.partner.R;
import com.rallatra.partner.master.Content;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.master.ListActivity;
import com.rallatra.partner.others.MySharedPreferenceClass;

/**
 * An activity representing a single detail screen, hosting the detail
 * fragment selected by its fragment type.
 */

public class Activity extends ParentActivity implements DetailFragmentListener {

    /**
     * Root content view of the activity, used only as the anchor for the Snackbars shown from the
     * menu.
     */
    View rootView ;
    /**
     * Type most recently passed to showDetailPage. -1 matches no type, so the first request always
     * goes through, and a recreated instance starts again at -1.
     */
    int currentFragmentType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_activity_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        rootView = findViewById(android.R.id.content);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            int fragmentType = getIntent().getIntExtra("fragment_type", 0);
            String itemId = getIntent().getStringExtra("item_id");
            Bundle extraBundle = getIntent().getBundleExtra("my_bundle");

            // With no fragment_type extra the type is 0, which no case handles, so the container
            // stays empty. extraBundle gets item_id added and becomes the fragment's arguments, so
            // it must be present for every type that shows a fragment.
            showDetailPage(itemId, fragmentType, extraBundle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // super runs first and its result is returned for the notification and chat items; only
        // the Up button sets retval to true itself.
        boolean retval = super.onOptionsItemSelected(item);
        Snackbar snackbar;

        switch (id) {
            case R.id.menu_notification:
                snackbar = Snackbar.make(rootView, "Notification Clicked", Snackbar.LENGTH_LONG).setAction("Action", null);
                snackbar.show();
                // Requests type 13, the Notification fragment, titled Notification. If type 13 is
                // already current, only the Snackbar appears.
                showDetailPage("Notification",  13, new Bundle());
                break;
            case R.id.menu_chat:
                snackbar = Snackbar.make(rootView, "Chat Clicked", Snackbar.LENGTH_LONG).setAction("Action", null);
                snackbar.show();
                showDetailPage("Chat", 14, new Bundle());
                break;
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpTo(this, new Intent(this, ListActivity.class));
                retval = true;
                break;
        }
        return retval;
    }

    /* Shows the detail fragment for the given fragment type, unless it is
    already the current one. Logout types clear the user data and go back to the login screen. */
    private void showDetailPage(String itemId, int fragmentType, Bundle extraBundle) {
        Fragment fragment = null;
        String tag = null;

        // Asking for the type that is already current does nothing, and the bundle passed in is
        // dropped. For example, a second tap on Chat while type 14 is current is ignored.
        if (fragmentType == currentFragmentType)
            return;

        // Set before the switch, so logout types and unknown types also become the current type.
        currentFragmentType = fragmentType;

        // Each fragment case puts itemId under item_id in the caller's bundle and uses that bundle
        // as the fragment's arguments. Appointment reads item_id back in onCreate to title the
        // toolbar. Types 2 and 7 both open Appointment.
        switch (fragmentType) {
            case 4 : {
                extraBundle.putString("item_id", itemId);

                fragment = new DoctorAccount();
                fragment.setArguments(extraBundle);
                break;
            }
            case 2:
            case 7: {
                extraBundle.putString("item_id", itemId);

                fragment = new Appointment();
                fragment.setArguments(extraBundle);
                break;
            }
            case 8: {
                extraBundle.putString("item_id", itemId);

                fragment = new MyHealth();
                fragment.setArguments(extraBundle);
                break;
            }

            case 5: {
                extraBundle.putString("item_id", itemId);

                fragment = new ProfileSetup();
                fragment.setArguments(extraBundle);
                break;
            }

            case 11: {
                extraBundle.putString("item_id", itemId);

                fragment = new ProfileSetupPatient();
                fragment.setArguments(extraBundle);
                break;
            }

            case 15:{
                extraBundle.putString("item_id", itemId);

                fragment = new DiseaseDashboardDetail();
                fragment.setArguments(extraBundle);
                break;
            }

            case 10: {
                extraBundle.putString("item_id", itemId);

                fragment = new MyDoctor();
                fragment.setArguments(extraBundle);
                break;
            }

            case 9:{
                extraBundle.putString("item_id", itemId);

                fragment = new PatientAccount();
                fragment.setArguments(extraBundle);
                break;
            }

            case 3: {
                extraBundle.putString("item_id", itemId);

                fragment = new MyPatient();
                fragment.setArguments(extraBundle);
                break;
            }


            // Notification and Chat are the only fragments added with a tag, so they can be looked
            // up later with findFragmentByTag.
            case 13:
                extraBundle.putString("item_id", itemId);

                fragment = new Notification();
                fragment.setArguments(extraBundle);
                tag = "notification_fragment_tag";
                break;

            case 14:
                extraBundle.putString("item_id", itemId);

                fragment = new Chat();
                fragment.setArguments(extraBundle);
                tag = "message_fragment_tag";
                break;

            // Types 6 and 12 both wipe the stored preferences and return to the login screen.
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing LoginActivity in the
            // task and delivers the intent to that instance instead of creating a new one, and
            // finish closes this activity as well.
            case 6:{
                MySharedPreferenceClass.clear(this) ;
                Intent myIntent = new Intent(this, LoginActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myIntent);
                finish();
                break;
            }
            case 12:{
                MySharedPreferenceClass.clear(this) ;
                Intent myIntent = new Intent(this, LoginActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(myIntent);
                finish();
                break;
            }
        }

        // Nothing to show (logout or unknown type)
        if (fragment == null)
            return;

        // Both branches fade the new fragment in and the old one out, replacing whatever the
        // container holds, and neither adds a back stack entry.
        if (tag == null) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.item_detail_container, fragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.item_detail_container, fragment, tag).commit();
        }
    }
    @Override
    public void callChat(String userType) {
        // The user type is sent under id, alongside the item_id that showDetailPage adds.
        Bundle _bundle = new Bundle();
        _bundle.putString("id", userType);
        showDetailPage("Chat", 14, _bundle);
    }

    @Override
    public void getDetailFragment(int detailType) {
        // Titles come from Content.ITEMS, counted from 1: detailType 3 reads ITEMS.get(2).
        // detailType must therefore lie between 1 and the list size.
        showDetailPage(getString(Content.ITEMS.get(detailType - 1).title), detailType, new Bundle());
    }

    @Override
    public void getDetailFragment(int detailType, boolean backStack, Bundle bundle) {
        // backStack only decides whether the title is looked up, and false passes an empty title.
        // This path makes no back stack entry.
        showDetailPage(backStack ? getString(Content.ITEMS.get(detailType - 1).title) : "", detailType, bundle);
    }

    @Override
    public void setDetailFragment(Fragment fragment, String itemId, Bundle bundle, boolean backStack) {
        // Unlike showDetailPage, this path leaves currentFragmentType unchanged and uses no
        // animation. A later request for the type that was current before is therefore still
        // skipped by the check in showDetailPage.
        bundle.putString("item_id", itemId);

        fragment.setArguments(bundle);

        if (backStack)
            getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment).addToBackStack(null).commit();
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, fragment).commit();
    }

    @Override
    public void addToBackStack() {
        getSupportFragmentManager().beginTransaction().addToBackStack(null);
    }
}
