/*
 * Sends a form as an HTTP POST on a background thread and hands the result to a listener. post
 * builds the encoded body and starts a thread on this object; run calls sendRequest, then reports
 * through onResponse or onError. Cookies taken from Set-Cookie headers stay in this instance and
 * are sent with later requests made through it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpPostTask extends NetworkTask implements Runnable {

    /**
     * Name=value pairs from earlier responses; each Set-Cookie received adds one, and nothing here
     * removes them.
     */
    private Vector cookies = new Vector();
    private ResponseListener listener;
    private String url;
    private String body;
    private int responseCode;
    private byte[] responseBytes;

    /**
     * Builds "key=value" pairs joined by "&", each key and value form-encoded; e.g. a=1 and b=x y
     * give "a=1&b=x+y" in Hashtable enumeration order. Empty params give an empty body.
     */
    public final void post(String url, Hashtable params, ResponseListener listener) {
        this.url = url;
        this.listener = listener;

        Enumeration enu = params.keys();
        body = "";

        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            body += encode(key.toString()) + "=" + encode(params.get(key).toString());

            if (enu.hasMoreElements()) {
                body += "&";
            }
        }

        // The request runs off the caller's thread, so post returns at once and the result arrives
        // only through the listener.
        Thread th = new Thread(this);
        th.start();
    }

    /**
     * Form-encodes s: letters, digits and "-_.*" stay, a space becomes "+" and every other byte of
     * its UTF-8 form "%XX".
     */
    private static String encode(String s) {
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            b = s.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff maps each byte to 0..255, so the bytes of a multi-byte UTF-8
            // character are 128 or more and fall through to percent encoding; e.g. "é" becomes two
            // %XX groups.
            char c = (char) (b[i] & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                sb.append(c);
            } else if (c == ' ') {
                sb.append('+');
            } else {
                sb.append('%').append(HexEncoder.encode(new byte[] { b[i] }));
            }
        }
        return sb.toString();
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final byte[] getResponseBytes() {
        return responseBytes;
    }

    public final void run() {
        try {
            // responseBytes is set before onResponse runs, so the listener can read it through
            // getResponseBytes.
            responseBytes = sendRequest(url,body);

            if (listener != null) {
                listener.onResponse(this);
            }
        } catch (Exception e) {
            // Any exception, including a failing status code or an empty body, reaches onError;
            // with no listener it is dropped.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }
    
    private byte[] sendRequest(final String url, final String body) throws IOException {
        final String METHOD = "POST";
        HttpConnection c = null;
        InputStream is = null;
        OutputStream os = null;
        byte[] data = null;
    
        try {
            c = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            c.setRequestMethod(METHOD);
            c.setRequestProperty("Content-Type","application/x-www-form-urlencoded"); 
            // After encoding, body holds only ASCII characters, so in an ASCII-compatible default
            // charset its byte count equals its length.
            c.setRequestProperty("Content-Length", Integer.toString(body.getBytes().length));
            c.setRequestProperty("Connection", "Keep-Alive");

            if (cookies.size() > 0) {
                // Each stored cookie is followed by ";", e.g. "a=1" and "b=2" give "a=1;b=2;".
                String cookieString = "";
                for (int i=0; i<cookies.size(); i++) {
                    String cookie = (String)cookies.elementAt(i);
                    cookieString = cookieString + cookie + ";";                    
                }
                c.setRequestProperty("cookie", cookieString);
            
            }
            os = c.openOutputStream();
            os.write(body.getBytes()); 

            int rc = c.getResponseCode();
            // Stored before the check, so getResponseCode holds the code even when the request
            // then fails.
            responseCode = rc;

            // Only codes of 200 or less count as success; e.g. 201, 302 or 404 throw here.
            if (rc > 200) {
                throw new IOException("HTTP response code: " + rc);
            }

            is = c.openInputStream();
            String type = c.getType();

            // Header indices are scanned from 0 until the key is null. The match on "set-cookie"
            // ignores case, as header names do.
            for (int i=0; ;i++) {
               String hKey = c.getHeaderFieldKey(i);

               if (hKey == null) {
                 break;
               }

               String  hField = c.getHeaderField(i);

               if (hKey.equalsIgnoreCase("set-cookie")) {
                 // keep only the name=value part of the cookie
                 int pos  = hField.indexOf(";");
                 cookies.addElement( pos < 0 ? hField : hField.substring(0, pos) );
               }
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch;
        
            // Reads one byte at a time until end of stream; the whole body is held in memory.
            while ((ch = is.read()) != -1) {
                bos.write(ch);
            }
            
            data = bos.toByteArray();
            is.close();
            os.close();
            c.close();
          
            if(data.length == 0) {
                throw new RuntimeException("Empty server response"); 
            }
        } catch (Exception e) {
            // Each resource opened so far is closed before the exception is passed on to run.
            if (is != null) {
                is.close();
            }

            if (os != null) {
                os.close();
            }

            if (c != null) {
                c.close();					
            }
            throw e;
        }
        return  data;
    }
}
