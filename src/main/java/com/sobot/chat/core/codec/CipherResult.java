/*
 * Holds the pieces of a cipher result: key, nonce, IV, MAC, a label, a ready flag, and an offset
 * and length. Most setters return the same instance so calls can be chained. encrypt rewrites the
 * key through CryptoUtil and takes the offset and length from the first two bytes of the new key.
 */
package com.sobot.chat.core.codec;

import java.util.Arrays;

import com.sobot.chat.core.cipher.util.CryptoUtil;

public class CipherResult {
	/**
	 * The instance the fluent setters return.
	 */
	final CipherResult self = this;
	private boolean ready;
	private byte[] nonce;
	private byte[] iv;
	private byte[] key;
	private byte[] mac;
	private int offset;
	private int length;

	private String label;

	/**
	 * Compares the current key, which is the encoded one after encrypt. Two null arrays count as
	 * equal.
	 */
	public boolean matchesKey(byte[] paramKey) {
		return Arrays.equals(getKey(), paramKey);
	}

	public void encrypt(String paramKey) {
		if (getKey() == null) {
			return;
		}
		
		setKey(CryptoUtil.encode(getKey(), paramKey));
		// The bytes are signed, so a byte of 0xFF becomes -1 in the int field. The encoded key
		// must have at least two bytes for these reads to succeed.
		setOffset(getKey()[0]);
		setLength(getKey()[1]);
	}

	public CipherResult setKey(byte[] key) {
		this.key = key;
		return self;
	}

	/**
	 * 获取密钥
	 */
	public byte[] getKey() {
		return key;
	}

	public CipherResult setLabel(String label) {
		this.label = label;
		return self;
	}

	/**
	 * 获取标签
	 */
	public String getLabel() {
		return label;
	}

	public CipherResult setIv(byte[] iv) {
		this.iv = iv;
		return self;
	}

	/**
	 * 获取初始向量
	 */
	public byte[] getIv() {
		return iv;
	}

	public CipherResult setNonce(byte[] nonce) {
		this.nonce = nonce;
		return self;
	}

	/**
	 * 获取混淆数
	 */
	public byte[] getNonce() {
		return nonce;
	}

	public CipherResult setMac(byte[] mac) {
		this.mac = mac;
		return self;
	}

	/**
	 * 获取消息系统码
	 */
	public byte[] getMac() {
		return mac;
	}

	public CipherResult setReady(boolean ready) {
		this.ready = ready;
		return self;
	}

	/**
	 * 是否准备好
	 */
	public boolean getReady() {
		return ready;
	}

	/**
	 * 获取偏移量
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Unlike the other setters, this one and setLength return nothing, so they cannot be chained.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 获取长度
	 */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
