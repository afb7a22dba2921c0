package com.pelsalio.oms.infra.socket_comm;

public class SocketUtil {

	private static int MAX_LOG_LINE_LEN;
	
	static {
		try {
			MAX_LOG_LINE_LEN = Integer.getInteger("socket.maxLogLineLength", 0);
		} catch (Throwable t) {
			MAX_LOG_LINE_LEN = 0;
		}
	}	

	public static String formatMessageForLog(String message) {
		
		// If Message "wrapping" disabled, then just return message
		if (MAX_LOG_LINE_LEN == 0)
			return message;
		
		try {
			// if message is null, then just return null
			if (message == null)
				return message;
		
			// Allocate a buffer to hold formatted message
			StringBuffer sb = new StringBuffer(message.length() +
						message.length() / MAX_LOG_LINE_LEN);
	
			int charCount = 1;

			// look at every character in message
			for (int i = 0; i < message.length(); i++) {
				
				char c = message.charAt(i);
				
				sb.append(c);
				
				// If char is new-line, then reset count
				if (c == '\n')
					charCount = 1;
				else if (charCount >= MAX_LOG_LINE_LEN) {
					sb.append('\n');
					charCount = 1;
				}
				 else
					charCount++;
			}
			
			return sb.toString();
		} catch (Exception exception) {

			// If error occurred in wrapping, then return original message with no formatting done...
			return message;
		}
	}
}
