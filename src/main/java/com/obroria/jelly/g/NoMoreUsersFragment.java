/*
 * Trailing pager page that GlancePagerAdapter uses when the model's hasMoreUsers is false. It
 * reuses the generic something_is_wrong layout and swaps in the glance no-more-users title and
 * details text.
 */
package com.obroria.jelly.g;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public class NoMoreUsersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.something_is_wrong, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.something_is_wrong_title_textview)).setText(R.string.glance_no_more_users_title);
        ((TextView)view.findViewById(R.id.something_is_wrong_details_textview)).setText(R.string.glance_no_more_users_details);
        // INVISIBLE hides the button but keeps its space, so the layout does not shift.
        view.findViewById(R.id.something_is_wrong_action_button).setVisibility(View.INVISIBLE);
    }

}
