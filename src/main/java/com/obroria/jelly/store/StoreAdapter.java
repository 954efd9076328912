/*
 * Feeds the store list with one row per product, followed by up to two Facebook rows: one for
 * inviting friends and one for posting, each paying credits on success. The flags that decide
 * whether those two rows exist come from FacebookHelper.wasAwardedToday with ids 2 and 1. These
 * are the same ids passed to awardCredits for invites and posts. The flags are read again whenever
 * notifyDataSetChanged runs. getCount, getItem and getView all rely on the products taking
 * positions 0 to size-1, with the extra rows after them.
 */
package com.obroria.jelly.store;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.user.facebook.FacebookHelper;
import com.obroria.jelly.user.facebook.InviteListener;
import com.obroria.jelly.user.facebook.PublishListener;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class StoreAdapter extends BaseAdapter {
    AwardHost host;
    private List<StoreItem> items;
    /**
     * Whether the invite row is shown. Together with postEnabled it fixes how many rows follow the
     * products.
     */
    private boolean inviteEnabled;
    private boolean postEnabled;

    public StoreAdapter(AwardHost host, List<StoreItem> items) {
        this.host = host;
        this.items = items;

        this.inviteEnabled = FacebookHelper.wasAwardedToday(host.getActivity(), 2);
        this.postEnabled = FacebookHelper.wasAwardedToday(host.getActivity(), 1);
    }

    @Override
    public void notifyDataSetChanged() {
        // The flags are read again before super, so the list gains or loses Facebook rows when an
        // award changes them, as the post and invite callbacks below do.
        inviteEnabled = FacebookHelper.wasAwardedToday(host.getActivity(), 2);
        postEnabled = FacebookHelper.wasAwardedToday(host.getActivity(), 1);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 products with both flags set give 5 rows, and with only one flag set they
        // give 4.
        return items.size() + (inviteEnabled ? 1 : 0) + (postEnabled ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Positions past the products return the adapter itself, since those rows have no
        // StoreItem.
        return position < items.size() ? items.get(position) : this;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();

        View row = convertView;

        // A recycled row still holds the content of an earlier position, so each branch below sets
        // the text, icon and click listener again.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            row = inflater.inflate(R.layout.store_item, parent, false);
        }

        TextView itemNameTextView = (TextView) row.findViewById(R.id.store_item_name);
        TextView itemDescTextView = (TextView) row.findViewById(R.id.store_item_description);
        ImageView itemImageView = (ImageView) row.findViewById(R.id.store_item_icon);
        View itemClickableView = row.findViewById(R.id.store_item_button);

        ((ViewGroup.MarginLayoutParams)itemNameTextView.getLayoutParams()).topMargin = (int) (5 * parent.getContext().getResources().getDisplayMetrics().density);
        ((ViewGroup.MarginLayoutParams)itemNameTextView.getLayoutParams()).bottomMargin = 0;

        // After the products come the Facebook invite row, then the Facebook post row
        boolean isInvitePosition = position == items.size() && inviteEnabled;
        // With 3 products and both flags set, position 3 is the invite row and position 4 the post
        // row. With only posting enabled, the post row moves to position 3. The !isInvitePosition
        // term keeps position 3 from matching both rows.
        boolean isPostPosition = (position == items.size() || position == items.size() + 1) && postEnabled && !isInvitePosition;

        if (isPostPosition) {
            itemNameTextView.setText(R.string.facebook_post_title);

            // The description is built from three strings so that the middle part, which holds the
            // credit amount, can be colored and made bold by character offsets. Example: a
            // 10-character prefix and an 8-character middle put both spans over offsets 10 to 18.
            String preColor        = context.getString(R.string.facebook_post_description_pre),
                   colorItem       = context.getString(R.string.facebook_post_description_post, context.getResources().getInteger(R.integer.credits_for_facebook_post)),
                   postColor       = context.getString(R.string.facebook_post_description_post_2),
                   fullDescription = preColor + colorItem + postColor;

            Spannable spannable = new SpannableString(fullDescription);
            spannable.setSpan(createColorSpan(context), preColor.length(), preColor.length() + colorItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(createBoldSpan(), preColor.length(), preColor.length() + colorItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemDescTextView.setText(spannable);

            itemImageView.setImageResource(R.drawable.facebook_share_store_ico);

            itemClickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // optString gives an empty string for a missing key, so it is the empty check
                    // that selects the built-in link.
                    String postUrl  = AppServices.getRemoteConfig().getJson().optString("facebook_post_url");
                    String postLink = (postUrl == null || postUrl.isEmpty()) ? "https://play.google.com/store/apps/details?id=com.example.app&referrer=utm_source%3Dfacebook%26utm_medium%3Dpost%26utm_term%3Dpost_to_wall%26utm_content%3Dpost%26utm_campaign%3Dfacebook_post" : postUrl;
                    String postPicture = getPostPictureUrl();

                    Bundle postParams = new Bundle();
                    postParams.putString("name", context.getString(R.string.facebook_post_query_name));
                    postParams.putString("caption", context.getString(R.string.facebook_post_query_caption));
                    postParams.putString("description", context.getString(R.string.facebook_post_query_description));
                    postParams.putString("link", postLink);
                    postParams.putString("picture", postPicture);

                    // Credits are granted and the rows recomputed only when the publish result
                    // reports success. A false result changes nothing.
                    FacebookHelper.publishPost(host.getActivity(), postParams, new PublishListener() {
                        @Override
                        public void onResult(boolean ok) {
                            if (ok) {
                                // The last argument, 1, marks a post award, the same id that
                                // postEnabled is read with.
                                FacebookHelper.awardCredits(host, context.getResources().getInteger(R.integer.credits_for_facebook_post), 1);

                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        } else if (isInvitePosition) {
            itemNameTextView.setText(R.string.facebook_invite_title);

            String preColor        = context.getString(R.string.facebook_invite_description_pre),
                   colorItem       = context.getString(R.string.facebook_invite_description_post, context.getResources().getInteger(R.integer.credits_for_facebook_invites)),
                   postColor       = context.getString(R.string.facebook_invite_description_post_2),
                   fullDescription = preColor + colorItem + postColor;

            Spannable spannable = new SpannableString(fullDescription);
            spannable.setSpan(createColorSpan(context), preColor.length(), preColor.length() + colorItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(createBoldSpan(), preColor.length(), preColor.length() + colorItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemDescTextView.setText(spannable);
            itemImageView.setImageResource(R.drawable.facebook_share_store_ico);

            itemClickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookHelper.sendRequest(host.getActivity(), context.getString(R.string.facebook_invite_message), new InviteListener() {
                        @Override
                        public void onResult(boolean ok) {
                            if (ok) {
                                // The id 2 marks an invite award, the one read back into
                                // inviteEnabled.
                                FacebookHelper.awardCredits(host, context.getResources().getInteger(R.integer.credits_for_facebook_invites), 2);

                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        } else {
            // This branch is reached only for positions below items.size(), because getCount adds
            // the extra rows exactly when their flags allow them.
            final StoreItem item = items.get(position);

            itemNameTextView.setText(item.getProductId());
            itemDescTextView.setText(item.getTitle());
            itemImageView.setImageResource(item.getTitleRes());
            itemClickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item receives the host's shared award presenter along with the context.
                    item.start(parent.getContext(), host.getAwardPresenter());
                }
            });

            item.disableClick(row);
        }

        return row;
    }

    /**
     * Picks a random entry from the remote config array facebook_post_pictures. A fixed picture
     * address is used when the array is missing or empty, or when the chosen entry is blank.
     * Example: an array of 4 gives indexes 0 to 3 with equal chance.
     */
    final String getPostPictureUrl() {
        JSONArray urls = AppServices.getRemoteConfig().getJson().optJSONArray("facebook_post_pictures");
        String url = null;
        if (urls != null && urls.length() > 0) {
            Random random = new Random();
            int index = random.nextInt(urls.length());
            url = urls.optString(index);
        }

        if (url == null || url.isEmpty()) {
            url = "http://media.example/facebook/03.jpg";
        }

        return url;
    }

    private ForegroundColorSpan createColorSpan(Context context) {
        return new ForegroundColorSpan(context.getResources().getColor(R.color.jelly_blue));
    }

    private StyleSpan createBoldSpan() {
        return new StyleSpan(Typeface.BOLD);
    }
}
