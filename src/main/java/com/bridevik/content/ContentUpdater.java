package com.bridevik.content;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.ProgressReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Keeps the user's content folder (ApplicationSupport.getUserSharedFolder()) in step with the
 * content server of the private label. The server holds, under <remote update URL>/data/, a TOC
 * (a settings file whose "data" map mirrors the content folders; each file maps to its version)
 * and the files. An update fetches the TOC, downloads the files that are new or newer than the
 * copy downloaded before, runs the registered AppUpdaters and always ends by telling the reporter
 * that it finished, also when the server does not answer.
 */
public class ContentUpdater
{
	private static final String kRemoteTOCName = "contenttoc.xml";
	private static final int kTimeout = 5000;

	private ProgressReporter reporter = null;
	private Set<AppUpdater> updaters = new LinkedHashSet<AppUpdater>();
	private Config config = new Config(new File(ApplicationSupport.getUserSharedFolder(), "contentupdates.xml"));
	/** key (path under the content folder, '/' separated) to its version in the last TOC read */
	private Map<String, Long> remoteVersions = new HashMap<String, Long>();

	public void setReporter(ProgressReporter reporter)
	{
		this.reporter = reporter;
	}

	public ProgressReporter getReporter()
	{
		return reporter;
	}

	public Config getConfig()
	{
		return config;
	}

	public void registerOnInstallUpdater(AppUpdater updater)
	{
		updaters.add(updater);
	}

	public String getLocalTOCFile()
	{
		return new File(ApplicationSupport.getUserSharedFolder(), kRemoteTOCName).getPath();
	}

	public String getRemoteTOCName()
	{
		return kRemoteTOCName;
	}

	/**
	 * @return the path of the file relative to the content folder, '/' separated; a path outside
	 *         the content folders is returned unchanged
	 */
	public String getUpdateKeyFromPath(String absPath)
	{
		String path = absPath.replace('\\', '/');
		String[] roots = { ApplicationSupport.getUserSharedFolder().getAbsolutePath(), ApplicationSupport.getInstalledSharedFolder().getAbsolutePath() };
		for (int i = 0; i < roots.length; i++)
		{
			String root = roots[i].replace('\\', '/') + "/";
			if (path.startsWith(root))
				return path.substring(root.length());
		}
		return path;
	}

