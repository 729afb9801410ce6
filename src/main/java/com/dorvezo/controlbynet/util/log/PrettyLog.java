/*
 * Joins the lines into one framed block, each line prefixed with a bar, and logs the whole block
 * as a single error-level entry.
 */
package com.dorvezo.controlbynet.util.log;

/**
 * 把几行内容加上边框作为一条日志输出
 */
public class PrettyLog {

    public static void print(String tag, String... lines) {
        StringBuilder builder = new StringBuilder("┌────────────────────────────────\n");
        for (String line : lines) {
            builder.append("│ ").append(line).append('\n');
        }
        builder.append("└────────────────────────────────");
        LogUtils.error(tag, builder.toString());
    }
}
