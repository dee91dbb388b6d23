/*
 * Holds fixed remark texts for scanned install, reinstall and dismantle actions.
 */
package cn.garlenix.bizservices.ebikemgmt.constant;

public final class Constant {

    public static final String REMARK_FITCONNECT = "扫描安装";
    public static final String REMARK_REFITCONNECT = "扫描重新安装";
    public static final String REMARK_DISMANTLE = "扫描拆除";
}
