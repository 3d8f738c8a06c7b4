/*
 * Carries the input of one cipher operation: either a copy of raw data with a flag, or a key
 * string that encrypt later uses to produce the data through CryptoUtil. Each instance gets a
 * serial number from a shared counter. The key, IV and tag arrays are set through chainable
 * setters.
 */
package com.sobot.chat.core.codec;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import com.sobot.chat.core.cipher.util.CryptoUtil;

@SuppressWarnings("unused")
public class CipherTask {
	private final CipherTask self = this;
	/**
	 * Shared by all instances. getAndIncrement hands out serials 0, 1, 2 and so on without
	 * repeats, even across threads.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger();
	private final int serial;
	private String key;
	private byte[] data;
	private byte[] keyData;
	private byte[] ivData;
	private byte[] tagData;
	private boolean flag;

	public CipherTask(byte[] data) {
		this(data, false);
	}

	public CipherTask(byte[] data, boolean flag) {
		this.serial = idCounter.getAndIncrement();
		// The copy keeps later changes to the caller's array out of this task. A null array throws
		// NullPointerException on its length.
		this.data = Arrays.copyOf(data, data.length);
		this.flag = flag;
	}

	/**
	 * Leaves data null until encrypt fills it.
	 */
	public CipherTask(String key) {
		this.serial = idCounter.getAndIncrement();
		this.key = key;
	}

	public void encrypt(String plain) {
		// Only the String constructor sets the key, so for tasks built from bytes encrypt does
		// nothing.
		if (getKey() == null) {
			return;
		}
		data = CryptoUtil.encode(getKey(), plain);
	}

	/**
	 * 获取序列号
	 */
	public int getSerial() {
		return self.serial;
	}
	
	/**
	 * 获取数据
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * 获取密钥
	 */
	public String getKey() {
		return key;
	}
	
	/** 获取内部标识
	 */
	public boolean getFlag() {
		return flag;
	}

	public CipherTask setKeyData(byte[] keyData) {
		this.keyData = keyData;
		return self;
	}

	/** 获取密钥数据
	 */
	public byte[] getKeyData() {
		return keyData;
	}

	public CipherTask setIvData(byte[] iv) {
		this.ivData = iv;
		return self;
	}

	/** 获取初始向量
	 */
	public byte[] getIvData() {
		return ivData;
	}

	public CipherTask setTagData(byte[] tag) {
		this.tagData = tag;
		return self;
	}

	/** 获取标签
	 */
	public byte[] getTagData() {
		return tagData;
	}
}
