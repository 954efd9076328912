/*
 * Feeds a grid with one item view per game, filling a rounded thumbnail, the title and five rating
 * stars from each GameInfo. Item views are reused when Android passes one back, so every bind
 * resets the placeholder, the star images and the click listeners. Tapping the title or thumbnail,
 * when the activity is a NavigationHost, records a play event and shows a GameFragment for the
 * game's address on the back stack.
 */
package com.obroria.jelly.games;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;

public class GameAdapter extends BaseAdapter {
    private ArrayList<GameInfo> games;
    Activity activity;

    public GameAdapter(Activity activity, ArrayList<GameInfo> games) {
        this.activity = activity;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to a game only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);
        }
        final GameInfo info = games.get(position);
        final View thumbPlaceholder = convertView.findViewById(R.id.game_thumbnail_placeholder);
        ImageView thumbImageView = (ImageView) convertView.findViewById(R.id.game_thumbnail_imageview);
        TextView titleTextView = (TextView) convertView.findViewById(R.id.game_title_textview);
        ImageView[] stars = findStarViews(convertView);
        int radius = parent.getContext().getResources().getDimensionPixelSize(R.dimen.games_thumb_radius);
        // The placeholder is shown again on every bind because a reused view may have had it
        // hidden by an earlier load. It is hidden only when Picasso reports success, so it stays
        // over the image on error.
        thumbPlaceholder.setVisibility(View.VISIBLE);
        Picasso.with(parent.getContext())
                .load(info.getThumbnailUrl())
                .transform(new RoundedCornersTransformation(radius, 0))
                .into(thumbImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        thumbPlaceholder.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
        titleTextView.setText(info.getTitle());
        for (int i=0; i<stars.length; i++) {
            int starDrawable;
            // Star i is full when the rating reaches i+1, half when it only exceeds i, and empty
            // otherwise; 3.5 gives three full stars, one half star and one empty star.
            if (info.getStars() >= i+1) {
                starDrawable = R.drawable.filled_star;
            } else if (info.getStars() > i) {
                starDrawable = R.drawable.half_star;
            } else {
                starDrawable = R.drawable.non_filled_star;
            }
            stars[i].setImageResource(starDrawable);
        }
        View.OnClickListener openListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other activity the tap does nothing.
                if (activity instanceof NavigationHost) {
                    AppServices.getBootstrapper().trackEvent("game", "play", info.getTitle(), -1L, null);
                    GameFragment gameFragment = new GameFragment();
                    Bundle args = new Bundle();
                    // GameFragment reads this url argument when its view is created.
                    args.putString("url", info.getUrl());
                    gameFragment.setArguments(args);
                    ((NavigationHost)activity).getNavigator().showFragment(gameFragment, true);
                }
            }
        };
        titleTextView.setOnClickListener(openListener);
        thumbImageView.setOnClickListener(openListener);
        return convertView;
    }

    /**
     * Returns the star views in display order, which the rating loop relies on.
     */
    private ImageView[] findStarViews(View parent) {
        return new ImageView[] {
                (ImageView) parent.findViewById(R.id.game_star_1),
                (ImageView) parent.findViewById(R.id.game_star_2),
                (ImageView) parent.findViewById(R.id.game_star_3),
                (ImageView) parent.findViewById(R.id.game_star_4),
                (ImageView) parent.findViewById(R.id.game_star_5)
        };
    }
}
