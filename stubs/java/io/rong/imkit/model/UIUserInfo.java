// Stand-in for the IM cloud SDK (io.rong): the kit's user info shown in its lists.
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

public class UIUserInfo extends RongIMClient.UserInfo {

	public UIUserInfo(String userId, String name, String portraitUri) {
		super(userId, name, portraitUri);
	}
}
