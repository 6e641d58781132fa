/*
 * Forwards a paged message-list request, filtered by message type, to MessageApi and returns its
 * list.
 */
package com.dalrario.lanfutun.dataprocess;

import android.content.Context;

import com.dalrario.lanfutun.api.MessageApi;

import java.util.ArrayList;

/**
 * 聊天数据处理
 */
public class ChatDP {
    public static ArrayList getMessageList(int page,String messageType, Context context) {
        return MessageApi.getMessageList(page,messageType,context);
    }
}
