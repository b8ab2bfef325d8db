package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Maps String keys to byte arrays. load and store use a properties-style text format in UTF-8, and
 * store writes every value as "b64:" followed by Base64 so that load restores the exact bytes.
 */
public class ByteMap extends Hashtable {
	
	// Local Constants
		
		/** Digits of the hex representation. */
		private static final char[] HEX_DIGITS = {
										 '0', '1', '2', '3',
							  			 '4', '5', '6', '7',
							  			 '8', '9', 'A', 'B',
							  			 'C', 'D', 'E', 'F' };


	// Methods
	
		/** Stores binary data under a key. */
		public synchronized Object putBytes(String key, byte data[]) {
			return put(key, data);
		}
		
		/** Stores a string under a key, as UTF-8 bytes. */
		public final synchronized Object putString(String key, String value) {
			try {
				// The fallback to the platform default encoding runs only if the UTF-8 name is
				// rejected.
				return putBytes(key, value.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				return putBytes(key, value.getBytes());
			}
		}
		
		/** Loads the config. (ByteMap config)*/
		public final synchronized void load(InputStream inStream) throws IOException {
			LineReader reader = new LineReader(new InputStreamReader(inStream, "UTF-8"));
			String line;
	
			while ((line = reader.readLine()) != null) {
				int len;
				int pos = 0;
				char c = 0;
				String nextLine;
				len = line.length();
				if (len > 0) {
					// Skips leading whitespace. Afterwards c is the first visible character, so
					// lines that start with '#' or '!' are skipped as comments.
					while ((pos < len) && ((" \t\r\n\f").indexOf(c = line.charAt(pos)) != -1)) {
						pos++;
					}
	
					if (pos != len) {
						if ((c != '#') && (c != '!')) {
							// A line ending in an odd number of backslashes continues on the next
							// line. The trailing backslash and the next line's leading whitespace
							// are dropped, so "a=1\" followed by "   2" becomes "a=12". A missing
							// next line counts as empty.
							while (endsWithContinuation(line)) {
								nextLine = reader.readLine();
								if (nextLine == null) {
									nextLine = "";
								}
								String stripped = line.substring(0, len - 1);
								int skip = 0;
								while ((skip < nextLine.length()) && ((" \t\r\n\f").indexOf(c = nextLine.charAt(skip)) != -1)) {
									skip++;
								}
								
								nextLine = nextLine.substring(skip, nextLine.length());
								line = new String((new StringBuffer(String.valueOf(stripped))).append(nextLine).toString());
								len = line.length();
							}
	
							int keyEnd = pos;
							
							// Skips to the end of the key, should a key contain whitespaces or
							// separator characters.
							while (keyEnd < len) {
								c = line.charAt(keyEnd);
								if (c == '\\') {
									keyEnd++;
								} else {
									if (("=: \t\r\n\f").indexOf(c) != -1) {
										break;
									}
								}
								keyEnd++;
							}
	
							int valueStart = keyEnd;
							boolean findValue = false;
							
							// Skips the whitespaces after the key.
							while ((valueStart < len) && ((" \t\r\n\f").indexOf(line.charAt(valueStart)) != -1)) {
								valueStart++;
							}
	
							// Only one '=' or ':' is skipped, together with the whitespace around
							// it. For example, "k = v" gives the value "v", while "k==v" gives the
							// value "=v".
							if ((valueStart < len) && (("=:").indexOf(line.charAt(valueStart)) != -1)) {
								findValue = false;
							} else {
								findValue = true;
							}
	
							// Finds the start of the value, skipping one separator and the
							// whitespaces that follow it.
							while (true) {
								if (findValue) {
									// If we have found the value, stops.
									if (valueStart >= len || (" \t\r\n\f").indexOf(line.charAt(valueStart)) == -1) {
										break;
									}
									findValue = false;
									continue;
								}
								
								// Skips past a separator or whitespace.
								valueStart++;
								findValue = true;
							}
	
							String key = line.substring(pos, keyEnd);
							// A key that runs to the end of the line gets an empty value.
							nextLine = keyEnd >= len ? "" : line.substring(valueStart, len);
							key = unescape(key);
							
							// Only the key is unescaped. The value text is stored as raw UTF-8
							// unless it carries the "b64:" prefix that store writes.
							if (nextLine.startsWith("b64:")) {
								byte bytes[] = Base64.decode(nextLine.substring(4).getBytes());
								put(key, bytes);
							} else {
								put(key, nextLine.getBytes("UTF-8"));
							}
						}
					}
				}
			}
		}
	
		/** Returns true if the given line is a line that must be appended to the next line. */
		private static boolean endsWithContinuation(String line) {
			// Counts the trailing backslashes. "x\\" (two) is not a continuation, but "x\\\"
			// (three) is.
			boolean slashStatus = false;
			int readPos = line.length() - 1;
			do {
				if (readPos < 0 || line.charAt(readPos--) != '\\') {
					break;
				}
				slashStatus = !slashStatus;
			} while (true);
			return slashStatus;
		}
	
		/** Resolves the backslash escape sequences of a string. */
		private static String unescape(String text) {
			int len = text.length();
			StringBuffer buf = new StringBuffer(len);
			int pos = 0;
			while (pos < len) {
				char c;
				if ((c = text.charAt(pos++)) == '\\') {
					c = text.charAt(pos++);
					if (c == 'u') {
						int code = 0;
						int i = 0;
						while (i < 4) {
							char digit;
							switch (digit = text.charAt(pos++)) {
								case '0':
								case '1':
								case '2':
								case '3':
								case '4':
								case '5':
								case '6':
								case '7':
								case '8':
								case '9':
									code = (code << 4) + (digit - '0');
									break;
	
								case 'a':
								case 'b':
								case 'c':
								case 'd':
								case 'e':
								case 'f':
									code = (code << 4) + 10 + (digit - 'a');
									break;
	
								case 'A':
								case 'B':
								case 'C':
								case 'D':
								case 'E':
								case 'F':
									code = (code << 4) + 10 + (digit - 'A');
									break;
	
								default:
									throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
							}
							i++;
						}
						buf.append((char) code);
						continue;
					}
	
					if (c == 't') {
						c = '\t';
					} else if (c == 'r') {
						c = '\r';
					} else if (c == 'n') {
						c = '\n';
					} else if (c == 'f') {
						c = '\f';
					}
					buf.append(c);
				} else {
					buf.append(c);
				}
			}
	
			return buf.toString();
		}
	
		/** Escapes a key for writing, using backslash and \\uxxxx sequences. */
		private static String escape(String text, boolean slashes) {
			int len = text.length();
			StringBuffer buf = new StringBuffer(len << 1);
			for (int pos = 0; pos < len; pos++) {
				char c;
				switch (c = text.charAt(pos)) {
					case '\t':
						buf.append('\\');
						buf.append('t');
						break;
	
					case '\n':
						buf.append('\\');
						buf.append('n');
						break;
	
					case '\f':
						buf.append('\\');
						buf.append('f');
						break;
	
					case '\r':
						buf.append('\\');
						buf.append('r');
						break;
	
					case ' ':
						buf.append('\\');
						buf.append(' ');
						break;
	
					case '\\':
						buf.append('\\');
						buf.append('\\');
						break;
	
					default:
						if (c >= ' ' && c <= '~') {
							if (("=: \t\r\n\f#!").indexOf(c) != -1) {
								buf.append('\\');
							}
							buf.append(c);
						} else {
							buf.append('\\');
							buf.append('u');
							buf.append(toHexChar(c >> 12 & 0xf));
							buf.append(toHexChar(c >> 8 & 0xf));
							buf.append(toHexChar(c >> 4 & 0xf));
							buf.append(toHexChar(c & 0xf));
						}
						break;
				}
			}
	
			return buf.toString();
		}
	
		/** Saves the current ByteMap configuration to an output stream. */
		public final void store(OutputStream outStream, String comments) {
			try {
				PropertyWriter writer = new PropertyWriter(new OutputStreamWriter(outStream, "UTF-8"));
				// The date header starts with '#', so load skips it.
				writeLine(writer, (new StringBuffer("#")).append((new Date()).toString()).toString());
				synchronized (this) {
					String key;
					byte value[];
					// The map lock is held for the whole enumeration so entries cannot change
					// mid-write. Every key must be a String and every value a byte[], or the casts
					// throw ClassCastException.
					for (Enumeration names = keys(); names.hasMoreElements(); writeLine(writer, (new StringBuffer(String.valueOf(key))).append("=b64:").append(new String(Base64.encodeToString(value, false, false))).toString())) {
						key = (String) names.nextElement();
						value = (byte[]) get(key);
						key = escape(key, true);
					}
				}
		
				writer.flush();
			} catch (IOException ex) {
				// IOException escapes unchecked, although store declares no exception.
				throw sneakyThrow(ex);
			}
		}
	
		private static void writeLine(PropertyWriter writer, String line)
				throws IOException {
			writer.write(line);
			writer.newLine();
		}
	
		/** Returns the value stored under a key as a UTF-8 string, or null. */
		public final String getString(String key) {
			Object value = get(key);
			try {
				if (value instanceof byte[]) {
					// A missing key or a non-byte[] value gives null.
					return new String((byte[]) value, "UTF-8");
				} else {
					return null;
				}
			} catch (UnsupportedEncodingException ex) {
				throw new WrappedException(ex);
			}
		}
	
		/** Same as getString(), but with a default string. */
		public final String getStringOrDefault(String key, String def) {
			String value;
			if ((value = getString(key)) == null) {
				return def;
			} else {
				return value;
			}
		}

		/** Gets the binary data stored in the ByteMap. */	
		public final byte[] getBytes(String key) {
			return (byte[]) get(key);
		}
	
		private static char toHexChar(int nibble) {
			return HEX_DIGITS[nibble & 0xf];
		}
	
		/** Rethrows a checked exception without declaring it. */
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so the checked exception propagates
			// undeclared. The RuntimeException return type lets callers write "throw
			// sneakyThrow(e)".
			throw (T) thrown;
		}
}
