package com.lanrato.riversdk.component.handler;

import com.lanrato.riversdk.router.template.IServices;

/*
 * 框架路由使用的基础Interface
 * */
public interface ComponentHandler extends IServices {
}
