// Stand-in for the IM cloud SDK (io.rong): connects with a token the replacement server issued,
// "imtoken-<userId>-<storeId>", on the caller's thread and without any network, and sends into the
// local conversation store.
package io.rong.imkit;

import io.rong.imkit.data.DBHelper;
import io.rong.imlib.RongIMClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RongIM {

	private static final Pattern TOKEN = Pattern.compile("imtoken-(-?\\d+)-(-?\\d+)");

	private static RongIM instance;

	private OnReceiveMessageListener receiveMessageListener;

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		Matcher m = TOKEN.matcher(token == null ? "" : token);
		if (!m.matches()) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
			return;
		}
		instance = new RongIM();
		callback.onSuccess(m.group(1));
	}

	public static RongIM getInstance() {
		return instance;
	}

	public void disconnect(boolean keepPush) {
		instance = null;
		RongIMClient.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
	}

	/** Sends a message: the stand-in has no peer, so it only goes into the local store (DBHelper). */
	public void sendMessage(RongIMClient.ConversationType type, String targetId, String title,
			RongIMClient.MessageContent content) {
		DBHelper.getInstance().saveMessage(title,
				new RongIMClient.Message(type, targetId, content, System.currentTimeMillis()));
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public interface OnReceiveMessageListener {

		void onReceived(RongIMClient.Message message, int left);
	}
}
