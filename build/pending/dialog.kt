// Placeholders for dialog screens whose own files are not yet in the build: the screens in the build that open
// them compile and start their Intents.
package com.selretro.zaobo.dialog

import androidx.appcompat.app.AppCompatActivity

class DeliveryActivityDialog : AppCompatActivity()
