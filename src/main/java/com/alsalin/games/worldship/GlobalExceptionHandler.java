/*
 * Handles uncaught exceptions for any thread it is installed on. When collect is false it passes
 * the crash straight to the handler captured at construction. Otherwise it writes the stack trace
 * and every cause into a string and logs it. It then prepends the device info built once in the
 * constructor and posts the result as form field "log" on a new thread. That thread hands the
 * crash to the captured handler afterwards, in a finally block.
 */
package com.alsalin.games.worldship;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
   
    

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /**
     * Set to false here and never changed in the code shown, so only the early-return path at the
     * top of uncaughtException runs.
     */
    private boolean collect = false;// false: hand straight to the default handler; true: also upload the report

	private static final String URL = "http://203.0.113.10:8099/client/exception";
	private static final String PARAM_NAME = "log";
    
    private String userInfo = "";
    
    /**
     * Read when the instance is constructed, so this holds whatever default handler was installed
     * at that moment.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    
    public GlobalExceptionHandler(){
        
        // Device info is gathered once, here, and reused for every report. The timestamp it
        // contains is therefore the construction time, not the crash time.
        this.userInfo = createUserInfo();
        
    }
    
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
                
		if(!collect) {
			//不收集
			defaultHandler.uncaughtException(t, e);
			return ;
		}
        
        
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final PrintStream printStream = new PrintStream(buffer);
        
        e.printStackTrace(printStream);
        
        // Each cause in the chain is printed in full into the same buffer after the top-level
        // trace.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printStream);
            cause = cause.getCause();
        }       
        
        
        // Bytes are decoded with the platform default charset, matching the PrintStream that wrote
        // them.
        final String errorStringify = new String(buffer.toByteArray());
        Log.e(getClass().getName(), errorStringify);                      
        
        // Copied into a final local so the anonymous Runnable can capture it.
        final String userInfo = this.userInfo;
        // The upload runs on its own thread. The default handler is then called from that thread,
        // whether the post succeeded or threw.
        new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					
					StringBuilder sb = new StringBuilder();
					// The request body is the device info, a CRLF, and then the stack traces.
					sb.append(userInfo).append("\r\n");					 
					sb.append(errorStringify);
										
					params.add(new BasicNameValuePair(PARAM_NAME, sb.toString()));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
					HttpPost httpPost = new HttpPost(URL);
					HttpClient httpclient = new DefaultHttpClient();
					
					// Sets only a 2000 ms connection timeout; no read timeout is set here.
					httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);			
					
					httpPost.setEntity(entity);
					httpclient.execute(httpPost);
				} catch (Exception ex) {
					Log.e(getClass().getName(), "", ex);
				} finally{
					Log.e(getClass().getName(), "try to catch with default\r\n");
					if(defaultHandler != null){
						defaultHandler.uncaughtException(t, e);
					}
				}
			}
		}).start();
    }
    
    
    /**
     * Builds one "Key: value" line per Build field, each ending with the system line separator.
     * The last line is the current time in yyyy-MM-dd HH:mm:ss format.
     */
    private String createUserInfo(){
        StringBuilder userInfo = new StringBuilder();
        userInfo.append("CLIENT-INFO").append(LINE_SEPARATOR);
        userInfo.append("Id: ").append(Build.ID).append(LINE_SEPARATOR);
        userInfo.append("Display: ").append(Build.DISPLAY).append(LINE_SEPARATOR);
        userInfo.append("Product: ").append(Build.PRODUCT).append(LINE_SEPARATOR);
        userInfo.append("Device: ").append(Build.DEVICE).append(LINE_SEPARATOR);
        userInfo.append("Board: ").append(Build.BOARD).append(LINE_SEPARATOR);
        userInfo.append("CpuAbility: ").append(Build.CPU_ABI).append(LINE_SEPARATOR);
        userInfo.append("Manufacturer: ").append(Build.MANUFACTURER).append(LINE_SEPARATOR);
        userInfo.append("Brand: ").append(Build.BRAND).append(LINE_SEPARATOR);
        userInfo.append("Model: ").append(Build.MODEL).append(LINE_SEPARATOR);
        userInfo.append("Type: ").append(Build.TYPE).append(LINE_SEPARATOR);
        userInfo.append("Tags: ").append(Build.TAGS).append(LINE_SEPARATOR);
        userInfo.append("FingerPrint: ").append(Build.FINGERPRINT).append(LINE_SEPARATOR);
        userInfo.append("Version.Incremental: ").append(Build.VERSION.INCREMENTAL).append(LINE_SEPARATOR);
        userInfo.append("Version.Release: ").append(Build.VERSION.RELEASE).append(LINE_SEPARATOR);
        userInfo.append("SDK: ").append(Build.VERSION.SDK).append(LINE_SEPARATOR);
        userInfo.append("SDKInt: ").append(Build.VERSION.SDK_INT).append(LINE_SEPARATOR);
        userInfo.append("Version.CodeName: ").append(Build.VERSION.CODENAME).append(LINE_SEPARATOR);
        userInfo.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append(LINE_SEPARATOR);
        
        String retString = userInfo.toString();
        
        userInfo.delete(0, userInfo.length());
        
        return retString;
    }
    
    
    
}
