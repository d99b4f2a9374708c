package com.galrafen.you.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringUtilTest {

    @Test
    public void wordCountCountsWideCharactersTwiceForTheInputLimits() {
        assertEquals(0, StringUtil.getWordCount(null));
        assertEquals(6, StringUtil.getWordCount("ab你好"));
        assertEquals("3/10", StringUtil.formatLeftHint(StringUtil.getWordCount("ab你好"), 20));
    }

    @Test
    public void nicknameRuleRejectsDigitsAndSigns() {
        assertTrue(StringUtil.isValidString("Lily小明"));
        assertFalse(StringUtil.isValidString("Lily 1"));
        assertTrue(StringUtil.isLettersOrDigits("wx12345"));
        assertFalse(StringUtil.isLettersOrDigits("wx_123"));
    }

    @Test
    public void copiedTextComesBackFromTheClipboard() {
        Context context = RuntimeEnvironment.getApplication();
        StringUtil.copy(context, "wx12345");
        assertEquals("wx12345", StringUtil.getCopyContent(context));
    }
}
