/*
 * Sends a single HTTP POST to the server named by the "combo.server" system property. The
 * request-type constructor appends "/main", and send() adds "request" and "game" headers. The
 * response body is expected to be a JSON string array whose first element is "success" and whose
 * second is the payload. That payload is returned, and any other outcome sets the error flag, so
 * callers must check isErrorOccured() after send(). Each send() call adds the two headers again.
 */
package com.lantalix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class NetworkRequest {
	private HttpPost mHttpPost;
	private String mRequest;
	private boolean mErrorOccured;

	public NetworkRequest(String requestType) {
		mRequest = requestType;
		mHttpPost = new HttpPost(System.getProperty("combo.server", "http://combo-server.example") + "/main");
	}
	
	/**
	 * This form leaves mRequest null and posts to the bare server address without "/main".
	 */
	public NetworkRequest() {
		mHttpPost = new HttpPost(System.getProperty("combo.server", "http://combo-server.example"));
	}
	
	public final void addHeader(String key, String value) {
		mHttpPost.addHeader(key, value);
	}
	
	public final boolean isErrorOccured() {
		return mErrorOccured;
	}
	
	public final String send() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParameters = new BasicHttpParams();

		// Both the connect timeout and the socket read timeout are 30000 ms.
		int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		httpclient.setParams(httpParameters);

		mHttpPost.addHeader("request", mRequest);
		mHttpPost.addHeader("game", "Injustice");
		HttpResponse response;
		InputStream is = null;
		String result = "";
		try {
			response = httpclient.execute(mHttpPost);
			if (response != null) {
				HttpEntity entity = response.getEntity();
			    is = entity.getContent();
			    
			    
			    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			    StringBuilder sb = new StringBuilder();

			    String line = null;
			    try {
			        // Lines are joined with no separator, so line breaks in the body are dropped.
			        while ((line = reader.readLine()) != null) {
			            sb.append(line);
			        }
			        result = sb.toString();
			        Gson gson = new Gson(); 
			        try {
			        	// For example, ["success","abc"] returns "abc". ["error","x"] sets the
			        	// error flag, and result keeps the raw body text.
			        	List<String> strings = gson.fromJson(result, new TypeToken<List<String>>(){}.getType());
			        	if (strings.get(0).equals("success"))
			        		result = strings.get(1);
			        	else
			        		mErrorOccured = true;
			        }
			        catch (Exception e) {
			        	e.printStackTrace();
			        	mErrorOccured = true;
			        }
			    } catch (IOException e) {
			        e.printStackTrace();
			        mErrorOccured = true;
			    }
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			mErrorOccured = true;
		}
		catch (IOException e) {
			e.printStackTrace();
			mErrorOccured = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			mErrorOccured = true;
		}
		// Every exception is caught above, so the connection manager is shut down on all paths
		// before result returns. After a failed execute, result is "".
		httpclient.getConnectionManager().shutdown();

		return result;
	}
	

}
