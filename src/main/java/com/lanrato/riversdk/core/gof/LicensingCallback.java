package com.lanrato.riversdk.core.gof;

/**
 * Google Play 授权校验结果回调
 */
public interface LicensingCallback {

    /**
     * 通过授权
     *
     * @param policyReason 授权依据，{@link LicensingApi#LICENSED}
     */
    void allow(int policyReason);

    /**
     * 未通过授权
     *
     * @param policyReason {@link LicensingApi#NOT_LICENSED} 或需要重试的 {@link LicensingApi#RETRY}
     */
    void dontAllow(int policyReason);

    /**
     * 应用自身的配置错误，无法校验
     *
     * @param errorCode 错误码
     */
    void applicationError(int errorCode);
}
