/*
 * Opens a TCP connection to a push server, either directly or through a SOCKS5 proxy, then runs a
 * handshake and exchanges length-prefixed binary frames. Each public constructor connects, wraps
 * the socket streams and calls handshake. If the handshake fails, the constructor closes the
 * socket and rethrows. The handshake sends a version message and reads the server's choice of
 * mode. For modes 0 and 1 it sends a freshly generated RC4 key and sets mStatus. Later sends and
 * reads check mStatus to decide whether to RC4-encrypt or decrypt the cipher part of each frame.
 * Every request/response exchange arms a 10-second timer that closes the socket if no reply
 * arrives.
 */
package com.sina.push.net.socket;

import android.content.Context;

import com.sina.push.message.C2SRC4KeyMessage;
import com.sina.push.message.VersionMessage;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.util.PushUtils;
import com.sina.push.utils.PushLogMgr;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.TrustManager;

public class SocketManager {

	/**
	 * Upper limit on the bytes read after a frame's length field; getResponseData throws rather
	 * than allocate a larger buffer.
	 */
	public static final int MAX_RESPONEDATA_LENGTH = 1024 * 100;

	/**
	 * Values of mStatus. Frames are encrypted and decrypted only while the status is RSA or RC4,
	 * and handleBinMessage throws once the status becomes FAILED.
	 */
	private static final int HANDSHAKE_FAILED = 0;

	private static final int HANDSHAKE_PLAIN = 1;
	private static final int HANDSHAKE_ENCRYPTION_RSA = 2;
	private static final int HANDSHAKE_ENCRYPTION_RC4 = 3;
	/**
	 * Static, so shared by every instance; the two public constructors reset both to 0. flag
	 * becomes 1 once an RC4 key has been sent and answered, and 0 when the server picks mode 2.
	 */
	public static int serialno= 0;
	public static int flag = 0;
	
	private int mStatus = HANDSHAKE_PLAIN;

	protected Socket mSocket = null;
	private OutputStream mSocketOut = null;
	private BufferedInputStream mSocketIn = null;
	/**
	 * Unwrapped RC4 key from the last sendRC4Key call; encryptData and decryptData both use it, so
	 * both directions share one key.
	 */
	private byte[] mRC4KeyRaw;
	/**
	 * Set only by the four-argument constructor; readBinMessage passes it to the log manager.
	 */
	private Context mContext;

	/**
	 * Connects directly with a 5000 ms connect timeout. Read timeout 0 means reads block until
	 * data arrives or the socket is closed.
	 */
	public SocketManager(String host, int port) throws UnknownHostException,
			IOException {
		if(NetworkMonitor.networkType == NetworkMonitor.NetworkType.UNKNOW){
			LogUtil.info("socket's connection is unopen");
			throw new IOException("NoSignalException");
		}	
		this.serialno = 0;
		this.flag = 0 ;
		this.mSocket = new Socket();
		this.mSocket.setSoTimeout(0);
		this.mSocket.connect(new InetSocketAddress(host, port), 5000);
		this.mSocketOut = mSocket.getOutputStream();
		
		this.mSocketIn = new BufferedInputStream(mSocket.getInputStream());
		// The object is never returned to the caller on failure, so the socket must be closed here
		// or it stays open.
		try {
			this.handshake();
		} catch (IOException e) {
			shutDownConnection();
			throw e;
		}
	}
	
