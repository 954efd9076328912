/*
 * Handles taps in the multi-choice dialog by toggling one option in the selection, updating the
 * adapter's check marks, the summary text and the option's listener.
 */
package com.obroria.jelly.searchoptions.filters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obroria.jelly.util.dialog.SingleChoiceAdapter;

class MultiChoiceItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MultiChoiceSearchOption option;
    final SingleChoiceAdapter adapter;
    final TextView textView;

    MultiChoiceItemClickListener(MultiChoiceSearchOption option, SingleChoiceAdapter singlechoiceadapter, TextView textview)
    {
        this.option = option;
        adapter = singlechoiceadapter;
        textView = textview;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position maps to both the raw key and the translated label. This holds because
        // showChoiceDialog adds the labels to the adapter in the same order as getOptions().
        String value = option.getOptions()[position];
        String label = adapter.getItem(position);
        // Membership is tested by raw key, while the adapter tracks its check marks by translated
        // label.
        if(option.selectedValues.contains(value))
        {
        	adapter.deselect(label);
            option.selectedValues.remove(value);
        } else
        {	
            adapter.select(label);
            option.selectedValues.add(value);
        }
        // The summary and the change notification follow every tap, so each edit takes effect
        // without any confirm step.
        textView.setText(option.buildSummary());
        option.notifyChanged();
    }
}
