/*
 * Stream helpers that read a whole input stream into a string in a chosen charset, write a string
 * to an output stream, and close resources with IOExceptions printed instead of thrown. Both the
 * read path and the write path close the stream they are handed, so callers must not use it
 * afterward.
 */
package com.cyroza.engine.security.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtils {
	public static String readStreamToString(InputStream is, String enc) throws IOException {
        StringWriter writer =  new StringWriter();
        try {
             copyStream(is, writer, enc);
             return writer.toString();
        } finally {
             // Runs whether or not decoding fails, so the caller's stream is always consumed and
             // closed.
             closeQuietly(is);
             closeQuietly(writer);
        }
   }
	
	public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
   }
	
	private static void copyStream(InputStream is, Writer writer, String enc) throws IOException {
        // A null charset name falls back to UTF-8.
        if (null == enc) {
             enc = "utf-8";
        }
        InputStreamReader in = new InputStreamReader(is, enc);
        char[] buff = new char[8192];
        int readCount = -1;
        // Each read fills up to 8192 chars, and only the count actually read is written. read
        // returns -1 only at end of stream.
        while (-1 != (readCount = in.read(buff))) {
             writer.write(buff, 0, readCount);
        }
   }
	
	public static void writeString(String content, OutputStream os) throws IOException {
        writeString(content, os, "utf-8");
   }

   public static void writeString(String content, OutputStream os, String enc) throws IOException {
        try {
             // A plain writer, so a failed write throws instead of being kept in an error flag.
             Writer w = new OutputStreamWriter(os, enc);
             w.write(content);
             w.flush();
   
             os.flush();
        } finally {
             // The output stream is closed even after a successful write, so the caller cannot
             // append more data to it.
             closeQuietly(os);
        }
   }
}
