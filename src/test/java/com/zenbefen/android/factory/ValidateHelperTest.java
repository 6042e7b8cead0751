/*
 * Calls ValidateHelper's two checks on raw response strings. Empty-looking bodies are rejected,
 * and error objects are rejected with their text shown as a toast. Ordinary arrays or objects
 * pass.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.factory.util.ValidateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 服务器返回内容的校验：空内容、错误体与正常数据。
 */
@RunWith(RobolectricTestRunner.class)
public class ValidateHelperTest {
    /**
     * Robolectric's application serves as the context for any toast.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyBodiesAreInvalid() {
        assertFalse(ValidateHelper.isValidData(context, ""));
        assertFalse(ValidateHelper.isValidData(context, "[]"));
        assertFalse(ValidateHelper.isValidData(context, "\"\""));
        assertFalse(ValidateHelper.isValidData(context, "NULL"));
        assertNull(ValidateHelper.getHogeValidData(context, "[]"));
        // A null context makes even a valid array fail, so callers must pass a context.
        assertFalse(ValidateHelper.isValidData(null, "[{\"id\":1}]"));
    }

    @Test
    public void errorBodyShowsItsText() {
        assertFalse(ValidateHelper.isValidData(context, "{\"ErrorCode\":\"E1\",\"ErrorText\":\"登录失败\"}"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // 没有 ErrorText 时用 ErrorCode
        assertEquals("E2", ValidateHelper.getHogeValidData(context, "{\"ErrorCode\":\"E2\"}"));
        // 令牌失效提示重新登录
        assertFalse(ValidateHelper.isValidData(context, "{\"ErrorCode\":\"NO_ACCESS_TOKEN\"}"));
        // A missing-token error is shown as a re-login prompt rather than its code.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void normalDataIsValid() {
        assertTrue(ValidateHelper.isValidData(context, "[{\"id\":\"1\",\"title\":\"新闻\"}]"));
        // For a plain object getHogeValidData returns "success", not the data itself.
        assertEquals("success", ValidateHelper.getHogeValidData(context, "{\"id\":\"1\"}"));
    }
}
