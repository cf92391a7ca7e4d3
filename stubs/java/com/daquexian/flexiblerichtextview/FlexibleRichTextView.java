// Stand-in for FlexibleRichTextView (not served by any registry): a rich-text renderer that
// shows the text plainly. Formula markup ($...$) is shown as its source. Each
// "[attachment:ID]" token becomes the attachment with that id from the list given: a text
// attachment is its text as a tappable span (the attachment callback), an image attachment an
// ImageView loaded from its url (the image callback). A token with no such attachment stays as written.
package com.daquexian.flexiblerichtextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlexibleRichTextView extends LinearLayout {

    public interface OnViewClickListener {
        void onQuoteButtonClick(View view, boolean b);

        void onAttClick(Attachment attachment);

        void onImgClick(ImageView imageView);
    }

    private static final Pattern ATTACHMENT = Pattern.compile("\\[attachment:(.*?)\\]");

    private OnViewClickListener onViewClickListener;

    public FlexibleRichTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FlexibleRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setText(String text) {
        setText(text, null);
    }

    public void setText(String text, List<? extends Attachment> attachments) {
        removeAllViews();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = ATTACHMENT.matcher(text);
        int last = 0;
        while (matcher.find()) {
            builder.append(text, last, matcher.start());
            last = matcher.end();
            Attachment attachment = find(attachments, matcher.group(1));
            if (attachment == null) {
                builder.append(matcher.group());
            } else if (attachment.isImage()) {
                addText(builder);
                builder = new SpannableStringBuilder();
                addImage(attachment.getUrl());
            } else {
                int start = builder.length();
                builder.append(attachment.getText());
                builder.setSpan(new AttachmentSpan(attachment), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        builder.append(text, last, text.length());
        addText(builder);
    }

    private static Attachment find(List<? extends Attachment> attachments, String id) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (id.equals(attachment.getAttachmentId())) {
                    return attachment;
                }
            }
        }
        return null;
    }

    private void addText(CharSequence text) {
        if (text.length() == 0) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addImage(String url) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onViewClickListener != null) {
                    onViewClickListener.onImgClick(imageView);
                }
            }
        });
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).load(url).into(imageView);
    }

    private class AttachmentSpan extends ClickableSpan {
        private final Attachment attachment;

        AttachmentSpan(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onClick(View widget) {
            if (onViewClickListener != null) {
                onViewClickListener.onAttClick(attachment);
            }
        }
    }
}
