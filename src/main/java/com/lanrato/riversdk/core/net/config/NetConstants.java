package com.lanrato.riversdk.core.net.config;

/**
 * Centralised constants used across the networking layer.
 */
public final class NetConstants {

    /**
     * Number of retries, separate from the 10 to 15 second retry delay bounds below.
     */
    public static final int RETRY_COUNT = 2;

    /**
     * 24 h = 86,400,000 ms. The trailing L makes the product a long.
     */
    public static final long CACHE_TTL_MS       = 24 * 60 * 60 * 1000L;
    /**
     * 2 min = 120,000 ms.
     */
    public static final long SHORT_CACHE_MS     =  2 * 60 * 1000L;

    /**
     * Maximum concurrent requests
     */
    public static int maxConcurrentRequests = 20;

    public static  int maxBatchSize = 45;

    /**
     * Connection timeout in milliseconds
     */
    public static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * Read timeout in milliseconds
     */
    public static final int READ_TIMEOUT_MS = 3000;


    /**
     * Retry delay range in seconds, 10 to 15 by default. These bounds are mutable statics, unlike
     * the final constants.
     */
    public static  int minRetryDelaySec = 10;

    public static  int maxRetryDelaySec = 15;

    public static  int maxFailureCount = 10;

    /**
     * Maximum cache size
     */
    public static final int MAX_CACHE_ENTRIES = 90;

    public static final int PAGE_SIZE = 1000;

    public static final int MAX_RESULTS = 80;

    /**
     * Default timeout in milliseconds
     */
    public static final int DEFAULT_TIMEOUT_MS = 120000;

    public static int requestCounter = 0;

    /**
     * Google DNS-over-HTTPS endpoint.
     */
    public static final String DNS_RESOLVE_URL = "https://dns.google/resolve";
}
