/* Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): request options; the stand-in's fix does not depend on them. */
package com.baidu.location;

public class LocationClientOption {

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** 每次start()只给一次定位结果，扫描间隔不起作用 */
    public void setScanSpan(int scanSpan) {
    }
}
