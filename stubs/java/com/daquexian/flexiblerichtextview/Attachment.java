// Stand-in for FlexibleRichTextView (not served by any registry): what a "[attachment:ID]"
// token in the text stands for. Its one implementation is a_2.
package com.daquexian.flexiblerichtextview;

public interface Attachment {

    String getAttachmentId();

    String getText();
}
