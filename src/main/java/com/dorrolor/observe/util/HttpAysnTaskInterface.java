package com.dorrolor.observe.util;

/**
 * 网络请求返回接口处理
 */
public interface HttpAysnTaskInterface {
    /**
     * Result callback; tag carries the request's mTag, so one listener can serve several requests,
     * result the answer body and complete whether the request succeeded.
     */
    public void requestComplete(Object tag, Object result, boolean complete);
}
