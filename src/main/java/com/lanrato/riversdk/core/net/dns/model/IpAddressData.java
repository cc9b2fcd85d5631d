/*
 * Deprecated value object for a host and one resolved IP, carrying a TTL, a network label and two
 * timestamps. Two instances are equal when host and IP match, whatever their TTL, label or times,
 * so instances can serve as keys for an address pair in hash-based collections.
 */
package com.lanrato.riversdk.core.net.dns.model;

import android.os.Build;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.util.Objects;

/**
 * Data entity
 */
@Deprecated
public class IpAddressData {

	/**
	 * host
	 */
	private String host;

	/**
	 * ip
	 */
	private  String ip;

	/**
	 * ttl
	 */
	private int ttl;

	/**
	 * netSpec
	 */
	private String netSpec;

	/**
	 * timestamp
	 */
	private long timestamp;

	/**
	 * expiredTime
	 */
	private long expiredTime;

	public IpAddressData() {
	}

	public IpAddressData(String host, String ip) {
		this.host = host;
		this.ip = ip;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setTtl(int ttl) {
		this.ttl = ttl;
	}

	public void setNetSpec(String netSpec) {
		this.netSpec = netSpec;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getHost() {
		return host;
	}

	public String getIp() {
		return ip;
	}

	public String getNetSpec() {
		return netSpec;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public int getTtl() {
		return ttl;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IpAddressData)) {
			return false;
		}
		IpAddressData third = (IpAddressData) obj;
		// Only host and IP decide equality; TTL, network label and times are ignored.
		return StringUtils.isEqual(this.getHost(), third.getHost()) && StringUtils.isEqual(this.getIp(), third.getIp());
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals. Objects.hash exists from API 19, so older devices
		// hash the concatenated string instead: host "a" with ip "b" hashes like "ab".
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.hash(host, ip) : (host + ip).hashCode();
	}

	@Override
	public String toString() {
		// expiredTime is left out of this text, and a null field prints as "null".
		return "IPAddressData{" +
				"\nhost=" + host +
				"\nip=" + ip +
				"\nnetSp=" + netSpec +
				"\nttl=" + ttl +
				"\ntimestamp=" + timestamp +
				"\n}\n";
	}
}
