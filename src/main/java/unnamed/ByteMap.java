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
		public synchronized Object putBytes(String key, byte aByte[]) {
			return put(key, aByte);
		}
		
		/** Stores a string under a key, as UTF-8 bytes. */
		public final synchronized Object putString(String key, String aString) {
			try {
				// The fallback to the platform default encoding runs only if the UTF-8 name is
				// rejected.
				return putBytes(key, aString.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException uE) {
				return putBytes(key, aString.getBytes());
			}
		}
		
		/** Loads the config. (ByteMap config)*/
		public final synchronized void load(InputStream inStream) throws IOException {
			LineReader lineRd = new LineReader(new InputStreamReader(inStream, "UTF-8"));
			String line;
	
			while ((line = lineRd.readLine()) != null) {
				int strLen;
				int pos = 0;
				char hold = 0;
				String nxtLine;
				strLen = line.length();
				if (strLen > 0) {
					// Skips leading whitespace. Afterwards hold is the first visible character, so
					// lines that start with '#' or '!' are skipped as comments.
					while ((pos < strLen) && ((" \t\r\n\f").indexOf(hold = line.charAt(pos)) != -1)) {
						pos++;
					}
	
					if (pos != strLen) {
						if ((hold != '#') && (hold != '!')) {
							// A line ending in an odd number of backslashes continues on the next
							// line. The trailing backslash and the next line's leading whitespace
							// are dropped, so "a=1\" followed by "   2" becomes "a=12". A missing
							// next line counts as empty.
							while (endsWithContinuation(line)) {
								nxtLine = lineRd.readLine();
								if (nxtLine == null) {
									nxtLine = "";
								}
								String rawLn = line.substring(0, strLen - 1);
								int ww = 0;
								while ((ww < nxtLine.length()) && ((" \t\r\n\f").indexOf(hold = nxtLine.charAt(ww)) != -1)) {
									ww++;
								}
								
								nxtLine = nxtLine.substring(ww, nxtLine.length());
								line = new String((new StringBuffer(String.valueOf(rawLn))).append(nxtLine).toString());
								strLen = line.length();
							}
	
							int lc = pos;
							
							// Skips to the end of the key, should a key contain whitespaces or
							// separator characters.
							while (lc < strLen) {
								hold = line.charAt(lc);
								if (hold == '\\') {
									lc++;
								} else {
									if (("=: \t\r\n\f").indexOf(hold) != -1) {
										break;
									}
								}
								lc++;
							}
	
							int vv = lc;
							boolean findValue = false;
							
							// Skips the whitespaces after the key.
							while ((vv < strLen) && ((" \t\r\n\f").indexOf(line.charAt(vv)) != -1)) {
								vv++;
							}
	
							// Only one '=' or ':' is skipped, together with the whitespace around
							// it. For example, "k = v" gives the value "v", while "k==v" gives the
							// value "=v".
							if ((vv < strLen) && (("=:").indexOf(line.charAt(vv)) != -1)) {
								findValue = false;
							} else {
								findValue = true;
							}
	
							// Finds the start of the value, skipping one separator and the
							// whitespaces that follow it.
							while (true) {
								if (findValue) {
									// If we have found the value, stops.
									if (vv >= strLen || (" \t\r\n\f").indexOf(line.charAt(vv)) == -1) {
										break;
									}
									findValue = false;
									continue;
								}
								
								// Skips past a separator or whitespace.
								vv++;
								findValue = true;
							}
	
							String keyy = line.substring(pos, lc);
							// A key that runs to the end of the line gets an empty value.
							nxtLine = lc >= strLen ? "" : line.substring(vv, strLen);
							keyy = unescape(keyy);
							
							// Only the key is unescaped. The value text is stored as raw UTF-8
							// unless it carries the "b64:" prefix that store writes.
							if (nxtLine.startsWith("b64:")) {
								byte byt[] = Base64.decode(nxtLine.substring(4).getBytes());
								put(keyy, byt);
							} else {
								put(keyy, nxtLine.getBytes("UTF-8"));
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
		private static String unescape(String strInfo) {
			int strLen = strInfo.length();
			StringBuffer strBuffer = new StringBuffer(strLen);
			int indexed = 0;
			while (indexed < strLen) {
				char bit;
				if ((bit = strInfo.charAt(indexed++)) == '\\') {
					bit = strInfo.charAt(indexed++);
					if (bit == 'u') {
						int matched = 0;
						int rangePos = 0;
						while (rangePos < 4) {
							char ssb;
							switch (ssb = strInfo.charAt(indexed++)) {
								case 48: // '0'
								case 49: // '1'
								case 50: // '2'
								case 51: // '3'
								case 52: // '4'
								case 53: // '5'
								case 54: // '6'
								case 55: // '7'
								case 56: // '8'
								case 57: // '9'
									matched = (matched << 4) + (ssb - 48);
									break;
	
								case 97: // 'a'
								case 98: // 'b'
								case 99: // 'c'
								case 100: // 'd'
								case 101: // 'e'
								case 102: // 'f'
									matched = (matched << 4) + 10 + (ssb - 97);
									break;
	
								case 65: // 'A'
								case 66: // 'B'
								case 67: // 'C'
								case 68: // 'D'
								case 69: // 'E'
								case 70: // 'F'
									matched = (matched << 4) + 10 + (ssb - 65);
									break;
	
								default:
									throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
							}
							rangePos++;
						}
						strBuffer.append((char) matched);
						continue;
					}
	
					if (bit == 't') {
						bit = '\t';
					} else if (bit == 'r') {
						bit = '\r';
					} else if (bit == 'n') {
						bit = '\n';
					} else if (bit == 'f') {
						bit = '\f';
					}
					strBuffer.append(bit);
				} else {
					strBuffer.append(bit);
				}
			}
	
			return strBuffer.toString();
		}
	
		/** Escapes a key for writing, using backslash and \\uxxxx sequences. */
		private static String escape(String rawLn, boolean slashes) {
			int rowLen = rawLn.length();
			StringBuffer strBuffer = new StringBuffer(rowLen << 1);
			for (int readPos = 0; readPos < rowLen; readPos++) {
				char cWm;
				switch (cWm = rawLn.charAt(readPos)) {
					case 9: // '\t'
						strBuffer.append('\\');
						strBuffer.append('t');
						break;
	
					case 10: // '\n'
						strBuffer.append('\\');
						strBuffer.append('n');
						break;
	
					case 12: // '\f'
						strBuffer.append('\\');
						strBuffer.append('f');
						break;
	
					case 13: // '\r'
						strBuffer.append('\\');
						strBuffer.append('r');
						break;
	
					case 32: // ' '
						strBuffer.append('\\');
						strBuffer.append(' ');
						break;
	
					case 92: // '\\'
						strBuffer.append('\\');
						strBuffer.append('\\');
						break;
	
					default:
						if (cWm >= ' ' && cWm <= '~') {
							if (("=: \t\r\n\f#!").indexOf(cWm) != -1) {
								strBuffer.append('\\');
							}
							strBuffer.append(cWm);
						} else {
							strBuffer.append('\\');
							strBuffer.append('u');
							strBuffer.append(toHexChar(cWm >> 12 & 0xf));
							strBuffer.append(toHexChar(cWm >> 8 & 0xf));
							strBuffer.append(toHexChar(cWm >> 4 & 0xf));
							strBuffer.append(toHexChar(cWm & 0xf));
						}
						break;
				}
			}
	
			return strBuffer.toString();
		}
	
		/** Saves the current ByteMap configuration to an output stream. */
		public final void store(OutputStream outStream, String comm) {
			try {
				PropertyWriter pW = new PropertyWriter(new OutputStreamWriter(outStream, "UTF-8"));
				// The date header starts with '#', so load skips it.
				writeLine(pW, (new StringBuffer("#")).append((new Date()).toString()).toString());
				synchronized (this) {
					String jU;
					byte bjU[];
					// The map lock is held for the whole enumeration so entries cannot change
					// mid-write. Every key must be a String and every value a byte[], or the casts
					// throw ClassCastException.
					for (Enumeration enum1 = keys(); enum1.hasMoreElements(); writeLine(pW, (new StringBuffer(String.valueOf(jU))).append("=b64:").append(new String(Base64.encodeToString(bjU, false, false))).toString())) {
						jU = (String) enum1.nextElement();
						bjU = (byte[]) get(jU);
						jU = escape(jU, true);
					}
				}
		
				pW.flush();
			} catch (IOException ex) {
				// IOException escapes unchecked, although store declares no exception.
				throw sneakyThrow(ex);
			}
		}
	
		private static void writeLine(PropertyWriter prW, String iLine)
				throws IOException {
			prW.write(iLine);
			prW.newLine();
		}
	
		/** Returns the value stored under a key as a UTF-8 string, or null. */
		public final String getString(String pR) {
			Object objj = get(pR);
			try {
				if (objj instanceof byte[]) {
					// A missing key or a non-byte[] value gives null.
					return new String((byte[]) objj, "UTF-8");
				} else {
					return null;
				}
			} catch (UnsupportedEncodingException ex) {
				throw new WrappedException(ex);
			}
		}
	
		/** Same as getString(), but with a default string. */
		public final String getStringOrDefault(String pref, String def) {
			String fish;
			if ((fish = getString(pref)) == null) {
				return def;
			} else {
				return fish;
			}
		}

		/** Gets the binary data stored in the ByteMap. */	
		public final byte[] getBytes2(String t) {
			return (byte[]) get(t);
		}
	
		private static char toHexChar(int nIb) {
			return HEX_DIGITS[nIb & 0xf];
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
