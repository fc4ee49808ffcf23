// Stand-in for the IM cloud SDK (io.rong): the local conversation store, kept in memory for as long
// as the process runs.
package io.rong.imkit.data;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DBHelper {

	private static final DBHelper INSTANCE = new DBHelper();

	private final List<UIConversation> conversations = new ArrayList<UIConversation>();

	public static DBHelper getInstance() {
		return INSTANCE;
	}

	/** A new list of the stored conversations, newest first. */
	public synchronized List<UIConversation> getConversationList() {
		List<UIConversation> list = new ArrayList<UIConversation>(conversations);
		Collections.sort(list, new Comparator<UIConversation>() {
			@Override
			public int compare(UIConversation a, UIConversation b) {
				return Long.compare(b.getSentTime(), a.getSentTime());
			}
		});
		return list;
	}

	public synchronized void removeConversation(RongIMClient.ConversationType type, String targetId) {
		for (Iterator<UIConversation> it = conversations.iterator(); it.hasNext();) {
			UIConversation c = it.next();
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				it.remove();
			}
		}
	}
}
