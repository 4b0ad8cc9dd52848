package com.bridevik.platform;

import com.bridevik.standins.FileServers;
import com.bridevik.standins.StandInServers;
import com.dordefen.shared.util.io.FileIO;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * For the program tests: a copy of the installation whose settings (Data/*.xml, Data/pl/*.xml)
 * name the stand-ins on another port; everything else is linked to the installation.
 */
public class TestInstall
{
	/** A port no server listens on at the moment. */
	public static int freePort() throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		return port;
	}

	/**
	 * For the tests of the server jobs: the installation in install/, a user folder and a stand-ins
	 * folder of the test's own, and the HTTP stand-in started on a free port, which it answers.
	 */
	public static int startHTTP(TemporaryFolder tmp) throws Exception
	{
		System.setProperty("app.root", new File("install").getAbsolutePath());
		System.setProperty("user.home", tmp.newFolder("home").getPath());
		System.setProperty("standins.dir", tmp.newFolder("standins").getPath());
		int port = freePort();
		StandInServers.startHTTP(port, FileServers.getRoot(), new File("install/shared"), new File("stubs/www"));
		return port;
	}

	/** The installation the tests run against: the app.root property, else install/. */
	public static File installation()
	{
		String root = System.getProperty("app.root");
		return new File(root != null && root.length() > 0 ? root : "install").getAbsoluteFile();
	}

	/** Makes the copy in the folder and answers it. */
	public static File copy(File folder, int port) throws Exception
	{
		mirror(installation(), folder, port);
		return folder;
	}

	/**
	 * The base of a test that starts a program on its own, with no server answering: a user folder
	 * and a copy of the installation whose stand-ins' port is closed.
	 */
	public static abstract class WithoutAServer
	{
		@Rule
		public TemporaryFolder tmp = new TemporaryFolder();
		@Rule
		public Timeout timeout = Timeout.seconds(150);
		private static String installRoot = System.getProperty("app.root");

		@AfterClass
		public static void restore()
		{
			if (installRoot != null)
				System.setProperty("app.root", installRoot);
		}

		@Before
		public void install() throws Exception
		{
			// each test copies the installation, not the copy of the test before
			restore();
			System.setProperty("user.home", tmp.newFolder("home").getPath());
			// the stand-ins' port is closed
			System.setProperty("app.root", copy(tmp.newFolder("install"), freePort()).getPath());
		}
	}

	private static void mirror(File from, File to, int port) throws Exception
	{
		for (File file : from.listFiles())
		{
			File copy = new File(to, file.getName());
			if (file.isDirectory() && (file.getName().equals("Data") || file.getName().equals("pl") && from.getName().equals("Data")))
			{
				copy.mkdir();
				mirror(file, copy, port);
			}
			else if (file.getName().endsWith(".xml") && (to.getName().equals("Data") || to.getName().equals("pl")))
				new FileIO().writeToFile(new FileIO().getTextFile(file).replace("localhost:18080", "localhost:" + port), copy);
			else
				Files.createSymbolicLink(copy.toPath(), file.getAbsoluteFile().toPath());
		}
	}
}
