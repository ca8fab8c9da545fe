/*
 * Declares an empty class with no fields or methods, so it carries nothing but its type.
 */
package com.sina.app.weiboheadline.article.event;

public class FeedbackEvent {
}
