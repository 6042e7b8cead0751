/*
 * Adds nothing to GDCommentListAdapter and only passes it the context, so every row is drawn
 * exactly as in that class.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;

/**
 * 默认评论样式的列表适配器：一行头像、昵称、内容、时间和赞数，与 gd 样式的行相同。
 */
public class CommentListAdapter extends GDCommentListAdapter {

    public CommentListAdapter(Context context) {
        super(context);
    }
}
