// Stand-in for the IM cloud SDK (io.rong): the kit's context, which knows whose chat is open.
package io.rong.imkit;

public class RCloudContext {

	private static final RCloudContext INSTANCE = new RCloudContext();

	private String currentTargetId;

	public static RCloudContext getInstance() {
		return INSTANCE;
	}

	public void setCurrentTargetId(String targetId) {
		currentTargetId = targetId;
	}
}
