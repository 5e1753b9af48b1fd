/*
 * A main-thread Handler drives two runnables that share the stored model. tick reschedules itself
 * on each second boundary until stopWork, and hide fires once for each restartHideout. restartWork
 * must run before any code or time is posted.
 */
package com.vellero.key.framework.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.vellero.key.domain.authenticators.support.otp.OtpModel
import java.nio.ByteBuffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * While running, posts each second the RFC 6238 code of the model ([code]) and the seconds left
 * in its period ([time]). The hideout timer shows the code ([hideoutShowingState] true) and hides
 * it again once the model's hideout seconds have passed.
 */
class OtpGenerationUtils(
    val time: MutableLiveData<Int>,
    val code: MutableLiveData<String>,
    val hideoutShowingState: MutableLiveData<Boolean>? = null
) {
    private val handler = Handler(Looper.getMainLooper())
    private var otp: OtpModel? = null

    var isRunning = false
        private set
    var isShowing = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            val model = otp ?: return
            val now = android.icu.util.Calendar.getInstance().timeInMillis
            val seconds = now / 1000
            // With a period of 30 at second 95, the counter is 3 and the time left is 30 - 95 % 30
            // = 25 seconds.
            code.postValue(generate(model, seconds / model.period))
            time.postValue((model.period - seconds % model.period).toInt())
            // Waits for the next whole second: at now % 1000 = 300, the delay is 700 ms.
            handler.postDelayed(this, 1000 - now % 1000)
        }
    }

    private val hide = Runnable {
        isShowing = false
        hideoutShowingState?.postValue(false)
    }

    fun restartWork(otp: OtpModel?) {
        stopWork()
        // Stopping first keeps a single tick chain, and a period of 0 would divide by zero in
        // tick.
        if (otp == null || otp.period <= 0) return
        this.otp = otp
        isRunning = true
        tick.run()
    }

    fun stopWork() {
        handler.removeCallbacks(tick)
        isRunning = false
    }

    fun restartHideout(otp: OtpModel?) {
        handler.removeCallbacks(hide)
        isShowing = true
        hideoutShowingState?.postValue(true)
        handler.postDelayed(hide, (otp?.hideout ?: 0) * 1000)
    }

    fun stopHideout() {
        handler.removeCallbacks(hide)
        isShowing = false
    }

    private fun generate(otp: OtpModel, counter: Long): String {
        val mac = Mac.getInstance("Hmac" + otp.algorithm.name)
        mac.init(SecretKeySpec(otp.secret ?: ByteArray(0), "RAW"))
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        // The low four bits of the last byte give an offset of 0 to 15 for the 4-byte read.
        val offset = hash[hash.size - 1].toInt() and 0x0f
        val binary = (ByteBuffer.wrap(hash, offset, 4).int and 0x7fffffff).toLong()
        var modulo = 1L
        // A digits value of 6 gives 1000000, so 1357872921 becomes 872921.
        repeat(otp.digits) { modulo *= 10 }
        return Tools.formatTokenString((binary % modulo).toInt(), otp.digits)
    }
}
