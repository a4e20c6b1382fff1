/*
 * Stands in for an HTTP connection that carries no data. Request method and properties are stored
 * and read back. Every response query returns a fixed answer: HTTP_OK, a length of 0, null headers
 * or the given default. Each openInputStream returns a new empty stream, so a reader reaches end
 * of data at once, and each output stream is a fresh buffer that the connection does not keep.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

/**
 * The connection HttpReader uses for "sms" URLs. It is given no URL, so it sends nothing: its
 * stream is empty, its length 0 and its response HTTP_OK; request properties are kept.
 */
public class XConnection implements HttpConnection {

	Hashtable properties = new Hashtable();
	/**
	 * Starts as GET until setRequestMethod changes it.
	 */
	String method = GET;

	public String getURL() {
		return null;
	}

	public String getProtocol() {
		return null;
	}

	public String getHost() {
		return null;
	}

	public String getFile() {
		return null;
	}

	public String getRef() {
		return null;
	}

	public String getQuery() {
		return null;
	}

	public int getPort() {
		return 0;
	}

	public String getRequestMethod() {
		return method;
	}

	public void setRequestMethod(String m) {
		method = m;
	}

	public String getRequestProperty(String key) {
		return (String) properties.get(key);
	}

	public void setRequestProperty(String key, String value) {
		properties.put(key, value);
	}

	public int getResponseCode() {
		return HTTP_OK;
	}

	public String getResponseMessage() {
		return "OK";
	}

	public long getExpiration() {
		return 0;
	}

	public long getDate() {
		return 0;
	}

	public long getLastModified() {
		return 0;
	}

	public String getHeaderField(String name) {
		return null;
	}

	public int getHeaderFieldInt(String name, int def) {
		return def;
	}

	public long getHeaderFieldDate(String name, long def) {
		return def;
	}

	public String getHeaderField(int n) {
		return null;
	}

	public String getHeaderFieldKey(int n) {
		return null;
	}

	public String getType() {
		return null;
	}

	public String getEncoding() {
		return null;
	}

	public long getLength() {
		return 0;
	}

	public InputStream openInputStream() {
		return new ByteArrayInputStream(new byte[0]);
	}

	public DataInputStream openDataInputStream() {
		return new DataInputStream(openInputStream());
	}

	public OutputStream openOutputStream() {
		return new ByteArrayOutputStream();
	}

	public DataOutputStream openDataOutputStream() {
		return new DataOutputStream(openOutputStream());
	}

	public void close() {
	}
}
