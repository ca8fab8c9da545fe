/*
 * Drives a push connection through three states (connection, login and data) on a background
 * runner thread, and sends heartbeats, feedback and upload packets while the data state is
 * current. The runner thread calls getStateCode in a loop. getStateCode executes the current state
 * and returns a code, and that code decides whether the loop continues, sleeps before a retry with
 * growing random delays, re-registers a gdid, or stops. handleResponse processes a login result,
 * broadcasts identity data to the app package, and then moves to the login state or back to idle.
 * Each state object is built with this task. currentState, connection and the retry counter are
 * shared by the runner thread, the heartbeat probe thread and outside callers. Each heartbeat sent
 * arms a 10-second timer that closes the connection unless handleHeartBeatResponse cancels it
 * first.
 */
package com.sina.push.task;

import android.content.Intent;
import android.text.TextUtils;

import com.sina.push.MPSConsts;
import com.sina.push.gdid.GdidRegistrar;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.message.ClickFeedbackMessage;
import com.sina.push.message.DeleteFeedbackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.net.socket.PushConnection;
import com.sina.push.net.socket.PushRawPacket;
import com.sina.push.model.ActionResult;
import com.sina.push.response.AuthResult;
import com.sina.push.response.HeartBeatPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.message.AppIdentityMessage;
import com.sina.push.service.message.TextMessage;
import com.sina.push.task.state.ConnectionState;
import com.sina.push.task.state.DataState;
import com.sina.push.task.state.LoginState;
import com.sina.push.task.state.PushState;
import com.sina.push.util.LogManager;
import com.sina.push.util.Logger;
import com.sina.push.util.PushLogger;
import com.sina.push.util.PushPreference;
import com.sina.push.util.PushUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SocketPushTask {
	//心跳间隔 单位是ms
	private long heartBeatInterval = 270 * 1000;
	
	/**
	 * host and port are the target of the heartbeat probe thread, and the port is taken from a
	 * successful login response.
	 */
	private String host;
	
	private int port;
	private PushTaskRunner runner;
	
	/**
	 * The three states are built once in init, and currentState always points at one of them or at
	 * a state passed to setState.
	 */
	PushState idleState;
	PushState connectedState;
	PushState dataState;
	
	PushState currentState;
	
	private PushConnection connection = null;
	
	private SocketChannel socketChannel;
	
	/**
	 * Static so that the static proxy accessors can reach it; it is assigned in init, and until
	 * then those accessors only log and use the cached proxyEnabled flag.
	 */
	private static PushPreference config;
	private SinaPushService service;
	
	private boolean switchUser;
	
	private PushLogger errorHandler;
	private LogManager sender;

	/**
	 * Keyed by message id; sendClickFeedback keeps the first message stored for each id.
	 */
	private HashMap<String, ClickFeedbackMessage> feedbackMessages = new HashMap<String, ClickFeedbackMessage>();

	/**
	 * When false, startHeartBeatThread does nothing, so a failing connection never starts the
	 * probe thread.
	 */
	private boolean heartBeatEnabled=true;

	private long lastActiveTime;

	/**
	 * Null while no probe thread exists; the thread clears it after its loop ends normally, so
	 * that a later retry can start a new one.
	 */
	private HeartBeatThread heartBeatThread;
	
	/**
	 * Timeout timer for the last heartbeat sent; it is cancelled when a response arrives or when
	 * the next heartbeat is sent.
	 */
	private Timer heartBeatTimer;
	
	private static boolean proxyEnabled;
	private HeartBeatMessage heartBeatMessage;
	
	/**
	 * Updates the cached flag and the stored preference only when config exists; before that the
	 * call changes nothing.
	 */
	public static void setProxyEnabled(boolean enabled) {
		if (config!=null) {
			proxyEnabled=enabled;
			config.setProxy(proxyEnabled);
		}else{
			Logger.debug("SocketPushTask没有被初始化");
		}
	}
	
	/**
	 * Refreshes the cached flag from the stored preference when one is available, so a value saved
	 * earlier wins over the static default.
	 */
	public static boolean isProxyEnabled() {
		if (config!=null) {
			proxyEnabled=config.isProxy();
		}else{
			Logger.debug("SocketPushTask没有被初始化");
		}
		return proxyEnabled;
	}
	
	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	private PushAlarmManager serviceController;
	
	public SocketPushTask(SocketChannel socketChannel) {
		this.service = socketChannel.getPushService();
		this.socketChannel = socketChannel;
		init();
	}

	/**
	 * service must already be set, because every collaborator comes from it. The runner is created
	 * here but not started, and the task begins in the idle state.
	 */
	private void init() {
		this.config = service.getPreference() ;
		this.sender = service.getLogManager();
		this.errorHandler = service.getPushLogger();
		this.serviceController = service.getAlarmManager();
		idleState = new ConnectionState(this);
		connectedState = new LoginState(this);
		dataState = new DataState(this);
		currentState = idleState;
		runner = new PushTaskRunner(this);
	}
	
	/**
	 * Runs one step of the current state and returns its code. The runner loop in
	 * SocketPushTaskThread.run decides from this code what happens next.
	 */
	public int getStateCode(){
		return currentState.execute();
	}
	
	/**
	 * 处理登陆结果
	 */
	public int handleResponse(AuthResult response) {
		int resultCode = 0;
		int result = response.getResultCode();
		// A zero result is a successful login. Any other result returns 17 when the server sent 17
		// and 33 otherwise, for example a server result of 5 yields 33, and both cases go back to
		// idle.
		if (result == 0) {
			String tempaid = response.getAid();
			// In transfer mode only a changed aid is broadcast (action MSG_TYPE_SAE_DATA). Otherwise
			// the gdid is either re-registered or the existing one is broadcast (action
			// MSG_TYPE_GET_GDID).
			if (PushUtils.isTransferMode(getService())) {
				if (isAidChanged(tempaid)) {
					config.setAid(tempaid);
					new TextMessage(tempaid).setDeviceId( config.getDeviceIdOrDefault() );
					Logger.debug("ServiceReceiver GET_AID: "+config.getAidValue());
					Intent intent = new Intent();
					intent.setPackage(getService().getPackageName());
					intent.putExtra("action", MPSConsts.MSG_TYPE_SAE_DATA);
					intent.putExtra("KEY_MSG_SAE_DATA", config.getAidValue());
					intent.setAction("com.sina.push.msg.broadcast."+config.getDeviceIdOrDefault());
					getService().sendBroadcast(intent);
				}
			} else {
				//保存上次的aid和gdid
				String oaid = config.getAidValue();
				String ogdid = config.getUploadToken();
				Logger.info("oaid = "+oaid+",ogdid = "+ogdid);
				// isGdidChanged compares the new aid with the stored aid and also reports a change
				// when no upload token is stored. The old aid and token captured above are passed
				// to the registrar so that it receives the values from before setAid.
				if (isGdidChanged(tempaid)) {
					config.setAid(tempaid);
					Logger.info("gdid has changed~"+config.getUploadToken());
					new GdidRegistrar(service,tempaid,config.getChannelId(),oaid,ogdid).register();
				} else {
					AppIdentityMessage identityMessage = new AppIdentityMessage();
					identityMessage.setDeviceId(config.getDeviceIdOrDefault());
					identityMessage.setGdid(config.getUploadToken());
					String broadcastAction = "com.sina.push.msg.broadcast."+config.getDeviceIdOrDefault();
		    	    Intent broadCastIntent = new Intent(broadcastAction);
		    	    broadCastIntent.setPackage(getService().getPackageName());
		    	    broadCastIntent.putExtra("action", MPSConsts.MSG_TYPE_GET_GDID);
		    	    broadCastIntent.putExtra("KEY_MSG_GDID", identityMessage.toBundle());
		    	    getService().sendBroadcast(broadCastIntent);
		    	    Logger.info("gdid has not changed~"+config.getUploadToken());
				}
			}
			// Broadcasts the server time, adopts the port that the heartbeat probe connects to,
			// and only then moves to the login state.
			int serverTime = response.getServerTime();
			broadcastHeartBeat(serverTime);
			int port = response.getPort();
			setPort(port);
			currentState = connectedState;
		} else {
			resultCode = 17;
			currentState = idleState;
			if (result != 17) {
				resultCode = 33;
			}
		}
		return resultCode;
	}
	/**
	 * The value is sent under the extra key "sussess", and receivers must use that exact spelling.
	 * Callers pass the server time after login, 0 after a probe succeeds, -1 when sending the
	 * probe fails and -2 when connecting fails.
	 */
	protected void broadcastHeartBeat(int serverTime) {
		Intent messageIntent = new Intent("com.sina.push.hb");
		messageIntent.setPackage(getService().getPackageName());
		messageIntent.putExtra("sussess", serverTime);
		getService().sendBroadcast(messageIntent);
	}	
	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * @param switchUser the switchUser to set
	 */
	public void setSwitchUser(boolean switchUser) {
		this.switchUser = switchUser;
	}
	
	/**
	 * @return the connection
	 */
	public PushConnection getConnection() {
		return connection;
	}

	/**
	 * @param connection the connection to set
	 */
	public void setConnection(PushConnection connection) {
		this.connection = connection;
	}

	/**
	 * 更新Socket
	 */
	public void restartSocketPush(){
		if (runner != null) {
			Logger.info( "restartSocketPush setSwitchUser xy" );
			this.setSwitchUser(true);
			if( runner.isRunning() ){
				Logger.info( "restartSocketPush. status: running. action: restart" );
				runner.restart();
			}else{
				Logger.info( "restartSocketPush. status: not running. action: start" );
				runner.start();
			}
		}
	}

	/**
	 * Restarts only when the requested proxy setting differs from the current one.
	 */
	public void restartSocketPushByProxy(boolean enabled) {
		Logger.debug("SocketPushTask restartSocketPushByProxy old:" + isProxyEnabled());
		Logger.debug("SocketPushTask restartSocketPushByProxy new:" + enabled);
		if (isProxyEnabled() != enabled) {
			setProxyEnabled(enabled);
			restartSocketPush();
		}
	}
	
	/**
	 * The null check allows at most one probe thread per task; it is called from the runner's
	 * retry sleep once four attempts have passed.
	 */
	private void startHeartBeatThread(){
		if(heartBeatEnabled){
			if(heartBeatThread==null){
				Logger.debug("心跳线程为空 启动一个新线程");
				heartBeatThread = new HeartBeatThread();
				heartBeatThread.start();
			}else{
				Logger.debug("心跳线程不为空 不需要启动一个新线程");
			}
		}
	}
	
	private class HeartBeatThread extends Thread{
		/**
		 * Wait between probe retries after a connect or send failure.
		 */
		private long intervalMs = 30*1000;
		private Socket socket;
		@Override
		public void run() {
				try {
					//在发送心跳线程中加入异常处理
					int connectFailTime = 0;
					while(true){
						Logger.info("HBThread 死循环");
						if(socket == null){
							try{
								Logger.debug("Before Socket Created");
								// A fresh socket is used for every attempt, with a 5-second
								// connect timeout and a 20-second read timeout.
								socket = new Socket();
								socket.setKeepAlive(true);
								socket.setSoTimeout(20*1000);
								
								InetSocketAddress sockaddr = new InetSocketAddress(getHost(),getPort());
								socket.connect(sockaddr, 5*1000);
							} catch (UnknownHostException e1) {
								Logger.error("create socket failed");
								break;
							} catch(IOException e) {
								Logger.debug("establish socket failed");
								connectFailTime += 1;
								if(connectFailTime >= 72){
									Logger.debug("bad network and break");
									break;
								}
								broadcastHeartBeat(-2);
								sleepBeforeRetry();
								continue;
							}
						}
						try {
							int magic = 0xFF;
							// Sends one byte as TCP urgent data to confirm that the host is
							// reachable. On success the runner is interrupted so that it wakes
							// from its retry sleep and reconnects at once.
							socket.sendUrgentData(magic);
							connectFailTime = 0;
							Logger.debug("send HB sussess");
							broadcastHeartBeat(0);
							//心跳包发送成功 唤醒线程
							runner.interrupt();
						} catch (IOException e) {
							connectFailTime += 1;
							if(connectFailTime > 72){
								Logger.debug("not retry send HB");
								break;
							}
							Logger.debug("bad network---->send HB failed");
							broadcastHeartBeat(-1);
							sleepBeforeRetry();
							continue;
						} finally{
							if(socket!=null){
								try {
									socket.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								socket = null;
							}
						}
						break;
					}
					heartBeatThread = null;
				} catch (Exception e) {
					Logger.info("HB Thread error",e);
				}
		}

		/**
		 * An interrupt only cuts the wait short, and the probe loop then continues.
		 */
		private void sleepBeforeRetry() {
			try {
				Thread.sleep(intervalMs );
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logger.exception("HBThread", e);
			}
		}
	}
	/**
	 * isRunnerAttemp clears the retry count first. A runner that is sleeping before a retry is
	 * interrupted so that it reconnects immediately. With isNotifyRunner set and the data state
	 * current, the channel-ready broadcast is sent either way. A stopped runner is started.
	 */
	public void checkRunner(boolean isRunnerAttemp, boolean isNotifyRunner) {
		if (runner != null) {
			//清除重试次数
			if (isRunnerAttemp) {
				runner.resetAttempts();
			}

			if (runner.isRunning()) {
				if (runner != null && runner.isRetrying()) {
					Logger.debug( "Check PushTaskRunner. status: running. action: interrupt" );
					if (isNotifyRunner && currentState != null) {
						Logger.debug("Check PushTaskRunner. status: running. state"+currentState);
						if (currentState.equals(dataState)) {
							sendSwitchChannel();
							Logger.debug( "Check PushTaskRunner. status: running. action: interrupt in datastate" );
						}else{
							Logger.debug("Check PushTaskRunner. status: running. action: interrupt in non-datastate");
						}
					}
					runner.interrupt();
				} else {
					if( isNotifyRunner ){
						if (currentState.equals(dataState)) {
							sendSwitchChannel();
							Logger.debug( "Check PushTaskRunner. status: running. action: nothing in datastate" );
						}else{
							Logger.debug("Check PushTaskRunner. status: running. action: nothing in non-datastate");
						}
					}
				}
			} else {
				Logger.debug( "Check PushTaskRunner. status: not running. action: start" );
				runner.start();
			}
		}
	}

	/**
	 * Clears the retry count so that a fresh start begins with the shortest delays, and starts the
	 * runner only if it is stopped.
	 */
	public void ensureRunning() {
		if (runner != null) {
			runner.resetAttempts();
			if (!runner.isRunning()) {
				Logger.debug("PushTaskRunner isnot running: start");
				runner.start();
			}
		}
	}
	public void interruptRunner() {
		if (runner != null && runner.isRunning()) {
			runner.stop();
		}
	}

	/**
	 * Closes the connection and returns to idle; the alarm with id 2 is also cancelled when the
	 * service has an alarm manager.
	 */
	public void reset() {
		if (connection != null) {
			connection.close();
		}
		currentState = idleState;
		if (service.getAlarmManager() != null) {
			serviceController.cancelAlarm(2);
		}
	}

	/**
	 * 0: 未运行或正在重试, 1: 数据状态, 2: 其他状态
	 */
	public int getConnectionStatus() {
		// For example, a running runner with 3 attempts reports 0, and one with 0 attempts in the
		// data state reports 1.
		return runner != null && runner.isRunning() && runner.getAttempts() == 0L
				? (currentState instanceof DataState ? 1 : 2) : 0;
	}

	/**
	 * Reports "SwitchUser" once after a restart and clears the flag, so later broadcasts report
	 * "openChannel". The broadcast action is scoped by device id.
	 */
	private void sendSwitchChannel() {
		ActionResult result = new ActionResult();
		if( this.isSwitchUser() ){
			result.setType("SwitchUser");
			this.setSwitchUser(false);
		}else{
			result.setType("openChannel");
		}
		result.setResultCode(1);
		Intent resultIntent = new Intent();
		resultIntent.setPackage(getService().getPackageName());
		resultIntent.putExtra("action", MPSConsts.MSG_CHANNEL_HAS_BEEN_BUILDED);
		resultIntent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", result);
		resultIntent.setAction("com.sina.push.msg.broadcast."+config.getDeviceIdOrDefault());
		getService().sendBroadcast(resultIntent);
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(int port) {
		this.port = port;
	}
	
	public boolean isSwitchUser() {
		return switchUser;
	}
	
	/**
	 * 发送心跳包
	 */
	public void sendHeartBeat(){
		try {
			// Heartbeats are sent only in the data state. The old timeout is cancelled and a new
			// 10-second timeout is armed before the send, so a missing reply closes the
			// connection.
			if( currentState.equals(dataState) ){
				Logger.debug("PushTask.DataState.sendHeartBeat");
				// The device id must parse as an int; if it doesn't, the NumberFormatException
				// branch closes the connection.
				heartBeatMessage = new HeartBeatMessage(config.getAidValue(), Integer.parseInt(config.getDeviceIdOrDefault()) );
				cancelHeartBeatTimer();
				heartBeatTimer=createHeartBeatTimer();
				connection.send( heartBeatMessage.toPacket() );
				Logger.debug("socket->send: "+heartBeatMessage+" size="+heartBeatMessage.getSize());
				String logMessage = "weibo://"+getHost()+"/"+heartBeatMessage.getSize();
				Logger.debug("记录发送心跳包数据-->"+logMessage);
				sender.recordNetLog( logMessage );
				onHeartBeatSent();
			}
		} catch (IOException e) {
			Logger.exception("PushTask.DataState.sendHeartBeat IOException", e);
			errorHandler.logError(e);
			connection.close();
			currentState = idleState;
		} catch (NumberFormatException e){
			Logger.debug("PushTask.DataState.sendHeartBeat NumberFormatException");
			errorHandler.logError(e);
			connection.close();
			currentState = idleState;
		}
	}
	
	private void onHeartBeatSent() {
	}

	/**
	 * @return the config
	 */
	public PushPreference getConfig() {
		return config;
	}
	
	/**
	 * @return the errorHandler
	 */
	public PushLogger getErrorHandler() {
		return errorHandler;
	}
	
	public HashMap<String, ClickFeedbackMessage> getFeedbackMessages() {
		return feedbackMessages;
	}

	/**
	 * 处理Aid的变化
	 * @return true 如果aid有更新
	 */
	private boolean isAidChanged(String tempaid){
		boolean isAidUpdate = false;
		if (TextUtils.isEmpty(config.getAidValue())) {
			isAidUpdate = true;
			Logger.info("Aid is empty, need Transfer");
		} else {
			if (!config.getAidValue().equals(tempaid)) {
				isAidUpdate = true;
				Logger.info("aid is update, need Transfer");
			}else{
				config.setAid(tempaid);
			}
		}
		return isAidUpdate;
	}
	/**
	 * 处理gdid的变化
	 */
	private boolean isGdidChanged(String newaid){
		// Reports a change when no upload token is stored or the new aid differs from the stored
		// aid; a matching aid is written back unchanged.
		boolean isGdidChanged = false;
		if (TextUtils.isEmpty(config.getUploadToken())) {
			isGdidChanged = true;
			Logger.info("Gdid is empty, need Register");
		} else {
			if (newaid.equals(config.getAidValue())) {
				config.setAid(newaid);
			}else{
				isGdidChanged = true;
				Logger.info("aid is update, need Register");
			}
		}
		return isGdidChanged;
	}

	public void sendClickFeedback(ClickFeedbackMessage message){
		try {
			if( currentState.equals(dataState) ){
				Logger.verbose("PushTask.DataState.sendClickFeedBack");
				// The message is recorded before sending, so it stays in the map even if the send
				// fails. Failures are only logged and leave the state unchanged.
				if(!feedbackMessages.containsKey(message.getMessageId())){
					feedbackMessages.put(message.getMessageId(), message);
				}

				connection.send(message.toPacket());
				Logger.info("socket->send: "+message);
			}
		} catch (IOException e) {
			Logger.debug("sendClickFeedBack IOException :"+e.toString());
		}
	}
	
	/**
	 * Sends only in the data state; a failed send leaves the state unchanged.
	 */
	public void sendDeleteFeedback(DeleteFeedbackMessage message){
		try {
			if( currentState.equals(dataState) ){
				Logger.verbose("PushTask.DataState.sendDeleteFeedBack");
				connection.send(message.toPacket());
				Logger.debug("socket->send: "+message);
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Outside the data state this only logs a warning, and a null packet is ignored. An I/O
	 * failure is reported by a broadcast with action 10010 and the exception as an extra.
	 */
	public void sendBusinessUpload(PushRawPacket message){
		if( !currentState.equals(dataState) ){
			Logger.warn("MPS not ready! cannot send messages!");
			return;
		}
		try{
			if( message != null ){
				connection.send( message );
				Logger.debug("SocketPushTask.DataState.sendUploadBusinessMessage" );
				String logMessage = "weibo://"+getHost()+"/"+message.getSize();
				Logger.debug("uploadBusinessData-->"+logMessage);
				sender.recordNetLog( logMessage );
			}
		} catch (IOException e) {
			Logger.error("sendBusinessUploadMessage failed:"+e.getMessage());
    		Intent errorIntent = new Intent();
    		errorIntent.setPackage(service.getPackageName());
    		errorIntent.putExtra("action", 10010);	
    		errorIntent.putExtra("KEY_MSG_UPLOAD_BUSINESS_ERROR", e);
    		errorIntent.setAction("com.sina.push.msg.broadcast."+config.getDeviceIdOrDefault());
    		service.sendBroadcast(errorIntent);		
		}			
	}
	
	/**
	 * Same rules as sendBusinessUpload, but failures use action MSG_TYPE_WESYNC_ERROR.
	 */
	public void sendBusinessUploadMessage(PushRawPacket message) {
		if( !currentState.equals(dataState) ){
			Logger.warn("MPS not ready! cannot send messages!");
			return;
		}
		try{
			if( message != null ){
				connection.send( message );
				Logger.debug("SocketPushTask.DataState.sendUploadMessage" );
				String logMessage = "weibo://"+getHost()+"/"+message.getSize();
				Logger.debug("uploadWesync-->"+logMessage);
				sender.recordNetLog( logMessage );
			}
		} catch (IOException e) {
			Logger.error( "sendBusinessUploadMessage failed:"+e.getMessage() );
    		Intent errorIntent = new Intent();
    		errorIntent.setPackage(service.getPackageName());
    		errorIntent.putExtra("action", MPSConsts.MSG_TYPE_WESYNC_ERROR);	
    		errorIntent.putExtra("KEY_MSG_WESYNC_ERROR", e);
    		errorIntent.setAction("com.sina.push.msg.broadcast."+config.getDeviceIdOrDefault());
    		service.sendBroadcast(errorIntent);		
		}			
	}
	
	/**
	 * The timeout is cancelled first, so the pending timer can't close a connection that answered.
	 * The server interval is multiplied by 1000; for example, 180 becomes 180000 ms.
	 */
	public void handleHeartBeatResponse(HeartBeatPacket message) {
		cancelHeartBeatTimer();
		long heartBeatTime = message.getInterval() * 1000;
		//有变化再记录本地
		if( this.heartBeatInterval != heartBeatTime ){
			Logger.debug("previous="+heartBeatInterval+",server set HB inteval= "+heartBeatTime);
			this.heartBeatInterval = heartBeatTime;
		}
		
		// The channel's last-active time must be a System.nanoTime reading, because the difference
		// is divided by 1,000,000 to get milliseconds; for example, 2,500,000,000 ns gives 2500
		// ms.
		long lastRecTime = this.socketChannel.getConnection().getLastActiveTime();
		long nowEl = System.nanoTime();
		long timeDuration = (nowEl-lastRecTime)/1000000;
		config.setSocketDuration(timeDuration);
	}
	
	public long getHeartBeatInterval() {
		return heartBeatInterval;
	}
	/**
	 * @return the socketChannel
	 */
	public SocketChannel getSocketChannel() {
		return socketChannel;
	}
	
	public PushState getDataState() {
		return dataState;
	}

	/**
	 * @return the service
	 */
	public SinaPushService getService() {
		return service;
	}
	/**
	 * @param currentState the currentState to set
	 */
	public void setState(PushState currentState) {
		this.currentState = currentState;
	}
	
	public long getLastActiveTime() {
		return lastActiveTime;
	}
	public PushState getIdleState() {
		return idleState;
	}
	
	public void setHeartBeatEnabled(boolean heartBeatEnabled) {
		this.heartBeatEnabled = heartBeatEnabled;
	}
	
	/**
	 * Owns the single worker thread. running and retrying are volatile because outside callers
	 * read them while the worker updates them.
	 */
	private class PushTaskRunner {
		private volatile boolean running = false;
		private volatile boolean retrying = false;
		private long attempts;
		private Thread thread = null;
		private SocketPushTask owner;
		
		public PushTaskRunner(SocketPushTask owner){
			this.owner = owner;
		}
		
		/**
		 * running is set before the thread starts so that the loop enters at once. A new thread is
		 * created on every call, starting from the idle state.
		 */
		public void start() {
			running = true;
			owner.setState( owner.getIdleState() );
			thread = new SocketPushTaskThread("SocketPushTask-Runner");
			thread.start();
		}
		private long getAttempts() {
			return attempts;
		}
		/**
		 * Returns the runner to its never-started condition so that start can be called again.
		 */
		private void resetState(){
			running = false;
			retrying = false;
			thread = null;
			attempts = 0;
		}
		private class SocketPushTaskThread extends Thread{
			private String threadName;
			
			public SocketPushTaskThread(String name) {
				threadName = name;
			}
			
			/**
			 * retrying stays true only during the sleep, which lets checkRunner tell that an
			 * interrupt will wake a pending retry. attempts grows in finally, so an interrupted
			 * sleep still counts; for example, at attempts 4 the probe starts and the wait is 120
			 * to 150 seconds.
			 */
			private void sleepToReconnect() {
				try {
					//进入重试时置为true
					retrying = true;
					if (attempts >= 4) {
						startHeartBeatThread();
					}
					Thread.sleep( nextRetryDelay() );
				} catch (InterruptedException e) {
					Logger.debug("SocketPushTaskThread Wake up ");
					return;
				} finally {
					retrying = false;
					attempts++;
					Logger.debug("sleepSometimeToConnect attempts="+attempts);
				}
			}
			
			@Override
			public void run() {
				try {
					// Code 0 continues, and resets attempts when in the data state. Code 48
					// retries after a sleep. Codes 33, 49 and 64 stop the loop, and code 17
					// re-registers and then stops. Codes 1, 80 and any other code loop again at
					// once.
					while (running) {
						Logger.info("SocketPushTaskThread mIsRunning"+running);
						if (owner != null) {
							int stateCode = owner.getStateCode();
							if( stateCode == 0 ){
								if (currentState!=null) {
									Logger.debug("SocketPushTaskThread status: running. state"+currentState);
									if (currentState.equals(dataState)) {
										Logger.debug("SocketPushTaskThread status: running. state is Datastate set attempts=0");
										attempts = 0;										
									}
								}
							}else if (stateCode == 48) {
								Logger.info("attempts ==="+attempts);
								//有网络且重试次数小于10时重连
								if (PushPreference.getInstance(getService()).getNetworkType() == NetworkMonitor.NetworkType.UNKNOW
										|| (attempts >= 10)) {
									Logger.debug("无网络或者attempts>=10次"+" attempts="+attempts);
									break;
								} else {
									sleepToReconnect();
								}
							} else if (stateCode == 33 
									|| stateCode == 49 
									|| stateCode == 64) {
								Logger.warn("PushTaskRunner.stop result:"+stateCode);
								break;
							} else if (stateCode == 1) {
								Logger.debug("因线程中断切换状态");
							} else if (stateCode == 17) {
								String oaid = config.getAidValue();
								String ogdid = config.getUploadToken();
								Logger.info("oaid = "+oaid+",ogdid = "+ogdid);
								// The old aid and token are read before the token is cleared, so
								// the registrar receives the previous values.
								config.setUploadToken("");
								new GdidRegistrar(service,config.getAidValue(),config.getChannelId(),oaid,ogdid).register();
								break;
							} else if (stateCode == 80) {
								Logger.debug("数据解析错误状态");
							}
						}
					}
				} catch (Exception e) {
					Logger.error("PushTaskRunner ex: "+Logger.getStackTraceString(e));
					errorHandler.logError(e);
				} finally {
					Logger.info("resetThreadStatus");
					// Clears the flags and thread, when this is still the current thread, so a later start can run again.
					if (thread == this) {
						resetState();
					}
				}
			}
		}
		
		/**
		 * Clearing running ends the loop after its current step. The interrupt wakes a pending
		 * sleep, and reset closes the connection; these run only while a thread exists.
		 */
		public void stop() {
			this.running = false;
			if (this.thread != null) {
				this.thread.interrupt();
				if (owner!=null) {
					owner.reset();
				}
			}
		}
		/**
		 * running stays true, so after the interrupt and reset the existing loop reconnects from
		 * idle; with no thread, a fresh one is started.
		 */
		public void restart() {
			if (this.thread != null) {
				this.thread.interrupt();
				if (owner!=null) {
					owner.reset();
				}
			}else{
				start();
			}
		}
		public void interrupt() {
			if (this.thread != null) {
				this.thread.interrupt();
			}
		}

		/**
		 * 生成一个重试时间
		 * 1. 0-5S
		 * 2-3. 10-20S
		 * 4-7. 120-150S
		 * 8及以后. 600-660S
		 */
		private long nextRetryDelay(){
			long wait = 5000;
			Random rand = new Random();
			// attempts 0 waits under 5 seconds, 1 to 2 waits 10 to 20 seconds, 3 to 6 waits 120 to
			// 150 seconds, and 7 or more waits 600 to 660 seconds; for example, attempts 5 gives
			// 120000 plus up to 29999 ms.
			if (attempts == 0) {
				wait = rand.nextInt(5000);
			}			
			else if (attempts <= 2 ) {
				wait = 10000+rand.nextInt(10000);
			} 
			else if (attempts > 2 && attempts <= 6 ) {
				wait = 120000+rand.nextInt(30*1000);
			} 
			else {
				wait = 10*60*1000+rand.nextInt(60*1000);
			}
			Logger.info("socket will retry after "+wait+"ms");
			return wait;
		}

		boolean isRunning() {
			return running;
		}
		boolean isRetrying() {
			return retrying;
		}

		public void resetAttempts() {
			attempts = 0;
		}
	}
	/**
	 * Passes this task and the stored aid, gwid and device id to the log manager, which performs
	 * the upload.
	 */
	public void uploadLogs(){
		Logger.debug("SocketPushTask Upload Logs");
		String aid = config.getAidValue();
		String gwid = config.getGwid();
		String deviceId = config.getDeviceIdOrDefault();
		sender.submitUpload(this, aid,gwid ,deviceId);
	}
	/**
	 * Only stores the interval in preferences; nothing is rescheduled here.
	 */
	public void updateUploadAlarm(int uploadTime){
		Logger.info("updateUploadAlarm");
		config.setUploadLogsInterval(uploadTime);
	}
	public void setUploadInterval(long uploadInterval){
		config.setUploadSuccessTime(uploadInterval);
	}
	/**
	 * Each heartbeat gets its own Timer that fires once after 10 seconds. If scheduling throws,
	 * null is returned and cancelHeartBeatTimer skips it.
	 */
	private Timer createHeartBeatTimer(){
		Logger.verbose("HeartBeat gettimeOutTimer");
		Timer timeOutTimer = null;
		try {
			timeOutTimer =  new Timer();
			timeOutTimer.schedule(new HeartBeatTimeoutTask(connection), 10000);
		} catch (Exception e) {
			Logger.error(e.getMessage());
			timeOutTimer = null;
		}
		return timeOutTimer;
	}
	/**
	 * The field is not cleared, and a second Timer.cancel call has no further effect.
	 */
	public void cancelHeartBeatTimer(){
		if(heartBeatTimer!=null){
			Logger.debug("HeartBeat cancel Timer");
			heartBeatTimer.cancel();
		}
	}
	/**
	 * Keeps the connection that was current when it was scheduled, so a stale timeout closes only
	 * that connection.
	 */
	private class HeartBeatTimeoutTask extends TimerTask{
		private PushConnection connection;
		public HeartBeatTimeoutTask(PushConnection connection){
			this.connection = connection;
		}
		@Override
		public void run() {
			Logger.debug("HeartBeat No Response, shut down Connection");
			if( connection != null ){
				connection.close();
			}
		}
	}
	public LogManager getSender() {
		return sender;
	}	

}
