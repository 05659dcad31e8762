/*
 * Plain holder for one device's address, login details, model and vendor, in public mutable
 * fields.
 */
package com.hikvision.vmsnetsdk;

/**
 * Nothing is validated; strings start as null and devicePort starts at zero until set.
 */
public class DeviceInfo {
    //设备IP
    public String deviceIP = null;
    //设备端口
    public int devicePort;
    //用户名
    public String userName = null;
    //登陆密码
    public String password = null;
    //设备型号
    public String deviceType = null;
    //设备厂商
    public String deviceSupplier = null;
}