	/**
	 * Checks the server (when the private label has online content and its update period has
	 * passed), downloads what is new, runs the AppUpdaters and reports finish. Runs in the
	 * background; the reporter hears of the end on the event thread.
	 */
	public void update()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean remote = false;
				try
				{
					if (PrivateLabelManager.supportOnlineContent() && config.isCheckDue(PrivateLabelManager.getRemoteUpdatePeriod()))
					{
						report(Messages.getString("UPDATER_CHECKING"));
						remote = readRemoteTOC();
						if (remote)
						{
							Set<String> updates = new LinkedHashSet<String>();
							for (Map.Entry<String, Long> entry : remoteVersions.entrySet())
							{
								if (config.getVersion(entry.getKey()) < entry.getValue().longValue()
										|| !new File(ApplicationSupport.getUserSharedFolder(), entry.getKey()).exists())
									updates.add(entry.getKey());
							}
							registerUpdates(downloadFiles(updates));
							config.setLastCheck(System.currentTimeMillis());
						}
					}
					runUpdaters(remote);
				}
				catch (Throwable e)
				{
					Debug.debug(e);
				}
				finish(null);
			}
		}, "ContentUpdater").start();
	}

	/**
	 * Downloads the given files (paths or keys) and reports finish(true) when all arrived.
	 */
	public void update(final Set<String> paths)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				boolean success = false;
				try
				{
					Set<String> keys = new LinkedHashSet<String>();
					for (String path : paths)
						keys.add(getUpdateKeyFromPath(path));
					if (remoteVersions.isEmpty())
						readRemoteTOC();
					Set<String> done = downloadFiles(keys);
					registerUpdates(done);
					success = done.size() == keys.size();
				}
				catch (Throwable e)
				{
					Debug.debug(e);
				}
				finish(Boolean.valueOf(success));
			}
		}, "ContentUpdater").start();
	}

	public void downloadUpdates(Set<String> keys)
	{
		downloadFiles(keys);
	}

	/**
	 * Records the given files as downloaded at the version of the last TOC read.
	 */
	public void registerUpdates(Set<String> keys)
	{
		for (String key : keys)
		{
			Long version = remoteVersions.get(key);
			config.setVersion(key, version == null ? 0 : version.longValue());
		}
		config.save();
	}

	private void runUpdaters(boolean remote)
	{
		for (AppUpdater updater : updaters)
		{
			try
			{
				updater.notifyRemoteAvailable(remote);
				if (!updater.wasExecuted() && (!updater.needsRemote() || remote))
					updater.update(this);
			}
			catch (Throwable e)
			{
				Debug.debug(e);
			}
		}
	}

	private boolean readRemoteTOC()
	{
		File toc = new File(getLocalTOCFile());
		File download = new File(toc.getPath() + ".new");
		if (!download(getRemoteDataURL() + kRemoteTOCName, download))
			return false;
		try
		{
			MySettings settings = MySettings.factoryMethod();
			settings.load(download);
			remoteVersions.clear();
			collect("", settings.getMap("data"));
			toc.delete();
			download.renameTo(toc);
			return true;
		}
		catch (Exception e)
		{
			Debug.debug("Content TOC not readable: " + e.getMessage());
			download.delete();
			return false;
		}
	}

	private void collect(String prefix, Map map)
	{
		if (map == null)
			return;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key = prefix + entry.getKey();
			if (entry.getValue() instanceof Map)
				collect(key + "/", (Map) entry.getValue());
			else
				remoteVersions.put(key, Long.valueOf(entry.getValue() instanceof Number ? ((Number) entry.getValue()).longValue() : 0));
		}
	}

	private Set<String> downloadFiles(Set<String> keys)
	{
		Set<String> done = new HashSet<String>();
		for (String key : keys)
		{
			report(MessageFormat.format(Messages.getString("UPDATER_DOWNLOADING"), new Object[] { key }));
			if (download(getRemoteDataURL() + key.replace(" ", "%20"), new File(ApplicationSupport.getUserSharedFolder(), key)))
				done.add(key);
		}
		return done;
	}

	private String getRemoteDataURL()
	{
		return PrivateLabelManager.getRemoteUpdateURL() + "/data/";
	}

	private boolean download(String url, File target)
	{
		File part = new File(target.getPath() + ".part");
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(kTimeout);
			connection.setReadTimeout(kTimeout);
			target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = null;
			try
			{
				out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				for (int n = in.read(buffer); n > 0; n = in.read(buffer))
					out.write(buffer, 0, n);
			}
			finally
			{
				in.close();
				if (out != null)
					out.close();
			}
			target.delete();
			return part.renameTo(target);
		}
		catch (Exception e)
		{
			Debug.debug("Content download failed: " + url + " " + e);
			part.delete();
			return false;
		}
	}

	private void report(String message)
	{
		ProgressReporter r = reporter;
		if (r != null)
			r.setMessage(message);
	}

	/**
	 * @param success null for the start-up check, which reports finish(), else finish(success)
	 */
	private void finish(final Boolean success)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ProgressReporter r = reporter;
				if (r != null && success == null)
					r.finish();
				else if (r != null)
					r.finish(success.booleanValue());
			}
		});
	}

	/**
	 * What the updater keeps between runs: the time of the last server check, the version of
	 * each downloaded file and whether the old content folders were moved.
	 */
	public static class Config
	{
		private File file;
		private MySettings settings = MySettings.factoryMethod();

		Config(File file)
		{
			this.file = file;
			try
			{
				if (file.exists())
					settings.load(file);
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}

		public boolean isRootMigrationComplete()
		{
			return settings.get("rootMigrationComplete", false);
		}

		public void setRootMigrationComplete(boolean complete)
		{
			settings.put("rootMigrationComplete", Boolean.valueOf(complete));
			save();
		}

		boolean isCheckDue(int periodHours)
		{
			return System.currentTimeMillis() - settings.get("lastCheck", 0L) >= periodHours * 3600000L;
		}

		void setLastCheck(long time)
		{
			settings.put("lastCheck", Long.valueOf(time));
			save();
		}

		synchronized long getVersion(String key)
		{
			Map versions = settings.getMap("versions");
			Object version = versions == null ? null : versions.get(key);
			return version instanceof Number ? ((Number) version).longValue() : -1;
		}

		synchronized void setVersion(String key, long version)
		{
			Map versions = settings.getMap("versions");
			if (versions == null)
			{
				versions = new HashMap();
				settings.put("versions", versions);
			}
			versions.put(key, Long.valueOf(version));
		}

		synchronized void save()
		{
			try
			{
				settings.save(file);
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}
	}
}
