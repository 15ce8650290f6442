/*
 * Callbacks for a push socket's connection lifecycle and its text or binary messages, each message
 * arriving with an extra generic argument.
 */
package com.lanmenex.smartlife.sdk.push.listener;

import java.nio.ByteBuffer;

public interface SocketListener {

	/**
	 * 连接成功
	 */
	void onConnected();
	
	/**
	 * 连接失败
	 */
	void onConnectFailed(Throwable e);
	
	/**
	 * 断开连接
	 */
	void onDisconnect();

	/**
	 * 字符消息
	 */
	<T> void onMessage(String text, T object);
	
	/**
	 * 字节消息
	 */
	<T> void onMessage(ByteBuffer bytes, T object);
}
