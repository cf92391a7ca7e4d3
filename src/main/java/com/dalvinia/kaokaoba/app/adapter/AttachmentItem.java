/*
 * Holds one attachment of a question's rich text: its text, id, image flag and URL. The Attachment
 * interface returns each value exactly as it was given.
 */
package com.dalvinia.kaokaoba.app.adapter;

import com.daquexian.flexiblerichtextview.Attachment;

import java.io.Serializable;

/**
 * 题目中的附件: a blank to fill in, or an image. Serializable, as callers store lists of them.
 */
public class AttachmentItem implements Attachment, Serializable {
    private final String text;
    private final String id;
    private final boolean image;
    private final String url;

    /**
     * All four values are stored as passed, nulls included. The fields are final, so an item never
     * changes after it is built.
     */
    public AttachmentItem(String text, String id, boolean isImage, String url) {
        this.text = text;
        this.id = id;
        this.image = isImage;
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

    @Override
    public boolean isImage() {
        return image;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
