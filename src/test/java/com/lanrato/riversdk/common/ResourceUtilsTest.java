package com.lanrato.riversdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.global.floatview.view.GlobalHiddenBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void layoutAndViewAreFoundByName() {
        // GlobalHiddenBar inflates "g1_sdk_floatview_hidden_bar" and finds "rl_content" by name
        assertNotNull(new GlobalHiddenBar(context).getHideView());
    }

    @Test
    public void stringIsFoundByNameAndMissingOneIsEmpty() {
        assertEquals("global", ResourceUtils.getString(context, "PTCODE"));
        assertEquals("", ResourceUtils.getString(context, "no_such_string_name"));
    }
}
