/*
 * Builds one tutorial page of the welcome pager. The layout comes from tutorialLayouts, picked by
 * the "index" argument that WelcomePagerAdapter sets. Pages 1 and 2 then fill in a plain first
 * title, a second title styled piece by piece with typeface spans, and a device image. Index 0
 * keeps whatever its layout defines.
 */
package com.obroria.jelly.welcome;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.typeface.CustomTypefaceSpan;
import com.obroria.jelly.util.typeface.FontFamily;
import com.obroria.jelly.util.typeface.TypefaceCache;

public class TutorialFragment extends Fragment {
    /**
     * Indexed by page position. Its length sets how many tutorial pages the adapter creates before
     * the final WelcomeFragment page.
     */
    public static final int[] tutorialLayouts = new int[] {
            R.layout.tutorial_1,
            R.layout.tutorial_2,
            R.layout.tutorial_2
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs an arguments bundle; without one, getInt on null throws. A missing "index" key
        // reads as 0. An index of tutorialLayouts.length or more throws
        // ArrayIndexOutOfBoundsException.
        return inflater.inflate(tutorialLayouts[getArguments().getInt("index")], container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CustomTypefaceSpan helveticaLT = TypefaceCache.getTypefaceSpan(this.getActivity(), FontFamily.HelveticaLT);
        CustomTypefaceSpan helveticaLTBold = TypefaceCache.getTypefaceSpan(this.getActivity(), FontFamily.HelveticaLTBold);
        CustomTypefaceSpan pacificoRegular = TypefaceCache.getTypefaceSpan(this.getActivity(), FontFamily.Pacifico);

        TextView title1 = (TextView) view.findViewById(R.id.tutorial_title_1);
        TextView title2 = (TextView) view.findViewById(R.id.tutorial_title_2);
        ImageView image = (ImageView) view.findViewById(R.id.tutorial_image);

        int index = getArguments().getInt("index");
        // Each piece gets a leading space so the four strings join as words. E.g. the pieces "A"
        // and "BC" become " A" and " BC", lengths 2 and 3, so their ranges are [0,2) and [2,5).
        if (index == 1) {
            title1.setText(R.string.welcome_2_title_1);

            String string1 = " " + getActivity().getString(R.string.welcome_2_title_2);
            String string2 = " " + getActivity().getString(R.string.welcome_2_title_3);
            String string3 = " " + getActivity().getString(R.string.welcome_2_title_4);
            String string4 = " " + getActivity().getString(R.string.welcome_2_title_5);

            Spannable sp = new SpannableString(string1 + string2 + string3 + string4);
            int prev;
            int len = string1.length();
            // len - string1.length() is always 0, so the first span starts at the beginning. Each
            // later range runs from the previous end (prev) to the running total (len).
            // EXCLUSIVE_EXCLUSIVE stops a span from spreading to text inserted at either boundary.
            sp.setSpan(helveticaLTBold, len - string1.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string2.length();
            sp.setSpan(helveticaLT, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string3.length();
            sp.setSpan(pacificoRegular, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string4.length();
            sp.setSpan(helveticaLT, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            title2.setText(sp);
            image.setImageResource(R.drawable.tutdevice02);
        } else if (index == 2) {
            title1.setText(R.string.welcome_4_title_1);

            String string1 = " " + getActivity().getString(R.string.welcome_4_title_2);
            String string2 = " " + getActivity().getString(R.string.welcome_4_title_3);
            String string3 = " " + getActivity().getString(R.string.welcome_4_title_4);
            String string4 = " " + getActivity().getString(R.string.welcome_4_title_5);

            Spannable sp = new SpannableString(string1 + string2 + string3 + string4);
            int prev;
            int len = string1.length();
            // With four pieces of lengths 3, 5, 4 and 6, the ranges come out as [0,3), [3,8),
            // [8,12) and [12,18).
            sp.setSpan(helveticaLT, len - string1.length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string2.length();
            sp.setSpan(helveticaLTBold, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string3.length();
            sp.setSpan(pacificoRegular, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            prev = len;
            len += string4.length();
            sp.setSpan(helveticaLT, prev, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            title2.setText(sp);
            image.setImageResource(R.drawable.tutdevice04);
        }
    }
}
