package com.obroria.hurly.core.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.HurlyCore;
import com.obroria.hurly.core.Id;

import java.util.Observable;
import java.util.Observer;

public class NotificationButton implements Observer {

    View plusView;
    TextView textView;
    ImageView iconView;

    public NotificationButton() {
        HurlyCore.historyCache.addObserver(this);
    }

    public void bind(final View view) {
        iconView = (ImageView) view.findViewById(Id.h_notifications_button_icon_view);
        plusView = view.findViewById(Id.h_notifications_button_plus_textview);
        textView = (TextView) view.findViewById(Id.h_notifications_button_textview);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = view.getContext();
                Intent openIntent = new Intent(context, HistoryActivity.class);
                openIntent.putExtra("userId", HurlyCore.session.getUserId());
                context.startActivity(openIntent);
            }
        });
        updateBadge();
    }

    private void updateBadge() {
        if (textView == null || plusView == null || iconView == null) {
            return;
        }

        int count = HurlyCore.historyCache.getUnreadCount();
        textView.setText(count > 0 ? String.valueOf(Math.min(9, count)) : "");
        plusView.setVisibility(count > 9 ? View.VISIBLE : View.GONE);
        iconView.setImageResource(count > 0 ? DrawableIds.notif_ico : DrawableIds.notif_white_ico);
    }

    public void update(Observable observable, Object data) {
        updateBadge();
    }
}
