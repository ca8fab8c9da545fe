/*
 * Wraps one SocketPushTask, created in the constructor with a reference back to this wrapper, and
 * forwards sends, socket checks, heartbeats, log upload, restarts and stop to it. Most forwards
 * are skipped when the task is null, and getState then reports 0. The pushService is only stored
 * and returned by getPushService.
 */
package com.sina.push.task;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.service.SinaPushService;

public class SocketChannel {

	private SinaPushService pushService;

	private SocketPushTask connection;

	public SocketChannel(SinaPushService pushService) {
		this.pushService = pushService;
		// Passes this, giving the task a reference back to this wrapper.
		connection = new SocketPushTask(this);

	}

	public void start() {
		if (connection != null) {
			connection.ensureRunning();
		}

	}

	public void sendBusinessMessage(BusinessMessage businessMessage) {
		if (businessMessage != null) {
			// A null message is ignored; only its payload is sent.
			connection.sendBusinessUpload(businessMessage.getPayload());
		}
	}

	public void sendUploadMessage(UploadMessage message) {
		if (message != null) {
			if (connection != null) {
				connection.sendBusinessUploadMessage(message.getPayload());
			}
		}
	}

	public void sendFeedback(ClickFeedbackMessage message) {
		if (connection != null) {
			connection.sendClickFeedback(message);
		}
	}

	public void sendDeleteNotify(DeleteFeedbackMessage message) {
		if (connection != null) {
			connection.sendDeleteFeedback(message);
		}
	}

	/**
	 * Forwards to SocketPushTask.restartSocketPushByProxy. MpsChannelHandler.changeProxy calls this.
	 */
	public void restartSocketPushByProxy(boolean enabled) {
		if (connection != null) {
			connection.restartSocketPushByProxy(enabled);
		}
	}

	public void checkSocket(boolean requestNewToken, boolean retryIfFailed) {
		if (connection != null) {
			connection.checkRunner(requestNewToken, retryIfFailed);
		}

	}

	public void stop() {
		if (connection != null) {
			// Interrupts the runner but keeps the task, so calls made after stop still reach it.
			connection.interruptRunner();
		}
	}

	public void setHeartbeatEnabled(boolean enabled) {
		if (connection != null) {
			connection.setHeartBeatEnabled(enabled);
		}
	}

	public void refreshConfig() {
		if (connection != null) {
			// A config refresh restarts the socket push so new settings take effect.
			connection.restartSocketPush();
		}

	}

	public int getState() {
		// 0 when there is no task; otherwise the task's status, where MpsChannelHandler treats 1
		// as connected.
		return (connection != null) ? connection.getConnectionStatus() : 0;
	}

	public SocketPushTask getConnection() {
		if (connection != null) {
			return connection;
		}

		return null;
	}

	public SinaPushService getPushService() {
		return pushService;
	}

	public void sendHeartbeat() {
		if (connection != null) {
			connection.sendHeartBeat();
		}
	}

	public void uploadLogs() {
		if (connection != null) {
			connection.uploadLogs();
		}
	}

}
