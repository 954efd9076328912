/*
 * Lists stored chats, one row per chat, with the partner shown by ChatListRowBinder and the chat's
 * brief text below it. onComplete rebuilds two parallel lists, summaries and users, from every row
 * of Wiire.chatService; entry i of each belongs to the same chat, and the adapter reads both by
 * position. Loading waits for onComplete when the host activity is a CallbackRegistry and runs at
 * once otherwise. Tapping a row refreshes a ChatAction for that chat's user.
 */
package com.obroria.jelly.chat.pager.chats;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.jelly.chat.CallbackRegistry;
import com.obroria.jelly.chat.ChatCallback;
import com.obroria.jelly.chat.pager.ChatListRowBinder;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.Chattable;
import com.obroria.jelly.user.action.ChatAction;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatstore.ChatSummary;

import java.util.ArrayList;
import java.util.List;

public class ChatsListFragment extends Fragment implements ChatCallback {

    /**
     * Must stay the same length as users: getCount uses this size, while getItem and getView index
     * into both lists.
     */
    private final List<ChatSummary> summaries = new ArrayList<ChatSummary>();
    private final List<Chattable> users = new ArrayList<Chattable>();
    private final ChatListRowBinder rowBinder = new ChatListRowBinder();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chats_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.chats_list_listview);
        // Shown by the list while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.chats_list_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return summaries.size();
            }

            @Override
            public Object getItem(int position) {
                return users.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the id, so ids are not stable across reloads.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given and inflates a new one otherwise.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.chats_list_row, parent, false);
                rowBinder.bindRow(row, users.get(position));
                ((TextView) row.findViewById(R.id.chats_list_row_subtitle_textview)).setText(summaries.get(position).getBrief());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // getActivity is null once the fragment is detached, and the tap is then ignored.
                if (activity != null) {
                    new ChatAction(activity, users.get(position)).refresh();
                }
            }
        });

        // A registered fragment keeps empty lists until onComplete is called.
        if (getActivity() instanceof CallbackRegistry) {
            ((CallbackRegistry) getActivity()).register(this);
        } else {
            onComplete();
        }
    }

    @Override
    public void onComplete() {
        summaries.clear();
        users.clear();
        // With no chat service both lists stay empty after the clear, and the empty view shows.
        if (Wiire.chatService != null) {
            Cursor cursor = Wiire.chatService.queryAll();
            try {
                while (cursor.moveToNext()) {
                    ChatSummary summary = Wiire.chatService.fromCursor(cursor);
                    summaries.add(summary);
                    users.add(toChattable(summary));
                }
            } finally {
                // Closed in finally, so a failure while reading rows still releases the cursor.
                cursor.close();
            }
        }
        // adapter is null until onViewCreated, so a call to onComplete before then only fills the
        // lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private Chattable toChattable(ChatSummary summary) {
        try {
            return ChatUser.fromJson(summary.getExtrasObject("chat_user"));
        } catch (Exception e) {
            // If the stored chat_user extras cannot be read or parsed, a user with only the chat
            // id and empty strings takes its place, so the row still appears.
            return new ChatUser(summary.getChatId(), "", "", null);
        }
    }
}
