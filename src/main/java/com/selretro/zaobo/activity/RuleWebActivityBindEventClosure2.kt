package com.selretro.zaobo.activity

import android.webkit.WebChromeClient

class RuleWebActivityBindEventClosure2 internal constructor() : WebChromeClient()
