/*
 * Runs SinaPushService under Robolectric. In the first test, the command that PushManager.init
 * starts is given to the service. The service stores the device id, sets alarm 5 and turns a
 * parsed push packet into a broadcast addressed by app id. In the second test, a channel is
 * started and stopped before a heartbeat command reaches it. That late heartbeat must not set
 * heartbeat alarm 2 again.
 */
package com.sina.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sina.push.PushManager;
import com.sina.push.channel.Channel;
import com.sina.push.channel.ChannelFactory;
import com.sina.push.channel.MPSChannel;
import com.sina.push.model.ChannelCommand;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.PushMsgPacket;
import com.sina.push.util.PushPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SinaPushServiceTest {

    /**
     * The app's init command reaches the service as PushManager sends it; the service then keeps the
     * device id, sets up the channel (task-check alarm) and hands a pushed message on to the app.
     */
    @Test
    public void anInitCommandSetsUpTheChannelAndAPushIsHandedOnByBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance(app).init("1081", "1081", "from", "device");
        // init does not touch the service directly: it starts it with an intent, which the test
        // takes from the queue.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(SinaPushService.class.getName(), command.getComponent().getClassName());

        // The service is built with the very intent that init produced, then given onCreate and
        // onStartCommand with flags 0 and start id 1.
        SinaPushService service = Robolectric.buildService(SinaPushService.class, command).create().startCommand(0, 1).get();
        assertEquals("1081", PushPreference.getInstance(service).getDeviceIdOrDefault());
        assertTrue(service.getAlarmManager().containsAlarm(5));

        // The payload's app-id of 1081 matches the app id given to init, and the broadcast action
        // is expected to end in 1081.
        String payload = "{\"app-id\":1081,\"mps\":{\"title\":\"t\",\"content\":\"c\"},\"extra\":{\"objectid\":\"42\"}}";
        // The packet carries the payload string, then "t", then byte 1, with packet type 19. The
        // parser is expected to return a PushMsgPacket for it.
        PushRawPacket raw = new PushRawPacket.Body().writeString(payload).writeString("t").writeByte(1).toPacket(19);
        service.handlePushMessage((PushMsgPacket) BinMessageParser.parse(raw));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The push is taken to be the last broadcast sent, since other broadcasts may come before
        // it.
        Intent push = sent.get(sent.size() - 1);
        assertEquals("com.sina.push.msg.broadcast.1081", push.getAction());
        // With a default of -1, the assertion also shows that the action extra was set.
        assertEquals(10001, push.getIntExtra("action", -1));
        PushDataPacket data = push.getParcelableExtra("KEY_MSG_MPS_PUSH_DATA");
        // The broadcast carries the original JSON unchanged in the parcelable data.
        assertEquals(payload, data.getSrcJson());
    }

    /**
     * A heartbeat alarm that reaches a channel after stop() has closed its socket does nothing and
     * sets no new heartbeat alarm.
     */
    @Test
    public void aHeartbeatAlarmAfterTheChannelStopsIsIgnored() {
        // This service is created without a start command, so no init has run before the channel
        // is made.
        SinaPushService service = Robolectric.buildService(SinaPushService.class).create().get();
        // Channel type 0, the same type the heartbeat command names at 358.
        Channel channel = ChannelFactory.createChannel(service, 0);
        channel.start();
        // stop comes before the heartbeat is dispatched, which is the late case under test.
        channel.stop();

        ChannelCommand heartbeat = new ChannelCommand();
        heartbeat.setChannelType(0);
        heartbeat.setCommandCode(MPSChannel.CMD_TRIGGER_HB);
        channel.dispatchCommand(heartbeat);

        // No heartbeat alarm (2) was set by the heartbeat dispatched after stop.
        assertFalse(service.getAlarmManager().containsAlarm(2));
    }
}
