package com.obbemex.phoneassistant.network.traffic;

/**
 * 流量快照（监控服务持有的类型，目前不带数据）
 */
public class TrafficSnapshot {
}
