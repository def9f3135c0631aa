/*
 * Sends blocking HTTP GET and POST requests and returns the response body as one string, or "" on
 * any failure. doGet and doPost both go through doRequest. doRequest gets a connection from
 * getUrlConnection, sets 5-second timeouts, writes the POST body after connect(), then joins the
 * response lines. getInstance lazily creates one shared instance while holding the class lock.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.http;

import com.aldelin.appcloud.voip.sdk.engine.binstack.util.FinLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VoipHttpClient {
	public static VoipHttpClient instance;
	 public static final String GET = "GET";
	 public static final String POST = "POST";
	private String TAG = VoipHttpClient.class.getSimpleName();
	
	public static synchronized VoipHttpClient getInstance() {
        if (instance == null) {
            instance = new VoipHttpClient();
        }
        return instance;
    }

	public String doGet(String url) {  
		String result = "";  
		result = doRequest(GET, url, "");  
        return result;  
    }  
  
    public String doPost(String url, String params) {
        String result = "";  
    	result = doRequest(POST, url, params);  
    	return result;  
    }  
  
    private String doRequest(String method, String url, String postParams) { 
		FinLog.i(TAG, "Do request: " + method + " : " + url); 
        String result = ""; 
        HttpURLConnection conn  = null; 
        PrintWriter printWriter = null;  
        InputStreamReader in = null;  
        BufferedReader bufferedReader = null;  
        try {  
            conn = getUrlConnection(url); 
            // getUrlConnection returns null on a malformed URL or a failed open, and the caller
            // then gets "" as for any other failure, so an empty body and an error look the same.
            if(conn == null)
            {
            	return "";
            }
            conn.setRequestMethod(method); 
            // setDoOutput has to be set before connect(), and only POST writes a request body.
            if(method.equals(POST)) 
            { 
                conn.setDoOutput(true);  
            } 
            conn.setDoInput(true);  
            // The connect timeout is 5000 ms and so is each blocking read. A stalled server ends
            // in an exception, so the method returns "".
            conn.setConnectTimeout(5000); 
            conn.setReadTimeout(5000); 
            conn.setRequestProperty("Charset", "UTF-8");  
            conn.connect(); 
             
            if(method.equals(POST)) 
            { 
                // PrintWriter encodes postParams with the platform default charset. The writer is
                // closed before getInputStream, so the body has been sent when the response is
                // read.
                printWriter = new PrintWriter(conn.getOutputStream());  
                printWriter.write(postParams);   
                printWriter.flush();  
                printWriter.close(); 
            } 
             
            in = new InputStreamReader(conn.getInputStream());  
            bufferedReader = new BufferedReader(in);  
            String str = "";  
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((str = bufferedReader.readLine()) != null) {    
                result += str;  
            }  
            in.close();  
            FinLog.i(TAG, "result: " + result); 
        } catch (Exception e) {  
            e.printStackTrace();  
            result = "";
        } finally {  
            // Disconnecting in finally frees the connection on both the success path and the
            // exception path.
            if (conn != null) {  
                conn.disconnect();  
            }  
        }  
        return result;  
    }  
  
    private HttpURLConnection getUrlConnection(String strUrl) {  
        try {  
            URL url = new URL(strUrl);  
            // The prefix check is case-sensitive. The cast only changes the static type, because
            // openConnection already returns the connection class for the URL's protocol.
            if (strUrl.startsWith("https")) {  
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();  
                return urlConnection;  
            } else {  
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();  
                return urlConnection;  
            }  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return null;  
    }  

}
