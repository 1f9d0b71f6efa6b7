/*
 * Contract for picking a host endpoint per protocol type and replacing that type's endpoint list.
 */
package com.sina.weibo.im;

import java.util.List;

/**
 * 
 *接口 - 访问node列表接口
 *
 */
public interface HostProvider {

    public HostEndpoint getHost(int protocolType);

    public void setHostsForType(int protocolType,boolean isFailed,List<HostEndpoint> hostEndpoints);

    public HostEndpoint getEndpoint(int protocolType);
}
