package android.majiaqi.lib.network.client

/**
 * 网络请求错误
 */
class NetError(msg: String) : Exception(msg)
