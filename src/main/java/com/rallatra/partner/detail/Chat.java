/*
 * Shows a list of chat partners beside a message pane and links the two through a shared selection
 * made of chatListLastClickedPosition and toID. onCreateView builds both lists empty, reads the
 * local user's id and picture from shared preferences, and starts getChatList to fill the partner
 * list. A partner is selected by tapping a row, by the "id" argument once the list arrives, or by
 * processMessage when a message comes from a partner other than the open one. Each selection
 * clears the pane and loads that conversation into chatDetailAdapter. Sending posts the message to
 * the server and appends it locally at once, without waiting for the reply. Progress and error
 * dialogs go through the host activity, which must implement ParentDialogsListener.
 */
package com.rallatra.partner.detail;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallatra.partner.Interface.ParentDialogsListener;
import com.rallatra.partner.R;
import com.rallatra.partner.RecycleViewSpacingAllSides;
import com.rallatra.partner.api.builder.BasicBuilder;
import com.rallatra.partner.api.pojo.AssociatedChatUsers;
import com.rallatra.partner.api.pojo.ChatHistory;
import com.rallatra.partner.api.pojo.ChatList;
import com.rallatra.partner.api.pojo.ChatMessage;
import com.rallatra.partner.api.pojo.Message;
import com.rallatra.partner.api.request.BasicRequest;
import com.rallatra.partner.detail.adapter.ChatDetailAdapter;
import com.rallatra.partner.detail.adapter.ChatListAdapter;
import com.rallatra.partner.detail.listener.Interface.MultipleRecycleViewClickListener;
import com.rallatra.partner.others.MySharedPreferenceClass;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chat extends Fragment {

    /**
     * Null until the first list response with a body; it is then replaced wholesale, and adapter
     * positions index into it because the adapter is filled from the same elements in the same
     * order.
     */
    List<ChatList> chatList;
    /**
     * Holds the last conversation received from the server; it is not updated when processMessage
     * appends locally.
     */
    List<ChatMessage> chatMessageList;
    ChatListAdapter adapter;
    ChatDetailAdapter chatDetailAdapter;
    /**
     * Stays -1 until a partner is selected: by tapping its row, by the preselected id or by a
     * message from it.
     */
    int chatListLastClickedPosition=-1;
    /**
     * The selected partner's id, set together with chatListLastClickedPosition. The send button
     * refuses to send while it is null.
     */
    String toID;

    // view related members
    private View contentRoot;
    private EmojIconActions emojIcon;
    private RecyclerView rvListMessage;
    private ImageView btSendMessage, btEmoji;
    private EmojiconEditText edMessage;
    /**
     * Shared by the message pane and its insert observer, which reads the last completely visible
     * row from it; the partner list uses a separate local manager.
     */
    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView recyclerView;
    /**
     * Taken from the "item_id" argument and only used as the toolbar title.
     */
    String itemId;
    /**
     * Partner id to preselect, from the "id" argument; it is used by the first list response only
     * and then set to null.
     */
    String othersID;
    String toProfilePic;
    String userID;
    String userProfilePic;

    /**
     * Set in onAttach before any view exists, so every dialog and progress call made later can
     * rely on it.
     */
    ParentDialogsListener parentDialogListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails early with a descriptive exception rather than later at the first
            // dialog call.
            parentDialogListener = (ParentDialogsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " Activity's Parent should be Parent Activity");
        }
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Chat() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if(getArguments().containsKey("item_id")){
                itemId = getArguments().getString("item_id");
                Activity activity = this.getActivity();
                // findViewById returns null when the host layout has no such view, hence the check
                // before setting the title.
                CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
                if (appBarLayout != null) {
                    appBarLayout.setTitle(itemId);
                }
            }
            // have this user intent value which has to be selected datum from chatlist in onresponse of chatList.
            // call scrollToPosition() and recyclerView.getLayoutManager().smoothscrollToPosition(recyclerView, null, chatListAdapterPosition) in onResponse...
            if(getArguments().containsKey("id")){
                othersID = getArguments().getString("id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_fragment_chat, container, false);

        // The order matters: bindViews creates rvListMessage and mLinearLayoutManager, which
        // setDetailChatAdapter attaches. Both adapters must also exist before getChatList's
        // callback fills them.
        bindViews(rootView);
        setVerticalRecycleView(rootView);
        setDetailChatAdapter();
        userID = MySharedPreferenceClass.getMyUserId(getActivity());
        userProfilePic = MySharedPreferenceClass.getMyImage(getActivity());
        getChatList(userID, MySharedPreferenceClass.getMyUserType(getActivity()));

        return rootView;
    }


    private void bindViews(View rootView) {
        contentRoot = rootView;
        edMessage = (EmojiconEditText) rootView.findViewById(R.id.editTextMessage);
        btEmoji = (ImageView) rootView.findViewById(R.id.buttonEmoji);
        emojIcon = new EmojIconActions(getActivity(), contentRoot, edMessage, btEmoji);
        emojIcon.ShowEmojIcon();

        rvListMessage = (RecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        // Makes the messages fill the pane from the bottom up, so a short conversation sits next
        // to the input box.
        mLinearLayoutManager.setStackFromEnd(true);

        btSendMessage = (ImageView) rootView.findViewById(R.id.buttonMessage);
        btSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null toID means no partner has been selected yet, so there is nobody to send
                // to.
                if(toID==null) {
                    parentDialogListener.showMessageDialog(null, null, "Please Select atleast One User from User List.");
                    return;
                }

                String message = String.valueOf(edMessage.getText());
                // Only completely empty text is dropped; text made only of spaces is still sent.
                if (message == null || message.equals("")) return;

                // The server timestamp is 24-hour and uses the device's time zone. The display
                // text is 12-hour with an AM/PM marker, so 14:05:09 is sent as "14:05:09" and
                // shown as "02:05 PM" after the day and month.
                SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                Date sendDate = new Date();
                String sendDateString = ft.format(sendDate);
                // The post and the local append happen independently. If the post fails, only a
                // toast appears and the appended message stays in the pane.
                postChat(userID, toID,message, sendDateString);

                String messageDisplay = new SimpleDateFormat("dd MMM hh:mm aaa").format(sendDate);
                processMessage(userID, message, messageDisplay);

                // This is cleared only after both the post and the append have read the text.
                edMessage.setText(null);
            }
        });

    }

    public void setVerticalRecycleView(View view) {


        ArrayList<ChatList> data = new ArrayList<ChatList>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView_chat_list);
        adapter = new ChatListAdapter(getActivity(), data, new MultipleRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The clicked position is stored first because the lines below read chatList at
                // that index.
                chatListLastClickedPosition = position;

                // The pane is emptied at once. If getChatDetail then returns early because a
                // progress dialog is showing, the pane stays empty for the new partner.
                chatDetailAdapter.clear(); //refresh
                chatDetailAdapter.notifyDataSetChanged();
                toID = chatList.get(chatListLastClickedPosition).id;

                getChatDetail(userID, toID);

                // The list refresh is queued on the handler's looper instead of running inside the
                // click callback.
                handler.post(notifyAdapterRunnable);
            }

            @Override
            public void onClick(View view, int... position) {

            }

            @Override
            public void onClick(View view, int itemPosition, int imagePosition) {

            }

            @Override
            public void onClick(View view, int itemPosition, int imagePosition, int seekPosition) {

            }

        });
        // This local variable shadows the field, so the partner list and the message pane each get
        // their own layout manager, since one manager cannot serve two RecyclerViews.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        int shadowSize = getResources().getDimensionPixelSize(R.dimen.chat_list_spacing);
        // The same spacing goes into the first three arguments and 0 into the fourth.
        RecycleViewSpacingAllSides itemDecoration = new RecycleViewSpacingAllSides(shadowSize,shadowSize, shadowSize, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setHasFixedSize(true);
    }

    private void setDetailChatAdapter() {
        ArrayList<ChatMessage> data = new ArrayList<ChatMessage>();
        chatDetailAdapter = new ChatDetailAdapter(getActivity(), data, new MultipleRecycleViewClickListener() {

            @Override
            public void onClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.buttonCallChat:
                        break;
                    case R.id.buttonFavChat:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClick(View view, int itemPosition, int imagePosition) {

            }

            @Override
            public void onClick(View view, int itemPosition, int imagePosition, int seekPosition) {

            }

            @Override
            public void onClick(View view, int... position) {

            }

        });
        // This observer only reacts to range-insert notifications. The notifyDataSetChanged calls
        // in this class do not reach it, which is why processMessage scrolls on its own through
        // scrollToPosition.
        chatDetailAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int friendlyMessageCount = chatDetailAdapter.getItemCount();
                int lastVisiblePosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                // If the recycler view is initially being loaded or the
                // user is at the bottom of the list, scroll to the bottom
                // of the list to show the newly added message.
                if (lastVisiblePosition == -1 || (positionStart >= (friendlyMessageCount - 1) && lastVisiblePosition == (positionStart - 1))) {
                    rvListMessage.scrollToPosition(positionStart);
                }
            }
        });


        rvListMessage.setLayoutManager(mLinearLayoutManager);
        rvListMessage.setAdapter(chatDetailAdapter);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    final Runnable notifyAdapterRunnable = new Runnable() {

        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The adapter is notified before scrolling so the target row exists. With zero or one item
     * there is nothing to scroll to.
     */
    private void scrollToPosition(RecyclerView.Adapter adapter, RecyclerView rv, int itemPosition) {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() > 1)
            rv.getLayoutManager().smoothScrollToPosition(rv, null, itemPosition);
    }

    void getChatList(String id, String type){
        // If a progress dialog is already showing, the request is skipped without any message and
        // the partner list stays as it was.
        if(parentDialogListener.isProgressBarRunning()) return;
        else parentDialogListener.showProgressDialog();

        BasicRequest client = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", id);
        params.put("user_type", type);

        Call<AssociatedChatUsers> call = client.getChatList(params);
        call.enqueue(new Callback<AssociatedChatUsers>() {
            @Override
            public void onResponse(Call<AssociatedChatUsers> call, Response<AssociatedChatUsers> response) {
                AssociatedChatUsers chatusers;
                if(response.body()!=null) {
                    chatusers = response.body();
                    // The adapter is refilled from the new list, so positions in the old list no
                    // longer apply after this.
                    chatList = chatusers.chatList;

                    adapter.clear();
                    adapter.getDataset().addAll(chatList);
                    adapter.notifyDataSetChanged();

                    // Preselection happens once: the row is checked and scrolled into view, and
                    // both selection fields are set before the history is loaded.
                    if(othersID!=null) {
                        int position = getChatListPosAccordId(othersID);
                        if(position>-1) {
                            adapter.setLastCheckedPosition(position);
                            adapter.notifyDataSetChanged();
                            scrollToPosition(adapter, recyclerView, position);
                            chatListLastClickedPosition = position;
                            toID = othersID;
                            // the progress dialog is hidden once the chat detail arrives
                            getChatDetailWithoutDialog(userID, othersID);
                            othersID = null; // so this condition can only once in onResponse()
                            return;
                        }
                        else othersID = null;
                    }
                } else {
                    // A response without a body, such as an HTTP error, is passed whole to the
                    // dialog so it can be reported.
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }
            @Override
            public void onFailure(Call<AssociatedChatUsers> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);

            }
        });
    }

    /**
     * Loads the conversation between the two ids. It has the same guard as getChatList, so a
     * request made while any dialog is showing is dropped and the pane keeps whatever it had.
     */
    void getChatDetail(String from, String to) {
        if(parentDialogListener.isProgressBarRunning()) return;
        else parentDialogListener.showProgressDialog();

        BasicRequest client = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("from_id", from);
        params.put("to_id", to);

        Call<ChatHistory> call = client.getChatDetail(params);
        call.enqueue(new Callback<ChatHistory>() {
            @Override
            public void onResponse(Call<ChatHistory> call, Response<ChatHistory> response) {
                ChatHistory chatHistory;
                if (response.body() != null) {
                    chatHistory = response.body();
                    // The server history replaces the pane's contents, including any messages
                    // appended locally before it arrived.
                    chatMessageList = chatHistory.message;

                    chatDetailAdapter.clear();
                    chatDetailAdapter.getDataset().addAll(chatMessageList);
                    chatDetailAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ChatHistory> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Sends the same request as getChatDetail but without the guard and without opening a dialog.
     * It still hides the dialog when it finishes, closing the one its caller left open.
     */
    void getChatDetailWithoutDialog(String from, String to) {
        BasicRequest client = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("from_id", from);
        params.put("to_id", to);

        Call<ChatHistory> call = client.getChatDetail(params);
        call.enqueue(new Callback<ChatHistory>() {
            @Override
            public void onResponse(Call<ChatHistory> call, Response<ChatHistory> response) {
                ChatHistory chatHistory;
                if (response.body() != null) {
                    chatHistory = response.body();
                    chatMessageList = chatHistory.message;

                    chatDetailAdapter.clear();
                    chatDetailAdapter.getDataset().addAll(chatMessageList);
                    chatDetailAdapter.notifyDataSetChanged();
                } else {
                    parentDialogListener.showMessageDialog(response, null, null);
                }
                parentDialogListener.hideProgressDialog();
            }

            @Override
            public void onFailure(Call<ChatHistory> call, Throwable t) {
                parentDialogListener.hideProgressDialog();
                parentDialogListener.showMessageDialog(null, t, null);
            }
        });
    }

    /**
     * Sends one message under the field names from, to, message and created. Nothing in the UI
     * depends on the reply except a toast.
     */
    public void postChat(String from, String to, String message, String time) {
        BasicRequest client = BasicBuilder.getClient().create(BasicRequest.class);
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        params.put("to", to);
        params.put("message", message);
        params.put("created", time);

        Call<Message> call = client.postChat(params);
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if(response.body()!=null) {
                    Log.d("processMessage", response.body().message);
                    // The callback can run after the fragment is detached, when getActivity
                    // returns null and no toast can be made.
                    if (getActivity() != null) Toast.makeText(getActivity(), "ok", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("processMessage", response.message());
                    // Shows the HTTP status message when the reply has no body.
                    if (getActivity() != null) Toast.makeText(getActivity(), response.message(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                if (getActivity() != null) Toast.makeText(getActivity(), t.toString(), Toast.LENGTH_LONG).show();
                Log.d("processMessage", t.toString());
            }
        });
    }

    public void processMessage(String from, String message, String time) {
        ChatMessage cm = new ChatMessage();

        // A message from another user takes the partner's picture, and the partner's row is
        // selected and scrolled into view, its conversation replacing the open one. A message
        // from the local user takes the user's own picture.
        if (!userID.equals(from)){
            // A position of -1 means nothing is selected, so the sender is looked up in the list
            // instead.
            if(chatListLastClickedPosition!=-1 && from.equals(chatList.get(chatListLastClickedPosition).id)) {
                toProfilePic = chatList.get(chatListLastClickedPosition).profilePic;
                cm.profilePic = toProfilePic;
            }
            else { // If ToID is not chatListLastClicked
                toProfilePic = null;
                // When the sender is not in the list, the picture stays null and the selection
                // stays as it is, but the message is still appended to whichever conversation is
                // open.
                int position = getChatListPosAccordId(from);
                if(position>-1){
                    toProfilePic=chatList.get(position).profilePic;
                    cm.profilePic = toProfilePic;
                    adapter.setLastCheckedPosition(position);
                    adapter.notifyDataSetChanged();
                    scrollToPosition(adapter, recyclerView, position);
                    chatListLastClickedPosition = position;
                    toID = from;
                    // The pane is emptied before the history loads. The message appended below is
                    // then replaced by the server history when it arrives. If a dialog is running,
                    // getChatDetail skips the load and the pane shows only this message.
                    chatDetailAdapter.clear();
                    getChatDetail(userID, toID);
                }
            }
        }
        else cm.profilePic = userProfilePic;
        cm.id = from;
        cm.created = time;
        cm.messageContent = message;
        // The message object is built fully before it is added so the adapter never shows an
        // incomplete row.
        chatDetailAdapter.getDataset().add(cm);
        chatDetailAdapter.notifyDataSetChanged();
        // This scrolls to the last index; for example, with 5 items it scrolls to position 4.
        scrollToPosition(chatDetailAdapter, rvListMessage, chatDetailAdapter.getItemCount()-1);
    }

    /**
     * A linear search that returns the first row whose id equals from, or -1 if none does. It
     * needs chatList to be loaded, and it throws NullPointerException when from is null because
     * equals is called on it.
     */
    int getChatListPosAccordId(String from){
        for(int x=0; x<chatList.size(); x++){
            if(from.equals(chatList.get(x).id)) return x;
        }
        return -1;
    }

}
