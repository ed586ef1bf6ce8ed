/* Stand-in for the Baidu panorama SDK (com.baidu.lbsapi.MKGeneralListener): the listener BMapManager.init takes; nothing is reported to it here. */
package com.baidu.lbsapi;

public interface MKGeneralListener {
}
