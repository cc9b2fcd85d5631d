/*
 * Lists the account kinds a login can have and converts stored names or third-party platforms into
 * them.
 */
package com.lanrato.riversdk.core.login.model;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;

public enum UserType {

	NULL_TYPE,
	NORMAL_TYPE,
	ANYNOMOUS_TYPE,// 游客
	FACEBOOK_TYPE,// FB
	GOOGLE_TYPE,
	TWITTER_TYPE,
	HUAWEI_TYPE,
	MIGRATE_CODE,
	LINE_TYPE,// line
	NAVER_TYPE;// naver


	/**
	 * 将字符串转换为 UserType
	 * @param thisUserType  thisUserType 当前登录的userType
	 * @return 为空时返回 NULL_TYPE，无法解析时返回 NORMAL_TYPE
	 */
	public static UserType toUserType(String thisUserType) {
		try {
			if (StringUtils.isEmpty(thisUserType)) {
				return UserType.NULL_TYPE;
			} else {
				// valueOf needs the exact constant name, so "facebook_type" throws and the catch
				// returns NORMAL_TYPE.
				return UserType.valueOf(thisUserType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return UserType.NORMAL_TYPE;
		}
	}

	/**
	 * 将第三方平台转换为对应的 UserType
	 * @param platform  platform 第三方平台
	 * @return 无对应类型时返回 NULL_TYPE
	 */
	public static UserType toUserType(PlatformInfo.Platform platform) {
		// NORMAL_TYPE, ANYNOMOUS_TYPE and MIGRATE_CODE are never produced from a platform here.
		if( platform != null){
			switch (platform){
				case FACEBOOK:
					return FACEBOOK_TYPE;
				case GOOGLEPLAY:
					return GOOGLE_TYPE;
				case TWITTER:
					return TWITTER_TYPE;
				case LINE:
					return LINE_TYPE;
				case NAVER:
					return NAVER_TYPE;
				case HUAWEI:
					return HUAWEI_TYPE;
				default:
					return NULL_TYPE;
			}
		}
		return NULL_TYPE;
	}
}
