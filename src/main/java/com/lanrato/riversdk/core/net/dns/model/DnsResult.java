/*
 * Holds one resolution result: a host, its resolved addresses, and an absolute expiry time in
 * epoch milliseconds that isExpired checks against the clock.
 */
package com.lanrato.riversdk.core.net.dns.model;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Dns result data entity
 */
public class DnsResult {

	/**
	 * host
	 */
	private String host;

	/**
	 * expiredTime
	 */
	private long expiredTime;

	/**
	 * address list
	 */
	private List<InetAddress> addressList;

	@Override
	public String toString() {
		// Prints "null" when no list is set; otherwise it prints the addresses as an array string.
		return "DNSResult{" +
				"host='" + host + '\'' +
				", expired=" + expiredTime +
				", addressList=" + (null == addressList ? "null" : Arrays.toString(addressList.toArray())) +
				'}';
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setExpiredTime(long expired) {
		this.expiredTime = expired;
	}

	public DnsResult(String host, long expiredTime, List<InetAddress> addressList) {
		this.host = host;
		this.expiredTime = expiredTime;
		this.addressList = addressList;
	}

	public String getHost() {
		return host;
	}

	public long getExpiredTime() {
		return expiredTime;
	}

	public List<InetAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<InetAddress> addressList) {
		this.addressList = addressList;
	}

	public boolean isExpired() {
		// The comparison is strict, so a result whose expiry equals the current millisecond still
		// counts as unexpired.
		return System.currentTimeMillis() > expiredTime;
	}

}
