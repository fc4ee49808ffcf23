// Stand-in for the IM cloud SDK (io.rong): a voice message; the app only tells it apart by type.
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class VoiceMessage extends RongIMClient.MessageContent {
}
