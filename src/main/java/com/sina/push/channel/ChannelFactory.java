/*
 * Builds a new MpsChannelHandler on every call and logs it; every channel type gets this same
 * class.
 */
package com.sina.push.channel;

import android.content.Context;

import com.sina.push.util.Logger;

public class ChannelFactory {

    public static Channel createChannel(Context context, int channelType) {

        Channel channel = new MpsChannelHandler(context);
        Logger.debug("Channel create:" + channel);
        return channel;
    }
}
