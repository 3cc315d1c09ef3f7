/*
 * Builds styled CharSequences that color text and can make parts of it clickable. The static
 * getColorString overloads scan a string with one or more regular expressions and attach a
 * ForegroundColorSpan to every match, plus a ClickableSpan when a listener is given; the overloads
 * without listeners pass null to the full versions. Separately, an instance collects pieces
 * through chained append calls into the builder field and returns them from finish. ClickableSpans
 * receive clicks only when the TextView that displays the text handles link movement, for example
 * with LinkMovementMethod.
 */
package com.example.birdnest.Utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 变色字体<br/>
 * Description: 变色字体
 */

public class RichTextUtil {
    /**
     * 匹配到的文本显示一个颜色，没有点击事件
     * @param str 文本内容
     * @param regex 正则表达式,例如：String regex = "(\\d+)";
     * @param color 字体的颜色
     * @return 字体变了颜色后的文本
     */

    public static CharSequence getColorString(String str, String regex, int color) {
        return getColorString(str, regex, color, null);
    }

    /**
     *
     * @param str  要处理的字符串
     * @param regex 正则表达式
     * @param color 字体的颜色
     * @param onClickListener 如果想字体变了颜色后，再给字体加个点击事件，才不为空
     * @return 字体变了颜色后的文本
     */
    public static CharSequence getColorString(String str, String regex, int color, final View.OnClickListener onClickListener) {
        // Spans are attached to a SpannableString made from str, so str must be non-null.
        final SpannableString spannableString = new SpannableString(str);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        // Each find moves to the next match that does not overlap the last one. Example: the regex
        // "(\\d+)" over "a12b3" colors "12" and then "3".
        while (matcher.find()) {
            //给每一个匹配到的文本设置颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 如果设置了监听器
            if (null != onClickListener) {
                // A ClickableSpan by default draws in the link color with an underline.
                // updateDrawState replaces that with the same color and no underline, so clickable
                // text looks like color-only text.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);//不设置下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    /**
     * @param str 要变颜色的文本
     * @param regex 正则表达式集合
     * @param colors 变色颜色集合
     * @return 字体变了颜色后的文本
     */
    public static CharSequence getColorString(String str, List<String> regex, Map<String, Integer> colors) {
        return getColorString(str, regex, colors, null);
    }


    /**
     * @param str 全部字体
     * @param regex 正则表达式集合
     * @param colors 变色颜色集合
     * @param onClickListeners 每一个点击事件的集合
     * @return 字体变了颜色后的文本
     */
    public static CharSequence getColorString(String str, List<String> regex, final Map<String, Integer> colors, Map<String, View.OnClickListener> onClickListeners) {
        final SpannableString spannableString = new SpannableString(str);
        // Each regex scans the whole original text on its own, so matches from different patterns
        // can overlap and receive several spans.
        for (int i = 0; i < regex.size(); i++) {
            final String temp = regex.get(i);
            Pattern pattern = Pattern.compile(temp);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                //给每一个匹配到的文本设置对应颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colors.get(temp));

                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (null != onClickListeners) {
                    // The listener is looked up by the same regex key, so patterns without a
                    // listener stay color-only even when the map is present.
                    final View.OnClickListener onClickListener = onClickListeners.get(temp);
                    if (null != onClickListener) {
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                onClickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(colors.get(temp));
                                ds.setUnderlineText(false);//不设置下划线
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }

    /**
     * Stays null until the first append; the static methods never touch it.
     */
    private SpannableStringBuilder builder = null;

    public RichTextUtil append(String content) {
        return append(content, -1, null);
    }

    public RichTextUtil append(String content, int textColor) {
        return append(content, textColor, null);
    }

    public RichTextUtil append(String content, int textColor, final View.OnClickListener onClickListener) {
        // A new builder is created when there is none or when it is still empty.
        if (TextUtils.isEmpty(builder)) {
            builder = new SpannableStringBuilder();
        }
        // Empty or null content appends nothing and returns this, so a chain may continue.
        if (TextUtils.isEmpty(content)) {
            return this;
        }
        // -1 means no color, and the text is appended plain. -1 is also 0xFFFFFFFF, opaque white,
        // so that color cannot be applied through this method.
        if (textColor == -1) {
            builder.append(content);
        } else {
            SpannableString spannableString = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
            spannableString.setSpan(foregroundColorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The listener is applied only in the colored branch; with a textColor of -1 it is
            // ignored.
            if (null != onClickListener) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        onClickListener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textColor);
                        ds.setUnderlineText(false);//不设置下划线
                    }
                }, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Appending a SpannableString keeps its spans and moves them to the text's new
            // position in the builder.
            builder.append(spannableString);
        }
        return this;
    }

    public SpannableStringBuilder finish() {
        // Returns the same builder object, not a copy. It is null if append was never called, and
        // later appends keep changing the returned object.
        return builder;
    }

}
