/*
 * Marker event with no fields, so its class alone carries the meaning.
 */
package com.sina.app.weiboheadline.article.event;

public class ArticleDeleteEvent {
}
