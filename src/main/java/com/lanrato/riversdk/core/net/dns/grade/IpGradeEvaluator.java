package com.lanrato.riversdk.core.net.dns.grade;

/**
 * IP 初始评分：所有 IP 从同一分数开始，排序所用的分数由 ScorePluginManager 的评分插件计算
 */
public class IpGradeEvaluator {
    private static final float INITIAL_GRADE = 0f;

    public float evaluateGrade(String host, String ip) {
        return INITIAL_GRADE;
    }
}
