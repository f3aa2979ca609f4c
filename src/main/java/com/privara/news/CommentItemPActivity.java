package com.privara.news;

/**
 * 评论item activity under its second name: the same layout and views as CommentItemActivity, which
 * posts the comment (308).
 */
public class CommentItemPActivity extends CommentItemActivity {

}
