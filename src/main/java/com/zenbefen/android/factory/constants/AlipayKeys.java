package com.zenbefen.android.factory.constants;

/**
 * 支付宝支付用的商户参数。启动时 ConfigureUtils 从配置的 aliPay 节点
 * （pid / private_key / public_key）写入，支付前 AliPayUtil 也可能用接口返回的值覆盖；
 * 没有配置时保持为空，支付入口会因此不可用。
 */
public class AlipayKeys {
    /** 合作者身份 pid */
    public static String DEFAULT_PARTNER = "";
    /** 收款账号，配置里与 pid 相同 */
    public static String DEFAULT_SELLER = "";
    /** 商户私钥，用于订单签名 */
    public static String PRIVATE = "";
    /** 支付宝公钥 */
    public static String PUBLIC = "";
}
