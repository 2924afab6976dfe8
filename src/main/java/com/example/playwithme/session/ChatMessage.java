/*
 * A plain data holder for one chat message, with public fields and no behavior.
 */
package com.example.playwithme.session;

import java.util.Date;

public class ChatMessage {
	public String headImgUrl;
	public String nickName;
	public String chatMsg;
	public boolean userType;
	public Date date;
	public String userID;
	public String myID;
}
