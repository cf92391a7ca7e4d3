// Stand-in for FlexibleRichTextView (not served by any registry): an attachment, built as
// (text, id, isImage, url). A text attachment shows its text as a tappable span; an image
// attachment shows the image at url. Serializable, as callers store lists of them.
package com.daquexian.flexiblerichtextview;

import java.io.Serializable;

public class a_2 implements Attachment, Serializable {
    private final String text;
    private final String id;
    final boolean image;
    final String url;

    public a_2(String text, String id, boolean image, String url) {
        this.text = text;
        this.id = id;
        this.image = image;
        this.url = url;
    }

    @Override
    public String getAttachmentId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }
}
