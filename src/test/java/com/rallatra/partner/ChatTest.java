/*
 * Exercises the notification and chat pages of the list screen and the pushes that reach it,
 * either as local broadcasts with the action "push_notification" or as intents handed to the
 * activity. signedIn builds the list screen from the intent the sign-in screen started and keeps
 * its ActivityController, so later pushes can be delivered with newIntent as Android does for a
 * running screen. push and message build the pushes as intents with id, type, value, created_date
 * and an optional subtype. Pages are found by fragment tag, rows are read through row(), and sent
 * messages are checked in the server's chat_messages table.
 */
package com.rallatra.partner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.rallatra.partner.detail.Appointment;
import com.rallatra.partner.detail.Chat;
import com.rallatra.partner.detail.DiseaseDashBoard;
import com.rallatra.partner.detail.Notification;
import com.rallatra.partner.master.ListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.server.Json.obj;

/**
 * Notifications, chat, and the pushes routed into the app.
 */
public class ChatTest extends AppTest {

    @Test
    public void notificationsShowNewestFirstWithTheirIconsAndAPushReloadsThem() {
        ListActivity list = signedIn().get();
        // Pages are opened through the toolbar menu as a user would, then found by their fragment
        // tag.
        shadowOf(list).clickMenuItem(R.id.menu_notification);
        RecyclerView rows = page(list, "notification_fragment_tag").getView().findViewById(R.id.notification_recycleview);
        await(() -> rows.getAdapter().getItemCount() >= 3);
        List<String> texts = texts(rows, R.id.txtName);
        int message = texts.indexOf("New message from Vikram Mehta");
        int booking = texts.indexOf("Ravi Kumar booked an appointment with Dr. Vikram Mehta");
        int link = texts.indexOf("Priya Shah was linked to Dr. Karan Singh");
        // The three seeded messages are located by text, so the check asks only that they stand in
        // this order, newest first, whatever else is listed.
        assertTrue(0 <= message && message < booking && booking < link);
        // Each icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_envelope, icon(rows, message));
        assertEquals(R.drawable.ic_calendar, icon(rows, booking));
        assertEquals(R.drawable.ic_envelope_1, icon(rows, link));

        // the server notes a new booking and pushes; the open page reloads
        StandInServer.store().insert("notifications", obj("user_id", 1, "noti_msg", "Meena Iyer booked an appointment",
                "noti_type", 0, "created", "2999-01-01 00:00:00"));
        // The inserted row's created time lies after every seeded one, so a reload that shows
        // newest first puts it at position 0, which the await below checks.
        LocalBroadcastManager.getInstance(list).sendBroadcast(push("Appointment", "1", "6", "Meena Iyer booked an appointment")
                .setAction("push_notification"));
        await(() -> "Meena Iyer booked an appointment".equals(texts(rows, R.id.txtName).get(0)));
    }

