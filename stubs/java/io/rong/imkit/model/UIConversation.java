// Stand-in for the IM cloud SDK (io.rong): one conversation of the local store (DBHelper).
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class UIConversation {

	private RongIMClient.ConversationType conversationType;
	private String targetId;
	private String conversationTitle;
	private RongIMClient.MessageContent latestMessage;
	private long sentTime;
	private int unreadMessageCount;

	public UIConversation(RongIMClient.ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	/** Makes the message the latest one, shown under the given title. */
	public void update(String title, RongIMClient.Message message) {
		conversationTitle = title;
		latestMessage = message.getContent();
		sentTime = message.getSentTime();
	}

	public RongIMClient.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public RongIMClient.MessageContent getLatestMessage() {
		return latestMessage;
	}

	/** The latest message's text, or "" when it is not a text message. */
	public String getTextMessageContent() {
		return latestMessage instanceof TextMessage ? ((TextMessage) latestMessage).getContent() : "";
	}

	public long getSentTime() {
		return sentTime;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}
}
