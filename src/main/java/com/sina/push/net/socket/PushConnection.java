/*
 * One TCP connection to the push gateway, made directly or through a SOCKS5 client. The caller
 * sends and reads packets through PushRawPacket. A request is simply a send followed by reading
 * the next packet.
 */
package com.sina.push.net.socket;

import android.text.TextUtils;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.service.SinaPushService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 到推送网关的一条TCP连接；代理模式下经 SOCKS5 代理建立
 */
public class PushConnection {

	/**
	 * Connect timeout of 20 seconds, in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 20 * 1000;

	private final Socket socket;

	private final InputStream in;

	private final OutputStream out;

	public PushConnection(String host, int port, SinaPushService service, boolean proxy) throws IOException, PushException {
		// An empty host or a port of 0 or less is rejected before any lookup or connect.
		if (TextUtils.isEmpty(host) || port <= 0) {
			throw new PushException("invalid address " + host + ":" + port);
		}
		InetSocketAddress address = new InetSocketAddress(host, port);
		if (proxy) {
			// In proxy mode the SOCKS5 client supplies the socket, using the username from the
			// service preferences.
			TestSocks5Client client = new TestSocks5Client(address);
			client.setPROXY_USERNAME(service.getPreference().getSocks5Username());
			socket = client.getSocket(CONNECT_TIMEOUT);
		} else {
			socket = new Socket();
			// Keep-alive is set only on the direct socket, before connecting.
			socket.setKeepAlive(true);
			socket.connect(address, CONNECT_TIMEOUT);
		}
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	/**
	 * Synchronized so that concurrent senders cannot interleave the bytes of two packets.
	 */
	public synchronized void send(PushRawPacket packet) throws IOException {
		out.write(packet.toBytes());
		out.flush();
	}

	/**
	 * 阻塞读取下一个包
	 */
	public PushRawPacket receive() throws IOException, PushException, PushParseException {
		// Blocks until a full packet is read. Read errors surface as IOException or one of the
		// push exceptions.
		return PushRawPacket.read(in);
	}

	/**
	 * 发出请求并读取一个回复
	 */
	public PushRawPacket request(PushRawPacket packet) throws IOException, PushException, PushParseException {
		// The reply is simply the next packet read. If another thread is also calling receive, it
		// may take that packet first.
		send(packet);
		return receive();
	}

	public void close() {
		// Close errors are ignored, so calling close more than once is harmless.
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
