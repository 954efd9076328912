/*
 * Presents notifications and history entries as one list, with notification rows first and history
 * rows after them at positions offset by the notification count. getItemViewType and
 * getViewTypeCount make the list recycle the two row layouts separately, so getView inflates a
 * layout only when no recycled view is passed. After that it binds the text, padding, text size
 * and divider from the shared ItemStyle. The adapter holds the caller's lists rather than copies,
 * so later changes to those lists show up the next time the list asks for views.
 */
package com.obroria.hurly.core.history;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;

import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    private List<HistoryItem> historyItems;
    private List<NotificationItem> notifications;
    private ItemStyle style;

    public ActivityListAdapter(List<NotificationItem> notifications, List<HistoryItem> historyItems, ItemStyle style) {
        this.notifications = notifications;
        this.historyItems = historyItems;
        this.style = style;
    }

    public int getCount() {
        return notifications.size() + historyItems.size();
    }

    /**
     * Positions below notifications.size() index the notifications, and the rest are shifted down
     * by that size; with 3 notifications and 5 history items, position 4 returns
     * historyItems.get(1).
     */
    public Object getItem(int position) {
        return (position < notifications.size())
                ? notifications.get(position)
                : historyItems.get(position - notifications.size());
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        if (convertView == null) {
            // Type 0 inflates the notification layout; a recycled convertView already has the
            // right layout because the list recycles views per view type.
            int layout = (getItemViewType(position) == 0) ? Layout2.h_notification_item : Layout2.h_history_item;
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        // Both row layouts must contain views with these ids, since the lookup runs for either
        // type.
        TextView textView = (TextView) convertView.findViewById(Id.h_history_item_textview);
        View divider = (View) convertView.findViewById(Id.h_history_item_divider);
        if (position < notifications.size()) {
            NotificationItem item = notifications.get(position);
            textView.setText(item.buildText(context));
            // Status 2 draws the text in normal weight, and any other status, such as the unread
            // 0, draws it bold.
            textView.setTypeface(item.getStatus() == 2 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        } else {
            textView.setText(historyItems.get(position - notifications.size()).buildText(context));
        }

        // Integer.MAX_VALUE in verticalPadding means keep the layout's own top and bottom padding,
        // while left and right padding always come from the style.
        textView.setPadding(style.paddingLeft,
                style.verticalPadding != Integer.MAX_VALUE ? style.verticalPadding : textView.getPaddingTop(),
                style.paddingRight,
                style.verticalPadding != Integer.MAX_VALUE ? style.verticalPadding : textView.getPaddingBottom());

        // A textSize of zero or less, including the default -1, keeps the layout's text size.
        if (style.textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
        }
        // Only the last row overall hides its divider, and the explicit VISIBLE is needed because
        // a recycled view may have been the last row before.
        if (position == getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // Lines the divider up with the text's left padding by changing the existing layout params
        // object in place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
        params.leftMargin = style.paddingLeft;

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position < notifications.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
