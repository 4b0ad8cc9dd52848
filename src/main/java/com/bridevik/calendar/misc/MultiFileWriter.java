/*
 * Writes a list of files as consecutive records in the FileInfoWriter stream format, and reads
 * such a stream back into a map from each original absolute path to its new local copy. A
 * translator stores the list as numbered entries.
 */
package com.bridevik.calendar.misc;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class MultiFileWriter
{
	Vector fFileList = null;
	
	@SuppressWarnings("unchecked")
	public MultiFileWriter(Vector v)
	{
		// Each element must be a File; any other type throws ClassCastException.
		fFileList = new Vector(v.size());
		for (int i = 0; i < v.size(); i++)
			fFileList.add(new FileInfoWriter((File)v.elementAt(i)));
	}
	
	public Vector getFileList()
	{
		return fFileList;
	}
	
	public void writeFiles(DataOutputStream stream) throws Exception
	{
		for (int i = 0; i < fFileList.size(); i++)
			((FileInfoWriter)fFileList.elementAt(i)).writeFile(stream);
	}
	
	static public Map readFiles(DataInputStream stream, File destFolder) throws Exception
	{
		Map fileMap = new Hashtable();
		boolean eof = false;
		boolean err = false;
		// Reading stops at the first EOFException. A record cut short in its data also produces
		// one, after readFile deletes its partial copy. Any other error stops the loop as well,
		// and the files saved so far are still returned.
		while (!eof && !err)
		{
			try
			{
	            String absolutePath = stream.readUTF();
				long fileSize = stream.readLong();
				File imagFile = FileInfoWriter.readFile(stream, fileSize, absolutePath, destFolder);
				// If a path repeats in the stream, only its last copy stays in the map, though
				// every copy stays on disk.
				fileMap.put(absolutePath, imagFile);
			}catch(EOFException eofex)
			{
				eof = true;
			}catch(Exception e)
			{
				err = true;
				Debug.dumpStack();
			}
		}
		return fileMap;
	}
	
    static public MySettingsTranslator kTranslator = new MySettingsTranslator()
    {
		public String getSignature()
		{
			return "MultiFileWriter";
		}

		public boolean canEncode(Object object)
		{
			return object instanceof MultiFileWriter;
		}

		@SuppressWarnings("unchecked")
		public Map encode(Object object)
		{
			MyMap props = new MyMap();
			MultiFileWriter fileList = (MultiFileWriter)object;
			// Entries are keyed file0, file1 and so on, in list order.
			for (int i = 0; i < fileList.fFileList.size(); i++)
				props.put("file"+i, fileList.fFileList.elementAt(i));
			return props;
		}

		public Object decode(MyMap map)
		{
			Vector v = new Vector();
			int i = 0;
			Object obj = map.get("file"+i);
			// Stops at the first missing index, so a gap drops every later entry. Decoded entries
			// go back through the constructor, which wraps each File again.
			while (obj!=null)
			{
				v.add(obj);
				i++;
				obj = map.get("file"+i); 
			}
			return new MultiFileWriter(v);
		}
    };
    
}
