// Stand-in for the Facebook SDK's HttpMethod (not available here).
package com.facebook;

public enum HttpMethod {
    GET,
    DELETE
}
