/*
 * Records the connection history of one IP for one host on one day: success and failure counts,
 * the last success and failure times, a grade, and the time of the last update. Identity is the
 * host, IP and day string together, matching how DnsManager looks records up, so one address gets
 * a separate record for each day. isValid reports whether all three identity fields are non-empty.
 */
package com.lanrato.riversdk.core.net.dns.model;

import android.os.Build;

import com.lanrato.riversdk.common.utils.StringUtils;

import java.util.Objects;

/**
 * Data entity
 */
public class IpConnectInfo {

	/**
	 * host
	 */
	private String host;

	/**
	 * ip
	 */
	private  String ip;

	/**
	 * netSpec
	 */
	private String netSpec;

	/**
	 * totalSuccCount
	 */
	private  int totalSuccCount;

	/**
	 * totalErrorCount
	 */
	private int totalErrorCount;

	/**
	 * rtt
	 */
	private int rtt;

	/**
	 * grade
	 */
	private  float grade;

	/**
	 * lastSuccTime
	 */
	private long lastSuccTime;

	/**
	 * lastFailedTime
	 */
	private long lastFailedTime;

	/**
	 * timestamp
	 */
	private long timestamp;

	/**
	 * date
	 */
	private String date;

	public IpConnectInfo() {
	}

	@Override
	public String toString() {
		// Only host, IP, grade and day appear; counts, times and RTT are left out.
		return "IPConnectInfo{" +
				"host='" + host + '\'' +
				", ip='" + ip + '\'' +
				", grade=" + grade +
				", date='" + date + '\'' +
				'}';
	}

	public IpConnectInfo(String host, String ip) {
		this.host = host;
		this.ip = ip;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setNetSpec(String netSpec) {
		this.netSpec = netSpec;
	}

	public void setTotalSuccCount(int totalSuccCount) {
		this.totalSuccCount = totalSuccCount;
	}

	public void setTotalErrorCount(int totalErrorCount) {
		this.totalErrorCount = totalErrorCount;
	}

	public void setRtt(int rtt) {
		this.rtt = rtt;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public void setLastSuccTime(long lastSuccTime) {
		this.lastSuccTime = lastSuccTime;
	}

	public void setLastFailedTime(long lastFailedTime) {
		this.lastFailedTime = lastFailedTime;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDate(String date) {
		this.date = date;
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

	public int getTotalSuccCount() {
		return totalSuccCount;
	}

	public int getTotalErrorCount() {
		return totalErrorCount;
	}

	public int getRtt() {
		return rtt;
	}

	public float getGrade() {
		return grade;
	}

	public long getLastSuccTime() {
		return lastSuccTime;
	}

	public long getLastFailedTime() {
		return lastFailedTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getDate() {
		return date;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IpConnectInfo)) {
			return false;
		}
		IpConnectInfo third = (IpConnectInfo) obj;
		// Counters, grade and times play no part, so two records for the same address and day
		// compare equal even when their counts differ.
		return StringUtils.isEqual(this.getHost(), third.getHost()) && StringUtils.isEqual(this.getIp(), third.getIp()) && StringUtils.isEqual(this.getDate(), third.getDate());
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals. Before API 19, where Objects.hash is missing, the
		// concatenation is hashed, so host "a", ip "b" and date "c" hash like "abc".
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.hash(host, ip, date) : (host + ip + date).hashCode();
	}

	public boolean isValid() {
		// A record that lacks any identity field is reported invalid, whatever its counters hold.
		return StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(ip) && StringUtils.isNotEmpty(date);
	}
}
