/*
 * Runs the login step that follows connection: it opens a new socket to the host and port held by
 * the task, stores it on the task, and sends a login request. The shorter LoginMessage is used in
 * direct-IP mode and FullLoginMessage, which adds app version and network type, otherwise. A zero
 * login result moves the task to the data state and returns 0, leaving the connection open for
 * that state's read loop. Any other result, or any error, closes the socket and moves the task to
 * idle.
 */
package com.sina.push.task.state;

import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.FullLoginMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.net.socket.PushConnection;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.LoginResult;
import com.sina.push.task.SocketPushTask;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.net.UnknownHostException;

public class LoginState implements PushState {
    private SocketPushTask task;
    private PushPreference config;
    private PushLogger errorHandler;

    public LoginState(SocketPushTask pushTask) {
        task = pushTask;
        config = task.getConfig();
        errorHandler = task.getErrorHandler();
    }

    private void closeSocket() {
        if (task.getConnection() != null)
            task.getConnection().close();
    }

    /**
     * 1.发送用户信息
     * 2.读取返回的用户信息；如果出错，则报错
     */
    @Override
    public int execute() {
        Logger.debug("PushTask.LoginState");
        try {
            PushConnection connection = new PushConnection(task.getHost(), task.getPort(),
                    task.getService(), SocketPushTask.isProxyEnabled());
            // The connection is stored before the request so that closeSocket can reach it on
            // failure and the data state can read from it on success.
            task.setConnection(connection);
            String nSource = config.getSource();
            String appVersion = config.getAppVersion();
            LoginMessage lCmd = null;
            // 当前网络状态
            int netType = NetworkMonitor.getNetStatus(task.getService());
            Logger.debug("net_status:" + netType);
            if (PushUtils.useDirectIp(task.getService())) {
                lCmd = new LoginMessage(nSource, Integer.parseInt(config.getAppId()), config.getAid(), 0);
            } else {
                lCmd = new FullLoginMessage(nSource, Integer.parseInt(config.getAppId()), config.getAid(), 0, appVersion, netType);
            }

            Logger.debug("發出登錄消息::" + lCmd);
            PushRawPacket lReq = lCmd.toPacket();
            PushRawPacket lRet = task.getConnection().request(lReq);
            com.sina.push.response.Packet lPkt = BinMessageParser.parse(lRet);
            Logger.info("接收登錄消息::" + lRet);
            // Any non-zero login result closes the socket, moves to idle and returns 33.
            if (((LoginResult) lPkt).getResult() == 0) {
                task.setState(task.getDataState());
                return 0;
            } else {
                closeSocket();
                task.setState(task.getIdleState());
            }
            return 33;

        } catch (UnknownHostException e) {
            closeSocket();
            errorHandler.logError(e);
            task.setState(task.getIdleState());
            return 49;

        } catch (PushParseException e) {
            closeSocket();
            Logger.error("LoginState: msg purse Error", e);
            errorHandler.logError(e);
            task.setState(task.getIdleState());
            return 48;
        } catch (IOException e) {
            closeSocket();
            Logger.error("LoginState: io Error", e);
            // Unlike the other failure paths, I/O errors are recorded as a text line through
            // logContent instead of logError.
            task.getErrorHandler().logContent(LoginState.class.getName() + " request " + e.toString());
            task.setState(task.getIdleState());
            return 48;
        } catch (PushException e) {
            closeSocket();
            Logger.error("LoginState: Data Error", e);
            errorHandler.logError(e);
            task.setState(task.getIdleState());
            return 48;
        }
    }

}
