/*
 * Opens a socket to a fixed proxy and uses the SOCKS5 protocol to have it connect to the target in
 * mHost. The resulting socket then carries the target connection's bytes directly. getSocket
 * connects to the proxy and runs establish, which first negotiates the "no authentication" method
 * and then sends a CONNECT request. The reply to that request is read according to its address
 * type. On any failure the socket is closed and the exception is passed on. A username/password
 * exchange backed by a default Authenticator is also defined.
 */
package com.sina.push.net.socket;

import com.sina.push.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;

class TestSocks5Client {
	/**
	 * SOCKS5 reply codes, matched against the second byte of the proxy's reply.
	 */
	static final int GENERAL_FAILURE = 1;
	static final int NOT_ALLOWED = 2;
	static final int NET_UNREACHABLE = 3;
	static final int HOST_UNREACHABLE = 4;
	static final int CONN_REFUSED = 5;
	static final int TTL_EXPIRED = 6;
	static final int CMD_NOT_SUPPORTED = 7;
	static final int ADDR_TYPE_NOT_SUP = 8;
	static final int REQUEST_OK = 0;

	/**
	 * SOCKS5 address-type codes, used in both the request and the reply.
	 */
	static final int IPV4 = 1;
	static final int IPV6 = 4;
	static final int DOMAIN_NAME = 3;

	/**
	 * SOCKS5 command codes; only CONNECT is sent.
	 */
	static final int CONNECT = 1;
	static final int BIND = 2;
	static final int UDP_ASSOC = 3;
	
	private final String PROXY_ADD = "10.208.66.228";
    private final int PROXY_PORT = 6666;
    /**
     * Set through setPROXY_USERNAME and read by negotiateUserPass.
     */
    private String PROXY_USERNAME = "";
    private final String PROXY_PASSWORD = "";
	
	private final InetSocketAddress mHost;

	public TestSocks5Client(InetSocketAddress host) {
		mHost = host;
	}
	
	public void setPROXY_USERNAME(String PROXY_USERNAME) {
		this.PROXY_USERNAME = PROXY_USERNAME;
	}

