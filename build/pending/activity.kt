// Placeholders for screens whose own files are not yet in the build: the screens in the build that open
// them compile and start their Intents.
package com.selretro.zaobo.activity

import androidx.appcompat.app.AppCompatActivity

class AgentApplyActivity : AppCompatActivity()
class CityDeveloperApplyActivity : AppCompatActivity()
class CityDeveloperListActivity : AppCompatActivity()
class MyDataActivity : AppCompatActivity()
class ShareActivity : AppCompatActivity()
class ShareRuleActivity : AppCompatActivity()
