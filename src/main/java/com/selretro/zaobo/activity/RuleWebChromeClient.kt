/*
 * A WebChromeClient with no overrides, so the WebView keeps the default behaviour.
 */
package com.selretro.zaobo.activity

import android.webkit.WebChromeClient

class RuleWebChromeClient internal constructor() : WebChromeClient()
