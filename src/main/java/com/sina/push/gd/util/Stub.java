/*
 * Package-private class with no members or behavior.
 */
package com.sina.push.gd.util;

class Stub {
}
