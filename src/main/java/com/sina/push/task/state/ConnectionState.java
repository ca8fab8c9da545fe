/*
 * Runs the first stage of the push connection: it tries each gateway host in turn until a socket
 * opens, then sends one authentication request over it and parses the reply. The host that
 * connected is stored on the task, and the authentication result is passed to the task's
 * handleResponse, whose return value becomes this state's result. Connection failures on every
 * host, parse errors and I/O errors return 48. An unexpected reply type returns 49. Every failure
 * after a socket is opened also moves the task to its idle state.
 */
package com.sina.push.task.state;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.AuthMessage;
import com.sina.push.net.socket.PushConnection;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.AuthResult;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.util.Arrays;

public class ConnectionState implements PushState {
	private SocketPushTask task;
	// 接入
	private int hostCount = 3;
	private String[] hosts = new String[] { "gateway.example", "gateway.example",
			"gateway.example" };
	private int port = 4828;

	private PushPreference config;
	private PushLogger errorHandler;

	public ConnectionState(SocketPushTask task) {
		this.task = task;
		config = this.task.getConfig();
		errorHandler = this.task.getErrorHandler();
		// The loop in execute is bounded by this count, not by the length of whatever array
		// execute later assigns, so any replacement list must have at least as many entries.
		hostCount = hosts.length;
	}

	private void closeConnection(PushConnection connection) {
		if (connection != null)
			connection.close();
	}

	@Override
	public int execute() {
		Logger.debug("PushTask.ConnectionState");
		// When direct IP is selected, the host list is replaced for this and later runs, because
		// the field stays reassigned.
		if (PushUtils.useDirectIp(task.getService())) {
			hosts = new String[] { "203.0.113.10", "203.0.113.10", "203.0.113.10" };
			port = 4828;
		}
		Logger.debug("mConnDNS:" + Arrays.toString(hosts));
		Logger.debug("mConnPort:" + port);
		PushConnection connection = null;
		// For example, with three hosts, an IOException on hosts[0] only logs a warning and moves
		// on to hosts[1]; a failure on hosts[2] (i == 2 == hostCount - 1) logs the error and
		// returns 48.
		for (int i = 0; i < hostCount; i++) {
			try {
				String rnHost = hosts[i];
				// The first successful constructor call ends the loop, so only one connection is
				// ever opened and later hosts are not tried.
				connection = new PushConnection(rnHost, port, task.getService(), SocketPushTask.isProxyEnabled());
				task.setHost(rnHost);
				break;
			} catch (IOException e) {
				Logger.warn("Conn IOException:" + e.getMessage());
				if (i >= hostCount - 1) {
					Logger.error("ConnectionState: io Error", e);
					errorHandler.logError(e);
					return 48;
				}
			} catch (PushException e) {
				Logger.warn("Conn IOException:" + e.getMessage());
				if (i >= hostCount - 1) {
					errorHandler.logError(e);
					Logger.error("ConnectionState: Data Error", e);
					return 48;
				}
			}
		}
		try {
			String nSource = config.getSource();
			String nIdent = config.getAppId();
			// The app id must be numeric, because Integer.parseInt throws NumberFormatException
			// otherwise, and this try block does not catch that.
			AuthMessage lCmd = new AuthMessage(config.getAid(), nSource, PushPreference.getDeviceId(task.getService()),
					Integer.parseInt(nIdent), config.getUserId(), config.getUserToken(), "", 0);

			PushRawPacket lReq = lCmd.toPacket();
			Logger.debug("发送连接信息::" + lCmd);
			PushRawPacket lRet = connection.request(lReq);
			// The socket is used for this single request and reply only; the login stage opens its
			// own connection to the stored host.
			connection.close();
			// 处理连接
			com.sina.push.response.Packet lPkt = BinMessageParser.parse(lRet);
			Logger.debug("接收到连接信息::" + lPkt);
			if (lPkt instanceof AuthResult) {
				return task.handleResponse((AuthResult) lPkt);
			} else {
				closeConnection(connection);
				task.setState(task.getIdleState());
				return 49;
			}
		} catch (PushParseException e) {
			closeConnection(connection);
			Logger.error("ConnetionState: msg purse Error", e);
			errorHandler.logError(e);
			task.setState(task.getIdleState());
			return 48;
		} catch (IOException e) {
			closeConnection(connection);
			Logger.error("CoonnetionState: io Error:", e);
			errorHandler.logError(e);
			task.setState(task.getIdleState());
			return 48;
		} catch (PushException e) {
			closeConnection(connection);
			Logger.error("ConnetionState: Data Error:", e);
			errorHandler.logError(e);
			task.setState(task.getIdleState());
			return 48;
		}
	}
}
