/*
 * A Fragment that shows a text in a padded, scrollable TextView built in code. The text comes only
 * from the two-argument constructor, which does not keep the context. The empty constructor leaves
 * the text null, so the view shows nothing.
 */
package com.lanrenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The second page of the open screen: its description. */
public class OpenClassDetails extends Fragment {
    private String text;

    public OpenClassDetails() {
    }

    public OpenClassDetails(Context context, String text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        view.setText(text);
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(view);
        return scroll;
    }
}
