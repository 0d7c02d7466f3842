/*
 * Sends form-encoded POST requests to a backend script and returns the response body as text, and
 * adds small input checks and an MD5 hex digest. Each request method clears the shared
 * nameValuePairs list and fills it with its own fields. It then calls postData, which leaves the
 * response stream in the field is, and reads that stream with getDataString. Because the list and
 * the stream are instance fields, postData must run before getDataString, and one instance must
 * not run two requests at once.
 */
package com.gardeza.databse;

import android.util.Log;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class dbase {

	/**
	 * Response stream that postData leaves for the next getDataString call. A failed post leaves
	 * the previous value here, or null.
	 */
	private InputStream is=null;
	private String line=null;
	private String token="YOUR_API_TOKEN";
	/**
	 * Form fields for the next post. Every request method clears the list first, so fields from an
	 * earlier request are not sent again.
	 */
	private ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
	
		/**
		 * Returns false for an empty or all-whitespace value. The value must not be null, since
		 * trim is called on it.
		 */
		public Boolean NotNull(String value){
			if (value.trim().equals("")){
			
				return false;
			}
			return true;
		}	
		public Boolean validateEmail(String email){
			if (email.trim().equals("")){
				
				return false;
			}
			else{
				
				// The value must match the Android email pattern in full, without trimming, so
				// surrounding spaces make it fail.
				return Patterns.EMAIL_ADDRESS.matcher(email).matches();
			}
		}
		
		public String getDataString(InputStream is){
			try
	        {
	                // Decodes the body as ISO-8859-1 and adds a newline after every line, so a
	                // one-line body such as {"result":1} comes back with a trailing \n.
	                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	                StringBuilder sb = new StringBuilder();
	                while ((line = reader.readLine()) != null)
	                {
	                        sb.append(line + "\n");
	                }
	                // Closing the stream here means each response can be read only once.
	                is.close();
	                return sb.toString();
	        }
	        catch(Exception e)
	        {
	                Log.e("Fail 2", e.toString());
	                // Any failure, including a null stream after a failed post, is logged and
	                // becomes the string "0". Callers that parse this as a JSON object then get a
	                // JSONException.
	                return "0";
	        }
		}
	
		public void postData(String phpfile) {
			    // Create a new HttpClient and Post Header
				try{
			        HttpClient httpclient = new DefaultHttpClient();
			        // phpfile is appended to the base address from the system property
			        // backend.url, or to the default when that property is unset, so it should be
			        // a relative name such as genselect.php.
			        HttpPost httppost = new HttpPost(System.getProperty("backend.url", "http://backend.example/")+phpfile);
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			        HttpResponse response = httpclient.execute(httppost);
			        HttpEntity entity = response.getEntity();
			        is = entity.getContent();
				}
				catch(Exception e){
			        // Only logs the error, so the field is keeps its previous value.
			        Log.e("Cannot Post the data", e.toString());
			        
				}
				
			}
	
		/**
		 * Sends tabname plus the first noval column/value pairs. Both arrays need at least noval
		 * entries, or the loop throws ArrayIndexOutOfBoundsException.
		 */
		public String insert(String phpfile,String column[],String values[],int noval,String table){
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("tabname",table));
			for(int i=0;i<noval;i++){
				nameValuePairs.add(new BasicNameValuePair(column[i], values[i]));
			}
			postData(phpfile);
			return getDataString(is);
		}
		
		public String SendMail(String Message ,String Email ,String Name, String phpfile){
			nameValuePairs.clear();
			nameValuePairs.add(new BasicNameValuePair("msg",Message));
			nameValuePairs.add(new BasicNameValuePair("email",Email));
			nameValuePairs.add(new BasicNameValuePair("title",Name));
			postData(phpfile);
			return getDataString(is);
		}
	
	//General Insert
	
		public String geninsert(String phpfile,String query){
			nameValuePairs.clear();
			
			nameValuePairs.add(new BasicNameValuePair("query", query));
			// The token goes with the query. Callers read a JSON object with an integer result
			// from the raw reply.
			nameValuePairs.add(new BasicNameValuePair("token", token));
			postData(phpfile);
			return getDataString(is);
		
			
		}
		
	//General Select
		
		public String selectData(String query,String phpfile){
			nameValuePairs.clear();
			
			nameValuePairs.add(new BasicNameValuePair("query", query));
			nameValuePairs.add(new BasicNameValuePair("token", token));
			postData(phpfile);
			return getDataString(is);
		
			
		}
	
	//General Update
		
		public String updateData(String query,String phpfile){
			nameValuePairs.clear();
			
			nameValuePairs.add(new BasicNameValuePair("query", query));
			// Unlike geninsert and selectData, this sends only the query, with no token.
			postData(phpfile);
			return getDataString(is);
		
			
		}
		
    // GetHash of a String Data    
		
		public String getHash(String input) {
	        try {
	            // Create MD5 Hash
	            MessageDigest digest = java.security.MessageDigest
	                    .getInstance("MD5");
	            // Hashes input in the platform default charset. Each of the 16 digest bytes
	            // becomes two lowercase hex digits, giving 32 characters. Because of 0xFF &, byte
	            // -1 prints as ff.
	            digest.update(input.getBytes());
	            byte messageDigest[] = digest.digest();
	 
	            // Create Hex String
	            StringBuffer hexString = new StringBuffer();
	            for (byte aMessageDigest : messageDigest)
	                hexString.append(String.format("%02x", 0xFF & aMessageDigest));
	            return hexString.toString();
	 
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
			// Reached only when MD5 is unavailable.
			return "";
	    }
}