	/**
	 * Refreshes the shared NetworkMonitor.networkType from stored preferences before the check, so
	 * this constructor does not depend on an earlier network event having set it.
	 */
	public SocketManager(String host, int port, Context context, boolean isProxy) throws UnknownHostException,
			IOException {
		LogUtil.info("SocketManager init,host:" + host + ",port:" + port);
		NetworkMonitor.networkType = PreferenceUtil.getInstance(context)
				.getNetStatus();
		if(NetworkMonitor.networkType == NetworkMonitor.NetworkType.UNKNOW){
			LogUtil.info("socket's connection is unopen");
			throw new IOException("NoSignalException");
		}
		this.serialno = 0;
		this.flag = 0 ;
		String usrname = PreferenceUtil.getInstance(context).getFreeUserName();
		LogUtil.info("SocketManager usrname:" + usrname);
		LogUtil.info("SocketManager isProxy:" + isProxy);
		// The proxy is used only when a user name is stored and isProxy is true. The 0 passed on
		// means no connect or read time limit during proxy setup.
		if(usrname!=null&&isProxy)
		{
			mSocket = this.getSocket5Instance(host,port,usrname,0);
			LogUtil.debug("Establish proxy socket: host=" + host + ", port=" + port);
			mSocketOut = mSocket.getOutputStream();
			mSocketIn = new BufferedInputStream(mSocket.getInputStream());
		}
		else
		{
		this.mSocket = new Socket();
			LogUtil.debug("Establish normal socket.");
			this.mSocket.setSoTimeout(0);
			InetSocketAddress inet = new InetSocketAddress(host, port);
			mSocket.connect(inet, 5000);
			LogUtil.debug("Establish socket: host=" + host + ", port=" + port);
			mSocketOut = mSocket.getOutputStream();
			mSocketIn = new BufferedInputStream(mSocket.getInputStream());
		}
		// Assigned before the handshake so the context is available to any read logging while the
		// handshake runs.
		mContext = context;
		try {
			this.handshake();
		} catch (IOException e) {
			shutDownConnection();
			throw e;
		}
	}
	
	protected SocketManager(String host,int port,TrustManager[] trustManager)
	{
	}
	
	/**
	 * The returned socket is already tunnelled through the proxy to host:port, so the caller
	 * treats it like a direct connection.
	 */
	protected Socket getSocket5Instance(String host,int port,String usrname,int timeout) throws IOException
	{
		InetSocketAddress inet = new InetSocketAddress(host, port);
		TestSocks5Client client = new TestSocks5Client(inet);
		client.setPROXY_USERNAME(usrname);
		return client.getSocket(timeout);
	}
	
	public BinMessage sendMessageWithResponse(BinMessage msg)
			throws IOException {
		// A null result means the send or read failed, or the timer closed the socket; that case
		// is turned into an exception here.
		byte[] raw = this.sendMessageWithResp(msg);
		if (null == raw || raw.length <= 0) {
			throw new IOException("sendMessageWithResponse raw is null");
		}
		PushUtils.dumpBytes("sendMessageWithResponse 接收数据:", raw);
		return this.handleMessage(raw);
	}

	public void sendMessageOnly(BinMessage msg) throws IOException {
		PushUtils.dumpBytes("sendMessageOnly pre encrypt", msg.getAllData());
		// encryptData writes the RC4 output back into the array returned by getAllData, so the
		// re-read on the next line picks up the ciphertext.
		if (HANDSHAKE_ENCRYPTION_RSA == mStatus ||
			HANDSHAKE_ENCRYPTION_RC4 == mStatus) {
			this.encryptData(msg);
			PushUtils.dumpBytes("sendMessageOnly after encrypt", msg.getAllData());
		}
		
		byte[] data = msg.getAllData();
		if (null != data && data.length > 0) {
			mSocketOut.write(data);
			mSocketOut.flush();
		}
	}

	/**
	 * The timer is armed before sending. If the reply stalls, the timer closes the socket, the
	 * blocked read throws, and the method returns null instead of hanging.
	 */
	private byte[] sendMessageWithResp(BinMessage msg) {

		Timer timer = this.timeOutTimer();
		byte[] data = null;
		try {
			this.sendMessageOnly(msg);
			data = this.getResponseData();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			this.cancelTimer(timer);
		}
		return data;
	}

	/**
	 * No timer is armed here, so the call blocks until a whole frame arrives or the socket is
	 * closed.
	 */
	public BinMessage readBinMessage() throws IOException {
		byte[] raw = this.getResponseData();
		if (null == raw || raw.length <= 0) {
			IOException ex = new IOException("readBinMessage raw is null");
			PushLogMgr.getInstance(mContext).writeIOExLog(ex, "readBinMessage raw is null");
			throw ex;
		}
		PushUtils.dumpBytes("接收到消息::", raw);
		return this.handleMessage(raw);
	}

