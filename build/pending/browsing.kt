// Placeholders for screens whose own files are not yet in the build (issue 5, shop side): the shop screens
// in the build compile and start their Intents.
package com.selretro.zaobo.activity

import androidx.appcompat.app.AppCompatActivity

class ConfirmOrderActivity : AppCompatActivity()
class PreviewActivity : AppCompatActivity()
