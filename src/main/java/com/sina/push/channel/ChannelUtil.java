/*
 * Empty package-private class with no fields or methods.
 */
package com.sina.push.channel;

class ChannelUtil {
}