    /**
     * Native graphics give the decoded picture real pixels, which the circle check below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatListsPartnersShowsTheTappedConversationAndSendsToIt() {
        ListActivity list = signedIn().get();
        shadowOf(list).clickMenuItem(R.id.menu_chat);
        Chat chat = (Chat) page(list, "message_fragment_tag");
        RecyclerView partners = chat.getView().findViewById(R.id.recycleView_chat_list);
        // Seven chat partners are listed, from Vikram Mehta first to Priya Shah last.
        await(() -> partners.getAdapter().getItemCount() == 7);
        assertEquals("Vikram Mehta", texts(partners, R.id.txtName).get(0));
        assertEquals("Priya Shah", texts(partners, R.id.txtName).get(6));

        row(partners, 0).performClick();
        RecyclerView messages = chat.getView().findViewById(R.id.messageRecyclerView);
        await(() -> messages.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        assertEquals("Is Ravi's report in?", texts(messages, R.id.txtMessage).get(0));
        // the partner's bubbles on the left with his picture cut to a circle, the user's own on the right
        assertTrue(row(messages, 0).findViewById(R.id.ivUserChat).getLeft() < 540);
        // 540 is half of the 1080-pixel width row() lays the list out at, so left of it is the
        // left half of the row.
        assertTrue(row(messages, 1).findViewById(R.id.ivUserChat).getLeft() > 540);
        ImageView picture = row(messages, 0).findViewById(R.id.ivUserChat);
        // Waits until Glide has put a bitmap drawable into the view; StartTest.shown gives the
        // drawable the view holds.
        await(() -> StartTest.shown(picture) != null && StartTest.shown(picture).getCurrent() instanceof GlideBitmapDrawable);
        Bitmap circle = ((GlideBitmapDrawable) StartTest.shown(picture).getCurrent()).getBitmap();
        // A fully transparent corner (alpha 0) shows the picture was cut to a circle, while its
        // centre stays opaque.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        int centre = circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2);
        assertTrue(Color.alpha(centre) == 255 && Color.blue(centre) > 150 && Color.red(centre) < 50); // his blue picture

        send(chat, "See you at ten");
        // User 1 is the signed-in sender and 2 the partner in row 0, the same id that a push from
        // that partner carries.
        await(() -> !sent(1, 2, "See you at ten").isEmpty());
        // The sent text is added as the fourth bubble, the input is cleared, and the partner gets
        // one notification naming the sender.
        assertEquals("See you at ten", texts(messages, R.id.txtMessage).get(3));
        assertEquals("", ((EditText) chat.getView().findViewById(R.id.editTextMessage)).getText().toString());
        assertEquals(1, StandInServer.store().where("notifications",
                n -> "New message from Asha Rao".equals(n.get("noti_msg")) && "2".equals(String.valueOf(n.get("user_id")))).size());
    }

    @Test
    public void theMessageButtonOpensTheChatWithThatPartnerSoSendGoesToThem() {
        ListActivity list = signedIn().get();
        // callChat opens the chat with partner 5 chosen: his row, 3, is highlighted and sending
        // goes to him.
        list.callChat("5");
        Chat chat = (Chat) page(list, "message_fragment_tag");
        RecyclerView partners = chat.getView().findViewById(R.id.recycleView_chat_list);
        await(() -> partners.getAdapter().getItemCount() == 7 && !list.isProgressBarRunning());
        assertTrue(highlighted(row(partners, 3)));
        assertEquals("Ravi Kumar", texts(partners, R.id.txtName).get(3));

        send(chat, "Your report is fine");
        await(() -> !sent(1, 5, "Your report is fine").isEmpty());
    }

    @Test
    public void sendingNeedsAPartnerAndText() {
        ListActivity list = signedIn().get();
        shadowOf(list).clickMenuItem(R.id.menu_chat);
        Chat chat = (Chat) page(list, "message_fragment_tag");
        RecyclerView partners = chat.getView().findViewById(R.id.recycleView_chat_list);
        await(() -> partners.getAdapter().getItemCount() == 7 && !list.isProgressBarRunning());
        // No partner chosen yet, so sending is refused with a message.
        send(chat, "Hello");
        assertEquals("Please Select atleast One User from User List.", awaitMessage());

        row(partners, 1).performClick();
        await(() -> !list.isProgressBarRunning());
        send(chat, "");
        // After an empty send the looper is run so any request would have been queued; the table
        // still holds only its three seeded rows.
        shadowOf(getMainLooper()).idle();
        assertEquals(3, StandInServer.store().table("chat_messages").size()); // neither was sent
    }

    @Test
    public void serverErrorsAreShownOnBothPages() {
        ListActivity list = signedIn().get();
        // Deleting the signed-in user, id 1, makes the loads of both pages fail with the server's
        // own message.
        StandInServer.store().delete("users", "id", 1);
        shadowOf(list).clickMenuItem(R.id.menu_notification);
        assertEquals("User not found", awaitMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(list).clickMenuItem(R.id.menu_chat);
        assertEquals("User not found", awaitMessage());
    }

    @Test
    public void aMessagePushGoesIntoItsOwnConversation() {
        ListActivity list = signedIn().get();
        shadowOf(list).clickMenuItem(R.id.menu_chat);
        Chat chat = (Chat) page(list, "message_fragment_tag");
        RecyclerView partners = chat.getView().findViewById(R.id.recycleView_chat_list);
        RecyclerView messages = chat.getView().findViewById(R.id.messageRecyclerView);
        await(() -> partners.getAdapter().getItemCount() == 7 && !list.isProgressBarRunning());
        row(partners, 0).performClick();
        await(() -> messages.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());

        // from the open partner: added to the conversation
        LocalBroadcastManager.getInstance(list).sendBroadcast(message("2", "Done").setAction("push_notification"));
        await(() -> messages.getAdapter().getItemCount() == 4);
        assertEquals("Done", texts(messages, R.id.txtMessage).get(3));

        // from another partner: that partner's conversation opens instead, and replies go to him
        StandInServer.store().insert("chat_messages", obj("from_id", 7, "to_id", 1, "message", "Can I come today?",
                "created", "2999-01-01 00:00:00"));
        LocalBroadcastManager.getInstance(list).sendBroadcast(message("7", "Can I come today?").setAction("push_notification"));
        // Partner 7 stands at row 5; that row is highlighted once his conversation has loaded, and
        // replies go to him.
        await(() -> highlighted(row(partners, 5)) && !list.isProgressBarRunning());
        assertEquals(1, messages.getAdapter().getItemCount());
        assertEquals("Can I come today?", texts(messages, R.id.txtMessage).get(0));
        send(chat, "Yes, at four");
        await(() -> !sent(1, 7, "Yes, at four").isEmpty());
    }

    @Test
    public void aMessagePushOpensTheChatForTheSenderOrIsDeliveredIntoTheOpenOne() {
        // Signing in first leaves a session, so a new list screen can be built straight from a
        // tapped message push.
        signedIn();
        ActivityController<ListActivity> tapped = Robolectric.buildActivity(ListActivity.class,
                message("2", "Thanks, I'll look.")).setup();
        ListActivity list = tapped.get();
        Chat chat = (Chat) page(list, "message_fragment_tag");
        RecyclerView partners = chat.getView().findViewById(R.id.recycleView_chat_list);
        RecyclerView messages = chat.getView().findViewById(R.id.messageRecyclerView);
        await(() -> messages.getAdapter().getItemCount() == 3 && !list.isProgressBarRunning());
        // Opened by a push from partner 2, the chat page starts on his conversation, row 0.
        assertTrue(highlighted(row(partners, 0)));

        // A second message intent to the same running screen is delivered into the open
        // conversation instead of opening another.
        tapped.newIntent(message("2", "One more thing"));
        await(() -> messages.getAdapter().getItemCount() == 4);
        assertEquals("One more thing", texts(messages, R.id.txtMessage).get(3));
    }

    @Test
    public void otherPushesAskForTheirPageThenForTheNotificationPage() {
        ActivityController<ListActivity> app = signedIn();
        ListActivity list = app.get();
        List<Fragment> opened = new ArrayList<>();
        // Every fragment created is recorded in order, so a page asked for and then replaced by
        // the Notification page can still be seen; false leaves child fragments out.
        list.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, android.os.Bundle savedInstanceState) {
                opened.add(f);
            }
        }, false);

        // subtype 7 from the Appointments page: the patient's dashboard list, then the Notification page
        app.newIntent(push("Dashboard", "7", "5", "Alarm for Ravi Kumar"));
        await(() -> StartTest.detail(list) instanceof Notification);
        assertTrue(opened.get(0) instanceof DiseaseDashBoard);
        // The dashboard list was asked for patient 5, the push's id.
        assertEquals("5", opened.get(0).getArguments().getString("patient_id"));
        RecyclerView rows = StartTest.detail(list).getView().findViewById(R.id.notification_recycleview);
        await(() -> rows.getAdapter().getItemCount() >= 3);

        // subtype 6 while the Notification page is current: the dashboard list stays
        app.newIntent(push("Dashboard", "6", "6", "Dashboard set for Meena Iyer"));
        // With the Notification page already current, subtype 6 leaves the dashboard list for
        // patient 6 in place.
        await(() -> StartTest.detail(list) instanceof DiseaseDashBoard);
        assertEquals("6", StartTest.detail(list).getArguments().getString("patient_id"));
        // and the toolbar's Notification opens its page again
        await(() -> !list.isProgressBarRunning());
        shadowOf(list).clickMenuItem(R.id.menu_notification);
        await(() -> StartTest.detail(list) instanceof Notification);

        // subtype 5: Accounts is asked for, then the Notification page
        opened.clear();
        app.newIntent(push("Payment", "5", "1", "Payment received"));
        await(() -> StartTest.detail(list) instanceof Notification);
        // A payment push with subtype 5 first asks for the Accounts page, then the Notification
        // page, which reloads its rows.
        assertTrue(opened.get(0) instanceof com.rallatra.partner.detail.DoctorAccount);
        RecyclerView reloaded = StartTest.detail(list).getView().findViewById(R.id.notification_recycleview);
        await(() -> reloaded.getAdapter().getItemCount() >= 3);
    }

    /** The signed-in app on its first page, with its controller. */
    private static ActivityController<ListActivity> signedIn() {
        LoginActivity login = submitLogin(PARTNER_EMAIL, PARTNER_PASSWORD);
        await(login::isFinishing);
        // The list screen is built from the intent the sign-in screen started, as startNext does,
        // but the controller is kept for newIntent.
        ActivityController<ListActivity> app = Robolectric.buildActivity(ListActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        // The start page's load must end before any test taps, as in signIn.
        await(() -> StartTest.detail(app.get()) instanceof Appointment && !app.get().isProgressBarRunning());
        return app;
    }

    /** A push's extras, as the push service hands them over. */
    private static Intent push(String type, String subtype, String id, String value) {
        // The date text is fixed, and the subtype is added only when given; message pushes carry
        // none.
        Intent intent = new Intent().putExtra("id", id).putExtra("type", type).putExtra("value", value)
                .putExtra("created_date", "01 Mar 10:00 AM");
        return subtype == null ? intent : intent.putExtra("subtype", subtype);
    }

    private static Intent message(String from, String value) {
        return push("Message", null, from, value);
    }

    private static Fragment page(ListActivity list, String tag) {
        // The fragment is attached before its view is made, so both are awaited before the view is
        // used.
        await(() -> list.getSupportFragmentManager().findFragmentByTag(tag) != null
                && list.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return list.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void send(Chat chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.editTextMessage)).setText(text);
        chat.getView().findViewById(R.id.buttonMessage).performClick();
    }

    private static List<Map<String, Object>> sent(int from, int to, String text) {
        // Ids are compared as text because the store may hold them as numbers or as strings.
        return StandInServer.store().where("chat_messages", m -> text.equals(m.get("message"))
                && String.valueOf(from).equals(String.valueOf(m.get("from_id"))) && String.valueOf(to).equals(String.valueOf(m.get("to_id"))));
    }

    private static List<String> texts(RecyclerView rows, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(rows, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static int icon(RecyclerView rows, int position) {
        Drawable drawable = ((ImageView) row(rows, position).findViewById(R.id.imageView)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static boolean highlighted(View row) {
        // A row is highlighted when its background is a plain colour equal to very_dark_gray.
        return ((android.graphics.drawable.ColorDrawable) row.getBackground()).getColor()
                == row.getResources().getColor(R.color.very_dark_gray);
    }
}
