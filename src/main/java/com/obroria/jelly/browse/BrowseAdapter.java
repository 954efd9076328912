/*
 * Turns a user list into ListView rows of up to three user cards, mixing jumbo tiles with normal
 * ones. The constructor and notifyDataSetChanged call rebuildRows. It walks the users in order and
 * fills two parallel lists: rows holds each row's users, and viewTypes holds the row's index into
 * rowLayouts. getView inflates that layout, sizes it from the screen width, binds up to three
 * users to fixed card slots through BrowseItemBinder and sets edge placeholders by type. Extra
 * rows mark where settings were overridden and where the list ends.
 */
package com.obroria.jelly.browse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserListModel;

import java.util.ArrayList;

public class BrowseAdapter extends BaseAdapter {

    private BrowseItemBinder userCardBinder;
    private Activity activity;
    /**
     * Shared options passed to every bind call. showViews is set once in the constructor from the
     * type of the list source.
     */
    private BrowseOptions userCardState = new BrowseOptions();
    private UserListModel userSource;

    private ArrayList<User> users;
    private ArrayList<Integer> viewTypes = new ArrayList<Integer>();
    /**
     * Indexed by the numbers stored in viewTypes: 0 to 3 are card layouts, 4 is the
     * settings-overridden marker, 5 is loading and 6 is no more users.
     */
    private int[] rowLayouts = new int[] {
            R.layout.browse_row_1,
            R.layout.browse_row_2,
            R.layout.browse_row_3,
            R.layout.browse_row_4,
            R.layout.browse_row_settings_overridden,
            R.layout.browse_row_loading,
            R.layout.browse_row_no_more_users,
    };

    public BrowseAdapter(Activity activity, UserListModel userSource) {
        this.activity = activity;
        this.userSource = userSource;
        this.users = userSource.getUsers();

        userCardState.showViews = userSource instanceof ViewsTab;

        // Remove users with match status 2 and favorites.
        for (int i = users.size() - 1; i >= 0; i--) {
            User user = users.get(i);
            if (user.getMatchStatus() == 2 || user.isFavorite()) {
                // The loop runs from the end, so removing index i does not shift the users still
                // to be checked.
                userSource.removeUserAt(i);
            }
        }

        userCardBinder = new BrowseItemBinder(activity);
        rebuildRows();
    }

    /**
     * Parallel to viewTypes: rows.get(p) holds the users shown at list position p, and is empty
     * for marker rows.
     */
    private ArrayList<ArrayList<User>> rows = new ArrayList<ArrayList<User>>();

