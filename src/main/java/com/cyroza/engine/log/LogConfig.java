package com.cyroza.engine.log;

import android.content.Context;

import java.util.Map;

/**
 * 日志发送端配置接口。
 * <p>
 * 业务侧实现该接口后传入 {@link LogReporterFactory} 即可使用 SDK 的日志上报能力。
 */
public interface LogConfig {

    /** 日志类型标识，用作上报器的缓存键。 */
    String getKey();

    /**
     * 构造当前需要上报的附加参数。
     *
     * @param context 应用上下文
     * @return 参数映射，键值对会被拼接为 "k=v,k=v\n" 形式写入日志
     */
    Map getExtraInfo(Context context);

    String getLogDir();

    /**
     * 返回崩溃关键字。
     * <p>
     * 当发生异常时，若堆栈字符串中包含该关键字，则记录该堆栈。
     *
     * @return 关键字，若返回 null 则崩溃处理功能完全禁用
     */
    String getCrashKeyword();
}
