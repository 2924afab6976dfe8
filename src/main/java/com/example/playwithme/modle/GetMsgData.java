/*
 * Holds a list of GetMsgDataItem messages, with no paging data.
 */
package com.example.playwithme.modle;

import java.util.ArrayList;

public class GetMsgData {

	public ArrayList<GetMsgDataItem> results;
}
