/*
 * Turns each string in segments into one row. It splits the string on "||" and lays out a rich
 * text view followed by a numbered button for each piece. These views are built in code on every
 * bind and added to the holder's LinearLayout, so a row holds as many pairs as its string has
 * pieces. countMatches counts regex matches in a string.
 */
package com.dalvinia.kaokaoba.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.dalvinia.kaokaoba.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplenishAdapter extends RecyclerView.Adapter {

    public ArrayList<String> segments;

    private Context context;

    public ReplenishAdapter(Context context, ArrayList<String> segments){
        this.segments = segments;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindPartial((ViewHolder)holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replenish, parent, false);
        return new ViewHolder(rootView);
    }

    public void bindItem(final ViewHolder viewHolder, final int position){
        int first = 0;
        int last = 0;

        String content = segments.get(position);
        int count = countMatches(content, "\\|\\|");
        for (int i = first; i < count; i++) {
            last++;
        }

        // The views of an earlier bind are removed first, so a rebound holder shows only this
        // segment.
        viewHolder.container.removeAllViews();
        // "a||b||c" gives pieces a, b and c, so three text views and buttons numbered 0 to 2 are
        // added, and a string without "||" gives one pair. split drops trailing empty pieces, so
        // "a||" gives one pair.
        String[] contents = content.split("\\|\\|");
        for (int i = 0; i < contents.length; i++) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each view is created with the adapter's context and sized wrap_content in both
            // directions.
            FlexibleRichTextView richTextView = new FlexibleRichTextView(context);
            richTextView.setLayoutParams(layoutParams);
            richTextView.setText(contents[i]);
            viewHolder.container.addView(richTextView);

            ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            // Button labels carry the piece index, starting at 0.
            button.setText("按钮"+i);
            viewHolder.container.addView(button);
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void bindPartial(ViewHolder viewHolder, final int position, List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // segments must not be null.
        return segments.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public ViewHolder(View v) {
            super(v);

            container = (LinearLayout) v.findViewById(R.id.ll_item);
        }

    }

    /**
     * 统计正则表达式在字符串中的匹配次数
     *
     * @param input 要查找的字符串
     * @param regex 正则表达式
     * @return 匹配次数
     */
    public static int countMatches(String input, String regex) {
        int count = 0;
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        // Each find resumes after the previous match, so matches never overlap: with "\\|\\|", the
        // text "||||" counts 2 and "|||" counts 1.
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
