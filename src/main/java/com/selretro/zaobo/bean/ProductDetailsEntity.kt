/*
 * Models the JSON body of a product-details response so that Gson can fill it by reflection. The
 * top object holds a data object, which holds the good's info and two integer counters. The good's
 * spec splits into price, stock and line-price tables plus a list of option groups. Every nested
 * class is a plain property holder with a no-argument constructor, so any field absent from the
 * JSON keeps its initial value: null for objects and strings, 0 for Int. Each of the three tables
 * maps one fixed set of thirty string keys onto separate properties instead of a map, so Gson
 * silently drops any key outside that set.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson reads superclass fields too, so any fields declared in BaseResult are parsed from the same
 * top-level object as data.
 */
class ProductDetailsEntity : BaseResult() {

    /**
     * Null when the response has no data key or holds JSON null there, so callers must check it
     * before walking down to good_info.
     */
    var data: DataBean? = null

    class DataBean {

        var good_info: GoodInfoBean? = null
        /**
         * This and cart_num stay 0 when their key is missing, so a missing key cannot be told
         * apart from an explicit 0.
         */
        var is_collect: Int = 0
        var cart_num: Int = 0

        /**
         * With Gson's default naming, these snake_case property names are the JSON keys
         * themselves, so renaming a property stops it from being filled.
         */
        class GoodInfoBean {
            var id: Int = 0
            var title: String? = null
            var img: String? = null
            /**
             * Prices keep the raw JSON text, so arithmetic or formatting needs a parse step first.
             * Gson's string adapter also accepts a JSON number here and stores its text.
             */
            var price: String? = null
            var original_price: String? = null
            var sale_num: Int = 0
            var shop_title: String? = null
            var shop_tel: String? = null

            var content: String? = null
            var sub_title: String? = null
            var good_type: Int = 0
            /**
             * Shares the JSON name spec with the list inside SpecBeanX, but at this level it holds
             * the whole spec object, not the option groups.
             */
            var spec: SpecBeanX? = null
            /**
             * Image addresses in JSON array order. This is null, not empty, when the key is
             * absent.
             */
            var imgs: List<String>? = null

            /**
             * The price, stock and line-price tables use the same key set, so the same key is read
             * in all three to get one cell's values.
             */
            class SpecBeanX {
                var price: PriceBean? = null
                var stock: StockBean? = null
                var line_price: LinePriceBean? = null
                /**
                 * Null when absent, just like the tables, so an item without option groups reaches
                 * here as null rather than an empty list.
                 */
                var spec: List<SpecBean>? = null

                class PriceBean {

                    @SerializedName("0")
                    var `_$0`: PriceBeanX? = null

                    @SerializedName("1")
                    var `_$1`: PriceBeanX? = null

                    @SerializedName("2")
                    var `_$2`: PriceBeanX? = null

                    @SerializedName("3")
                    var `_$3`: PriceBeanX? = null

                    @SerializedName("4")
                    var `_$4`: PriceBeanX? = null

                    /**
                     * Two-digit keys run from "00" to "44", with each digit from 0 to 4. That
                     * gives 25 fields, which follow the five one-digit keys for 30 fields in all.
                     */
                    @SerializedName("00")
                    var `_$00`: PriceBeanX? = null

                    @SerializedName("01")
                    var `_$01`: PriceBeanX? = null

                    @SerializedName("02")
                    var `_$02`: PriceBeanX? = null

                    @SerializedName("03")
                    var `_$03`: PriceBeanX? = null

                    @SerializedName("04")
                    var `_$04`: PriceBeanX? = null

                    @SerializedName("10")
                    var `_$10`: PriceBeanX? = null

                    @SerializedName("11")
                    var `_$11`: PriceBeanX? = null

                    @SerializedName("12")
                    var `_$12`: PriceBeanX? = null

                    @SerializedName("13")
                    var `_$13`: PriceBeanX? = null

                    @SerializedName("14")
                    var `_$14`: PriceBeanX? = null

                    @SerializedName("20")
                    var `_$20`: PriceBeanX? = null

                    @SerializedName("21")
                    var `_$21`: PriceBeanX? = null

                    @SerializedName("22")
                    var `_$22`: PriceBeanX? = null

                    @SerializedName("23")
                    var `_$23`: PriceBeanX? = null

                    @SerializedName("24")
                    var `_$24`: PriceBeanX? = null

                    @SerializedName("30")
                    var `_$30`: PriceBeanX? = null

                    @SerializedName("31")
                    var `_$31`: PriceBeanX? = null

                    @SerializedName("32")
                    var `_$32`: PriceBeanX? = null

                    @SerializedName("33")
                    var `_$33`: PriceBeanX? = null

                    @SerializedName("34")
                    var `_$34`: PriceBeanX? = null

                    @SerializedName("40")
                    var `_$40`: PriceBeanX? = null

                    @SerializedName("41")
                    var `_$41`: PriceBeanX? = null

                    @SerializedName("42")
                    var `_$42`: PriceBeanX? = null

                    @SerializedName("43")
                    var `_$43`: PriceBeanX? = null

                    @SerializedName("44")
                    var `_$44`: PriceBeanX? = null

                    /**
                     * A cell wraps its value in one more object, so reading it takes two null
                     * checks, e.g. priceBean._$12?.price, where either step is null if its key was
                     * missing.
                     */
                    class PriceBeanX {
                        var price: String? = null

                    }
                }

                /**
                 * Holds the same thirty keys as PriceBean. A key added to only one of the three
                 * tables leaves the other tables with no field to hold a value for it.
                 */
                class StockBean {

                    @SerializedName("0")
                    var `_$0`: StockBeanX? = null

                    @SerializedName("1")
                    var `_$1`: StockBeanX? = null

