/*
 * One repair order step run against a ServerAction, returning its ResupplyResult.
 */
package com.lanrato.riversdk.core.resupply.task;

import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.resupply.info.ResupplyResult;

public interface ResupplyExecutable {
    ResupplyResult execute(ServerAction serverAction);
}
