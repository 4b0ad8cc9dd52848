package com.bridevik.standins;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.AbstractUserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

/**
 * Stand-in upload and mail servers for the order, gallery and notification jobs, which in the
 * field go to remote hosts: FTP (Apache FtpServer), SFTP (Apache MINA SSHD) and SMTP over SSL
 * (SubEthaSMTP). Every server stores what it is sent under one folder: ftp/ for FTP and SFTP
 * uploads (one tree, as the job hosts share it), mail/ for messages (one .eml file each).
 * Any user name with a non-empty password logs in.
 */
public class FileServers {
	public static final int kFTPPort = 18021;
	public static final int kSFTPPort = 18022;
	public static final int kSMTPPort = 18025;
	/** The port the FTP stand-in of this process listens on, for the hosts the stand-ins hand out. */
	static int ftpPort = kFTPPort;

	/** The folder that holds what the stand-ins store: system property standins.dir, else <tmp>/standins. */
	public static File getRoot() {
		File root = new File(System.getProperty("standins.dir", new File(System.getProperty("java.io.tmpdir"), "standins").getPath()));
		root.mkdirs();
		return root;
	}

	public static void startAll() throws Exception {
		File root = getRoot();
		startFTP(kFTPPort, new File(root, "ftp"));
		startSFTP(kSFTPPort, new File(root, "ftp"), new File(root, "sftp-hostkey.ser"));
		startSMTP(kSMTPPort, new File(root, "mail"), new File(root, "smtp.p12"));
	}

	public static void startFTP(int port, final File home) throws Exception {
		home.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(port);
		listener.setServerAddress("127.0.0.1");
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new AbstractUserManager() {
			public User authenticate(Authentication auth) throws AuthenticationFailedException {
				if (!(auth instanceof UsernamePasswordAuthentication)) throw new AuthenticationFailedException("login required");
				UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
				if (up.getPassword() == null || up.getPassword().isEmpty()) throw new AuthenticationFailedException("password required");
				return getUserByName(up.getUsername());
			}

			public User getUserByName(String name) {
				BaseUser user = new BaseUser();
				user.setName(name);
				user.setHomeDirectory(home.getAbsolutePath());
				user.setAuthorities(java.util.Arrays.<org.apache.ftpserver.ftplet.Authority>asList(new WritePermission(), new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0)));
				return user;
			}

			public String[] getAllUserNames() {
				return new String[0];
			}

			public void delete(String name) {
			}

			public void save(User user) {
			}

			public boolean doesExist(String name) {
				return true;
			}
		});
		factory.createServer().start();
		ftpPort = port;
		System.out.println("FTP stand-in on port " + port + ", files in " + home);
	}

	public static void startSFTP(int port, File home, File hostKey) throws Exception {
		home.mkdirs();
		// the old BouncyCastle that iText brings along lacks what SSHD would take from it
		System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(port);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey.toPath()));
		sshd.setPasswordAuthenticator((user, password, session) -> password != null && !password.isEmpty());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(Paths.get(home.getAbsolutePath())));
		sshd.start();
		System.out.println("SFTP stand-in on port " + port + ", files in " + home);
	}

	/**
	 * SMTP with SSL from the first byte (the program's mail code uses SMTPS). The key is made with
	 * the JDK's keytool on first start; a client trusts it by using that file as its trust store.
	 */
	public static void startSMTP(int port, final File folder, File keyStoreFile) throws Exception {
		folder.mkdirs();
		char[] pass = "standins".toCharArray();
		if (!keyStoreFile.exists()) {
			String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
					"-storepass", new String(pass), "-keypass", new String(pass)).inheritIO().start();
			if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		java.io.FileInputStream in = new java.io.FileInputStream(keyStoreFile);
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		SMTPServer server = SMTPServer.port(port).bindAddress(java.net.InetAddress.getByName("127.0.0.1")).serverSocketFactory(ssl)
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
					if (password == null || password.isEmpty()) throw new org.subethamail.smtp.auth.LoginFailedException();
				})).messageHandler((context, from, to, data) -> {
					try {
						String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "-" + to.replaceAll("[^A-Za-z0-9@._-]", "_") + ".eml";
						FileOutputStream out = new FileOutputStream(new File(folder, name));
						try {
							out.write(data);
						} finally {
							out.close();
						}
					} catch (java.io.IOException e) {
						throw new org.subethamail.smtp.RejectException(e.getMessage());
					}
				}).build();
		server.start();
		System.out.println("SMTP (SSL) stand-in on port " + port + ", messages in " + folder);
	}

	public static void main(String[] args) throws Exception {
		startAll();
	}
}
