// Stand-in for the Umeng update service's new version info; "no update" comes with none.
package com.umeng.update;

public class UpdateResponse {
}
