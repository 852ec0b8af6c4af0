// Placeholders for screens whose own files are not yet in the build: the screens in the build that open
// them compile and start their Intents.
package com.selretro.zaobo.activity

import androidx.appcompat.app.AppCompatActivity

class AgentApplyActivity : AppCompatActivity()
class CityDeveloperApplyActivity : AppCompatActivity()
class ShopNumActivity : AppCompatActivity()
class AmountConsumptionActivity : AppCompatActivity()
class MerchantCenterActivity : AppCompatActivity()
class MerchantScanActivity : AppCompatActivity()
class MerchantWithdrawalGoldActivity : AppCompatActivity()
class MerchantsSettledActivity : AppCompatActivity()
class MoneyLogByShopActivity : AppCompatActivity()
class MyDataActivity : AppCompatActivity()
