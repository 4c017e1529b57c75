/*
 * Wraps another input stream and forwards each call to it, while recording two times: startLoad
 * when the wrapper is built and startT at the first read through any of the three read methods.
 * The path passed in is kept alongside.
 */
package org.apache.cordova;

import java.io.IOException;
import java.io.InputStream;

public class ProxyInputStream extends InputStream {

	private InputStream proStream;
	private long startLoad = 0;
	private long startT = 0;
	private String path = "";

	public ProxyInputStream(InputStream aIn, String tPath) {
		this.proStream = aIn;
		this.path = tPath;
		startLoad = System.currentTimeMillis();
	}

	@Override
	public void close() throws IOException {
		proStream.close();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash come from the wrapped stream, not from the wrapper.
		return proStream.equals(obj);
	}

	@Override
	public int hashCode() {
		return proStream.hashCode();
	}

	@Override
	public void mark(int readlimit) {
		proStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return proStream.markSupported();
	}

	@Override
	public int read() throws IOException {
		// startT is set only while it is still 0, so later reads keep the first-read time; each
		// read overload repeats this check.
		if (startT == 0) {
			startT = System.currentTimeMillis();
		}
    return proStream.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (startT == 0) {
			startT = System.currentTimeMillis();
		}
    	return proStream.read(b, off, len);
	}

	@Override
	public int read(byte[] b) throws IOException {
		if (startT == 0) {
			startT = System.currentTimeMillis();
		}
    	return proStream.read(b);
	}

	@Override
	public void reset() throws IOException {
		proStream.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return proStream.skip(n);
	}

	@Override
	public String toString() {
		return proStream.toString();
	}
	
	
}
