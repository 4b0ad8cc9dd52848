/*
 * Copies files into and out of a binary stream. Each record holds the source's absolute path in
 * writeUTF form, its length as a long, then exactly that many raw bytes. writeFile produces one
 * record and readFile consumes one, saving it under a non-clashing name in a destination folder. A
 * settings translator lets instances be stored by their path.
 */
package com.bridevik.calendar.misc;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.DebugFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

public class FileInfoWriter extends DebugFile
{
	/**
	 * Chunk size for both copy loops and for the output buffer.
	 */
	private static final int kBufSize = 128*1024;  //128K
	
	public FileInfoWriter(File file)
	{
		super(file.getParentFile(), file.getName());
	}
    
	/**
	 * Expects the path and size to have already been read from the stream; only the name part of
	 * the path is kept.
	 */
	public static File readFile(DataInputStream stream, long fileSize, String absolutePath, File destFolder) throws Exception
	{
		byte buf[] = new byte[kBufSize];
		FileInfoWriter theFile = null;
		int readSize = 0;
		String originalName = new File(absolutePath).getName();
		File newFile = new File(destFolder, originalName);
        int index = 1;
        // A clash gets a counter prefix: if photo.jpg and 1_photo.jpg already exist, the copy is
        // written as 2_photo.jpg.
        while (newFile.exists())
        	newFile = new File(destFolder, "" + index++ + "_" + originalName);
        newFile.createNewFile();
        theFile = new FileInfoWriter(newFile);
        FileOutputStream outputStream = new FileOutputStream(theFile);
        DataOutputStream dataOutputStream = new DataOutputStream(new BufferedOutputStream(outputStream, kBufSize));
        try
        {
        // readFully fills each chunk completely, so a 300K file is read as 128K, 128K and 44K; a
        // stream that ends early throws EOFException.
        for (long readLeft = fileSize; readLeft > 0; readLeft -= readSize)
        {
	        readSize = (int)Math.min(readLeft, kBufSize);
	        stream.readFully(buf, 0, readSize);
	        dataOutputStream.write(buf, 0, readSize);
        }
        }catch(Exception e)
        {
        	// A failed copy closes and deletes the partial file before rethrowing, so no truncated
        	// copy remains.
        	outputStream.close();
        	theFile.delete();
        	throw e;
        }
		
        dataOutputStream.flush();
        dataOutputStream.close();
		outputStream.close();
		return theFile;
	}
	
	public void writeFile(DataOutputStream stream) throws Exception
	{
		// A missing or unreadable file writes nothing, so the stream gets no record for it.
		if (exists() && canRead())
		{
			stream.writeUTF(getAbsolutePath());
			long fileSize = length(); 
			stream.writeLong(fileSize);
			appendFile(stream, this, fileSize);
		}
	}
	
	private static void appendFile(DataOutputStream out, File file, long expectedSize) throws Exception 
	{
		byte[] data = new byte[kBufSize];
		long writen = 0;
		DataInputStream in = null;
	    try
	    {
	    	in = new DataInputStream(new FileInputStream(file));
	    	// The loop advances by the bytes actually read and stops at the announced size.
	    	while (writen < expectedSize)
	    	{
		    	// Each pass asks for at most the bytes still owed to the record.
		    	int writeSize = in.read(data, 0, (int)Math.min((long)kBufSize, expectedSize-writen));
		    	out.write(data, 0, writeSize);
		    	writen += writeSize;
	    	}
	    }catch(Exception e)
	    {
	    	// pad the rest so the stream still holds the announced size
	    	while (writen < expectedSize)
	    	{
	    		// Padding reuses whatever the buffer last held, so the record length stays right
	    		// but its trailing bytes are not the file's contents.
	    		int writeSize = Math.min(kBufSize, (int)(expectedSize-writen));
	    		out.write(data, 0, writeSize);
	    		writen += writeSize;
	    	}
	    }
	    finally
	    {
	    	if (in != null)
	    		in.close();
	    }
	}
	
    /**
     * encode stores the path, name and length, but decode rebuilds the file from the path alone.
     */
    public static MySettingsTranslator kTranslator = new MySettingsTranslator()
    {
		public String getSignature()
		{
			return "FileIndoWriter";
		}

		public boolean canEncode(Object object)
		{
			return object instanceof FileInfoWriter;
		}

		@SuppressWarnings("unchecked")
		public Map encode(Object object)
		{
			MyMap props = new MyMap();
			FileInfoWriter fileInfo = (FileInfoWriter)object;
			props.put("fileAbsolutePath", fileInfo.getAbsolutePath());
			props.put("fileName", fileInfo.getName());
			props.put("fileLength", fileInfo.length());
			return props;
		}

		public Object decode(MyMap map)
		{
			String fileAbsolutePath = map.get("fileAbsolutePath", "");
			return new FileInfoWriter(new DebugFile(fileAbsolutePath));
		}
    };
    
}
