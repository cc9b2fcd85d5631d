/*
 * Names the three kinds of capability an SDK component can provide.
 */
package com.lanrato.riversdk.component.core.model;

/**
 * SDK的能力类型
 */
public enum ComponentType {
    AUTH,
    SOCIAL,
    PURCHASE
}
