// Stand-in for the IM cloud SDK (io.rong): its client types, messages and the connection status listener.
package io.rong.imlib;

public class RongIMClient {

	private static ConnectionStatusListener statusListener;

	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	/** Tells the listener of a new connection status (the stand-in's disconnect, or a test acting as the cloud). */
	public static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
		if (statusListener != null) {
			statusListener.onChanged(status);
		}
	}

	public interface ConnectionStatusListener {

		void onChanged(ConnectionStatus status);

		enum ConnectionStatus {
			DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}
	}

	public interface ConnectCallback {

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			TOKEN_INCORRECT("token incorrect");

			private final String message;

			ErrorCode(String message) {
				this.message = message;
			}

			public String getMessage() {
				return message;
			}
		}
	}

	public enum ConversationType {
		PRIVATE
	}

	public static class UserInfo {

		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	/** A message of a conversation (the stand-in has only sent ones). */
	public static class Message {

		private final ConversationType conversationType;
		private final String targetId;
		private final MessageContent content;
		private final long sentTime;

		public Message(ConversationType conversationType, String targetId, MessageContent content, long sentTime) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.content = content;
			this.sentTime = sentTime;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public MessageContent getContent() {
			return content;
		}

		public long getSentTime() {
			return sentTime;
		}
	}

	public abstract static class MessageContent {
	}
}
