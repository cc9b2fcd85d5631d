/*
 * A DeliverTask that repeats the request inside execute, up to three attempts in all, while the
 * result carries no data, and tags each attempt with its retry number.
 */
package com.lanrato.riversdk.core.resupply.task;

import android.os.Build;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.resupply.info.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.info.ResupplyResult;

import java.util.Objects;

public class RetryDeliverTask extends DeliverTask {
    private final static int MAX_RETRY_TIMES = 3;
    /**
     * Attempt number sent as the retry parameter; it starts at 1 and is never reset, so after
     * three attempts each later execute call makes a single attempt.
     */
    private int retryTimes = 1;

    public RetryDeliverTask(String tag, ResupplyInfo resupplyInfo) {
        super(tag, resupplyInfo);
        // Retries happen inside execute, so needRetry is cleared.
        disableRetry();
    }

    @Override
    public ResupplyResult execute(ServerAction serverAction) {
        ResupplyResult result = null;
        // putParam overwrites the previous value, so successive attempts send retry 1, 2 and 3.
        putParam("retry", String.valueOf(retryTimes));
        result = super.execute(serverAction);
        // Any result without data counts as a failure, parameter errors included, and those repeat
        // unchanged until the limit.
        if (!result.hasData()) {
            if (retryTimes != MAX_RETRY_TIMES) {
                retryTimes++;
                return execute(serverAction);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RetryDeliverTask)) {
            return super.equals(obj);
        }
        DeliverTask other = (RetryDeliverTask) obj;
        return StringUtils.isNotEmpty(tag) && tag.equals(other.tag);
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= 19) {
            return Objects.hash(tag);
        } else {
            return tag.hashCode();
        }
    }

    @Override
    public String toString() {
        return "NewResupplyTask{" +
                "retryTime=" + retryTimes +
                ", tag='" + tag + '\'' +
                ", resupplyTime=" + resupplyTime +
                ", resupplyInfo=" + resupplyInfo +
                ", needRetry=" + needRetry +
                '}';
    }
}
