/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.sina.push.task;

class PushTaskMarker {
}
