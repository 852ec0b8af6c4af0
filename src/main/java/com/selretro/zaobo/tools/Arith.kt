/*
 * Does decimal-exact addition, subtraction, multiplication and half-up rounding on doubles. Each
 * double goes through its shortest decimal string into BigDecimal before the operation, then back
 * to double. So 0.1 + 0.2 gives 0.3, and rounding 2.345 to two places gives 2.35.
 */
package com.selretro.zaobo.tools

import java.math.BigDecimal

/**
 * 精确的加减乘运算
 */
object Arith {
    /**
     * Converting through toString uses the shortest decimal form, e.g. 0.1 rather than the binary
     * value 0.1000000000000000055…
     */
    @JvmStatic
    fun add(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).add(BigDecimal(v2.toString())).toDouble()

    @JvmStatic
    fun sub(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()

    @JvmStatic
    fun mul(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()

    /**
     * The Int is widened to Double first, so mul(1.1, 3) gives 3.3.
     */
    @JvmStatic
    fun mul(v1: Double, v2: Int): Double = mul(v1, v2.toDouble())

    /** 四舍五入保留scale位小数 */
    @JvmStatic
    fun round(v: Double, scale: Int): Double = BigDecimal(v.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP).toDouble()
}