                    @SerializedName("2")
                    var `_$2`: StockBeanX? = null

                    @SerializedName("3")
                    var `_$3`: StockBeanX? = null

                    @SerializedName("4")
                    var `_$4`: StockBeanX? = null

                    @SerializedName("00")
                    var `_$00`: StockBeanX? = null

                    @SerializedName("01")
                    var `_$01`: StockBeanX? = null

                    @SerializedName("02")
                    var `_$02`: StockBeanX? = null

                    @SerializedName("03")
                    var `_$03`: StockBeanX? = null

                    @SerializedName("04")
                    var `_$04`: StockBeanX? = null

                    @SerializedName("10")
                    var `_$10`: StockBeanX? = null

                    @SerializedName("11")
                    var `_$11`: StockBeanX? = null

                    @SerializedName("12")
                    var `_$12`: StockBeanX? = null

                    @SerializedName("13")
                    var `_$13`: StockBeanX? = null

                    @SerializedName("14")
                    var `_$14`: StockBeanX? = null

                    @SerializedName("20")
                    var `_$20`: StockBeanX? = null

                    @SerializedName("21")
                    var `_$21`: StockBeanX? = null

                    @SerializedName("22")
                    var `_$22`: StockBeanX? = null

                    @SerializedName("23")
                    var `_$23`: StockBeanX? = null

                    @SerializedName("24")
                    var `_$24`: StockBeanX? = null

                    @SerializedName("30")
                    var `_$30`: StockBeanX? = null

                    @SerializedName("31")
                    var `_$31`: StockBeanX? = null

                    @SerializedName("32")
                    var `_$32`: StockBeanX? = null

                    @SerializedName("33")
                    var `_$33`: StockBeanX? = null

                    @SerializedName("34")
                    var `_$34`: StockBeanX? = null

                    @SerializedName("40")
                    var `_$40`: StockBeanX? = null

                    @SerializedName("41")
                    var `_$41`: StockBeanX? = null

                    @SerializedName("42")
                    var `_$42`: StockBeanX? = null

                    @SerializedName("43")
                    var `_$43`: StockBeanX? = null

                    @SerializedName("44")
                    var `_$44`: StockBeanX? = null

                    /**
                     * Stock arrives as a string, so comparing it with a quantity needs a
                     * conversion, and that conversion can fail on non-numeric text.
                     */
                    class StockBeanX {
                        var stock: String? = null

                    }
                }

                /**
                 * Holds the same thirty keys again, each wrapping a line_price string instead of
                 * price or stock.
                 */
                class LinePriceBean {

                    @SerializedName("0")
                    var `_$0`: LinePriceBeanX? = null

                    @SerializedName("1")
                    var `_$1`: LinePriceBeanX? = null

                    @SerializedName("2")
                    var `_$2`: LinePriceBeanX? = null

                    @SerializedName("3")
                    var `_$3`: LinePriceBeanX? = null

                    @SerializedName("4")
                    var `_$4`: LinePriceBeanX? = null

                    @SerializedName("00")
                    var `_$00`: LinePriceBeanX? = null

                    @SerializedName("01")
                    var `_$01`: LinePriceBeanX? = null

                    @SerializedName("02")
                    var `_$02`: LinePriceBeanX? = null

                    @SerializedName("03")
                    var `_$03`: LinePriceBeanX? = null

                    @SerializedName("04")
                    var `_$04`: LinePriceBeanX? = null

                    @SerializedName("10")
                    var `_$10`: LinePriceBeanX? = null

                    @SerializedName("11")
                    var `_$11`: LinePriceBeanX? = null

                    @SerializedName("12")
                    var `_$12`: LinePriceBeanX? = null

                    @SerializedName("13")
                    var `_$13`: LinePriceBeanX? = null

                    @SerializedName("14")
                    var `_$14`: LinePriceBeanX? = null

                    @SerializedName("20")
                    var `_$20`: LinePriceBeanX? = null

                    @SerializedName("21")
                    var `_$21`: LinePriceBeanX? = null

                    @SerializedName("22")
                    var `_$22`: LinePriceBeanX? = null

                    @SerializedName("23")
                    var `_$23`: LinePriceBeanX? = null

                    @SerializedName("24")
                    var `_$24`: LinePriceBeanX? = null

                    @SerializedName("30")
                    var `_$30`: LinePriceBeanX? = null

                    @SerializedName("31")
                    var `_$31`: LinePriceBeanX? = null

                    @SerializedName("32")
                    var `_$32`: LinePriceBeanX? = null

                    @SerializedName("33")
                    var `_$33`: LinePriceBeanX? = null

                    @SerializedName("34")
                    var `_$34`: LinePriceBeanX? = null

                    @SerializedName("40")
                    var `_$40`: LinePriceBeanX? = null

                    @SerializedName("41")
                    var `_$41`: LinePriceBeanX? = null

                    @SerializedName("42")
                    var `_$42`: LinePriceBeanX? = null

                    @SerializedName("43")
                    var `_$43`: LinePriceBeanX? = null

                    @SerializedName("44")
                    var `_$44`: LinePriceBeanX? = null

                    /**
                     * The inner key repeats the outer field name line_price, so a read looks like
                     * spec.line_price?._$0?.line_price.
                     */
                    class LinePriceBeanX {
                        var line_price: String? = null

                    }
                }

                /**
                 * One option group, where title labels it and value lists its choices in JSON
                 * order.
                 */
                class SpecBean {

                    var title: String? = null
                    /**
                     * Declared mutable so callers can change the parsed list in place. Gson fills
                     * a MutableList with an ArrayList.
                     */
                    var value: MutableList<String>? = null
                }
            }
        }
    }
}
