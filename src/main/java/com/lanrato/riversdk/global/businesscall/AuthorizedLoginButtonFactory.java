/*
 * Maps login account types to their button views and to short platform codes, reading the enabled
 * third-party logins from the string-array resource g1_sdk_third_login_type_array.
 * createLoginButton builds one button for a type with the shared context, presenter and callback.
 * getThirdLoginTypes and isThirdLoginSupported both read the same resource array: the first turns
 * each entry into a code, and the second checks whether one type's name is listed.
 */
package com.lanrato.riversdk.global.businesscall;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;
import com.lanrato.riversdk.global.login.view.BaseAuthorizedLoginButton;
import com.lanrato.riversdk.global.login.view.FbAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GoogleAuthrizedLoginBtn;
import com.lanrato.riversdk.global.login.view.GuestAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.LineAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.NaverAuthorizedLoginBtn;
import com.lanrato.riversdk.global.login.view.TWAuthorizedLoginBtn;

import java.util.ArrayList;
import java.util.List;

public class AuthorizedLoginButtonFactory {


    /**
     * Returns null for any type without a case here, such as MIGRATE_CODE, so callers must handle
     * a missing button. A null type throws NullPointerException at the switch.
     */
    public static BaseAuthorizedLoginButton createLoginButton(UserType type, Context context, LoginPresenter presenter, RequestCallback callback) {
        BaseAuthorizedLoginButton baseAuthorizedLoginView = null;
        switch (type) {
            case FACEBOOK_TYPE:
                baseAuthorizedLoginView = new FbAuthorizedLoginBtn(context,presenter,callback);
                break;
            case ANYNOMOUS_TYPE:
                baseAuthorizedLoginView = new GuestAuthorizedLoginBtn(context,presenter,callback);
                break;
            case LINE_TYPE:
                baseAuthorizedLoginView = new LineAuthorizedLoginBtn(context,presenter,callback);
                break;
            case NAVER_TYPE:
                baseAuthorizedLoginView = new NaverAuthorizedLoginBtn(context,presenter,callback);
                break;
            // HUAWEI_TYPE falls through and gets the same Google button as GOOGLE_TYPE.
            case HUAWEI_TYPE:
            case GOOGLE_TYPE:
                baseAuthorizedLoginView = new GoogleAuthrizedLoginBtn(context,presenter,callback);
                break;
            case TWITTER_TYPE:
                baseAuthorizedLoginView = new TWAuthorizedLoginBtn(context,presenter,callback);
                break;
            default:
                break;
        }
        return baseAuthorizedLoginView;
    }


    /**
     * Entries are parsed with UserType.toUserType and turned into two-letter codes in resource
     * order; types without a case, such as ANYNOMOUS_TYPE, add nothing, and duplicates are kept.
     * For example, entries that parse to FACEBOOK_TYPE, NAVER_TYPE and FACEBOOK_TYPE yield [fb,
     * nv, fb].
     */
    public static List<String> getThirdLoginTypes(Context context) {
        List<String> userTypeList = new ArrayList<>();
        try {
            String[] supportLoginTypeArray = context.getResources().getStringArray(
                    ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));
            for (String str : supportLoginTypeArray) {
                UserType userType = UserType.toUserType(str);
                // If toUserType returns null, the switch throws NullPointerException, the catch
                // below absorbs it, and the loop ends with only the codes gathered so far.
                switch (userType) {
                    case FACEBOOK_TYPE:
                        userTypeList.add("fb");
                        break;
                    case LINE_TYPE:
                        userTypeList.add("ln");
                        break;
                    case NAVER_TYPE:
                        userTypeList.add("nv");
                        break;
                    case HUAWEI_TYPE:
                        userTypeList.add("hw");
                        break;
                    case GOOGLE_TYPE:
                        userTypeList.add("gp");
                        break;
                    case TWITTER_TYPE:
                        userTypeList.add("tw");
                        break;
                    case MIGRATE_CODE:
                        userTypeList.add("mg");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed resource lookup, is printed and swallowed; the
            // caller gets the codes added before it, possibly an empty list.
            e.printStackTrace();
        }
        return userTypeList;
    }

    /**
     * Unlike getThirdLoginTypes, this compares each raw entry to the enum constant's name with a
     * case-sensitive equals and has no try/catch, so an exception from the resource lookup reaches
     * the caller, and a null type throws at type.name().
     */
    public static boolean isThirdLoginSupported(Context context, UserType type) {
        String[] supportLoginTypeArray = context.getResources().getStringArray(
                ResourceUtils.getArrayId(context, "g1_sdk_third_login_type_array"));
        if (supportLoginTypeArray != null) {
            for (String str: supportLoginTypeArray) {
                if (str.equals(type.name())) {
                    return true;
                }
            }
        }
        return false;
    }


}