	/**
	 * Synchronized because the timeout timer calls this from its own thread. Each step has its own
	 * try, so a failed half-shutdown does not skip close(). Nulling mSocket makes later calls do
	 * nothing.
	 */
	public synchronized void shutDownConnection() {
		if (mSocket != null) {
			try {
				mSocket.shutdownInput();
			} catch (Exception e) {
				LogUtil.error("shutDownConnection shutdownInput error", e);
			}
			try {
				mSocket.shutdownOutput();
			} catch (Exception e) {
				LogUtil.error("shutDownConnection shutdownOutput error", e);
			}
			try {
				mSocket.close();
			} catch (IOException e) {
				LogUtil.error("shutDownConnection close error", e);
			}
			mSocket = null;
		}
	}

	/**
	 * Returns the whole frame, length field plus body. Example: first byte 0x41 has top bits 01,
	 * so sizeLength = 2. If the next byte is 0x10, dataLength = (0x01 << 8) | 0x10 = 272. Then 272
	 * more bytes are read and a 274-byte array is returned.
	 */
	private byte[] getResponseData() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] head = new byte[4];
		int c = 0;
		c = mSocketIn.read(head, 0, 1);
		if (-1 == c) {
			throw new IOException("getResponseData reach end");
		}
		int sizeLength = this.getSizeLength(head[0]);
		// A single read may return fewer bytes than asked, so the loop continues until the whole
		// length field is in head.
		while (c < sizeLength) {
			int n = mSocketIn.read(head, c, sizeLength - c);
			if (-1 == n) {
				throw new IOException("getResponseData reach end");
			}
			c += n;
		}
		baos.write(head, 0, c);

		int dataLength = this.getDataLength(head, 0, sizeLength);
		
		// After the loop c equals sizeLength, so len equals dataLength.
		int len = sizeLength + dataLength - c;
		LogUtil.verbose("getResponseData------sizeLength="+ sizeLength);
		LogUtil.verbose("getResponseData------dataLength="+ dataLength);
		LogUtil.verbose("getResponseData------buffer Length="+ len);
		
		// A 4-byte length field can encode about 2^30 bytes; this check stops the allocation below
		// from following such a value.
		if (len > MAX_RESPONEDATA_LENGTH) {
			throw new IOException("getResponseData overload");
		}

		byte[] buffer = new byte[len];

		int offset = 0;
		int remaining = len;

		// The loop handles short reads; EOF part-way through a body throws rather than returning a
		// truncated frame.
		while (remaining > 0) {
			c = mSocketIn.read(buffer, offset, remaining);
			if (-1 != c) {
				LogUtil.verbose("getResponseData.read------offset="+ offset);
				LogUtil.verbose("getResponseData.read------read size="+ c);
				baos.write(buffer, offset, c);
				offset += c;
				remaining = len - offset;
				LogUtil.verbose("getResponseData.read------remaining size="+ remaining);
			} else {
				throw new IOException("getResponseData reach end");
			}
		}

		baos.flush();
		byte[] data = baos.toByteArray();
		PushUtils.dumpBytes("接收消息内容:", data);
		return data;
	}

	/**
	 * Re-parses the length field from the frame bytes. Decryption applies only once the handshake
	 * chose an encrypted mode. Empty or null input returns null.
	 */
	private BinMessage handleMessage(byte[] data) {
		BinMessage msg = null;
		if (null != data && data.length > 0) {
			int sizeLength = this.getSizeLength(data[0]);
			int dataLength = this.getDataLength(data, 0, sizeLength);
			msg = new BinMessage(data, sizeLength, dataLength);
			if (HANDSHAKE_ENCRYPTION_RSA == mStatus
					|| HANDSHAKE_ENCRYPTION_RC4 == mStatus) {
				this.decryptData(msg);
				PushUtils.dumpBytes("decrytData",msg.getAllData());
			}
		}
		return msg;
	}

	/**
	 * Only type 2 with a 6-byte body is parsed: a 4-byte version, then an encryption-mode byte,
	 * then a compression byte. Any other type except 1, or a body of a different length, leaves
	 * mStatus at PLAIN and returns normally.
	 */
	private void handleBinMessage(BinMessage message) throws IOException {
		int type = message.getMsgType();		
		LogUtil.verbose("通知协议版本 MsgType = " + type);
		switch (type) {
			case 2: {
				byte[] body = message.getBody();
				if (6 == body.length) {
					byte[] v = new byte[4];
					System.arraycopy(body, 0, v, 0, 4);
					int version = PushUtils.bytesToInt(v);
					int encrytmode = (int) body[4];
					int compressmode = (int) body[5];
					LogUtil.info("通知协议版本、加密方式::" + "[version=" + version
							+ " encrytmode=" + encrytmode + " compressmode="
							+ compressmode + "]");

					// Mode 0 wraps the RC4 key with the server's RSA key, mode 1 sends it
					// unwrapped, and mode 2 only clears flag before reaching default, leaving the
					// connection unencrypted.
					switch (encrytmode) {
						case 0: {
							// the server sends its RSA public key (n, e) in a follow-up message
							byte[] rsaData = getResponseData();
							// The follow-up frame is read without the 10-second timer.
							int sizeLength = this.getSizeLength(rsaData[0]);
							int dataLength = this.getDataLength(rsaData, 0, sizeLength);
							BinMessage msg = new BinMessage(rsaData, sizeLength, dataLength);		
							byte[] body2 = msg.getBody();
							int start = 0;
							byte[] keyN = null;
							// The body holds two fields, n and then e. Each uses the same length
							// prefix as a frame.
							sizeLength = getSizeLength(body2[start]);
							dataLength = getDataLength(body2, start, sizeLength);
							if (dataLength > 0) {
								keyN = new byte[dataLength];
								System.arraycopy(body2, start + sizeLength, keyN, 0, dataLength);
								PushUtils.dumpBytes("rsakey n",keyN);
							}
							// Moves start past n's length field and bytes so the next field read
							// is e.
							start += sizeLength + dataLength;
							byte[] keyE = null;
							sizeLength = getSizeLength(body2[start]);
							dataLength = getDataLength(body2, start, sizeLength);
							// A zero length leaves that part null. sendRC4Key then sends the key
							// without RSA wrapping.
							if (dataLength > 0) {
								keyE = new byte[dataLength];
								System.arraycopy(body2, start + sizeLength, keyE, 0, dataLength);
								PushUtils.dumpBytes("rsakey e",keyE);
							}
						
							if(sendRC4Key(keyN, keyE)){
								flag = 1;
								mStatus = HANDSHAKE_ENCRYPTION_RSA;
							}else{
								mStatus = HANDSHAKE_FAILED;
							}
							break;
						}
						case 1: {
							if (sendRC4Key(null, null)){
								flag = 1;
								mStatus = HANDSHAKE_ENCRYPTION_RC4;
							}else{
								mStatus = HANDSHAKE_FAILED;
							}
							break;
						}
						case 2: {	
							flag = 0;
						}
						default:
							break;
					}
				}
				break;
			}
			case 1: {
				LogUtil.warning("通知协议不兼容 ");
				mStatus = HANDSHAKE_FAILED;
				break;
			}
			default: {
				break;
			}
		}
		
		// One check covers both an incompatible protocol (type 1) and a key send that got no
		// reply.
		if (HANDSHAKE_FAILED == mStatus) {
			throw new IOException("handshake failed");
		}
	}

	/**
	 * Any exception, including runtime ones from parsing a short reply, becomes an IOException.
	 * This is what lets the constructors' catch close the socket.
	 */
	private void handshake() throws IOException {
		// Resetting to PLAIN keeps the version message, and the key exchange that follows,
		// unencrypted.
		mStatus = HANDSHAKE_PLAIN;
		try {
			byte[] responseData = this.sendVersion();
			if(null == responseData || responseData.length<=0){
				LogUtil.error("handshake responseData Null");
				throw new IOException("handshake responseData Null");
			}else{
				this.handshakeResponseData(responseData);
				LogUtil.info("握手成功");
			}	
		} catch (Exception e) {
			throw new IOException("HandShakeException");
		}
	}

	private byte[] sendVersion() throws IOException {
		VersionMessage versionMsg = new VersionMessage();
		LogUtil.info("握手发送版本::" + versionMsg);
		return this.sendMessageWithResp(versionMsg.getBinMessage());
	}

	private void handshakeResponseData(byte[] rawData) throws IOException {
		int sizeLength = getSizeLength(rawData[0]);
		int dataLength = getDataLength(rawData, 0, sizeLength);
		BinMessage msg = new BinMessage(rawData, sizeLength, dataLength);
		this.handleBinMessage(msg);
	}

	/**
	 * Big-endian: the first byte adds only its low 6 bits. Example: bytes 0x81 0x02 0x03 with
	 * sizeLength 3 give 1, then 258, then 66051.
	 */
	private int getDataLength(byte[] data, int startIndex, int sizeLength) {
		int dataLength = 0;
		for (int i = startIndex; i < startIndex + sizeLength; i++) {
			if (i == startIndex) {
				dataLength = (data[i] & 0x3f);
			} else {
				dataLength <<= 8;
				dataLength |= (data[i] & 0xff);
			}
		}
		return dataLength;
	}

	// the top two bits of the first byte hold the size of the length field minus one
	private int getSizeLength(byte data) {
		// Example: 0xC5 gives 3, so 4 length bytes; 0x05 gives 0, so 1 length byte.
		int flag = (((data & 0xFF) & 0xC0) >> 6) & 0x03;
		return flag + 1;
	}
	
	/**
	 * A new key is generated on every call and stored before wrapping, so mRC4KeyRaw always holds
	 * the plain key. mStatus is still PLAIN here, so the key message and its reply travel
	 * unencrypted. Any non-null reply counts as success; its content is not inspected.
	 */
	private boolean sendRC4Key(byte[] rsaKeyN, byte[] rsaKeyE) throws IOException {
		mRC4KeyRaw = CipherHelper.generateRC4Key();
		byte[] rc4Key = mRC4KeyRaw;
		if (null != rsaKeyN && null != rsaKeyE) {
			PublicKey rsaKey = CipherHelper.generateRsaPublicKey(rsaKeyN, rsaKeyE);
			rc4Key = CipherHelper.rsaEncrypt(mRC4KeyRaw, rsaKey);
			PushUtils.dumpBytes("rc4key",rc4Key);			
		} 
		
		C2SRC4KeyMessage msg = new C2SRC4KeyMessage(rc4Key);
		LogUtil.info("握手发送RC4码::" + msg);
		BinMessage rc4KeyMsg = msg.getBinMessage();
		byte[] all = rc4KeyMsg.getAllData();
		PushUtils.dumpBytes("握手发送RC4码:",all);
		byte[] resp = this.sendMessageWithResp(rc4KeyMsg);
		if (null == resp) {
			LogUtil.error("send rc4key Err!");
			return false;
		} else {
			LogUtil.info("接收到消息::" + "rc4key ok");
			return true;
		}
	}
	
	private void encryptData(BinMessage msg) {
		byte[] data = msg.getCipherData();
		byte[] encrypt = CipherHelper.rc4Encrypt(data, mRC4KeyRaw);
		int dstPos = msg.getCipherDataStart();
		byte[] all = msg.getAllData();
		// The ciphertext is copied back only when it exactly fills the array from the cipher start
		// to its end; otherwise the message is left unchanged.
		if (all.length == dstPos + encrypt.length) {
			System.arraycopy(encrypt, 0, all, dstPos, encrypt.length);		
		}
	}

	/**
	 * Mirrors encryptData with the same key and the same length check, so a length mismatch leaves
	 * the received bytes as they were.
	 */
	private void decryptData(BinMessage msg) {	
		byte[] data = msg.getCipherData();
		byte[] decrypt = CipherHelper.rc4Decrypt(data,mRC4KeyRaw);
		int dstPos = msg.getCipherDataStart();
		byte[] all = msg.getAllData();
		if (all.length == dstPos + decrypt.length) {
			System.arraycopy(decrypt, 0, all, dstPos, decrypt.length);
		}
	}
	

	/**
	 * One-shot task on the Timer's own thread that closes the connection after 10 seconds. Returns
	 * null if scheduling fails; cancelTimer accepts null.
	 */
	private Timer timeOutTimer() {
		try {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtil.verbose("TimerTask run");
					shutDownConnection();
				}
			}, 10 * 1000);
			return timer;
		} catch (Exception e) {
			LogUtil.error("timeOutTimer error");
			return null;
		}
	}
	
	private void cancelTimer(Timer timer) {
		LogUtil.verbose("cancelTimer");
		if (null != timer) {
			// Cancelling also ends the timer's background thread, so each exchange leaves no
			// thread behind.
			timer.cancel();
		}
	}
	
}
