// Placeholder for the main screen until activity/MainActivity.kt comes into the build: the screens that
// lead to it compile and start its Intent.
package com.selretro.zaobo.activity

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
