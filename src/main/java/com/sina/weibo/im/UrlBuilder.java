/*
 * Builds a URL from a response header and either one value or keyed parameters.
 */
package com.sina.weibo.im;

import java.util.Map;

public interface UrlBuilder {
    String build(String value, ResponseHeader header);

    String build(Map<Integer, Object> params, ResponseHeader header);
}
