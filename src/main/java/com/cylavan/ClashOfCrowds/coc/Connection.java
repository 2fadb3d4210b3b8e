/*
 * Fetches advertisement data on a background thread. getMessage sends one request line built from
 * ManagerData.states and reads a single reply of up to 200 chars. decode parses that reply into a
 * new DataAdvertisement and stores it in ManagerData.ads. On a connection error or a malformed
 * reply, ManagerData.ads is left unchanged.
 */
package com.cylavan.ClashOfCrowds.coc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;

public class Connection {
	
	public void start(){		
		Thread thread=new Thread(){			
			@Override	
			public void run() {
				final String str=getMessage();
				decode(str);
			}
		};
		thread.start();
	}
	
	private String getMessage(){
		String str="";
		
		// The setting coc.adserver points the request at another host, such as a local stand-in.
		final String ip=System.getProperty("coc.adserver", "203.0.113.10");
		final int port=10467;
		try(final Socket socket=new Socket()){
			socket.connect(new InetSocketAddress(ip, port), 10000);
		    final PrintWriter printWriter=new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
		    
	        // The timestamp is UTC milliseconds plus the zone offset, which gives local time.
	        printWriter.print((System.currentTimeMillis()+Calendar.getInstance().get(Calendar.ZONE_OFFSET))+"&22 "+ManagerData.states.color+" "+ManagerData.states.level+" "+ManagerData.states.side+" "+ManagerData.states.speed);
		    printWriter.flush();
			
		    final BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(socket.getInputStream()));	
			final char[] chars=new char[200];				
			// Only one read is made, so only the characters it returns are kept.
			final int charCount=bufferedReader.read(chars, 0, chars.length);			
			final StringBuilder builder=new StringBuilder();
			// read returns -1 when the server closed the connection without data
			if(charCount>0)
				builder.append(chars, 0, charCount);
			str=builder.toString();
		
		    printWriter.close();
		    bufferedReader.close();
		}catch(IOException e){
			System.err.println("getMessage "+e.getMessage());
		}
		return str;
	}
	
	private void decode(final String str){
		final String[] strs=str.split("#");
		
		// The expected fields are size, then size strings, then size colors, then the package
		// name. For example, size 7 needs 16 fields, and fewer than 8 fields means size is below
		// 3.
		if(strs.length<8)
			return;

		try{
			final int size=Integer.valueOf(strs[0]);

			if(strs.length!=size*2+2)
				return;
			
			final DataAdvertisement data=new DataAdvertisement(size);			
			for(int i=size-1; i>=0; --i){
				data.strs[i]=strs[i+1];
				data.colors[i]=Integer.valueOf(strs[i+1+size]);
			}
			data.packageName=strs[size*2+1];
			data.hasChanged=true;
			
			// Assigned from this background thread, with hasChanged set to mark the data as new.
			ManagerData.ads=data;  
		}catch(NumberFormatException e){
			System.err.println("decode "+e.getMessage());
		}
	}
}