	/**
	 * timeout bounds both the proxy connect and the reads during negotiation; 0 means no limit.
	 * After success the read timeout goes back to 0 for normal traffic.
	 */
	public Socket getSocket(int timeout) throws IOException {

		
		Socket socket = new Socket();
		SocketAddress socketAddress = new InetSocketAddress(PROXY_ADD, PROXY_PORT);
		try {
		socket.setSoTimeout(timeout);
		socket.connect(socketAddress, timeout);
		LogUtil.debug("Establish proxy socket.");
		
		// establish either returns true or throws, so this branch is reached only through an
		// exception.
		if (!this.establish(socket)) {
			throw new IOException("establish socket connection failed");
		}
		socket.setSoTimeout(0);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	private void negotiateMethod(OutputStream out, InputStream in)
			throws IOException {

		// Version 5, one method offered, method 0 (no authentication). The proxy must answer with
		// version 5 and method 0.
		byte cmd[] = new byte[] { 5, 1, 0 };
		out.write(cmd);
		out.flush();
		byte response[] = new byte[2];
		readFully(in, response, 0, 2);

        if (response[0] != 5 || response[1] != 0) {
			throw new IOException("negotiate method failed!");
        }
	}

	private void negotiateConnectAction(OutputStream out, InputStream in)
			throws IOException {

		byte connectionRequest[] = createSocks5ConnectRequest();
		out.write(connectionRequest);
		out.flush();
		byte connectionResponse[] = receiveSock5Message(in,out);
		if (connectionResponse == null) {
			throw new IOException("receive connection response failed!");
		}
		// Byte 1 of the reply is the status code. receiveSock5Message has already thrown for the
		// known failure codes.
		if (connectionResponse[1] != REQUEST_OK) {
			throw new IOException("negotiateConnectAction failed!");
		}
	}

	private boolean establish(Socket socket) throws IOException {

		OutputStream out = socket.getOutputStream();
    	InputStream in = socket.getInputStream();

		negotiateMethod(out,in);

		LogUtil.debug("negotiateMethod successed.");
		
		negotiateConnectAction(out,in);

		LogUtil.debug("negotiateConnectAction successed.");
    	
        LogUtil.debug("Establish proxy socket successed.");
        return true;
	}

	/**
	 * Installs a process-wide default Authenticator, which affects every later Authenticator
	 * lookup in the process. It then sends a username/password sub-negotiation: version 1, name
	 * length, name, password length, password. I/O errors are printed and not passed to the
	 * caller.
	 */
	private void negotiateUserPass(OutputStream out,InputStream in)
			throws IOException {
		try {
			final InetAddress addr = InetAddress.getByName(PROXY_ADD);
			Authenticator.setDefault(new ProxyAuth(PROXY_USERNAME,PROXY_PASSWORD));
			
			PasswordAuthentication pw = AccessController.doPrivileged(
                new PrivilegedAction<PasswordAuthentication>() {
		            public PasswordAuthentication run() {
		                return Authenticator.requestPasswordAuthentication(PROXY_ADD,
		                                                     	addr,
		                                                     	PROXY_PORT,
		                                                     	"SOCKS5",
		                                                     	"SOCKS authentication",
		                                                     	null);
		         }
		      });

	      if (pw == null) {
	      	throw new IOException("not configure PasswordAuthentication!");
	      }
	      
	      String userName = pw.getUserName();
	      String password = new String(pw.getPassword());
			
			out.write(0x01);
			// The length byte is the character count. This equals the byte count because
			// ISO-8859-1 encodes each character in that set as one byte.
			out.write(userName.length());
			try {
				out.write(userName.getBytes("ISO-8859-1"));
			} catch (UnsupportedEncodingException uee) {
				assert false;
			}
			if (password != null) {
				out.write(password.length());
				try {
					out.write(password.getBytes("ISO-8859-1"));
				} catch (UnsupportedEncodingException uee) {
					assert false;
				}
			}
			out.flush();
			byte response[] = new byte[2];
			in.read(response,0,2);
			if (response[1] != 0x00) {
				out.close();
				in.close();
				throw new IOException("negotiateUserPass response failed");
			}
        } catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same fixed credentials for every request, whatever host or scheme asks.
	 */
	private static class ProxyAuth extends Authenticator {
	      private final PasswordAuthentication passwordAuthentication;

	      private ProxyAuth(String user,String password) {
	         passwordAuthentication = new PasswordAuthentication(user,password.toCharArray());
	      }

	      @Override
	      protected PasswordAuthentication getPasswordAuthentication() {
	      	LogUtil.debug("ProxyAuth getPasswordAuthentication.");
	      	return passwordAuthentication;
	      }
	}
	
	/**
	 * Layout: version, command, reserved, address type, address, then a 2-byte big-endian port.
	 * For a 11-character unresolved host name the request is 7 + 11 = 18 bytes; for IPv4 it is 6 +
	 * 4 = 10. Port 8080 is encoded as 0x1F 0x90.
	 */
	private byte[] createSocks5ConnectRequest() throws IOException {
		byte connectionRequest[] = null;

		if (mHost.isUnresolved()) {
			InetSocketAddress inet = mHost;
			byte[] add = null;
			try {
				add = inet.getHostName().getBytes("ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			connectionRequest = new byte[7 + add.length];
			connectionRequest[0] = 5;
			connectionRequest[1] = CONNECT;
			connectionRequest[2] = 0;
			connectionRequest[3] = DOMAIN_NAME;
			// The length byte is the character count of the name, which matches add.length under
			// ISO-8859-1.
			connectionRequest[4] = (byte)inet.getHostName().length();
			System.arraycopy(add, 0, connectionRequest, 5, add.length);
			connectionRequest[connectionRequest.length - 2] = (byte) (inet.getPort() >> 8 & 0xff);
			connectionRequest[connectionRequest.length - 1] = (byte) (inet.getPort() & 0xff);
		} else if (mHost.getAddress() instanceof Inet4Address) {
			InetSocketAddress inet = mHost;
			byte[] add = inet.getAddress().getAddress();
			connectionRequest = new byte[6 + add.length];
			connectionRequest[0] = 5;
			connectionRequest[1] = CONNECT;
			connectionRequest[2] = 0x00;
			connectionRequest[3] = IPV4;
			System.arraycopy(add, 0, connectionRequest, 4, add.length);
			
			connectionRequest[connectionRequest.length - 2] = (byte)(inet.getPort() >> 8 & 0xff);
			connectionRequest[connectionRequest.length - 1] = (byte)(inet.getPort() & 0xff);
		} else {
			// A resolved IPv6 address is rejected here; only unresolved names and IPv4 addresses
			// can be sent.
			throw new IOException("this implementation not support IP V6");
		}
		return connectionRequest;
	}
	
	/**
	 * An IPv4 reply is 10 bytes: the 4-byte header, a 4-byte address and a 2-byte port.
	 */
	private byte[] dealIPV4Transaction(byte[] header,InputStream in) throws IOException {
        byte[] response = new byte[10];
        System.arraycopy(header, 0, response, 0, header.length);
        readFully(in, response, header.length, 6);
        return response;
    }

	/**
	 * Loops over short reads and throws on EOF, so the buffer is either completely filled or the
	 * call fails.
	 */
	private static void readFully(InputStream in, byte[] b, int off, int len) throws IOException {
		while (len > 0) {
			int n = in.read(b, off, len);
			if (n < 0) {
				throw new IOException("unexpected end of stream");
			}
			off += n;
			len -= n;
		}
	}
	
	/**
	 * Reads the 4-byte header and then the rest of the reply, sized by its address type: 6 more
	 * bytes for IPv4, 18 for IPv6, and for a domain 1 length byte plus the name plus 2 port bytes.
	 * Known failure codes close both streams and throw. A code outside these cases leaves ex null
	 * and returns null, which negotiateConnectAction turns into an exception.
	 */
	private byte[] receiveSock5Message(InputStream in, OutputStream out) throws IOException {
		byte[] header = new byte[4];
		readFully(in, header, 0, 4);
		
		IOException ex = null;

		switch (header[1]) {
		case REQUEST_OK:
			switch (header[3]) {
			case IPV4:
				return dealIPV4Transaction(header, in);
			case IPV6: {
				byte[] response = new byte[22];
				System.arraycopy(header, 0, response, 0, header.length);
				readFully(in, response, header.length, 18);
				return response;
			}
			case DOMAIN_NAME: {
				byte[] len = new byte[1];
				readFully(in, len, 0, 1);
				int n = len[0] & 0xff;
				byte[] response = new byte[header.length + 1 + n + 2];
				System.arraycopy(header, 0, response, 0, header.length);
				response[header.length] = len[0];
				readFully(in, response, header.length + 1, n + 2);
				return response;
			}
			default:
			    ex = new IOException("Reply from SOCKS server contains wrong code");
			}
			break;
		case GENERAL_FAILURE:
			ex = new IOException("SOCKS server general failure");
			break;
		case NOT_ALLOWED:
			ex = new IOException("SOCKS: Connection not allowed by ruleset");
			break;
		case NET_UNREACHABLE:
			ex = new IOException("SOCKS: Network unreachable");
			break;
		case HOST_UNREACHABLE:
			ex = new IOException("SOCKS: Host unreachable");
			break;
		case CONN_REFUSED:
			ex = new IOException("SOCKS: Connection refused");
			break;
		case TTL_EXPIRED:
			ex = new IOException("SOCKS: TTL expired");
			break;
		case CMD_NOT_SUPPORTED:
			ex = new IOException("SOCKS: Command not supported");
			break;
		case ADDR_TYPE_NOT_SUP:
			ex = new IOException("SOCKS: address type not supported");
			break;
		}
		if (ex != null) {
			in.close();
			out.close();
			throw ex;
		}
		return null;
	}

}
