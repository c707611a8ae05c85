/*
 * Runs the master/detail screen: a RecyclerView menu filled from Content.ITEMS beside a container
 * whose fragment is swapped by showDetailPage. Menu taps, toolbar items, push-notification
 * intents, local broadcasts and the DetailFragmentListener callbacks all lead into showDetailPage,
 * which picks a page by an integer fragment type. Two shared fields carry state between these
 * paths. previousClickedPosition is the highlighted row, and currentFragmentType is the page on
 * screen, which lets repeat requests be skipped. The broadcast receiver is built in onCreate,
 * registered only between onResume and onPause, and the row click listener exists only between
 * onStart and onStop.
 */
package com.rallatra.partner.master;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.rallatra.partner.LoginActivity;
import com.rallatra.partner.ParentActivity;
import com.rallatra.partner.R;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.detail.Activity;
import com.rallatra.partner.detail.Appointment;
import com.rallatra.partner.detail.Chat;
import com.rallatra.partner.detail.DiseaseDashBoard;
import com.rallatra.partner.detail.DoctorAccount;
import com.rallatra.partner.detail.LinkDoctorPatientFragment;
import com.rallatra.partner.detail.MyHealth;
import com.rallatra.partner.detail.MyPatient;
import com.rallatra.partner.detail.Notification;
import com.rallatra.partner.detail.ProfilePartnerFragment;
import com.rallatra.partner.master.Interface.DetailFragmentListener;
import com.rallatra.partner.master.adapter.Adapter;
import com.rallatra.partner.master.listener.ItemClickSupport;
import com.rallatra.partner.master.viewitem.Header;
import com.rallatra.partner.others.MySharedPreferenceClass;
import com.rallatra.partner.others.NotificationActivity;
import com.rallatra.partner.video.VideoActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ListActivity extends ParentActivity implements DetailFragmentListener {



    /**
     * Read from a boolean resource. When false, the drawer is locked open and has no toggle. When
     * true, a hamburger toggle is used, and row taps and back close the drawer.
     */
    private boolean isShowMenu;
    /**
     * Chooses between swapping fragments in item_detail_container and starting a separate detail
     * Activity in showDetailPage. When false, it also hides the main menu group.
     */
    private boolean mTwoPane = true;
    private boolean isDrawerLocked;
    private static final String TAG = "ListActivity";
    /**
     * Adapter position of the highlighted row, or -1 when the shown page is not a menu row. The
     * new row is notified with payload true and the old row with payload false.
     */
    public int previousClickedPosition = -1;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Main-looper handler used only for the incoming-call timeout, so its callbacks can be cleared
     * together.
     */
    private final Handler callTimeoutHandler = new Handler(Looper.getMainLooper());

    Adapter masterRecycleViewAdapter;
    RecyclerView recyclerView;
    /**
     * Fragment type of the page in the container, or -1 when unknown. showDetailPage returns early
     * when asked for this same type again.
     */
    int currentFragmentType = -1;
    /**
     * Added to an adapter position to get a fragment type. With it at 0, position 2 maps to type
     * 2, the Appointment page.
     */
    int fragmentTypeIndexAddition = 0;
    String userType;
    /**
     * Last fragment built by showDetailPage's switch, which the commit after the switch replaces
     * into the container.
     */
    Fragment fragment = null;
    View rootViewForSnack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity_item_list);

        isShowMenu = getResources().getBoolean(R.bool.is_show_menu);

        rootViewForSnack = findViewById(android.R.id.content);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        // Content.setItems must run before fillRecyclerView, which hands Content.ITEMS to the
        // adapter.
        userType = MySharedPreferenceClass.getMyUserType(this);
        Content.setItems(userType);
        initializeRecyclerView();
        fillRecyclerView();
        // Runs after initializeRecyclerView because the locked mode is applied to recyclerView.
        setDrawer(toolbar);
        invalidateOptionsMenu();

        // Adapter position p shows Content.ITEMS[p-1], so position 2 is the appointments entry. It
        // is highlighted to match the default page opened below.
        recyclerView.getAdapter().notifyItemChanged(2, true);
        previousClickedPosition = 2;
        Intent intent = getIntent();
        // A launch intent carrying an "id" extra came from a notification tap and is routed like
        // onNewIntent. Any other launch opens the Appointment page.
        if(intent!=null){
            if(intent.hasExtra("id")){
                onPushNotificationClick(intent);
            }
            else {
                showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
            }
        }
        // The logo always leads to the Appointment page, and it does nothing if that page is
        // already current.
        findViewById(R.id.main_action_bar_logo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
                    }
                }
        );
        // Only creates the receiver. Registration happens in onResume, which follows onCreate.
        createBroadCastReceiver();
    }

    /**
     * When the menu is hidden, the drawer is pinned open over a transparent scrim and the up
     * button is removed. Otherwise the toggle ties the toolbar icon to the drawer state, and
     * syncState sets the icon's initial state.
     */
    public void setDrawer(Toolbar toolbar){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(!isShowMenu){
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN,  recyclerView);
            drawer.setScrimColor(Color.TRANSPARENT);
            this.isDrawerLocked = true;
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else{
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without an "id" extra pass through onPushNotificationClick without any effect.
        onPushNotificationClick(intent);
    }

    /**
     * Message pushes go to the Chat fragment found by its tag if it is attached. If not, Chat is
     * opened for the connection id. Other pushes first open a page chosen by subtype and then
     * request the Notification page.
     */
    void onPushNotificationClick(Intent intent){
        if(intent.hasExtra("id")){
            String id = intent.getStringExtra("id");
            String type = intent.getStringExtra("type");
            String subtype=null;
            if(intent.hasExtra("subtype")){
                subtype = intent.getStringExtra("subtype");
            }

            // Written with the constant first, so a missing "type" extra is treated as a
            // non-message push instead of throwing.
            if ("Message".equals(type)) {
                String value = intent.getStringExtra("value");
                String created_date = intent.getStringExtra("created_date");
                Chat mFragment = (Chat) getSupportFragmentManager().findFragmentByTag("message_fragment_tag");
                if (mFragment != null) {
                    mFragment.processMessage(id, value, created_date);
                } else {
                    // Chat is not a menu row, so the old highlight is cleared before opening it.
                    if(previousClickedPosition>-1) {
                        recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                    }
                    previousClickedPosition = -1;
                    Bundle _bundle = new Bundle();
                    _bundle.putString("id",id);
                    showDetailPage("Chat", 14, _bundle);
                }

            }

            else{
                // With no subtype, only the Notification request below runs.
                if (subtype != null) {
                switch (subtype){
                    // Subtypes 6 and 7 carry a patient id and open the disease dashboard. Subtype
                    // 5 selects row 4, the accounts page. Subtypes 1 to 4 open Appointment. Any
                    // other value skips to the Notification request.
                    case "6":
                        if(previousClickedPosition>-1) {
                            recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                        }
                        previousClickedPosition = -1;
                        Bundle _bundle1 = new Bundle();
                        _bundle1.putString("patient_id",id);
                        // The dashboard is placed directly in the container without going through
                        // showDetailPage; currentFragmentType is settled after the Notification
                        // request below.
                        Fragment myfragment_dashboard1 = new DiseaseDashBoard();
                        myfragment_dashboard1.setArguments(_bundle1);
                        getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, myfragment_dashboard1).commit();
                        break;
                    case "5":
                        // Highlights row 4 and opens fragment type 4, the DoctorAccount page.
                        getDetailFragment(4);
                        break;
                    case "1":
                        showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
                        break;
                    case "2":
                        showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
                        break;
                    case "3":
                        showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
                        break;
                    case "4":
                        showDetailPage("Appointment",2+fragmentTypeIndexAddition,new Bundle());
                        break;
                    case "7":
                        if(previousClickedPosition>-1) {
                            recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                        }
                        previousClickedPosition=-1;

                        Bundle _bundle7 = new Bundle();
                        _bundle7.putString("patient_id",id);
                        Fragment myfragment_dashboard7 = new DiseaseDashBoard();
                        myfragment_dashboard7.setArguments(_bundle7);
                        getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container, myfragment_dashboard7).commit();

                        break;
                }
                }
                // Every non-message push ends by requesting the Notification page. showDetailPage
                // skips this request when that page is already current. Otherwise the page asked
                // for above is made first and its load's progress dialog hidden, so that the
                // Notification page's own load is not dropped.
                getSupportFragmentManager().executePendingTransactions();
                // Example: subtype "1" arrives while Chat (14) is shown. Appointment becomes type
                // 2 and its progress dialog is hidden, then Notification (13) replaces it, so the
                // user ends on the Notification page.
                boolean notificationWasCurrent = currentFragmentType == 13;
                if(currentFragmentType!=13) hideProgressDialog();
                if(previousClickedPosition>-1) {
                    recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                }
                previousClickedPosition = -1;
                showDetailPage("Notification",13,new Bundle());
                // A dashboard placed over the current Notification page stays shown, so the
                // Notification page is no longer current and its toolbar item opens it again.
                if (notificationWasCurrent && ("6".equals(subtype) || "7".equals(subtype))) currentFragmentType = -1;
            }
        }
    }

    /**
     * Lets detail fragments open Chat for a connection. If Chat (type 14) is already current,
     * showDetailPage skips the request, whatever the id.
     */
    @Override
    public void callChat(String connectionId) {
        if(previousClickedPosition>-1) {
            recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
        }
        previousClickedPosition=-1;
        Bundle _bundle = new Bundle();
        _bundle.putString("id",connectionId);
        showDetailPage("Chat", 14, _bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is limited to the resumed state, so broadcasts sent while this activity is
        // paused are not delivered to this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("push_notification"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so each unregister matches one earlier
        // register.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The click listener is attached while the activity is started and removed in onStop.
        setRecycleViewListener(recyclerView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeRecycleViewListener(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // super runs first and its result is returned, whether or not an item is handled below.
        boolean value = super.onOptionsItemSelected(item);
        switch (id){
            case R.id.menu_notification:
                // Notification and Chat are not menu rows, so either toolbar item clears the row
                // highlight.
                if(previousClickedPosition>-1) {
                    recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                }
                previousClickedPosition = -1;
                showDetailPage("Notification",13,new Bundle());
                break;
            case R.id.menu_chat:
                if(previousClickedPosition>-1) {
                    recyclerView.getAdapter().notifyItemChanged(previousClickedPosition, false);
                }
                previousClickedPosition     =   -1;
                showDetailPage("Chat",14,new Bundle());
                break;
        }
        return value;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In single-pane mode, the group holding the notification and chat items is hidden.
        if (!mTwoPane) {
            menu.setGroupVisible(R.id.main_menu_group, false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    void createBroadCastReceiver(){
        // Only Message pushes reach the Chat page here, and only if it is attached; otherwise the
        // message is dropped, unlike a notification tap. A video_call push posts the incoming-call
        // notification. Any other type reloads the attached Notification page's list for the
        // stored user id.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(intent.getAction().equals("push_notification")){
                    String value = intent.getStringExtra("value");
                    String id = intent.getStringExtra("id");
                    String created_date = intent.getStringExtra("created_date");
                    String type = intent.getStringExtra("type");
                    if ("Message".equals(type)) {
                        Chat mFragment = (Chat) getSupportFragmentManager().findFragmentByTag("message_fragment_tag");
                        if(mFragment!=null){
                            mFragment.processMessage(id,value,created_date);
                        }
                    }
                    else if("video_call".equals(type)){
                        performNotification(intent);
                    }
                    else{
                        Notification notification = (Notification) getSupportFragmentManager().findFragmentByTag("notification_fragment_tag");
                        if(notification != null) {
                            notification.getNotificationList(MySharedPreferenceClass.getMyUserId(ListActivity.this));
                        }
                    }
                }
            }
        };
    }

    /**
     * Posts an incoming-call notification under id 0, replacing any earlier one, with Answer and
     * Dismiss actions. Answer opens VideoActivity with the ids and appointment times taken from
     * the broadcast's extras.
     */
    void performNotification(Intent intent){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        Intent videoCallIntent = new Intent(this, VideoActivity.class);
        String partner_id   =   intent.getStringExtra("doctor_id");
        String patient_id   =   intent.getStringExtra("patient_id");
        String bookingID    =   intent.getStringExtra("booking_id");
        String startTime    =   intent.getStringExtra("appt_start_date");
        String endTime      =   intent.getStringExtra("appt_end_date");
        String doctor_name  =   intent.getStringExtra("name");

        videoCallIntent.putExtra("partner_id",partner_id);
        videoCallIntent.putExtra("patient_id",patient_id);
        videoCallIntent.putExtra("bookingID",bookingID);
        videoCallIntent.putExtra("startTime",startTime);
        videoCallIntent.putExtra("endTime",endTime);
        // 0 is the same id passed to notify and cancel in this method.
        videoCallIntent.putExtra("NOTIFICATION_ID", 0);

        PendingIntent declineIntent = NotificationActivity.getDismissIntent(0,this);

        // FLAG_ONE_SHOT allows the Answer intent to be used once. FLAG_UPDATE_CURRENT puts this
        // call's extras into a matching PendingIntent that already exists.
        PendingIntent answerIntent = PendingIntent.getActivity(this, 0,videoCallIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri sound   =   Uri.parse("android.resource://" + this.getPackageName() + "/2131623936");

        android.app.Notification mBuilder = new NotificationCompat.Builder(this).setPriority(android.app.Notification.PRIORITY_MAX)
                .setDefaults(android.app.Notification.DEFAULT_VIBRATE | android.app.Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.ic_answer)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("Rallatra Health")
                .setContentText(doctor_name + " is Calling")
                .setAutoCancel(true)
                .setSound(sound)
                .addAction(R.drawable.ic_answer, "Answer", answerIntent)
                .addAction(R.drawable.ic_dissmiss, "Dismiss", declineIntent)
                .build();

        // These are set on the built Notification, after the builder. FLAG_INSISTENT repeats the
        // sound until the notification is cancelled or opened, and the LED blinks green for 300 ms
        // on and 1000 ms off.
        mBuilder.flags |= android.app.Notification.FLAG_INSISTENT;
        mBuilder.flags |= android.app.Notification.FLAG_SHOW_LIGHTS;
        mBuilder.ledARGB = Color.GREEN;
        mBuilder.ledOnMS = 300;
        mBuilder.ledOffMS = 1000;
        // Alternating off and on durations in milliseconds, starting with a 100 ms delay.
        mBuilder.vibrate  =    new long[]{100,200,200,200,200,200,1000,200,200,200,1000,200};

        notificationManager.notify(0, mBuilder);
        // Drops any earlier call's pending timer, which would otherwise cancel id 0 and remove
        // this new call's notification before its 30 seconds.
        callTimeoutHandler.removeCallbacksAndMessages(null);

        // Remove the incoming call notification after 30 seconds.
        callTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(0);
            }
        },30*1000);
    }

    private void initializeRecyclerView(){
        masterRecycleViewAdapter = new Adapter(isShowMenu);
        recyclerView = (RecyclerView) findViewById(R.id.item_list);
        // Taps only change a row's highlight, never the list's size. With no item animator,
        // notifyItemChanged redraws the row without a change animation.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),layoutManager.getOrientation());
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(masterRecycleViewAdapter);
    }

    /**
     * Sets the header from the stored first name and image, then the menu entries, and refreshes
     * the adapter once after both are set.
     */
    private void fillRecyclerView()
    {
        MySharedPreferenceClass.getMyUserType(this);
        String firstName = MySharedPreferenceClass.getMyFirstNamePref(this);
        String image     = MySharedPreferenceClass.getMyImage(this);
        Header header    =    new Header(firstName,image,"1");
        masterRecycleViewAdapter.setHeader(header);
        masterRecycleViewAdapter.setItems(Content.ITEMS);
        masterRecycleViewAdapter.notifyDataSetChanged();
    }


    /**
     * Position 0, the header, acts like position 2 (Appointment). Position 1, the connection row,
     * is ignored. Any other position p is highlighted and opens type p plus the offset, titled by
     * ITEMS[p-1]. Example: position 7 gives ITEMS[6], logout, and type 7, which calls logout().
     */
    public void setRecycleViewListener(RecyclerView recyclerView) {
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(
        new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                // In menu mode the drawer is closed first, so the chosen page is visible.
                if(isShowMenu) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
                if(position==0){
                    position=2;
                }
                if(position<2)
                    return;
                // Rows are re-notified only when the selection changes, which unhighlights the old
                // row.
                if(previousClickedPosition!=position) {
                    recyclerView.getAdapter().notifyItemChanged(position, true);
                    if(previousClickedPosition>-1)
                        recyclerView.getAdapter().notifyItemChanged(previousClickedPosition,false);
                }
                previousClickedPosition = position;
                showDetailPage(getString(Content.ITEMS.get(position-1).title),position+fragmentTypeIndexAddition,new Bundle());
            }
        });

    }

    public void removeRecycleViewListener(RecyclerView recyclerView) {
        ItemClickSupport.removeFrom(recyclerView);
    }

    /**
     * In two-pane mode the page for fragmentType is swapped into the container, with itemID stored
     * as "item_id" in the bundle. In single-pane mode a separate detail Activity is started
     * instead. Type 7 means logout in both modes. Type 11 (MyHealth) is reached only through
     * getDetailFragment with a direct type.
     */
    private void showDetailPage(String itemID,int fragmentType,Bundle bundle){
        if(mTwoPane) {
            if (fragmentType == this.currentFragmentType) {
                return;
            }
            String fragmentID = null;
            // Logout is not stored as the current page, so the page behind it can still be
            // requested normally.
            if (fragmentType != 7) this.currentFragmentType = fragmentType;
            switch (fragmentType) {
                case 2:
                    bundle.putString("item_id", itemID);
                    fragment =   new Appointment();
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    bundle.putString("item_id", itemID);
                    fragment =   new MyPatient();
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    bundle.putString("item_id", itemID);
                    fragment =   new DoctorAccount();
                    fragment.setArguments(bundle);
                    break;
                case 5:
                    bundle.putString("item_id", itemID);
                    fragment =   new ProfilePartnerFragment();
                    fragment.setArguments(bundle);
                    break;
                case 6:
                    bundle.putString("item_id",itemID);
                    fragment =   new LinkDoctorPatientFragment();
                    fragment.setArguments(bundle);
                    break;
                case 7:
                    logout();
                    break;
                case 11:
                    bundle.putString("item_id", itemID);
                    fragment =   new MyHealth();
                    fragment.setArguments(bundle);
                    break;
                case 13:
                    bundle.putString("item_id", itemID);
                    fragment =   new Notification();
                    fragment.setArguments(bundle);
                    fragmentID = "notification_fragment_tag";
                    break;
                case 14:
                    bundle.putString("item_id", itemID);
                    fragment =   new Chat();
                    fragment.setArguments(bundle);
                    fragmentID = "message_fragment_tag";
                    break;
            }
            // logout() has already started its request and no fragment was built, so no
            // transaction is made.
            if(fragmentType==7) {
                return;
            }
            // Only the Notification and Chat pages get a tag, which the push handling uses to find them.
            if(fragmentID!=null){
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.item_detail_container, fragment,fragmentID).commit();
            }
            else{
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.item_detail_container, fragment).commit();
            }
        }
        else{
            switch (fragmentType){
                // Single-pane logout clears stored preferences and goes to login at once, with no
                // server call.
                case 7:
                    MySharedPreferenceClass.clear(this);
                    Intent intent = new Intent(this, LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and
                    // removes the activities above it. finish() also removes this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                    return;
            }
            // The page type and bundle are passed as extras, for the detail Activity to build the
            // page itself.
            Intent detailIntent = new Intent(this, Activity.class);
            detailIntent.putExtra("item_id",itemID);
            detailIntent.putExtra("fragment_type",fragmentType);
            detailIntent.putExtra("my_bundle",bundle);
            startActivity(detailIntent);
        }
    }

    /**
     * The argument is an adapter position, mapped the same way as a row tap. Example: 4 highlights
     * the accounts row, uses ITEMS[3] as the title and opens type 4.
     */
    @Override
    public void getDetailFragment(int layoutResource) {
        if(previousClickedPosition!=layoutResource) {
            recyclerView.getAdapter().notifyItemChanged(layoutResource, true);
            if(previousClickedPosition>-1)
                recyclerView.getAdapter().notifyItemChanged(previousClickedPosition,false);
        }
        previousClickedPosition = layoutResource;
        showDetailPage(getString(Content.ITEMS.get(previousClickedPosition-1).title),previousClickedPosition+fragmentTypeIndexAddition,new Bundle());
    }


    @Override
    public void getDetailFragment(int layoutResource,boolean isWhite,Bundle bundle) {
        // When isWhite is true, this works like the one-argument version but keeps the caller's
        // bundle. When false, layoutResource is used directly as a fragment type with an empty
        // title and the highlight is left alone. For example, 11 opens MyHealth.
        if(isWhite){
            if(previousClickedPosition!=layoutResource) {
                recyclerView.getAdapter().notifyItemChanged(layoutResource, true);
                if(previousClickedPosition>-1)
                    recyclerView.getAdapter().notifyItemChanged(previousClickedPosition,false);
            }
            previousClickedPosition = layoutResource;
            showDetailPage(getString(Content.ITEMS.get(previousClickedPosition-1).title),previousClickedPosition+fragmentTypeIndexAddition,bundle);
        }
        else{
            showDetailPage("",layoutResource,bundle);
        }
    }

    @Override
    public void setDetailFragment(Fragment fragment, String title,Bundle bundle,boolean addToStack) {
        bundle.putString("item_id", title);
        fragment.setArguments(bundle);
        if(addToStack) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.item_detail_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
        else{
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.item_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public void addToBackStack(){
        getSupportFragmentManager().beginTransaction().addToBackStack(null);
    }

    /**
     * Returns the fragment now in the detail container, or null if it is empty.
     */
    public Fragment getDetailFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
    }

    @Override
    public void onBackPressed(){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if(isShowMenu) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            }
        }
        else{
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            }
        }
    }


    private void logout(){

        // The device id concatenates the hardware serial and the secure ANDROID_ID. It is sent
        // with the user id so the server can tell which device is logging out.
        String deviceID = Build.SERIAL
                + Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        BasicRequest client =   BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> queryData = new HashMap<String, String>();
        queryData.put("user_id",MySharedPreferenceClass.getMyUserId(this));
        queryData.put("device_id",deviceID);
        // The request runs asynchronously, and Retrofit delivers the callback on the main thread
        // on Android. A response with a body clears preferences and opens login.
        client.logout(queryData).enqueue(new retrofit2.Callback<com.rallatra.partner.api.pojo.Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<com.rallatra.partner.api.pojo.Message> response) {
                if(response.body()!=null){
                    MySharedPreferenceClass.clear(ListActivity.this);
                    Intent intent = new Intent(ListActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
                else{
                    // A null body, such as an error status, leaves the user signed in and shows
                    // the response in a dialog.
                    hideDialog();
                    showMessageDialog(response,null,null);
                    Log.e(TAG,response.message());
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // A network or conversion failure also leaves the user signed in and shows the
                // throwable in a dialog.
                Log.e(TAG,t.toString());
                hideDialog();
                showMessageDialog(null,t,null);
            }
        });
    }

}
