/*
 * Builds raw push packets field by field and checks what BinMessageParser reads from them. The
 * auth-result test puts a 70-character aid first and checks that the fields after it keep their
 * values. The disconnect test checks that a reconnect wait of 0xFFFF comes back as -1.
 */
package com.sina.push.parser;

import static org.junit.Assert.assertEquals;

import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.response.AuthResult;
import com.sina.push.response.DisconnectPacket;

import org.junit.Test;

public class BinMessageParserTest {

    @Test
    public void aLongStringTakesATwoByteLengthAndTheFieldsAfterItStayInPlace() {
        StringBuilder aid = new StringBuilder();
        // 70 characters, the letters a to z over and over, so the string needs a two-byte length
        // according to the test's name.
        for (int i = 0; i < 70; i++) {
            aid.append((char) ('a' + i % 26));
        }
        // The field order is byte 1, aid, byte 0 (read as the result code), server time as a
        // string, then the port as a two-byte int. Type 13 makes the parser return an AuthResult.
        PushRawPacket raw = new PushRawPacket.Body().writeByte(1).writeString(aid.toString()).writeByte(0)
                .writeString("1500000000").writeInt(4828, 2).toPacket(13);

        AuthResult result = (AuthResult) BinMessageParser.parse(raw);

        assertEquals(aid.toString(), result.getAid());
        assertEquals(0, result.getResultCode());
        // The server time is parsed from the string "1500000000" into a number.
        assertEquals(1500000000, result.getServerTime());
        assertEquals(4828, result.getPort());
    }

    @Test
    public void aReconnectWaitOfFfffMeansNoReconnect() {
        // After the leading byte 3 come two two-byte waits: close 5 and reconnect 0xFFFF.
        PushRawPacket raw = new PushRawPacket.Body().writeByte(3).writeInt(5, 2).writeInt(0xFFFF, 2).toPacket(20);

        DisconnectPacket packet = (DisconnectPacket) BinMessageParser.parse(raw);

        assertEquals(5, packet.getCloseWait());
        // 0xFFFF is read as -1 and not as 65535.
        assertEquals(-1, packet.getReconnectWait());
    }
}
