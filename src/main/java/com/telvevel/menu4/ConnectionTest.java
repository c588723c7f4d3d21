/*
 * Holds two static helpers that share no state. printUuid slices a fixed 32-character hex stub
 * into the dashed 8-4-4-4-12 layout and prints it. testConnection sends an HTTP HEAD request to a
 * fixed test URL and reports whether the server answered 200.
 */
package com.telvevel.menu4;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionTest {
	static int counter;
	
	public static void printUuid(String [] args) {
		
		long x = 4779107666667L;
		int titleNumber = 62;
		
		String uuid = "00000000-0000-0000-0000-00000000";

		String uuidStub =
			"80000000" +
			"00000002" +
			"2bd00000" +
			"00000001"; // 32 chars

		try {
			// Cleared first: if a substring call threw, the assignment below would not happen and
			// the empty string, not the placeholder, would be printed.
			uuid = "";
			uuid=	uuid +
				uuidStub.substring(0,8)  +
				"-" +
				uuidStub.substring(8,12) +
				"-" +
				uuidStub.substring(12,16) +
				"-" +
				uuidStub.substring(16,20) +
				"-" +
				uuidStub.substring(20);		
		} catch (Exception e) {
		}
		System.out.println(uuid);

		
	}

	
	
	
	public static boolean testConnection() {

		StringBuffer sb = new StringBuffer();
		sb.append("http://bd-live.distributor.example");
		sb.append("/");
		sb.append("connection_test");
		sb.append("/");
		sb.append("test.txt");
		
		String url = sb.toString();
		
		System.out.println("TEST CONNECTION: " + url);
		
		try {

			URL game = new URL(url);
			HttpURLConnection conn = null;
			conn = (HttpURLConnection) game.openConnection();
			conn.setRequestMethod("HEAD");
			conn.setDoOutput(true);
			conn.setDoInput(true);
						
			// Any status but 200, redirects included, gives false, as does any I/O failure, which
			// is not logged.
			int respCode = conn.getResponseCode();

			if (respCode == 200) {
				System.out.println("responded: " + conn.getResponseCode());
				return true;
			} else {
				conn.disconnect();
				return false;
			}

		} catch (MalformedURLException mue) {
			System.out.println(mue);
			return false;
		} catch (IOException ioe) {
			return false;
		}

	}
	

}
