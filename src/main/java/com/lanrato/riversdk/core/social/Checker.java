/*
 * Handler checker for a given ComponentType; it adds nothing to ComponentRegistry.HandlerChecker
 * beyond passing the type to it.
 */
package com.lanrato.riversdk.core.social;

import com.lanrato.riversdk.component.core.model.ComponentType;

import app.river.component.ComponentRegistry;

/**
 * 社交组件的Handler检查器：平台已配置且找得到它的Handler时才放行
 */
public class Checker extends ComponentRegistry.HandlerChecker {

    public Checker(ComponentType componentType) {
        super(componentType);
    }
}
