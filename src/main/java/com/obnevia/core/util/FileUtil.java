/*
 * Static helpers that read, write and append UTF-8 text files, copy byte streams into plain or
 * gzip-compressed files, spool a stream into a temporary file and recursively delete directories.
 * The two stream-to-file methods hand the byte copy to readInWriteOut and close both streams
 * themselves, because readInWriteOut closes nothing. The text methods share encodingString for
 * decoding and encoding.
 */
package com.obnevia.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.SocketException;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class FileUtil
{
	private FileUtil()
	{}

	// ----------------------------------------------------------------------------------------------------------------------

	/*
	 * Static Methods:
	 */
	
	public static String getStringFromFile(File p_file) throws IOException
	{
		StringWriter sw = new StringWriter();
		InputStream in = new FileInputStream(p_file);

		Reader reader = new InputStreamReader(in, encodingString);
		char[] buff = new char[1024];

		// Buffering
		int i = 0;
		// read returns -1 at end of stream, which ends the loop; an empty file yields an empty
		// string.
		while((i = reader.read(buff)) > 0)
		{
			sw.write(buff, 0, i);
		}

		// Done
		sw.flush();
		reader.close();
		
		return sw.toString();
	}

	public static void putStringToFile(File p_file, String p_string) throws IOException
	{
		// Cleanup
		p_file.delete();
		
		// Setup
		OutputStream out = new FileOutputStream(p_file);
		// Closing this writer flushes the encoder and also closes the underlying file stream.
		Writer writer = new OutputStreamWriter(out, encodingString);
		StringReader reader = new StringReader(p_string);
		
		// Reading
		char[] buff = new char[1024];
		int i = 0;
		while((i = reader.read(buff)) > 0)
		{
			writer.write(buff, 0, i);
		}
		
		// Done
		writer.close();
		reader.close();
	}

	/**
	 * Append mode keeps existing bytes and creates the file if it is missing.
	 */
	public static void appendStringToFile(File p_file, String p_string) throws IOException
	{
		// Setup
		OutputStream out = new FileOutputStream(p_file, true);
		Writer writer = new OutputStreamWriter(out, encodingString);
		StringReader reader = new StringReader(p_string);
		
		// Reading
		char[] buff = new char[1024];
		int i = 0;
		while((i = reader.read(buff)) > 0)
		{
			writer.write(buff, 0, i);
		}
		
		// Done
		writer.close();
		reader.close();
	}

	public static void deleteDir(File p_dest)
	{
		// Deletes p_dest with everything under it. A missing path or a non-directory is ignored.
		if (p_dest.exists() && p_dest.isDirectory())
		{
			for (File child : p_dest.listFiles())
			{
				if (child.isDirectory())
				{
					deleteDir(child);
				}
				else
				{
					child.delete();
				}
			}
			// Runs after the children are removed because File.delete removes a directory only
			// when it is empty.
			p_dest.delete();
		}
	}

	/**
	 * Creates missing parent directories and the file first; p_append true adds to existing
	 * content, false truncates it.
	 */
	public static void streamToFile(InputStream p_in, File p_dest, boolean p_append) throws SocketException, IOException
	{
		// Setup
		p_dest.getParentFile().mkdirs();
		p_dest.createNewFile();
		FileOutputStream out = new FileOutputStream(p_dest, p_append);

		// Reading
		try
		{
			readInWriteOut(p_in, out);
		}
		// Done, also when the copy fails
		finally
		{
			p_in.close();
			out.close();
		}
	}

	public static void streamToGzipFile(InputStream p_in, File p_dest) throws IOException
	{
		// Setup
		p_dest.getParentFile().mkdirs();
		p_dest.createNewFile();
		OutputStream out = new FileOutputStream(p_dest, false);
		// Bytes are compressed on the way out; closing the gzip stream writes its trailer and
		// closes the file stream, so the close in finally is needed for a complete archive.
		out = new GZIPOutputStream(out);
		
		// Reading
		try
		{
			readInWriteOut(p_in, out);
		}
		// Done, also when the copy fails
		finally
		{
			p_in.close();
			out.close();
		}
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1, leaving both streams open and unflushed
	 * for the caller to close.
	 */
	public static void readInWriteOut(InputStream p_in, OutputStream p_out) throws SocketException, IOException
	{
		// Reading
		byte[] buf = new byte[4096];
		int len;
		while((len = p_in.read(buf, 0, buf.length)) != -1)
		{
			p_out.write(buf,0, len);
		}
	}
	
	/**
	 * Spools p_in into a new temp file marked for deletion at JVM exit and returns it; an
	 * IOException comes back wrapped in a RuntimeException.
	 */
	public static File getTmpFileFromInputStream(InputStream p_in)
	{
		// Setup
		OutputStream out = null;
		if (logger.isDebugEnabled())
		{
			logger.debug("converting inputstream. ");
		}

		// Writing
		try
		{
			File tempFile = File.createTempFile("tmp", null);
			tempFile.deleteOnExit();
			out = new FileOutputStream(tempFile);

			int i = 0;
			byte[] buff = new byte[1024];
			int count = 0;
			while((i = p_in.read(buff)) > 0)
			{
				// count only feeds the debug message below.
				count += i;
				out.write(buff, 0, i);
			}


			// Done
			out.flush();
			p_in.close();
			// Setting each stream to null after a successful close tells the finally block to skip
			// it; after an earlier failure it closes them there and swallows errors.
			p_in = null;
			out.close();
			out = null;

			if (logger.isDebugEnabled())
			{
				logger.debug("Converted input stream. Bytes read: " + count + " tempfile: "
						+ tempFile.getAbsolutePath() + " temp file size: " + tempFile.length());
			}
			return tempFile;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if(p_in != null)
			{
				try
				{
					p_in.close();
				}
				catch (Exception e)
				{
				}
			}
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------------------

	// ---------- Static/ Instance Attribute(s)/ Var(s) ----------------------------------------------------------------------
	static Logger logger = Logger.getLogger(FileUtil.class);	
	/**
	 * Charset name used by all three text methods.
	 */
	private static String encodingString = "UTF-8";

	// ----------------------------------------------------------------------------------------------------------------------
}
