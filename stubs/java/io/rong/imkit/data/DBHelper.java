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
	private final List<RongIMClient.Message> messages = new ArrayList<RongIMClient.Message>();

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

	/** Keeps a message and makes it the latest of its conversation, which is opened if need be. */
	public synchronized void saveMessage(String title, RongIMClient.Message message) {
		messages.add(message);
		UIConversation conversation = null;
		for (UIConversation c : conversations) {
			if (c.getConversationType() == message.getConversationType() && c.getTargetId().equals(message.getTargetId())) {
				conversation = c;
			}
		}
		if (conversation == null) {
			conversation = new UIConversation(message.getConversationType(), message.getTargetId());
			conversations.add(conversation);
		}
		conversation.update(title, message);
	}

	/** The kept messages with a target, oldest first. */
	public synchronized List<RongIMClient.Message> getMessageList(RongIMClient.ConversationType type, String targetId) {
		List<RongIMClient.Message> list = new ArrayList<RongIMClient.Message>();
		for (RongIMClient.Message m : messages) {
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				list.add(m);
			}
		}
		return list;
	}

	/** Removes the conversation from the list; its messages stay. */
	public synchronized void removeConversation(RongIMClient.ConversationType type, String targetId) {
		for (Iterator<UIConversation> it = conversations.iterator(); it.hasNext();) {
			UIConversation c = it.next();
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				it.remove();
			}
		}
	}
}
