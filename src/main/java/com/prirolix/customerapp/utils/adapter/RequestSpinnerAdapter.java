package com.prirolix.customerapp.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.AdditionalFields;

import java.util.ArrayList;

/**
 * Shows the labels of a select field's options, in the given layout for both the closed spinner
 * and its dropdown. The layout holds a TextView with the id "text".
 */
public class RequestSpinnerAdapter extends ArrayAdapter<AdditionalFields.SpinnerOptions> {

    private final int layout;

    public RequestSpinnerAdapter(Context context, int layout, ArrayList<AdditionalFields.SpinnerOptions> options) {
        super(context, layout, options != null ? options : new ArrayList<AdditionalFields.SpinnerOptions>());
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    private View createView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView text = view.findViewById(R.id.text);
        if (text != null) {
            text.setText(getSelectedItem(position));
        }
        return view;
    }

    /**
     * The label of the option at position, or "" when there is none.
     */
    public String getSelectedItem(int position) {
        if (position < 0 || position >= getCount() || getItem(position) == null) {
            return "";
        }
        return getItem(position).getLabel() == null ? "" : getItem(position).getLabel();
    }

    /**
     * The value of the option at position, or "" when there is none.
     */
    public String getSelectedValue(int position) {
        if (position < 0 || position >= getCount() || getItem(position) == null) {
            return "";
        }
        return getItem(position).getValue() == null ? "" : getItem(position).getValue();
    }
}
