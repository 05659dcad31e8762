package com.prisarex.fragment;

import android.content.Context;

import com.lanrenix.fragment.OpenClassDetails;

/** The second page of the reading screen: its description, shown as the open class shows its own. */
public class ReadingDetails extends OpenClassDetails {

    public ReadingDetails() {
    }

    public ReadingDetails(Context context, String text) {
        super(context, text);
    }
}
