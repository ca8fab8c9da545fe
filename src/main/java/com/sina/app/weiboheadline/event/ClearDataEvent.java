/*
 * Marker class with no fields or methods; only its type carries meaning.
 */
package com.sina.app.weiboheadline.event;

public class ClearDataEvent {
}
