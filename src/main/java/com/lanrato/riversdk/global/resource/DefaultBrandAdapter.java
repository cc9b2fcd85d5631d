/*
 * Default brand values: a fixed brand name, and a channel ID drawn from the SDK settings.
 */
package com.lanrato.riversdk.global.resource;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.DeviceInfo;
import com.lanrato.riversdk.core.model.SdkInformation;

public class DefaultBrandAdapter extends BrandAdapter {

    public String getChannelId() {
        SdkInformation sInfo = SdkInformation.getInstance();
        String orientation = sInfo.getOrientation();
        // TextUtils.isEmpty is true for both null and "", so either case falls back to
        // DeviceInfo.getDefaultBrand().
        return TextUtils.isEmpty(orientation) ? DeviceInfo.getDefaultBrand() : orientation;
    }

    @Override
    public String getBrandName() {
        return "sampleplay";
    }
}
