package com.selretro.zaobo.bean

/**
 *  1、appId              公众账号ID
 *  2、mchId              商户号
 *  3、deviceInfo         设备号
 *  4、nonceStr           随机字符串
 *  5、sign               签名
 *  6、resultCode         业务结果
 *  7、errCode            错误代码
 *  8、errCodeDes         错误代码描述
 *  9、tradeType          交易类型
 *  10、prepayId          预支付交易会话标识
 *  11、orderCode         订单号
 *  12、errorCode         错误码 code
 *  13、message           错误信息 msg
 *  14、timeStamp         时间戳
 */
data class WxResult(
        var appId: String,
        var mchId: String,
        var deviceInfo: String,
        var nonceStr: String,
        var sign: String,
        var resultCode: String,
        var errCode: String,
        var errCodeDes: String,
        var tradeType: String,
        var prepayId: String,
        var orderCode: String,
        var errorCode: String,
        var message: String,
        var timeStamp: String) {
}
