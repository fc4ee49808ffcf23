// Stand-in for the update service's (com.umeng.update) description of a new version; the stand-in
// never has one.
package com.umeng.update;

public class UpdateResponse {
}
