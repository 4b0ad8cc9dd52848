package com.jscape.inet.ssh.util;

/**
 * Stand-in for the commercial JScape SSH library: host and credentials of an SFTP session. The
 * host may carry a port ("host:port"); without one, port 22 is used.
 */
public class SshParameters {
	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public SshParameters(String host, String user, String password) {
		this(host, user, password, 22);
	}

	/** With another port for a host that names none (the FTP stand-in keeps its address here too). */
	public SshParameters(String host, String user, String password, int defaultPort) {
		int colon = host.lastIndexOf(':');
		if (colon > 0 && host.indexOf(':') == colon) {
			this.host = host.substring(0, colon);
			this.port = Integer.parseInt(host.substring(colon + 1));
		} else {
			this.host = host;
			this.port = defaultPort;
		}
		this.user = user;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