    /**
     * Groups users greedily from left to right. A jumbo pairs with the next jumbo within two
     * places as type 0, and a normal user skipped in that step is held in lastJumbo until it can
     * join a type 1 row. For example, J,N,J,N,N yields [J,J] as type 0 with N held, then [N,N] as
     * type 1, then the held N alone as type 1, then the footer.
     */
    private void rebuildRows() {
        viewTypes.clear();
        rows.clear();

        User lastJumbo = null;
        boolean settingsOverriddenRowAdded = false;

        for (int i = 0; i < users.size(); i++) {
            ArrayList<User> row = new ArrayList<User>();

            // The marker is inserted once, before the first row starting at or after
            // getOverriddenIndex. If that index is past the end of the list, or the list is empty,
            // no marker is added.
            if (i >= this.userSource.getOverriddenIndex() && !settingsOverriddenRowAdded) {
                viewTypes.add(4);
                rows.add(new ArrayList<User>());
                settingsOverriddenRowAdded = true;
            }

            if (users.get(i).isJumboTiles()) {
                // The look-ahead needs two users after i. A jumbo among the last two users falls
                // through to the short-row case below.
                if (i < users.size() - 2) {
                    if (users.get(i + 1).isJumboTiles() || users.get(i + 2).isJumboTiles()) {
                        viewTypes.add(0);
                        row.add(users.get(i));

                        User next = users.get(i + 1).isJumboTiles() ? users.get(i + 1) : users.get(i + 2);
                        row.add(next);

                        // The normal user between the two jumbos is consumed here. It is either
                        // held, or joined with an already held user into an extra type 1 row
                        // placed right after the jumbo row.
                        if (!users.get(i + 1).isJumboTiles()) {
                            if (lastJumbo == null) {
                                lastJumbo = users.get(i + 1);
                            } else {
                                rows.add(row);
                                viewTypes.add(1);
                                row = new ArrayList<User>();
                                row.add(lastJumbo);
                                row.add(users.get(i + 1));
                                lastJumbo = null;
                            }
                            // Skips the consumed normal user at i+1, and the increment below skips
                            // the jumbo at i+2.
                            i++;
                        }

                        i++;
                    } else {
                        viewTypes.add(2);

                        row.add(users.get(i));
                        row.add(users.get(i + 1));
                        row.add(users.get(i + 2));

                        i += 2;
                    }
                } else {
                    // A jumbo near the end gets a type 2 row holding just itself, plus the held
                    // user if one is waiting.
                    viewTypes.add(2);
                    row.add(users.get(i));

                    if (lastJumbo != null) {
                        row.add(lastJumbo);
                        lastJumbo = null;
                    }
                }
            } else if (i < users.size() - 2 &&
                    (users.get(i + 1).isJumboTiles() || users.get(i + 2).isJumboTiles()) &&
                    !(users.get(i + 1).isJumboTiles() && users.get(i + 2).isJumboTiles())) {
                // Type 3 puts the single jumbo in the first slot, then user i, then the other
                // normal user. For example, N,J,N becomes [J,N,N].
                viewTypes.add(3);

                row.add(users.get(i + 1).isJumboTiles() ? users.get(i + 1) : users.get(i + 2));
                row.add(users.get(i));
                row.add(users.get(i + 1).isJumboTiles() ? users.get(i + 2) : users.get(i + 1));

                i += 2;
            } else if (i < users.size() - 1 && !users.get(i + 1).isJumboTiles()) {
                viewTypes.add(1);

                row.add(users.get(i));
                row.add(users.get(i + 1));

                i++;
            } else {
                // Reached when i is the last user or the next user is a jumbo. A held user is
                // paired with i, and the last user otherwise gets its own row. A normal user
                // before a jumbo is held so the jumbo can start the next step.
                if (lastJumbo != null) {
                    viewTypes.add(1);

                    row.add(users.get(i));
                    row.add(lastJumbo);

                    lastJumbo = null;
                } else if (i == users.size() - 1) {
                    viewTypes.add(1);
                    row.add(users.get(i));
                } else {
                    lastJumbo = users.get(i);
                }
            }

            // Steps that only hold a user record no view type, so skipping their empty row keeps
            // rows and viewTypes aligned.
            if (row.size() > 0) {
                rows.add(row);
            }
        }

        // A user still held after the loop gets a row of its own.
        if (lastJumbo != null) {
            viewTypes.add(1);
            ArrayList<User> row = new ArrayList<User>();
            row.add(lastJumbo);
            rows.add(row);
        }

        // Footer row: a loading indicator while the source has more users, otherwise the end
        // message.
        viewTypes.add(userSource.hasMoreUsers() ? 5 : 6);
        rows.add(new ArrayList<User>());
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the list before rebuilding, so a list replaced by the source is picked up.
        this.users = userSource.getUsers();
        rebuildRows();

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // One type per layout, so the list only recycles a view for rows of the same type.
        return rowLayouts.length;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        int viewType = getItemViewType(position);
        // One normal row height is half the screen width divided by 1.127. For example, 1080 px
        // wide gives 540 / 1.127 = 479 px.
        int height = (int)(activity.getResources().getDisplayMetrics().widthPixels / 2 / 1.127f);

        // Height and the end message are set only on inflation. Recycled views keep them because
        // they are reused only within the same type.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayouts[viewType], container, false);

            if (viewType == 1) {
                convertView.getLayoutParams().height = height;
            } else if (viewType < 4) {
                // Types 0, 2 and 3 are two normal rows tall, and type 1 is one.
                convertView.getLayoutParams().height = height * 2;
            } else if (viewType == 6) {
                TextView textView = (TextView)convertView.findViewById(R.id.browse_no_more_users_textview);
                textView.setText(userSource.getEmptyMessageResource());
            }
        }

        // Slots beyond the row's size are bound with null.
        userCardBinder.bind(convertView.findViewById(R.id.browse_item_1), rows.get(position).size() > 0 ? rows.get(position).get(0) : null, userCardState);
        userCardBinder.bind(convertView.findViewById(R.id.browse_item_2), rows.get(position).size() > 1 ? rows.get(position).get(1) : null, userCardState);
        userCardBinder.bind(convertView.findViewById(R.id.browse_item_3), rows.get(position).size() > 2 ? rows.get(position).get(2) : null, userCardState);

        setPlaceholders(convertView, viewType);

        return convertView;
    }

    /**
     * Each card has placeholder views on its edges, and which sides show depends on the card's
     * place in the row layout. Types 4 to 6 are not changed.
     */
    private void setPlaceholders(View convertView, int viewType) {
        if (viewType == 0) {
            // For type 0 the pattern is applied to the row view itself rather than to each card
            // slot.
            setPlaceholderVisibility(convertView, false, false, true,  true );
        } else if (viewType == 1) {
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_1), false, true, true, true);
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_2), true, false, true, true);
        } else if (viewType == 2) {
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_1), false, true, true, true);
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_2), true, false, true, true);
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_3), true, false, true, true);
        } else if (viewType == 3) {
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_1), true, false, true,  true);
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_2), false, true,  true,  true);
            setPlaceholderVisibility(convertView.findViewById(R.id.browse_item_3), false, true,  true,  true);
        }
    }

    private void setPlaceholderVisibility(View view, boolean left, boolean right, boolean top, boolean bottom) {
        view.findViewById(R.id.browse_item_placeholder_left).setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.browse_item_placeholder_right).setVisibility(right ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.browse_item_placeholder_top).setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.browse_item_placeholder_bottom).setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
    }

}
