/*
 * Speaks Chinese text received in the "speak" extra of each start command through TextToSpeech.
 * The engine is created in onCreate, and its initialisation finishes later in onInit. Texts that
 * arrive before then are queued in waiting. On a successful init they are all spoken in order, and
 * on failure they are dropped.
 */
package com.selretro.zaobo.service.voice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * 语音播报：朗读 "speak" 中的收款提示
 */
class TtsService : Service(), TextToSpeech.OnInitListener {
    private var tts: TextToSpeech? = null
    private var ready = false
    /**
     * Only used before the engine reports ready; onInit empties it either way.
     */
    private val waiting = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        tts = TextToSpeech(this, this)
    }

    override fun onInit(status: Int) {
        // Any status other than SUCCESS leaves ready false, so later texts keep piling into
        // waiting and are never spoken.
        ready = status == TextToSpeech.SUCCESS
        if (ready) {
            tts?.language = Locale.CHINA
            waiting.forEach { speak(it) }
        }
        waiting.clear()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val text = intent?.getStringExtra("speak")
        if (!text.isNullOrEmpty()) {
            if (ready) speak(text) else waiting.add(text)
        }
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY
    }

    private fun speak(text: String) {
        // QUEUE_ADD appends to any speech in progress rather than cutting it off; the text doubles
        // as its utterance id.
        tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    override fun onDestroy() {
        tts?.shutdown()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
