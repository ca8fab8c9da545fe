/*
 * Empty package-private class with no fields or methods.
 */
package com.sina.push.executor;

class TaskUtil {
}
