/*
 * Gives score plugins a weight equal to their priority and a default score of zero for records
 * that earn no points.
 */
package com.lanrato.riversdk.core.net.pur.score.plugin;

import com.lanrato.riversdk.core.net.pur.score.ScorePlugin;

/**
 * 评分插件父类，提供权重与默认分数
 */
abstract class BaseScorePlugin implements ScorePlugin {
    
    public float getWeight() {
        return getPriority();
    }
    
    public float getDefaultScore() {
        return 0;
    }
}
