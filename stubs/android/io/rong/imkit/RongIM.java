// Stand-in for the chat cloud SDK: opens no chat; it only records the last chat asked for.
package io.rong.imkit;

import android.content.Context;

public class RongIM {
    private static final RongIM instance = new RongIM();

    public String lastChatType;
    public String lastTargetId;

    public static RongIM getInstance() {
        return instance;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        lastChatType = "private";
        lastTargetId = targetId;
    }

    public void startChatRoomChat(Context context, String roomId, boolean createIfNotExist) {
        lastChatType = "chatroom";
        lastTargetId = roomId;
    }
}
