// Stand-in for FlexibleRichTextView (not served by any registry): what a "[attachment:ID]"
// token in the text stands for: a text shown as a tappable span, or an image shown from its url.
package com.daquexian.flexiblerichtextview;

public interface Attachment {

    String getAttachmentId();

    String getText();

    boolean isImage();

    String getUrl();
}
