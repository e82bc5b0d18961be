/*
 * Renders each name from a String array as one list row, in a bundled font and with a short
 * scale-up animation. ArrayAdapter takes the item count from the array, and getView builds the row
 * for each position.
 */
package com.dalteren.fatherstatus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListAdapter extends ArrayAdapter<String> {

    Typeface face1;
    private final Activity context;

    private final String[] shayariName;

    Animation scaleUp;


    public ListAdapter(Context context, String[] shayariName) {
        super(context, R.layout.list_adapter, shayariName);
        // The cast means callers must pass an Activity; any other Context throws
        // ClassCastException.
        this.context = (Activity) context;

        this.shayariName = shayariName;

    }


    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call and the recycled view argument goes unused, so
        // each row that scrolls in replays the animation.
        View rowView = inflater.inflate(R.layout.list_adapter, null, true);


        TextView title = rowView.findViewById(R.id.title);


        String menu=String.valueOf(Html.fromHtml(shayariName[position]));


        title.setText(menu.trim());


        face1 = Typeface.createFromAsset(context.getAssets(), "fonts/font1.ttf");

        title.setTypeface(face1);

        scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up_fast);
        scaleUp.setDuration(200);
        rowView.startAnimation(scaleUp);


        return rowView;

    }

}
